/*
 * Defines clip archive status flags as distinct bits (1, 2 and 4), with 0 meaning no flag. Static
 * helpers test one flag in a status value through the inherited containValue check.
 */
package tv.evs.multicamGateway.data.clip;

import tv.evs.android.util.EnumSet;

public class ArchiveStatus extends EnumSet
{
    /** Constants for the clip archive status bitfield. */
    public static final int ArchiveStatusNone = (0);
    public static final int ArchiveStatusReadyToStore = (1);
    public static final int ArchiveStatusStored = (2);
    public static final int ArchiveStatusStoredOnAnyXFile = (4);

    /**
     * Clip.isStored runs the same check on the clip's own archiveStatus field.
     */
    public static boolean isStored(int value)
    {
        return containValue(value, ArchiveStatusStored);
    }

    public static boolean isReadyToStore(int value) {
        return containValue(value, ArchiveStatusReadyToStore);
    }

    public static boolean isStoredOnAnyXFile(int value) {
        return containValue(value, ArchiveStatusStoredOnAnyXFile);
    }

}
