package tv.evs.multicamGateway.data.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.VideoElement;

/**
 * This class groups a {@link VideoElement} and its {@link AudioElement}.
 */
public class VideoAudioElement implements Parcelable, Cloneable {

	/** {@see getter} */
	protected VideoElement videoElement;
	/** {@see getter} */
	protected AudioElement audioElement;

	/**
	 * Default constructor.
	 */
	public VideoAudioElement() {
		// Both elements stay null until set; the delegating getters and effect setters then throw
		// NullPointerException.
		super();
	}

	/**
	 * Constructor with parameters.
	 * 
	 * @param videoElement
	 * @param audioElement
	 */
	public VideoAudioElement(VideoElement videoElement, AudioElement audioElement) {
		this.videoElement = videoElement;
		this.audioElement = audioElement;
	}

	/**
	 * Return the video element in this couple.
	 * 
	 * @return a {@link VideoElement}
	 */
	public VideoElement getVideoElement() {
		return videoElement;
	}

	/**
	 * Return the audio element in this couple.
	 * 
	 * @return a {@link AudioElement}
	 */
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
	 * Return the UM id used by the clip.
	 * 
	 * @return a {@link String}
	 */
	public String getClipUmId() {
		// Delegates to the video element; throws NullPointerException if none is set.
		return this.videoElement.getClipUmId();
	}

	/**
	 * Gets the id of the video element.
	 * 
	 * @return the id
	 */
	public ElementId getId() {
		return this.videoElement.getId();
	}

	/**
	 * Gets the position of the video element in the list of the timeline.
	 * 
	 * @return the position
	 */
	public int getPosition() {
		return this.videoElement.getPosition();
	}

	/**
	 * Set the effect of the video element.
	 * 
	 * @param effectType
	 */
	public void setVideoEffectType(int effectType) {
		this.videoElement.setEffectType(effectType);
	}

	/**
	 * Set the effect of the audio element.
	 * 
	 * @param effectType
	 */
	public void setAudioEffectType(int effectType) {
		// Throws NullPointerException if no audio element is set.
		this.audioElement.setEffectType(effectType);
	}

	/**
	 * Writes the video and audio elements of the AudioVideoElement.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Video before audio; the parcel constructor reads in the same order. Null elements are
		// written and read back as null.
		dest.writeParcelable(this.videoElement, flags);
		dest.writeParcelable(this.audioElement, flags);
	}

	/**
	 * Called by the {@link #CREATOR} field.
	 * 
	 * @param in
	 */
	protected VideoAudioElement(Parcel in) {
		// Each element's own class loader is passed so its Creator can be found when unparceling.
		this.videoElement = in.readParcelable(VideoElement.class.getClassLoader());
		this.audioElement = in.readParcelable(AudioElement.class.getClassLoader());
	}

	/**
	 * Constructs a copy of a AudioVideoElement.
	 * 
	 * @return a clone of the AudioVideoElement
	 */
	@Override
	public VideoAudioElement clone() {
		VideoAudioElement clone = null;

		// Null elements stay null in the clone. The exception cannot occur since this class
		// implements Cloneable, so null is never returned.
		try {
			// Shallow copy
			clone = (VideoAudioElement) super.clone();
			// Deeper copies
			if (this.videoElement != null) {
				clone.videoElement = this.videoElement.clone();
			}
			if (this.audioElement != null) {
				clone.audioElement = this.audioElement.clone();
			}
		} catch (CloneNotSupportedException e) {
			EvsLog.e("AudioVideoElement", "Clone Error ", e);
		}

		return clone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Needed for parcelable object
	 */
	public static final Parcelable.Creator<VideoAudioElement> CREATOR = new Parcelable.Creator<VideoAudioElement>() {
		@Override
		public VideoAudioElement createFromParcel(Parcel in) {
			return new VideoAudioElement(in);
		}

		@Override
		public VideoAudioElement[] newArray(int size) {
			return new VideoAudioElement[size];
		}
	};

}
