/*
 * Launch screen that prepares the app before handing over to the settings screen. onCreate
 * installs and applies the distant workflow configuration, then acts on the returned status. It
 * shows an error dialog that turns the feature off and restarts the app, or a warning whose OK
 * continues, or it continues at once through startApplication. startApplication records the
 * version code, refreshes the home-screen shortcut, starts the configuration and connection
 * services and runs a model check that leads either to the settings activity or to a licence
 * dialog. onDestroy stops the services only if this instance started them.
 */
package tv.evs.lsmTablet.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import java.io.IOException;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.configuration.ConfigurationService;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.settings.ConnectionFragment;
import tv.evs.lsmTablet.utils.ModelCheckTask;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.MulticamGateway;

public class SplashActivity extends Activity {

    static {
        // The native libraries load once, when the class is initialized, so they are in place
        // before any activity code calls into the gateway.
        System.loadLibrary("LinXApi");
        System.loadLibrary("MulticamGatewayExt");
    }

    /**
     * Delay in milliseconds between a successful model check and the launch of the settings
     * activity.
     */
    private static final long SPLASHTIME = 2000L;
    public static final String TAG = "SplashActivity";
    private PreferencesController mPreferencesController;
    private SplashActivityModel mSplashActivityModel;
    /**
     * Set by updateVersionCode and read afterwards in startApplication to decide whether old
     * shortcuts are removed, so updateVersionCode has to run first.
     */
    private boolean mOldAppVersionDeprecated;
    /**
     * True once this instance has started both services. onDestroy checks it, so an instance that
     * finished early because it was not the task root leaves alone services that another instance
     * started.
     */
    private boolean mServicesStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Installation of the default distant workflow on first launch*/
        mPreferencesController = new PreferencesController(this);
        mSplashActivityModel = new SplashActivityModel(this, mPreferencesController);
        mSplashActivityModel.installDistantWorkflowConfig(this, false);

        /* Accessing the distant workflow params if there any*/
        int distantWorkflowStatus = mSplashActivityModel.applyDistantWorkflowParams();

        /* -1: distant workflow error, -2: default distant workflow values applied*/
        if (distantWorkflowStatus == -1) {
            // On an error the app does not start. Touching outside cannot dismiss this dialog, and
            // OK turns the distant workflow preference off and restarts the whole application, so
            // the next launch skips the distant workflow.
            AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Dialog));

            adb.setTitle(getResources().getString(R.string.distant_workflow_error_title));
            adb.setMessage(getResources().getText(R.string.distant_workflow_unkown_error));
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mPreferencesController.setValue("settings_active_distant_workflow", false);
                    Utils.restartApplication(SplashActivity.this);
                }
            });
            final AlertDialog alertDialog = adb.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else if (distantWorkflowStatus == -2) {
            AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Dialog));

            adb.setTitle(getResources().getString(R.string.distant_workflow_warning_title));
            adb.setMessage(getResources().getText(R.string.distant_workflow_warning_default_applied));
            adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startApplication();
                }
            });
            final AlertDialog alertDialog = adb.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            EvsLog.i(TAG, getResources().getText(R.string.distant_workflow_warning_default_applied).toString());
        } else {
            // Any other status starts the application straight away.
            startApplication();
        }
    }

    private void startApplication() {
        /*Classic opening of the application*/
        if (!isTaskRoot()) {
            // An instance launched on top of an existing task finishes here. It therefore neither
            // starts the services nor opens a second settings screen.
            EvsLog.w(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
            finish();
            return;
        }

        // Must run before the shortcut step below, because it sets mOldAppVersionDeprecated.
        updateVersionCode();

        setContentView(R.layout.app_splash);
        EvsLog.d(TAG, "onCreate... IT Flags " + Integer.toHexString(getIntent().getFlags()));

        String displayVersionText = getResources().getString(R.string.settings_version);
        String displayVersionName = PackageUtils.getVersionName(this);
        TextView splashVersionName = (TextView) findViewById(R.id.splash_version_name);
        splashVersionName.setText(displayVersionText + " " + displayVersionName);

        // On upgrade, removing shortcut for old version of application
        if (mOldAppVersionDeprecated)
            removeOldShortCuts();

        //Do the new shortcut anyway.
        addShortcut();

        // Forces the gateway library to initialize.
        MulticamGateway.GetLibraryInfo();

        // Logs uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new EvsLog());

        // Both services are stopped in onDestroy of the instance that started them.
        startService(new Intent(this, ConfigurationService.class));
        startService(new Intent(this, ConnectionService.class));
        mServicesStarted = true;

        // The check runs on the thread pool. The listener treats 0 as success and moves on to the
        // settings screen; any other value shows the licence dialog.
        ModelCheckTask mModelCheckTask = new ModelCheckTask();
        mModelCheckTask.setOnModelCheckListener(new ModelCheckTask.OnModelCheckListener() {
            @Override
            public void onModelChecked(int successfull) {
                if (successfull == 0) {
                    Handler handler = new Handler();
                    // The launch is posted SPLASHTIME after the check finishes, so the splash
                    // stays up for the duration of the check plus two seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, SettingsActivity.class);
                            // EXTRA_SHOW_FRAGMENT asks the PreferenceActivity to open on
                            // ConnectionFragment, and START_MODE is passed for SettingsActivity to
                            // read. The splash is not finished here, so it stays behind the
                            // settings screen.
                            intent.putExtra("START_MODE", 1);
                            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ConnectionFragment.class.getName());
                            SplashActivity.this.startActivity(intent);
                        }
                    }, SPLASHTIME); //Wait to display the splashScreen
                } else {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this,
                            android.R.style.Theme_Holo_Dialog));

                    mBuilder.setMessage(R.string.invalide_licence_message)
                            .setTitle(R.string.invalide_licence_title);

                    mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Closing the licence dialog ends the splash, and onDestroy then stops
                            // the services started above.
                            finish();
                        }
                    });

                    AlertDialog mDialog = mBuilder.create();
                    mDialog.show();
                }
            }
        });
        mModelCheckTask.executeOnExecutor(ModelCheckTask.THREAD_POOL_EXECUTOR);
    }

    private void updateVersionCode() {

        PersistentInteger mOldInt = (PersistentInteger) mPreferencesController.get("app_version_code");
        EvsLog.i(TAG, "Deprecated ? Old Value " + String.valueOf(mOldInt.getValue()));
        // A stored version code of 0 marks the old shortcut for removal. Any nonzero stored code
        // leaves it in place.
        if (mOldInt.getValue().intValue() == 0) {
            mOldAppVersionDeprecated = true;
        } else {
            mOldAppVersionDeprecated = false;
        }

        boolean over = false;
        int versionCode = PackageUtils.getVersionCode(this);
        // over is true only when the installed code exceeds the stored one. For example, stored 0
        // with installed 12 gives true, and stored 12 with installed 12 gives false.
        if (versionCode > mOldInt.getValue().intValue())
            over = true;

        try {
            // A failed licence copy is only logged, and startup continues.
            PackageUtils.installFile(this, "license", "license.htm", over);
        } catch (IOException e) {
            EvsLog.e(TAG, "", e);
        }

        // Storing the current code afterwards means the next launch of the same version sees
        // neither a zero code nor an upgrade.
        mOldInt.setValue(PackageUtils.getVersionCode(this));
    }

    @Override
    protected void onStart() {
        EvsLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        EvsLog.d(TAG, "onResume");
        super.onResume();
    }

    private void removeOldShortCuts() {
        EvsLog.i(TAG, "Removing Shurtcut .... ");
        // Asks the launcher to remove a shortcut built from this app's name, main component and
        // icon.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(Intent.ACTION_MAIN).setComponent(getComponentName()));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.app_ic_launcher_evs));
        sendBroadcast(intent);
    }

    private void addShortcut() {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        intent.putExtra("duplicate", false);
        // Unlike the removal intent, the shortcut intent here carries extra launch flags.
        // "duplicate" set to false asks the launcher not to add a second copy.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(Intent.ACTION_MAIN).setComponent(getComponentName()).
                        setFlags(0x00200000));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.app_ic_launcher_evs));
        sendBroadcast(intent);
    }

    /**
     * Back is ignored on the splash, so the back key cannot close it while startup is in progress.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onPause() {
        super.onPause();
        EvsLog.d(TAG, "onPause");
    }


    @Override
    protected void onStop() {
        super.onStop();
        EvsLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        EvsLog.d(TAG, "onDestroy");
        if (mServicesStarted) {
            stopService(new Intent(this, ConfigurationService.class));
            stopService(new Intent(this, ConnectionService.class));
        }
        super.onDestroy();
    }

}
