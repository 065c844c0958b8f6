package com.me.shared.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Draws plain rectangles with a SpriteBatch, through a one-pixel white texture made on the first
 * call (so on the render thread).
 */
public class DrawTool
{
	private static Texture _sPixel;

	private DrawTool()
	{
	}

	/**
	 * filled false draws a one-unit outline inside the rectangle.
	 */
	public static void drawRectangle(SpriteBatch spriteBatch, float x, float y, float width, float height, Color color, boolean filled)
	{
		if (_sPixel == null)
		{
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			_sPixel = new Texture(pixmap);
			pixmap.dispose();
		}

		Color oldColor = new Color(spriteBatch.getColor());
		spriteBatch.setColor(color);
		if (filled)
		{
			spriteBatch.draw(_sPixel, x, y, width, height);
		}
		else
		{
			spriteBatch.draw(_sPixel, x, y, width, 1);
			spriteBatch.draw(_sPixel, x, y + height - 1, width, 1);
			spriteBatch.draw(_sPixel, x, y, 1, height);
			spriteBatch.draw(_sPixel, x + width - 1, y, 1, height);
		}
		spriteBatch.setColor(oldColor);
	}
}
