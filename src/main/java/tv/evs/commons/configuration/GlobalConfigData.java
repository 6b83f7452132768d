/*
 * Holds the three parts of a server's global configuration: channel settings, server settings and
 * operation settings, each set and read as a plain reference. clone first makes a field-by-field
 * copy, then replaces each non-null part with that part's own clone. The copy therefore holds its
 * own channel, server and operation objects, so changing one of them does not reach the original.
 */
package tv.evs.commons.configuration;

import tv.evs.multicamGateway.data.config.ChannelConfig;
import tv.evs.multicamGateway.data.config.ServerConfig;

/**
 * The global configuration of a server: channel, server and operation configurations.
 */
public class GlobalConfigData implements Cloneable {

    private ChannelConfig mChannelConfig;
    private ServerConfig mServerConfig;
    private OperationConfigData mOperationConfigData;

    public void setChannelConfig(ChannelConfig channelConfig) {
        mChannelConfig = channelConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        mServerConfig = serverConfig;
    }

    public ChannelConfig getChannelConfig() {
        return mChannelConfig;
    }

    public ServerConfig getServerConfig() {
        return mServerConfig;
    }

    @Override
    public Object clone() {
        // Stays null when super.clone throws, so the caller gets null back in that case.
        GlobalConfigData o = null;
        try {
            o = (GlobalConfigData) super.clone();
            if (mOperationConfigData != null) {
                o.mOperationConfigData = mOperationConfigData.clone();
            }
            if (mServerConfig != null) {
                o.mServerConfig = mServerConfig.clone();
            }
            if (mChannelConfig != null) {
                o.mChannelConfig = mChannelConfig.clone();
            }
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void setOperationConfig(OperationConfigData operationConfigData) {
        mOperationConfigData = operationConfigData;
    }

    public OperationConfigData getOperationConfig() {
        return mOperationConfigData;
    }
}
