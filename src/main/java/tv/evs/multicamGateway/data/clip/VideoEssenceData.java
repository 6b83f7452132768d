/*
 * Holds five int status and compression fields for one video essence and carries them across
 * Android process boundaries as a Parcelable. writeToParcel and the private Parcel constructor
 * handle the fields in the same fixed order, which is what lets CREATOR rebuild an equal object.
 * The copy constructor gives a field-by-field duplicate. Values are plain ints with no range
 * checks in any setter.
 */
package tv.evs.multicamGateway.data.clip;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEssenceData implements Parcelable {
	
	private int recordingStatus; // MULTICAMGATEWAY_RECORDING_STATUS
	private int metadata; // METADATA_STATUS
	private int archiveStatus; // ARCHIVE_STATUS
	private int videoCompressionType; // MULTICAMGATEWAY_COMPRESSION_TYPE
	private int videoCompressionRate; // Compression rate
	
	/**
	 * Every field starts at 0. The assignment order here does not matter, unlike the Parcel order.
	 */
	public VideoEssenceData() {
        super();
        this.recordingStatus = 0;
        this.metadata = 0;
        this.videoCompressionType = 0;
        this.archiveStatus = 0;
        this.videoCompressionRate = 0;
	}
	
	/**
	 * Reads the five ints in exactly the order writeToParcel wrote them: recording status,
	 * metadata, archive status, compression type, compression rate. Reordering either side alone
	 * would shift every later field into the wrong member.
	 */
	private VideoEssenceData(Parcel in) {
	    this.recordingStatus = in.readInt();
	    this.metadata = in.readInt();
	    this.archiveStatus = in.readInt();
	    this.videoCompressionType = in.readInt();
	    this.videoCompressionRate = in.readInt();
	}
	
	/**
	 * Copies all five fields, so later setter calls on either object do not affect the other. A
	 * null argument throws NullPointerException at the first field read.
	 */
	public VideoEssenceData(VideoEssenceData videoEssenceData) {
	    this.recordingStatus = videoEssenceData.recordingStatus;
	    this.metadata = videoEssenceData.metadata;
	    this.archiveStatus = videoEssenceData.archiveStatus;
	    this.videoCompressionType = videoEssenceData.videoCompressionType;
	    this.videoCompressionRate = videoEssenceData.videoCompressionRate;
	}

    /**
     * @return the recordingStatus
     */
    public int getRecordingStatus() {
        return recordingStatus;
    }

    /**
     * @param recordingStatus the recordingStatus to set
     */
    public void setRecordingStatus(int recordingStatus) {
        this.recordingStatus = recordingStatus;
    }

    /**
     * @return the metadata
     */
    public int getMetadata() {
        return metadata;
    }

    /**
     * @param metadata the metadata to set
     */
    public void setMetadata(int metadata) {
        this.metadata = metadata;
    }

    /**
     * @return the archiveStatus
     */
    public int getArchiveStatus() {
        return archiveStatus;
    }

    /**
     * @param archiveStatus the archiveStatus to set
     */
    public void setArchiveStatus(int archiveStatus) {
        this.archiveStatus = archiveStatus;
    }

    /**
     * @return the videoCompressionType
     */
    public int getVideoCompressionType() {
        return videoCompressionType;
    }

    /**
     * @param videoCompressionType the videoCompressionType to set
     */
    public void setVideoCompressionType(int videoCompressionType) {
        this.videoCompressionType = videoCompressionType;
    }

    /**
     * @return the videoCompressionRate
     */
    public int getVideoCompressionRate() {
        return videoCompressionRate;
    }

    /**
     * @param videoCompressionRate the videoCompressionRate to set
     */
    public void setVideoCompressionRate(int videoCompressionRate) {
        this.videoCompressionRate = videoCompressionRate;
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Order must stay in step with the Parcel constructor above.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recordingStatus);
        dest.writeInt(this.metadata);
        dest.writeInt(this.archiveStatus);
        dest.writeInt(this.videoCompressionType);
        dest.writeInt(this.videoCompressionRate);
    }
    
    /**
     * Android's Parcel reading calls this to rebuild instances through the private constructor.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<VideoEssenceData> CREATOR = new Parcelable.Creator<VideoEssenceData>() {
        public VideoEssenceData createFromParcel(Parcel in) {
            return new VideoEssenceData(in);
        }

        public VideoEssenceData[] newArray(int size) {
            return new VideoEssenceData[size];
        }
    };
}
