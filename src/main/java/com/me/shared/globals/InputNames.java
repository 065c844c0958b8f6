package com.me.shared.globals;

/**
 * Action ids shared by the game and the editor: F1-F11 take 100-110 and the number keys 1-9 and 0
 * take 200-209. Subclasses add their own ids above these.
 */
public class InputNames
{
	public final static int F1 = 100;
	public final static int F2 = 101;
	public final static int F3 = 102;
	public final static int F4 = 103;
	public final static int F5 = 104;
	public final static int F6 = 105;
	public final static int F7 = 106;
	public final static int F8 = 107;
	public final static int F9 = 108;
	public final static int F10 = 109;
	public final static int F11 = 110;

	public final static int ONE = 200;
	public final static int TWO = 201;
	public final static int THREE = 202;
	public final static int FOUR = 203;
	public final static int FIVE = 204;
	public final static int SIX = 205;
	public final static int SEVEN = 206;
	public final static int EIGHT = 207;
	public final static int NINE = 208;
	public final static int ZERO = 209;

	protected InputNames()
	{
	}
}
