package com.me.shared.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.TimeUtils;
import com.me.shared.game.GameCamera;
import com.me.shared.utils.Rect;

/**
 * The one input processor. Keys, mouse buttons and the wheel are bound to action ids; update(),
 * once a frame before anything reads them, turns the events since the last frame into each
 * action's state. Mouse positions are in screen pixels, y down.
 */
public class InputHandler implements InputProcessor
{
	private static InputHandler _sInstance;

	private IntMap<InputAction> _mActions = new IntMap<InputAction>();
	private IntMap<IntArray> _mKeyBindings = new IntMap<IntArray>();
	private IntMap<IntArray> _mButtonBindings = new IntMap<IntArray>();
	private int _mWheelUpAction = -1, _mWheelDownAction = -1;

	private IntSet _mKeysDown = new IntSet();
	private IntSet _mButtonsDown = new IntSet();

	private int _mMouseX, _mMouseY;

	private Array<String> _mTypedText = new Array<String>();
	private Array<String> _mFrameText = new Array<String>();

	private long _mLastUpdate;

	public static InputHandler getInstance()
	{
		if (_sInstance == null)
		{
			_sInstance = new InputHandler();
		}
		return _sInstance;
	}

	public void bindKey(int keycode, int action)
	{
		bind(_mKeyBindings, keycode, action);
	}

	public void bindMouseButton(int button, int action)
	{
		bind(_mButtonBindings, button, action);
	}

	/**
	 * Each wheel notch presses one of these actions for one frame.
	 */
	public void bindMouseWheel(int upAction, int downAction)
	{
		_mWheelUpAction = upAction;
		_mWheelDownAction = downAction;
	}

	private void bind(IntMap<IntArray> bindings, int input, int action)
	{
		if (!bindings.containsKey(input))
		{
			bindings.put(input, new IntArray());
		}
		bindings.get(input).add(action);
	}

	public void update()
	{
		long now = TimeUtils.nanoTime();
		float delta = _mLastUpdate == 0 ? 0 : (now - _mLastUpdate) / 1000000000f;
		_mLastUpdate = now;

		for (InputAction action : _mActions.values())
		{
			action.update(delta);
		}

		// Text lives for one frame, so what was typed while no row listened is not kept.
		Array<String> frameText = _mFrameText;
		frameText.clear();
		_mFrameText = _mTypedText;
		_mTypedText = frameText;
	}

	public InputAction getAction(int id)
	{
		InputAction action = _mActions.get(id);
		if (action == null)
		{
			action = new InputAction();
			_mActions.put(id, action);
		}
		return action;
	}

	/**
	 * The editor has a single player, whose actions are these.
	 */
	public InputHandler getFirstPlayer()
	{
		return this;
	}

	public int getX()
	{
		return _mMouseX;
	}

	public int getY()
	{
		return _mMouseY;
	}

	public Rect getMouseRect()
	{
		return new Rect(_mMouseX, _mMouseY, 1, 1);
	}

	public Rect getCameraAdjustedMouseRect(GameCamera camera)
	{
		return new Rect((int) Math.floor(getCameraAdjustedMousePosX(camera)), (int) Math.floor(getCameraAdjustedMousePosY(camera)), 1, 1);
	}

	public float getCameraAdjustedMousePosX(GameCamera camera)
	{
		return camera.toWorldX(_mMouseX);
	}

	public float getCameraAdjustedMousePosY(GameCamera camera)
	{
		return camera.toWorldY(_mMouseY);
	}

	/**
	 * Takes the next piece of text typed in the last frame: a run of characters, or "BACKSPACE".
	 * Null when there is none.
	 */
	public String pollKeyboardText()
	{
		return _mFrameText.size == 0 ? null : _mFrameText.removeIndex(0);
	}

	private void setActions(IntMap<IntArray> bindings, int input, boolean down)
	{
		IntArray actions = bindings.get(input);
		for (int i = 0; actions != null && i < actions.size; i++)
		{
			if (down)
			{
				getAction(actions.get(i)).press();
			}
			else
			{
				getAction(actions.get(i)).release();
			}
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// A repeated down of a key already held changes nothing.
		if (_mKeysDown.contains(keycode))
		{
			return false;
		}
		_mKeysDown.add(keycode);
		setActions(_mKeyBindings, keycode, true);
		return true;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		if (_mKeysDown.remove(keycode))
		{
			setActions(_mKeyBindings, keycode, false);
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character)
	{
		if (character == '\b')
		{
			_mTypedText.add("BACKSPACE");
		}
		else if (character >= ' ' && character != 127)
		{
			int last = _mTypedText.size - 1;
			if (last >= 0 && !_mTypedText.get(last).equals("BACKSPACE"))
			{
				_mTypedText.set(last, _mTypedText.get(last) + character);
			}
			else
			{
				_mTypedText.add(String.valueOf(character));
			}
		}
		return true;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		mouseMoved(screenX, screenY);
		if (!_mButtonsDown.contains(button))
		{
			_mButtonsDown.add(button);
			setActions(_mButtonBindings, button, true);
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		mouseMoved(screenX, screenY);
		if (_mButtonsDown.remove(button))
		{
			setActions(_mButtonBindings, button, false);
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return mouseMoved(screenX, screenY);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		_mMouseX = screenX;
		_mMouseY = screenY;
		return true;
	}

	/**
	 * A negative amount is the wheel turned up, away from the user.
	 */
	@Override
	public boolean scrolled(int amount)
	{
		int action = amount < 0 ? _mWheelUpAction : _mWheelDownAction;
		if (action != -1)
		{
			getAction(action).press();
			getAction(action).release();
		}
		return true;
	}
}
