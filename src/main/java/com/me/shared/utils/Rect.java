package com.me.shared.utils;

/**
 * An int rectangle in y-down space: x and y are its top-left corner.
 */
public class Rect
{
	public int x, y, width, height;

	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getLeft()
	{
		return x;
	}

	public int getTop()
	{
		return y;
	}

	public int getRight()
	{
		return x + width;
	}

	/**
	 * The right and bottom edges are exclusive, so two cells that only share an edge do not
	 * intersect.
	 */
	public boolean intersects(Rect other)
	{
		return x < other.x + other.width && other.x < x + width
			&& y < other.y + other.height && other.y < y + height;
	}
}
