package tv.evs.clientMulticam.data.config;

import tv.evs.android.util.EnumSet;

/**
 * The Video Mode used for recording
 */
public class VideoMode extends EnumSet {

    /**
     * Values stored in ServerConfig.videoMode.
     */
    public static final int VideoModeSd = 0;
    public static final int VideoMode720p = 1;
    public static final int VideoMode1080i = 2;
    public static final int VideoMode1080p = 3;

    /**
     * Tell the caller if the current video mode is HD or not
     *
     * @param videoMode the video mode to check
     * @return true if the given value is HD value
     */
    public static boolean isVideoModeHd(int videoMode) {
        boolean res;
        switch (videoMode) {
            case VideoModeSd:
                res = false;
                break;
            case VideoMode720p:
            case VideoMode1080i:
            case VideoMode1080p:
            // Any value other than VideoModeSd, including unknown ones, counts as HD.
            default:
                res = true;
                break;
        }
        return res;
    }
}
