package com.me.shared.leveldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

public class TileTest
{
	/**
	 * A copy shares nothing that either tile may change, but keeps the very Rect of each drawing:
	 * the tile painter tells a painted tile by that reference.
	 */
	@Test
	public void copyIsDeepButDrawingsShareTheirRect()
	{
		Tile tile = new Tile(new LevelData());
		Rect rect = new Rect(72, 0, 72, 72);
		tile.mDrawingTilesArray[0].loadRectangle(rect, "t");
		tile.mInstanceData = new ThingInstanceData();
		tile.mInstanceData.mListNodePositions.add(new Point(1, 2));
		Prop prop = new Prop();
		prop.mPositionX = 5;
		tile.mListProps.add(prop);

		Tile copy = new Tile(tile);
		assertSame(rect, copy.mDrawingTilesArray[0].getRectangle());
		copy.mCollisionArray[0] = 3;
		copy.mInstanceData.mListData.set(0, "changed");
		copy.mInstanceData.mListNodePositions.get(0).x = 9;
		copy.mListProps.get(0).mPositionX = 7;
		copy.mDrawingTilesArray[0].clear();

		assertEquals(0, tile.mCollisionArray[0]);
		assertEquals("", tile.mInstanceData.mListData.get(0));
		assertEquals(1, tile.mInstanceData.mListNodePositions.get(0).x);
		assertEquals(5, tile.mListProps.get(0).mPositionX, 0);
		assertSame(rect, tile.mDrawingTilesArray[0].getRectangle());
	}
}
