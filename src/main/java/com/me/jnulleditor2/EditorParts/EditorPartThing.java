/*
 * Editor mode that places, removes, selects and drags thing instances stored on level tiles, and
 * edits each thing's list of path nodes. Each update either hands input to the entity touch panel
 * and locks the camera, or toggles node mode with N and runs the drag logic. The click callbacks
 * then fill or unfill tiles through single and batch manipulations, select the clicked entity, or
 * change its node list. The selection is kept as a mouse pixel position and re-read from the tile
 * grid on each use, so emptying that tile clears it. Drawing shows the current entity at the
 * cursor, an outline on the selected tile and, in node mode, the numbered nodes joined by lines.
 */
package com.me.jnulleditor2.EditorParts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.me.jnulleditor2.EditorEngine;
import com.me.jnulleditor2.EditorForm;
import com.me.jnulleditor2.EditorInputNames;
import com.me.jnulleditor2.EditorWindow;
import com.me.shared.assets.TextureManager;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.ThingInstanceData;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.Point;

public class EditorPartThing extends EditorPart {

	private TouchPanelEntity _mTouchPanel;
	/**
	 * Camera-adjusted mouse pixel position taken when an entity is selected, not a grid cell;
	 * getGridSelectedEntityPoint converts it on each use.
	 */
	private Point _mSelectedEntityPoint;
	/**
	 * Grid cell that currently holds the dragged entity; each drag step empties this cell.
	 */
	private Point _mLastPoint;
	
	private ShapeRenderer _mRenderLine;
	/**
	 * Entity being dragged, captured once when a drag starts.
	 */
	private ThingInstanceData _mSelectedEntity;
	private boolean _mDragging;
	private boolean _mEditingNodes;
	
	
	/**
	 * A copy of black, so setting alpha to 0.5 in the constructor leaves the shared Color.BLACK
	 * unchanged.
	 */
	private Color _selectedColor = new Color(Color.BLACK);

	public EditorPartThing(EditorEngine enginePtr, GameCamera camera) {
		super(enginePtr, camera);

		_selectedColor.a = 0.5f;
		
		_mForceDisplayEntity = true;
		_mTouchPanel = new TouchPanelEntity(enginePtr.getLevelDataManager());
		_mSelectedEntityPoint = new Point(0,0);
		_mLastPoint = new Point(0,0);
		
		// Separate ShapeRenderer for node lines; draw switches to it by ending the sprite batch
		// first.
		_mRenderLine = new ShapeRenderer();
		_mRenderLine.setColor(Color.RED);
	}

	/**
	 * Looks up the thing on the grid cell under the mouse, after passing the cell through
	 * arraySafePoint against the tile array; null means that cell holds no entity.
	 */
	private ThingInstanceData getMouseOverEntity() {
		Point point = 
		GeneralTools.arraySafePoint(
				getLevelDataManager().getGridPosition(InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera)), getLevelDataManager().getTileData());
		return getLevelDataManager().getTile(point.x, point.y).mInstanceData;
	}
	
	/**
	 * Re-reads the selected tile on every call instead of caching the entity, so once that tile is
	 * unfilled or its entity is dragged off, this returns null and the outline and node drawing
	 * stop.
	 */
	private ThingInstanceData getSelectedEntity(){
		Point point = 
		GeneralTools.arraySafePoint(getGridSelectedEntityPoint(), getLevelDataManager().getTileData());
		return getLevelDataManager().getTile(point.x, point.y).mInstanceData;
	}
	
	private Point getGridSelectedEntityPoint(){
		return getLevelDataManager().getGridPosition(_mSelectedEntityPoint);
	}
	
	private int getCurrentIndex() {
		return EditorForm.getInstance().getCmbEntity().getSelectedIndex();
	}

	private String getCurrentEntityName() {
		return EditorForm.getInstance().getCmbEntity().getItemAt(getCurrentIndex());
	}

	private int getAmountOfEntities() {
		return EditorForm.getInstance().getCmbEntity().getItemCount();
	}

	@Override
	public void drawHUDHelper(SpriteBatch spriteBatch) {
		_mTouchPanel.drawHUD(spriteBatch);
		
		if(_mEditingNodes && getSelectedEntity() != null)
			EditorWindow.sFont.draw(spriteBatch, "Nodes:" + getSelectedEntity().mListNodePositions.size, 0, 20);
	}

	@Override
	public void updateHelper() {
		_mStatus = "Thing - " + getCurrentEntityName();
		_mTouchPanel.update();
		// While the panel has focus the camera is locked and the part marked inactive, and every
		// click handler also returns early on focus.
		if (_mTouchPanel.hasFocus()) {
			_mCamera.mIsCameraLocked = true;
			_mIsActive = false;
		} else {
			_mCamera.mIsCameraLocked = false;
			_mIsActive = true;
			// Toggle node editing mode
			if (InputHandler.getInstance().getAction(EditorInputNames.N).isTapped())
				_mEditingNodes = !_mEditingNodes;
			// Dragging is skipped in node mode, so a long press there never moves the entity.
			if(!_mEditingNodes)
				handleDragging();
		}
		
		

	}

	private void handleDragging(){
		// Moves run before the hold check, so nothing moves on the frame a drag starts. The entity
		// only steps onto an empty cell and never onto another entity.
		if(_mDragging && getMouseOverEntity() == null){
			if(_mSelectedEntity != null){
				Point point = getLevelDataManager().getGridPosition(InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera));
				
				// The raw grid point is bounds-checked here. Example: entity at (2,3), mouse over
				// empty (4,3): (4,3) gets the entity, (2,3) is emptied, and (4,3) becomes the last
				// point.
				if(GeneralTools.arrayIsSafe(point.x, point.y, getLevelDataManager().getTileData())){
					getLevelDataManager().getTile(point.x, point.y).mInstanceData = _mSelectedEntity;
					getLevelDataManager().getTile(_mLastPoint.x, _mLastPoint.y).mInstanceData = null;
					_mLastPoint = point;
				}
			}
			
			
			
		}
		
		// Dragging starts only after the left button is held past 1 s. Shorter presses stay ordinary
		// clicks, and release ends the drag.
		if(InputHandler.getInstance().getAction(EditorInputNames.LEFTCLICK).getTimeHeld() > 1){
			if(!_mDragging){
				// The dragged entity is captured once, at drag start, from the selected tile. With
				// no entity there it is null, so an earlier drag's entity is never placed again.
				_mLastPoint = GeneralTools.arraySafePoint(getGridSelectedEntityPoint(), getLevelDataManager().getTileData());
				_mSelectedEntity = getLevelDataManager().getTile(_mLastPoint.x, _mLastPoint.y).mInstanceData;
			}
			_mDragging = true;
		}
		else 
		{
			_mDragging = false;
		}
	}
	
	@Override
	public void leftClickTap() {

		// Taps are ignored while dragging, so releasing a long drag does not also run a batch
		// fill.
		if(_mDragging || _mTouchPanel.hasFocus()){
			return;
		} else if(_mEditingNodes){
			
			if(getSelectedEntity() != null){
				float pntX = InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera);
				float pntY = InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera);
				
				// Modifier keys lock the node to the selected entity's column or row
				if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed()){
					// Takes the selected point's pixel x, so after grid snapping the node lands in
					// the selected entity's column.
					pntX = _mSelectedEntityPoint.x;
				} else if(InputHandler.getInstance().getAction(EditorInputNames.ALT).isPressed()){
					pntY = _mSelectedEntityPoint.y;
				}
				
				// Snaps the node to the centre of its grid cell: the cell's camera position plus
				// half a tile. With tile size 32, a cell position of (96, 64) gives the node (112,
				// 80).
				Point pnt = getLevelDataManager().getGridPosition(new Point((int)pntX,(int) pntY));
				Vector2 vec = getLevelDataManager().getCameraPosition(pnt.x, pnt.y);
				
				vec.x += getLevelDataManager().getGridTileSize()/2;
				vec.y += getLevelDataManager().getGridTileSize()/2;
				
				getSelectedEntity().mListNodePositions.add(new Point((int)vec.x,(int) vec.y));
			}
			
		} else {
			// Outside node mode a tap fills through batchManipulation; fillTile skips tiles that
			// already hold an entity.
			batchManipulation("Batch Fill Entity", new TileManipulation() {
				
				@Override
				public boolean manipulate(Tile tile, int x, int y) {
					return fillTile(tile, x, y);
				}
			});
		}
	}

	@Override
	public void leftClickPress() {
		// Don't do anything if Touch Panel is under focus, Dragging or editing nodes
		if(_mDragging || _mTouchPanel.hasFocus() || _mEditingNodes) {
			return;
		} else {
			// Fill runs before select, so pressing an empty tile both places a new thing and
			// selects it, while pressing an occupied tile just selects it.
			singleManipulation("Single Fill Entity", new TileManipulation() {
				
				@Override
				public boolean manipulate(Tile tile, int x, int y) {
					return fillTile(tile, x, y);
				}
			});
			
			singleManipulation("Select Entity", new TileManipulation() {
				
				@Override
				public boolean manipulate(Tile tile, int x, int y) {
					return selectEntity(tile, x, y);
				}
			});
		}
	}

	@Override
	public void rightClickTap() {
		if(_mDragging || _mTouchPanel.hasFocus()) return;
		else if(_mEditingNodes){
			// In node mode a right tap removes every node of the selected entity.
			if(getSelectedEntity() != null)
				getSelectedEntity().mListNodePositions.clear();
		}else 
		batchManipulation("Batch Unfill Entity", new TileManipulation() {
			
			@Override
			public boolean manipulate(Tile tile, int x, int y) {
				return unfillTile(tile, x, y);
			}
		});
	}

	@Override
	public void rightClickPress() {
		if(_mDragging || _mTouchPanel.hasFocus() || _mEditingNodes) return;
		singleManipulation("Single Unfill Entity", new TileManipulation() {
			
			@Override
			public boolean manipulate(Tile tile, int x, int y) {
				return unfillTile(tile, x, y);
			}
		});
	}

	public boolean fillTile(Tile tile, int x, int y) {
		if (tile.mInstanceData != null)
			return false;

		// The new instance only gets the name currently chosen in the entity combo box; its other
		// fields keep their defaults.
		tile.mInstanceData = new ThingInstanceData();

		tile.mInstanceData.mName = getCurrentEntityName();

		return true;
	}

	/**
	 * Stores the mouse pixel position rather than x and y, and points the touch panel at the same
	 * grid cell. Returns false, as the fill methods do when a tile is left unchanged.
	 */
	public boolean selectEntity(Tile tile, int x, int y){
		if(tile.mInstanceData != null){
			_mSelectedEntityPoint = new Point((int)InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera), (int)InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera));
			_mTouchPanel.changeEntity(getGridSelectedEntityPoint());
		}
		return false;
	}
	
	public boolean unfillTile(Tile tile, int x, int y) {
		if (tile.mInstanceData == null)
			return false;

		tile.mInstanceData = null;

		return true;
	}

	@Override
	public void mouseWheelChanged(boolean up) {
		// Steps the combo selection by one and clamps it to [0, count-1]. With 5 entries, index 4
		// plus up gives 5, which is clamped to 4. With an empty combo both clamps run and the
		// index ends at -1.
		int index = getCurrentIndex();
		if (up)
			index += 1;
		else
			index -= 1;

		if (index < 0)
			index = 0;
		if (index > getAmountOfEntities() - 1)
			index = getAmountOfEntities() - 1;

		EditorForm.getInstance().getCmbEntity().setSelectedIndex(index);
	}

	@Override
	public void addToDrawQueue(DrawList drawList) {
		drawList.addDraw(this);
		// Queues tiles with 0.3f and layer -1, where tile mode passes 1f and its current layer.
		getLevelDataManager().addTilesToDrawList(drawList, 0.3f, -1, _mCamera);
		getLevelDataManager().addPropsToDrawList(drawList, _mForceDisplayProps, _mCamera);
		
		
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) {
		getLevelDataManager().drawEntityTiles(spriteBatch, _mForceDisplayEntity, _mCamera);
		getLevelDataManager().drawCollision(spriteBatch, _mForceDisplayCollision, _mCamera);

		Texture texRef = TextureManager.getInstance().getTexture(
				"editor/things/" + getCurrentEntityName());

		// Preview of the current entity's texture at the mouse, at full size from its whole region
		// and flipped vertically.
		spriteBatch.draw(
				texRef,
				InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera).x,
				InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera).y,
				texRef.getWidth(),
				texRef.getHeight(),
				0,
				0,
				texRef.getWidth(),
				texRef.getHeight(),
				false,
				true);
		

		
		if(getSelectedEntity() != null){
			// The outline is placed at the grid cell times the tile size, so it covers the whole
			// selected cell rather than the clicked pixel.
			DrawTool.drawRectangle(spriteBatch, 
					getGridSelectedEntityPoint().x * getLevelDataManager().getGridTileSize(), 
					getGridSelectedEntityPoint().y * getLevelDataManager().getGridTileSize(), 
					getLevelDataManager().getGridTileSize(), 
					getLevelDataManager().getGridTileSize(), 
					_selectedColor, 
					false);
				
			
		}
		
		
		
		//Draw Lines and nodes for editing
		if(_mEditingNodes && getSelectedEntity() != null){
			//Draw nodes
			for(int i = 0; i<getSelectedEntity().mListNodePositions.size; i++)
			{
				
				// 16 by 16 square centred on the node; the node's index is drawn offset by 20 on
				// both axes.
				DrawTool.drawRectangle(spriteBatch,
						getSelectedEntity().mListNodePositions.get(i).x-8,
						getSelectedEntity().mListNodePositions.get(i).y-8,
						16,
						16,
						Color.YELLOW, true);
				
				EditorWindow.sFont.draw(spriteBatch, String.valueOf(i), getSelectedEntity().mListNodePositions.get(i).x+20, getSelectedEntity().mListNodePositions.get(i).y+20);
				
				
				
			}
			
			_mRenderLine.setProjectionMatrix(_mCamera.getOrthoCamera().combined);
			// The sprite batch is ended before the ShapeRenderer begins and restarted afterwards,
			// because libGDX lets only one of them draw at a time; the batch is open again when
			// draw returns.
			spriteBatch.end();
			_mRenderLine.begin(ShapeRenderer.ShapeType.Line);
			
			if(getSelectedEntity().mListNodePositions.size > 1){
				// Lines join consecutive nodes in insertion order, so the nodes form an open path;
				// a single node draws no line.
				for(int i = 1; i<getSelectedEntity().mListNodePositions.size; i++)
				{
					_mRenderLine.line(
							getSelectedEntity().mListNodePositions.get(i).x, 
							getSelectedEntity().mListNodePositions.get(i).y,
							getSelectedEntity().mListNodePositions.get(i-1).x,
							getSelectedEntity().mListNodePositions.get(i-1).y);
				}
			}
			
			
			_mRenderLine.end();
			spriteBatch.begin();
		}
		

	}

	@Override
	public float getDepth() {
		// Tile mode returns 1.01f.
		return 1.0f;
	}

}
