package com.me.shared.interfaces;

import com.me.shared.graphics.DrawList;

/**
 * Something that adds its draws to a frame's DrawList.
 */
public interface DrawQueue
{
	public void addToDrawQueue(DrawList drawList);
}
