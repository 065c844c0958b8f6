package com.me.shared.leveldata;

import java.io.IOException;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

/**
 * One parallax layer of a set, drawn from data/gfx/game/parallax/<mSheetName>.png. A speed of 1
 * moves it with the level, 0 keeps it still on the screen; a locked axis keeps it at its position
 * on the screen. An animation is a strip of mAnimatedFrames frames, each shown mFlipSpeed seconds.
 */
public class Parallax
{
	public String mSheetName;
	public float mDepth;
	public float mPositionX, mPositionY;
	public float mSpeedX, mSpeedY;
	public boolean mIsLockedX, mIsLockedY;
	public boolean mIsFlippedX, mIsFlippedY;
	public boolean mIsAnimation;
	public int mAnimatedFrames;
	public float mFlipSpeed;

	/**
	 * Seconds this layer has been drawn, for its animation.
	 */
	float mTime;

	public void save(XmlWriter writer) throws IOException
	{
		writer.element("parallax")
			.attribute("sheet", mSheetName)
			.attribute("depth", mDepth)
			.attribute("x", mPositionX)
			.attribute("y", mPositionY)
			.attribute("speedX", mSpeedX)
			.attribute("speedY", mSpeedY)
			.attribute("lockedX", mIsLockedX)
			.attribute("lockedY", mIsLockedY)
			.attribute("flippedX", mIsFlippedX)
			.attribute("flippedY", mIsFlippedY)
			.attribute("animation", mIsAnimation)
			.attribute("frames", mAnimatedFrames)
			.attribute("flipSpeed", mFlipSpeed)
			.pop();
	}

	public void load(XmlReader.Element element)
	{
		mSheetName = element.getAttribute("sheet", "");
		mDepth = element.getFloatAttribute("depth", 0);
		mPositionX = element.getFloatAttribute("x", 0);
		mPositionY = element.getFloatAttribute("y", 0);
		mSpeedX = element.getFloatAttribute("speedX", 0);
		mSpeedY = element.getFloatAttribute("speedY", 0);
		mIsLockedX = element.getBooleanAttribute("lockedX", false);
		mIsLockedY = element.getBooleanAttribute("lockedY", false);
		mIsFlippedX = element.getBooleanAttribute("flippedX", false);
		mIsFlippedY = element.getBooleanAttribute("flippedY", false);
		mIsAnimation = element.getBooleanAttribute("animation", false);
		mAnimatedFrames = element.getIntAttribute("frames", 1);
		mFlipSpeed = element.getFloatAttribute("flipSpeed", 0);
	}
}
