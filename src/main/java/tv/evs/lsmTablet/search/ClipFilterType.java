/*
 * Defines the kinds of clip filter as int constants that count up from 0, each one the previous
 * plus one. A static lookup turns a constant into its display name, and another turns a rating
 * constant into a value from 1 to 3. The values are plain ints, so callers compare them or switch
 * on them directly.
 */
package tv.evs.lsmTablet.search;

import tv.evs.android.util.EnumSet;

/**
 * Clip filter types definition
 */
@SuppressWarnings("nls")
public class ClipFilterType extends EnumSet{
/**
 * Each constant is the previous one plus one, so UmId is 0 and MatchKwdPositions is 26. Inserting
 * a constant in the middle changes the number of every constant after it.
 */
public static final int UmId     = 0;
public static final int LsmId    = UmId + 1;
public static final int ClipName = LsmId + 1;
public static final int Keyword1 = ClipName + 1;
public static final int Keyword2 = Keyword1 + 1;
public static final int Keyword3 = Keyword2 + 1;
public static final int Keyword4 = Keyword3 + 1;
public static final int Keyword5 = Keyword4 + 1;
public static final int Duration = Keyword5 + 1;
public static final int Rating   = Duration + 1;
public static final int SerialNumber = Rating + 1;
public static final int Page     = SerialNumber + 1;
public static final int Bank     = Page + 1;
public static final int Tc       = Bank + 1;
public static final int AllKeyword = Tc + 1;
public static final int ClipNameOrAllKeyword = AllKeyword + 1;

public static final int CamPref = ClipNameOrAllKeyword + 1;

public static final int ProtectStatus = CamPref + 1;

public static final int ArchiveStatus = ProtectStatus + 1;

public static final int Icon = ArchiveStatus + 1;

public static final int Color = Icon + 1;

public static final int SelectedServers = Color + 1;

/**
 * RatingOne, RatingTwo and RatingThree are 22, 23 and 24. They are the only values for which
 * getRating returns a nonzero rating.
 */
public static final int RatingOne = SelectedServers + 1;

public static final int RatingTwo = RatingOne + 1;

public static final int RatingThree = RatingTwo + 1;

public static final int ClipsIndexedMetadatas = RatingThree + 1;
public static final int MatchKwdPositions = ClipsIndexedMetadatas + 1;

/**
 * Get the name corresponding to a filter.
 * @param _filter the filter to examine.
 * @return the string which corresponds to the filter, or null if it has none.
 */
public static String toString(int _filter) {
    // Stays null for SelectedServers, RatingOne, RatingTwo and RatingThree, and for any number
    // outside 0 to 26, because the switch has neither a case nor a default for them.
    String ret = null;
    switch (_filter) {
        case UmId:
            ret = "UmId";
            break;
        case LsmId:
            // The returned name does not always match the constant's name: LsmId gives the
            // upper-case LSMID.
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
        case Rating:
            ret = "Rating";
            break;
        case SerialNumber:
            ret = "SerialNumber";
            break;
        case Page:     
            ret = "Page";
            break;
        case Bank:
            ret = "Bank";
            break;
        case Tc:
            ret = "Tc";
            break;
        case AllKeyword:
            ret = "AllKeyword";
            break;
        case ClipNameOrAllKeyword:
            ret = "ClipNameOrAllKeyword";
            break;
        case CamPref:
            ret = "CamPref";
            break;
        case ProtectStatus:
            // ProtectStatus returns LockInterface rather than its own constant name.
            ret = "LockInterface";
            break;
        case ArchiveStatus:
            ret = "ArchiveStatus";
            break;
        case Icon:
            ret = "Icon";
            break;
        case Color:
            ret = "Color";
            break;
        case MatchKwdPositions:
            ret = "MatchKwdPositions";
            break;
        case ClipsIndexedMetadatas:
            ret = "ClipsIndexedMetadatas";
            break;
    }
    return ret;
}

/**
 * Get the rating value of a rating filter.
 * @param _ratingType the rating filter type.
 * @return 1, 2 or 3 for the rating filters, 0 otherwise.
 */
public static int getRating(int _ratingType){
	// Starts at 0, which is what any non-rating constant gets back. For example,
	// getRating(RatingTwo), that is getRating(23), returns 2.
	int rating = 0;
	switch(_ratingType){
		case RatingOne: rating = 1; break;
		case RatingTwo: rating = 2; break;
		case RatingThree: rating = 3; break;
	}
	return rating;
}

}
