package com.me.shared;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;

/**
 * Gives libGDX plain Java files and a Graphics that answers 800x600 and the default value of
 * everything else (false, 0, null), so no native or window is needed.
 */
public final class Headless
{
	private Headless()
	{
	}

	public static void init()
	{
		Gdx.files = new LwjglFiles();
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) ->
				{
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if (name.equals("getWidth") || name.equals("getHeight"))
					{
						return name.equals("getWidth") ? 800 : 600;
					}
					return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
				});
	}
}
