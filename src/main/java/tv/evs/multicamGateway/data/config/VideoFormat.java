/*
 * Integer codes 0 to 4 for video formats, from SD up to 4K, with a test for HD.
 */
package tv.evs.multicamGateway.data.config;

import tv.evs.android.util.EnumSet;

public class VideoFormat extends EnumSet {

    public static final int VideoFormatSd = 0;
    public static final int VideoFormat720p = 1;
    public static final int VideoFormat1080i = 2;
    public static final int VideoFormat1080p = 3;
    public static final int VideoFormatHdTv4k = 4; 
    


    /** Every format other than SD counts as HD. */
    public static boolean isVideoModeHd(int aVideoFormat){
        // Codes outside 0 to 4, such as 7, also count as HD.
        return aVideoFormat!=VideoFormatSd;
    }
 
}
