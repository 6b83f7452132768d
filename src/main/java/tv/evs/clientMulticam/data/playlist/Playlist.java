package tv.evs.clientMulticam.data.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;
import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.AudioTrack;
import tv.evs.clientMulticam.data.timeline.Speed;
import tv.evs.clientMulticam.data.timeline.Timeline;
import tv.evs.clientMulticam.data.timeline.TimelineId;
import tv.evs.clientMulticam.data.timeline.VideoElement;
import tv.evs.clientMulticam.data.timeline.VideoTrack;
import tv.evs.clientMulticam.notifications.AudioVideoElementArg;
import tv.evs.clientMulticam.notifications.PlaylistElementUpdateAllType;

/**
 * Represents the Playlist information. Contains all information on frames, speed, effects Markers,
 * Still mode, audio mapping that can be set on a playlist
 */
public class Playlist extends Timeline {

    private String auxClipId;

    public Playlist() {
        // Playlists always start with their tracks kept in sync.
        setTrackSynchronized(true);
    }

    /**
     * Check that the given value is a valid aux clip Id. Aux Clip Id is never empty.
     *
     * @param auxClipId the aux Clip id to check
     * @return true if the aux clip id is not null and not empty, false otherwise
     */
    public static boolean isAuxClipIdValid(String auxClipId) {
        // A null or zero-length id is invalid; whitespace is already removed by setAuxClipId.
        return (auxClipId != null) && (auxClipId.length() > 0);
    }

    public String getAuxClipId() {
        return auxClipId;
    }

    public void setAuxClipId(String auxClipId) {
        // Leading and trailing spaces are removed, e.g. " AB1 " is stored as "AB1".
        this.auxClipId = auxClipId.trim();
    }

    @Override
    public String toString() {
        String result = "PL " + id.toString();
        return result;
    }

    /**
     * Get a video/audio element at a specific position.
     * Because this position is always the same for the audio and the video, we can use only one
     * index to get the information.
     *
     * @param position the position of the element we want
     * @return the video audio element or null if the position is invalid
     */
    public AudioVideoElement getAudioVideoElement(int position) {
        AudioVideoElement playlistElement = null;
        // Only the first audio track is used.
        if ((getVideoTrack() != null) && (getAudioTracks().size() > 0)) {
            VideoTrack videoTrack = getVideoTrack();
            AudioTrack audioTrack = getAudioTracks().get(0);
            // The position must be valid in both lists; otherwise null is returned.
            if ((position >= 0) && (position < videoTrack.getVideoElements().size()) && (position < audioTrack.getAudioElements().size())) {
                VideoElement videoElement = getVideoTrack().getVideoElements().get(position);
                AudioElement audioElement = getAudioTracks().get(0).getAudioElements().get(position);
                // The wrapper holds the playlist's own elements, so edits through it change this
                // playlist.
                playlistElement = new AudioVideoElement(videoElement, audioElement);
            }
        }
        return playlistElement;
    }

    /**
     * Update the all audio video element of the playlist according to the given values.
     * See updateAllAudioVideoElements(AudioVideoElementArg element, int modifiedFields,
     * ArrayList<VideoElement> videoElements, ArrayList<AudioElement> audioElements)
     *
     * @param element        The AudioVideoElement with the values to be applied
     * @param modifiedFields A field specifying which values are valid. See {@link PlaylistElementUpdateAllType}
     */
    public void updateAllAudioVideoElements(AudioVideoElementArg element, int modifiedFields) {
        EvsLog.d("Playlist", toString() + ": updateAllAudioVideoElements");
        // First, check that the playlist is "correct"
        if (checkPlaylistIntegrity()) {
            // Used only for the log message below.
            int playlistSize = getNbElements();
            ArrayList<AudioElement> audioElements = getAudioTracks().get(0).getAudioElements();
            ArrayList<VideoElement> videoElements = getVideoTrack().getVideoElements();
            Playlist.updateAllAudioVideoElements(element, modifiedFields, videoElements, audioElements);
            EvsLog.d("Playlist", toString() + ": all elem updated (# total elem(s): " + playlistSize + ")");
        }
    }

    /**
     * Update the all audio video element of the playlist according to the given values.
     * This method receives a modified fields and apply only those fields to all the playlist
     * elements.
     *
     * @param element        The AudioVideoElement with the values to be applied
     * @param modifiedFields A field specifying which values are valid. See {@link PlaylistElementUpdateAllType}
     * @param videoElements  The video element list to be modified
     * @param audioElements  The audio element list to be modified
     */
    public static void updateAllAudioVideoElements(AudioVideoElementArg element, int modifiedFields,
                                                   ArrayList<VideoElement> videoElements, ArrayList<AudioElement> audioElements) {
        // A null span or speed, or a zero type or still mode, means "leave unchanged" in the loop
        // below.
        TimecodeSpan videoEffectDuration = null;
        Speed speed = null;
        int videoEffectType = 0;
        TimecodeSpan audioEffectDuration = null;
        int audioEffectType = 0;
        int stillMode = 0;
        // Which data shall we modify?
        if (PlaylistElementUpdateAllType.containValue(modifiedFields, 1)) {
            speed = element.getVideoElement().getSpeed();
        }
        if (PlaylistElementUpdateAllType.containValue(modifiedFields, 2)) {
            videoEffectDuration = element.getVideoElement().getEffectDuration();
        }
        if (PlaylistElementUpdateAllType.containValue(modifiedFields, 4)) {
            audioEffectDuration = element.getAudioElement().getEffectDuration();
        }
        // Because 0 means "unchanged", an effect type of 0 is never applied, even when requested.
        if (PlaylistElementUpdateAllType.containValue(modifiedFields, 8)) {
            videoEffectType = element.getVideoElement().getEffectType();
        }
        if (PlaylistElementUpdateAllType.containValue(modifiedFields, 16)) {
            audioEffectType = element.getAudioElement().getEffectType();
        }
        // In the same way, a still mode of 0 is never applied.
        if (PlaylistElementUpdateAllType.containValue(modifiedFields, 32)) {
            stillMode = element.getVideoElement().getStillMode();
        }
        // Apply the modification on every playlist element
        if (videoElements.size() == audioElements.size()) {
            int size = videoElements.size();
            for (int k = 0; k < size; k++) {
                VideoElement videoElement = videoElements.get(k);
                AudioElement audioElement = audioElements.get(k);
                if (speed != null) {
                    // The same Speed object is given to every video and audio element.
                    videoElement.setSpeed(speed);
                    audioElement.setSpeed(speed);
                }
                if (videoEffectDuration != null) {
                    // The duration is copied by value into each element's existing span, so no
                    // span is shared; each element's span must be non-null.
                    videoElement.getEffectDuration().setFields(videoEffectDuration.getTotalFields());
                }
                if (audioEffectDuration != null) {
                    audioElement.getEffectDuration().setFields(audioEffectDuration.getTotalFields());
                }
                if (videoEffectType != 0) {
                    videoElement.setEffectType(videoEffectType);
                }
                if (audioEffectType != 0) {
                    audioElement.setEffectType(audioEffectType);
                }
                if (stillMode != 0) {
                    // Still mode is applied to both the video and the audio element so the tracks
                    // stay consistent.
                    videoElement.setStillMode(stillMode);
                    audioElement.setStillMode(stillMode);
                }
            }
        }
    }

    /**
     * Return the number of elements of the playlist
     *
     * @return the number of elements
     */
    public int getNbElements() {
        int result = 0;
        if (getVideoTrack() != null) {
            // Counts video elements only; the result is 0 when there is no video track.
            result = getVideoTrack().getVideoElements().size();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o instanceof Playlist) {
                Playlist playlist = (Playlist) o;
                // Playlists are equal when their ids are equal, whatever their contents.
                result = this.id.equals(playlist.id);
            }
        }
        return result;
    }

    @Override
    public Playlist clone() {
        // Relies on Timeline.clone(); auxClipId is a String and is shared.
        Playlist clone = (Playlist) super.clone();
        return clone;
    }

    /**
     * Return an empty Playlist
     *
     * @param timelineId the id of the empty playlist
     * @return the empty playlist
     */
    public static Playlist getEmptyPlaylist(TimelineId timelineId) {
        Playlist emptyPlaylist = new Playlist();
        emptyPlaylist.setId(timelineId);
        // Text fields are set to empty strings rather than left null.
        emptyPlaylist.setUserName("");
        emptyPlaylist.setUmId("");
        emptyPlaylist.setVarId("");
        return emptyPlaylist;
    }

    /**
     * Check the current playlist is valid or not
     *
     * @return true if ok. false otherwise
     */
    public boolean checkPlaylistIntegrity() {
        VideoTrack videoTrack = getVideoTrack();
        if (videoTrack == null) {
            EvsLog.d("Playlist", toString() + ": ERROR, video track is NULL");
            return false;
        }
        ArrayList<AudioTrack> audioTracks = getAudioTracks();
        if ((audioTracks == null) || (audioTracks.size() == 0)) {
            EvsLog.d("Playlist", toString() + ": ERROR, audio track is NULL or empty");
            return false;
        }
        // Only the first audio track is checked against the video track.
        AudioTrack audioTrack = audioTracks.get(0);
        ArrayList<AudioElement> audioElements = audioTrack.getAudioElements();
        if (audioElements == null) {
            EvsLog.d("Playlist", toString() + ": ERROR, audio element list is NULL");
            return false;
        }
        ArrayList<VideoElement> videoElements = videoTrack.getVideoElements();
        if (videoElements == null) {
            EvsLog.d("Playlist", toString() + ": ERROR, video element list is NULL");
            return false;
        }
        // The video and audio lists must be the same size because elements are paired by index.
        if (audioElements.size() != videoElements.size()) {
            EvsLog.d("Playlist", toString() + ": #audio elem(s) != video elem(s)" + " (" +
                    audioElements.size() + " VS " + videoElements.size() + ")");
            return false;
        }
        return true;
    }

    // ******************************************************
    // Implementation of Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Timeline data comes first, then the aux clip id; the Parcel constructor reads in this
        // order.
        super.writeToParcel(dest, flags);
        EvsLog.d("Playlist", "3 write dataposition " + dest.dataPosition() + " data capacity " + dest.dataCapacity());
        dest.writeString(getAuxClipId());
        EvsLog.d("Playlist", "4 write dataposition " + dest.dataPosition() + " data capacity " + dest.dataCapacity());
    }

    /**
     * Parcelable constructor
     *
     * @param in Parcel to build the Playlist from
     */
    private Playlist(Parcel in) {
        // Timeline fields must be read first to match writeToParcel.
        super(in);
        EvsLog.d("Playlist", "3 Read dataposition " + in.dataPosition() + " data capacity " + in.dataCapacity());
        // The id read back is trimmed again by setAuxClipId.
        String readAuxClipId = in.readString();
        if (readAuxClipId != null) {
            setAuxClipId(readAuxClipId);
        }
        EvsLog.d("Playlist", "4 Read dataposition " + in.dataPosition() + " data capacity " + in.dataCapacity());
    }

    /**
     * Set the audio track for the current playlist
     * For now only one audio track is managed for a playlist
     *
     * @param aTrack The audio track to set
     */
    public void setAudioTrack(AudioTrack aTrack) {
        // Replaces the track at index 0; only that first audio track is used by this class.
        audioTracksArray.set(0, aTrack);
    }

    /**
     * Update the 'Playlist' with new audio track and video track
     *
     * @param playlist The playlist with the new audio and video tracks
     */
    public void update(Playlist playlist) {
        // Each incoming element is inserted at the position it carries, so the incoming elements
        // need not be in order.
        if (getVideoTrack() != null && !getAudioTracks().isEmpty() && getAudioTracks().get(0) != null) {
            EvsLog.d("update PL", "Update: NB [" + playlist.getVideoTrack().getElementsCount() + "]");
            for (int i = 0; i < playlist.getVideoTrack().getElementsCount(); i++) {
                getVideoTrack().insertVideoElement(playlist.getVideoTrack().getVideoElement(i).getPosition(), playlist.getVideoTrack().getVideoElement(i));
            }

            // Audio elements are inserted separately, each at its own position, into the first
            // audio track.
            for (int i = 0; i < playlist.getAudioTracks().get(0).getElementsCount(); i++) {
                getAudioTracks().get(0).insertAudioElement(playlist.getAudioTracks().get(0).getAudioElement(i).getPosition(), playlist.getAudioTracks().get(0).getAudioElement(i));
            }
        } else {
            EvsLog.e("PlaylistDetailsAdapter", "videoTrack or audio track is null");
        }
    }

    /*
     * Clear all element of the track
     */
    public void clearData() {
        // delete video track elements
        getVideoTrack().clear();
        // delete audio elements
        if (!getAudioTracks().isEmpty()) {
            // The video track must be non-null; the audio track is cleared only when one exists.
            getAudioTracks().get(0).clear();
        }
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };
}
