package tv.evs.android.util;

/**
 * @brief A utility class for EnumSet fast implementation Enum needs to have a value assignment
 *        [VALUE_NAME = VALUE] a permission class would look like: public Enum AndroidPermissions {
 *        ACCESS_FINE_LOCATION = 0x1, ACCESS_COARSE_LOCATION = 0x2, CAMERA = 0x4; } usage:
 *        AndroidPermissions.setValue(AndroidPermissions.CAMERA,permissions);
 */
public class EnumSet
{

    /**
     * @brief Format value as hexadecimal string
     * @param m_Value Value to format
     * @return hexadecimal representation of value
     */
    public static String toString(int m_Value)
    {
        // %H prints the argument's hash code in upper-case hex, and an Integer hashes to itself,
        // so 255 gives "FF".
        return String.format("%H", m_Value);
    }

    /**
     * @brief Check if value contains flag
     * @param m_Flag Flag to check
     * @param m_Value Value to check it in
     * @return true if value contains flag
     */
    public static boolean containValue(int m_Value, int m_Flag)
    {
        boolean result = false;
        // Every bit of the flag must be set, so value 0x5 with flag 0x3 gives false. Flag 0 always
        // gives true.
        if ((m_Value & m_Flag) == m_Flag)
        {
            result = true;
        }
        return result;
    }

    /**
     * @brief Remove flag from value
     * @param m_Flag Flag to reset
     * @param m_Value Value to reset the flag in
     * @return new value containing reset flag
     */
    public static int resetValue(int m_Value, int m_Flag)
    {
        int result = m_Value;
        // A flag that is only partly set is left as it is, so value 0x1 with flag 0x3 stays 0x1.
        if ((m_Value & m_Flag) == m_Flag)
        {
            result &= ~m_Flag;
        }
        return result;
    }

    /**
     * @brief Add flag to value
     * @param m_Flag Flag to reset
     * @param m_Value Value to reset the flag in
     * @return new value containing added flag
     */
    public static int setValue(int m_Value, int m_Flag)
    {
        return m_Value | m_Flag;
    }

}
