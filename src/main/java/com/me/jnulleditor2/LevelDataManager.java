/*
 * Owns the level being edited, a camera attached to it, and a stack of undo patches. Editors call
 * createPatch() just before changing a rectangle of tiles; the patch copies those tiles and the
 * level's size and name fields, and previous() pops the newest patch and writes it back. Replacing
 * the level (new level, load) or changing the grid's shape (setSettings, row and column insert or
 * remove) clears the stack, since a patch writes tiles back by absolute grid index. Most other
 * methods forward to LevelData; drawing is gated by an EditorGlobals show flag or a caller's force
 * flag.
 */
package com.me.jnulleditor2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.me.shared.game.GameCamera;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.DrawList;
import com.me.shared.leveldata.LevelData;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

import java.io.IOException;
import java.util.Stack;

public class LevelDataManager
{
	/**
	 * Set true by createNewLevel() and loadAsEditor(); nothing in this class sets it back to
	 * false.
	 */
	public boolean mLevelHasLoaded;
	// ====================================================
	// ====================================================
	// ====================================================		
	private LevelData _mLevelData;
	private GameCamera _mGameCamera;	
	/**
	 * The newest undo step sits on top. previous() consumes steps one at a time, and nothing here
	 * re-applies a popped step.
	 */
	private Stack<Patch> _mPatchStack;

	
	// ====================================================
	// ====================================================
	// ====================================================	
	private class Patch
	{
		/**
		 * Label returned by getCurrentUndoStatus() while this patch is on top.
		 */
		public String mOperationName;
		
		/**
		 * Region origin and size in grid cells; the first tile array index is x and the second is
		 * y.
		 */
		private int _x, _y;		
		private int _width, _height;
		/**
		 * Level-wide values copied at capture time. applyPatch() restores them even when no tiles
		 * were saved.
		 */
		private int _gridX, _gridY,_gridTileSize;
		
		private Tile[][] _patchTiles;
		
		private String _levelName, 
						_tilesetName;
		
		public Patch(String operationName,LevelData data, int patchX, int patchY, int patchWidth, int patchHeight)
		{			
			mOperationName = operationName;
			
			_x = patchX;
			_y = patchY;
			_width = patchWidth;
			_height = patchHeight;
			
			_gridTileSize = data.mGridTileSize;
			_gridX = data.mGridSizeX;
			_gridY = data.mGridSizeY;
			
			_levelName = data.mLevelName;
			_tilesetName = data.mTilesetName;
			
			
			// A patch with zero width or height stores no tiles, only the fields above.
			if (patchWidth == 0 || patchHeight == 0)
			{
				return;
			}
			
			// The caller must keep the region inside mTileData; nothing here checks bounds. Each
			// cell holds a new Tile built from the current one.
			_patchTiles = new Tile[patchWidth][patchHeight];
			
			for(int i = 0; i < patchWidth; i++)
			{
				for(int j = 0; j < patchHeight; j++)
				{
					_patchTiles[i][j] = new Tile(data.mTileData[patchX + i][patchY + j]);				
				}				
			}			
		}
		
		public void applyPatch(LevelData data)
		{
			data.mGridTileSize = _gridTileSize;
			data.mGridSizeX = _gridX;
			data.mGridSizeY = _gridY;
			
			data.mLevelName = _levelName;
			data.mTilesetName = _tilesetName;
			
			if (_patchTiles == null)
			{
				return;
			}
			
			for(int i = 0; i < _width; i++)
			{
				for(int j = 0; j < _height; j++)
				{
					// Writes a new Tile built from each saved copy into the same absolute cells it
					// was taken from.
					data.mTileData[_x + i][_y + j] = new Tile( _patchTiles[i][j]);				
				}		
			}
		}

	}
	
	// ====================================================
	// ====================================================
	// ====================================================	
	public LevelDataManager()
	{
		// The camera must exist before createNewLevel(), which attaches it to the first LevelData.
		_mGameCamera = new GameCamera(1.0f,null);
		createNewLevel();		
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public String getParallaxSet()
	{
		return _mLevelData.mParallaxSet;
	}
	// ====================================================
	// ====================================================
	// ====================================================
	public void createNewLevel()
	{
		// A new level starts with empty undo history. The camera is re-pointed at the new data and
		// reset to the origin, and the form refreshes from the new level as after a load.
		_mPatchStack = new Stack<Patch>();
		_mLevelData = new LevelData();
		_mGameCamera.setLevelData(_mLevelData);
		_mGameCamera.setPosition(0.0f,0.0f);
		mLevelHasLoaded = true;
	}
	
	// ============================================
	// ============================================
	// ============================================
	public LevelData getLevelData()
	{
		return _mLevelData;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public int getCollisionSizeX()
	{
		return _mLevelData.mCollisionSizeX;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public int getCollisionSizeY()
	{
		return _mLevelData.mCollisionSizeY;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public int getGridSizeX()
	{
		return _mLevelData.mGridSizeX;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public int getGridSizeY()
	{
		return _mLevelData.mGridSizeY;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public int getGridTileSize()
	{
		return _mLevelData.mGridTileSize;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public String getLevelName()
	{
		return _mLevelData.mLevelName;
	}

	
	// ====================================================
	// ====================================================
	// ====================================================
	public String getTilesetName()
	{
		return _mLevelData.mTilesetName;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public Tile[][] getTileData()
	{
		return _mLevelData.mTileData;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public Tile getTile(int x, int y)
	{
		// No bounds check here; singleManipulation() checks with arrayIsSafe first.
		return _mLevelData.mTileData[x][y];
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public String[] getStringData()
	{
		return _mLevelData.mDataArray;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public String getFileName()
	{
		return _mLevelData.mFileName;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================	
	public void createPatch(String operationName,int x,int y, int width,int height)
	{
		// Must be called before the edit it covers, since the Patch copies the tiles as they are
		// at this moment.
		_mPatchStack.push(new Patch(operationName,_mLevelData,x,y,width,height));
	}

	// ====================================================
	// ====================================================
	// ====================================================
	public void save()
	{
		_mLevelData.save();
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void loadAsEditor(String fileName)
	{
		_mLevelData.loadAsEditor(fileName);
		// Set only after loadAsEditor returns. If the load throws, the flag and the undo history
		// keep their previous state; a loaded level starts with empty undo history.
		_mPatchStack.clear();
		mLevelHasLoaded = true;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public String getCurrentUndoStatus()
	{
		// Returns an empty string when there is nothing to undo.
		if(_mPatchStack.size() > 0)
		{
			return _mPatchStack.peek().mOperationName;
		}
		else
		{
			return "";
		}
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public Point getGridPosition(Rect rect)
	{
		return _mLevelData.getGridPosition(rect);
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public Point getGridPosition(Point pnt)
	{
		return _mLevelData.getGridPosition(pnt);
	}
	
	// ============================================
	// ============================================
	// ============================================
	public Vector2 getCameraPosition(int gridX, int gridY)
	{
		return _mLevelData.getCameraPosition(gridX, gridY);
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void drawCollision(SpriteBatch spriteBatch, boolean forceFromParts, GameCamera camera)
	{
		// Drawn when the global toggle is on or the caller forces it.
		if(EditorGlobals.SHOW_COLLISION || forceFromParts)
		{
			_mLevelData.drawCollision(spriteBatch, EditorGlobals.EDITOR_COLLISION_COLOR_MAP,camera);
		}
	}
	
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void drawEntityTiles(SpriteBatch spriteBatch, boolean forceFromParts, GameCamera camera)
	{
		if(EditorGlobals.SHOW_ENTITY || forceFromParts)
		{
			_mLevelData.drawEntityTiles(spriteBatch,camera);
		}
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void setSettings(int amountOfLayers,int sizeX, int sizeY,int collisionX, int collisionY)
	{
		// Undo history is cleared first, because the rebuilds below change the grid that patch
		// indices refer to. Each rebuild is followed by storing its new size in the matching
		// field.
		_mPatchStack.clear();
		
		_mLevelData.rebuildLayers(amountOfLayers);
		_mLevelData.mAmountOfLayers = amountOfLayers;
		
		_mLevelData.rebuildLevelCollision(collisionX,collisionY);
		_mLevelData.mCollisionSizeX = collisionX;
		_mLevelData.mCollisionSizeY = collisionY;
		
		_mLevelData.rebuildTileData( sizeX,  sizeY);		
		_mLevelData.mGridSizeX = sizeX;
		_mLevelData.mGridSizeY = sizeY;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void previous()
	{
		// Does nothing when the history is empty.
		if(_mPatchStack.size() > 0)
		{
			Patch patch = _mPatchStack.pop();
			patch.applyPatch(_mLevelData);
		}
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void insertRow(int loc)
	{		
		// Rows are the second array index. An out-of-range loc is clamped: a negative value
		// inserts at index 0, and one that is too large appends after the last row. The row count
		// is read from column 0, so the grid needs at least one column.
		if(GeneralTools.arrayIsSafeY(loc,_mLevelData.mTileData) == false)
		{
			if(loc < 0)
			{
				loc = 0;
			}
			else
			{
				loc = _mLevelData.mTileData[0].length;
			}
		}
		
		// Example: with 4 rows and loc 1, the result has 5 rows. Row 0 is copied, row 1 is new,
		// and rows 2 to 4 are built from old rows 1 to 3.
		Tile[][] tiles = new Tile[_mLevelData.mTileData.length][_mLevelData.mTileData[0].length+1];
		
		for(int i = 0; i < tiles.length; i++)
		{
			for(int j = 0; j < loc; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[i][j]);
			}
		}
		
		// shift the tiles after the new row down by one
		
		for(int i = 0; i < tiles.length; i++)
		{
			for(int j = loc + 1; j < tiles[0].length; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[i][GeneralTools.arraySafeY(j-1, tiles)]);
				// Tiles that move one row along carry node positions that move with them by one
				// tile size in y.
				updateNodes(tiles[i][j],0,_mLevelData.mGridTileSize);
			}
		}
		
		// new tiles
		for(int i = 0; i < tiles.length; i++)
		{
			for(int j = loc; j < loc+1; j++)
			{
				// A blank tile built from the level data fills the new row in every column.
				tiles[i][j] = new Tile(_mLevelData);
			}
		}
		_mLevelData.mTileData = tiles;
		// Patches saved before this point refer to the old grid layout.
		_mPatchStack.clear();
		
		_mLevelData.mGridSizeY = tiles[0].length;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void removeRow(int loc)
	{		
		// An out-of-range loc leaves the level unchanged, unlike insertRow(), which clamps.
		if(GeneralTools.arrayIsSafeY(loc,_mLevelData.mTileData) == false)
		{
			return;
		}
		
		// Example: with 4 rows and loc 1, the result has 3 rows. Row 0 is copied, rows 1 and 2 are
		// built from old rows 2 and 3, and old row 1 is dropped.
		Tile[][] tiles = new Tile[_mLevelData.mTileData.length][_mLevelData.mTileData[0].length-1];
		
		for(int i = 0; i < tiles.length; i++)
		{
			for(int j = 0; j < loc; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[i][j]);
			}
		}
		
		// shift the tiles after the removed row up by one
		
		for(int i = 0; i < tiles.length; i++)
		{
			for(int j = loc; j < tiles[0].length; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[i][GeneralTools.arraySafeY(j+1, _mLevelData.mTileData)]);
				// Node positions move with their tiles by minus one tile size in y.
				updateNodes(tiles[i][j],0,-_mLevelData.mGridTileSize);
			}
		}
		
		_mLevelData.mTileData = tiles;
		_mPatchStack.clear();
		
		_mLevelData.mGridSizeY = tiles[0].length;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void insertColumn(int loc)
	{		
		// Works like insertRow() on the first array index: a negative loc inserts at column 0, and
		// one that is too large appends after the last column.
		if(GeneralTools.arrayIsSafeX(loc,_mLevelData.mTileData) == false)
		{
			if(loc < 0)
			{
				loc = 0;
			}
			else
			{
				loc = _mLevelData.mTileData.length;
			}
		}
		
		// Example: with 3 columns and loc 3 or more, the result has 4 columns, the new one at
		// index 3, and no columns are shifted.
		Tile[][] tiles = new Tile[_mLevelData.mTileData.length+1][_mLevelData.mTileData[0].length];
				
		// copy same width tiles
		for(int i = 0; i < loc; i++)
		{
			for(int j = 0; j < tiles[0].length; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[i][j]);
			}
		}
		
		for(int i = loc+1; i < tiles.length; i++)
		{
			for(int j = 0; j < tiles[0].length; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[GeneralTools.arraySafeX(i-1, tiles)][j]);
				// Shifted tiles get their node positions moved by plus one tile size in x.
				updateNodes(tiles[i][j],_mLevelData.mGridTileSize,0);
			}
		}
		
		// new tiles
		for(int i = loc; i < loc+1; i++)
		{
			for(int j = 0; j < tiles[0].length; j++)
			{
				tiles[i][j] = new Tile(_mLevelData);
			}
		}
		
		_mLevelData.mTileData = tiles;
		_mPatchStack.clear();
						
		_mLevelData.mGridSizeX = tiles.length;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void removeColumn(int loc)
	{		
		// An out-of-range loc returns without any change.
		if(GeneralTools.arrayIsSafeX(loc,_mLevelData.mTileData) == false)
		{
			return;
		}
		
		Tile[][] tiles = new Tile[_mLevelData.mTileData.length-1][_mLevelData.mTileData[0].length];
		
		for(int i = 0; i < loc; i++)
		{
			for(int j = 0; j < tiles[0].length; j++)
			{					
				tiles[i][j] = new Tile(_mLevelData.mTileData[i][j]);
			}
		}
		
		// shift the tiles after the removed column left by one
		for(int i = loc; i < tiles.length; i++)
		{
			for(int j = 0; j < tiles[0].length; j++)
			{					
				// Column i takes old column i+1, and its node positions shift by one tile size
				// toward smaller x.
				tiles[i][j] = new Tile(_mLevelData.mTileData[GeneralTools.arraySafeX(i+1, _mLevelData.mTileData)][j]);
				updateNodes(tiles[i][j],-_mLevelData.mGridTileSize,0);
			}
		}
		
		_mLevelData.mTileData = tiles;
		_mPatchStack.clear();
		
		
		_mLevelData.mGridSizeX = tiles.length;
	}
	
	/**
	 * Adds addX and addY, in pixels, to every stored node position of the tile. Tiles without
	 * instance data or a node list are left alone.
	 */
	private void updateNodes(Tile tile, int addX, int addY)
	{
		if(tile.mInstanceData == null || tile.mInstanceData.mListNodePositions == null)
		{
			return;
		}
		
		for(int i = 0; i < tile.mInstanceData.mListNodePositions.size; i++)
		{
			Point newPos = tile.mInstanceData.mListNodePositions.get(i);
			newPos.x += addX;
			newPos.y += addY;
			tile.mInstanceData.mListNodePositions.get(i).x = newPos.x;
			tile.mInstanceData.mListNodePositions.get(i).y = newPos.y;
		}	
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void addPropsToDrawList(DrawList drawList, boolean forceProps,
			GameCamera camera)
	{
		if(EditorGlobals.SHOW_PROPS || forceProps)
		{
			_mLevelData.addPropsToDrawList(drawList,camera);
		}	
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void addTilesToDrawList(DrawList drawList,float scale, int layer, GameCamera gameCamera)
	{
		// Tile layers have no show-flag check here, unlike collision, entities, props and
		// parallax.
		_mLevelData.addTilesToDrawList(drawList,scale,layer,EditorGlobals.DISABLE_TILE_PARALLAX,false,gameCamera);
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
	public void addParallaxToDrawList(DrawList drawList, boolean forceParallax,
			GameCamera camera)
	{
		if(EditorGlobals.SHOW_PARALLAX || forceParallax)
		{
			_mLevelData.addParallaxToDrawList(drawList, camera,false);
		}	
	}

	// ====================================================
	// ====================================================
	// ====================================================
	public void reloadParallax()
	{
		// An IOException is printed and not rethrown, so callers get no sign that the reload
		// failed.
		try {
			_mLevelData.reloadParallax();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ====================================================
	// ====================================================
	// ====================================================
	public GameCamera getCamera()
	{
		// The same camera is kept across new levels; createNewLevel() re-points it rather than
		// replacing it.
		return _mGameCamera;
	}
	
	// ====================================================
	// ====================================================
	// ====================================================
}
