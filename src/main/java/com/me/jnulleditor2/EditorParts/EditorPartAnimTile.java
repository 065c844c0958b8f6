/*
 * Lets the user paint and erase animated tiles on one drawing layer of the level grid, using the
 * animation selected in the editor form's animated-tile combo box. Mouse clicks pass FillTile or
 * UnfillTile as callbacks to the inherited singleManipulation and batchManipulation helpers, and
 * each callback returns whether the tile changed. The layer index chosen with the number keys is
 * the state those callbacks write through. The mouse wheel steps the combo selection, and draw
 * previews the selected animation under the camera-adjusted mouse position while something is
 * selected.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.jnulleditor2.EditorEngine;
import com.me.jnulleditor2.EditorForm;
import com.me.shared.assets.AnimTileManager;
import com.me.shared.game.GameCamera;
import com.me.shared.graphics.DrawList;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.Tile;

public class EditorPartAnimTile extends EditorPart
{	
	/**
	 * Index into each tile's mDrawingTilesArray; it starts at 0 and is changed only through
	 * setCurrentLayer.
	 */
	private int _mCurrentLayer = 0;
	
	public EditorPartAnimTile(EditorEngine enginePtr,GameCamera camera) 
	{
		super(enginePtr,camera);
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) 
	{
		getLevelDataManager().drawEntityTiles(spriteBatch, _mForceDisplayEntity, _mCamera);
		getLevelDataManager().drawCollision(spriteBatch,_mForceDisplayCollision, _mCamera);
		
		// With nothing selected in the combo box, there is no animation name to preview, so
		// drawing stops after the level layers.
		if(isBoxIndexValid())
		{
			AnimTileManager.getInstance().getAnimatedTile(
					this.getCurrentAnimatedTileName(), 
					getLevelDataManager().getGridTileSize()).draw(
							spriteBatch, 
							InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera), 
							InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera));
		}
	}

	@Override
	public void drawHUDHelper(SpriteBatch spriteBatch) 
	{	
	}

	@Override
	public void updateHelper() 
	{
		_mStatus = "ANIM TILE - Layer: " + _mCurrentLayer;
		
		// The tile name is added only when a combo entry is selected.
		if(this.isBoxIndexValid())
			_mStatus += " - Current Tile: " + this.getCurrentAnimatedTileName();
	}
	
	@Override
	public void leftClickPress() 
	{
		singleManipulation("Single Fill Anim Tile", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return FillTile(tile, x, y); }
		});
	}

	@Override
	public void leftClickTap() 
	{	
		batchManipulation("Batch Fill Anim Tile", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return FillTile(tile, x, y); }
		});
	}

	@Override
	public void rightClickPress() 
	{
		singleManipulation("Single Unfill Anim Tile", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return UnfillTile(tile, x, y); }
		});
	}
	
	@Override
	public void rightClickTap() 
	{	
		batchManipulation("Batch Unfill Anim Tile", new TileManipulation() {
			public boolean manipulate(Tile tile, int x, int y) { return UnfillTile(tile, x, y); }
		});
	}
	
	public boolean FillTile(Tile tile, int x, int y)
	{
		if(!this.isBoxIndexValid())return false;
		
		// Returning false when the layer already holds this animation reports the tile as
		// unchanged to the manipulation helper.
		if(this.getCurrentAnimatedTileName().equals(tile.mDrawingTilesArray[_mCurrentLayer].getAnimationLocation()))
			return false;
		else
			tile.mDrawingTilesArray[_mCurrentLayer].loadAnimation(this.getCurrentAnimatedTileName());
		
		return true;
	}
	
	public boolean UnfillTile(Tile tile, int x, int y)
	{
		// An already empty layer is reported as unchanged, in the same way as in FillTile.
		if(tile.mDrawingTilesArray[_mCurrentLayer].isEmpty())
			return false;
		else
			tile.mDrawingTilesArray[_mCurrentLayer].clear();
		
		return true;
	}
	
	@Override
	public void one() 
	{
		// Keys one to nine pick layers 0 to 8 and zero picks layer 9; setCurrentLayer ignores any
		// request beyond the level's layer count.
		this.setCurrentLayer(0);
	}

	@Override
	public void two() 
	{
		this.setCurrentLayer(1);
	}

	@Override
	public void three() 
	{
		this.setCurrentLayer(2);
	}

	@Override
	public void four() 
	{
		this.setCurrentLayer(3);
	}

	@Override
	public void five() 
	{
		this.setCurrentLayer(4);
	}

	@Override
	public void six() 
	{
		this.setCurrentLayer(5);
	}

	@Override
	public void seven() 
	{
		this.setCurrentLayer(6);
	}

	@Override
	public void eight() 
	{
		this.setCurrentLayer(7);
	}

	@Override
	public void nine() 
	{
		this.setCurrentLayer(8);
	}
	
	@Override
	public void zero() 
	{
		this.setCurrentLayer(9);
	}
	
	private void setCurrentLayer(int layer)
	{
		// Example: in a level with 3 layers, pressing five asks for layer 4, and 4 >= 3, so the
		// current layer stays as it was.
		if(layer >= getLevelDataManager().getLevelData().mAmountOfLayers) return;
		
		_mCurrentLayer = layer;
	}
	
	@Override
	public void mouseWheelChanged(boolean scrollUp)
	{
		int index = getCurrentIndex();
		
		if(scrollUp)
		{
			index++;
		}
		else
		{
			index--;
		}
		
		// Lower clamp first, then upper: with 5 items at index 4, scrolling up gives 5 and is
		// clamped to 4; with an empty box the index ends at -1, which clears the selection.
		if(index < 0)index = 0;
		if(index > getAmountOfAnimatedTiles()-1)index = getAmountOfAnimatedTiles() - 1;
		
		EditorForm.getInstance().getCmbAnimatedTiles().setSelectedIndex(index);
	}
	
	private int getCurrentIndex()
	{
		return EditorForm.getInstance().getCmbAnimatedTiles().getSelectedIndex();
	}
	
	private String getCurrentAnimatedTileName()
	{
		return EditorForm.getInstance().getCmbAnimatedTiles().getItemAt(this.getCurrentIndex());
	}
	
	private int getAmountOfAnimatedTiles()
	{
		return EditorForm.getInstance().getCmbAnimatedTiles().getItemCount();
	}
	
	private boolean isBoxIndexValid() 
	{
		// A Swing combo box reports -1 as its selected index when no item is selected.
		if(this.getCurrentIndex() == -1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	@Override
	public void addToDrawQueue(DrawList drawList)
	{
		drawList.addDraw(this);
		getLevelDataManager().addTilesToDrawList(drawList, 1, _mCurrentLayer, _mCamera);
		getLevelDataManager().addPropsToDrawList(drawList, _mForceDisplayProps, _mCamera);
	}
	
	@Override
	public float getDepth() {
		return 1f;
	}

}
