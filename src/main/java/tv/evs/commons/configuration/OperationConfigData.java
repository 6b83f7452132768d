/*
 * Carries one operator's operation settings: keyword file name, clip confirmation and audio lock
 * flags, edit-by-network flag, push targets, effect durations and playlist insertion mode. Every
 * setter except setDeleteConfirmationMode is package-private, so these values are filled from
 * inside this package, as OperatorConfigurationBuilder does. Code outside the package mostly reads
 * them through the public getters. clone makes a field-by-field copy and then clones each non-null
 * TimecodeSpan, so the copy does not share its effect durations with the original.
 */
package tv.evs.commons.configuration;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

/**
 * The operation configuration of the operator.
 */
public class OperationConfigData implements Cloneable {
    private static final String TAG = "OperationConfigData" ;

    /**
     * Set through setKeywordsFileName and read through getKeywordFilename; the two method names
     * differ from each other.
     */
    private String mKeywordFileName;
    private boolean mConfirmInsDelClips;
    private boolean mAudioLockedToVideo;
    private boolean mClipEditByNetwork;
    private int mDeleteConfirmationMode;
    /**
     * In dual LSM mode this holds the operator-1 or operator-2 value chosen by the builder;
     * otherwise it holds the plain value from the server config.
     */
    private int mPushTarget1;
    private int mPushTarget2;
    /**
     * Per-operator in dual LSM mode, like the push targets and the insertion mode, while the audio
     * effect duration is shared by both operators.
     */
    private TimecodeSpan mVideoEffectDuration;
    private TimecodeSpan mAudioEffectDuration;
    private int mInsertInPlaylistMode;

    @Override
    public OperationConfigData clone() {
        OperationConfigData o = null;
        try {
            // The primitives and the String come across from the field-by-field copy; only the two
            // spans are cloned again.
            o = (OperationConfigData) super.clone();
            if (mVideoEffectDuration != null) {
                o.mVideoEffectDuration = mVideoEffectDuration.clone();
            }
            if (mAudioEffectDuration != null) {
                o.mAudioEffectDuration = mAudioEffectDuration.clone();
            }
        } catch (CloneNotSupportedException e) {
            // Logs the failure, and o stays null, so null is returned.
            EvsLog.e(TAG, "", e);
        }
        return o;
    }

    public void setDeleteConfirmationMode(int deleteConfirmationMode) {
        mDeleteConfirmationMode = deleteConfirmationMode;
    }

    public boolean isClipEditByNetwork() {
        return mClipEditByNetwork;
    }

    public TimecodeSpan getVideoEffectDuration() {
        return mVideoEffectDuration;
    }

    public int getPushTarget1() {
        return mPushTarget1;
    }

    public int getPushTarget2() {
        return mPushTarget2;
    }

    public int getInsertInPlaylistMode() {
        return mInsertInPlaylistMode;
    }

    public String getKeywordFilename() {
        return mKeywordFileName;
    }

    void setKeywordsFileName(String keywordFileName) {
        mKeywordFileName = keywordFileName;
    }

    void setConfirmInsDelClips(boolean confirmInsDelClips) {
        mConfirmInsDelClips = confirmInsDelClips;
    }

    void setAudioLockedToVideo(boolean audioLockedToVideo) {
        mAudioLockedToVideo = audioLockedToVideo;
    }

    void setEditByNetwork(boolean editByNetwork) {
        mClipEditByNetwork = editByNetwork;
    }

    void setPushTarget1(int pushTarget1) {
        mPushTarget1 = pushTarget1;
    }

    void setPushTarget2(int pushTarget2) {
        mPushTarget2 = pushTarget2;
    }

    void setVideoEffectDuration(TimecodeSpan videoEffectDuration) {
        mVideoEffectDuration = videoEffectDuration;
    }

    void setAudioEffectDuration(TimecodeSpan audioEffectDuration) {
        mAudioEffectDuration = audioEffectDuration;
    }

    void setInsertInPlaylistMode(int insertInPlaylistMode) {
        mInsertInPlaylistMode = insertInPlaylistMode;
    }
}
