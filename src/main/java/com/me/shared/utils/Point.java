package com.me.shared.utils;

/**
 * A pair of ints: a pixel position or a grid cell, depending on the caller.
 */
public class Point
{
	public int x, y;

	public Point()
	{
	}

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
