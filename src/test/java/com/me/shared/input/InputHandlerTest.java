/*
 * Drives the shared InputHandler through its event callbacks and update, checking what each bound
 * InputAction reports per frame: tapped, pressed, double tapped, time held, wheel notches and
 * typed text. Events only show once update runs, and most results last for only that one frame.
 */
package com.me.shared.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * InputHandler is one instance for every test, so each test here binds key codes, buttons and
 * action ids (9000 and up) that nothing else uses.
 */
public class InputHandlerTest
{
	/**
	 * Every test class gets this same instance, so bindings and queued state carry over between
	 * tests.
	 */
	private InputHandler _mInput = InputHandler.getInstance();

	@Test
	public void tappedOnlyInTheFrameItWentDownAndPressedWhileHeld()
	{
		_mInput.bindKey(1001, 9001);
		// A key and a mouse button are bound to the same action, so either one drives it.
		_mInput.bindMouseButton(51, 9001);
		InputAction action = _mInput.getAction(9001);

		_mInput.keyDown(1001);
		_mInput.update();
		assertTrue(action.isTapped() && action.isPressed());
		// Another keyDown while the key is held does not count as a new tap.
		_mInput.keyDown(1001);
		_mInput.update();
		assertFalse(action.isTapped());
		assertTrue(action.isPressed());
		_mInput.keyUp(1001);
		_mInput.update();
		assertFalse(action.isPressed() || action.isTapped());

		// Down and up between two frames still counts for that one frame.
		_mInput.touchDown(5, 6, 0, 51);
		_mInput.touchUp(5, 6, 0, 51);
		_mInput.update();
		assertTrue(action.isTapped() && action.isPressed());
		_mInput.update();
		assertFalse(action.isPressed() || action.isTapped());
	}

	@Test
	public void secondQuickTapIsDoubleAndTimeHeldGrowsWhileHeld() throws InterruptedException
	{
		_mInput.bindKey(1002, 9002);
		_mInput.bindKey(1003, 9003);
		InputAction action = _mInput.getAction(9002);

		_mInput.keyDown(1002);
		_mInput.update();
		assertFalse(action.isDoubleTapped());
		// Time held is 0 in the frame the key goes down and then grows with real time; after a 50
		// ms sleep, the 0.04 s check leaves room for timer jitter.
		assertEquals(0, action.getTimeHeld(), 0);
		Thread.sleep(50);
		_mInput.update();
		float held = action.getTimeHeld();
		assertTrue(held >= 0.04f);
		Thread.sleep(50);
		_mInput.update();
		assertTrue(action.getTimeHeld() >= held + 0.04f);
		_mInput.keyUp(1002);
		_mInput.update();
		assertEquals(0, action.getTimeHeld(), 0);

		// Pressed again soon after the release, within 0.3 s, so this tap is a double tap.
		_mInput.keyDown(1002);
		_mInput.update();
		assertTrue(action.isDoubleTapped());
		_mInput.keyUp(1002);

		// A second tap after 0.3 s is no double tap.
		InputAction slow = _mInput.getAction(9003);
		// This press and release happen before one update, and the second pair comes after a 350
		// ms wait, past the 0.3 s window.
		_mInput.keyDown(1003);
		_mInput.keyUp(1003);
		_mInput.update();
		Thread.sleep(350);
		_mInput.keyDown(1003);
		_mInput.keyUp(1003);
		_mInput.update();
		assertTrue(slow.isTapped());
		assertFalse(slow.isDoubleTapped());
	}

	@Test
	public void wheelNotchPressesItsActionForOneFrame()
	{
		_mInput.bindMouseWheel(9004, 9005);
		InputAction up = _mInput.getAction(9004);
		InputAction down = _mInput.getAction(9005);

		// The first action passed to bindMouseWheel fires on a scroll of -1 and the second on +1.
		_mInput.scrolled(-1);
		_mInput.update();
		assertTrue(up.isPressed());
		assertFalse(down.isPressed());
		_mInput.update();
		assertFalse(up.isPressed());
		_mInput.scrolled(1);
		_mInput.update();
		assertTrue(down.isPressed());
		assertFalse(up.isPressed());
	}

	@Test
	public void typedTextComesAfterTheNextUpdateForOneFrame()
	{
		// This first update drops any text left over from other tests.
		_mInput.update();
		assertNull(_mInput.pollKeyboardText());
		_mInput.keyTyped('a');
		_mInput.keyTyped('b');
		// A backspace splits the typed run: a and b join as "ab", the backspace is polled as
		// "BACKSPACE", then c, one poll per piece.
		_mInput.keyTyped('\b');
		_mInput.keyTyped('c');
		assertNull(_mInput.pollKeyboardText());
		_mInput.update();
		assertEquals("ab", _mInput.pollKeyboardText());
		assertEquals("BACKSPACE", _mInput.pollKeyboardText());
		assertEquals("c", _mInput.pollKeyboardText());
		assertNull(_mInput.pollKeyboardText());

		// Text nobody took in its frame is gone, then and later.
		_mInput.keyTyped('x');
		_mInput.update();
		// The first update makes x pollable for one frame; the second discards it unpolled.
		_mInput.update();
		assertNull(_mInput.pollKeyboardText());
		_mInput.update();
		assertNull(_mInput.pollKeyboardText());
	}
}
