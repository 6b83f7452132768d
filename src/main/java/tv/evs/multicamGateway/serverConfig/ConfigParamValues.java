/*
 * Stores configuration values by key, each as a String, Long or ArrayList, next to the XTState
 * that the JSON reader fills in.
 */
package tv.evs.multicamGateway.serverConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigParamValues
{
    private XTState currentXtState = new XTState();

    /**
     * Setting a key again replaces its value, whatever type it had before.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();

    public ConfigParamValues()
    {

    }

    public void setValue(String key, String value)
    {
        values.put(key, value);
    }

    public void setValue(String key, long value)
    {
        values.put(key, Long.valueOf(value));
    }

    public void setValue(String key, ArrayList<?> value)
    {
        values.put(key, value);
    }

    public Object getValue(String key)
    {
        return values.get(key);
    }

    public String getStringValue(String key)
    {
        return (String) values.get(key);
    }

    /**
     * Throws NullPointerException for a missing key and ClassCastException when the key holds a
     * non-Long value.
     */
    public long getLongValue(String key)
    {
        return ((Long) values.get(key)).longValue();
    }

    public ArrayList<?> getArrayValue(String key)
    {
        return (ArrayList<?>) values.get(key);
    }

    public XTState getCurrentXtState()
    {
        return currentXtState;
    }

    public void setCurrentXtState(XTState currentXtState)
    {
        this.currentXtState = currentXtState;
    }
}
