package tv.evs.lsmTablet.utils;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.AppMetadata;
import tv.evs.multicamGateway.data.clip.Clip;

public class PackageUtils
{
    private static final String TAG = "PackageUtils";

    public static final int UNKNOWN_APPLICATION    = 0;

    public static final int NEWER_VERSION          = 2;

    public static final int OLDER_VERSION          = 3;

    /**
     * Scan an APK file and return PackageInfo object
     *
     * @param c
     *            Context object
     * @param apkFile
     *            APK file to be scanned
     * @return PackageInfo object
     * @throws NameNotFoundException
     */
    public static PackageInfo scanApk(Context c, String apkFile) throws NameNotFoundException
    {
        // Stays null when no file exists at the path; getPackageArchiveInfo can also return null
        // when the archive cannot be parsed.
        PackageInfo pkg = null;
        File file = new File(apkFile);

        if (file.exists())
        {
            final PackageManager pm = c.getPackageManager();
            pkg = pm.getPackageArchiveInfo(apkFile, 0);
        }
        return pkg;
    }

    /**
     * Notifies the user of a new version
     *
     * @param c
     *            Context object
     * @param pkgNew
     *            New Version package info
     * @param apkFile
     *            Apk file path
     * @param directInstall 
     *            direct Installation option ON/OFF
     */
    public static void updateNotify(Context c, PackageInfo pkgNew, String apkFile, boolean directInstall)
    {
        final PackageManager pm = c.getPackageManager();
        PackageInfo pkgCurr = null;
        try
        {
            // Looks up the installed package with the same name; NameNotFoundException leaves
            // pkgCurr null, which later counts as not installed.
            pkgCurr = pm.getPackageInfo(pkgNew.packageName, 0);
        }
        catch (NameNotFoundException e)
        {
            // no need to handle this one...  try...catch is necessary because
            // we must allow falling through for this exception
        }

        // tell user what package and version we found
        EvsLog.i(TAG, new String ("New package name: ") + pkgNew.packageName + new String(", version Name: ")
                + pkgNew.versionName + new String(", version code = ") + pkgNew.versionCode);
        if (pkgCurr != null)
        {
            EvsLog.i(TAG, new String("Cur package name: ") + pkgCurr.packageName + new String(", version Name: ")
                    + pkgCurr.versionName + new String(", version code = ") + pkgCurr.versionCode);
        }
        else
        {
            EvsLog.i(TAG, "No curr Package found"); 
        }

        // fall through means we don't have or can't retrieve the current
        // version info
        if ((pkgCurr == null) || (pkgNew.versionCode > pkgCurr.versionCode) || directInstall)
        {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile),
                    "application/vnd.android.package-archive");
            EvsLog.d(TAG, "###### file://" + apkFile);
            if (directInstall)
            {
                // Direct mode opens the installer straight away and posts no notification.
                c.startActivity(intent);
            }
            else
            {
                PendingIntent pIntent = PendingIntent.getActivity(c, 0, intent, 0);

                Resources resources = c.getResources();
                String title = String.format(
                        resources.getString(R.string.new_version_notif_title));
                // The body format receives the application name and the new versionName as its
                // arguments.
                String text = String.format(resources.getString(R.string.new_version_notif_body),
                        resources.getString(R.string.app_name),
                        pkgNew.versionName);

                Notification n = new Notification.Builder(c).setContentTitle(title).setContentText(text)
                                .setSmallIcon(R.drawable.app_ic_status_notify_install_icon)
                                .setContentIntent(pIntent).getNotification();

                NotificationManager nm = (NotificationManager)
                        c.getSystemService(Context.NOTIFICATION_SERVICE);
                // FLAG_AUTO_CANCEL removes the notification once the user taps it and the
                // installer opens.
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                // Id 0 is the same one cancelled below, so a later call replaces or clears this
                // one prompt rather than stacking new ones.
                nm.notify(0, n);

            }
        }
        else
        {
            // close if version is not newer
            NotificationManager nm = (NotificationManager) c
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears any earlier update prompt with id 0 when the scanned APK is not newer than
            // the installed one.
            nm.cancel(0);
        }
    }

    /**
     * Return AppMetadata retrieved from Package name.
     * @param context Android context
     * @param packageName Application Package name
     * @return AppMetadata
     */
    public static AppMetadata getAppMetadata(Context context, String packageName)
    {
        // The result is never null; when the package is not found the error is logged and the
        // version fields are left unset.
        AppMetadata appData = new AppMetadata();
        try
        {
            PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            
            appData.setVersionCode(pi.versionCode);
            appData.setVersionName(pi.versionName);
        }
        catch (NameNotFoundException e)
        {
            EvsLog.e(TAG, "Package " + packageName + "  not found");
        }

        return appData;
    }

    public static String getVersionName(Context context)
    {
        // Returned unchanged when the app's own package lookup fails.
        String version = "00.00.00"; // fail safe
        try
        {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        }
        catch (NameNotFoundException e)
        {

        }
        return version;
    }

    public static int getBuildNumber(Context context, String application)
    {
        int buildNumber = 0;
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(application,
                    PackageManager.GET_META_DATA);

            // Reads the integer meta-data "build_number" from the named application's manifest;
            // Bundle.getInt gives 0 when the key is absent, and a missing package also leaves 0.
            buildNumber = ai.metaData.getInt("build_number"); 
        }
        catch (NameNotFoundException e)
        {
            EvsLog.d(TAG, "", e);
        }
        
        return buildNumber;
    }

    @SuppressLint("NewApi")
    public static String getPath(Context ctx, Uri uri) throws URISyntaxException
    {
        // For content URIs, queries the resolver for the DATA column, which holds the file system
        // path, and returns the value from the first row; any exception is logged and the method
        // ends with null.
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            String[] projection =
            {
                    MediaStore.Files.FileColumns.DATA
            };
            try
            {
                Cursor cursor = ctx.getContentResolver().query(uri, projection, null, null, null);

                int column_index =
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                if (cursor.moveToFirst())
                { return cursor.getString(column_index); }
            }
            catch (Exception e)
            {
                EvsLog.e(TAG, "", e);
            }
        }
        else
            if ("file".equalsIgnoreCase(uri.getScheme()))
            { return uri.getPath(); }

        return null;
    }

    public static void pickFile(Fragment fragment, String searchFilePath, String searchMimeType,
            int requestCode)
    {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        if ((searchFilePath != null) && (searchMimeType != null))
        {
            intent.setDataAndType(Uri.parse(searchFilePath), searchMimeType);
        }
        else
        {
            intent.setType("file/*");
        }

        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try
        {
            // The chosen URI comes back through the fragment's onActivityResult with this
            // requestCode and can be turned into a path with getPath.
            fragment.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                    requestCode);
        }
        catch (ActivityNotFoundException ex)
        {
            // Raised when no installed activity can handle the intent, so the user is told to
            // install a file manager.
            Toast.makeText(fragment.getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFileExplorer(Context context, String path)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.parse(path), "file/*");
        context.startActivity(intent);
    }

    /**
     * Check whether the uri string ends with the given file extension.
     * @param uri
     * @return true if the uri correspond to extension, false otherwise
     */
    public static boolean checkFileExtension(String uri, String extension)
    {
        String file = null;
        // Takes the text after the last dot and compares it case-insensitively: "clip.MP4" with
        // "mp4" gives true, and "readme" with "readme" is also true because a string without dots
        // is kept whole.
        String[] split = uri.split("\\.");

        // A string made only of dots, such as ".", splits into an empty array, leaving file null,
        // and equalsIgnoreCase(null) returns false.
        if (split.length > 0)
        {
            file = split[split.length - 1];
        }

        if (extension.equalsIgnoreCase(file))
        { return true; }

        return false;
    }

    public static boolean contain(int[] searchForValue, int value)
    {
        boolean stop = false;
        int i = 0;
        // Linear scan that stops at the first match; an empty array returns false.
        while (!stop && i < searchForValue.length)
        {
            if (searchForValue[i] == value)
            {
                stop = true;
            }
            ++i;
        }

        return stop;
    }

    public static String getApplicationName(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try
        {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (final NameNotFoundException e)
        {
            EvsLog.e(TAG, "", e);
        }
        // Falls back to an empty string when the application info could not be read.
        final String applicationName =
                (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
        return applicationName;
    }

    public static String getExternalStoragePath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getLSMConnectExternalStoragePath()
    {
        // Folder used for the workflow config; installDistantWorkflowConfig writes into it.
        return getExternalStoragePath() + File.separator + "LsmTablet";
    }

    public static String getLogsExternalStoragePath()
    {
        return getExternalStoragePath() + File.separator + "EVSLogs";
    }

    public static String getFileName(String completePath)
    {
        // Returns the last segment after '/': "a/b/c.txt" gives "c.txt", a path without a slash is
        // returned whole, and "a/b/" gives "b" because split drops trailing empty strings.
        String[] split = completePath.split("\\/");

        return split[split.length - 1];
    }

    public static int getVersionCode(Context context)
    {
        int versionCode = 0;
        try {
            // Left at 0 when the app's own package cannot be found.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Check if the license.htm file exists, if not, copy the file from the assets directory to the externalstorage
     */
    public static void installLicense(Context c, boolean forceInstallation) throws IOException
    {
        AssetManager assetManager = c.getAssets();
        String fileName = "license.htm";

        // The license goes to the external storage root, not the LsmTablet folder; an existing
        // copy is kept unless forceInstallation is set.
        File outFile = new File(getExternalStoragePath(), fileName);

        if(!outFile.exists() || forceInstallation)
        {
            InputStream in = null;

            in = assetManager.open("license/" + fileName);
            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);

            out.flush();
        }
    }
    
    /**
     * Check if the file exists, if not, copy the file from the assets directory to the externalstorage
     */
    public static void installFile(Context c, String relativePath, String fileName, boolean forceInstallation) throws IOException
    {
        AssetManager assetManager = c.getAssets();
        // relativePath only selects the asset, and the copy lands in the storage root under
        // fileName alone: relativePath "docs" and fileName "a.pdf" read asset "docs/a.pdf" and
        // write "a.pdf" at the root.
        File outFile = new File(getExternalStoragePath(), fileName);
        
        if(!outFile.exists() || forceInstallation)
        {
            InputStream in = null;

            in = assetManager.open(relativePath + File.separator + fileName);
            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);

            out.flush();
        }
    }

    /**
     * Copy the default distant workflow config into LSMConnect directory
     */
    public static void installDistantWorkflowConfig(Context c, boolean forceInstallation) throws IOException
    {
        AssetManager assetManager = c.getAssets();
        String fileName = "distant-workflow.json";

        // The destination name differs from the asset name: config/distant-workflow-config.json is
        // copied as distant-workflow.json inside the LsmTablet folder.
        File outFile = new File(getLSMConnectExternalStoragePath(), fileName);

        if(!outFile.exists() || forceInstallation)
        {
            InputStream in = null;

            in = assetManager.open("config/distant-workflow-config.json");
            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);

            out.flush();
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1 KB chunks until read returns -1; it neither flushes nor closes either
        // stream, so callers flush the output afterwards.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }

    public static boolean haveSameLocation(Clip clip, Clip clip2)
    {
        // Two clips count as the same location when their LSM ids are equal according to equals.
        return clip.getLsmId().equals(clip2.getLsmId());
    }
}
