/*
 * Drives the connected main screen through MainScreen to check how failures and status changes
 * reach the user. A delete of a protected clip leads to a second dialog that forces it, and a
 * failed push posts a system notification. Copy and push fill the tools panel, and losing the
 * local server or the dock's AC power hands the screen over to SettingsActivity. Each test builds
 * and opens its own MainScreen, with the Content rule given MainScreen.CONTENT. Asynchronous
 * results are awaited with waitFor before asserting, so the checks run on the settled screen.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 7: command errors, the notify tools and a lost connection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET)
public class MainScreenNotificationsTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    /**
     * Reads the text of the dialog's message view; a dialog without R.id.message_dialog makes
     * findViewById return null and the cast call throw here.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_dialog)).getText().toString();
    }

    @Test
    public void deletingAProtectedClipAsksToForce() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        screen.tap(MainScreen.cell(activity, "113A"));
        screen.actionItem(R.id.clipcab_remove_menuitem);
        // The first dialog is the delete confirmation; its positive button sends the delete, and
        // for this protected clip a second dialog follows, awaited on the next line.
        screen.click(MainScreen.shownDialogs().get(0).findViewById(R.id.positive_button));
        screen.waitFor(() -> !MainScreen.shownDialogs().isEmpty());

        Dialog dialog = MainScreen.shownDialogs().get(0);
        // The explanation string is a format with one placeholder, filled here with the clip's
        // position and name, "113A Kept".
        assertEquals(String.format(MainScreen.string(R.string.delete_protected_clip_explanation), "113A Kept"),
                message(dialog));
        screen.click(dialog.findViewById(R.id.positive_button));
        // Waits until the name leaves the cell; after the forced delete the cell shows its
        // position and a single space rather than an empty name.
        screen.waitFor(() -> !MainScreen.texts(MainScreen.cell(activity, "113A")).contains("Kept"));
        assertEquals(List.of("113A", " "), MainScreen.texts(MainScreen.cell(activity, "113A")));
    }

    @Test
    public void aFailedPushShowsTheClipErrorNotification() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        screen.tap(MainScreen.cell(activity, "111A"));
        screen.actionItem(R.id.clipcab_push_menuitem);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The push result arrives asynchronously, so the test waits until the Robolectric shadow
        // of NotificationManager lists a posted notification.
        screen.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Notification error = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Clip operation error", error.extras.getString(Notification.EXTRA_TITLE));
        // The title and text are read from the notification extras; the text names the clip and
        // the target server.
        assertEquals("Clip 111A/01 could not be pushed to server 1002.", error.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notifyToolsShowTheClipboardAndThePushedClips() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        screen.tap(MainScreen.cell(activity, "111A"));
        screen.actionItem(R.id.clipcab_copy_menuitem);
        // After a copy, the tools panel lists the clipboard heading, its one clip and Clear, then
        // the two other headings, in layout order.
        assertEquals(List.of("Clipboard", "111A", "Clear", "Last created clips", "Last pushed clips"),
                MainScreen.texts(activity.findViewById(R.id.main_tools_layout)));

        screen.tap(MainScreen.cell(activity, "112A"));
        screen.actionItem(R.id.clipcab_push_menuitem);
        screen.waitFor(() -> MainScreen.texts(activity.findViewById(R.id.main_tools_layout)).contains("->"));
        // subList(4, 8) skips the four texts before "Last pushed clips": the clipboard heading,
        // 111A, Clear and "Last created clips". It then expects the source clip, an arrow and the
        // destination.
        assertEquals(List.of("Last pushed clips", "112A", "->", "112A/02"), MainScreen.texts(
                activity.findViewById(R.id.main_tools_layout)).subList(4, 8));
    }

    @Test
    public void aLostConnectionReturnsToTheSettings() {
        MainScreen screen = new MainScreen();
        screen.open();
        // Dropping the local server connection should make the main screen start SettingsActivity.
        screen.service.disconnectLocalServer();
        screen.waitFor(() -> screen.host.current() instanceof SettingsActivity);
        assertTrue(screen.host.current() instanceof SettingsActivity);
        // getIntExtra returns the default 0 when the extra is absent, so expecting 1 also proves
        // that START_MODE was set.
        assertEquals(1, screen.host.current().getIntent().getIntExtra("START_MODE", 0));
    }

    @Test
    public void unpluggingTheDocksPowerReturnsToTheSettings() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        Intent power = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // AC power is sent first and the screen must stay, so only the later change to unplugged
        // triggers the switch.
        activity.sendBroadcast(power.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        screen.host.idle();
        assertSame(activity, screen.host.current());

        // The same Intent is reused: putExtra overwrites EXTRA_PLUGGED with 0, meaning not
        // plugged.
        activity.sendBroadcast(power.putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        screen.host.idle();
        assertTrue(screen.host.current() instanceof SettingsActivity);
    }
}
