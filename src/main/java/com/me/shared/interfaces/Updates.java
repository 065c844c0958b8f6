package com.me.shared.interfaces;

/**
 * Something updated once a frame.
 */
public interface Updates
{
	public void update();
}
