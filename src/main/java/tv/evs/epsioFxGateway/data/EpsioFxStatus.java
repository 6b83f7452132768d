/*
 * Defines the three-valued code used by EpsioFxServerStatus, UNKNOWN, OK and NOTOK, and turns each
 * into a display name.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxStatus
{
    public static final int UNKNOWN = 0x0;
    public static final int OK = 0x1;
    public static final int NOTOK = 0x2;

    /**
     * Returns "Unknown", "Ok" or "NotOk" for codes 0, 1 and 2.
     */
    public static String toString(int value)
    {
        String valueStr;

        switch (value)
        {
        case UNKNOWN:
            valueStr = "Unknown";
            break;

        case OK:
            valueStr = "Ok";
            break;

        case NOTOK:
            valueStr = "NotOk";
            break;

        default:
            // Other codes print in hex, e.g. 3 gives "error 0x3".
            valueStr = ("error 0x" + Long.toHexString(value));
        }

        return valueStr;
    }
}
