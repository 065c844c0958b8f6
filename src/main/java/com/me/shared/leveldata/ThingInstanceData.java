package com.me.shared.leveldata;

import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.me.shared.utils.Point;

/**
 * A thing placed on a tile: its name, its data rows and the world positions of its nodes.
 */
public class ThingInstanceData
{
	public static final int DATA_ROWS = 4;

	public String mName;
	public Array<String> mListData = new Array<String>();
	public Array<Point> mListNodePositions = new Array<Point>();

	public ThingInstanceData()
	{
		for (int i = 0; i < DATA_ROWS; i++)
		{
			mListData.add("");
		}
	}

	public ThingInstanceData(ThingInstanceData other)
	{
		mName = other.mName;
		mListData.addAll(other.mListData);
		for (Point node : other.mListNodePositions)
		{
			mListNodePositions.add(new Point(node.x, node.y));
		}
	}

	/**
	 * Reads the row labels from data/things/<mName>.xml, one <setting key="..."/> a row. Rows the
	 * file does not name get an empty label.
	 */
	public ThingSettings getThingSettings()
	{
		ThingSettings settings = new ThingSettings();
		FileHandle file = Gdx.files.local("data/things/" + mName + ".xml");
		if (!file.exists())
		{
			return settings;
		}
		try
		{
			for (XmlReader.Element setting : new XmlReader().parse(file).getChildrenByName("setting"))
			{
				settings.mListSettingsData.add(new SettingsData(setting.getAttribute("key", "")));
			}
			while (settings.mListSettingsData.size < mListData.size)
			{
				settings.mListSettingsData.add(new SettingsData(""));
			}
			settings.mHasSettings = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return settings;
	}
}
