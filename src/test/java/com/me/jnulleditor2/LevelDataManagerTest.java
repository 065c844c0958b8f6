/*
 * Exercises LevelDataManager on the libGDX stubs from Headless: a save and load round trip, undo
 * of a patched area, inserting and removing rows and columns, resizing through setSettings, and
 * creating a default level. setUp gives each test a fresh manager. From the assertions,
 * setSettings takes the layer count, the grid width and height, and the collision width and
 * height, and each collision array holds width times height bytes.
 */
package com.me.jnulleditor2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import com.me.shared.Headless;
import com.me.shared.leveldata.LevelData;
import com.me.shared.leveldata.Prop;
import com.me.shared.leveldata.ThingInstanceData;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

public class LevelDataManagerTest
{
	private LevelDataManager _mManager;

	@Before
	public void setUp()
	{
		// Runs before the manager is built, so Gdx.files and the stub Gdx.graphics are set when it
		// needs them.
		Headless.init();
		_mManager = new LevelDataManager();
	}

	private static void assertBlank(Tile tile)
	{
		// new byte[n] is n zeros, so this checks that every collision cell is 0 whatever the
		// array's length.
		assertArrayEquals(new byte[tile.mCollisionArray.length], tile.mCollisionArray);
		assertTrue(tile.mDrawingTilesArray[0].isEmpty() && tile.mInstanceData == null);
	}

	@Test
	public void savedLevelLoadsBackWhole()
	{
		// Four layers, a 20x10 grid and 3x2 collision cells, so each tile holds six collision
		// bytes, as set on its collision array below.
		_mManager.setSettings(4, 20, 10, 3, 2);
		LevelData level = _mManager.getLevelData();
		level.mFileName = "ldm_roundtrip";
		// Quotes, an ampersand and angle brackets must come back unchanged after the save and
		// load.
		level.mLevelName = "Round \"Trip\" & <Co>";
		// Both the empty string and the null must be restored exactly as they are.
		level.mDataArray = new String[] { "d1", "", "d3", null };
		level.mTilesetName = "t";
		level.mLayerSpeedsArrayX[1] = 0.5f;
		level.mLayerSpeedsArrayY[2] = 0.25f;
		level.mLayerDepthsArray[3] = 0.75f;
		Tile tile = level.mTileData[3][4];
		tile.mDrawingTilesArray[0].loadRectangle(new Rect(72, 0, 72, 72), "t");
		tile.mCollisionArray = new byte[] { 1, 0, 2, 0, 0, 6 };
		tile.mInstanceData = new ThingInstanceData();
		tile.mInstanceData.mName = "enemy";
		// Text that already looks like an escaped entity must stay literal; the two untouched
		// entries of this four-entry list come back as empty strings.
		tile.mInstanceData.mListData.set(0, "hp=\"3\" &amp;");
		tile.mInstanceData.mListData.set(1, null);
		tile.mInstanceData.mListNodePositions.add(new Point(10, 20));
		// The negative x checks that signed node positions survive the file.
		tile.mInstanceData.mListNodePositions.add(new Point(-30, 40));
		// Tile 19,9 is the last cell of the 20x10 grid, so the far corner is saved too.
		level.mTileData[19][9].mDrawingTilesArray[1].loadAnimation("water");
		Prop prop = new Prop();
		prop.mName = "tree";
		prop.mPositionX = 100.5f;
		prop.mPositionY = 200;
		prop.mDepth = 0.3f;
		prop.mRotation = 45;
		level.mTileData[1][2].mListProps.add(prop);
		// Writes data/lvl/ldm_roundtrip.nld below the working directory; the file is deleted after
		// loading.
		_mManager.save();

		LevelDataManager loaded = new LevelDataManager();
		// An edit of the level before the load is not undone into the loaded one.
		loaded.createPatch("Batch", 60, 40, 1, 1);
		// The patch and the cleared flag are set up before the load; afterward the flag must be
		// set again, and previous must not undo the patch into the loaded level.
		loaded.mLevelHasLoaded = false;
		loaded.loadAsEditor("ldm_roundtrip.nld");
		loaded.previous();
		// Deleting the file before the assertions means a failed assertion does not leave it
		// behind.
		new File("data/lvl/ldm_roundtrip.nld").delete();
		LevelData copy = loaded.getLevelData();
		assertTrue(loaded.mLevelHasLoaded);
		assertEquals("ldm_roundtrip", loaded.getFileName());
		assertEquals(level.mLevelName, loaded.getLevelName());
		assertArrayEquals(level.mDataArray, loaded.getStringData());
		assertEquals("t", loaded.getTilesetName());
		assertArrayEquals(level.mLayerSpeedsArrayX, copy.mLayerSpeedsArrayX, 0);
		assertArrayEquals(level.mLayerSpeedsArrayY, copy.mLayerSpeedsArrayY, 0);
		assertArrayEquals(level.mLayerDepthsArray, copy.mLayerDepthsArray, 0);
		assertEquals(4, copy.mAmountOfLayers);
		// 72 was never passed to setSettings; it comes from the saved file.
		assertEquals(72, loaded.getGridTileSize());
		// One string compares every size at once, so a failure shows all six numbers together.
		assertEquals("3x2 20x10 20x10", loaded.getCollisionSizeX() + "x" + loaded.getCollisionSizeY() + " " + loaded.getGridSizeX() + "x"
				+ loaded.getGridSizeY() + " " + copy.mTileData.length + "x" + copy.mTileData[0].length);

		Tile tileCopy = loaded.getTile(3, 4);
		Rect rect = tileCopy.mDrawingTilesArray[0].getRectangle();
		assertEquals("72,0,72,72", rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
		assertArrayEquals(tile.mCollisionArray, tileCopy.mCollisionArray);
		assertEquals("enemy", tileCopy.mInstanceData.mName);
		assertArrayEquals(new String[] { "hp=\"3\" &amp;", null, "", "" }, tileCopy.mInstanceData.mListData.toArray(String.class));
		assertEquals(2, tileCopy.mInstanceData.mListNodePositions.size);
		Point node = tileCopy.mInstanceData.mListNodePositions.get(1);
		assertEquals("-30,40", node.x + "," + node.y);
		assertEquals("water", loaded.getTile(19, 9).mDrawingTilesArray[1].getAnimationLocation());
		Prop propCopy = loaded.getTile(1, 2).mListProps.get(0);
		assertEquals("tree", propCopy.mName);
		assertArrayEquals(new float[] { 100.5f, 200, 0.3f, 45 },
				new float[] { propCopy.mPositionX, propCopy.mPositionY, propCopy.mDepth, propCopy.mRotation }, 0);
		assertBlank(loaded.getTile(0, 0));
	}

	/**
	 * The patch covers the 2x2 area starting at column 2, row 3, which means columns 2 and 3 and
	 * rows 3 and 4. The loop also edits column 4, so after the undo, 2,3 regains its collision 5,
	 * 3,4 is empty again, and 4,4 keeps its water.
	 */
	@Test
	public void undoRestoresThePatchedTilesOnly()
	{
		_mManager.getTile(2, 3).mCollisionArray[0] = 5;
		_mManager.createPatch("Batch", 2, 3, 2, 2);
		for (int i = 2; i < 5; i++)
		{
			for (int j = 3; j < 5; j++)
			{
				_mManager.getTile(i, j).clear();
				_mManager.getTile(i, j).mDrawingTilesArray[1].loadAnimation("water");
			}
		}
		assertEquals("Batch", _mManager.getCurrentUndoStatus());
		_mManager.previous();
		assertEquals("", _mManager.getCurrentUndoStatus());
		assertEquals(5, _mManager.getTile(2, 3).mCollisionArray[0]);
		assertTrue(_mManager.getTile(3, 4).mDrawingTilesArray[1].isEmpty());
		assertEquals("water", _mManager.getTile(4, 4).mDrawingTilesArray[1].getAnimationLocation());
	}

	@Test
	public void rowsAndColumnsMoveTilesAndNodes()
	{
		// Three layers, a 4x3 grid and 2x2 collision cells; the node sits at pixel 100,100.
		_mManager.setSettings(3, 4, 3, 2, 2);
		_mManager.getTile(1, 0).mCollisionArray[0] = 2;
		Tile tile = _mManager.getTile(1, 1);
		tile.mCollisionArray[0] = 1;
		tile.mInstanceData = new ThingInstanceData();
		tile.mInstanceData.mListNodePositions.add(new Point(100, 100));

		// Rows from 1 onward move down by one, and a node's y grows by one tile of 72 px, so 100
		// becomes 172.
		_mManager.insertRow(1);
		assertEquals(4, _mManager.getGridSizeY());
		assertEquals(4, _mManager.getTileData()[0].length);
		assertEquals(2, _mManager.getTile(1, 0).mCollisionArray[0]);
		assertBlank(_mManager.getTile(1, 1));
		assertEquals(1, _mManager.getTile(1, 2).mCollisionArray[0]);
		assertEquals(172, _mManager.getTile(1, 2).mInstanceData.mListNodePositions.get(0).y);

		// Removing the blank row shifts the rest back up, returning the node to y 100.
		_mManager.removeRow(1);
		assertEquals(3, _mManager.getGridSizeY());
		assertEquals(3, _mManager.getTileData()[0].length);
		assertEquals(100, _mManager.getTile(1, 1).mInstanceData.mListNodePositions.get(0).y);

		// The same works for columns: the tile at 1,0 moves to 2,0 and the node's x goes from 100
		// to 172.
		_mManager.insertColumn(1);
		assertEquals(5, _mManager.getGridSizeX());
		assertEquals(5, _mManager.getTileData().length);
		assertBlank(_mManager.getTile(1, 0));
		assertEquals(2, _mManager.getTile(2, 0).mCollisionArray[0]);
		assertEquals(172, _mManager.getTile(2, 1).mInstanceData.mListNodePositions.get(0).x);

		_mManager.removeColumn(1);
		assertEquals(4, _mManager.getGridSizeX());
		assertEquals(4, _mManager.getTileData().length);
		assertEquals(1, _mManager.getTile(1, 1).mCollisionArray[0]);
		assertEquals(100, _mManager.getTile(1, 1).mInstanceData.mListNodePositions.get(0).x);
	}

	@Test
	public void settingsResizeKeepWhatFits()
	{
		Tile tile = _mManager.getTile(5, 5);
		Rect rect = new Rect(0, 72, 72, 72);
		tile.mDrawingTilesArray[0].loadRectangle(rect, "t");
		tile.mDrawingTilesArray[2].loadAnimation("water");
		// From the results, these four bytes are read as two cells wide, in the order 1 and 2 in
		// the first row and 3 and 4 in the second.
		tile.mCollisionArray = new byte[] { 1, 2, 3, 4 };

		// Shrinking to 1x3 keeps each cell at its own position: the left cells 1 and 3 remain, and
		// the new third row is 0. Dropping to two layers loses layer 2's animation.
		_mManager.setSettings(2, 10, 8, 1, 3);
		LevelData level = _mManager.getLevelData();
		assertEquals("10x8 10x8", level.mGridSizeX + "x" + level.mGridSizeY + " " + level.mTileData.length + "x" + level.mTileData[0].length);
		assertEquals(2, level.mLayerSpeedsArrayX.length);
		tile = _mManager.getTile(5, 5);
		assertEquals(2, tile.mDrawingTilesArray.length);
		assertEquals(rect, tile.mDrawingTilesArray[0].getRectangle());
		assertArrayEquals(new byte[] { 1, 3, 0 }, tile.mCollisionArray);

		// Widening to 2x3 puts the kept 1 and 3 back in the left column and fills the rest with 0.
		// Layers 2 and 3 return empty, so the dropped animation does not come back.
		_mManager.setSettings(4, 12, 9, 2, 3);
		assertEquals("12x9 12x9", level.mGridSizeX + "x" + level.mGridSizeY + " " + level.mTileData.length + "x" + level.mTileData[0].length);
		assertEquals(4, level.mLayerSpeedsArrayX.length);
		tile = _mManager.getTile(5, 5);
		assertEquals(rect, tile.mDrawingTilesArray[0].getRectangle());
		assertTrue(tile.mDrawingTilesArray[2].isEmpty() && tile.mDrawingTilesArray[3].isEmpty());
		assertArrayEquals(new byte[] { 1, 0, 3, 0, 0, 0 }, tile.mCollisionArray);
		// Cells added at the new far corner get the full layer count and six collision bytes.
		assertEquals(4, _mManager.getTile(11, 8).mDrawingTilesArray.length);
		assertEquals(6, _mManager.getTile(11, 8).mCollisionArray.length);
	}

	@Test
	public void newLevelHasDefaultsAndNoTileset()
	{
		// Every piece of state here (tileset, settings, pending undo and the loaded flag) is
		// expected to be reset by createNewLevel.
		_mManager.getLevelData().mTilesetName = "t";
		_mManager.setSettings(2, 5, 5, 1, 1);
		_mManager.createPatch("Batch", 0, 0, 1, 1);
		_mManager.mLevelHasLoaded = false;

		_mManager.createNewLevel();
		assertTrue(_mManager.mLevelHasLoaded);
		assertNull(_mManager.getTilesetName());
		assertEquals("DEFAULT DEFAULT", _mManager.getFileName() + " " + _mManager.getLevelName());
		assertEquals("100x50 72", _mManager.getGridSizeX() + "x" + _mManager.getGridSizeY() + " " + _mManager.getGridTileSize());
		assertFalse(_mManager.getTileData().length != 100 || _mManager.getTileData()[0].length != 50);
		assertEquals("", _mManager.getCurrentUndoStatus());
	}
}
