package tv.evs.lsmTablet.playlist;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsElementView;
import tv.evs.lsmTablet.playlist.list.PlaylistsListElementView;
import tv.evs.commons.cache.PlaylistSnapshot;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.stubs.Host;

/**
 * Opens the main screen as the app does once a remote is connected (remote 1 of the stand-in's
 * server at 127.0.0.1): the clip grid on the left, the playlists on the right. Tools for the
 * playlist tests.
 */
public final class PlaylistScreen {

    /** The tablet the app is made for. */
    public static final String TABLET = "w1280dp-h800dp-land-mdpi";

    /**
     * XT-A (local, players 1 and 2 on remote 1; insert mode 0) with playlists 11 "Goals" (112A,
     * 111A), 12 "Saves" (113A), 13 "Misc" (111A, 112A, 113A) and 15 "Far clip" (a clip of XT-B);
     * XT-B with playlist 20 "Far".
     * Every element is a clip's short in to short out (10 s), with a one-second mix.
     */
    public static final String CONTENT = content(0, "");

    /**
     * The content with this insert-in-playlist mode, and this state (JSON fields) for player 1 of
     * XT-A.
     */
    public static String content(int insertMode, String player1State) {
        return "{\"Servers\": [" + server(1001, 1, "XT-A", "127.0.0.1", insertMode, player1State) + ","
                + server(1002, 2, "XT-B", "127.0.0.2", 0, "") + "],"
                + " \"Clips\": ["
                + clip(1001, 1, "A111", "Kick-off", 1800000) + ","
                + clip(1001, 2, "A112", "Corner", 1875000) + ","
                + clip(1001, 3, "A113", "Free kick", 1920000) + ","
                + clip(1002, 1, "B111", "Far goal", 1770000) + "],"
                + " \"Timelines\": ["
                + playlist(1001, 11, "Goals", "A112", "A111") + ","
                + playlist(1001, 12, "Saves", "A113") + ","
                + playlist(1001, 13, "Misc", "A111", "A112", "A113") + ","
                + playlist(1001, 15, "Far clip", "B111") + ","
                + playlist(1002, 20, "Far", "B111") + "]}";
    }

    /** Player 1 of XT-A plays playlist 13 of XT-A from this element position. */
    public static String onAir(int position) {
        return "\"Status\": 4, \"TimelineNumberOnAir\": 13, \"ServerIdOfTimelineOnAir\": 1001,"
                + " \"ElemPosTimelineOnAir\": " + position + ", \"ClipUmIdOnAir\": \"A112\"";
    }

    private static String server(int serial, int sdti, String name, String ip, int insertMode, String state) {
        String players = "[{\"Number\": 1}, {\"Number\": 2}]";
        return "{\"SerialNumber\": " + serial + ", \"SDTINumber\": " + sdti + ", \"ServerName\": \"" + name + "\","
                + " \"MtpcIpAddress\": \"" + ip + "\", \"Gbe1IpAddress\": \"" + ip + "\", \"Gbe2IpAddress\": \"" + ip + "\","
                + " \"NetMachineType\": 2, \"BaseConfig\": 2, \"Version\": \"16.0.10\", \"MulticamVersion\": \"16.0.10\","
                + " \"UCodeVersion\": \"1.0\", \"VideoStandard\": 0, \"MainServer\": " + (serial == 1001) + ","
                + " \"Controllers\": [{\"Number\": 1, \"Type\": 3, \"ControlledPlayers\": " + players + "}],"
                + " \"Players\": [{\"Number\": 1, \"State\": {" + state + "}}, {\"Number\": 2}],"
                + " \"ServerConfig\": {\"VideoStandard\": 0},"
                + " \"OperationConfig\": {\"VideoStandard\": 0, \"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50,"
                + " \"ClipEditByNetwork\": true, \"InsertInPlaylistMode\": " + insertMode + "}}";
    }

    private static String clip(int serial, int position, String umId, String name, int tod) {
        return "{\"ServerId\": " + serial + ", \"SdtiNumber\": " + (serial - 1000) + ", \"Page\": 1, \"Bank\": 1,"
                + " \"Clip\": " + position + ", \"Camera\": \"A\", \"UmId\": \"" + umId + "\","
                + " \"ClipName\": \"" + name + "\", \"ShortIn\": 100, \"ShortOut\": 600, \"FieldIn\": 0, \"FieldOut\": 1000,"
                + " \"CurrentTODTimecode_Fields\": " + tod + ", \"TODTimecodeSource_Fields\": " + tod + ","
                + " \"CurrentUsrTimecode_Fields\": " + tod + ", \"UsrTimecodeSource_Fields\": " + tod + ","
                + " \"FromMainServer\": true, \"Keywords\": [\"\", \"\", \"\", \"\", \"\"]}";
    }

    private static String playlist(int serial, int number, String name, String... umIds) {
        StringBuilder elements = new StringBuilder();
        for (String umId : umIds) {
            elements.append(elements.length() == 0 ? "" : ", ").append("{\"ClipId\": \"").append(umId)
                    .append("\", \"In\": 100, \"Out\": 600, \"InBoundType\": 1, \"OutBoundType\": 2,")
                    .append(" \"EffectType\": 2, \"EffectDuration\": 50, \"AudioEffectType\": 2}");
        }
        return "{\"Number\": " + number + ", \"ServerId\": " + serial + ", \"UserName\": \"" + name + "\","
                + " \"TracksSynchronized\": true, \"Elements\": [" + elements + "]}";
    }

    public final Host host;
    public final ConnectionService service;
    public LsmTabletActivity activity;

    public PlaylistScreen() {
        // A tablet used by touch: lists show no highlighted row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        host = new Host();
        service = host.runningService(ConnectionService.class);
    }

    public static PreferencesController preferences() {
        return new PreferencesController(RuntimeEnvironment.getApplication());
    }

    /** Connects remote 1 of XT-A and opens the main screen. */
    public LsmTabletActivity open() {
        service.connectLocalServer("127.0.0.1", 0);
        waitFor(() -> service.getLocalServerConnectionState().getServerConnectionStatus() == 3);
        host.start(LsmTabletActivity.class, new Intent(RuntimeEnvironment.getApplication(), LsmTabletActivity.class));
        activity = (LsmTabletActivity) host.current();
        waitFor(() -> list() != null && list().getChildCount() > 0);
        return activity;
    }

    public interface Condition {
        boolean met();
    }

    /**
     * Runs the app until the condition holds (the stand-in answers from its own thread), letting
     * the time of its animations pass.
     */
    public void waitFor(Condition condition) {
        for (int i = 0; i < 50 && !condition.met(); i++) {
            host.advance(100);
        }
        host.idle();
    }

    // ------------------------------------------------------------------ the screen's parts

    /** The view of the fragment with this tag ("R3" playlists, "R4" details...), or null. */
    public View pane(String tag) {
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isVisible() ? null : fragment.getView();
    }

    /** The list of playlists: on the right, or on the left when the right pane shows none. */
    public ListView list() {
        View pane = pane("R3") != null ? pane("R3") : pane("L3");
        return pane == null ? null : (ListView) pane.findViewById(R.id.playlistslist_listview);
    }

    /** Taps the row of the list that shows this playlist number: selects it. */
    public void tapRow(int number) {
        tap(row(number).findViewById(R.id.playlistslist_element_info_layout));
    }

    /** The row of the list that shows this playlist number. */
    public PlaylistsListElementView row(int number) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            PlaylistsListElementView row = (PlaylistsListElementView) list.getChildAt(i);
            if (texts(row).get(0).split("/")[0].equals(String.valueOf(number))) {
                return row;
            }
        }
        return null;
    }

    /** The list of elements of the opened playlist (details on the right). */
    public ListView elements() {
        return (ListView) pane("R4").findViewById(R.id.playlistdetails_listview);
    }

    public PlaylistDetailsElementView element(int position) {
        return (PlaylistDetailsElementView) elements().getChildAt(position);
    }

    /** The clip id and name of each element of the opened playlist, e.g. "112A Corner". */
    public List<String> elementClips() {
        List<String> clips = new ArrayList<>();
        ListView list = elements();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof PlaylistDetailsElementView) {
                View row = list.getChildAt(i);
                clips.add(text(row, R.id.playlistdetails_element_clipid_textview) + " "
                        + text(row, R.id.playlistdetails_element_clipname_textview));
            }
        }
        return clips;
    }

    /** The clips (lsm ids) of the stand-in's playlist, in order. */
    public static List<String> stored(int serverId, int number) {
        List<String> clips = new ArrayList<>();
        DataAccessController data = new DataAccessController();
        PlaylistHeader header = data.getPlaylistHeader(new TimelineId(serverId, number));
        if (header != null) {
            PlaylistSnapshot snapshot = data.createPlayListSnapShot(header);
            for (VideoAudioElement element : data.fetchVideoAudioElement(snapshot, 0, 32)) {
                clips.add(element.getClipUmId());
            }
            data.closePlaylistSnapshot(snapshot);
        }
        return clips;
    }

    /** The stand-in's header of the playlist, read past the app's caches. */
    public static PlaylistHeader header(int serverId, int number) {
        try {
            return (PlaylistHeader) tv.evs.multicamGateway.MulticamGateway.getPlayListByNumber(serverId, number, false)
                    .getHeader();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ user actions

    public void click(View view) {
        view.performClick();
        host.idle();
    }

    /** Chooses an entry of a spinner, which the system then draws with it. */
    public void choose(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
                android.graphics.Bitmap.Config.ARGB_8888)));
        host.idle();
    }

    /** A finger tap on the view (at its top left corner). */
    public void tap(View view) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, now, MotionEvent.ACTION_DOWN);
        touch(view, now, now + 50, MotionEvent.ACTION_UP);
        host.idle();
    }

    /** Two finger taps in a row. */
    public void doubleTap(View view) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, now, MotionEvent.ACTION_DOWN);
        touch(view, now, now + 50, MotionEvent.ACTION_UP);
        touch(view, now + 100, now + 100, MotionEvent.ACTION_DOWN);
        touch(view, now + 100, now + 150, MotionEvent.ACTION_UP);
        host.idle();
    }

    /** A finger held on the view until the long press, then lifted. */
    public void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        touch(view, now, now, MotionEvent.ACTION_DOWN);
        host.advance(1000);
        touch(view, now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP);
        host.idle();
    }

    private static void touch(View view, long downTime, long time, int action) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A key pressed and released on the view. */
    public void key(View view, int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0);
        view.dispatchKeyEvent(down);
        view.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        host.idle();
    }

    /** Chooses an item of the action mode's bar (shown or in its overflow). */
    public void actionItem(int itemId) {
        View bar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_context_bar", "id", "android"));
        android.widget.ActionMenuView items = null;
        for (int i = 0; items == null; i++) {
            View child = ((ViewGroup) bar).getChildAt(i);
            if (child instanceof android.widget.ActionMenuView) {
                items = (android.widget.ActionMenuView) child;
            }
        }
        items.getMenu().performIdentifierAction(itemId, 0);
        host.idle();
    }

    /** Taps the grid cell of the left pane that shows this lsm id (e.g. "111A"): selects its clip. */
    public void tapClip(String lsmId) {
        View grid = pane("L1");
        ArrayList<View> found = new ArrayList<>();
        grid.findViewsWithText(found, lsmId, View.FIND_VIEWS_WITH_TEXT);
        View cell = found.get(0);
        while (!(cell instanceof tv.evs.lsmTablet.clip.grid.ClipGridElementView)) {
            cell = (View) cell.getParent();
        }
        tap(cell);
    }

    /** Drops what is dragged on the view, at this height in it, as the system does. */
    public void drop(View view, float y) {
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, y));
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, y));
        view.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, y));
        host.idle();
    }

    /** DragEvent.obtain is hidden: its widest form, by reflection. */
    public static DragEvent dragEvent(int action, float y) {
        try {
            Method obtain = null;
            for (Method method : DragEvent.class.getDeclaredMethods()) {
                if (method.getName().equals("obtain") && (obtain == null
                        || method.getParameterCount() > obtain.getParameterCount())) {
                    obtain = method;
                }
            }
            Class<?>[] types = obtain.getParameterTypes();
            Object[] arguments = new Object[types.length];
            int floats = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    arguments[i] = i == 0 ? action : 0;
                } else if (types[i] == float.class) {
                    arguments[i] = floats++ == 1 ? y : 1f;
                } else if (types[i] == boolean.class) {
                    arguments[i] = false;
                } else if (types[i] == ClipData.class) {
                    arguments[i] = null;
                }
            }
            obtain.setAccessible(true);
            return (DragEvent) obtain.invoke(null, arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialogs on screen, last shown first. */
    public static List<Dialog> shownDialogs() {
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
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
