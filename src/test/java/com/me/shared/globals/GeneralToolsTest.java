package com.me.shared.globals;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.math.Quaternion;
import com.me.shared.leveldata.LevelData;
import com.me.shared.utils.Rect;

public class GeneralToolsTest
{
	private static void assertBounds(float x, float y, float z, float w, Quaternion bounds)
	{
		assertEquals(new Quaternion(x, y, z, w), bounds);
	}

	/**
	 * Bounds are columns x..y and rows z..w, upper ends exclusive; only the safe form clamps them
	 * to the 100x50 grid. Text that is no number parses as 0.
	 */
	@Test
	public void boundsClampOnlyWithSafetyAndBadNumbersParseAsZero()
	{
		LevelData level = new LevelData();
		Rect pastEnd = new Rect(99 * 72 + 10, 49 * 72 + 10, 200, 200);
		Rect beforeStart = new Rect(-100, -30, 150, 100);
		Quaternion bounds = new Quaternion();

		assertBounds(99, 102, 49, 52, GeneralTools.generateArrayBoundsFromRectangleNoSafety(pastEnd, level, 0));
		GeneralTools.generateArrayBoundsFromRectangle(bounds, pastEnd, level, 0);
		assertBounds(99, 100, 49, 50, bounds);

		assertBounds(-2, 1, -1, 1, GeneralTools.generateArrayBoundsFromRectangleNoSafety(beforeStart, level, 0));
		GeneralTools.generateArrayBoundsFromRectangle(bounds, beforeStart, level, 0);
		assertBounds(0, 1, 0, 1, bounds);

		assertEquals(0f, GeneralTools.tryParseFloat("twelve"), 0f);
		assertEquals(2.5f, GeneralTools.tryParseFloat("2.5"), 0f);
	}
}
