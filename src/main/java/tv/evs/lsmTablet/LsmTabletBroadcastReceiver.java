package tv.evs.lsmTablet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.configuration.ConfigurationService;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.startup.SplashActivity;
import tv.evs.lsmTablet.utils.PackageUtils;

/**
 * Reacts to media mount (APK upgrade and keyword files), boot completion, Discovery package
 * install, and replacement of this application's own package.
 */
public class LsmTabletBroadcastReceiver extends BroadcastReceiver {

    /**
     * Tag used to log to logcat
     */
    public static final String TAG = "LsmTabletBroadcastReceiver";

    /**
     * Action broadcast when KWD Files exist on USB External device
     */
    public final static String KWD_AVAILABLE_ACTION = "tv.evs.action.kwd.available";

    /**
     * Extra info key about the KWDfound
     */
    public final static String KWDS_INFO = "kwd.info";

    /**
     * Extra info key about the KWD file name (Send within {@link #KWDS_INFO}
     */
    public final static String KWD_FILE_NAME = "kwd.file.name";

    /**
     * Extra info key about the KWD file path (Send within {@link #KWDS_INFO}
     */
    public final static String KWD_FILE_PATH = "kwd.file.path";

    public static final String DISCOVERY_PACKAGE_NAME_STRING = "package:tv.evs.Discovery";

    /**
     * Main method that needs to be implemented in all BroadcastReceivers
     * The Intent that has triggered this one is in the parameters
     * <p>
     * Use method {@link android.content.Intent#getAction() Intent.getAction()} to check which
     * Intent has triggered it
     *
     * @param ctx    Context in which this function is called
     * @param intent Intent which triggered the broadcast message
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        EvsLog.d(TAG, "Intent Received: Action = " + intent.getAction());

        // The data URI carries the mount point. Both scans look only at that directory.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            Uri data = intent.getData();
            scanForApkUpgrade(ctx, data);
            scanForKeyWordsFiles(ctx, data);
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            // At boot, only the configuration service is started.
            ctx.startService(new Intent(ctx, ConfigurationService.class));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            EvsLog.d(TAG, "---> package installed " + intent.getData().toString());
            // Package-added data is a "package:" URI, so the whole string is compared with the
            // prefixed package name.
            if (intent.getData().toString().equals(DISCOVERY_PACKAGE_NAME_STRING)) {
                Intent intentDiscovery = new Intent("tv.evs.action.START_DISCOVERY");
                ctx.startService(intentDiscovery);
            }
        } else if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            //Check if upgrade mode was triggered
            PersistentBoolean upgradeMode =
                    (PersistentBoolean) (new PreferencesController(ctx)).get(
                            "server_upgrade_mode_started");
            // The restart is scheduled only if upgrade mode was stored in preferences before this
            // package was replaced.
            if (upgradeMode.getValue()) {
                EvsLog.d(TAG, "---> package My Package is updated");

                // Schedule the splash screen to restart the application
                AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(ctx, SplashActivity.class);
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, alarmIntent,
                        0);
                // An RTC alarm set to now fires as soon as possible and relaunches the splash
                // screen. RTC alarms do not wake a sleeping device.
                am.set((AlarmManager.RTC), System.currentTimeMillis(), pendingIntent);

                //Disable flag
                upgradeMode.setValue(false);
            }
        }

    }

    /**
     * Collects regular files with the kwd extension at the top level of the mount. Subdirectories
     * are neither entered nor reported.
     */
    private void scanForKeyWordsFiles(Context ctx, Uri data) {
        File dir = new File(data.getPath());
        if (dir.isDirectory()) {
            String[] files = dir.list();
            ArrayList<Bundle> kwdsInfoBundles = new ArrayList<Bundle>();
            for (int i = 0; i < files.length; i++) {
                if (new File(data.getPath() + File.separator + files[i]).isFile()
                        && PackageUtils.checkFileExtension(files[i],
                        "kwd")) {

                    EvsLog.d(TAG, "KWD File: " + files[i]);
                    Bundle kwdFileInfo = new Bundle();
                    kwdFileInfo.putString(KWD_FILE_NAME, files[i]);
                    kwdFileInfo.putString(KWD_FILE_PATH, data.getPath());
                    kwdsInfoBundles.add(kwdFileInfo);
                }
            }
            // Broadcast only when at least one file was found. Each bundle carries the file name
            // and its directory.
            if (!kwdsInfoBundles.isEmpty()) {
                // Copied to a Bundle array because the extra is sent as a Parcelable array.
                Bundle[] tempArr = new Bundle[kwdsInfoBundles.size()];
                for (int i = 0; i < tempArr.length; i++) {
                    tempArr[i] = kwdsInfoBundles.get(i);
                }

                Intent intent = new Intent(KWD_AVAILABLE_ACTION);
                intent.putExtra(KWDS_INFO, tempArr);
                ctx.sendBroadcast(intent);
            }
        }
    }

    /**
     * Scan APK Special files
     */
    private void scanForApkUpgrade(Context ctx, Uri data) {

        // Scan for the upgrade apk at the root of the mounted media
        PackageInfo upgradePackage = null;
        // Only a file with exactly this name at the root of the media is considered.
        String packagePath = data.getPath() + "/LConnect.apk";

        try {
            if ((upgradePackage = PackageUtils.scanApk(ctx, packagePath)) != null) {
                //push notification
                PackageUtils.updateNotify(ctx, upgradePackage, packagePath, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed, so no upgrade notification is shown.
            e.printStackTrace();
        }
    }
}
