/*
 * Playlist element change whose args hold the playlist, the new element count, the changed
 * elements as an AudioVideoElementArg list and a clip list at keys 0 to 3. getPlaylist writes the
 * count into the stored playlist's video track on every call. toString builds its text from the
 * playlist and the list size, with fallbacks when either one is missing.
 */
package tv.evs.clientMulticam.notifications;

import java.util.List;

import tv.evs.clientMulticam.EvsError;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.playlist.Playlist;

public class PlaylistElementNotification extends Notification {

	private static int PlaylistIdx = 0;
    private static int NewNbElementIdx = 1;
    private static int ElementsPlaylistIdx = 2;
    private static int ClipsIdx = 3;


    public PlaylistElementNotification() {
        super(NotificationType.NotificationTypePlaylistElement);
    }

    /**
     * This method returns the playlist where the update occurs, with its
     * total number of elements set to the new number of elements
     */
    public Playlist getPlaylist() {
        // Whenever the playlist arg is set, the count at key 1 must be set too, or getInt fails
        // while unboxing.
        Playlist result = (Playlist) args.getObject(PlaylistIdx);
        if (result != null) {
            result.getVideoTrack().setTotalElementsCount(getNewNbElements());
        }

        return result;
    }

    public int getPlaylistElementEventType() {
        return getEventType();
    }

    public int getNewNbElements() {
        return args.getInt(NewNbElementIdx);
    }

    public List<AudioVideoElementArg> getAudioVideoElements() {
        // Unchecked cast: the element type of the stored list is not verified here, so a wrong
        // type shows up only when an element is used.
        return (List<AudioVideoElementArg>) args.getObject(ElementsPlaylistIdx);
    }

    public List<Clip> getClips() {
        return (List<Clip>) args.getObject(ClipsIdx);
    }

    @Override
    public String toString() {
        String result = "";
        String plDescr = "PL ??";
        Playlist _playlist=getPlaylist();
        if(_playlist != null)
        {
            // For example, playlist text P with count 10 gives "P - #elem: 10", and inserting 3
            // elements then reads "3 elem(s) inserted in P - #elem: 10".
            plDescr = _playlist.toString() + " - #elem: " + Integer.toString(getNewNbElements());
        }

        String avElemeDescr = "?? elem(s)";
        List<AudioVideoElementArg> _elems=getAudioVideoElements();
        if (_elems != null)
        {
            avElemeDescr = Integer.toString(_elems.size()) + " elem(s)";
        }

        switch (getPlaylistElementEventType()) {
            case PlaylistElementEventType.PlaylistElementEventTypeInsertAudioVideo:
                result = avElemeDescr + " inserted in " + plDescr;
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoUpdated:
                result = avElemeDescr + " updated in " + plDescr;
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoDeleted:
                result = avElemeDescr + " deleted in " + plDescr;
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoMoved:
                result = avElemeDescr + " moved in " + plDescr;
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoAllUpdated:
                result = "All elem updated in " + plDescr;
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoSorted:
                result = avElemeDescr + " sorted in " + plDescr;
                break;
            case PlaylistElementEventType.PlaylistElementEventTypeAudioVideoMerged:
                result = avElemeDescr + " merged in " + plDescr;
                break;
            default:
                // result is still empty at this point, so the text begins with " - ".
                result += " - Unknown PL elem notification";
                break;
        }

        int error = getError();
        if (error != 0) {
            result += " (error: " + EvsError.toString(error) + ")";
        }
        return result;
    }
}
