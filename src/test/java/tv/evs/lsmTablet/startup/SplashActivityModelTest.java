package tv.evs.lsmTablet.startup;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.utils.PackageUtils;

/** The configuration agent's status for the distant workflow configuration it is given. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityModelTest {

    @Test
    public void appliesTheDistantWorkflowConfiguration() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PreferencesController preferences = new PreferencesController(application);
        SplashActivityModel model = new SplashActivityModel(application, preferences);
        assertEquals(0, model.applyDistantWorkflowParams());

        preferences.setValue("settings_active_distant_workflow", true);
        model.installDistantWorkflowConfig(application, true);
        // the shipped configuration names no parameter: the defaults apply
        assertEquals(-2, model.applyDistantWorkflowParams());

        File file = new File(PackageUtils.getLSMConnectExternalStoragePath(), "distant-workflow.json");
        Files.writeString(file.toPath(), "{\"DistantWorkflow\": {\"Parameters\": [{\"Name\": \"Mode\", \"Value\": 1}]}}");
        assertEquals(0, model.applyDistantWorkflowParams());
        Files.writeString(file.toPath(), "not a configuration");
        assertEquals(-1, model.applyDistantWorkflowParams());
    }
}
