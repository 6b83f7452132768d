package tv.evs.lsmTablet.clip;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.stubs.Host;

/**
 * The connected main screen of the clip tests: a local server XT-A (1001, two players) and a
 * network server XT-B (1002, refuses edits by network), each the other's push target, with the
 * keyword file "sports" (XT-B's keywords are others under the same numbers); the clips a test
 * gives; then LsmTabletActivity, and what a user does on it.
 */
public final class ClipsScreen {

    public final Host host;
    public final LsmTabletActivity activity;

    private ClipsScreen(Host host, LsmTabletActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    /** A clip of the content; extra is more JSON members (may be empty). */
    public static String clip(int server, int page, int bank, int clip, char camera, String name, String extra) {
        return "{\"ServerId\": " + server + ", \"SdtiNumber\": " + (server - 1000) + ", \"Page\": " + page + ", \"Bank\": " + bank + ", \"Clip\": " + clip
                + ", \"Camera\": \"" + camera + "\", \"UmId\": \"UM" + server + page + bank + clip + camera
                + "\", \"ClipName\": \"" + name + "\", \"ShortIn\": 100, \"ShortOut\": 600, \"IntraRecordingStatus\": 1"
                + (extra.isEmpty() ? "" : ", " + extra) + "}";
    }

    private static String server(int serial, String name, String address, String version, boolean editByNetwork,
            String players) {
        return "{\"SerialNumber\": " + serial + ", \"SDTINumber\": " + (serial - 1000) + ", \"ServerName\": \"" + name
                + "\", \"MtpcIpAddress\": \"" + address + "\", \"NetMachineType\": 2, \"BaseConfig\": 2,"
                + " \"MulticamVersion\": \"" + version + "\", \"Controllers\": [{\"Number\": 1, \"Type\": 3,"
                + " \"ControlledPlayers\": [" + players + "]}], \"Players\": [" + players + "],"
                + " \"ServerConfig\": {\"VideoStandard\": 0},"
                + " \"OperationConfig\": {\"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50,"
                + " \"PushTarget1\": " + (2003 - serial) + ", \"PushTarget2\": -1, \"ClipEditByNetwork\": " + editByNetwork
                + ", \"KeywordFileName\": \"sports\"},"
                + " \"Keywords\": [{\"Number\": 1, \"Keyword\": \"" + (serial == 1001 ? "goal" : "save")
                + "\"}, {\"Number\": 2, \"Keyword\": \"" + (serial == 1001 ? "corner" : "offside") + "\"}],"
                + " \"KeywordFiles\": {\"sports\": [{\"Number\": 1, \"Keyword\": \"goal\"},"
                + " {\"Number\": 2, \"Keyword\": \"corner\"}, {\"Number\": 3, \"Keyword\": \"foul\"}]}}";
    }

    /**
     * Writes the content (servers and the given clips), sets the preferences wanted before the
     * start (key, value pairs), connects the local server and opens the main screen.
     */
    public static ClipsScreen open(File folder, List<String> clips, Object... preferences) throws Exception {
        return open(folder, "16.0.10", "", clips, preferences);
    }

    /**
     * The same with the local server's Multicam version and the clip on air on its player 1 (its
     * UmId, or empty for none).
     */
    public static ClipsScreen open(File folder, String version, String onAir, List<String> clips,
            Object... preferences) throws Exception {
        File content = new File(folder, "content.json");
        String player1 = onAir.isEmpty() ? "{\"Number\": 1}"
                : "{\"Number\": 1, \"State\": {\"ClipUmIdOnAir\": \"" + onAir + "\", \"Status\": 4}}";
        Files.writeString(content.toPath(), "{\"Servers\": ["
                + server(1001, "XT-A", "127.0.0.1", version, true, player1 + ", {\"Number\": 2}") + ", "
                + server(1002, "XT-B", "127.0.0.2", "16.0.10", false, "{\"Number\": 1}")
                + "], \"Clips\": [" + String.join(", ", clips) + "]}");
        String previousContent = System.setProperty("tv.evs.stubs.content", content.getPath());
        PreferencesController settings = new PreferencesController(RuntimeEnvironment.getApplication());
        // the main screen clears the preferences when it meets another local server than the stored one
        settings.setValue("Local_Server_Id", 1001);
        for (int i = 0; i < preferences.length; i += 2) {
            Object value = preferences[i + 1];
            if (value instanceof Boolean) {
                settings.setValue((String) preferences[i], (boolean) (Boolean) value);
            } else if (value instanceof Integer) {
                settings.setValue((String) preferences[i], (int) (Integer) value);
            } else {
                settings.setValue((String) preferences[i], (String) value);
            }
        }
        Host host = new Host();
        ConnectionService service = host.runningService(ConnectionService.class);
        service.connectLocalServer("127.0.0.1", 0);
        for (int i = 0; i < 200 && !service.isLocalServerConnected(); i++) {
            host.idle();
            Thread.sleep(20);
        }
        assertTrue(service.isLocalServerConnected());
        // the stand-in has read its content: the tests that follow get theirs
        if (previousContent == null) {
            System.clearProperty("tv.evs.stubs.content");
        } else {
            System.setProperty("tv.evs.stubs.content", previousContent);
        }
        LsmTabletActivity activity = host.start(LsmTabletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LsmTabletActivity.class));
        ClipsScreen screen = new ClipsScreen(host, activity);
        screen.settle();
        return screen;
    }

    /** Runs the app, its timers and the stand-in until quiet. */
    public void settle() {
        for (int i = 0; i < 3; i++) {
            host.advance(700);
        }
    }

    /** The views of a class under a root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * What the window does with an event of a finger (true) or of a key (false), which reach the
     * views here without it: it enters or leaves touch mode.
     */
    private static void touchMode(View view, boolean touch) {
        try {
            Object root = View.class.getMethod("getViewRootImpl").invoke(view);
            Method ensure = root.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
            ensure.setAccessible(true);
            ensure.invoke(root, touch);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap as a finger makes it: down then up at the view's centre (the screen in touch mode). */
    public void tap(View view) {
        touchMode(view, true);
        long now = SystemClock.uptimeMillis();
        touch(view, now, MotionEvent.ACTION_DOWN);
        touch(view, now + 50, MotionEvent.ACTION_UP);
        host.idle();
    }

    /** Two taps within the double-tap time. */
    public void doubleTap(View view) {
        touchMode(view, true);
        long now = SystemClock.uptimeMillis();
        touch(view, now, MotionEvent.ACTION_DOWN);
        touch(view, now + 30, MotionEvent.ACTION_UP);
        touch(view, now + 100, MotionEvent.ACTION_DOWN);
        touch(view, now + 130, MotionEvent.ACTION_UP);
        host.idle();
    }

    private static void touch(View view, long time, int action) {
        MotionEvent event = MotionEvent.obtain(time, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Chooses an item of the contextual action bar (shown or in its overflow). */
    public void action(int itemId) {
        View bar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_context_bar", "id", "android"));
        views(bar, ActionMenuView.class).get(0).getMenu().performIdentifierAction(itemId, 0);
        host.idle();
    }

    /**
     * Chooses an item of a spinner as its drop-down does. The app's spinners tell their listener
     * only once they have been drawn, so the screen is drawn as the display would.
     */
    public void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        host.idle();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public void press(int which) {
        Dialog dialog = dialog();
        if (dialog instanceof EvsDialog) {
            ((EvsDialog) dialog).getButton(which).performClick();
        } else {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        host.idle();
    }

    /**
     * A key of a keyboard pressed and released with the focus on the view, with meta state
     * (KeyEvent.META_*); a key takes the screen out of touch mode, the view gets the focus.
     */
    public void key(View view, int keyCode, int meta) {
        touchMode(view, false);
        assertTrue(view.requestFocus());
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
        activity.dispatchKeyEvent(new KeyEvent(now, now + 20, KeyEvent.ACTION_UP, keyCode, 0, meta));
        host.idle();
    }
}
