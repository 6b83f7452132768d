/*
 * Notification that a server's operation configuration has changed. It carries the server and the
 * new OperationConfigData, both supplied through setters after construction. Every processor is
 * reported as concerned, and process returns true without calling the processor.
 */
package tv.evs.commons.configuration;

import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.INotificationsProcessor;
import tv.evs.multicamGateway.notifications.MulticamNotification;

/**
 * Notification specifying that the Operation Server Config has changed
 */
public class OperationConfigDataNotification extends MulticamNotification {
    private Server mServer;
    private OperationConfigData mOperationConfigData;

    public OperationConfigDataNotification() {
        // The server and config stay null until setServer and setOperationConfigData are called.
        super(14);

    }

    /**
     * Server which the config belongs to
     */
    public Server getServer() {
        return mServer;
    }

    /**
     * Get the modified operation config
     */
    public OperationConfigData getOperationConfig() {
        return mOperationConfigData;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for a server or config that was never set, so this
        // never fails on missing data.
        return "Operation config" + (" from " + getServer()) + ": " + getOperationConfig();
    }

    public void setServer(Server server) {
        mServer = server;
    }

    public void setOperationConfigData(OperationConfigData operationConfig) {
        mOperationConfigData = operationConfig;
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor processor) {
        return true;
    }

    @Override
    public boolean process(INotificationsProcessor processor, boolean upToDateNotification) {
        return true;
    }


    private static int operationConfigIdx = 1;
    private static int serverIdx;
}
