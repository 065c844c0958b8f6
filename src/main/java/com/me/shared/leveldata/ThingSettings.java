package com.me.shared.leveldata;

import com.badlogic.gdx.utils.Array;

/**
 * The labels of a thing's data rows, from data/things/<name>.xml. Without that file there are
 * none and mHasSettings is false.
 */
public class ThingSettings
{
	public boolean mHasSettings;
	public Array<SettingsData> mListSettingsData = new Array<SettingsData>();
}
