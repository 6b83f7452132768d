package tv.evs.clientMulticam.data.config;

import tv.evs.android.util.EnumSet;

/**
 * This enum list all possible state of the insert in playlist.
 * Can be before the current element or after.
 */
public class InsertInPlaylistMode extends EnumSet {

    /**
     * Values stored in OperationConfig.insertInPlaylistMode.
     */
    public static final int Before = 0;
    public static final int After = 1;
}
