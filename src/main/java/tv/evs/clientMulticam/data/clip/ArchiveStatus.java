package tv.evs.clientMulticam.data.clip;

import tv.evs.android.util.EnumSet;

public class ArchiveStatus extends EnumSet{
    public static final int ArchiveStatusNone = 0;
    public static final int ArchiveStatusReadyToStore = 1;
    public static final int ArchiveStatusStored = 2;
    /**
     * The values 1, 2 and 4 are distinct bits, with no 3. The checks below go through containValue
     * rather than ==.
     */
    public static final int ArchiveStatusStoredOnAnyXFile = 4;

    /**
     * Returns true if archive status indicates clip is stored.
     * @param archiveVal the archive status
     * @return true if is stored
     */
    public static boolean isStored(int archiveVal) {
        return containValue(archiveVal, ArchiveStatusStored);
    }

    /**
     * Returns true if archive status indicates clip is ready to store.
     * @param archiveVal the archive status
     * @return true if is ready to store
     */
    public static boolean isReadyToStore(int archiveVal) {
        return containValue(archiveVal, ArchiveStatusReadyToStore);
    }

}
