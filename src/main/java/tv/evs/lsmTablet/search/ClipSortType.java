/*
 * Defines the kinds of clip sort as int constants that start at 0, each one the previous plus one,
 * with a static lookup that returns the display name of a sort kind.
 */
package tv.evs.lsmTablet.search;

import tv.evs.android.util.EnumSet;

/**
 * Clip sort types definition
 */
@SuppressWarnings("nls")
public class ClipSortType extends EnumSet{
/**
 * Values run from LsmId at 0 to RecorderName at 16. They are separate from ClipFilterType's
 * numbers, where LsmId is 1 and ClipName is 2, so a sort constant cannot stand in for a filter
 * constant.
 */
public static final int LsmId    = 0;
public static final int ClipName = LsmId + 1;
public static final int Keyword1 = ClipName + 1;
public static final int Keyword2 = Keyword1 + 1;
public static final int Keyword3 = Keyword2 + 1;
public static final int Keyword4 = Keyword3 + 1;
public static final int Keyword5 = Keyword4 + 1;
public static final int ShortIn  = Keyword5 + 1;
public static final int Duration = ShortIn + 1;
public static final int Page     = Duration + 1;
public static final int Bank     = Page + 1;
public static final int Clip     = Bank + 1;
public static final int Camera   = Clip + 1;
public static final int SDTINumber = Camera + 1;
public static final int Rating   = SDTINumber + 1;
public static final int FromMainServer = Rating + 1;
public static final int RecorderName = FromMainServer + 1;

/**
 * Get the name corresponding to a sort type.
 * @param _filter the sort type to examine.
 * @return the string which corresponds to the sort type, or null if it has none.
 */
public static String toString(int _filter) {
    // All 17 constants have a case, so null comes back only for a number outside 0 to 16.
    String ret = null;
    switch (_filter) {
        case LsmId:
            ret = "LSMID";
            break;
        case ClipName:
            ret = "ClipName";
            break;
        case Keyword1:
            ret = "Keyword1";
            break;
        case Keyword2:
            ret = "Keyword2";
            break;
        case Keyword3:
            ret = "Keyword3";
            break;
        case Keyword4:
            ret = "Keyword4";
            break;
        case Keyword5:
            ret = "Keyword5";
            break;
        case Duration:
            ret = "Duration";
            break;
        case ShortIn:
            ret = "ShortIn";
            break;
        case Page:     
            ret = "Page";
            break;
        case Bank:
            ret = "Bank";
            break;
        case Clip:
            ret = "Clip";
            break;
        case Camera:
            ret = "Camera";
            break;
        case SDTINumber:
            ret = "SDTINumber";
            break;
        case FromMainServer:
            ret = "FromMainServer";
            break;
        case Rating:
            ret = "Rating";
            break;
        case RecorderName:
            // RecorderName returns SourceName, and LsmId above returns LSMID, so a returned name
            // can differ from its constant's name.
            ret = "SourceName";
            break;
    }
    return ret;
}

}
