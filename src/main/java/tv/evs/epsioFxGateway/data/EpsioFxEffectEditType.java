/*
 * Maps integer edit-type codes to readable names for logs and display; the three constants are the
 * only codes given a name.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxEffectEditType
{
    public final static int NONE = 0x0;
    public final static int STILL_PICTURE = 0x1;
    public final static int ANIMATION_FILE = 0x2;

    /**
     * Returns the name of a known code, e.g. 2 gives "AnimationFile"; any other value falls to the
     * hex error text.
     */
    public static String toString(int value)
    {
        String valueStr;

        switch (value)
        {
        case NONE:
            valueStr = "None";
            break;

        case STILL_PICTURE:
            valueStr = "StillPicture";
            break;

        case ANIMATION_FILE:
            valueStr = "AnimationFile";
            break;

        default:
            // The code is widened to long, so -1 prints as "error 0xffffffffffffffff".
            valueStr = ("error 0x" + Long.toHexString(value));
        }

        return valueStr;
    }
}
