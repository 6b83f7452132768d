/*
 * Holds three integer codes for the server's video format, compression type and standard. It is
 * parcelled in a fixed field order and cloned field by field.
 */
package tv.evs.multicamGateway.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;

public class ServerConfig implements Parcelable, Cloneable {

    private int videoFormat;
    private int videoCompressionType;
    private int videoStandard;

    public ServerConfig() {
    }
    
    public int getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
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
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor: format, then compression type, then
        // standard.
        out.writeInt(videoFormat);
        out.writeInt(videoCompressionType);
        out.writeInt(videoStandard);
    }

    public static final Parcelable.Creator<ServerConfig> CREATOR = new Parcelable.Creator<ServerConfig>() {
        public ServerConfig createFromParcel(Parcel in) {
            return new ServerConfig(in);
        }

        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };

    private ServerConfig(Parcel in) {
        videoFormat = in.readInt();
        videoCompressionType = in.readInt();  
        videoStandard = in.readInt(); 
    }

    @Override
    public ServerConfig clone() {
        // Since every field is a primitive int, the shallow copy from super.clone is already fully
        // independent.
        ServerConfig ret = null;
        try {
            ret = (ServerConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and null is returned.
            EvsLog.e("ServerConfig", "Clone Error ", e);
        }
        return ret;
    }
}
