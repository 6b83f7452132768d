/*
 * Player status codes from 0 to 5; PlayerState starts each player at PlayerStatusIdle until a
 * status is set.
 */
package tv.evs.clientMulticam.data.channels;

import tv.evs.android.util.EnumSet;

public class PlayerStatus extends EnumSet {
    public static final int PlayerStatusIdle = 0;
    public static final int PlayerStatusLive = 1;
    public static final int PlayerStatusEmpty = 2;
    public static final int PlayerStatusCueing = 3;
    public static final int PlayerStatusReady = 4;
    public static final int PlayerStatusPlaying = 5;
}
