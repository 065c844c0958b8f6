/*
 * Checks GameCamera with an 800x600 view over a default 100x50 level: screen to world mapping at
 * different zooms, zoom about the screen centre, locking, snapshot slots, and the range of grid
 * cells in view. assertView reads the world point under screen 0,0 along with the zoom.
 */
package com.me.shared.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.me.shared.input.InputHandler;
import com.me.shared.leveldata.LevelData;
import com.me.shared.utils.Rect;

public class GameCameraTest
{
	private GameCamera _mCamera;

	@Before
	public void setUp()
	{
		// Setting the view size in setUp means every test starts from 800x600.
		_mCamera = new GameCamera(1, new LevelData());
		_mCamera.resize(800, 600);
	}

	private void assertView(float x, float y, float zoom)
	{
		assertEquals(x, _mCamera.toWorldX(0), 0.001f);
		assertEquals(y, _mCamera.toWorldY(0), 0.001f);
		assertEquals(zoom, _mCamera.mGameZoom, 0.001f);
	}

	private static void assertRect(int x, int y, int width, int height, Rect rect)
	{
		assertEquals(x + "," + y + "," + width + "," + height, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
	}

	@Test
	public void screenRectAndMouseMapToTheWorldAtAnyZoom()
	{
		_mCamera.setPosition(100, 50);
		InputHandler.getInstance().mouseMoved(10, 20);
		// At zoom 1 the rectangle just shifts by the camera position: 10+100=110 and 20+50=70.
		assertRect(110, 70, 30, 40, _mCamera.adjustRectangleToCamera(new Rect(10, 20, 30, 40)));
		_mCamera.mGameZoom = 2;
		// Zoom 2 scales both the offset and the size: 100+10*2=120, 50+20*2=90, 30*2=60 and
		// 40*2=80. The mouse at 10,20 maps to the same 120,90.
		assertRect(120, 90, 60, 80, _mCamera.adjustRectangleToCamera(new Rect(10, 20, 30, 40)));
		assertEquals(120, InputHandler.getInstance().getCameraAdjustedMousePosX(_mCamera), 0);
		assertEquals(90, InputHandler.getInstance().getCameraAdjustedMousePosY(_mCamera), 0);
	}

	@Test
	public void zoomKeepsTheWorldPointUnderTheScreenCentre()
	{
		_mCamera.setPosition(100, 50);
		_mCamera.update();
		_mCamera.mGameZoom = 2;
		_mCamera.update();
		// Before zooming, screen centre 400,300 shows world 500,350; after update at zoom 2 it
		// still does, so the camera position is moved to keep it there.
		assertEquals(500, _mCamera.toWorldX(400), 0.001f);
		assertEquals(350, _mCamera.toWorldY(300), 0.001f);
		assertEquals(500, _mCamera.getOrthoCamera().position.x, 0.001f);
	}

	@Test
	public void lockedCameraNeitherMovesNorZooms()
	{
		_mCamera.mIsCameraLocked = true;
		_mCamera.move(10, 20);
		// Each call is ignored while the camera is locked; unlocked, move adds 10,20 and zoom(1)
		// takes the zoom from 1 to 2.
		_mCamera.zoom(1);
		assertView(0, 0, 1);
		_mCamera.mIsCameraLocked = false;
		_mCamera.move(10, 20);
		_mCamera.zoom(1);
		assertView(10, 20, 2);
	}

	@Test
	public void snapShotsRestoreTheirViewAndSlotZeroTheStart()
	{
		_mCamera.setPosition(30, 40);
		// Slot 1 stores 30,40 at zoom 1; slot 0 returns the camera to 0,0 at zoom 1 without any
		// setCameraSnapShot(0).
		_mCamera.setCameraSnapShot(1);
		_mCamera.move(100, 100);
		_mCamera.zoom(1);
		_mCamera.update();
		_mCamera.useCameraSnapShot(1);
		_mCamera.update();
		assertView(30, 40, 1);
		_mCamera.useCameraSnapShot(0);
		assertView(0, 0, 1);
	}

	/**
	 * 72 px tiles on a 100x50 grid; 800x600 shows about 11x8 cells.
	 */
	@Test
	public void cellsInViewAreClampedToTheGrid()
	{
		// At x 6800, the first column is 6800/72≈94.4, giving 94, and the end (6800+800)/72≈105.6
		// is clamped to 100. The row end is 600/72≈8.3, rounded up to 9.
		_mCamera.setPosition(100 * 72 - 400, 0);
		assertEquals(94, _mCamera.getCameraX1());
		assertEquals(100, _mCamera.getCameraX2());
		assertEquals(9, _mCamera.getCameraY2());
		// Negative starts clamp to 0. The ends round up: (800-200)/72≈8.3 gives 9, and
		// (600-100)/72≈6.9 gives 7.
		_mCamera.setPosition(-200, -100);
		assertEquals(0, _mCamera.getCameraX1());
		assertEquals(0, _mCamera.getCameraY1());
		assertEquals(9, _mCamera.getCameraX2());
		assertEquals(7, _mCamera.getCameraY2());
	}
}
