/*
 * Holds one set of operation settings as plain fields: boolean switches, integer mode and target
 * codes, a keyword file name and TimecodeSpan durations, plus a second set of per-operator copies
 * for two operators. Setters and getters store and return references without copying them. The
 * object crosses process boundaries as an Android Parcelable: writeToParcel writes every field in
 * one fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order. clone returns a copy whose spans are cloned as well, and toString prints only
 * some of the fields, adding the per-operator ones only in dual mode.
 */
package tv.evs.multicamGateway.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

public class OperationConfig implements Parcelable, Cloneable {
    private boolean confirmInsDelClips;
    private TimecodeSpan videoEffectDuration;
    private TimecodeSpan audioEffectDuration;
    private boolean audioLockedToVideo;
    private int insertInPlaylistMode;
    private String keywordFilename;
    private int pushTarget1;
    private int pushTarget2;
    private boolean clipEditByNetwork;
    private int deleteConfirmationMode;
    /**
     * In this class the flag only decides whether toString prints the per-operator fields below;
     * those fields are stored, parcelled and cloned whatever its value.
     */
    private boolean isDualLsmModeActive;
    /**
     * Each Operator1/Operator2 pair mirrors a global field: insertInPlaylistMode,
     * videoEffectDuration, pushTarget1 and pushTarget2. There is no per-operator audio duration,
     * keyword file or delete mode.
     */
    private int insertInPlaylistModeOperator1;
    private int insertInPlaylistModeOperator2;
    private TimecodeSpan videoEffectDurationOperator1;
    private TimecodeSpan videoEffectDurationOperator2;
    private int pushTarget1Operator1;
    private int pushTarget1Operator2;
    private int pushTarget2Operator1;
    private int pushTarget2Operator2;

    /**
     * Leaves every int at 0, every boolean false, and the spans and keywordFilename null until the
     * setters fill them in.
     */
    public OperationConfig() {
    }
    
    public boolean isConfirmInsDelClips() {
        return confirmInsDelClips;
    }

    public void setConfirmInsDelClips(boolean confirmInsDelClips) {
        this.confirmInsDelClips = confirmInsDelClips;
    }

    /**
     * Returns the stored span reference itself, so the caller and this config share one object;
     * use clone to get separate spans.
     */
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

    /**
     * The per-operator push target getters sit here, but their setters come further down, after
     * clone.
     */
    public int getPushTarget1Operator1() {
        return pushTarget1Operator1;
    }
    
    public int getPushTarget2Operator1() {
        return pushTarget2Operator1;
    }    
    
    public int getPushTarget1Operator2() {
        return pushTarget1Operator2;
    }
    
    public int getPushTarget2Operator2() {
        return pushTarget2Operator2;
    }    
    
    public int getPushTarget2() {
        return pushTarget2;
    }

    public void setPushTarget1(int pushTarget1) {
        this.pushTarget1 = pushTarget1;
    }

    public void setPushTarget2(int pushTarget2) {
        this.pushTarget2 = pushTarget2;
    }

    public boolean isClipEditByNetwork() {
        return clipEditByNetwork;
    }

    public void setClipEditByNetwork(boolean clipEditByNetwork) {
        this.clipEditByNetwork = clipEditByNetwork;
    }

    public int getDeleteConfirmationMode() {
        return deleteConfirmationMode;
    }

    public void setDeleteConfirmationMode(int deleteConfirmationMode) {
        this.deleteConfirmationMode = deleteConfirmationMode;
    }

    @Override
    public String toString() {
        // Leaves out the durations, audio lock, insert mode, keyword file and delete mode. A
        // default instance prints "confirmInsDelClips: false, pushTarget1: 0, pushTarget2: 0,
        // clipEditByNetwork: false, Dual LSM Active: false".
        String text = "confirmInsDelClips: " + Boolean.toString(confirmInsDelClips);
        text += ", pushTarget1: " + Integer.toString(pushTarget1);
        text += ", pushTarget2: " + Integer.toString(pushTarget2);
        text += ", clipEditByNetwork: " + Boolean.toString(clipEditByNetwork);
        text += ", Dual LSM Active: " + isDualLsmModeActive;
        if (isDualLsmModeActive) {
            text += ", insert PL Mode Op 1: " + insertInPlaylistModeOperator1;
            text += ", insert PL Mode Op 2: " + insertInPlaylistModeOperator2;
            // Spans are appended through string concatenation, so a span that was never set prints
            // as "null".
            text += ", VideoFxDuration op1: " + videoEffectDurationOperator1;
            text += ", VideoFxDuration op2: " + videoEffectDurationOperator2;
            text += ", Push Target 1 Op 1: " + pushTarget1Operator1;
            text += ", Push Target 1 Op 2: " + pushTarget1Operator2;
            text += ", Push Target 2 Op 1: " + pushTarget2Operator1;
            text += ", Push Target 2 Op 2: " + pushTarget2Operator2;
        }
        return text;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the wire format and must match the Parcel constructor field for
        // field; a new field has to go at the same position in both. Booleans travel as the ints 1
        // and 0.
        out.writeInt(confirmInsDelClips ? 1 : 0);
        out.writeParcelable(videoEffectDuration, flags);
        out.writeParcelable(audioEffectDuration, flags);
        out.writeInt(audioLockedToVideo ? 1 : 0);
        out.writeInt(insertInPlaylistMode);
        // Parcel.writeString accepts null, and readString gives null back.
        out.writeString(keywordFilename);
        out.writeInt(pushTarget1);
        out.writeInt(pushTarget2);
        out.writeInt(clipEditByNetwork ? 1 : 0);
        out.writeInt(deleteConfirmationMode);
        out.writeInt(isDualLsmModeActive ? 1 : 0);
        out.writeInt(insertInPlaylistModeOperator1);
        out.writeInt(insertInPlaylistModeOperator2);
        out.writeParcelable(videoEffectDurationOperator1, flags);
        out.writeParcelable(videoEffectDurationOperator2, flags);
        out.writeInt(pushTarget1Operator1);
        out.writeInt(pushTarget1Operator2);
        out.writeInt(pushTarget2Operator1);
        out.writeInt(pushTarget2Operator2);        
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and newArray gives it a
     * typed array.
     */
    public static final Parcelable.Creator<OperationConfig> CREATOR = new Parcelable.Creator<OperationConfig>() {
        public OperationConfig createFromParcel(Parcel in) {
            return new OperationConfig(in);
        }

        public OperationConfig[] newArray(int size) {
            return new OperationConfig[size];
        }
    };

    private OperationConfig(Parcel in) {
        // Any int other than 1 reads back as false. This matches the 1/0 encoding used by
        // writeToParcel.
        confirmInsDelClips = in.readInt() == 1;
        // TimecodeSpan's class loader is passed so that readParcelable can resolve the span's
        // class when rebuilding it.
        videoEffectDuration = in.readParcelable(TimecodeSpan.class.getClassLoader());
        audioEffectDuration = in.readParcelable(TimecodeSpan.class.getClassLoader());
        audioLockedToVideo = in.readInt() == 1;
        insertInPlaylistMode = in.readInt();
        keywordFilename = in.readString();
        pushTarget1 = in.readInt();
        pushTarget2 = in.readInt();
        clipEditByNetwork = in.readInt() == 1;
        deleteConfirmationMode = in.readInt();
        isDualLsmModeActive = in.readInt() == 1;
        insertInPlaylistModeOperator1 = in.readInt();
        insertInPlaylistModeOperator2 = in.readInt();
        videoEffectDurationOperator1 = in.readParcelable(TimecodeSpan.class.getClassLoader());
        videoEffectDurationOperator2 = in.readParcelable(TimecodeSpan.class.getClassLoader());
        pushTarget1Operator1 = in.readInt();
        pushTarget1Operator2 = in.readInt();
        pushTarget2Operator1 = in.readInt();
        pushTarget2Operator2 = in.readInt();
    }

    @Override
    public OperationConfig clone() {
        OperationConfig ret = null;
        try {
            // super.clone copies every primitive and the keywordFilename reference as they are.
            // The non-null spans are then replaced by their own clones.
            ret = (OperationConfig) super.clone();
            if (videoEffectDuration != null) {
                ret.videoEffectDuration = videoEffectDuration.clone();
            }
            // Each span, including the per-operator video duration spans, is copied.
            if (audioEffectDuration != null) {
                ret.audioEffectDuration = audioEffectDuration.clone();
            }
            if (videoEffectDurationOperator1 != null) {
                ret.videoEffectDurationOperator1 = videoEffectDurationOperator1.clone();
            }
            if (videoEffectDurationOperator2 != null) {
                ret.videoEffectDurationOperator2 = videoEffectDurationOperator2.clone();
            }
        } catch (CloneNotSupportedException e) {
            // Will never happen
        }
        // Returns null only if super.clone throws.
        return ret;
    }

    public TimecodeSpan getVideoEffectDurationOperator1() {
        return videoEffectDurationOperator1;
    }

    public TimecodeSpan getVideoEffectDurationOperator2() {
        return videoEffectDurationOperator2;
    }
    
    public void setVideoEffectDurationOperator1(
            TimecodeSpan videoEffectDurationOperator1) {
        this.videoEffectDurationOperator1 = videoEffectDurationOperator1;
    }

    public void setVideoEffectDurationOperator2(
            TimecodeSpan videoEffectDurationOperator2) {
        this.videoEffectDurationOperator2 = videoEffectDurationOperator2;
    }

    public void setPushTarget1Operator1(int pushTarget1Operator1) {
        this.pushTarget1Operator1 = pushTarget1Operator1;
    }

    public void setPushTarget1Operator2(int pushTarget1Operator2) {
        this.pushTarget1Operator2 = pushTarget1Operator2;
    }

    public void setPushTarget2Operator1(int pushTarget2Operator1) {
        this.pushTarget2Operator1 = pushTarget2Operator1;
    }

    public void setPushTarget2Operator2(int pushTarget2Operator2) {
        this.pushTarget2Operator2 = pushTarget2Operator2;
    }

    /**
     * Uses the "Is" prefix in both setter and getter (getIsDualLsmModeActive) instead of the isX
     * form the other booleans use.
     */
    public void setIsDualLsmModeActive(boolean isDualLsmModeActive) {
        this.isDualLsmModeActive = isDualLsmModeActive;
    }
    
    
    public void setInsertInPlaylistModeOperator1(int insertInPlaylistModeOperator1) {
        this.insertInPlaylistModeOperator1 = insertInPlaylistModeOperator1;
    }

    public void setInsertInPlaylistModeOperator2(int insertInPlaylistModeOperator2) {
        this.insertInPlaylistModeOperator2 = insertInPlaylistModeOperator2;
    }

    public boolean getIsDualLsmModeActive() {
        return isDualLsmModeActive;
    }

    public int getInsertInPlaylistModeOperator1() {
        return insertInPlaylistModeOperator1;
    }

    public int getInsertInPlaylistModeOperator2() {
        return insertInPlaylistModeOperator2;
    }

}
