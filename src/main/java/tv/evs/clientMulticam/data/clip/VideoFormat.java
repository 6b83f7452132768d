package tv.evs.clientMulticam.data.clip;

import tv.evs.android.util.EnumSet;

/**
 * Gather all video format. 
 */
public class VideoFormat extends EnumSet {
    
    /** No Format */
    public static final int VideoFormatNone = 0;
    /** PAL Format */
    public static final int VideoFormatPal = 0x00000001;
    /** NTSC Format */
    public static final int VideoFormatNtsc = 0x00000002;
    /** NTSC Drop Format */
    public static final int VideoFormatNtscDrop = 0x00000004;
    /** SD Format */
    public static final int VideoFormatSD = 0x00000008;
    /** HD720 Format */
    public static final int VideoFormatHD720 = 0x00000010;   
    /** HD1080 Format */
    public static final int VideoFormatHD1080 = 0x00000020;
    
}
