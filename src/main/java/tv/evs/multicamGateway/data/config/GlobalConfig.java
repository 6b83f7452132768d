/*
 * Groups the operation, server and channel configurations into one object that can be deep-copied
 * and sent through a Parcel. Any of the three may be null: the default constructor sets none, and
 * clone copies only those present. writeToParcel and the Parcel constructor must handle the three
 * parts in the same order.
 */
package tv.evs.multicamGateway.data.config;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalConfig implements Parcelable, Cloneable {

	private OperationConfig operationConfig;
	private ServerConfig serverConfig;
	private ChannelConfig channelConfig;

    public GlobalConfig() {
    }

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

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores each object's class name with its data, and stores null as a marker.
     * This lets readParcelable rebuild the right type, or null, in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.operationConfig, flags);
        dest.writeParcelable(this.serverConfig, flags);
        dest.writeParcelable(this.channelConfig, flags);
    }

    /**
     * Reads the three parts in the order writeToParcel wrote them. A part that was null when
     * written comes back as null.
     */
    private GlobalConfig(Parcel in) {
        this.operationConfig = (OperationConfig) in.readParcelable(OperationConfig.class.getClassLoader());
        this.serverConfig = (ServerConfig) in.readParcelable(ServerConfig.class.getClassLoader());
        this.channelConfig = (ChannelConfig) in.readParcelable(ServerConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<GlobalConfig> CREATOR = new Parcelable.Creator<GlobalConfig>() {
        public GlobalConfig createFromParcel(Parcel in) {
            return new GlobalConfig(in);
        }

        public GlobalConfig[] newArray(int size) {
            return new GlobalConfig[size];
        }
    };
    
    /**
     * First copies shallowly, then replaces each non-null part with its own clone, so the copy
     * shares none of those objects with this one. Returns null only if super.clone throws. Callers
     * must cast the Object result.
     */
    public Object clone() {
    	GlobalConfig cloned = null;
    	try {
			cloned = (GlobalConfig) super.clone();
	    	if (operationConfig != null) {
	    		cloned.operationConfig = operationConfig.clone();
			}
	    	if (serverConfig != null) {
	    	    cloned.serverConfig = serverConfig.clone();
	    	}
	    	if (channelConfig != null) {
	    	    cloned.channelConfig = channelConfig.clone();
	    	}
		} 
    	catch (CloneNotSupportedException e) {
			// Should never happen as we implement Cloneable
		}
    	return cloned;

    }
}
