/*
 * Reads a server's web configuration through XtConfigGateway, which contacts the server at its
 * MtpcIpAddress. The content rule gives server 9001 a CfgWeb section with a state holding two
 * shared lines and two parameter values, and the test checks both a single lookup and the full
 * set.
 */
package tv.evs.multicamGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.serverConfig.ConfigParamValues;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/** The server's web configuration, read over HTTP on the server's address. */
@RunWith(RobolectricTestRunner.class)
public class XtConfigGatewayTest {

    @Rule
    public final Content content = new Content("{\"Servers\": [{\"SerialNumber\": 9001, \"ServerName\": \"XT-W\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"MulticamVersion\": \"12.5.10\", \"CfgWeb\": {\"State\":"
            + " {\"SharedNumLineLoaded\": 2}, \"Values\": {\"CFG_PARAM_CONFIRM_DELETE\": 1,"
            + " \"CFG_PARAM_HD_VITC_TC_PGM_1\": 2}}}]}");

    @Test
    public void readsTheServersConfigurationValues() {
        // The Host is only constructed; the test needs no reference to it.
        new Host();
        Server server = new Server(9001);
        // The gateway reaches the server through this address, which a Server built from a serial
        // number alone does not carry.
        server.setMtpcIpAddress("127.0.0.1");
        assertTrue(XtConfigGateway.getXTState(server).isMulticamRunning());
        assertEquals(2, XtConfigGateway.getXTState(server).getSharedNumlineLoaded());
        ConfigParamValues value = XtConfigGateway.getConfigValue(server, "CFG_PARAM_CONFIRM_DELETE");
        assertEquals(1, value.getLongValue("CFG_PARAM_CONFIRM_DELETE"));
        // getAllConfigValues returns every value, so a parameter not asked for by name is also
        // found.
        assertEquals(2, XtConfigGateway.getAllConfigValues(server).getLongValue("CFG_PARAM_HD_VITC_TC_PGM_1"));
    }
}
