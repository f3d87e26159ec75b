/*
 * Keeps typed settings in a java.util.Properties and converts the whole set to and from
 * properties-file text, so callers can persist it as one string. Typed getters parse the stored
 * text and return the given default when a value is missing or does not parse.
 */
package com.soldetix.utils;

import android.os.Build;

import net.drasarex.Logger;
import net.drasarex.LogTag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

public class SettingsStore
{
	private static final String logTag = LogTag.withTag("CustomProperties"); 
	private Properties properties;

	public SettingsStore()
	{
		properties = new Properties();
	}

	/**
	 * Adds the parsed pairs to the current ones, with a repeated key replacing its value; a null
	 * or unreadable string is logged, not thrown.
	 */
	public void load(String s)
	{
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				properties.load(new StringReader(s));
			else
				properties.load(new ByteArrayInputStream(s.getBytes()));
		}
		catch (Exception e)
		{
			Logger.error(logTag, "Can't load data: " +  ExceptionLogger.stackTraceToString(e));
		}
	}

	/**
	 * Returns empty text if writing fails; otherwise the output begins with the comment lines that
	 * Properties.store writes.
	 */
	public String save()
	{
		String result = "";
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				StringWriter writer = new StringWriter();
				properties.store(writer, "");
				result = writer.toString();
			}
			else
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				properties.store(out, "");
				result = out.toString();
			}
		} catch (IOException e)
		{
			Logger.error(logTag, "Can't save data: " + ExceptionLogger.stackTraceToString(e));
		}
		return result;
	}

	/**
	 * A missing key parses the default's own text back to defVal; stored text other than "true" in
	 * any case reads as false, so "yes" gives false.
	 */
	public boolean getBoolean(String key, boolean defVal)
	{
		boolean result = defVal;
		try
		{
			String value = properties.getProperty(key, String.valueOf(defVal));
			result = Boolean.parseBoolean(value);
		} catch (Exception e)
		{
		}
		return result;
	}

	public void setBoolean(String key, boolean value)
	{
		properties.setProperty(key, String.valueOf(value));
	}

	/**
	 * A missing key (parseInt of null) or a non-number such as "12.5" throws and leaves defVal;
	 * "12" gives 12.
	 */
	public int getInt(String key, int defVal)
	{
		int result = defVal;
		try
		{
			String value = properties.getProperty(key);
			result = Integer.parseInt(value);
		} catch (Exception e)
		{
		}
		return result;
	}

	public void setInt(String key, int value)
	{
		properties.setProperty(key, String.valueOf(value));
	}

	/**
	 * Same fallback as getInt over the long range; numbers outside it also return defVal.
	 */
	public long getLong(String key, long defVal)
	{
		long result = defVal;
		try
		{
			String value = properties.getProperty(key);
			result = Long.parseLong(value);
		} catch (Exception e)
		{
		}
		return result;
	}

	public void setLong(String key, long value)
	{
		properties.setProperty(key, String.valueOf(value));
	}

	public String getString(String key, String defVal)
	{
		String result = defVal;
		try
		{
			result = properties.getProperty(key, defVal);
		} catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Properties rejects a null key or value with a NullPointerException.
	 */
	public void setString(String key, String value)
	{
		properties.setProperty(key, value);
	}

}
