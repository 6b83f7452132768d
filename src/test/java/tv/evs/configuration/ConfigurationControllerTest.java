/*
 * Sends parameter-change notifications straight to a ConfigurationController and reads the results
 * back through a PreferencesController on the same application. It checks that rejected values
 * leave the last accepted address and remote index stored.
 */
package tv.evs.configuration;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.evs.lsmTablet.controllers.PreferencesController;

/** What the remote side may set through the agent. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationControllerTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final ConfigurationController controller = new ConfigurationController(application);
    private final PreferencesController preferences = new PreferencesController(application);

    private void remote(String oid, String value) {
        controller.onParameterChange(new ParameterChangeNotification(oid, value));
    }

    @Test
    public void addressAndRemoteIndexOutsideTheirRangeKeepTheStoredOnes() {
        // Valid values are written first, so the final assertions show they were kept. The oids
        // "1-2-1" and "1-2-2" map to the address and remote index preferences asserted below.
        remote("1-2-1", "127.0.0.1");
        remote("1-2-2", "2");

        // Short and trailing-dot forms, an octet above 255 and a host name must each be refused.
        for (String address : new String[] {"127.0.0", "127.0.0.", "256.0.0.1", "server"}) {
            remote("1-2-1", address);
        }
        // Both 3 and -1 must be refused, while the 2 written earlier stays.
        remote("1-2-2", "3");
        remote("1-2-2", "-1");

        assertEquals("127.0.0.1", preferences.getString(PreferencesController.PreferenceId.XtServerIpAddress));
        assertEquals(2, preferences.getInteger(PreferencesController.PreferenceId.RemoteLsmIndex));
    }
}
