package com.me.shared.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.me.shared.leveldata.LevelData;
import com.me.shared.utils.Rect;

/**
 * The view on a level, y down. Its position is the world point at the top-left of the screen, and
 * mGameZoom world units show in one screen pixel, so a larger zoom shows more of the world.
 */
public class GameCamera
{
	public float mGameZoom;
	/**
	 * While set, move and zoom leave the view alone.
	 */
	public boolean mIsCameraLocked;

	private OrthographicCamera _mOrthoCamera;
	private LevelData _mLevelData;

	private float _mPositionX, _mPositionY;
	private float _mLastZoom;
	private int _mWidth, _mHeight;

	/**
	 * Stored views as {x, y, zoom}; slot 0 holds the starting view.
	 */
	private float[][] _mSnapShots = new float[4][];

	public GameCamera(float zoom, LevelData levelData)
	{
		mGameZoom = zoom;
		_mLastZoom = zoom;
		_mLevelData = levelData;
		_mOrthoCamera = new OrthographicCamera();
		setCameraSnapShot(0);
	}

	public void setLevelData(LevelData levelData)
	{
		_mLevelData = levelData;
	}

	public void setPosition(float x, float y)
	{
		_mPositionX = x;
		_mPositionY = y;
	}

	public void resize(int width, int height)
	{
		_mWidth = width;
		_mHeight = height;
	}

	/**
	 * A zoom changed since the last update keeps the centre of the screen where it was. The
	 * projection is set straight from the view, y down, without the camera's native math.
	 */
	public void update()
	{
		_mPositionX += _mWidth * (_mLastZoom - mGameZoom) / 2;
		_mPositionY += _mHeight * (_mLastZoom - mGameZoom) / 2;
		_mLastZoom = mGameZoom;

		_mOrthoCamera.zoom = mGameZoom;
		_mOrthoCamera.viewportWidth = _mWidth;
		_mOrthoCamera.viewportHeight = _mHeight;
		_mOrthoCamera.position.set(toWorldX(_mWidth / 2f), toWorldY(_mHeight / 2f), 0);
		_mOrthoCamera.combined.setToOrtho(_mPositionX, toWorldX(_mWidth), toWorldY(_mHeight), _mPositionY, 0, 1);
	}

	/**
	 * Moves by screen pixels, so panning keeps its speed at any zoom.
	 */
	public void move(float x, float y)
	{
		if (!mIsCameraLocked)
		{
			_mPositionX += x * mGameZoom;
			_mPositionY += y * mGameZoom;
		}
	}

	public void zoom(float amount)
	{
		if (!mIsCameraLocked)
		{
			mGameZoom += amount;
		}
	}

	public void setCameraSnapShot(int slot)
	{
		_mSnapShots[slot] = new float[] { _mPositionX, _mPositionY, mGameZoom };
	}

	/**
	 * A slot never stored leaves the view as it is.
	 */
	public void useCameraSnapShot(int slot)
	{
		if (_mSnapShots[slot] != null)
		{
			_mPositionX = _mSnapShots[slot][0];
			_mPositionY = _mSnapShots[slot][1];
			mGameZoom = _mSnapShots[slot][2];
			_mLastZoom = mGameZoom;
		}
	}

	public float toWorldX(float screenX)
	{
		return _mPositionX + screenX * mGameZoom;
	}

	public float toWorldY(float screenY)
	{
		return _mPositionY + screenY * mGameZoom;
	}

	public Rect adjustRectangleToCamera(Rect screenRect)
	{
		return new Rect(
				(int) Math.floor(toWorldX(screenRect.x)),
				(int) Math.floor(toWorldY(screenRect.y)),
				(int) (screenRect.width * mGameZoom),
				(int) (screenRect.height * mGameZoom));
	}

	/**
	 * The first column in view.
	 */
	public int getCameraX1()
	{
		return getCell(_mPositionX, true, true);
	}

	/**
	 * One past the last column in view.
	 */
	public int getCameraX2()
	{
		return getCell(toWorldX(_mWidth), false, true);
	}

	public int getCameraY1()
	{
		return getCell(_mPositionY, true, false);
	}

	public int getCameraY2()
	{
		return getCell(toWorldY(_mHeight), false, false);
	}

	/**
	 * The cell of a world coordinate, clamped to the level's columns or rows.
	 */
	private int getCell(float position, boolean first, boolean column)
	{
		if (_mLevelData == null || _mLevelData.mTileData.length == 0)
		{
			return 0;
		}
		int cells = column ? _mLevelData.mTileData.length : _mLevelData.mTileData[0].length;
		float cell = position / _mLevelData.mGridTileSize;
		cell = (float) (first ? Math.floor(cell) : Math.ceil(cell));
		return (int) Math.max(0, Math.min(cell, cells));
	}

	public OrthographicCamera getOrthoCamera()
	{
		return _mOrthoCamera;
	}
}
