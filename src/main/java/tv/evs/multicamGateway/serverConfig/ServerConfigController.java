package tv.evs.multicamGateway.serverConfig;

import tv.evs.multicamGateway.XtConfigGateway;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Keeps no state. Every call goes to the static methods of XtConfigGateway, so instances can be
 * created or shared freely.
 */
public class ServerConfigController
{

    /**
     * @param server
     *            For which server the current XTState is wanted
     * @return The current XTState
     */
    public XTState getXTState(Server server)
    {
        return XtConfigGateway.getXTState(server);
    }

    /**
     * @param server
     *            For which server the all configuration values are wanted
     * @return All the configuration values for a certain server
     */
    public ConfigParamValues getAllConfigValues(Server server)
    {
        return XtConfigGateway.getAllConfigValues(server);
    }

    /**
     * @param server
     *            For which server the all configuration values are wanted
     * @return All the configuration values for a certain server
     */
    public ConfigParamValues getAllConfigValues(Server server, int subLevelNumber)
    {
        // Same as the one-argument form, with subLevelNumber passed through unchanged.
        return XtConfigGateway.getAllConfigValues(server, subLevelNumber);
    }

    /**
     * @param server
     *            For which server the configuration values are wanted
     * @return The asked configuration values for a certain server
     */
    public ConfigParamValues getConfigValue(Server server, String extensionName)
    {

        return XtConfigGateway.getConfigValue(server, extensionName);
    }

    /**
     * @param server
     *            For which server the configuration values are wanted
     * @return The asked configuration values for a certain server
     */
    public ConfigParamValues getConfigValue(Server server, String extensionName, int subLevelNumber)
    {

        // Same as the two-argument form, with subLevelNumber passed through unchanged.
        return XtConfigGateway.getConfigValue(server, extensionName, subLevelNumber);
    }

}
