/*
 * Names the result codes of a preset update, where 0 is OK and 1 to 3 report a preset playing out,
 * in use or not found.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxUpdatePresetStatus
{
    public static final int OK = 0x0;
    public static final int PLAYLINGOUT = 0x1;
    public static final int USED = 0x2;
    public static final int NOTFOUND = 0x3;

    public static String toString(int value)
    {
        String valueStr;

        switch (value)
        {
        case OK:
            valueStr = "Ok";
            break;

        case PLAYLINGOUT:
            valueStr = "Playing out";
            break;

        case USED:
            valueStr = "Used";
            break;

        case NOTFOUND:
            valueStr = "NotFound";
            break;

        // Any other code gets a fallback message ending with the decimal value, e.g. 9 ends in
        // "%9".
        default:
            valueStr = "Unknow onPreferencesChanged preset status %" + Integer.toString(value);
            break;
        }

        return valueStr;
    }
}
