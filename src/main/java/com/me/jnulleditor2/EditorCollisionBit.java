/*
 * Pairs a collision bit value with a display name and an RGBA colour built from four float
 * components.
 */
package com.me.jnulleditor2;

import com.badlogic.gdx.graphics.Color;

public class EditorCollisionBit {
	public byte mBit;
	public String mName;
	public Color mColor;
	
	public EditorCollisionBit(byte bit, String name, float r, float g, float b, float a){
		mBit = bit;
		mName = name;
		mColor = new Color(r, g, b, a);
	}
}
