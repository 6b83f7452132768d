/*
 * Holds a playlist id and an element position, both set only in the constructors. A static,
 * null-tolerant emptiness test decides whether toString prints the pair or "None".
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.multicamGateway.data.timeline.TimelineId;

public class CurrentPlaylistElement {
    private TimelineId playlistId;
    private int position;

    /**
     * Position -1 makes this instance empty whatever the new TimelineId holds, because isEmpty
     * rejects any negative position.
     */
    public CurrentPlaylistElement(){
        playlistId = new TimelineId();
        position = -1;
    }

    public CurrentPlaylistElement(TimelineId newPlaylistId, int newPos) {
        playlistId = newPlaylistId;
        position = newPos;
    }

    public TimelineId getPlaylistId() {
        return playlistId;
    }

    public int getElemPosition() {
        return position;
    }

    @Override
    public String toString(){
        return (isEmpty(this) == false) ? (playlistId.toString() + ",  pos: " + position) : "None";
    }

    /**
     * Static so it can take null. It returns true for null, for an id that TimelineId.isEmpty
     * reports empty, or for a negative position; position 0 with a non-empty id is not empty.
     */
    public static boolean isEmpty(CurrentPlaylistElement playlistElement) {
        return (playlistElement == null) ||
                (TimelineId.isEmpty(playlistElement.getPlaylistId())) ||
                (playlistElement.getElemPosition() < 0);
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof CurrentPlaylistElement) {
            CurrentPlaylistElement currentPlaylistElement = (CurrentPlaylistElement) object;
            return playlistId.equals(currentPlaylistElement.playlistId) && position == currentPlaylistElement.position;
        } else {
            return false;
        }
    }
}
