package com.me.shared.globals;

import com.badlogic.gdx.math.Quaternion;
import com.me.shared.leveldata.LevelData;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

/**
 * Parsing, rounding and bounds helpers. The arrays are indexed [column][row].
 */
public class GeneralTools
{
	private GeneralTools()
	{
	}

	/**
	 * Text that is no number gives 0.
	 */
	public static float tryParseFloat(String text)
	{
		try
		{
			return Float.parseFloat(text);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static float roundToTenths(float value)
	{
		return Math.round(value * 10f) / 10f;
	}

	public static float roundToHundredths(float value)
	{
		return Math.round(value * 100f) / 100f;
	}

	public static <T> boolean arrayIsSafe(int x, int y, T[][] array)
	{
		return arrayIsSafeX(x, array) && y >= 0 && y < array[x].length;
	}

	public static <T> boolean arrayIsSafeX(int x, T[][] array)
	{
		return x >= 0 && x < array.length;
	}

	public static <T> boolean arrayIsSafeY(int y, T[][] array)
	{
		return array.length > 0 && y >= 0 && y < array[0].length;
	}

	/**
	 * Clamps x to a column index of the array.
	 */
	public static <T> int arraySafeX(int x, T[][] array)
	{
		return Math.max(0, Math.min(x, array.length - 1));
	}

	/**
	 * Clamps y to a row index of the array.
	 */
	public static <T> int arraySafeY(int y, T[][] array)
	{
		return Math.max(0, Math.min(y, array[0].length - 1));
	}

	public static <T> Point arraySafePoint(Point point, T[][] array)
	{
		return new Point(arraySafeX(point.x, array), arraySafeY(point.y, array));
	}

	/**
	 * True when both corners, and so everything between them, lie in the array.
	 */
	public static <T> boolean arrayIsSafeQuad(int x1, int y1, int x2, int y2, T[][] array)
	{
		return arrayIsSafe(x1, y1, array) && arrayIsSafe(x2, y2, array);
	}

	/**
	 * Writes the cells a world rectangle touches into bounds, clamped to the level's grid: columns
	 * x..y and rows z..w, the upper ends exclusive. padding widens the range by that many cells on
	 * each side.
	 */
	public static void generateArrayBoundsFromRectangle(Quaternion bounds, Rect rect, LevelData levelData, int padding)
	{
		Quaternion unclamped = generateArrayBoundsFromRectangleNoSafety(rect, levelData, padding);
		int columns = levelData.mTileData.length;
		int rows = columns > 0 ? levelData.mTileData[0].length : 0;
		bounds.set(
				clamp(unclamped.x, columns),
				clamp(unclamped.y, columns),
				clamp(unclamped.z, rows),
				clamp(unclamped.w, rows));
	}

	/**
	 * As generateArrayBoundsFromRectangle, but not clamped, so the range may run past the grid.
	 * The range always holds at least the cell the rectangle's corner lies in, even with no width
	 * or height on a grid line.
	 */
	public static Quaternion generateArrayBoundsFromRectangleNoSafety(Rect rect, LevelData levelData, int padding)
	{
		float tileSize = levelData.mGridTileSize;
		float left = (float) Math.floor(rect.getLeft() / tileSize);
		float top = (float) Math.floor(rect.getTop() / tileSize);
		return new Quaternion(
				left - padding,
				Math.max(left + 1, (float) Math.ceil(rect.getRight() / tileSize)) + padding,
				top - padding,
				Math.max(top + 1, (float) Math.ceil((rect.getTop() + rect.height) / tileSize)) + padding);
	}

	private static float clamp(float value, int max)
	{
		return Math.max(0, Math.min(value, max));
	}
}
