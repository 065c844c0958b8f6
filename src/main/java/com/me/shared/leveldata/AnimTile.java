package com.me.shared.leveldata;

import java.io.IOException;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

/**
 * One anim tile: a strip of mFrames frames of data/gfx/game/animtile/<mTextureName>.png, each shown
 * mFlipSpeed seconds, turned by mRotation degrees.
 */
public class AnimTile
{
	public float mFlipSpeed;
	public int mFrames;
	public String mTextureName;
	public float mRotation;

	public void save(XmlWriter writer) throws IOException
	{
		writer.element("animtile")
			.attribute("flipSpeed", mFlipSpeed)
			.attribute("frames", mFrames)
			.attribute("texture", mTextureName)
			.attribute("rotation", mRotation)
			.pop();
	}

	public void load(XmlReader.Element element)
	{
		mFlipSpeed = element.getFloatAttribute("flipSpeed", 0);
		mFrames = element.getIntAttribute("frames", 0);
		mTextureName = element.getAttribute("texture", null);
		mRotation = element.getFloatAttribute("rotation", 0);
	}
}
