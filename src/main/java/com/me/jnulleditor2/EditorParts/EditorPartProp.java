/*
 * Places and removes props, the freely positioned images kept in each tile's mListProps, using the
 * prop selected in the editor form's prop combo box. Holding ONE or TWO makes the mouse wheel
 * change the depth or rotation given to new props instead of the combo selection, and THREE and
 * FOUR reset those values. updateHelper polls these keys on each update and builds the status
 * line. A left tap adds one prop through singleManipulation, and a right tap removes props through
 * both the batch and single helpers. draw previews the selected prop's texture at the mouse with
 * the current rotation.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.jnulleditor2.EditorEngine;
import com.me.jnulleditor2.EditorForm;
import com.me.jnulleditor2.EditorInputNames;
import com.me.shared.assets.TextureManager;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawList;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.Prop;
import com.me.shared.leveldata.Tile;

import java.util.Iterator;

public class EditorPartProp extends EditorPart
{
	/**
	 * New props copy these values; the wheel keeps _mDepth within 0..1 but puts no bound on
	 * _mRotation.
	 */
	private float _mDepth,_mRotation;
	
	public EditorPartProp(EditorEngine enginePtr,GameCamera camera) 
	{
		super(enginePtr,camera);
		
		// Props are always shown here. Depth 1 and rotation 0 are the same values THREE and FOUR
		// reset to.
		_mForceDisplayProps = true;
		_mDepth = 1;
		_mRotation = 0;
	}

	private int getCurrentIndex()
	{
		return EditorForm.getInstance().getCmbProp().getSelectedIndex();
	}
	
	private String getCurrentPropName()
	{
		return EditorForm.getInstance().getCmbProp().getItemAt(this.getCurrentIndex());
	}
	
	private int getAmountOfProps()
	{
		return EditorForm.getInstance().getCmbProp().getItemCount();
	}
	
	@Override
	public void updateHelper() 
	{
		// The mode text stays empty unless ONE or TWO is held; if both are held, ONE wins.
		String mode = "";
		
		// ONE: depth mode, TWO: rotate mode
		if(InputHandler.getInstance().getAction(EditorInputNames.ONE).isPressed())
		{
			mode = " -DEPTH MODE-";
		}
		else if(InputHandler.getInstance().getAction(EditorInputNames.TWO).isPressed())
		{
			mode = " -ROTATE MODE-";
		}
		
		// THREE: depth reset
		if(InputHandler.getInstance().getAction(EditorInputNames.THREE).isPressed())
		{
			_mDepth = 1f;
		}
		
		// FOUR: rotation reset
		if(InputHandler.getInstance().getAction(EditorInputNames.FOUR).isPressed())
		{
			_mRotation = 0f;
		}
		
		_mStatus = "Prop: " + this.getCurrentPropName() + " - Rotation: " + _mRotation + " Depth: " + _mDepth + mode;
	}

	@Override
	public void leftClickTap() 
	{
		singleManipulation("Single Fill Prop", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return fillTile(tile, x, y); }
		});
	}

	@Override
	public void rightClickTap()
	{	
		batchManipulation("Batch Unfill Prop", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return unfillTile(tile, x, y); }
		});
		
		singleManipulation("Single Unfill Prop", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return unfillTile(tile, x, y); }
		});
	}
	
	public boolean fillTile(Tile tile, int x, int y)
	{
		if(getCurrentPropName() == null) return false;
		
		Prop prop = new Prop();
	
		prop.mName = getCurrentPropName();
		prop.mDepth = _mDepth;
		prop.mRotation = _mRotation;
		// The stored position is offset from the mouse point by half the prop's rectangle; for
		// example, with a 64x32 rectangle and the mouse at (100,50), the position stored is
		// (132,66).
		prop.mPositionX = InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera) + prop.getRectangle().width/2;
		prop.mPositionY = InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera) + prop.getRectangle().height/2;
		
 		// Placement is refused when any prop already in this tile overlaps the mouse rectangle, so
 		// repeated taps on one spot add nothing further.
 		for(int i = 0; i < tile.mListProps.size; i++)
		{
			if(tile.mListProps.get(i).getRectangle().intersects(InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera)))
				return false;		
		}
 		
		// A prop is added only after every existing prop in the tile has passed the overlap test.
		tile.mListProps.add(prop);

		return true;
	}
	
	private boolean checkIntersection(Prop prop)
	{
		// The selection rectangle is camera-adjusted here in the same way as in the collision
		// part.
		if(prop.getRectangle().intersects(InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera)) ||
		   prop.getRectangle().intersects(_mCamera.adjustRectangleToCamera(this.getSelectionRectangle())))	
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean unfillTile(Tile tile, int x, int y)
	{
		int oldSize = tile.mListProps.size;
		
		// Removing through the iterator avoids skipped entries, which removing by position inside
		// an indexed loop would cause.
		for(Iterator<Prop> it = tile.mListProps.iterator(); it.hasNext();)
		{
			if(checkIntersection(it.next()))it.remove();
		}
		
		// A change in list size is the only signal that something was removed.
		if(oldSize != tile.mListProps.size)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void mouseWheelChanged(boolean scrollUp)
	{
		int amount = 1;
		
		if(!scrollUp)
		{
			amount = -1;
		}
		
		if(InputHandler.getInstance().getAction(EditorInputNames.ONE).isPressed())
		{
			// Depth moves 0.05 per notch, is rounded to hundredths, then is clamped to 0..1.
			_mDepth += amount * 0.05f;
				
			_mDepth = GeneralTools.roundToHundredths(_mDepth);
			
			if(_mDepth < 0)_mDepth = 0;
			if(_mDepth > 1)_mDepth = 1;
		}
		else if(InputHandler.getInstance().getAction(EditorInputNames.TWO).isPressed())
		{
			// Rotation moves 5 per notch and is rounded to tenths without wrapping, so 355
			// scrolled up becomes 360 and then 365.
			_mRotation += amount * 5;
			
			_mRotation = GeneralTools.roundToTenths(_mRotation);
		}
		else
		{
		
			// Same clamp as in the animated-tile part: an empty combo box ends at index -1.
			int index = getCurrentIndex();
		
			index += amount;
		
			if(index < 0)index = 0;
			if(index > getAmountOfProps()-1)index = getAmountOfProps() - 1;
		
			EditorForm.getInstance().getCmbProp().setSelectedIndex(index);
		}
	}
	
	@Override
	public void addToDrawQueue(DrawList drawList)
	{
		drawList.addDraw(this);
		getLevelDataManager().addTilesToDrawList(drawList, 0.3f,-1, _mCamera);
		getLevelDataManager().addPropsToDrawList(drawList, _mForceDisplayProps, _mCamera);
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) 
	{
		getLevelDataManager().drawEntityTiles(spriteBatch, _mForceDisplayEntity, _mCamera);
		getLevelDataManager().drawCollision(spriteBatch,_mForceDisplayCollision, _mCamera);
		
		if(this.getCurrentPropName() != null)
		{		
			// The texture is looked up on every draw by prefixing the selected name with the props
			// folder path.
			Texture texRef = TextureManager.getInstance().getTexture("game/props/" + this.getCurrentPropName());
			
			// The origin at half width and height rotates the preview about the texture's centre,
			// and the final true flips it vertically.
			spriteBatch.draw 
			(
				texRef, 
				InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera), 
				InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera), 
				texRef.getWidth()/2, 
				texRef.getHeight()/2, 
				texRef.getWidth(), 
				texRef.getHeight(), 
				1, 
				1, 
				_mRotation, 
				0,
				0, 
				texRef.getWidth(), 
				texRef.getHeight(), 
				false, 
				true
			);
		}
	}
	
	@Override
	public float getDepth() {
		return 1f;
	}
}
