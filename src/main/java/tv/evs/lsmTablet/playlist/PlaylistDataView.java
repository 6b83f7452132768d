/*
 * Display snapshot of a playlist or timeline header for list rows. refresh copies the id, name,
 * duration text, sync flag and archive status, the element count for playlist headers only, and
 * the SDTI number and local flag passed in. The copy constructor and refresh(PlaylistDataView)
 * clone another view field by field, and setNbElements can patch the count afterwards. Identity is
 * the TimelineId alone, so equals and hashCode ignore every other field.
 */
package tv.evs.lsmTablet.playlist;

import tv.evs.android.util.EnumSet;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class PlaylistDataView {

    private int archiveStatus;
    /**
     * Int constants 0, 1 and 2 for archive states; the archiveStatus field itself stays a plain
     * int copied from the header or another view.
     */
    public class ArchiveStatusDataView extends EnumSet{
        public final static int None = 0;
        public final static int toArchive = 1;
        public final static int Archived = 2;
    }

    TimelineId timelineId;

    String name;
    String duration;
    int nbVideoElements;
    boolean isTrackSynchronized;

    /**
     * Read only by getSdtiNumber, and only when isLocal is false.
     */
    int sdtiNumber = 0;
    boolean isLocal = true;

    public PlaylistDataView(PlaylistHeader playlistHeader, int sdtiNumber, boolean isLocal) {
        refresh(playlistHeader, sdtiNumber, isLocal);
    }

    public PlaylistDataView(TimelineHeader timelineHeader, int sdtiNumber, boolean isLocal) {
        refresh(timelineHeader, sdtiNumber, isLocal);
    }

    public PlaylistDataView(PlaylistDataView dataView) {
        refresh(dataView);
    }

    public int getArchiveStatus(){
        return archiveStatus;
    }

    public void refresh(TimelineHeader timelineHeader, int sdtiNumber, boolean isLocal){
        timelineId = timelineHeader.getId();
        name = timelineHeader.getUserName();
        // The duration is stored as text at refresh time, so later changes to the header show up
        // only after the next refresh.
        duration = timelineHeader.getDuration().toString();
        isTrackSynchronized = timelineHeader.isTrackSynchronized();

        // Only a PlaylistHeader gives the element count. Otherwise the count keeps its previous
        // value, which is 0 on a new view.
        if (timelineHeader instanceof PlaylistHeader) {
            nbVideoElements = ((PlaylistHeader)timelineHeader).getNbElements();
        }
        this.sdtiNumber = sdtiNumber;
        this.isLocal = isLocal;
        this.archiveStatus = timelineHeader.getArchiveStatus();
    }

    public void refresh(PlaylistDataView dataView){
        // The TimelineId reference is shared with the source view rather than duplicated.
        timelineId = dataView.timelineId;
        name = dataView.name;
        duration = dataView.duration;
        nbVideoElements = dataView.nbVideoElements;
        isTrackSynchronized = dataView.isTrackSynchronized;
        sdtiNumber = dataView.sdtiNumber;
        isLocal = dataView.isLocal;
        this.archiveStatus = dataView.archiveStatus;
    }


    public int getNbElements() {
        return nbVideoElements;
    }

    public void setNbElements(int nbElements) {
        nbVideoElements = nbElements;
    }

    public TimelineId getId() {
        return timelineId;
    }

    public int getNumber() {
        return timelineId.getNumber();
    }

    /**
     * Builds the position label: the timeline number alone when local, otherwise the number, a
     * slash and the SDTI number padded to two digits, so number 12 with SDTI 3 gives "12/03".
     */
    public String getSdtiNumber() {
        String curPosition = Integer.toString(timelineId.getNumber());
        if (!isLocal) {
            curPosition += "/" + String.format("%02d", sdtiNumber);
        }
        return curPosition;
    }

    public int getServerId() {
        return timelineId.getServerId();
    }

    public String getUserName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isTrackSynchronized() {
        return isTrackSynchronized;
    }

    @Override
    public boolean equals(Object object) {
        // Views of the same timeline compare equal even when name, duration or counts differ,
        // which matches hashCode below.
        if (object != null && object instanceof PlaylistDataView) {
            PlaylistDataView playlistDataView = (PlaylistDataView) object;
            return  getId().equals(playlistDataView.getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return "PL " + getId().toString();
    }

}
