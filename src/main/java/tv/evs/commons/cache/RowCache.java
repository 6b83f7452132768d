package tv.evs.commons.cache;

import android.os.Bundle;

import java.util.Date;

import tv.evs.android.util.EvsLog;

/**
 * @brief Implémentation class representing a data row, usable as a plain GCL
 *        object
 */
public class RowCache
{
	private static final String	TAG					= "RowCache";

	/**
	 * Bundle storing the row values.
	 */
	private Bundle				values				= new Bundle();

	// ===Different kind of getter and setter=====================================================

	/**
	 * @brief Get if a colimn is null
	 * @param key
	 *            Property name
	 * @return True if the property is null
	 */
	public boolean isNull(String key)
	{
		// A column counts as null when its key is absent, so setNull removes the key rather than
		// storing a null.
		return !values.containsKey(key);
	}

	/**
	 * @brief Set a property value to null
	 * @param key
	 *            Property name
	 */
	public void setNull(String key)
	{
		if (values.containsKey(key))
		{
			values.remove(key);
		}
	}

	/**
	 * @brief Get an integer value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public int getInt(String p_Key)
	{
		// Reads a value stored as a long, as setLong stores it. Anything outside the int range
		// becomes 0 with a debug log, so 3000000000 reads as 0. A missing key also reads as 0.
		long value = values.getLong(p_Key, 0);

		if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
		{
			EvsLog.d(TAG, "Int value to hight for column " + p_Key);
			value = 0;
		}

		return (int) value;
	}

	/**
	 * @brief Get a long value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public long getLong(String p_Key)
	{
		return values.getLong(p_Key, 0);
	}

	/**
	 * @brief Set a long value
	 * @param p_Key
	 *            Property name
	 * @param p_Value
	 *            Property value
	 */
	public void setLong(String p_Key, long p_Value)
	{
		values.putLong(p_Key, p_Value);
	}

	/**
	 * @brief Get a string value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public String getString(String p_Key)
	{
		// A missing key reads as "". Use isNull to tell it apart from an empty string.
		return values.getString(p_Key, "");
	}

	/**
	 * @brief Set a string value
	 * @param p_Key
	 *            Property name
	 * @param p_Value
	 *            Property value
	 */
	public void setString(String p_Key, String p_Value)
	{
		values.putString(p_Key, p_Value);
	}

	/**
	 * @brief Get a double value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public double getDouble(String p_Key)
	{
		return values.getDouble(p_Key, 0);
	}

	/**
	 * @brief Set a double value
	 * @param p_Key
	 *            Property name
	 * @param p_Value
	 *            Property value
	 */
	public void setDouble(String p_Key, double p_Value)
	{
		values.putDouble(p_Key, p_Value);
	}

	/**
	 * @brief Get a DateTime value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public Date getDate(String p_Key)
	{
		// Dates are stored as whole seconds in a long, so 1500 ms is saved as 1 and read back as
		// 1000 ms. A missing key gives the epoch. The value is stored with putLong, so getLong and
		// getInt on the same key return the seconds.
		long long_dateTime = values.getLong(p_Key, 0) * 1000L;
		Date result = new Date(long_dateTime);
		return result;
	}

	/**
	 * @brief Set a DateTime value
	 * @param p_Key
	 *            Property name
	 * @param p_Value
	 *            Property value
	 */
	public void setDate(String p_Key, Date p_Value)
	{
		long int_dateTime = p_Value.getTime() / 1000;
		values.putLong(p_Key, int_dateTime);
	}

	/**
	 * @brief Get a boolean value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public boolean getBoolean(String p_Key)
	{
		// A missing key reads as false.
		return values.getBoolean(p_Key);
	}

	/**
	 * @brief Set a boolean value
	 * @param p_Key
	 *            Property name
	 * @param p_Value
	 *            Property value
	 */
	public void setBoolean(String p_Key, boolean p_Value)
	{
		values.putBoolean(p_Key, p_Value);
	}

	/**
	 * @brief Get a byte[] value
	 * @param p_Key
	 *            Property name
	 * @return Property value
	 */
	public byte[] getBytes(String p_Key)
	{
		// A missing key reads as null.
		return values.getByteArray(p_Key);
	}

	/**
	 * @brief Set a byte[] value
	 * @param p_Key
	 *            Property name
	 * @param p_Value
	 *            Property value
	 */
	public void setBytes(String p_Key, byte[] p_Value)
	{
		values.putByteArray(p_Key, p_Value);
	}
}
