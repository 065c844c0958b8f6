/*
 * Parses the whole file once, in the constructor, into maps that keep insertion order, so save()
 * writes sections and keys back in the order they were first seen. Key lines before any section
 * header are dropped. A repeated section header merges into the earlier section. A repeated key
 * replaces the earlier value but keeps the earlier position. A read error is printed and leaves
 * whatever was parsed up to that point.
 */
package com.me.shared.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads "[SECTION]" and "KEY=VALUE" lines, keeps them in their order and writes them back with
 * save(). Lines that are neither are dropped on save.
 */
public class IniFile
{
	private File _mFile;
	private Map<String, Map<String, String>> _mSections;

	public IniFile(File file)
	{
		_mFile = file;
		_mSections = new LinkedHashMap<String, Map<String, String>>();

		Map<String, String> section = null;
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Because of the trim, an indented "  [GENERAL]  " still counts as a header, and
				// its name becomes "GENERAL".
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = getSection(line.substring(1, line.length() - 1));
				}
				else if (section != null && line.contains("="))
				{
					// The split is at the first '=', so "PATH=a=b" stores "a=b". "LOADLEVEL="
					// stores "" rather than null.
					int split = line.indexOf('=');
					section.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private Map<String, String> getSection(String name)
	{
		Map<String, String> section = _mSections.get(name);
		if (section == null)
		{
			section = new LinkedHashMap<String, String>();
			_mSections.put(name, section);
		}
		return section;
	}

	/**
	 * Returns null for a missing section or key, and "" for a key with no value.
	 */
	public String getValue(String section, String key)
	{
		Map<String, String> keys = _mSections.get(section);
		return keys == null ? null : keys.get(key);
	}

	public void setValue(String section, String key, String value)
	{
		// A missing section is created here, and a new key goes at its end.
		getSection(section).put(key, value);
	}

	public void save()
	{
		try
		{
			// The file is rewritten from scratch.
			BufferedWriter writer = new BufferedWriter(new FileWriter(_mFile));
			for (Map.Entry<String, Map<String, String>> section : _mSections.entrySet())
			{
				writer.write("[" + section.getKey() + "]");
				writer.newLine();
				for (Map.Entry<String, String> entry : section.getValue().entrySet())
				{
					writer.write(entry.getKey() + "=" + entry.getValue());
					writer.newLine();
				}
			}
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
