/*
 * Reports a change to a playlist header as a cache notification: slot 0 holds the header for
 * create, clear and make-local events, and slot 1 holds the new header for an update. The event
 * type, one of PlaylistEventType's values, selects which header toString reads. process and
 * isProcessorConcerned dispatch to the processor's playlist overloads.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;

/**
 * Gives information for the PlaylistHeader changes.
 *
 */
public class PlaylistNotification extends CacheNotification {

    // header when playlist is created, cleared or made local.
    private final static int PlaylistHeaderIdx = 0;

    /**
     * Read only for the Updated event; every other event uses slot 0.
     */
    private final static int NewPlaylistHeaderIdx = 1;

    public PlaylistNotification() {
        super(3);
    }

    public int getPlaylistEventType() {
        return getEventType();
    }

    /**
     * @return the playlist header concerned by the event.
     */
    public PlaylistHeader getPlaylistHeader() {
        return (PlaylistHeader) args.getObject(PlaylistHeaderIdx);
    }

    /**
     * @return the new playlist header.
     */
    public PlaylistHeader getNewPlaylistHeader() {
        return (PlaylistHeader) args.getObject(NewPlaylistHeaderIdx);
    }

    @Override
    public String toString() {
        // Each case prints the header, a verb, an element count and the header's duration, so the
        // header that case reads, and its duration, must be non-null or the call throws
        // NullPointerException. Created and Cleared print nbElem as 0 because they do not read the
        // header's count; Updated and MakeLocal use getNbElements. Example: an update whose new
        // header prints as P and holds 4 elements gives 'P updated - #elem: 4 dur: ' followed by
        // the duration text.
        String mess;
        PlaylistHeader plHeader = getPlaylistHeader();
        PlaylistHeader newPlHeader = getNewPlaylistHeader();
        int nbElem = 0;
        String pldur = "";
        switch (getPlaylistEventType()) {
        case PlaylistEventType.PlaylistEventTypeCreated:
            mess = plHeader.toString() + " created";
            pldur = plHeader.getDuration().toString();
            mess += " - #elem: " + nbElem;
            mess += " dur: " + pldur;
            break;
        case PlaylistEventType.PlaylistEventTypeCleared:
            mess = plHeader.toString() + " cleared";
            pldur = plHeader.getDuration().toString();
            mess += " - #elem: " + nbElem;
            mess += " dur: " + pldur;
            break;
        case PlaylistEventType.PlaylistEventTypeUpdated:
            mess = newPlHeader.toString() + " updated";
            nbElem = newPlHeader.getNbElements();
            pldur = newPlHeader.getDuration().toString();
            mess += " - #elem: " + nbElem;
            mess += " dur: " + pldur;
            break;
        case PlaylistEventType.PlaylistEventTypeMakeLocal:
            mess = plHeader.toString() + " make local ended";
            nbElem = plHeader.getNbElements();
            pldur = plHeader.getDuration().toString();
            mess += " - #elem: " + nbElem;
            mess += " dur: " + pldur;
            break;
        default:
            // Unknown types print 0 elements and an empty duration.
            mess = "Unknown playlist notification";
            mess += " - #elem: " + nbElem;
            mess += " dur: " + pldur;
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
        return processor.processPlaylistNotification(this, noNotification);
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor processor) {
        return processor.isConcernedBy(this);
    }
}
