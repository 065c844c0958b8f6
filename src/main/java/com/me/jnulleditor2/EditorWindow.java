/*
 * Runs the level editor inside libGDX. create fills the shared collision tables and the input
 * bindings, then makes the engine and starts the Swing form. render updates the form and then the
 * engine each frame, and draws in two passes. The world pass draws the engine's queued draws
 * through the DrawList, sorted by depth, under the engine camera's projection. The HUD pass uses a
 * y-down screen camera that resize keeps matched to the window. The HUD font is a public static
 * field.
 */
package com.me.jnulleditor2;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.graphics.DrawList;
import com.me.shared.input.InputHandler;

/**
 * The editor window's application listener: it sets up the collision kinds, the key bindings and
 * the engine, then starts the Swing form, and each frame updates and draws the engine.
 */
public class EditorWindow implements ApplicationListener
{
	/**
	 * The HUD font, flipped for y-down drawing.
	 */
	public static BitmapFont sFont;

	private EditorEngine _mEditorEngine;
	private SpriteBatch _mSpriteBatch;
	/**
	 * Screen-space camera, y down, one unit per pixel, used only for the HUD pass.
	 */
	private OrthographicCamera _mHUDCamera;
	/**
	 * Reused every frame, since DrawList.draw empties itself after drawing.
	 */
	private DrawList _mDrawList;

	@Override
	public void create()
	{
		// Lets textures have sides that are not powers of two.
		Texture.setEnforcePotImages(false);
		sFont = new BitmapFont(true);
		_mSpriteBatch = new SpriteBatch();
		_mHUDCamera = new OrthographicCamera();
		// y-down projection over the window's pixel size, matching the flipped font and the mouse
		// coordinates that InputHandler reports.
		_mHUDCamera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		_mDrawList = new DrawList();

		// Keys 1 to 0 pick these in order.
		EditorGlobals.EDITOR_COLLISION_DATA = new EditorCollisionBit[] {
				new EditorCollisionBit((byte) 1, "Solid", 1f, 0f, 0f, 0.5f),
				new EditorCollisionBit((byte) 2, "Platform", 0f, 1f, 0f, 0.5f),
				new EditorCollisionBit((byte) 3, "Ladder", 1f, 1f, 0f, 0.5f),
				new EditorCollisionBit((byte) 4, "Water", 0f, 0.5f, 1f, 0.5f),
				new EditorCollisionBit((byte) 5, "Hurt", 1f, 0.5f, 0f, 0.5f),
				new EditorCollisionBit((byte) 6, "Death", 1f, 0f, 1f, 0.5f) };
		// Maps each collision byte to its overlay colour, and LevelData.drawCollision looks
		// colours up here. A byte that is missing from this table therefore draws nothing.
		EditorGlobals.EDITOR_COLLISION_COLOR_MAP = new ObjectMap<Byte, Color>();
		for (EditorCollisionBit collisionBit : EditorGlobals.EDITOR_COLLISION_DATA)
		{
			EditorGlobals.EDITOR_COLLISION_COLOR_MAP.put(collisionBit.mBit, collisionBit.mColor);
		}

		// The same singleton holds these bindings and receives the libGDX events, so the actions
		// read later come from the keys bound here.
		bindInput(InputHandler.getInstance());
		Gdx.input.setInputProcessor(InputHandler.getInstance());

		_mEditorEngine = new EditorEngine(null);
		// Started last. render and dispose reach the form through EditorForm.getInstance().
		EditorForm.initialize();
	}

	private void bindInput(InputHandler input)
	{
		// Keys.A to Keys.Z are consecutive keycodes, so letter n binds to action
		// EditorInputNames.A + n.
		for (int i = 0; i < 26; i++)
		{
			input.bindKey(Keys.A + i, EditorInputNames.A + i);
		}
		// NUM_1 to NUM_9 map to ONE onward. NUM_0 comes before NUM_1 among libGDX keycodes, so it
		// is bound on its own below.
		for (int i = 0; i < 9; i++)
		{
			input.bindKey(Keys.NUM_1 + i, EditorInputNames.ONE + i);
		}
		input.bindKey(Keys.NUM_0, EditorInputNames.ZERO);
		// Binds F1 to F11, eleven ids in all.
		for (int i = 0; i < 11; i++)
		{
			input.bindKey(Keys.F1 + i, EditorInputNames.F1 + i);
		}
		// Left and right variants share one action. InputAction counts downs, so releasing one key
		// while the other is held keeps the action pressed.
		input.bindKey(Keys.ALT_LEFT, EditorInputNames.ALT);
		input.bindKey(Keys.ALT_RIGHT, EditorInputNames.ALT);
		input.bindKey(Keys.SPACE, EditorInputNames.SPACE);
		input.bindKey(Keys.SHIFT_LEFT, EditorInputNames.SHIFT);
		input.bindKey(Keys.SHIFT_RIGHT, EditorInputNames.SHIFT);
		input.bindKey(Keys.FORWARD_DEL, EditorInputNames.DELETE);
		input.bindKey(Keys.TAB, EditorInputNames.TAB);
		input.bindKey(Keys.CONTROL_LEFT, EditorInputNames.CTRL);
		input.bindKey(Keys.CONTROL_RIGHT, EditorInputNames.CTRL);
		input.bindKey(Keys.UP, EditorInputNames.UP);
		input.bindKey(Keys.DOWN, EditorInputNames.DOWN);
		input.bindKey(Keys.LEFT, EditorInputNames.LEFT);
		input.bindKey(Keys.RIGHT, EditorInputNames.RIGHT);
		input.bindMouseButton(Buttons.LEFT, EditorInputNames.LEFTCLICK);
		input.bindMouseButton(Buttons.RIGHT, EditorInputNames.RIGHTCLICK);
		input.bindMouseWheel(EditorInputNames.MOUSEWHEELUP, EditorInputNames.MOUSEWHEELDOWN);
	}

	@Override
	public void render()
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Both updates run before any drawing, so both passes show this frame's state.
		EditorForm.getInstance().update();
		_mEditorEngine.update();

		// The engine queues its draws, and the list then sorts and draws them under the combined
		// matrix that GameCamera.update builds y down in world units.
		_mEditorEngine.addToDrawQueue(_mDrawList);
		_mSpriteBatch.setProjectionMatrix(_mEditorEngine.getCamera().getOrthoCamera().combined);
		_mSpriteBatch.begin();
		_mDrawList.draw(Gdx.graphics.getDeltaTime(), _mSpriteBatch);
		_mSpriteBatch.end();

		// Second pass with the screen camera, so the HUD stays fixed in pixels over the world.
		_mSpriteBatch.setProjectionMatrix(_mHUDCamera.combined);
		_mSpriteBatch.begin();
		_mEditorEngine.drawHUD(_mSpriteBatch);
		_mSpriteBatch.end();
	}

	@Override
	public void resize(int width, int height)
	{
		// The HUD projection is remade for the new pixel size, and the engine is given the size
		// too.
		_mHUDCamera.setToOrtho(true, width, height);
		_mEditorEngine.resize(width, height);
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose()
	{
		EditorForm.getInstance().dispose();
	}

	public EditorEngine getEditorEngine()
	{
		return _mEditorEngine;
	}
}
