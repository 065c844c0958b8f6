package com.me.shared.interfaces;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something a DrawList draws. A higher depth is drawn later, on top.
 */
public interface Draws
{
	public void draw(float delta, SpriteBatch spriteBatch);

	public float getDepth();
}
