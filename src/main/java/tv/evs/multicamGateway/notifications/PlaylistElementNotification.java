/*
 * Describes a change to the elements of one playlist as a cache notification whose positional
 * arguments are read back by typed getters: the target playlist header at slot 0, the video/audio
 * element list at 1, the clip list at 2 and, for a merge or move, the source playlist header at 3.
 * The event type from the base class selects how toString phrases the change. process and
 * isProcessorConcerned hand the notification to an INotificationsProcessor through the overloads
 * chosen by this class's static type.
 */
package tv.evs.multicamGateway.notifications;

import java.util.List;

import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

public class PlaylistElementNotification extends CacheNotification {

	// the playlist to which the element belongs (parameter 0)
	private static int PlaylistHeaderIdx = 0;
	// the source playlist in case of merge or move (parameter 3)
	private static int SrcPlaylistHeaderIdx = 3;
	// the elements (parameter 1)
	private static int ElementsPlaylistIdx = 1;
	// clip list (parameter 2)
	private static int ClipsIdx = 2;

	public PlaylistElementNotification() {
		super(4);
	}

	public PlaylistHeader getPlaylistHeader() {
		return (PlaylistHeader) args.getObject(PlaylistHeaderIdx);
	}

	public PlaylistHeader getSrcPlaylistHeader() {
		return (PlaylistHeader) args.getObject(SrcPlaylistHeaderIdx);
	}

	public int getPlaylistElementEventType() {
		return getEventType();
	}

	public List<VideoAudioElementArg> getVideoAudioElements() {
		// The cast is unchecked because of erasure, so the element type is not verified here and
		// callers get whatever list sits at slot 1.
		return (List<VideoAudioElementArg>) args.getObject(ElementsPlaylistIdx);
	}

	public List<Clip> getClips() {
		return (List<Clip>) args.getObject(ClipsIdx);
	}

	/**
	 * Returns the update-all flag of the first element, but only when the event type is the
	 * all-updated type and the list has at least one element; otherwise it returns 0. Flags on
	 * later elements are never read, and a null element list in the all-updated case throws at
	 * size().
	 */
	public int getAllUpdatedModifiedFields() {
		// event type 4: all elements updated
		if (getPlaylistElementEventType() == PlaylistElementEventType.PlaylistElementEventTypeVideoAudioAllUpdated
				&& getVideoAudioElements().size() > 0) {
			return getVideoAudioElements().get(0).getUpdateAllFieldsFlag();
		} else {
			return 0;
		}
	}

	@Override
	public String toString() {
		// Builds a one-line summary by joining the element count and the target playlist with a
		// verb chosen by event type, then appends a decoded error when the code is non-zero. For
		// example, 3 elements inserted (type 0) into a header that prints as X and holds 5
		// elements gives '3 elem(s) inserted in X - #elem: 5'.
		String mess = "";
		// Placeholders keep the message readable when slot 0 or slot 1 is null.
		String plName = "PL ??";
		PlaylistHeader pl = getPlaylistHeader();
		if (pl != null) {
			plName = pl.toString() + " - #elem: "
					+ Integer.toString(pl.getNbElements());
		}

		String elemsNb = "?? elem(s)";
		List<VideoAudioElementArg> elems = getVideoAudioElements();
		if (elems != null) {
			elemsNb = Integer.toString(elems.size()) + " elem(s)";
		}

		switch (getPlaylistElementEventType()) {
		case 0:
			mess += elemsNb + " inserted in " + plName;
			break;
		case 3:
			mess += elemsNb + " moved in " + plName;
			break;
		case 2:
			mess += elemsNb + " deleted in " + plName;
			break;
		case 1:
			mess += elemsNb + " updated in " + plName;
			break;
		case 5:
			mess += elemsNb + " sorted in " + plName;
			break;
		case 4:
			mess += "All elem updated in " + plName;
			break;
		// A merge names the source with its element count, while the move case below prints only
		// the source header; both fall back to 'PL ??' when slot 3 is null.
		case 6: {
			PlaylistHeader srcPl = getSrcPlaylistHeader();
			String srcPlName = "PL ??";
			if (srcPl != null) {
				srcPlName = srcPl.toString() + " - #elem: "
						+ Integer.toString(srcPl.getNbElements());
			}
			mess += srcPlName + " merged into " + plName + "(" + elemsNb + ")";
		}
			break;
		case 7: {
			PlaylistHeader srcPl = getSrcPlaylistHeader();
			String srcPlName = "PL ??";
			if (srcPl != null) {
				srcPlName = srcPl.toString();
			}
			mess += srcPlName + " moved to " + plName + "(" + elemsNb + ")";
		}
			break;
		default:
			// Unknown types still get the error suffix below, so their message begins with ' - '.
			mess += "" + " - Unknown PL elem notification";
		}
		int error = getErrorCode();
		if (error != 0) {
			mess += " (error: " + ErroCode.toString(error) + ")";
		}
		return mess;
	}

	@Override
	public boolean process(INotificationsProcessor processor,
			boolean noNotification) {
		// Double dispatch: passing this with its static type selects the processor's
		// playlist-element overload, and its boolean is returned unchanged.
		return processor.processPlaylistElementNotification(this,
				noNotification);
	}

	@Override
	public boolean isProcessorConcerned(INotificationsProcessor processor) {
		return processor.isConcernedBy(this);
	}
}
