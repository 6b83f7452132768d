/*
 * Holds three integer settings of the connected server's video setup: mode, compression type and
 * standard. The values travel through an Android Parcel as three ints, written by writeToParcel
 * and read back in the same order by the private Parcel constructor, which CREATOR calls. Since
 * every field is a primitive, clone needs only the shallow copy made by super.clone.
 */
package tv.evs.clientMulticam.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;

/**
 * Class that contains all "hardware" parameters of the device the app is connected to
 */
public class ServerConfig implements Parcelable, Cloneable {

    private int videoMode;
    private int videoCompressionType;
    private int videoStandard;

    public ServerConfig() {
        // NOP
    }

    // ******************************
    // Public methods

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public int getVideoCompressionType() {
        return videoCompressionType;
    }

    public void setVideoCompressionType(int videoCompressionType) {
        this.videoCompressionType = videoCompressionType;
    }

    public int getVideoStandard() {
        return videoStandard;
    }

    public void setVideoStandard(int videoStandard) {
        this.videoStandard = videoStandard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, mode then compression type then standard, must match the reads in the Parcel
        // constructor, as the parcel carries no field names.
        dest.writeInt(videoMode);
        dest.writeInt(videoCompressionType);
        dest.writeInt(videoStandard);
    }

    // ************************************
    // Private methods

    /**
     * Parcelable constructor
     *
     * @param src The source parcel
     */
    private ServerConfig(Parcel src) {
        videoMode = src.readInt();
        videoCompressionType = src.readInt();
        videoStandard = src.readInt();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ServerConfig clone() {
        ServerConfig clone = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw here; the catch
            // only logs, which would leave null as the result.
            clone = (ServerConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e("ServerConfig", "Clone Error ", e);
        }
        return clone;
    }

    // ************************************
    // Parcelable Management

    public static final Parcelable.Creator<ServerConfig> CREATOR = new Parcelable.Creator<ServerConfig>() {

        public ServerConfig createFromParcel(Parcel in) {
            return new ServerConfig(in);
        }

        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };
}
