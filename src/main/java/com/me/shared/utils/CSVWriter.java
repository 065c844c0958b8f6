package com.me.shared.utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows of separated values. The caller marks the last object of a row, which gets no
 * separator after it, and ends the row with writeNewLine().
 */
public class CSVWriter
{
	private char _mSeparator;
	private Writer _mWriter;

	public CSVWriter(char separator, Writer writer)
	{
		_mSeparator = separator;
		_mWriter = writer;
	}

	public void writeObject(Object object, boolean last) throws IOException
	{
		_mWriter.write(String.valueOf(object));
		if (!last)
		{
			_mWriter.write(_mSeparator);
		}
	}

	public void writeNewLine() throws IOException
	{
		_mWriter.write("\n");
	}

	public void close() throws IOException
	{
		_mWriter.close();
	}
}
