package com.me.shared.leveldata;

import com.badlogic.gdx.utils.Array;

/**
 * One grid cell: a drawing per layer, its collision cells (mCollisionSizeX * mCollisionSizeY,
 * row by row), at most one thing and any number of props.
 */
public class Tile
{
	public DrawingTile[] mDrawingTilesArray;
	public byte[] mCollisionArray;
	public ThingInstanceData mInstanceData;
	public Array<Prop> mListProps = new Array<Prop>();

	/**
	 * A blank tile sized to the level's layers and collision.
	 */
	public Tile(LevelData levelData)
	{
		mDrawingTilesArray = new DrawingTile[levelData.mAmountOfLayers];
		for (int i = 0; i < mDrawingTilesArray.length; i++)
		{
			mDrawingTilesArray[i] = new DrawingTile();
		}
		mCollisionArray = new byte[levelData.mCollisionSizeX * levelData.mCollisionSizeY];
	}

	/**
	 * A deep copy, which shares nothing that either tile may change.
	 */
	public Tile(Tile other)
	{
		mDrawingTilesArray = new DrawingTile[other.mDrawingTilesArray.length];
		for (int i = 0; i < mDrawingTilesArray.length; i++)
		{
			mDrawingTilesArray[i] = new DrawingTile(other.mDrawingTilesArray[i]);
		}
		mCollisionArray = other.mCollisionArray.clone();
		if (other.mInstanceData != null)
		{
			mInstanceData = new ThingInstanceData(other.mInstanceData);
		}
		for (Prop prop : other.mListProps)
		{
			mListProps.add(new Prop(prop));
		}
	}

	public void clear()
	{
		for (DrawingTile drawingTile : mDrawingTilesArray)
		{
			drawingTile.clear();
		}
		java.util.Arrays.fill(mCollisionArray, (byte) 0);
		mInstanceData = null;
		mListProps.clear();
	}
}
