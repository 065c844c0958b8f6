package com.me.shared.leveldata;

import com.me.shared.utils.Rect;

/**
 * What one layer of a tile shows: a rectangle of the level's tileset, or an anim tile, or nothing.
 * It keeps the very Rect and String it was given, and copies share them, as neither is changed
 * after it is made.
 */
public class DrawingTile
{
	private Rect _mRectangle;
	private String _mAnimationLocation;

	public DrawingTile()
	{
	}

	public DrawingTile(DrawingTile other)
	{
		_mRectangle = other._mRectangle;
		_mAnimationLocation = other._mAnimationLocation;
	}

	/**
	 * The rectangle is drawn from the level's tileset, whichever tileset it was picked from.
	 */
	public void loadRectangle(Rect rectangle, String tileset)
	{
		clear();
		_mRectangle = rectangle;
	}

	public void loadAnimation(String animationLocation)
	{
		clear();
		_mAnimationLocation = animationLocation;
	}

	public Rect getRectangle()
	{
		return _mRectangle;
	}

	public String getAnimationLocation()
	{
		return _mAnimationLocation;
	}

	public boolean isEmpty()
	{
		return _mRectangle == null && _mAnimationLocation == null;
	}

	public void clear()
	{
		_mRectangle = null;
		_mAnimationLocation = null;
	}
}
