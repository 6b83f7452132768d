package tv.evs.clientMulticam.data.clip;

import tv.evs.android.util.EnumSet;

/**
 * Gather all video compression type. 
 */
public class VideoCompressionType extends EnumSet   {
    
    /** JPEG */
    public static final int VideoCompressionTypeJpeg = 0;
    /** JPEG Inverted */
    public static final int VideoCompressionTypeJpegInverted = 1;
    /** MPEG2 Intra Field */
    public static final int VideoCompressionTypeMpeg2IField = 2;
    /** MPEG2 Intra Frame */
    public static final int VideoCompressionTypeMpeg2IFrame = 3;
    /** VC3 */
    public static final int VideoCompressionTypeVC3 = 4;
    /** ProRes */
    public static final int VideoCompressionTypeProRes = 5;
    /** DVCPRO 100 Intra Field */
    public static final int VideoCompressionTypeDvcPro100IField = 6;
    /** DVCPRO 100 Intra Frame */
    public static final int VideoCompressionTypeDvcPro100IFrame = 7;
    /** DVCPRO 50 */
    public static final int VideoCompressionTypeDvcPro50 = 8;
    /** AVC INTRA 100 I/Field */
    public static final int VideoCompressionTypeAvc100IField = 9;
    /** AVC INTRA 100 I/Frame */
    public static final int VideoCompressionTypeAvc100IFrame = 10;
    /** AVC INTRA 50 I/Field */
    public static final int VideoCompressionTypeAvc50IField = 11;
    /** AVC INTRA 50 I/Frame */
    public static final int VideoCompressionTypeAvc50IFrame = 12;
    /** Beta Codec */
    public static final int VideoCompressionTypeBetaCodec = 64;
    
    /** Return true if the video compression type is in range.
     * @param videoCompressionType to check
     * @return true if the videoCompressionType is between Jpeg and BetaCodec and false otherwise.
     */
    public static boolean containValue(int videoCompressionType) {
        boolean result = false;
        // This is a range test, not a flag test. Values 13 to 63 lie between defined types and
        // still return true. Negative values and values above 64 return false.
        if (videoCompressionType >= VideoCompressionTypeJpeg
                && videoCompressionType <= VideoCompressionTypeBetaCodec) {
            result = true;
        }
        return result;
    }
}
