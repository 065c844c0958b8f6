/*
 * A prop looks its texture up by name whenever it is needed, and both its rectangle and its
 * drawing centre that texture's pixel size on the stored position; the copy constructor duplicates
 * every field.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.TextureManager;
import com.me.shared.interfaces.Draws;
import com.me.shared.utils.Rect;

/**
 * A free image from data/gfx/game/props/<mName>.png, centred on its position and drawn at its
 * depth, turned by mRotation degrees.
 */
public class Prop implements Draws
{
	public String mName;
	public float mDepth;
	public float mRotation;
	public float mPositionX, mPositionY;

	public Prop()
	{
	}

	public Prop(Prop other)
	{
		mName = other.mName;
		mDepth = other.mDepth;
		mRotation = other.mRotation;
		mPositionX = other.mPositionX;
		mPositionY = other.mPositionY;
	}

	private Texture getTexture()
	{
		// Fetched on every call, so a changed mName takes effect on the next draw or rectangle.
		return TextureManager.getInstance().getTexture("game/props/" + mName);
	}

	/**
	 * The texture's size around the centre, unturned.
	 */
	public Rect getRectangle()
	{
		Texture texture = getTexture();
		// The int cast truncates, so a 45 px wide texture at x = 100 gives a left edge of 77.5,
		// stored as 77.
		return new Rect((int) (mPositionX - texture.getWidth() / 2f), (int) (mPositionY - texture.getHeight() / 2f),
				texture.getWidth(), texture.getHeight());
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch)
	{
		Texture texture = getTexture();
		int width = texture.getWidth();
		int height = texture.getHeight();
		// The origin at half the size makes mRotation turn the prop about its centre; the whole
		// texture is the source, at scale 1, flipped vertically by the final true.
		spriteBatch.draw(texture, mPositionX - width / 2f, mPositionY - height / 2f, width / 2f, height / 2f,
				width, height, 1, 1, mRotation, 0, 0, width, height, false, true);
	}

	@Override
	public float getDepth()
	{
		return mDepth;
	}
}
