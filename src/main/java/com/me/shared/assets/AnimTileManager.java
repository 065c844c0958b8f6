package com.me.shared.assets;

import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.me.shared.leveldata.AnimTile;

/**
 * The anim tiles of data/animtile/*.xml, each playing its strip of frames from
 * data/gfx/game/animtile/<texture>.png.
 */
public class AnimTileManager
{
	private static AnimTileManager _sInstance;

	/**
	 * Replaced whole by forcedDirectoryLoad, which a Swing listener calls while the render thread
	 * reads it.
	 */
	private volatile ObjectMap<String, AnimatedTile> _mAnimatedTiles;

	public static AnimTileManager getInstance()
	{
		if (_sInstance == null)
		{
			_sInstance = new AnimTileManager();
			_sInstance.forcedDirectoryLoad();
		}
		return _sInstance;
	}

	/**
	 * Reads the anim tiles again. Makes no texture, so any thread may call it.
	 */
	public void forcedDirectoryLoad()
	{
		ObjectMap<String, AnimatedTile> animatedTiles = new ObjectMap<String, AnimatedTile>();
		XmlReader reader = new XmlReader();
		for (FileHandle file : Gdx.files.local("data/animtile").list(".xml"))
		{
			try
			{
				AnimTile animTile = new AnimTile();
				animTile.load(reader.parse(file));
				animatedTiles.put(file.nameWithoutExtension(), new AnimatedTile(animTile));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		_mAnimatedTiles = animatedTiles;
	}

	public void update()
	{
		for (AnimatedTile animatedTile : _mAnimatedTiles.values())
		{
			animatedTile.advance(Gdx.graphics.getDeltaTime());
		}
	}

	/**
	 * An unknown name gives a tile that draws nothing.
	 */
	public AnimatedTile getAnimatedTile(String name, int tileSize)
	{
		AnimatedTile animatedTile = _mAnimatedTiles.get(name);
		if (animatedTile == null)
		{
			animatedTile = new AnimatedTile(new AnimTile());
		}
		animatedTile._mTileSize = tileSize;
		return animatedTile;
	}

	public static class AnimatedTile
	{
		private AnimTile _mAnimTile;
		private int _mFrame;
		private float _mTime;
		private int _mTileSize;

		private AnimatedTile(AnimTile animTile)
		{
			_mAnimTile = animTile;
		}

		/**
		 * mFlipSpeed is the seconds each frame shows; 0 keeps the first frame.
		 */
		private void advance(float delta)
		{
			if (_mAnimTile.mFlipSpeed <= 0 || _mAnimTile.mFrames <= 1)
			{
				return;
			}
			_mTime += delta;
			while (_mTime >= _mAnimTile.mFlipSpeed)
			{
				_mTime -= _mAnimTile.mFlipSpeed;
				_mFrame = (_mFrame + 1) % _mAnimTile.mFrames;
			}
		}

		/**
		 * Draws the current frame at tile size with its top-left at x, y, turned by the anim
		 * tile's rotation about its centre.
		 */
		public void draw(SpriteBatch spriteBatch, float x, float y)
		{
			if (_mAnimTile.mTextureName == null)
			{
				return;
			}
			Texture texture = TextureManager.getInstance().getTexture("game/animtile/" + _mAnimTile.mTextureName);
			int frameWidth = texture.getWidth() / Math.max(1, _mAnimTile.mFrames);
			spriteBatch.draw(texture, x, y, _mTileSize / 2f, _mTileSize / 2f, _mTileSize, _mTileSize, 1, 1,
					_mAnimTile.mRotation, _mFrame * frameWidth, 0, frameWidth, texture.getHeight(), false, true);
		}
	}
}
