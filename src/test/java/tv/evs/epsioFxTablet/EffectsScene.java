package tv.evs.epsioFxTablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.stubs.Host;

/**
 * The effects server's screens as the app reaches them: the ConnectionService connects a remote of
 * the stand-in's replay server at 127.0.0.1 (and the effects server, as the connection screen
 * does), then the host opens a settings screen or the main screen. Content and tools for the
 * effects tests.
 */
public final class EffectsScene {

    /**
     * Wipes (the right wipe needs 20 s), Graphics (two stills and an animated logo) and Transition;
     * one clip and one transition favourite.
     */
    public static final String CATALOGUE = """
            "EffectCategories": [{"ObjectId": 1, "Name": "Wipes"}, {"ObjectId": 2, "Name": "Graphics"},
             {"ObjectId": 3, "Name": "Transition"}],
            "PresetCategories": [{"ObjectId": 11, "Name": "Linear", "EffectCategoryId": 1},
             {"ObjectId": 12, "Name": "Lower thirds", "EffectCategoryId": 2}, {"ObjectId": 13, "Name": "Logos", "EffectCategoryId": 2},
             {"ObjectId": 14, "Name": "Mix", "EffectCategoryId": 3}],
            "Presets": [
             {"ObjectId": 31, "PresetId": "P-WL", "Name": "Wipe left", "PresetCategoryId": 11, "Favorite": true},
             {"ObjectId": 32, "PresetId": "P-WR", "Name": "Wipe right", "PresetCategoryId": 11, "DurationFields": 1000},
             {"ObjectId": 35, "PresetId": "P-LOW", "Name": "Score bar", "PresetCategoryId": 12, "EffectEditType": 1},
             {"ObjectId": 36, "PresetId": "P-CLOCK", "Name": "Clock", "PresetCategoryId": 12, "EffectEditType": 1},
             {"ObjectId": 38, "PresetId": "P-LOGO", "Name": "Channel logo", "PresetCategoryId": 13, "EffectEditType": 2},
             {"ObjectId": 37, "PresetId": "P-MIX", "Name": "Mix 1s", "PresetCategoryId": 14, "Favorite": true}]""";

    /** The replay server XT-A (two remotes, players 1 and 2, timecode settings as given) and the effects server. */
    public static String content(int vitcSetting, String effectsServer) {
        return "{\"Servers\": [{\"SerialNumber\": 1001, \"SDTINumber\": 1, \"ServerName\": \"XT-A\","
                + " \"MtpcIpAddress\": \"127.0.0.1\", \"Gbe1IpAddress\": \"127.0.0.1\", \"Gbe2IpAddress\": \"127.0.0.1\","
                + " \"NetMachineType\": 2, \"BaseConfig\": 2, \"Version\": \"16.0.10\", \"MulticamVersion\": \"16.0.10\","
                + " \"UCodeVersion\": \"1.0\", \"VideoStandard\": 0, \"MainServer\": true,"
                + " \"Controllers\": [{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 1}]},"
                + " {\"Number\": 2, \"Type\": 3, \"ControlledPlayers\": [{\"Number\": 2}]}],"
                + " \"Players\": [{\"Number\": 1}, {\"Number\": 2}],"
                + " \"ServerConfig\": {\"VideoFormat\": 0, \"VideoStandard\": 0},"
                + " \"OperationConfig\": {\"VideoStandard\": 0, \"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50},"
                + " \"CfgWeb\": {\"State\": {\"IsMulticamRunning\": true, \"SharedNumLineLoaded\": 1},"
                + " \"Values\": {\"CFG_PARAM_HD_VITC_TC_PGM_1\": " + vitcSetting + ", \"CFG_PARAM_SD_VITC_TC_PGM_1\": "
                + vitcSetting + "}}}],"
                + " \"EffectsServer\": " + effectsServer + "}";
    }

    /**
     * The replay server XT-A (remote 1 with players 1 and 2) with clips 111A and 112A and playlist
     * 11 "Goals" (112A, 111A), and the effects server.
     */
    public static String playlistContent(String effectsServer) {
        String content = content(2, effectsServer);
        return content.substring(0, content.length() - 1) + ", \"Clips\": [" + clip(1, "A111", "Kick-off") + ", "
                + clip(2, "A112", "Corner") + "], \"Timelines\": [{\"Number\": 11, \"ServerId\": 1001,"
                + " \"UserName\": \"Goals\", \"TracksSynchronized\": true, \"Elements\": [" + element("A112") + ", "
                + element("A111") + "]}]}";
    }

    private static String clip(int position, String umId, String name) {
        return "{\"ServerId\": 1001, \"SdtiNumber\": 1, \"Page\": 1, \"Bank\": 1, \"Clip\": " + position
                + ", \"Camera\": \"A\", \"UmId\": \"" + umId + "\", \"ClipName\": \"" + name + "\", \"ShortIn\": 100,"
                + " \"ShortOut\": 600, \"FieldIn\": 0, \"FieldOut\": 1000, \"FromMainServer\": true,"
                + " \"Keywords\": [\"\", \"\", \"\", \"\", \"\"]}";
    }

    private static String element(String umId) {
        return "{\"ClipId\": \"" + umId + "\", \"In\": 100, \"Out\": 600, \"InBoundType\": 1, \"OutBoundType\": 2}";
    }

    /** An effects server at 127.0.0.1 with the given catalogue parts (JSON members, may be empty). */
    public static String effectsServer(String members) {
        return "{\"IPAddress\": \"127.0.0.1\", \"ServerName\": \"FX-1\", \"SerialNumber\": 7001,"
                + " \"SoftwareVersion\": \"3.2.1\", \"Status\": {\"XtConnectionStatus\": 1, \"SdiStatus\": 1,"
                + " \"GenlockStatus\": 2, \"BoardStatus\": 1, \"VitcStatus\": 1}"
                + (members.isEmpty() ? "" : ", " + members) + "}";
    }

    public final Host host;
    public final ConnectionService service;
    public LsmTabletActivity main;

    public EffectsScene() {
        // a fresh app: the thumbnails cache (static, so kept by the test JVM) starts empty
        new DataAccessController().clearDrawableCache();
        host = new Host();
        service = host.runningService(ConnectionService.class);
    }

    /** Connects the remote (0 = remote 1) of XT-A, until the service knows the remote and its players. */
    public void connectReplayServer(int remote) {
        service.connectLocalServer("127.0.0.1", remote);
        waitFor(() -> service.getLocalServerConnectionState().getServerConnectionStatus() == 3
                && service.getAssociatedLsm() != null && service.getCtrlPgms() != null && !service.getCtrlPgms().isEmpty());
        host.idle();
    }

    /** Connects remote 1 of XT-A, then the effects server at 127.0.0.1 as the connection screen does. */
    public void connect() {
        connectReplayServer(0);
        service.ConnectToEpsioFxServer("127.0.0.1", false, "tablet");
        waitFor(() -> service.getEpsioFxServerState().isSynchronized());
    }

    /** Opens the main screen, then playlist 11 on its right; the list of its elements. */
    public ListView openPlaylist() {
        main = host.start(LsmTabletActivity.class, new Intent(RuntimeEnvironment.getApplication(), LsmTabletActivity.class));
        waitFor(() -> pane("R3") != null && ((ListView) pane("R3").findViewById(R.id.playlistslist_listview)).getChildCount() > 0);
        ((ListView) pane("R3").findViewById(R.id.playlistslist_listview)).getChildAt(0)
                .findViewById(R.id.playlistslist_element_openplaylist_button).performClick();
        waitFor(() -> pane("R4") != null);
        ListView elements = pane("R4").findViewById(R.id.playlistdetails_listview);
        waitFor(() -> elements.getChildCount() > 2);
        return elements;
    }

    /** The view of the main screen's fragment with this tag (R4 the opened playlist, L6 the favourites), or null. */
    public View pane(String tag) {
        Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isVisible() ? null : fragment.getView();
    }

    /** A finger tap on the view. */
    public void touch(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        host.idle();
    }

    /** True when the element's icon shows a preset's thumbnail (not the no-effect picture). */
    public static boolean thumbnail(View element, int icon) {
        Drawable drawable = ((ImageView) element.findViewById(icon)).getDrawable();
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() != R.drawable.btn_epsio_no_effect;
    }

    public static boolean visible(View element, int id) {
        return element.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the action bar item that shows this text. */
    public void action(String text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        host.idle();
    }

    /** Opens the settings on the given fragment. */
    public SettingsActivity settings(Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra(SettingsActivity.START_MODE, 1);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        return host.start(SettingsActivity.class, intent);
    }

    /** The activity's fragment of that kind, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> kind) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Taps the preference at the position of the preference screen's list. */
    public void tap(PreferenceFragment screen, int position) {
        ListView list = screen.getView().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        host.idle();
    }

    /** The texts of the dialog on top (empty when none). */
    public static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE), then runs the app. */
    public void press(int which) {
        Dialog dialog = dialog();
        Button button = dialog instanceof EvsDialog ? ((EvsDialog) dialog).getButton(which)
                : ((AlertDialog) dialog).getButton(which);
        button.performClick();
        host.idle();
    }

    /** Runs the app until the condition holds (half a minute at most). */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            host.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the views under the view, in order. */
    public static List<String> texts(View view) {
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
}
