/*
 * Bundles the operation, server and channel sub-configurations of one system so they can travel
 * together through an Android Parcel or be copied as a whole. writeToParcel writes the three parts
 * with writeParcelable in a fixed order: operation, then server, then channel. The private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. clone copies the
 * object and then replaces each non-null part with that part's own clone, so the copy shares no
 * sub-configuration with the original. Any part may be left null, since writeParcelable and
 * readParcelable carry null through.
 */
package tv.evs.clientMulticam.data.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Groups together all specific information about an EVS MultiCam system (channels, servers, and
 * operation config)
 */
public class GlobalConfig implements Parcelable, Cloneable {

    private OperationConfig operationConfig;
    private ServerConfig serverConfig;
    private ChannelConfig channelConfig;

    public GlobalConfig() {
        // NOP
    }

    // *******************************
    // Public methods

    public OperationConfig getOperationConfig() {
        return operationConfig;
    }

    public void setOperationConfig(OperationConfig operationConfig) {
        this.operationConfig = operationConfig;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(ChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without reordering the reads in the Parcel constructor would
        // hand each field the wrong data, because the parcel is read by position.
        dest.writeParcelable(operationConfig, flags);
        dest.writeParcelable(serverConfig, flags);
        dest.writeParcelable(channelConfig, flags);
    }

    // *******************************
    // Private methods

    /**
     * Parcelable constructor
     *
     * @param src The source parcel
     */
    private GlobalConfig(Parcel src) {
        operationConfig = src.readParcelable(OperationConfig.class.getClassLoader());
        serverConfig = src.readParcelable(ServerConfig.class.getClassLoader());
        channelConfig = src.readParcelable(ServerConfig.class.getClassLoader());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        GlobalConfig clone = null;
        try {
            clone = (GlobalConfig) (super.clone());
            // Sub-configurations are optional, so each is cloned only when set; an unset part
            // stays null in the copy, as super.clone copied it.
            if (operationConfig != null) {
                clone.operationConfig = (OperationConfig) ((operationConfig.clone()));
            }
            if (serverConfig != null) {
                clone.serverConfig = (ServerConfig) ((serverConfig.clone()));
            }
            if (channelConfig != null) {
                clone.channelConfig = (ChannelConfig) ((channelConfig.clone()));
            }
        } catch (CloneNotSupportedException e) {
            // NOP
        }
        // The declared return type is Object, so callers must cast the result to GlobalConfig.
        return clone;
    }

    // ***********************************
    // Parcelable Management

    public static final Parcelable.Creator<GlobalConfig> CREATOR = new Parcelable.Creator<GlobalConfig>() {
        public GlobalConfig createFromParcel(Parcel in) {
            return new GlobalConfig(in);
        }

        public GlobalConfig[] newArray(int size) {
            return new GlobalConfig[size];
        }
    };
}
