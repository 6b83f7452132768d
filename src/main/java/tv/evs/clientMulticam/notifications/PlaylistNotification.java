/*
 * Wraps a playlist change event whose payload sits in positional args slots: old playlist, new
 * playlist and new video element count. getNewPlaylist copies the count into the new playlist's
 * video track before returning it, and toString builds a log line from the event type, playlists,
 * count and error.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.EvsError;
import tv.evs.clientMulticam.data.playlist.Playlist;

public class PlaylistNotification extends Notification {
	private static int PlaylistIdx = 0;
	private static int NewPlaylistIdx = 1;
	private static int NewNbElementIdx = 2;

	public PlaylistNotification() {
		super(3);
	}

	public int getPlaylistEventType() {
		return getEventType();
	}

	public Playlist getPlaylist() {
		return (Playlist) args.getObject(PlaylistIdx);
	}

	public Playlist getNewPlaylist() {
		Playlist result = (Playlist) args.getObject(NewPlaylistIdx);
		// Updates the track on every call, so toString changes it too.
		if (result != null)
		{
			result.getVideoTrack().setTotalElementsCount(getNewNbVideoElements());
		}
		return result;
	}

	public int getNewNbVideoElements() {
		return args.getInt(NewNbElementIdx);
	}

	@Override
	public String toString() {
		String duration = " dur: ";
		Playlist pl = getPlaylist();
		Playlist newPl = getNewPlaylist();

		String result;
		switch (getPlaylistEventType()) {
		// Codes 0 to 2 mean created, cleared, updated; the printed playlist must be non-null.
		case 0:
			result = pl.toString() + " created";
			duration += pl.getDuration().toString();
			break;
		case 1:
			result = pl.toString() + " cleared";
			duration += pl.getDuration().toString();
			break;
		case 2:
			result = newPl.toString() + " updated";
			duration += newPl.getDuration().toString();
			break;
		default:
			result = "Unknown playlist notification";
			break;
		}
		result += " - #elem: " + Integer.toString(getNewNbVideoElements()) + duration;
		int error = getError();
		if (error != 0) {
			result += " (error: " + EvsError.toString(error) + ")";
		}
		return result;
	}
}
