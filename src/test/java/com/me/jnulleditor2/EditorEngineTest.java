package com.me.jnulleditor2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.jnulleditor2.EditorParts.AbstractTouchPanel;
import com.me.jnulleditor2.EditorParts.EditorPartProp;
import com.me.jnulleditor2.EditorParts.EditorPartTile;
import com.me.jnulleditor2.EditorParts.TouchPanelTile;
import com.me.shared.Headless;
import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.ThingInstanceData;
import com.me.shared.leveldata.Tile;
import com.me.shared.utils.IniFile;
import com.me.shared.utils.Rect;

/**
 * Drives the real engine frame by frame with the editor's own key bindings. The camera stays at
 * its start, so screen pixels are world pixels and a tile is 72 px with 2x2 collision cells.
 */
public class EditorEngineTest
{
	private static boolean sBound;

	private InputHandler _mInput = InputHandler.getInstance();
	private EditorEngine _mEngine;
	private LevelDataManager _mLevel;

	@Before
	public void setUp() throws Exception
	{
		Headless.init();
		EditorGlobals.EDITOR_COLLISION_DATA = new EditorCollisionBit[] { new EditorCollisionBit((byte) 1, "Solid", 1, 0, 0, 1),
				new EditorCollisionBit((byte) 2, "Platform", 0, 1, 0, 1) };
		EditorGlobals.EDITOR_COLLISION_COLOR_MAP = new ObjectMap<>();
		EditorGlobals.LOADLEVEL = "";
		if (!sBound)
		{
			Method bindInput = EditorWindow.class.getDeclaredMethod("bindInput", InputHandler.class);
			bindInput.setAccessible(true);
			bindInput.invoke(new EditorWindow(), _mInput);
			sBound = true;
		}
		start();
	}

	private void start()
	{
		_mEngine = new EditorEngine(null);
		_mEngine.resize(800, 600);
		_mLevel = _mEngine.getLevelDataManager();
		frame();
	}

	@After
	public void releaseAll()
	{
		for (int key : new int[] { Keys.SHIFT_LEFT, Keys.CONTROL_LEFT, Keys.TAB, Keys.C, Keys.V, Keys.R })
		{
			_mInput.keyUp(key);
		}
		_mInput.touchUp(0, 0, 0, Buttons.LEFT);
		_mInput.touchUp(0, 0, 0, Buttons.RIGHT);
		_mInput.update();
	}

	private void frame()
	{
		_mEngine.update();
	}

	private void tapKey(int key)
	{
		_mInput.keyDown(key);
		frame();
		_mInput.keyUp(key);
		frame();
	}

	private void click(int x, int y, int button)
	{
		_mInput.touchDown(x, y, 0, button);
		frame();
		_mInput.touchUp(x, y, 0, button);
		frame();
	}

	/**
	 * Holds Shift from one screen point to the other and keeps holding it.
	 */
	private void select(int x1, int y1, int x2, int y2)
	{
		_mInput.mouseMoved(x1, y1);
		_mInput.keyDown(Keys.SHIFT_LEFT);
		frame();
		_mInput.mouseMoved(x2, y2);
		frame();
	}

	@Test
	public void collisionPaintEraseAndSelectionFill()
	{
		tapKey(Keys.NUM_2);
		// Tile (3,2), collision column 1, row 0.
		click(3 * 72 + 40, 2 * 72 + 10, Buttons.LEFT);
		assertArrayEquals(new byte[] { 0, 2, 0, 0 }, _mLevel.getTile(3, 2).mCollisionArray);
		click(3 * 72 + 40, 2 * 72 + 10, Buttons.RIGHT);
		assertArrayEquals(new byte[4], _mLevel.getTile(3, 2).mCollisionArray);

		// From (30,30) to (100,60): all of tile (0,0), the left cells of tile (1,0).
		select(30, 30, 100, 60);
		click(100, 60, Buttons.LEFT);
		assertArrayEquals(new byte[] { 2, 2, 2, 2 }, _mLevel.getTile(0, 0).mCollisionArray);
		assertArrayEquals(new byte[] { 2, 0, 2, 0 }, _mLevel.getTile(1, 0).mCollisionArray);
		assertArrayEquals(new byte[4], _mLevel.getTile(0, 1).mCollisionArray);
		assertArrayEquals(new byte[4], _mLevel.getTile(2, 0).mCollisionArray);

		_mLevel.previous();
		assertArrayEquals(new byte[4], _mLevel.getTile(0, 0).mCollisionArray);
		assertArrayEquals(new byte[4], _mLevel.getTile(1, 0).mCollisionArray);
	}

	@Test
	public void copiedSelectionPastesAsCopiesAtTheMouse()
	{
		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 2; j++)
			{
				_mLevel.getTile(1 + i, 1 + j).mCollisionArray[0] = (byte) (1 + i + 2 * j);
			}
		}
		select(80, 80, 150, 150);
		tapKey(Keys.C);
		_mInput.keyUp(Keys.SHIFT_LEFT);
		// The copy holds the tiles as they were.
		_mLevel.getTile(1, 1).mCollisionArray[0] = 50;
		_mInput.mouseMoved(5 * 72 + 10, 3 * 72 + 10);
		_mInput.keyDown(Keys.CONTROL_LEFT);
		tapKey(Keys.V);
		_mInput.mouseMoved(5 * 72 + 10, 6 * 72 + 10);
		tapKey(Keys.V);

		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 2; j++)
			{
				Tile pasted = _mLevel.getTile(5 + i, 3 + j);
				assertEquals(1 + i + 2 * j, pasted.mCollisionArray[0]);
				assertNotSame(pasted.mCollisionArray, _mLevel.getTile(5 + i, 6 + j).mCollisionArray);
			}
		}
		assertEquals(0, _mLevel.getTile(7, 3).mCollisionArray[0]);
		assertEquals("Paste Tiles", _mLevel.getCurrentUndoStatus());
	}

	/**
	 * Shift+C without a drag, on a grid line, copies the cell right of and below the mouse.
	 */
	@Test
	public void copyWithoutDragOnAGridLinePastesOneCell()
	{
		_mLevel.getTile(6, 2).mCollisionArray[0] = 4;
		select(6 * 72, 2 * 72 + 10, 6 * 72, 2 * 72 + 10);
		tapKey(Keys.C);
		_mInput.keyUp(Keys.SHIFT_LEFT);
		_mInput.mouseMoved(2 * 72 + 10, 5 * 72 + 10);
		_mInput.keyDown(Keys.CONTROL_LEFT);
		tapKey(Keys.V);

		assertEquals(4, _mLevel.getTile(2, 5).mCollisionArray[0]);
		assertEquals(0, _mLevel.getTile(3, 5).mCollisionArray[0]);
		assertEquals(0, _mLevel.getTile(2, 6).mCollisionArray[0]);
	}

	@Test
	public void ctrlRInsertsARowAndTabCRemovesAColumnAtTheMouse()
	{
		_mLevel.getTile(0, 4).mCollisionArray[0] = 7;
		_mLevel.getTile(4, 0).mCollisionArray[0] = 9;
		_mInput.mouseMoved(3 * 72 + 5, 4 * 72 + 5);
		_mInput.keyDown(Keys.CONTROL_LEFT);
		tapKey(Keys.R);
		_mInput.keyUp(Keys.CONTROL_LEFT);
		assertEquals(51, _mLevel.getGridSizeY());
		assertEquals(0, _mLevel.getTile(0, 4).mCollisionArray[0]);
		assertEquals(7, _mLevel.getTile(0, 5).mCollisionArray[0]);

		_mInput.keyDown(Keys.TAB);
		tapKey(Keys.C);
		assertEquals(99, _mLevel.getGridSizeX());
		assertEquals(9, _mLevel.getTile(3, 0).mCollisionArray[0]);
	}

	@Test
	public void deleteClearsTheTileUnderTheMouse()
	{
		Tile tile = _mLevel.getTile(2, 1);
		tile.mCollisionArray[3] = 1;
		tile.mDrawingTilesArray[2].loadAnimation("water");
		tile.mInstanceData = new ThingInstanceData();
		_mLevel.getTile(3, 1).mCollisionArray[0] = 1;
		_mInput.mouseMoved(2 * 72 + 5, 72 + 5);
		tapKey(Keys.FORWARD_DEL);

		tile = _mLevel.getTile(2, 1);
		assertArrayEquals(new byte[4], tile.mCollisionArray);
		assertTrue(tile.mDrawingTilesArray[2].isEmpty());
		assertNull(tile.mInstanceData);
		assertEquals(1, _mLevel.getTile(3, 1).mCollisionArray[0]);
	}

	/**
	 * Key 1 held with the wheel moves the prop depth by 0.05 a notch, down and back up, within 0..1.
	 */
	@Test
	public void propDepthFollowsTheWheelBothWays() throws Exception
	{
		EditorPartProp part = new EditorPartProp(_mEngine, _mEngine.getCamera());
		Field depth = field(EditorPartProp.class, "_mDepth");
		_mInput.keyDown(Keys.NUM_1);
		frame();
		part.mouseWheelChanged(false);
		part.mouseWheelChanged(false);
		assertEquals(0.9f, depth.getFloat(part), 0.001f);
		part.mouseWheelChanged(true);
		assertEquals(0.95f, depth.getFloat(part), 0.001f);
		part.mouseWheelChanged(true);
		part.mouseWheelChanged(true);
		assertEquals(1f, depth.getFloat(part), 0.001f);
		_mInput.keyUp(Keys.NUM_1);
	}

	private static Field field(Class<?> type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/**
	 * The form can't open without a display, so the parts get an unbuilt one holding only the
	 * combo box they read, with the given item chosen.
	 */
	private static void formWithCombo(String combo, String item) throws Exception
	{
		Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
		Object unsafe = field(unsafeClass, "theUnsafe").get(null);
		Object form = unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, EditorForm.class);
		field(EditorForm.class, combo).set(form, new JComboBox<String>(new String[] { item }));
		field(EditorForm.class, "_mWindow").set(null, form);
	}

	/**
	 * A press in the tile panel (at the top-left, 288x144 image under a 25 px bar) picks a tile,
	 * which then paints layer 0, and after key 2 layer 1. A new level has no tileset, so a click
	 * then paints nothing.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void tileModePicksFromThePanelAndPaintsEachLayer() throws Exception
	{
		Object part = ((ObjectMap<Byte, ?>) field(EditorEngine.class, "_mPartMap").get(_mEngine)).get(EditorEngine.TILE);
		Object panel = field(EditorPartTile.class, "_mTexturePanel").get(part);
		// As the panel holds it after loading the image, which needs a display.
		field(TouchPanelTile.class, "_mTileset").set(panel, "editor/tilesets/grassland");
		field(AbstractTouchPanel.class, "_mWidth").set(panel, 288);
		field(AbstractTouchPanel.class, "_mHeight").set(panel, 169);
		_mLevel.getLevelData().mTilesetName = "grassland";
		_mEngine.setMode(EditorEngine.TILE);

		click(72 + 10, 25 + 72 + 10, Buttons.LEFT);
		assertTrue(_mLevel.getTile(1, 1).mDrawingTilesArray[0].isEmpty());
		click(5 * 72 + 10, 4 * 72 + 10, Buttons.LEFT);
		tapKey(Keys.NUM_2);
		click(6 * 72 + 10, 4 * 72 + 10, Buttons.LEFT);

		Rect layer0 = _mLevel.getTile(5, 4).mDrawingTilesArray[0].getRectangle();
		Rect layer1 = _mLevel.getTile(6, 4).mDrawingTilesArray[1].getRectangle();
		assertArrayEquals(new int[] { 72, 72, 72, 72 }, new int[] { layer0.x, layer0.y, layer0.width, layer0.height });
		assertEquals(layer0, layer1);
		assertTrue(_mLevel.getTile(6, 4).mDrawingTilesArray[0].isEmpty());

		_mLevel.createNewLevel();
		click(5 * 72 + 10, 4 * 72 + 10, Buttons.LEFT);
		assertTrue(_mLevel.getTile(5, 4).mDrawingTilesArray[1].isEmpty());
	}

	/**
	 * A press places the chosen thing and selects it; text typed over the panel's first row goes
	 * into its first data row; after N a click adds a node at the centre of the clicked cell.
	 */
	@Test
	public void thingModePlacesTypesAndAddsANode() throws Exception
	{
		formWithCombo("cmbEntity", "slime");
		_mEngine.setMode(EditorEngine.THING);
		click(5 * 72 + 10, 5 * 72 + 10, Buttons.LEFT);
		ThingInstanceData thing = _mLevel.getTile(5, 5).mInstanceData;
		assertEquals("slime", thing.mName);

		_mInput.mouseMoved(20, 60);
		_mInput.keyTyped('4');
		_mInput.keyTyped('2');
		frame();
		assertEquals("42", thing.mListData.get(0));

		_mInput.mouseMoved(7 * 72 + 10, 2 * 72 + 50);
		tapKey(Keys.N);
		click(7 * 72 + 10, 2 * 72 + 50, Buttons.LEFT);
		assertEquals(1, thing.mListNodePositions.size);
		assertEquals(7 * 72 + 36, thing.mListNodePositions.get(0).x);
		assertEquals(2 * 72 + 36, thing.mListNodePositions.get(0).y);
		assertNull(_mLevel.getTile(7, 2).mInstanceData);
	}

	/**
	 * Holds the left button at one point past a second, then moves to another and lets go.
	 */
	private void drag(int x1, int y1, int x2, int y2) throws Exception
	{
		_mInput.touchDown(x1, y1, 0, Buttons.LEFT);
		frame();
		Thread.sleep(1100);
		frame();
		_mInput.mouseMoved(x2, y2);
		frame();
		_mInput.touchUp(x2, y2, 0, Buttons.LEFT);
		frame();
	}

	/**
	 * A long press places and selects a thing and drags it to the empty cell under the mouse.
	 * Once it is deleted, a drag from outside the grid, where nothing is selected, moves nothing.
	 */
	@Test
	public void thingModeDragsOnlyTheSelectedThing() throws Exception
	{
		formWithCombo("cmbEntity", "slime");
		_mLevel.setSettings(3, 8, 6, 2, 2);
		_mEngine.setMode(EditorEngine.THING);
		drag(4 * 72 + 10, 72 + 10, 6 * 72 + 10, 72 + 10);
		assertNull(_mLevel.getTile(4, 1).mInstanceData);
		assertEquals("slime", _mLevel.getTile(6, 1).mInstanceData.mName);

		click(6 * 72 + 10, 72 + 10, Buttons.RIGHT);
		drag(9 * 72, 72 + 10, 5 * 72 + 10, 72 + 10);
		assertNull(_mLevel.getTile(5, 1).mInstanceData);
		assertNull(_mLevel.getTile(6, 1).mInstanceData);
	}

	/**
	 * A click paints the anim tile chosen in the form on the current layer, here 2 after key 3.
	 */
	@Test
	public void animTileModePaintsTheChosenTileOnTheCurrentLayer() throws Exception
	{
		formWithCombo("cmbAnimatedTiles", "water");
		_mEngine.setMode(EditorEngine.ANIM_TILE);
		tapKey(Keys.NUM_3);
		click(3 * 72 + 10, 3 * 72 + 10, Buttons.LEFT);
		assertEquals("water", _mLevel.getTile(3, 3).mDrawingTilesArray[2].getAnimationLocation());
		assertTrue(_mLevel.getTile(3, 3).mDrawingTilesArray[0].isEmpty());
	}

	/**
	 * "Load This Map At Startup!" stores the file name as LOADLEVEL; the next start reads it back
	 * and the engine loads that level.
	 */
	@Test
	public void levelSavedAsStartupLevelLoadsOnNextStart() throws Exception
	{
		File ini = new File("data/misc/engine_test.ini");
		ini.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(ini))
		{
			writer.write("[GENERAL]\nLOADLEVEL=\nRUNMODE=1\n");
		}
		IniFile config = new IniFile(ini);
		assertEquals("", config.getValue("GENERAL", "LOADLEVEL"));
		_mLevel.getLevelData().mFileName = "engine_start";
		_mLevel.getLevelData().mLevelName = "Start Level";
		_mLevel.save();
		config.setValue("GENERAL", "LOADLEVEL", _mLevel.getFileName());
		config.save();

		IniFile reread = new IniFile(ini);
		assertEquals("1", reread.getValue("GENERAL", "RUNMODE"));
		EditorGlobals.LOADLEVEL = reread.getValue("GENERAL", "LOADLEVEL");
		start();
		ini.delete();
		new File("data/lvl/engine_start.nld").delete();
		assertEquals("Start Level", _mLevel.getLevelName());
		assertEquals("engine_start", _mLevel.getFileName());
	}
}
