/*
 * Finds applications on a server that are newer than the installed copies, queues them, and hands
 * them to a listener one at a time. checkForUpdates(Server) must run first: it rebuilds the queue
 * from the server's main directory and then its extra subdirectory, comparing each entry with the
 * installed metadata. Each updateNext call removes the head of the queue and reports it through
 * onApplicationUpgradeAvailable; the download itself is started with beginDownloadApplication.
 * setUpgradeMode(ON) registers a package-added broadcast receiver and sets a persisted flag; the
 * receiver reports each newly added package through onApplicationUpgradeFinished.
 */
package tv.evs.lsmTablet.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.AppMetadata;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.server.Server;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    /**
     * Values for setUpgradeMode; any value other than ON is handled as off, so the receiver is
     * unregistered.
     */
    public static final int ON = 1;
    public static final int OFF = 2;

    private Context mContext;
    private PreferencesController mPreferenceController;
    /**
     * Filled only by checkForUpdates and consumed from index 0 by updateNext, so entries from the
     * main directory are offered before those from the extra subdirectory.
     */
    private ArrayList<ApplicationUpgradeInfo> mApplicationTobeUpgraded = new ArrayList<>();
    private int mUpgradeMode = OFF;
    private ApplicationInstallListener mApplicationInstallListener;
    /**
     * One receiver instance is kept so that unregisterReceiver gets the same object that
     * registerReceiver was given.
     */
    private PackagesInstallationEventsReceiver mPackagesInstallReceiver = new PackagesInstallationEventsReceiver();
    /**
     * Matches package-added broadcasts; the "package" data scheme is required because those
     * intents carry a package URI, and a filter without a scheme would not match them.
     */
    private IntentFilter mFilter;

    /**
     * One pending upgrade. The subdirectory flag records which server directory the apk was found
     * in, so the listener can pass it back to beginDownloadApplication.
     */
    private class ApplicationUpgradeInfo {
        private String mPackageName;
        private String mApplicationName;
        private String mVersionName;
        private String mApkFilename;
        private boolean mfromExtraSubDirectory;

        ApplicationUpgradeInfo(String packageName, String applicationName, String versionName, String pApkFilename, boolean pFromExtraSubDirectory) {
            mPackageName = packageName;
            mApplicationName = applicationName;
            mVersionName = versionName;
            mApkFilename = pApkFilename;
            mfromExtraSubDirectory = pFromExtraSubDirectory;
        }

        String getPackageName() {
            return mPackageName;
        }

        String getApplicationName() {
            return mApplicationName;
        }

        public String getVersionName() {
            return mVersionName;
        }

        String getApkFilename() {
            return mApkFilename;
        }

        boolean getFromExtraSubDirectory() {
            return mfromExtraSubDirectory;
        }
    }

    /**
     * Static wrapper around the gateway call; fromExtraDirectory selects the extra subdirectory
     * instead of the main one.
     */
    static ArrayList<AppMetadata> getApplicationsMetadata(Server server, boolean fromExtraDirectory) {
        return MulticamGateway.GetApplicationsMetadata(server, fromExtraDirectory);
    }

    /**
     * The download starts only when an apk filename is known; otherwise the request is logged and
     * dropped, and packageName is used only in that log line.
     */
    public void beginDownloadApplication(Server server, String ip, String packageName, String apkFilename, boolean fromExtraDirectory) {
        if (apkFilename != null) {
            MulticamGateway.BeginDownloadApplication(server, ip, apkFilename, fromExtraDirectory);
        } else {
            EvsLog.e(TAG, "Apk File name not found for " + packageName);
        }
    }

    public interface ApplicationInstallListener {
        /**
         * Report that a new LSM Android application update has been detected
         *
         * @param packageName               The Lsm Android application package name
         * @param applicationName           The Lsm Android application name
         * @param versionName               The Lsm Android application version name
         * @param apkFilename               The Lsm Android application apk filename
         * @param fromExtraSubDirectory     Whether the apk comes from the extra sub directory
         */
        void onApplicationUpgradeAvailable(String packageName, String applicationName, String versionName, String apkFilename, boolean fromExtraSubDirectory);

        /**
         * Report that the actual LSM Android application upgrade has been finished
         *
         * @param packageName   The Lsm Android application package name
         */
        void onApplicationUpgradeFinished(String packageName);
    }

    /**
     * Only the filter is prepared here; the receiver is registered later, when setUpgradeMode(ON)
     * is called.
     */
    public UpgradeManager(Context context, PreferencesController preferenceController) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        mFilter.addDataScheme("package");
        mPreferenceController = preferenceController;
    }

    public void setApplicationInstallListener(ApplicationInstallListener listener) {
        mApplicationInstallListener = listener;
    }

    /**
     * Any entries left over from an earlier check are discarded. For example, two newer apps in
     * the main directory and one in the extra subdirectory give a queue of three and a result of
     * true.
     */
    public boolean checkForUpdates(Server server) {
        mApplicationTobeUpgraded.clear();
        mApplicationTobeUpgraded.addAll(checkForUpdates(server, false, mContext));
        mApplicationTobeUpgraded.addAll(checkForUpdates(server, true, mContext));
        return !mApplicationTobeUpgraded.isEmpty();
    }

    /**
     * For each app the server lists, reads the installed app's metadata and keeps the server entry
     * only when isNewer reports it as newer. Any exception for one app is logged and that app is
     * skipped, so the remaining apps are still checked.
     */
    private ArrayList<ApplicationUpgradeInfo> checkForUpdates(Server server, boolean searchInSubDir, Context context) {
        ArrayList<ApplicationUpgradeInfo> applicationTobeUpgraded = new ArrayList<>();

        ArrayList<AppMetadata> newAppsMetadata = getApplicationsMetadata(server, searchInSubDir);
        for (AppMetadata newAppMetadata : newAppsMetadata) {
            try
            {
                EvsLog.d(TAG, "Detected app metadate: " + newAppMetadata.toString());
                AppMetadata oldAppMetadata = PackageUtils.getAppMetadata(context, newAppMetadata.getPackageName());
                // If the installed lookup returns null, this call throws and the catch below skips
                // the app.
                EvsLog.d(TAG, "Current app metadate: " + oldAppMetadata.toString());
                if (newAppMetadata.isNewer(oldAppMetadata)) {
                    applicationTobeUpgraded.add(new ApplicationUpgradeInfo(newAppMetadata.getPackageName(), newAppMetadata.getApplicationName(), newAppMetadata.getVersionName(), newAppMetadata.getApkFilename(), searchInSubDir));
                }
            }
            catch (Exception e) {
                EvsLog.e(TAG, e.getMessage());
            }
        }
        return applicationTobeUpgraded;
    }

    /**
     * Update next package in installation queue
     */
    public boolean updateNext() {
        // The head is removed before the listener is called, so a listener that calls updateNext
        // again gets the next entry. The method returns true even when no listener is set, and in
        // that case the entry is simply dropped.
        if (!mApplicationTobeUpgraded.isEmpty()) {
            ApplicationUpgradeInfo applicationUpdateInfo = mApplicationTobeUpgraded.get(0);
            mApplicationTobeUpgraded.remove(0);
            if (mApplicationInstallListener != null)
                mApplicationInstallListener.onApplicationUpgradeAvailable(applicationUpdateInfo.getPackageName(),
                        applicationUpdateInfo.getApplicationName(),
                        applicationUpdateInfo.getVersionName(),
                        applicationUpdateInfo.getApkFilename(),
                        applicationUpdateInfo.getFromExtraSubDirectory());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The "server_upgrade_mode_started" preference is kept equal to whether the mode is ON.
     */
    public void setUpgradeMode(int upgradeMode) {
        EvsLog.d(TAG, "----------------> Setting Upgrade Mode " + upgradeMode);
        mUpgradeMode = upgradeMode;

        // The cast requires that the preference stored under this key is a PersistentBoolean.
        PersistentBoolean pBoolean = (PersistentBoolean) mPreferenceController.get("server_upgrade_mode_started");
        if (mUpgradeMode == ON) {
            mContext.registerReceiver(mPackagesInstallReceiver, mFilter);
            pBoolean.setValue(true);
        } else {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, so switching off before ever switching on is handled
                // by the catch.
                mContext.unregisterReceiver(mPackagesInstallReceiver);
            } catch (IllegalArgumentException e) {
                EvsLog.d(TAG, "PackageInstallerReceiver is not registred yet");
            }

            pBoolean.setValue(false);
        }
    }

    public int getUpgradeMode() {
        return mUpgradeMode;
    }

    /**
     * Reports every package-added broadcast received while the mode is ON, not only packages that
     * came from the queue.
     */
    private class PackagesInstallationEventsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EvsLog.d(TAG, "---> One Application was installed " + intent.getData().toString());
            // The intent data has the form "package:<name>", so element 1 after splitting on ':'
            // is the package name; for example, "package:a.b.c" gives "a.b.c".
            String string = intent.getData().toString();
            if (mApplicationInstallListener != null)
                mApplicationInstallListener.onApplicationUpgradeFinished(string.split(":")[1]);
        }
    }

}
