/*
 * Static, mutable editor-wide settings: the game rectangle size EditorEngine draws on its HUD,
 * visibility toggles such as SHOW_GRID, the level name loaded at startup when none is passed, and
 * collision bit definitions with a colour map. Its private constructor keeps it from being
 * instantiated.
 */
package com.me.jnulleditor2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;

public class EditorGlobals {
	private EditorGlobals(){
		
	}
	
	public static int GAMERECTANGLE_WIDTH = 1280;
	public static int GAMERECTANGLE_HEIGHT = 720;
	
	public static int RUNMODE = 0;
	
	public static boolean SHOW_GRID = true;
	public static boolean SHOW_PARALLAX = true;
	
	public static boolean SHOW_COLLISION = true;
	public static boolean SHOW_ENTITY = true;
	public static boolean SHOW_PROPS = true;
	
	public static boolean DISABLE_TILE_PARALLAX = false;
	
	public static String LOADLEVEL = null;
	
	public static EditorCollisionBit[] EDITOR_COLLISION_DATA;
	
	public static ObjectMap<Byte, Color> EDITOR_COLLISION_COLOR_MAP;
}
