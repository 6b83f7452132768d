/*
 * Lists the integer status codes a preset state can carry, with UNDEFINED as zero and as the
 * default for a new EpsioFxPresetState, and names them for logging.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxPresetStatus
{
    public final static int UNDEFINED = 0x0;
    public final static int OK = 0x1;
    public final static int NOTFOUND = 0x2;
    public final static int TOOSHORT = 0x3;
    public final static int TOOLONG = 0x4;
    public final static int PENDING = 0x5;
    public final static int NOTAPPLICABLE = 0x6;

    /**
     * Maps each code to a short name, e.g. 5 gives "Pending" and 6 gives "Na"; codes outside 0 to
     * 6 fall to the hex error text.
     */
    public static String toString(int value)
    {
        String valueStr;

        switch (value)
        {
        case UNDEFINED:
            valueStr = "Undefined";
            break;

        case OK:
            valueStr = "Ok";
            break;

        case NOTFOUND:
            valueStr = "NotFound";
            break;

        case TOOSHORT:
            valueStr = "TooShort";
            break;

        case TOOLONG:
            valueStr = "TooLong";
            break;

        case PENDING:
            valueStr = "Pending";
            break;

        case NOTAPPLICABLE:
            valueStr = "Na";
            break;

        default:
            // Unknown codes print in hex, e.g. 10 gives "error 0xa".
            valueStr = ("error 0x" + Long.toHexString(value));
        }

        return valueStr;
    }
}
