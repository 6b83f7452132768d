package tv.evs.clientMulticam.cache;

import android.os.Bundle;

import java.util.Date;

import tv.evs.android.util.EvsLog;

/**
 * Contains a row of the request building using a cursor.
 * It contains ONLY base types: int, long, double, string, boolean, Date and byte arrays.
 */
public class RowCache {
    /**
     * Column values live in one Bundle keyed by column name; a missing key is how a null column is
     * represented.
     */
    private final static String TAG = "RowCache";
    /**
     * Actual values. Values are stored in Bundle, which is a Map.
     */
    private Bundle values = new Bundle();

    /**
     * Checks if a column is null.
     * It's the only test which garantee to detect if a column exists.
     * @param columnName The name of the Column
     * @return true if the column is null, else false
     */
    public boolean isNull(String columnName){
        return !this.values.containsKey(columnName);
    }

    /**
     * Sets a column to null I.e. remove the field name.
     * @param columnName The name of the column
     */
    public void setNull(String columnName) {
        if(this.values.containsKey(columnName)) {
            this.values.remove(columnName);
        }
    }

    /**
     * Gets an int from a column
     * @param columnName The Name of the column
     * @return The value. If the value is outside the int range, return 0;
     */
    public int getInt(String columnName) {
        // There is no setInt: int columns are stored with setLong and read back here as a long.
        long tmp = this.values.getLong(columnName, 0);
        if(tmp <= Integer.MAX_VALUE && tmp >= Integer.MIN_VALUE) {
            return (int) tmp;
        }
        EvsLog.d(TAG, "Int value to hight for column "+ columnName);
        return 0;
    }

    /**
     * Gets a long from a column
     * @param columnName The name of the column
     * @return The value [-9223372036854775808 -> 9223372036854775807]
     */
    public long getLong(String columnName) {
        // A missing column gives 0, the same as a stored 0. Use isNull to tell them apart.
        return this.values.getLong(columnName, 0);
    }

    /**
     * Sets a long (64bit) to the column
     * @param columnName The name of the column
     * @param value The value to set
     */
    public void setLong(String columnName, final long value) {
        this.values.putLong(columnName, value);
    }

    /**
     * Gets a string from a column
     * @param columnname The name of the column
     * @return The value, "" if the column does not have the value
     */
    public String getString(String columnname) {
        // A missing column gives "", not null.
        String ret = this.values.getString(columnname, "");
        return ret;
    }

    /**
     * Sets a string to a column
     * @param columnName The name of the column
     * @param value the string value
     */
    public void setString(final String columnName, final String value) {
        this.values.putString(columnName, value);
    }

    /**
     * Gets the double value
     * @param columnName The name of the column
     * @return The value
     */
    public double getDouble(String columnName) {
        return this.values.getDouble(columnName, 0);
    }

    /**
     * Sets a double to the column
     * @param columnName The nameof the column
     * @param value The value to set
     */
    public void setDouble(String columnName, double value) {
        this.values.putDouble(columnName, value);
    }

    /**
     * Gets the date from a column
     * @param columnName Columns who contains the date
     * @return The date, stored as epoch seconds
     */
    public Date getDate(String columnName) {
        // Dates are held as long epoch seconds. The 1000L makes the multiplication long, because
        // 1700000000 seconds times 1000 does not fit in an int. A missing column gives epoch 0.
        return new Date(1000L * this.values.getLong(columnName, 0));
    }

    /**
     * Sets a date to the column
     * It's stored in the epochtime format (seconds).
     * @param columnName The name of the column
     * @param value The nate value
     */
    public void setDate(String columnName, Date value) {
        // The milliseconds are cut down to whole seconds, so 1500999 ms is stored as 1500. The
        // value must not be null.
        this.values.putLong(columnName, value.getTime() / 1000);
    }

    /**
     * Gets a boolean from a column
     * @param columnName The name of the column
     * @return true or false
     */
    public boolean getBoolean(String columnName) {
        // Bundle.getBoolean gives false for a missing column.
        return this.values.getBoolean(columnName);
    }

    /**
     * Sets a boolean to a column
     * @param columnName The name of the column
     * @param value The value to set
     */
    public void setBoolean(String columnName, boolean value) {
        this.values.putBoolean(columnName, value);
    }

    /**
     * Gets a array of byte from the cache
     * @param columnName The Column name
     * @return It returns null if there is none. It does not do a copy of the array.
     */
    public byte[] getBytes(String columnName) {
        return this.values.getByteArray(columnName);
    }

    /**
     * Sets a array of byte into the cache
     * @param columnName The Column name
     * @param value Byte array. It DOES NOT do a copy of the array.
     */
    public void setBytes(String columnName, byte[] value) {
        this.values.putByteArray(columnName, value);
    }
}
