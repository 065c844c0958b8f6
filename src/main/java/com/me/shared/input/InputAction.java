package com.me.shared.input;

/**
 * The state of one action id, worked out by InputHandler.update() once a frame from the key and
 * button events since the frame before.
 */
public class InputAction
{
	/**
	 * Seconds between two taps that still count as a double tap.
	 */
	private static final float DOUBLE_TAP_TIME = 0.3f;

	private int _mDownCount;
	private boolean _mWentDown;

	private boolean _mPressed;
	private boolean _mTapped;
	private boolean _mDoubleTapped;
	private float _mTimeHeld;
	private float _mTimeSinceTap = Float.MAX_VALUE;

	void press()
	{
		_mDownCount++;
		_mWentDown = true;
	}

	void release()
	{
		_mDownCount = Math.max(0, _mDownCount - 1);
	}

	/**
	 * A press and release between two frames still counts as pressed and tapped for one frame,
	 * and a wheel notch is exactly that.
	 */
	void update(float delta)
	{
		_mTimeSinceTap += delta;
		_mTapped = _mWentDown;
		_mDoubleTapped = _mTapped && _mTimeSinceTap <= DOUBLE_TAP_TIME;
		if (_mTapped)
		{
			// A double tap starts no new pair, so three quick taps give one double tap.
			_mTimeSinceTap = _mDoubleTapped ? Float.MAX_VALUE : 0;
		}

		_mTimeHeld = _mTapped ? 0 : (_mPressed ? _mTimeHeld + delta : 0);
		_mPressed = _mDownCount > 0 || _mWentDown;
		_mWentDown = false;
	}

	public boolean isPressed()
	{
		return _mPressed;
	}

	/**
	 * True only in the frame the action went down.
	 */
	public boolean isTapped()
	{
		return _mTapped;
	}

	public boolean isDoubleTapped()
	{
		return _mDoubleTapped;
	}

	/**
	 * Seconds since the action went down, 0 while it is up.
	 */
	public float getTimeHeld()
	{
		return _mPressed ? _mTimeHeld : 0;
	}
}
