/*
 * Extends a playlist video/audio element with notification data: its previous position, an error
 * code and the update-all flag that PlaylistElementNotification reads from the first element.
 * These extra ints travel through an Android Parcel after the superclass data, and CREATOR
 * rebuilds an instance by reading them back in the same order.
 */
package tv.evs.multicamGateway.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.VideoElement;

public class VideoAudioElementArg extends VideoAudioElement {

	/**
	 * Stays -1 until setOldPosition is called or a Parcel supplies a value.
	 */
	private int OldPosition = -1; // previous position of the element
	private int Error = 0;
	private int UpdateAllFieldsFlag = 0;

	public VideoAudioElementArg() {
	}

	/**
	 * Reads old position, update-all flag and error in exactly the order writeToParcel writes
	 * them; swapping any two would mix up the values without an error.
	 */
	private VideoAudioElementArg(Parcel source) {
		super(source);
		OldPosition = source.readInt();
		UpdateAllFieldsFlag = source.readInt();
		Error = source.readInt();
	}

	public VideoAudioElementArg(VideoElement videoElement,
			AudioElement audioElement) {
		super(videoElement, audioElement);
	}

	/**
	 * @return the previous position of this element.
	 */
	public int getOldPosition() {
		return OldPosition;
	}

	/**
	 * Sets the previous position of this element.
	 * 
	 * @param oldPosition
	 */
	public void setOldPosition(int oldPosition) {
		OldPosition = oldPosition;
	}

	public int getUpdateAllFieldsFlag() {
		return UpdateAllFieldsFlag;
	}

	public void setUpdateAllFieldsFlag(int updateAllFieldsFlag) {
		UpdateAllFieldsFlag = updateAllFieldsFlag;
	}

	public int getError() {
		return Error;
	}

	public void setError(int error) {
		Error = error;
	}

	@Override
	public String toString() {
		return "AV Elem. Notification: pos " + this.getPosition()
				+ ", old pos: " + getOldPosition() + ", error code: "
				+ this.getError();
	}

	/**
	 * Android reads parcels through this static CREATOR field, which is the only way to reach the
	 * private Parcel constructor.
	 */
	public static final Parcelable.Creator<VideoAudioElementArg> CREATOR = new Parcelable.Creator<VideoAudioElementArg>() {
		public VideoAudioElementArg createFromParcel(Parcel source) {
			return new VideoAudioElementArg(source);
		}

		public VideoAudioElementArg[] newArray(int size) {
			return new VideoAudioElementArg[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(OldPosition);
		dest.writeInt(UpdateAllFieldsFlag);
		dest.writeInt(Error);
	}
}
