package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.lsmTablet.clip.grid.ClipGridElementView;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.playlist.list.PlaylistsListElementView;
import tv.evs.stubs.Host;

/**
 * Opens the main screen as the app does once a remote is connected: the ConnectionService
 * connects remote 1 of the stand-in's server at 127.0.0.1, then the host starts
 * LsmTabletActivity. Tools for the main screen tests.
 */
final class MainScreen {

    /** The tablet the app is made for. */
    static final String TABLET = "w1280dp-h800dp-land-mdpi";

    /**
     * Two servers, each the other's push target: XT-A (local, two players on remote 1) and XT-B
     * (whose clips other servers may not edit); four clips on XT-A (113A protected), one on XT-B;
     * playlist 11 on XT-A.
     */
    static final String CONTENT = "{\"Servers\": ["
            + server(1001, 1, "XT-A", "127.0.0.1", true, "[{\"Number\": 1}, {\"Number\": 2}]", 10800, 21600) + ","
            + server(1002, 2, "XT-B", "127.0.0.2", false, "[{\"Number\": 1}]", 7200, 21600) + "],"
            + " \"Clips\": ["
            + clip(1001, 1, 1, 1, "A", "A111", "Kick-off") + ","
            + clip(1001, 1, 1, 2, "A", "A112", "Corner") + ","
            + clip(1001, 1, 2, 1, "A", "A121", "Bank two") + ","
            + clip(1001, 1, 1, 3, "A", "A113", "Kept").replace("{", "{\"LockInterface\": 1, ") + ","
            + clip(1002, 1, 1, 1, "A", "B111", "Far goal") + "],"
            + " \"Timelines\": [{\"Number\": 11, \"ServerId\": 1001, \"UserName\": \"Goals\", \"TracksSynchronized\": true,"
            + " \"Elements\": [{\"ClipId\": \"A111\", \"In\": 100, \"Out\": 600, \"InBoundType\": 1, \"OutBoundType\": 2}]}]}";

    private static String server(int serial, int sdti, String name, String ip, boolean main, String players,
            int remaining, int capacity) {
        return "{\"SerialNumber\": " + serial + ", \"SDTINumber\": " + sdti + ", \"ServerName\": \"" + name + "\","
                + " \"MtpcIpAddress\": \"" + ip + "\", \"Gbe1IpAddress\": \"" + ip + "\", \"Gbe2IpAddress\": \"" + ip + "\","
                + " \"NetMachineType\": 2, \"BaseConfig\": 2, \"Version\": \"16.0.10\", \"MulticamVersion\": \"16.0.10\","
                + " \"UCodeVersion\": \"1.0\", \"VideoStandard\": 0, \"MainServer\": " + main + ","
                + " \"Controllers\": [{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": " + players + "}],"
                + " \"Players\": " + players + ","
                + " \"ServerConfig\": {\"VideoStandard\": 0},"
                + " \"OperationConfig\": {\"VideoStandard\": 0, \"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50,"
                + " \"ClipEditByNetwork\": " + main + ", \"PushTarget1\": " + (serial == 1001 ? 1002 : 1001) + ", \"PushTarget2\": -1},"
                + " \"Recorders\": [{\"Number\": 1, \"Name\": \"CAM A\", \"RemainingSeconds\": " + remaining
                + ", \"CapacitySeconds\": " + capacity + "}]}";
    }

    private static String clip(int serial, int page, int bank, int position, String camera, String umId, String name) {
        return "{\"ServerId\": " + serial + ", \"SdtiNumber\": " + (serial - 1000) + ", \"Page\": " + page + ", \"Bank\": " + bank + ", \"Clip\": " + position
                + ", \"Camera\": \"" + camera + "\", \"UmId\": \"" + umId + "\", \"ClipName\": \"" + name + "\","
                + " \"ShortIn\": 100, \"ShortOut\": 600, \"FieldIn\": 0, \"FieldOut\": 1000, \"FromMainServer\": true,"
                + " \"Keywords\": [\"\", \"\", \"\", \"\", \"\"]}";
    }

    final Host host;
    final ConnectionService service;

    MainScreen() {
        // A tablet used by touch: lists show no highlighted row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        host = new Host();
        service = host.runningService(ConnectionService.class);
    }

    static PreferencesController preferences() {
        return new PreferencesController(RuntimeEnvironment.getApplication());
    }

    /** Connects remote 1 of XT-A and opens the main screen. */
    LsmTabletActivity open() {
        service.connectLocalServer("127.0.0.1", 0);
        waitFor(() -> service.getLocalServerConnectionState().getServerConnectionStatus() == 3);
        host.start(LsmTabletActivity.class, new Intent(RuntimeEnvironment.getApplication(), LsmTabletActivity.class));
        return (LsmTabletActivity) host.current();
    }

    interface Condition {
        boolean met();
    }

    /** Idles the app until the condition holds (the stand-in answers from its own thread). */
    void waitFor(Condition condition) {
        for (int i = 0; i < 50 && !condition.met(); i++) {
            host.idle();
        }
        host.idle();
    }

    void key(int keyCode, int metaState) {
        Activity activity = host.current();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, metaState);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        host.idle();
    }

    /** A finger tap on the view. */
    void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        host.idle();
    }

    /** Chooses an item of the main screen's options menu, as the action bar does. */
    void menu(int itemId) {
        Menu options = shadowOf(host.current()).getOptionsMenu();
        options.performIdentifierAction(itemId, 0);
        host.idle();
    }

    /** Chooses an item of the action mode's bar (shown or in its overflow). */
    void actionItem(int itemId) {
        View bar = host.current().getWindow().getDecorView().findViewById(
                host.current().getResources().getIdentifier("action_context_bar", "id", "android"));
        ActionMenuView items = null;
        for (int i = 0; items == null; i++) {
            View child = ((ViewGroup) bar).getChildAt(i);
            if (child instanceof ActionMenuView) {
                items = (ActionMenuView) child;
            }
        }
        items.getMenu().performIdentifierAction(itemId, 0);
        host.idle();
    }

    void click(View view) {
        view.performClick();
        host.idle();
    }

    /** The dialogs on screen, last shown first. */
    static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing()) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    /** The texts a view shows, in order (visible views only). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The grid cell of the left pane that shows this lsm id (e.g. "111A"). */
    static View cell(Activity activity, String lsmId) {
        return shownIn(activity.getFragmentManager().findFragmentByTag("L1").getView(), lsmId, ClipGridElementView.class);
    }

    /** The row of the right pane's playlist list that shows this playlist number. */
    static View playlistRow(Activity activity, String number) {
        return shownIn(activity.getFragmentManager().findFragmentByTag("R3").getView(), number,
                PlaylistsListElementView.class);
    }

    /** The view of the given class that holds a text view showing exactly this text. */
    private static View shownIn(View root, String text, Class<? extends View> kind) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                while (!kind.isInstance(view)) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void assertText(String expected, View view) {
        assertEquals(expected, ((TextView) view).getText().toString());
    }
}
