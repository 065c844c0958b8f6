/*
 * Editor mode that paints the tileset rectangle chosen in the tile touch panel onto one drawing
 * layer of the level's tiles. A press fills or clears the tile under the cursor through
 * singleManipulation, a tap does the same through batchManipulation, and number keys choose the
 * layer. While the panel has focus the part is marked inactive.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.jnulleditor2.EditorEngine;
import com.me.shared.game.GameCamera;
import com.me.shared.graphics.DrawList;
import com.me.shared.leveldata.Tile;

public class EditorPartTile extends EditorPart {

	/**
	 * Index into each tile's mDrawingTilesArray; setCurrentLayer keeps it below the level's layer
	 * count.
	 */
	private int _mCurrentLayer;

	private TouchPanelTile _mTexturePanel;
	

	public EditorPartTile(EditorEngine enginePtr, GameCamera camera) {
		super(enginePtr, camera);
		_mTexturePanel = new TouchPanelTile(enginePtr.getLevelDataManager());
		_mCurrentLayer = 0;
	}

	@Override
	public void drawHUDHelper(SpriteBatch spriteBatch) {
		_mTexturePanel.drawHUD(spriteBatch);
	}

	@Override
	public void updateHelper() {
		_mStatus = "TILE - Layer: " + _mCurrentLayer;
		_mTexturePanel.update();
		if (_mTexturePanel.hasFocus())
			_mIsActive = false;
		else
			_mIsActive = true;
	}
	

	@Override
	public void addToDrawQueue(DrawList drawList) {
		drawList.addDraw(this);
		// Queues tiles with the current layer and 1f, unlike thing mode, which passes -1 and 0.3f.
		getLevelDataManager().addTilesToDrawList(drawList, 1f, _mCurrentLayer, _mCamera);
		getLevelDataManager().addPropsToDrawList(drawList, _mForceDisplayProps, _mCamera);
		
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) {
		getLevelDataManager().drawEntityTiles(spriteBatch, _mForceDisplayEntity, _mCamera);
		getLevelDataManager().drawCollision(spriteBatch, _mForceDisplayCollision, _mCamera);
	}

	@Override
	public float getDepth() {
		return 1.01f;
	}

	@Override
	public void leftClickPress() {

		singleManipulation("Single Fill Rectangle", new TileManipulation() {
			
			@Override
			public boolean manipulate(Tile tile, int x, int y) {
				return fillTile(tile, x, y);
			}
		});
	}

	@Override
	public void leftClickTap() {
		batchManipulation("Batch Fill Rectangle", new TileManipulation() {
			
			@Override
			public boolean manipulate(Tile tile, int x, int y) {
				return fillTile(tile, x, y);
			}
		});
		
	}

	@Override
	public void rightClickPress() {
		singleManipulation("Single Unfill Rectangle", new TileManipulation() {
			
			@Override
			public boolean manipulate(Tile tile, int x, int y) {
				return unfillTile(tile, x, y);
			}
		});
	}

	@Override
	public void rightClickTap() {
		batchManipulation("Batch Unfill Rectangle", new TileManipulation() {
			
			@Override
			public boolean manipulate(Tile tile, int x, int y) {
				return unfillTile(tile, x, y);
			}
		});
	}

	public boolean fillTile(Tile tile, int x, int y) {
		// Compares rectangles by reference. If the tile already holds the selected rectangle, it
		// returns false so the tile counts as unchanged.
		if (tile.mDrawingTilesArray[_mCurrentLayer].getRectangle() == _mTexturePanel
				.getCurrentSelectedRectangle())
			return false;

		tile.mDrawingTilesArray[_mCurrentLayer].loadRectangle(
				_mTexturePanel.getCurrentSelectedRectangle(),
				getLevelDataManager().getTilesetName());

		return true;
	}

	public boolean unfillTile(Tile tile, int x, int y) {
		// An empty layer returns false, so clearing it counts as no change.
		if (tile.mDrawingTilesArray[_mCurrentLayer].isEmpty())
			return false;

		tile.mDrawingTilesArray[_mCurrentLayer].clear();

		return true;
	}
	
	/**
	 * Keys one to nine map to layers 0 to 8, and zero maps to layer 9.
	 */
	@Override
	public void one() {
		setCurrentLayer(0);
	}

	

	@Override
	public void two() {
		setCurrentLayer(1);
	}

	@Override
	public void three() {
		setCurrentLayer(2);
	}

	@Override
	public void four() {
		setCurrentLayer(3);
	}

	@Override
	public void five() {
		setCurrentLayer(4);
	}

	@Override
	public void six() {
		setCurrentLayer(5);
	}

	@Override
	public void seven() {
		setCurrentLayer(6);
	}

	@Override
	public void eight() {
		setCurrentLayer(7);
	}

	@Override
	public void nine() {
		setCurrentLayer(8);
	}

	@Override
	public void zero() {
		setCurrentLayer(9);
	}
	
	private void setCurrentLayer(int layer){
		// An out-of-range layer is ignored and the previous one kept. With 3 layers, five asks for
		// layer 4 and nothing changes.
		if(layer < getLevelDataManager().getLevelData().mAmountOfLayers){
			_mCurrentLayer = layer;
		}
	}
}
