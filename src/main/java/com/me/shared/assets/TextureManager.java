package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads each texture once, from data/gfx/<name>.png, and hands the same Texture after. Textures
 * are made on first use, so only the render thread may ask for one.
 */
public class TextureManager
{
	private static TextureManager _sInstance;

	private ObjectMap<String, Texture> _mTextures = new ObjectMap<String, Texture>();

	public static TextureManager getInstance()
	{
		if (_sInstance == null)
		{
			_sInstance = new TextureManager();
		}
		return _sInstance;
	}

	public Texture getTexture(String name)
	{
		Texture texture = _mTextures.get(name);
		if (texture == null)
		{
			texture = new Texture(Gdx.files.local("data/gfx/" + name + ".png"));
			_mTextures.put(name, texture);
		}
		return texture;
	}
}
