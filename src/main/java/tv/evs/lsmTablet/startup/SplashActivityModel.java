package tv.evs.lsmTablet.startup;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.evs.android.util.EvsLog;
import tv.evs.configuration.ConfigurationGateway;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.utils.PackageUtils;

/**
 * Startup work of the splash screen that does not touch its views: installing the default distant
 * workflow configuration and handing the current one to the configuration gateway.
 */
public class SplashActivityModel {

    private static final String TAG = "SplashActivityModel";

    /** Name of the installed configuration, in the LsmTablet folder (see PackageUtils) */
    private static final String DISTANT_WORKFLOW_FILE_NAME = "distant-workflow.json";

    /** Returned by applyDistantWorkflowParams when the distant workflow is off */
    private static final int DISTANT_WORKFLOW_NOT_ACTIVE = 0;

    /** Returned by applyDistantWorkflowParams when the configuration cannot be read */
    private static final int DISTANT_WORKFLOW_ERROR = -1;

    private final PreferencesController mPreferencesController;

    /**
     * @param context the splash screen; the methods that need a context take it as an argument
     * @param preferencesController the application preferences, read for the distant workflow
     *                              setting
     */
    public SplashActivityModel(Context context, PreferencesController preferencesController) {
        mPreferencesController = preferencesController;
    }

    /**
     * Copies the default distant workflow configuration from the assets into the LsmTablet folder.
     * An existing file is kept unless forceInstallation is set. A failure is only logged.
     */
    public void installDistantWorkflowConfig(Context context, boolean forceInstallation) {
        // The copy cannot create the folder itself, and on a first launch it does not exist yet.
        File folder = new File(PackageUtils.getLSMConnectExternalStoragePath());
        if (!folder.exists() && !folder.mkdirs()) {
            EvsLog.e(TAG, "Cannot create " + folder.getAbsolutePath());
        }

        try {
            PackageUtils.installDistantWorkflowConfig(context, forceInstallation);
        } catch (IOException e) {
            EvsLog.e(TAG, "Distant workflow configuration not installed", e);
        }
    }

    /**
     * When the settings_active_distant_workflow preference is on, gives the installed
     * configuration to the configuration gateway and returns the status the gateway reports:
     * -1 for an error (also when the file cannot be read), -2 when the default values were
     * applied, any other value to go on. When the preference is off, nothing is applied and 0 is
     * returned.
     */
    public int applyDistantWorkflowParams() {
        if (!mPreferencesController.getBoolean(PreferencesController.PreferenceId.ActiveDistantWorkflow)) {
            return DISTANT_WORKFLOW_NOT_ACTIVE;
        }

        String configuration = readDistantWorkflowConfig();
        if (configuration == null) {
            return DISTANT_WORKFLOW_ERROR;
        }

        ConfigurationGateway.SetDistantWorkflowConfiguration(configuration);
        int status = ConfigurationGateway.GetDistantWorkflowStatus();
        EvsLog.i(TAG, "Distant workflow status " + status);
        return status;
    }

    /**
     * Returns the text of the installed configuration, or null when it cannot be read.
     */
    private String readDistantWorkflowConfig() {
        File file = new File(PackageUtils.getLSMConnectExternalStoragePath(), DISTANT_WORKFLOW_FILE_NAME);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            EvsLog.e(TAG, "Cannot read " + file.getAbsolutePath(), e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    EvsLog.e(TAG, "", e);
                }
            }
        }
    }
}
