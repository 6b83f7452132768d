/*
 * Maps the confirm-delete setting to bit flags: 0x01 confirms clip deletion and 0x02 confirms
 * playlist deletion. A list index is used as the value unchanged.
 */
package tv.evs.lsmTablet.settings;

public class ConfirmDeleteConfigurationHelper
{
    public static final String[] CONFIRM_DELETE_VALUES =
    {
            "Off", "Clips", "Playlists", "Clips & Playlists"
    };

    public static boolean ConfirmClipDeletion(int confirmDeleteConfig)
    {
        // For example, index 3 ("Clips & Playlists") is binary 11, so both checks return true;
        // index 2 passes only ConfirmPlaylistDeletion.
        return (confirmDeleteConfig & 0x01) == 0x01;
    }

    public static boolean ConfirmPlaylistDeletion(int confirmDeleteConfig)
    {
        return (confirmDeleteConfig & 0x02) == 0x02;
    }

    public static int getConfirmDeleteValue(int confirmDeleteIndex)
    {
        return confirmDeleteIndex;
    }

    public static int getConfirmDeleteIndex(int confirmDeleteValue)
    {
        return confirmDeleteValue;
    }
}
