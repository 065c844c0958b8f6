package com.me.shared.graphics;

import java.util.Comparator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.interfaces.Draws;

/**
 * Collects a frame's draws and draws them by depth, lowest first, so a higher depth ends on top.
 * Draws of equal depth keep the order they were added in.
 */
public class DrawList
{
	private Array<Draws> _mDraws = new Array<Draws>();

	private static final Comparator<Draws> DEPTH_ORDER = new Comparator<Draws>()
	{
		@Override
		public int compare(Draws a, Draws b)
		{
			return Float.compare(a.getDepth(), b.getDepth());
		}
	};

	public void addDraw(Draws draws)
	{
		_mDraws.add(draws);
	}

	/**
	 * Draws everything added since the last call, then empties the list for the next frame.
	 */
	public void draw(float delta, SpriteBatch spriteBatch)
	{
		_mDraws.sort(DEPTH_ORDER);
		for (int i = 0; i < _mDraws.size; i++)
		{
			_mDraws.get(i).draw(delta, spriteBatch);
		}
		_mDraws.clear();
	}
}
