/*
 * Builds and saves the column headers and the sort parameters of the left and right clip lists,
 * using the preferences held by PreferencesController. Each side keeps two parallel stored arrays,
 * one of column ids and one of checked states. Headers are built by pairing them position by
 * position and giving each id its localized name. Saving writes them back in order. The sort
 * member and the sort direction are kept as a separate string and boolean per side.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import tv.evs.commons.persistent.PersistentArrayBoolean;
import tv.evs.commons.persistent.PersistentArrayInteger;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentString;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.PreferencesController;

/**
 *    This class is used as a Helper to manage the headers of the Clips List.
 *
 */
public class ClipsListHeadersHelper
{
    /**
     * The column ids stored in the headers-ids preference arrays and mapped to display names by
     * getName.
     */
    public static final int CLIP_LSMID_PREF_ID = 0;
    public static final int CLIP_NAME_PREF_ID = 1;
    public static final int CLIP_KW1_PREF_ID = 2;
    public static final int CLIP_KW2_PREF_ID = 3;
    public static final int CLIP_KW3_PREF_ID = 4;
    public static final int CLIP_KW4_PREF_ID = 5;
    public static final int CLIP_KW5_PREF_ID = 6;
    public static final int CLIP_TCIN_PREF_ID = 7;
    public static final int CLIP_DURATION_PREF_ID = 8;
    public static final int CLIP_RECORDER_NAME_PREF_ID = 9;

    /**
     * The header count is the size of the status list. The ids list must be at least as long, or
     * get(i) throws. Stored order gives column order: for example, status [true, false] with ids
     * [1, 7] gives a checked clip-name column and then an unchecked column named from
     * R.string.shortin. getRightHeaders does the same with the right-side keys.
     */
    public static ArrayList<ClipsListHeader> getLeftHeaders(Context context, final PreferencesController prefController)
    {
        final PersistentArrayBoolean status = (PersistentArrayBoolean) prefController
                .get("settings_clips_list_left_headers_status");
        final PersistentArrayInteger ids = (PersistentArrayInteger) prefController
                .get("settings_clips_list_left_headers_ids");
        ArrayList<Boolean> statuslist = (ArrayList) status.getValue();
        ArrayList<Integer> idsList = (ArrayList) ids.getValue();
        ArrayList<ClipsListHeader> headers = new ArrayList<ClipsListHeader>();

        for (int i = 0; i < statuslist.size(); ++i)
        {
            headers.add(new ClipsListHeader(idsList.get(i), statuslist.get(i), ClipsListHeadersHelper.getName(context,
                    idsList.get(i))));
        }

        return headers;
    }

    public static ArrayList<ClipsListHeader> getRightHeaders(Context context, PreferencesController prefController)
    {
        final PersistentArrayBoolean status = (PersistentArrayBoolean) prefController
                .get("settings_clips_list_right_headers_status");
        final PersistentArrayInteger ids = (PersistentArrayInteger) prefController
                .get("settings_clips_list_right_headers_ids");
        ArrayList<Boolean> statuslist = (ArrayList) status.getValue();
        ArrayList<Integer> idsList = (ArrayList) ids.getValue();
        ArrayList<ClipsListHeader> headers = new ArrayList<ClipsListHeader>();

        for (int i = 0; i < statuslist.size(); ++i)
        {
            headers.add(new ClipsListHeader(idsList.get(i), statuslist.get(i), ClipsListHeadersHelper.getName(context,
                    idsList.get(i))));
        }

        return headers;
    }

    /**
     * Any id not listed among the constants gets an empty name.
     */
    private static String getName(final Context context, int id)
    {
        String name = "";
        final Resources res = context.getResources();
        switch (id)
        {
        case CLIP_LSMID_PREF_ID:
            name = res.getString(R.string.lsmid);
            break;
        case CLIP_NAME_PREF_ID:
            name = res.getString(R.string.clipname);
            break;
        case CLIP_RECORDER_NAME_PREF_ID:
            name = res.getString(R.string.cam);
            break;
        case CLIP_DURATION_PREF_ID:
            name = res.getString(R.string.duration);
            break;
        case CLIP_TCIN_PREF_ID:
            name = res.getString(R.string.shortin);
            break;
        case CLIP_KW1_PREF_ID:
            name = res.getString(R.string.keyword1);
            break;
        case CLIP_KW2_PREF_ID:
            name = res.getString(R.string.keyword2);
            break;
        case CLIP_KW3_PREF_ID:
            name = res.getString(R.string.keyword3);
            break;
        case CLIP_KW4_PREF_ID:
            name = res.getString(R.string.keyword4);
            break;
        case CLIP_KW5_PREF_ID:
            name = res.getString(R.string.keyword5);
            break;
        default:
            break;
        }

        return name;
    }

    /**
     * Overwrites the stored arrays in place from position 0 in the order of the headers, then
     * writes them back. Both stored lists must hold at least headers.size() entries, or set
     * throws. Positions past the last header keep their old values. saveRightHeaders does the same
     * with the right-side keys.
     */
    public static void saveLeftHeaders(PreferencesController prefController, final ArrayList<ClipsListHeader> headers)
    {
        final PersistentArrayBoolean status = (PersistentArrayBoolean) prefController
                .get("settings_clips_list_left_headers_status");
        ArrayList<Boolean> statuslist = (ArrayList) status.getValue();

        final PersistentArrayInteger ids = (PersistentArrayInteger) prefController
                .get("settings_clips_list_left_headers_ids");
        ArrayList<Integer> idsList = (ArrayList) ids.getValue();

        int index = 0;

        for (ClipsListHeader h : headers)
        {
            idsList.set(index, h.getId());
            statuslist.set(index, h.isChecked());
            ++index;
        }

        status.setValue(statuslist);
        ids.setValue(idsList);
    }

    public static void saveRightHeaders(PreferencesController prefController, final ArrayList<ClipsListHeader> headers)
    {
        final PersistentArrayBoolean status = (PersistentArrayBoolean) prefController
                .get("settings_clips_list_right_headers_status");
        ArrayList<Boolean> statuslist = (ArrayList) status.getValue();

        final PersistentArrayInteger ids = (PersistentArrayInteger) prefController
                .get("settings_clips_list_right_headers_ids");
        ArrayList<Integer> idsList = (ArrayList) ids.getValue();

        int index = 0;

        for (ClipsListHeader h : headers)
        {
            idsList.set(index, h.getId());
            statuslist.set(index, h.isChecked());
            ++index;
        }

        status.setValue(statuslist);
        ids.setValue(idsList);
    }

    /**
     * The member and the direction are stored under separate keys, each written by its own
     * setValue.
     */
    public static void saveLeftSortParameters(PreferencesController prefController, final boolean ascending, final String sortMember)
    {

        final PersistentString member = (PersistentString) prefController
                .get("Left_List_Sort_Member");
        final PersistentBoolean order = (PersistentBoolean) prefController
                .get("Left_List_Sort_Order");

        member.setValue(sortMember);
        order.setValue(ascending);
    }

    public static void saveRightSortParameters(PreferencesController prefController, final boolean ascending, final String sortMember)
    {
        final PersistentString member = (PersistentString) prefController
                .get("Right_List_Sort_Member");
        final PersistentBoolean order = (PersistentBoolean) prefController
                .get("Right_List_Sort_Order");

        member.setValue(sortMember);
        order.setValue(ascending);
    }

    /**
     * Returns the preference's default value rather than the stored one, which getLeftAscending
     * returns. The fragment passes both to the layout.
     */
    public static boolean getLeftDefaultAscending(PreferencesController prefController)
    {
        final PersistentBoolean order = (PersistentBoolean) prefController
                .get("Left_List_Sort_Order");
        return order.getDefaultValue();
    }

    public static boolean getRightDefaultAscending(PreferencesController prefController)
    {
        final PersistentBoolean order = (PersistentBoolean) prefController
                .get("Right_List_Sort_Order");

        return order.getDefaultValue();

    }

    public static String getLeftSortMember(PreferencesController prefController)
    {
        final PersistentString member = (PersistentString) prefController
                .get("Left_List_Sort_Member");

        return member.getValue();
    }

    public static String getRightSortMember(PreferencesController prefController)
    {
        final PersistentString member = (PersistentString) prefController
                .get("Right_List_Sort_Member");

        return member.getValue();
    }

    public static boolean getLeftAscending(PreferencesController prefController)
    {
        final PersistentBoolean order = (PersistentBoolean) prefController
                .get("Left_List_Sort_Order");

        return order.getValue();
    }

    public static boolean getRightAscending(PreferencesController prefController)
    {
        final PersistentBoolean order = (PersistentBoolean) prefController
                .get("Right_List_Sort_Order");

        return order.getValue();
    }
}
