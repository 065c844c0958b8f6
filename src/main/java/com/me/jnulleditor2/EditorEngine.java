/*
 * Runs the level editor each frame: update refreshes input, then applies camera keys, animated
 * tiles, Space-drag panning, Shift-drag selection with tile copy and paste, and row or column
 * edits, then updates the camera and the active editing part. Parts live in a map keyed by the
 * mode constants, and update, drawHUD and addToDrawQueue each forward to the part for the current
 * mode. The engine also draws a grid over the visible cells and, when toggled, a screen-centred
 * game-size rectangle. Camera and level data both come from one LevelDataManager made in the
 * constructor.
 */
package com.me.jnulleditor2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.jnulleditor2.EditorParts.EditorPart;
import com.me.jnulleditor2.EditorParts.EditorPartAnimTile;
import com.me.jnulleditor2.EditorParts.EditorPartCollision;
import com.me.jnulleditor2.EditorParts.EditorPartProp;
import com.me.jnulleditor2.EditorParts.EditorPartThing;
import com.me.jnulleditor2.EditorParts.EditorPartTile;
import com.me.shared.assets.AnimTileManager;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;
import com.me.shared.input.InputHandler;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

public class EditorEngine implements DrawQueue, Draws {
	
	/**
	 * Mode values; each is the key of one editing part in _mPartMap and a valid argument to
	 * setMode.
	 */
	public static final byte COLLISION = 0;
	public static final byte TILE = 1;
	public static final byte THING = 2;
	public static final byte PROP = 3;
	public static final byte ANIM_TILE = 4;
	
	private LevelDataManager _mLevelDataManager;
	private GameCamera _mCamera;
	
	private ObjectMap<Byte, EditorPart> _mPartMap;
	private byte _mMode;
	
	/**
	 * True while Space is held; the anchor is the screen mouse position from the frame Space went
	 * down.
	 */
	private boolean _mHingeMovement;
	private float _mMovementAnchorX;
	private float _mMovementAnchorY;
	
	/**
	 * Screen position where the current Shift drag began, fixed for as long as Shift stays held.
	 */
	private float _mSelectionPointX;
	private float _mSelectionPointY;
	
	/**
	 * Clipboard of copied tiles indexed [column][row]; null until the first copy, and paste does
	 * nothing while it is null.
	 */
	private Tile[][] _mSelectedTiles;
	
	/**
	 * Selection in screen coordinates, converted to camera space only when copying; null until the
	 * first update, zero-sized whenever Shift is up.
	 */
	private Rect _mSelectionRectangle;
	private boolean _mIsSelecting;
	
	private boolean _mShowGameRectangle;
	private Color _mColorGameRectangle;
	
	private Color _mGridColor;
	private Color _mGridColorOutside;
	
	public EditorEngine(String levelToLoad){
		_mLevelDataManager = new LevelDataManager();
		_mCamera = _mLevelDataManager.getCamera();
		// Sizes the camera to the current window; resize keeps it in step afterwards.
		_mCamera.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		_mPartMap = new ObjectMap<Byte, EditorPart>();
		_mMode = COLLISION;
		// Every mode constant gets a part here, because update and the draw methods call the
		// looked-up part without a null check.
		_mPartMap.put(COLLISION, new EditorPartCollision(this, _mCamera));
		_mPartMap.put(TILE, new EditorPartTile(this, _mCamera));
		_mPartMap.put(THING, new EditorPartThing(this, _mCamera));
		_mPartMap.put(PROP, new EditorPartProp(this, _mCamera));
		_mPartMap.put(ANIM_TILE, new EditorPartAnimTile(this, _mCamera));
		
		// A non-null levelToLoad is loaded directly; otherwise a non-empty EditorGlobals.LOADLEVEL
		// is loaded only when data/lvl/<name>.nld exists in local storage. The existence check
		// uses the full path while loadAsEditor gets just the file name.
		if(levelToLoad != null)
			_mLevelDataManager.loadAsEditor(levelToLoad);
		else if(EditorGlobals.LOADLEVEL.equals("") == false){
			String fileName = EditorGlobals.LOADLEVEL + ".nld";
			FileHandle file = Gdx.files.local("data/lvl/" + fileName);
			if(file.exists()){
				_mLevelDataManager.loadAsEditor(fileName);
			}
		}
		
		// Copies WHITE so the 0.1 alpha is set on this instance only.
		_mColorGameRectangle = new Color(Color.WHITE);
		_mColorGameRectangle.a = 0.1f;
		_mGridColor = new Color(0.333f, 0.333f, 0.6f, 1f);
		_mGridColorOutside = new Color(0.466f, 0.466f, 0.678f, 1f);
	}
	
	public void update(){
		// Input must be refreshed first so every isPressed and isTapped check below sees this
		// frame's state; camera.update runs after all camera moves and before the part's update.
		InputHandler.getInstance().update();
		
		checkKeybindings();
		
		AnimTileManager.getInstance().update();
		
		handleSpacebarHingeMovement();
		
		handleSelectionRectangle();
		
		handleRowsAndColumns();
		
		_mCamera.update();
		
		EditorPart editorPart = _mPartMap.get(_mMode);
		editorPart.update();
	}
	
	public void drawHUD(SpriteBatch spriteBatch) {
		
		if(_mShowGameRectangle){
			// The game area shrinks on screen as zoom grows: at mGameZoom 2, 1280x720 becomes
			// 640x360, centred on a 1920x1080 window at (640, 360).
			int gameRectWidth = (int) (EditorGlobals.GAMERECTANGLE_WIDTH / _mCamera.mGameZoom);
			int gameRectHeight = (int) (EditorGlobals.GAMERECTANGLE_HEIGHT / _mCamera.mGameZoom);
			DrawTool.drawRectangle(spriteBatch, 
					Gdx.graphics.getWidth()/2 - gameRectWidth/2, 
					Gdx.graphics.getHeight()/2 - gameRectHeight/2, 
					gameRectWidth, gameRectHeight, 
					_mColorGameRectangle, true);
		}
		
		EditorPart editorPart = _mPartMap.get(_mMode);
		editorPart.drawHUD(spriteBatch);
	}

	@Override
	public void addToDrawQueue(DrawList drawList) {
		// Queues this engine's grid draw, then the level's parallax layers, then the active part's
		// draws.
		drawList.addDraw(this);
		_mLevelDataManager.addParallaxToDrawList(drawList, false, _mCamera);
		
		EditorPart editorPart = _mPartMap.get(_mMode);
		editorPart.addToDrawQueue(drawList);
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) {
		// Draws two rectangles per cell in the camera's visible range (upper bounds exclusive):
		// the full cell in the outer colour and one inset by 1 pixel on each side. With tileSize
		// 32, cell (2, 3) gives 32x32 at (64, 96) and 30x30 at (65, 97).
		if(EditorGlobals.SHOW_GRID){
			for(int i = _mCamera.getCameraX1(); i < _mCamera.getCameraX2(); i++){
				for(int j = _mCamera.getCameraY1(); j < _mCamera.getCameraY2(); j++){
					int tileSize = getLevelDataManager().getGridTileSize();
					float cellX = i * tileSize;
					float cellY = j * tileSize;
					
					DrawTool.drawRectangle(spriteBatch, cellX, cellY, tileSize, tileSize, _mGridColorOutside, false);
					DrawTool.drawRectangle(spriteBatch, cellX+1, cellY+1, tileSize-2, tileSize-2, _mGridColor, false);
				}
			}
		}
	}

	@Override
	public float getDepth() {
		// Fixed depth this engine reports for its grid draw in the draw list.
		return 0.100f;
	}
	
	public void resize(int width, int height){
		_mCamera.resize(width, height);
	}
	
	public LevelDataManager getLevelDataManager(){
		return _mLevelDataManager;
	}
	
	private void handleSelectionRectangle(){
		// While Shift is held the anchor is fixed on the first frame and the rectangle stretches
		// to the current mouse position.
		if(InputHandler.getInstance().getAction(EditorInputNames.SHIFT).isPressed()){
			//Start selecting
			if(!_mIsSelecting){
				_mSelectionPointX = InputHandler.getInstance().getX();
				_mSelectionPointY = InputHandler.getInstance().getY();
			}
			
			_mSelectionRectangle = new Rect((int)_mSelectionPointX, (int)_mSelectionPointY, 
				(int)(InputHandler.getInstance().getX() - _mSelectionPointX), 
				(int)(InputHandler.getInstance().getY() - _mSelectionPointY));

			// Normalises a drag up or left: a negative width or height moves that edge back and
			// turns positive, so anchor x 100 with mouse x 60 gives width -40, then left 60 and
			// width 40.
			_mSelectionRectangle = new Rect(
					(_mSelectionRectangle.width < 0 ? _mSelectionRectangle.getLeft() + _mSelectionRectangle.width : _mSelectionRectangle.getLeft()),
					(_mSelectionRectangle.height < 0 ? _mSelectionRectangle.getTop() + _mSelectionRectangle.height : _mSelectionRectangle.getTop()),
					Math.abs(_mSelectionRectangle.width),
					Math.abs(_mSelectionRectangle.height)
					);
			
			_mIsSelecting = true;
		}else{
			// Releasing Shift drops the selection.
			_mSelectionRectangle = new Rect(0, 0, 0, 0);
			_mIsSelecting = false;
		}
		
		// Ctrl+V pastes the clipboard with its first cell at the grid cell under the mouse.
		if(_mSelectedTiles != null){
			//Do the pasting before the copying.
			Tile[][] tiles = getLevelDataManager().getTileData();
			if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed()){
				if(InputHandler.getInstance().getAction(EditorInputNames.V).isTapped()){
					Point mousePosition = getLevelDataManager().getGridPosition(
							InputHandler.getInstance().getCameraAdjustedMouseRect(_mCamera));
					
					// arrayIsSafeQuad gets the inclusive last cell, hence the -1; only when this
					// check passes are createPatch called with the target block and the tiles
					// written, otherwise the keypress is ignored.
					if(GeneralTools.arrayIsSafeQuad(  
							mousePosition.x,
							mousePosition.y,
							mousePosition.x + (_mSelectedTiles.length - 1),
							mousePosition.y + (_mSelectedTiles[0].length - 1),
							tiles)){
						//Paste!
						getLevelDataManager().createPatch("Paste Tiles", 
								mousePosition.x,
								mousePosition.y,
								_mSelectedTiles.length,
								_mSelectedTiles[0].length);
						
						// i and j walk the clipboard while a and b walk the level, so a 3x2
						// clipboard pasted at (5, 7) fills tiles[5..7][7..8].
						int i = 0;
						int j = 0;
						for(int a = mousePosition.x; a < mousePosition.x + _mSelectedTiles.length; a++){
							for(int b = mousePosition.y; b < mousePosition.y + _mSelectedTiles[0].length; b++){
								// Each cell gets a new Tile built from the clipboard entry, so the
								// level never holds the clipboard's own objects and the same
								// clipboard can be pasted again.
								tiles[a][b] = new Tile(_mSelectedTiles[i][j]);
								j++;
							}
							j = 0;
							i++;
						}
						// Ends the selection after a successful paste.
						_mSelectionRectangle = new Rect(0, 0, 0, 0);
						_mIsSelecting = false;
					}	
				}
			}
		}
		
		// Shift+C copies the selection; handleRowsAndColumns skips its Ctrl+C column insert while
		// Shift is held, so the two uses of C never fire together.
		if(InputHandler.getInstance().getAction(EditorInputNames.SHIFT).isPressed()){
			Tile[][] tiles = getLevelDataManager().getTileData();
			if(InputHandler.getInstance().getAction(EditorInputNames.C).isTapped() //copy
				){
				// The first index runs from x to y and the second from z to w, upper ends
				// exclusive as the loop below uses them; the safety check therefore gets y - 1 and
				// w - 1.
				Quaternion bounds = GeneralTools.generateArrayBoundsFromRectangleNoSafety(
						_mCamera.adjustRectangleToCamera(_mSelectionRectangle), 
						getLevelDataManager().getLevelData(), 
						0);
				if(		GeneralTools.arrayIsSafeQuad(  
								(int)bounds.x,
								(int)bounds.z,
								(int)bounds.y - 1,
								(int)bounds.w - 1,
								tiles)){
					//Copy
					int i = 0;
					int j = 0;
					// Clipboard size is the bound spans: x 4, y 7, z 2, w 4 gives a 3x2 array
					// copied from tiles[4..6][2..3].
					_mSelectedTiles = new Tile[(int)bounds.y - (int)bounds.x][(int)bounds.w - (int)bounds.z];
					for(int x = (int)bounds.x; x < (int)bounds.y; x++){
						for(int y = (int)bounds.z; y < (int)bounds.w; y++){
							_mSelectedTiles[i][j] = new Tile(tiles[x][y]);
							j++;
						}
						j = 0;
						i++;
					}
					// Ends the selection once the copy is taken.
					_mSelectionRectangle = new Rect(0, 0, 0, 0);
						_mIsSelecting = false;
				}
			}
		}
	}
	
	private void handleRowsAndColumns(){

		// Column and row of the mouse in camera space; the int cast truncates, so x 100 with tile
		// size 32 gives column 3.
		float x = InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera);
		float y = InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera);
		
		int column = 
			(int)(x / _mLevelDataManager.getGridTileSize());
		int row = 
			(int)(y / _mLevelDataManager.getGridTileSize());
		
		
		// Skipped entirely while Shift is held. Ctrl without Tab inserts at the mouse row (R) or
		// column (C); Tab without Ctrl removes it, and holding both does neither.
		if(!InputHandler.getInstance().getAction(EditorInputNames.SHIFT).isPressed()){
			if(InputHandler.getInstance().getAction(EditorInputNames.TAB).isPressed() == false && InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed()){
				if(InputHandler.getInstance().getAction(EditorInputNames.R).isTapped()){
					_mLevelDataManager.insertRow(row);
				}
				if(InputHandler.getInstance().getAction(EditorInputNames.C).isTapped()){
					_mLevelDataManager.insertColumn(column);
				}
			}
			
			if(InputHandler.getInstance().getAction(EditorInputNames.TAB).isPressed() && InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed() == false){
				if(InputHandler.getInstance().getAction(EditorInputNames.R).isTapped()){
					_mLevelDataManager.removeRow(row);
				}
				if(InputHandler.getInstance().getAction(EditorInputNames.C).isTapped()){
					_mLevelDataManager.removeColumn(column);
				}
			}
		}
		
	}
	
	public Rect getSelectionRectangle(){
		return _mSelectionRectangle;
	}
	
	public boolean isSelecting(){
		return _mIsSelecting;
	}
	
	private void handleSpacebarHingeMovement(){
		// Space-drag pans continuously: each frame the camera moves by half the mouse's offset
		// from the anchor, less a 15-pixel deadzone per axis, with the sign flipped. A mouse 55 px
		// right of the anchor gives 55 - 15 = 40 and move(-20, 0) every frame; within 15 px that
		// axis stays still.
		if(InputHandler.getInstance().getAction(EditorInputNames.SPACE).isPressed()){
			if(!_mHingeMovement){
				_mMovementAnchorX = InputHandler.getInstance().getX();
				_mMovementAnchorY = InputHandler.getInstance().getY();
			}
			
			_mHingeMovement = true;
		}else{
			_mHingeMovement = false;
		}
		
		if(_mHingeMovement){
			float xMove = InputHandler.getInstance().getX() - _mMovementAnchorX;
			float yMove = InputHandler.getInstance().getY() - _mMovementAnchorY;
			
			int deadzone = 15;
			if(Math.abs(xMove) < deadzone){
				xMove = 0;
			}else{
				if(xMove >= deadzone){
					xMove -= deadzone;
				}else{
					xMove += deadzone;
				}
			}
			if(Math.abs(yMove) < deadzone){
				yMove = 0;
			}else{
				if(yMove >= deadzone){
					yMove -= deadzone;
				}else{
					yMove += deadzone;
				}
			}
			
			_mCamera.move(-xMove / 2, -yMove / 2);
		}
	}
	
	public GameCamera getCamera(){
		return _mCamera;
	}
	
	public void setMode(byte mode){
		// Unlocks the camera before switching parts; mode must be one of the five constants.
		_mCamera.mIsCameraLocked = false;
		_mMode = mode;
	}

	private void checkKeybindings(){
		
		// Ctrl with the wheel changes mGameZoom by 0.1 per step, wheel down raising it; the result
		// is clamped to 0.1..4.0 and passed through roundToHundredths.
		if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed() && InputHandler.getInstance().getAction(EditorInputNames.MOUSEWHEELDOWN).isPressed()){
			_mCamera.zoom(+0.1f);
		}
		if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed() && InputHandler.getInstance().getAction(EditorInputNames.MOUSEWHEELUP).isPressed()){
			_mCamera.zoom(-0.1f);
		}
		
		float minZoom = 0.1f;
		float maxZoom = 4.0f;
		
		if(_mCamera.mGameZoom <= minZoom){
			_mCamera.mGameZoom = minZoom;
		}
		if(_mCamera.mGameZoom >= maxZoom){
			_mCamera.mGameZoom = maxZoom;
		}
		
		_mCamera.mGameZoom = GeneralTools.roundToHundredths(_mCamera.mGameZoom);
		
		// WASD pans 10 units per frame, doubled to 20 while Ctrl is held.
		int multiplier = 1;
		if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed())
			multiplier = 2;
		int panStep = 10 * multiplier;

		if(InputHandler.getInstance().getAction(EditorInputNames.W).isPressed()){
			_mCamera.move(0, -panStep);
		}
		if(InputHandler.getInstance().getAction(EditorInputNames.A).isPressed()){
			_mCamera.move(-panStep, 0);
		}
		if(InputHandler.getInstance().getAction(EditorInputNames.S).isPressed()){
			_mCamera.move(0, panStep);
		}
		if(InputHandler.getInstance().getAction(EditorInputNames.D).isPressed()){
			_mCamera.move(panStep, 0);
		}
		
		// Up recalls snapshot 0, which this method never stores; Left, Down and Right recall
		// snapshots 1, 2 and 3, or store them when Ctrl is held.
		if(InputHandler.getInstance().getAction(EditorInputNames.UP).isTapped()){
			_mCamera.useCameraSnapShot(0);
		}
		
		if(InputHandler.getInstance().getAction(EditorInputNames.CTRL).isPressed()){
			if(InputHandler.getInstance().getAction(EditorInputNames.LEFT).isTapped()){
				_mCamera.setCameraSnapShot(1);
			}
			if(InputHandler.getInstance().getAction(EditorInputNames.DOWN).isTapped()){
				_mCamera.setCameraSnapShot(2);
			}
			if(InputHandler.getInstance().getAction(EditorInputNames.RIGHT).isTapped()){
				_mCamera.setCameraSnapShot(3);
			}
		}else{
			if(InputHandler.getInstance().getAction(EditorInputNames.LEFT).isTapped()){
				_mCamera.useCameraSnapShot(1);
			}
			if(InputHandler.getInstance().getAction(EditorInputNames.DOWN).isTapped()){
				_mCamera.useCameraSnapShot(2);
			}
			if(InputHandler.getInstance().getAction(EditorInputNames.RIGHT).isTapped()){
				_mCamera.useCameraSnapShot(3);
			}
		}
		
	}
	
	/**
	 * Toggles the game-size rectangle that drawHUD draws.
	 */
	public void toggleShowGameRectangle(){
		_mShowGameRectangle = !_mShowGameRectangle;
	}
}
