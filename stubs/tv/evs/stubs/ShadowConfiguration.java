/*
 * Configuration natives are answered by the in-memory ConfigAgent of ReplayServer.get(); the
 * integer value is passed on as its decimal string.
 */
package tv.evs.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt): the configuration agent's
 * natives of configuration.Configuration, answered by the stand-in server's {@link ConfigAgent}.
 */
@Implements(className = "tv.evs.configuration.Configuration", isInAndroidSdk = false)
public class ShadowConfiguration {

    @Implementation
    protected static void ModifyStringParameterValue(String parameterOid, String parameterValue) {
        ReplayServer.get().configAgent.write(parameterOid, parameterValue);
    }

    @Implementation
    protected static void ModifyIntegerParameterValue(String parameterOid, int parameterValue) {
        ReplayServer.get().configAgent.write(parameterOid, Integer.toString(parameterValue));
    }

    @Implementation
    protected static void SetRemoteWorkflowConfiguration(String configuration) {
        ReplayServer.get().configAgent.setWorkflowConfiguration(configuration);
    }

    @Implementation
    protected static int GetDistantWorkflowStatus() {
        return ReplayServer.get().configAgent.workflowStatus();
    }

    @Implementation
    protected static void SetLocalIpAddress(String ipAddress) {
        ReplayServer.get().configAgent.setLocalIpAddress(ipAddress);
    }

    @Implementation
    protected static void Shutdown() {
        ReplayServer.get().configAgent.shutdown();
    }
}
