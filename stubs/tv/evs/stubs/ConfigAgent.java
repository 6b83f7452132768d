package tv.evs.stubs;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tv.evs.configuration.ConfigurationGateway;

/**
 * Stand-in for the native gateway's configuration agent (the parameter tree the replay server's
 * side reads and writes): it keeps every parameter the app writes, as the remote side sees them.
 * The remote side's own writes (the content's "ConfigAgent" object, OID to value) reach the app
 * through ConfigurationGateway.ReceiveParameterValueChangeNotification, from the stand-in's thread,
 * a moment after the agent is first used; the app's own writes are not reported back to it (the
 * app writes back what it receives, so reporting its writes would make two values in flight chase
 * each other). It also judges the remote workflow configuration it is given.
 */
final class ConfigAgent {

    private static final long REMOTE_DELAY = 200;

    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final Notifier notifier;
    private final Map<String, String> remoteWrites;
    private boolean started;
    private String workflowConfiguration;

    ConfigAgent(Notifier notifier, Map<String, String> remoteWrites) {
        this.notifier = notifier;
        this.remoteWrites = remoteWrites;
    }

    synchronized void write(String oid, String value) {
        if (value != null) {
            parameters.put(oid, value);
        }
        start();
    }

    /** The agent serves on the given address from now on. */
    synchronized void setLocalIpAddress(String ipAddress) {
        start();
    }

    synchronized void shutdown() {
        parameters.clear();
        started = false;
    }

    synchronized void setWorkflowConfiguration(String configuration) {
        workflowConfiguration = configuration;
    }

    /**
     * The status of the remote workflow configuration given last: -1 when it is not a JSON
     * object, -2 when it holds no value at all (the defaults apply), 0 otherwise (also when none
     * was given).
     */
    synchronized int workflowStatus() {
        if (workflowConfiguration == null || workflowConfiguration.trim().isEmpty()) {
            return 0;
        }
        Object configuration;
        try {
            configuration = Json.read(workflowConfiguration);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        if (!(configuration instanceof Map)) {
            return -1;
        }
        return values(configuration) == 0 ? -2 : 0;
    }

    private static int values(Object value) {
        int count = 0;
        if (value instanceof Map) {
            for (Object item : ((Map<?, ?>) value).values()) {
                count += values(item);
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                count += values(item);
            }
        } else if (value != null) {
            count = 1;
        }
        return count;
    }

    /** The remote side writes a moment after the agent is up (once the app has published its values). */
    private void start() {
        if (!started) {
            started = true;
            notifier.sendLater(REMOTE_DELAY, () -> {
                synchronized (this) {
                    for (Map.Entry<String, String> write : remoteWrites.entrySet()) {
                        remoteSet(write.getKey(), write.getValue());
                    }
                }
            });
        }
    }

    /** Keeps a value the remote side writes and reports it when it changes the parameter. */
    private void remoteSet(String oid, String value) {
        if (value == null || Objects.equals(parameters.get(oid), value)) {
            return;
        }
        parameters.put(oid, value);
        notifier.send(() -> ConfigurationGateway.ReceiveParameterValueChangeNotification(
                oid.getBytes(StandardCharsets.UTF_8), value.getBytes(StandardCharsets.UTF_8)));
    }
}
