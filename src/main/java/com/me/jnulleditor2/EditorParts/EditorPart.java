/*
 * Base for an editor mode that turns input into edits on the shared level tile grid and draws a
 * status HUD. update() calls updateHelper(), then, only while _mIsActive, routes number keys,
 * mouse buttons, DELETE and the wheel to hook methods that do nothing unless a subclass overrides
 * them. Tile edits go through batchManipulation() for the engine's current selection or
 * singleManipulation() for the tile under the mouse. Both push an undo patch on the
 * LevelDataManager before calling the TileManipulation. Selection state and level data are asked
 * of the engine on each use, not stored here.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Quaternion;
import com.me.jnulleditor2.EditorEngine;
import com.me.jnulleditor2.EditorInputNames;
import com.me.jnulleditor2.EditorWindow;
import com.me.jnulleditor2.LevelDataManager;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

public abstract class EditorPart implements DrawQueue, Draws
{
	/**
	 * Text that opens the HUD status line; it reads "NULL" until changed.
	 */
	protected String _mStatus;
	/**
	 * When false, update() still calls updateHelper() but forwards no input to the hooks.
	 */
	protected boolean _mIsActive;
	
	protected GameCamera _mCamera;
	
	/**
	 * Source of the selection rectangle, the selecting flag and the level data manager. It is
	 * private, so access goes through the getters below.
	 */
	private EditorEngine _mEnginePtr;
	
	/**
	 * _mDisableDeletion makes update() skip deleteKey() on DELETE while still calling delete().
	 */
	protected boolean _mDisableDeletion,
					  _mForceDisplayCollision,
					  _mForceDisplayProps,
					  _mForceDisplayEntity;
				
	// ============================================
	// ============================================
	// ============================================
    public EditorPart(EditorEngine enginePtr, GameCamera camera)
    {
    	// Parts start active. The camera maps the mouse and the selection rectangle into level
    	// coordinates.
    	_mCamera = camera;
    	_mStatus = "NULL";
    	_mIsActive = true;
    	_mEnginePtr = enginePtr;
    }
    
    // ============================================
	// ============================================
	// ============================================
    protected Rect getSelectionRectangle()
    {
    	// drawHUD() draws this rectangle as given, while batchManipulation() first passes it
    	// through _mCamera.adjustRectangleToCamera before turning it into grid indices.
    	return _mEnginePtr.getSelectionRectangle();
    }
    
    // ============================================
   	// ============================================
   	// ============================================
    protected boolean isSelecting()
    {
    	return _mEnginePtr.isSelecting();
    }
    
    // ============================================
   	// ============================================
   	// ============================================
    protected LevelDataManager getLevelDataManager()
    {
    	// Not kept here; each call asks the engine.
    	return _mEnginePtr.getLevelDataManager();
    }
    
    // ============================================
	// ============================================
	// ============================================
    public interface TileManipulation
    {
    	/**
    	 * Edits one tile at grid index [gridX][gridY]. Returning false makes singleManipulation()
    	 * discard the undo patch it just recorded; batchManipulation() ignores the result.
    	 */
    	public boolean manipulate(Tile tile, int gridX, int gridY);
    }
    
    

	/**
	 * Applies tileAction to every tile in the current selection as one undoable step named
	 * operationName. It does nothing when no selection is active or when the grid bounds fail the
	 * array check.
	 */
	protected void batchManipulation(String operationName, TileManipulation tileAction)
	{
		
		if(isSelecting() == false)
		{
			return;
		}	
		
		Tile[][] tileDataPtr = getLevelDataManager().getTileData();
		// Holds four grid bounds: x and y are the first and past-the-end first index, z and w the
		// first and past-the-end second index, as the loops below read them.
		Quaternion bounds = new Quaternion();
		
		// Convert the camera-adjusted selection rectangle into grid array bounds.
		GeneralTools.generateArrayBoundsFromRectangle(bounds,_mCamera.adjustRectangleToCamera(getSelectionRectangle()), getLevelDataManager().getLevelData(),0);
		// Checks the inclusive corners (x, z) and (y-1, w-1). For example, x 2, y 5, z 1, w 3
		// checks (2,1) to (4,2); the patch is then 3 by 2 at (2,1), and the loops visit those 6
		// tiles.
		if(GeneralTools.arrayIsSafeQuad((int)bounds.x,(int)bounds.z,(int)(bounds.x + (bounds.y-bounds.x)-1.0f),(int)(bounds.z+(bounds.w-bounds.z)-1.0f), getLevelDataManager().getTileData()))
		{		
			
			// Pushed before any tile changes, so the patch holds the pre-edit copies that
			// previous() writes back.
			getLevelDataManager().createPatch(operationName, 
					
											(int)bounds.x,
											(int)bounds.z,
											(int)(bounds.y-bounds.x),
											(int)(bounds.w-bounds.z));
			
			for(int i = (int)bounds.x; i < bounds.y; i ++)
			{
				for(int j = (int)bounds.z; j < bounds.w; j ++)
				{
					// The result is ignored here, so the single patch covers the whole range
					// whatever each call returns.
					tileAction.manipulate(tileDataPtr[i][j],i,j);
				}
			}
		}
	}
	
	// ============================================
	// ============================================
	// ============================================
	protected void singleManipulation(String operationName, TileManipulation tileAction)
	{
		// same thing but do only 1 tile
		Point point = getLevelDataManager().getGridPosition(InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera));			
		// The grid cell under the camera-adjusted mouse; nothing happens when it falls outside the
		// tile array.
		if(GeneralTools.arrayIsSafe(point.x,point.y, getLevelDataManager().getTileData()))
		{
			// A one-tile patch is recorded before the edit so the edit can be undone.
			getLevelDataManager().createPatch(operationName, point.x, point.y, 1, 1);
				
			if(tileAction.manipulate(getLevelDataManager().getTile(point.x,point.y),point.x,point.y) == false)
			{
				// Pops and applies the patch just pushed, which writes the saved tile back and
				// removes the step from the undo history.
				getLevelDataManager().previous();
			}
		}
	}	
	
	// ============================================
	// ============================================
	// ============================================
    public void drawHUDHelper(SpriteBatch spriteBatch)
    {
    	// do nothing unless overridden
    }
	
    
    // ============================================
    // ============================================
    // ============================================
	public void drawHUD(SpriteBatch spriteBatch)
	{
		// The red rectangle is drawn as given, while the width and height text comes from the
		// camera-adjusted grid bounds, so those figures count tiles, not pixels.
		if(isSelecting())
		{			
			// draw selection rectangle
			Color color = new Color(Color.RED);
			// 25% alpha, so the tiles stay visible under the selection.
			color.a = .25f;
			
			DrawTool.drawRectangle(spriteBatch, getSelectionRectangle().x, getSelectionRectangle().y, getSelectionRectangle().width, getSelectionRectangle().height, color, true);
			
			// Uses the same x/y and z/w pairing as batchManipulation(), so the absolute
			// differences below are the counts along each array index.
			Quaternion bounds  = GeneralTools.generateArrayBoundsFromRectangleNoSafety(_mCamera.adjustRectangleToCamera(getSelectionRectangle()), getLevelDataManager().getLevelData(),0);
			
			// Draw Dimensions
			EditorWindow.sFont.draw(spriteBatch,"RECT_WIDTH:" + String.valueOf(Math.abs((int)bounds.x - (int)bounds.y)), 0, 20);
			// These text rows sit at y 20 and 40, apart from the status line drawn at y 0.
			EditorWindow.sFont.draw(spriteBatch,"RECT_HEIGHT:" + String.valueOf(Math.abs((int)bounds.w - (int)bounds.z)), 0, 40);
		}			
		
		// Draw Status
		EditorWindow.sFont.draw(spriteBatch,_mStatus + " Scale:" + _mCamera.mGameZoom + " X:" + InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera) + " Y:" + InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera),0,0);
		
		// Runs last, so a subclass's HUD content draws over the shared text.
		drawHUDHelper(spriteBatch);
	}	
	

	// ============================================
	// ============================================
	// ============================================
	public void update()
	{	
		// Runs before the active check, so it is called on every frame even while the part is
		// inactive.
		updateHelper();
		
		if (!_mIsActive)
		{
			return;
		}		
		
		// Keys ONE..ZERO map to one() through zero() in that order.
		if (InputHandler.getInstance().getAction(EditorInputNames.ONE).isTapped())
		{
			one();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.TWO).isTapped())
		{
			two();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.THREE).isTapped())
		{
			three();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.FOUR).isTapped())
		{
			four();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.FIVE).isTapped())
		{
			five();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.SIX).isTapped())
		{
			six();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.SEVEN).isTapped())
		{
			seven();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.EIGHT).isTapped())
		{
			eight();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.NINE).isTapped())
		{
			nine();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.ZERO).isTapped())
		{
			zero();
		}	
		
		// Tap, press and double tap are checked independently, so one frame can reach more than
		// one click hook, in this order.
		if (InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isTapped())
		{
			leftClickTap();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isPressed())
		{
			leftClickPress();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).isDoubleTapped())
		{
			leftDoubleClick();
		}
		
		
		// The right button follows the same independent tap, press and double-tap checks.
		if (InputHandler.getInstance().getAction(EditorInputNames.RIGHTCLICK).isTapped())
		{
			rightClickTap();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.RIGHTCLICK).isPressed())
		{
			rightClickPress();
		}
		
		if (InputHandler.getInstance().getAction(EditorInputNames.RIGHTCLICK).isDoubleTapped())
		{
			rightDoubleClick();
		}
		
		// delete() always runs on DELETE. deleteKey() runs only when deletion is not disabled
		// for this part.
		if (InputHandler.getInstance().getAction(EditorInputNames.DELETE).isTapped())
		{
			// delete() runs before deleteKey(), so an override sees the tiles before they are
			// cleared.
			delete();
			if( _mDisableDeletion == false)
			{
				deleteKey();
			}
		}
		
		// The wheel is not forwarded while CTRL is held.
		if(InputHandler.getInstance().getFirstPlayer().getAction(EditorInputNames.CTRL).isPressed() == false)
		{
			
			// Checked with isPressed, not isTapped; up and down are tested separately, so both can
			// fire in one frame. up is true only for MOUSEWHEELUP.
			if (InputHandler.getInstance().getAction(EditorInputNames.MOUSEWHEELUP).isPressed())
			{			
				mouseWheelChanged(true);			
			}
			
			if (InputHandler.getInstance().getAction(EditorInputNames.MOUSEWHEELDOWN).isPressed())
			{			
				mouseWheelChanged(false);			
			}
		}
	}	
	
	// ============================================
	// ============================================
	// ============================================
	public void updateHelper()
	{
		// do nothing
	}
	
	// ============================================
	// ============================================
	// ============================================	
	public void deleteKey()
	{
		// Deletion can be undone through previous(). With a selection, the whole range is cleared
		// as one step; without one, only the tile under the mouse is cleared.
		if(isSelecting())
		{			
			batchManipulation("Batch Tiles Deleted",new TileManipulation()
			{
				@Override
				public boolean manipulate(Tile tile, int gridX, int gridY)
				{
					tile.clear();
					// Returning true keeps the patch. In the single-tile path, false would undo it
					// at once.
					return true;
				}			
			});		
		}
		else
		{
			singleManipulation("Tile Deleted",new TileManipulation()
			{
				@Override
				public boolean manipulate(Tile tile, int gridX, int gridY)
				{
					tile.clear();
					return true;
				}			
			});		
		}
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void one()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void two()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void three()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void four()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void five()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void six()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void seven()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void eight()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void nine()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void zero()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void delete()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void leftClickTap()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void leftClickPress()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void leftDoubleClick()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void rightClickTap()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void rightClickPress()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void rightDoubleClick()
	{
		// do nothing unless overridden
	}
	
	// ============================================
	// ============================================
	// ============================================
	public void mouseWheelChanged(boolean up)
	{
		// do nothing unless overridden
	}
	

}
