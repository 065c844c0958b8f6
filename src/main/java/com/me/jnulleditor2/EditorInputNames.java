/*
 * Integer action IDs for editor keys and mouse inputs, extending InputNames; EditorEngine passes
 * them to InputHandler.getAction. Letters A to Z take 300 to 325 in order, modifiers, mouse
 * buttons and wheel take 400 to 409, and arrow keys 410 to 413.
 */
package com.me.jnulleditor2;

import com.me.shared.globals.InputNames;

public class EditorInputNames extends InputNames {
	
	/**
	 * Consecutive IDs: a letter's ID is 300 plus its zero-based alphabet position, so V is 300 +
	 * 21 = 321.
	 */
	public final static int A = 300;
	public final static int B = 301;
	public final static int C = 302;
	public final static int D = 303;
	public final static int E = 304;
	public final static int F = 305;
	public final static int G = 306;
	public final static int H = 307;
	public final static int I = 308;
	public final static int J = 309;
	public final static int K = 310;
	public final static int L = 311;
	public final static int M = 312;
	public final static int N = 313;
	public final static int O = 314;
	public final static int P = 315;
	public final static int Q = 316;
	public final static int R = 317;
	public final static int S = 318;
	public final static int T = 319;
	public final static int U = 320;
	public final static int V = 321;
	public final static int W = 322;
	public final static int X = 323;
	public final static int Y = 324;
	public final static int Z = 325;

	public final static int ALT = 400;
	public final static int SPACE = 401;
	public final static int SHIFT = 402;
	public static final int DELETE = 403;
	public static final int TAB = 404;
	public static final int LEFTCLICK = 405;
	public static final int RIGHTCLICK = 406;
	public static final int CTRL = 407;
	
	public static final int MOUSEWHEELUP = 408;
	public static final int MOUSEWHEELDOWN = 409;
	
	public static final int UP = 410;
	public static final int DOWN = 411;
	public static final int LEFT = 412;
	public static final int RIGHT = 413;

	/**
	 * Private constructor; the class only holds constants.
	 */
	private EditorInputNames() {
		
	}

}
