/*
 * Groups process settings, such as the effect durations, the audio-to-video lock and the two push
 * targets, in one object. Values are set and read through plain accessors. They are sent across
 * Android Parcels by writeToParcel and rebuilt by the private Parcel constructor, reached through
 * CREATOR. The parcel layout is positional, so both methods must list the fields in the same order
 * and with matching types. clone gives the copy its own TimecodeSpan durations, while the
 * primitive fields are copied by value and the String is shared.
 */
package tv.evs.clientMulticam.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.clientMulticam.data.timecode.TimecodeSpan;

/**
 * Class to group 'process' values.
 */
public class OperationConfig implements Parcelable, Cloneable {

    private boolean confirmInsDelClips;
    /**
     * Either duration may be null; clone skips a null span, and writeParcelable and readParcelable
     * carry null through the parcel.
     */
    private TimecodeSpan videoEffectDuration;
    private TimecodeSpan audioEffectDuration;
    private boolean audioLockedToVideo;
    private int insertInPlaylistMode;
    private String keywordFilename;
    private int pushTarget1;
    private int pushTarget2;

    public OperationConfig() {
        // NOP
    }

    // *****************************************
    // Public methods

    public boolean isConfirmInsDelClips() {
        return confirmInsDelClips;
    }

    public void setConfirmInsDelClips(boolean confirmInsDelClips) {
        this.confirmInsDelClips = confirmInsDelClips;
    }

    public TimecodeSpan getVideoEffectDuration() {
        return videoEffectDuration;
    }

    public void setVideoEffectDuration(TimecodeSpan videoEffectDuration) {
        this.videoEffectDuration = videoEffectDuration;
    }

    public TimecodeSpan getAudioEffectDuration() {
        return audioEffectDuration;
    }

    public void setAudioEffectDuration(TimecodeSpan audioEffectDuration) {
        this.audioEffectDuration = audioEffectDuration;
    }

    public boolean isAudioLockedToVideo() {
        return audioLockedToVideo;
    }

    public void setAudioLockedToVideo(boolean audioLockedToVideo) {
        this.audioLockedToVideo = audioLockedToVideo;
    }

    public int getInsertInPlaylistMode() {
        return insertInPlaylistMode;
    }

    public void setInsertInPlaylistMode(int insertInPlaylistMode) {
        this.insertInPlaylistMode = insertInPlaylistMode;
    }

    public String getKeywordFilename() {
        return keywordFilename;
    }

    public void setKeywordFilename(String keywordFilename) {
        this.keywordFilename = keywordFilename;
    }

    public int getPushTarget1() {
        return pushTarget1;
    }

    public void setPushTarget1(int pushTarget1) {
        this.pushTarget1 = pushTarget1;
    }

    public int getPushTarget2() {
        return pushTarget2;
    }

    public void setPushTarget2(int pushTarget2) {
        this.pushTarget2 = pushTarget2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only three of the eight fields appear in this text, so it is not a full dump of the
        // settings.
        String result = "";
        result += "confirmInsDelClips: " + Boolean.toString(confirmInsDelClips);
        result += ", pushTarget1: " + Integer.toString(pushTarget1);
        result += ", pushTarget2: " + Integer.toString(pushTarget2);
        return result;
    }

    /**
     * Data is written in the same order as the Parcelable constructor reads it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0 because they go through writeInt; the
        // constructor maps 1 back to true and any other value to false.
        dest.writeInt(confirmInsDelClips ? 1 : 0);
        dest.writeParcelable(videoEffectDuration, flags);
        dest.writeParcelable(audioEffectDuration, flags);
        dest.writeInt(audioLockedToVideo ? 1 : 0);
        dest.writeInt(insertInPlaylistMode);
        dest.writeString(keywordFilename);
        dest.writeInt(pushTarget1);
        dest.writeInt(pushTarget2);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public OperationConfig clone() {
        OperationConfig clone = null;
        try {
            // super.clone copies every field, so without the next steps the two spans would be
            // shared objects, and changing one copy's duration would change the other's.
            clone = (OperationConfig) super.clone();
            if (videoEffectDuration != null) {
                clone.videoEffectDuration = videoEffectDuration.clone();
            }
            if (audioEffectDuration != null) {
                clone.audioEffectDuration = audioEffectDuration.clone();
            }
        } catch (CloneNotSupportedException e) {
            // NOP
        }
        return clone;
    }

    /**
     * Parcelable constructor
     *
     * @param src The source parcel
     */
    private OperationConfig(Parcel src) {
        // Each read mirrors a write in writeToParcel, in the same order. For example, reading
        // keywordFilename before insertInPlaylistMode would take the int slot as a string and
        // shift every later field.
        confirmInsDelClips = src.readInt() == 1;
        videoEffectDuration = src.readParcelable(TimecodeSpan.class.getClassLoader());
        audioEffectDuration = src.readParcelable(TimecodeSpan.class.getClassLoader());
        audioLockedToVideo = src.readInt() == 1;
        insertInPlaylistMode = src.readInt();
        keywordFilename = src.readString();
        pushTarget1 = src.readInt();
        pushTarget2 = src.readInt();
    }

    // ****************************************
    // Parcelable Management
    public static final Parcelable.Creator<OperationConfig> CREATOR = new Parcelable.Creator<OperationConfig>() {
        // CREATOR is the public static field Android looks up to rebuild this class from a Parcel,
        // including when GlobalConfig calls readParcelable.
        public OperationConfig createFromParcel(Parcel in) {
            return new OperationConfig(in);
        }

        public OperationConfig[] newArray(int size) {
            return new OperationConfig[size];
        }
    };
}
