package com.me.shared.leveldata;

/**
 * One data row of a thing's settings: its label.
 */
public class SettingsData
{
	public String mKey;

	public SettingsData(String key)
	{
		mKey = key;
	}
}
