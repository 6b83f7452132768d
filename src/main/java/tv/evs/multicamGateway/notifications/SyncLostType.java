/*
 * Bit flags for lost synchronization of clips, playlists, servers and Lsmt, with static helpers
 * that test a combined int through the inherited containValue and render it as text. Instances can
 * only be created inside this class, because its sole constructor is private.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

/**
 * Flags telling which kinds of synchronization have been lost.
 *
 */
public class SyncLostType extends EnumSet {

    /**
     * The field initializer sets None first, and then this constructor overwrites it with the
     * given type.
     */
    private SyncLostType(int type) {
        this.value = type;
    }

    public final static int SyncLostTypeNone = 0;
    public final static int SyncLostTypeClip = 1;
    public final static int SyncLostTypePlaylist = 2;
    public final static int SyncLostTypeServers = 4;
    public final static int SyncLostTypeLsmt = 8;

    private int value = SyncLostTypeNone;

    public int toInt() {
        return value;
    }

    public static boolean isSyncLostClip(int typeOfSync) {
        return SyncLostType.containValue(typeOfSync, SyncLostTypeClip);
    }

    public static boolean isSyncLostPlaylist(int typeOfSync) {
        return SyncLostType.containValue(typeOfSync, SyncLostTypePlaylist);
    }

    public static boolean isSyncLostServers(int typeOfSync) {
        return SyncLostType.containValue(typeOfSync, SyncLostTypeServers);
    }

    public static boolean isSyncLostLsmt(int typeOfSync) {
        return SyncLostType.containValue(typeOfSync, SyncLostTypeLsmt);
    }

    /**
     * @return String listing the flags contained in syncLostType.
     */
    public static String toString(int syncLostType) {
        // Names are appended in the fixed order clip, Playlist, Servers, Lsmt, with ', ' only
        // before a name that is not first; a value holding none of the flags gives an empty
        // string. If containValue reports Playlist and Servers for 6, the result is 'Playlist,
        // Servers'.
        String str = "";
        if (isSyncLostClip(syncLostType)) {
            if (!str.equals("")) {
                str += ", ";
            }
            str += "clip";
        }
        if (isSyncLostPlaylist(syncLostType)) {
            if (!str.equals("")) {
                str += ", ";
            }
            str += "Playlist";
        }
        if (isSyncLostServers(syncLostType)) {
            if (!str.equals("")) {
                str += ", ";
            }
            str += "Servers";
        }
        if (isSyncLostLsmt(syncLostType)) {
            if (!str.equals("")) {
                str += ", ";
            }
            str += "Lsmt";
        }
        return str;
    }
}
