package tv.evs.clientMulticam.data.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.timeline.AudioElement;
import tv.evs.clientMulticam.data.timeline.VideoElement;

/**
 * An Audio Video element is used in the app as a main element.
 * It contains 2 parts, one is the audio, the another one is the video.
 * In reality, they are in 2 different classes but the app need to manage them together.
 */
public class AudioVideoElement implements Parcelable, Cloneable {
    /**
     * Both elements are held by reference; an instance built from a playlist's elements edits
     * those elements directly.
     */
    protected VideoElement videoElement;
    protected AudioElement audioElement;


    /**
     * Both fields stay null until set.
     */
    public AudioVideoElement() {
        // NOP
    }

    /**
     * Stores the given objects without copying them.
     */
    public AudioVideoElement(VideoElement videoElement, AudioElement audioElement) {
        this.videoElement = videoElement;
        this.audioElement = audioElement;
    }

    public VideoElement getVideoElement() {
        return videoElement;
    }

    public AudioElement getAudioElement() {
        return audioElement;
    }

    public void setVideoElement(VideoElement videoElement) {
        this.videoElement = videoElement;
    }

    public void setAudioElement(AudioElement audioElement) {
        this.audioElement = audioElement;
    }

    /**
     * Clip id and position come from the video element only, so it must be non-null here.
     */
    public String getClipUmId() {
        return videoElement.getClipUmId();
    }

    public int getPosition() {
        return videoElement.getPosition();
    }

    /**
     * Set the video effect type
     *
     * @param effectType the video effect type
     */
    public void setVideoEffectType(int effectType) {
        // Changes the referenced VideoElement itself, not a copy.
        videoElement.setEffectType(effectType);
    }

    /**
     * Set the audio effect type
     *
     * @param effectType the audio effect type
     */
    public void setAudioEffectType(int effectType) {
        // Changes the referenced AudioElement itself; audioElement must be non-null.
        audioElement.setEffectType(effectType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Video is written before audio; the Parcel constructor reads them in that order.
        dest.writeParcelable(videoElement, flags);
        dest.writeParcelable(audioElement, flags);
    }

    /**
     * Protected so subclasses can read the same two fields before their own.
     */
    protected AudioVideoElement(Parcel in) {
        videoElement = (VideoElement) in.readParcelable(VideoElement.class.getClassLoader());
        audioElement = (AudioElement) in.readParcelable(AudioElement.class.getClassLoader());
    }

    // ************************************
    // Parcelable Management

    public static final Parcelable.Creator<AudioVideoElement> CREATOR = new Parcelable.Creator<AudioVideoElement>() {
        @Override
        public AudioVideoElement createFromParcel(Parcel in) {
            return new AudioVideoElement(in);
        }

        @Override
        public AudioVideoElement[] newArray(int size) {
            return new AudioVideoElement[size];
        }
    };

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public AudioVideoElement clone() {
        AudioVideoElement clone = null;
        try {
            // The non-null elements are cloned so the copy edits none of the source's elements;
            // null ones stay null.
            clone = (AudioVideoElement) super.clone();
            if (videoElement != null) {
                clone.videoElement = videoElement.clone();
            }
            if (audioElement != null) {
                clone.audioElement = audioElement.clone();
            }
        } catch (CloneNotSupportedException e) {
            EvsLog.e("AudioVideoElement", "Clone Error ", e);
        }
        // Returns null if cloning fails.
        return clone;
    }
}
