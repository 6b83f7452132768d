/*
 * Drives the app's broadcast receiver through Robolectric and checks what each broadcast leaves
 * behind: a notification and a keyword broadcast for a mounted volume, a started service for boot,
 * and a scheduled alarm for a package replacement. Most tests go through send, which broadcasts
 * and then drains the main looper so the receiver has run before the assertions. The
 * mounted-volume test calls onReceive directly and drains the looper itself. The upgrade test
 * seeds the preferences first, because the receiver's reaction depends on the upgrade flag stored
 * there.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.configuration.ConfigurationService;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.startup.SplashActivity;
import tv.evs.lsmTablet.upgrade.UpgradeManager;

/** Broadcasts reach the receiver the manifest declares, as the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class LsmTabletBroadcastReceiverTest {

    /**
     * A fresh folder for each test plays the mounted volume's root, and JUnit deletes it
     * afterwards, so files from one test never reach another.
     */
    @Rule
    public final TemporaryFolder volume = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs the queued onReceive and anything it posts; without it the
     * assertions would see nothing sent yet.
     */
    private void send(Intent intent) {
        application.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mountedVolumeOffersTheNewVersionAndSendsItsKeywordFiles() throws Exception {
        // Of these four entries only Match.kwd should be reported: notes.txt lacks the .kwd suffix
        // and old.kwd is a folder, which is why exactly one keyword bundle is expected.
        File apk = volume.newFile("LConnect.apk");
        volume.newFile("Match.kwd");
        volume.newFile("notes.txt");
        volume.newFolder("old.kwd");
        PackageInfo newer = new PackageInfo();
        newer.packageName = application.getPackageName();
        newer.versionName = "2.0";
        newer.versionCode = 2;
        // what the system's package parser reads from that archive
        shadowOf(application.getPackageManager()).setPackageArchiveInfo(apk.getPath(), newer);

        // as the system does: Robolectric registers the manifest filters without their data scheme
        new LsmTabletBroadcastReceiver().onReceive(application,
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(volume.getRoot())));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(application.getString(R.string.new_version_notif_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Uri.fromFile(apk), shadowOf(notification.contentIntent).getSavedIntent().getData());

        // The keyword broadcast is taken as the last one sent, so it must come after any other
        // broadcast the receiver makes.
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        Intent keywords = sent.get(sent.size() - 1);
        assertEquals(LsmTabletBroadcastReceiver.KWD_AVAILABLE_ACTION, keywords.getAction());
        Parcelable[] files = keywords.getParcelableArrayExtra(LsmTabletBroadcastReceiver.KWDS_INFO);
        assertEquals(1, files.length);
        assertEquals("Match.kwd", ((Bundle) files[0]).getString(LsmTabletBroadcastReceiver.KWD_FILE_NAME));
        assertEquals(volume.getRoot().getPath(),
                ((Bundle) files[0]).getString(LsmTabletBroadcastReceiver.KWD_FILE_PATH));
    }

    @Test
    public void bootStartsTheConfigurationService() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(ConfigurationService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void replacedAfterServerUpgradeSchedulesTheSplashOnce() {
        // Turning upgrade mode on stores the flag that the replaced-package broadcast reacts to;
        // the assertion further down checks that handling the broadcast cleared it.
        new UpgradeManager(application, new PreferencesController(application)).setUpgradeMode(UpgradeManager.ON);
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);

        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertFalse(((PersistentBoolean) new PreferencesController(application)
                .get(PreferencesController.PreferenceId.ServerUpgradeModeStarted)).getValue());

        // Cancelling the first alarm empties the shadow's list, so a null after the second
        // broadcast shows that nothing new was scheduled once the flag was cleared.
        alarmManager.cancel(alarm.operation);
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
