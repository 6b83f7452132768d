package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * This enumeration defines the type of bound operation
 */
public class BoundType extends EnumSet {

    /**
     * When the tag is absolute then all operations linked to the bound ('start at' operation) and  the ('end at' operation) are calculated according to the real start of the clip and its real end.
     */
    public static final int BoundTypeAbsolute = 0;

    /**
     * When the tag is relative PRT corresponding then all operations are calculated relative to the clip's PRT.
     * Example clip's PRT equals 10s with clip's IN at 12s; for the playliste, the tag BoundTypeRelativePRTCorrespondant leads to a start at at 2s compared to clip's IN and a end at at clip's OUT + 2s.
     */
    public static final int BoundTypeRelativePrtCorrespondant = 1;

    /**
     * When the tag is relative PRT opposite then the inbound is relative to the start of the PRT and the outbound  relative to the end of the PRT.
     * Example clip's IN at IN-1s and OUT at +1s; clip's PRT equals 2s:
     * <ul>
     * <li> PRT has an A zone to the clip's PRT start and a B zone to the clip's PRT end.
     * <li> For the playlist the inbound is calculated relative to the A zone and the outbound is calculated relative to the B zone.So the inbound will be clip's IN at -1s of the clip's PRT start and the outbound will be clip's OUT at clip's PRT end +1s.
     * <li> Note OUT is at +1s regarding the A zone, but at -1 s regarding the B zone.
     * </ul>
     */
    public static final int BoundTypeRelativePrtOpposite = 2;

    /**
     * Relative BRN opposite bound type.
     */
    public static final int BoundTypeRelativeBrnOpposite = 3;

}
