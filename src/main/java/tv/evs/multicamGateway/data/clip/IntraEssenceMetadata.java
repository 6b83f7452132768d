/*
 * Integer codes 0 to 6 for the metadata of an intra essence. A static toString turns a code into
 * the name of its constant.
 */
package tv.evs.multicamGateway.data.clip;

import tv.evs.android.util.EnumSet;

public class IntraEssenceMetadata extends EnumSet
{
    /** Constant Values */
    public static final int None     = (0);
    public static final int DnxHdLowBitrate     = (1);
    public static final int DnxHdHighBitrate    = (2);
    public static final int DnxHdHighBitrate10bits  = (3);
    public static final int proResStandardQuality   = (4);
    public static final int proResHighQuality       = (5);
    public static final int proResLt                = (6);

    /**
     * Returns the String description of a given IntraEssence Metadata.
     *
     * @param metadata
     *            The IntraEssence Metadata to describe.
     *
     * @return The String description of the given IntraEssence Metadata.
     */
    public static String toString(int metadata)
    {
        // Any code outside 0 to 6, such as 7 or -1, falls to the default branch and returns "???".
        String metadataString = "???";
        switch (metadata)
        {
        case None:
            metadataString = "None";
            break;
        case DnxHdLowBitrate:
            metadataString = "DnxHdLowBitrate";
            break;
        case DnxHdHighBitrate:
            metadataString = "DnxHdHighBitrate";
            break;
        case DnxHdHighBitrate10bits:
            metadataString = "DnxHdHighBitrate10bits";
            break;
        case proResStandardQuality:
            metadataString = "proResStandardQuality";
            break;
        case proResHighQuality:
            metadataString = "proResHighQuality";
            break;

        case proResLt:
            metadataString = "proResLt";
            break;

        default:
            break;
        }

        return metadataString;
    }

}
