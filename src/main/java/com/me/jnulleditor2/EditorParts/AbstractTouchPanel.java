/*
 * Draws and drives a movable, minimizable panel box for the editor HUD. Each frame, update() first
 * handles the CTRL+M minimize toggle. It then lets dragPanel() move the box by pointer deltas
 * while the title bar is held. Last, it flips the minimized state on a left tap on the small box
 * at the title bar's right end. getBoxRect() builds a new Rect from the protected position and
 * size fields on every call, and drawing and the focus test read only that rect, so moving the
 * panel needs no other bookkeeping.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.jnulleditor2.EditorInputNames;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.interfaces.Updates;
import com.me.shared.utils.Rect;

public class AbstractTouchPanel implements Updates
{
	
	/**
	 * Not assigned in this class, so the box is 0 by 0 at the origin until set. Position is cast
	 * to int when rects are built, dropping any fraction.
	 */
	protected int _mWidth, _mHeight;
	protected float _mPosX, _mPosY;
	
	/**
	 * Pointer position seen on the previous frame of a drag; set back to 0 whenever no drag is in
	 * progress.
	 */
	protected float _mBoundingPointX, _mBoundingPointY;
	protected boolean _mIsMinimized;
	
	/**
	 * True while a drag that started on the title bar is still held; only dragPanel() reads or
	 * writes it.
	 */
	private boolean _mIsBound;
	
	/**
	 * Height in pixels of the title bar strip, which is also the minimized hit area and the height
	 * of the minimize box.
	 */
	protected static final int TOP_OFFSET = 25;
	
	// ===========================================
	//	Draw Panel Colors
	// ===========================================
	private Color _mMainColor;
	private Color _mTopColor;
	private Color _mButtonColor;
	
	// ===========================================
	//	Constructor
	// ===========================================
	public AbstractTouchPanel()
	{
		// Copies of the library colour constants, so setting alpha here leaves the shared
		// constants untouched.
		_mMainColor = new Color(Color.BLACK);
		_mMainColor.a = .25f;
		
		_mTopColor = new Color(Color.GREEN);
		_mTopColor.a = .50f;
		
		_mButtonColor = new Color(Color.PINK);
		_mButtonColor.a = .50f;
	}	
	
	// ===========================================
	//	Draw
	// ===========================================
	public void drawHUD(SpriteBatch spriteBatch)
	{
		// Minimized shows only the title bar strip; otherwise the body is drawn first so the title
		// bar lands on top of it.
		if(_mIsMinimized)
		{
			drawPink(spriteBatch);
		}
		else
		{
			drawArea(spriteBatch);
			drawPink(spriteBatch);
		}
	}
		
	public boolean hasFocus()
	{
		// When minimized, only the title bar strip counts. The new rect from getBoxRect() is cut
		// to TOP_OFFSET high, which changes nothing stored on the panel.
		if(_mIsMinimized)
		{
			Rect rect = getBoxRect();
			rect.height = TOP_OFFSET;
			if(rect.intersects(InputHandler.getInstance().getMouseRect()))
			{				
				return true;
			}
		}
		else
		{
			if(getBoxRect().intersects(InputHandler.getInstance().getMouseRect()))
			{				
				return true;
			}
		}
		
		return false;
	}
	
	// ==========================================
	//	Update
	// ==========================================
	@Override
	public void update()
	{
		// CTRL held with M tapped toggles minimize, as does a left click on the minimize box below.
		if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed() && InputHandler.getInstance().getAction(EditorInputNames.M).isTapped())
		{
			minimizeToggle();
		}
		
		dragPanel();		
		
		// The minimize box is 20 pixels wide at the right end of the title bar and TOP_OFFSET
		// high; for a panel at x 100 with width 200 it spans x 280 to 300.
		if(InputHandler.getInstance().getMouseRect().intersects(new Rect( getBoxRect().getRight() - 20, getBoxRect().y, 20, TOP_OFFSET)))
		{
			if(InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isTapped())
			{
				_mIsMinimized = !_mIsMinimized;
			}
		}
	}
	
	// ===========================================
	//	Misc
	// ===========================================
	public void minimizeToggle()
	{
		_mIsMinimized = !_mIsMinimized;
	}
	
	// ==========================================
	//	Helpers
	// ==========================================
	protected Rect getBoxRect()
	{
		// A new object on each call, so callers may change it freely.
		return new Rect((int)_mPosX, (int)_mPosY, _mWidth, _mHeight);
	}
	
	// ==========================================
	//	Draw Helpers
	// ==========================================
	protected void drawArea(SpriteBatch spriteBatch)
	{
		DrawTool.drawRectangle(spriteBatch, getBoxRect().x, getBoxRect().y, getBoxRect().width, getBoxRect().height,_mMainColor,false);
	}
	
	// ==========================================
	//	Draw Helpers
	// ==========================================
	protected void drawMinimizeArea(SpriteBatch spriteBatch)
	{
		// The same 20-pixel box that update() tests for the minimize click.
		DrawTool.drawRectangle(spriteBatch, getBoxRect().getRight() - 20, getBoxRect().y, 20, TOP_OFFSET,_mTopColor,false);
	}
	
	// ==========================================
	//	Draw Helpers
	// ==========================================
	protected void drawPink(SpriteBatch spriteBatch)
	{
		DrawTool.drawRectangle(spriteBatch, getBoxRect().x, getBoxRect().y, getBoxRect().width, TOP_OFFSET,_mButtonColor,false);
		drawMinimizeArea(spriteBatch);
	}
	
	// ==========================================
	//	Update Helpers
	// ==========================================
	protected void dragPanel()
	{
		// Hit area for starting a drag: the full panel width, TOP_OFFSET high, from the panel's x
		// and y.
		Rect titleBarRect = new Rect((int)_mPosX,(int)_mPosY,_mWidth,TOP_OFFSET);
		
		// Once bound, dragging continues while the left button stays pressed, even if the pointer
		// leaves the title bar. Example: bound at (100,50), pointer now at (110,45) moves the
		// panel by +10 in x and -5 in y.
		if(_mIsBound && InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isPressed())
		{
			float deltaX = _mBoundingPointX - InputHandler.getInstance().getX();
			float deltaY = _mBoundingPointY - InputHandler.getInstance().getY();
			
			_mPosX -= deltaX;
			_mPosY -= deltaY;
			
			_mBoundingPointX = InputHandler.getInstance().getX();
			_mBoundingPointY = InputHandler.getInstance().getY();
		}
		else if (InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isPressed() && titleBarRect.intersects(InputHandler.getInstance().getMouseRect()))
		{
			// On the first frame of a drag the code only records the pointer; movement starts on
			// the next frame, in the branch above.
			_mIsBound = true;
			_mBoundingPointX = InputHandler.getInstance().getX();
			_mBoundingPointY = InputHandler.getInstance().getY();
			
		}
		else
		{
			// The button is released, or it is pressed outside the title bar with no drag in
			// progress, so the binding is dropped.
			_mIsBound = false;
			
			_mBoundingPointX = 0.0f;
			_mBoundingPointY = 0.0f;
		}
	}
}
