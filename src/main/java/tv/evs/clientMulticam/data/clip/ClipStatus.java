package tv.evs.clientMulticam.data.clip;

import tv.evs.android.util.EnumSet;

/**
 * Clip status.
 *  
 */
public class ClipStatus extends EnumSet {

    /** no state */
    public static final int ClipStatusNone = 0x00000000;
    /** clip is currently being created */
    public static final int ClipStatusInCreationPhase = 0x00000001;
    /** clip created */
    public static final int ClipStatusCreated = 0x00000002;
    /** clip location is reserved */
    public static final int ClipStatusLocationReserved = 0x00000004;
    /** clip is currently the "current" clip in a variation */
    public static final int ClipStatusActiveTrain = 0x00000008;
    /** clip is currently being recorded */
    public static final int ClipStatusGrowing = 0x00000010;
    /** flag used during creation */
    public static final int ClipStatusCreateForEngineTL = 0x00000020;
    /** flag on 1 if clip has two streams */
    public static final int ClipStatusDualStream = 0x00000040;
    /** flag on 1 if the clip is in mode 3D */
    public static final int ClipStatusMode3D = 0x00000080;
    /** encoding bit length low bit */
    public static final int ClipStatusEncodingBitLengthLow = 0x00000100;
    /** encoding bit length high bit */
    public static final int ClipStatusEncodingBitLengthHigh = 0x00000200;
    /** clip creation allows edit record */
    public static final int ClipStatusCreateForEditRec = 0x00000400;
    /** flag on 1 if clip compression is dnxhd 10bits */
    public static final int ClipStatusDnxHd10Bits = 0x00000800;
    
    
    /**
     * Get a user-friendly string representation for the specified state.
     * 
     * @param clipStatus clip status value
     * @return string representation
     */
    public static String toString(int clipStatus) {
        // Each set flag's name is appended followed by a space, so the result ends with a space.
        // Example: 0x00000012 gives "ClipStatusCreated ClipStatusGrowing ".
        StringBuffer sb = new StringBuffer();
        // Zero is handled separately because it has no bit to test.
        if (clipStatus == 0) {
            sb.append("ClipStatusNone").append(' ');
        } else {
            // Bits not defined in this class are skipped without notice. A non-zero value made
            // only of such bits yields an empty string.
            if (containValue(clipStatus, ClipStatusInCreationPhase)) {
                sb.append("ClipStatusInCreationPhase").append(' ');
            }
            if (containValue(clipStatus, ClipStatusCreated)) {
                sb.append("ClipStatusCreated").append(' ');
            }
            if (containValue(clipStatus, ClipStatusLocationReserved)) {
                sb.append("ClipStatusLocationReserved").append(' ');
            }
            if (containValue(clipStatus, ClipStatusActiveTrain)) {
                sb.append("ClipStatusActiveTrain").append(' ');
            }
            if (containValue(clipStatus, ClipStatusGrowing)) {
                sb.append("ClipStatusGrowing").append(' ');
            }
            if (containValue(clipStatus, ClipStatusCreateForEngineTL)) {
                sb.append("ClipStatusCreateForEngineTL").append(' ');
            }
            if (containValue(clipStatus, ClipStatusDualStream)) {
                sb.append("ClipStatusDualStream").append(' ');
            }
            if (containValue(clipStatus, ClipStatusMode3D)) {
                sb.append("ClipStatusMode3D").append(' ');
            }
            // The two encoding bit length flags are reported one by one, not as one combined
            // value.
            if (containValue(clipStatus, ClipStatusEncodingBitLengthLow)) {
                sb.append("ClipStatusEncodingBitLengthLow").append(' ');
            }
            if (containValue(clipStatus, ClipStatusEncodingBitLengthHigh)) {
                sb.append("ClipStatusEncodingBitLengthHigh").append(' ');
            }
            if (containValue(clipStatus, ClipStatusCreateForEditRec)) {
                sb.append("ClipStatusCreateForEditRec").append(' ');
            }
            if (containValue(clipStatus, ClipStatusDnxHd10Bits)) {
                sb.append("ClipStatusDnxHd10Bits").append(' ');
            }
        }
        return sb.toString();
    }
}
