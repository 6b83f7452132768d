/*
 * Integer codes for intra video compression types, plus a static range check on a code.
 */
package tv.evs.multicamGateway.data.clip;

import tv.evs.android.util.EnumSet;

public class IntraVideoCompressionType extends EnumSet {

    /** Constant Values */
    public static final int Jpeg                = (0);
    public static final int JpegInverted        = (1);
    public static final int Mpeg2IField         = (2);
    public static final int Mpeg2IFrame         = (3);
    public static final int VC3                 = (4);
    public static final int ProRes              = (5);
    public static final int DvcPro100IField     = (6);
    public static final int DvcPro100IFrame     = (7);
    public static final int DvcPro50            = (8);
    public static final int Avc100IField        = (9);
    public static final int Avc100IFrame        = (10);
    public static final int Avc50IField         = (11);
    public static final int Avc50IFrame         = (12);
    public static final int XAvc100IField       = (13);
    public static final int XAvc100IFrame       = (14);
    public static final int XAvc50IField        = (15);
    public static final int XAvc50IFrame        = (16);
    public static final int XAvc300             = (17);
    /**
     * No constant uses the codes 18 to 22 or 24 to 63.
     */
    public static final int XAvc480             = (23);
    public static final int BetaCodec           = (64);

    /**
     * Checks only the range from Jpeg (0) to BetaCodec (64). Codes 17 and 23 pass, and so do codes
     * with no constant, such as 20 or 50. Negative codes and codes of 65 or more fail.
     */
    public static boolean containValue(int value) {
        return (value >= Jpeg && value <= BetaCodec);
    }

}
