package tv.evs.lsmTablet.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.keyword.KeywordGridElementView;
import tv.evs.lsmTablet.search.MainScreen;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.stubs.Content;
import tv.evs.multicamGateway.ClipPendingCamSelectionMode;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.json.ClipJsonSerializer;

/** A clip marked on the server opens the pending-clip editor; its metadata goes to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class EditPendingClipActivityTest {

    @Rule
    public final Content content = MainScreen.content(MainScreen.clip(1, 1, 1, "A", "", ", \"Pending\": true, \"CamPref\": 1")
            + ", " + MainScreen.clip(1, 1, 1, "B", "", ", \"Pending\": true"));

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * A pending-clip event of the server that the stand-in does not send by itself (the operator
     * marks a clip, saves it or cancels it on the remote): delivered from another thread through
     * the gateway's callback, as the native side does.
     */
    private static void serverSends(int event, Clip clip) throws InterruptedException {
        String json = "{\"Ticket\": 0, \"NotificationType\": 15, \"EventType\": " + event
                + ", \"Status\": 0, \"Error\": 0, \"CacheOperationsNumber\": 0, \"Args\": ["
                + new String(new ClipJsonSerializer().toJson(clip), StandardCharsets.UTF_8) + "]}";
        Thread server = new Thread(() -> MulticamGateway.ReceiveClipPendingNotification(
                json.getBytes(StandardCharsets.UTF_8)));
        server.start();
        server.join();
    }

    @Test
    public void markedClipIsEditedThenSavedAndANewOneCanceled() throws Exception {
        MainScreen screen = MainScreen.open();
        screen.activity.getPreferencesController().setValue("settings_edit_clip_on_markinout", true);

        serverSends(0, clip("UM111A"));
        screen.idleUntil(() -> screen.host.current() instanceof EditPendingClipActivity);
        EditPendingClipActivity editor = (EditPendingClipActivity) screen.host.current();

        long unchanged = clip("UM111A").getDateModified().getTime();
        editor.getWindow().getDecorView().findViewById(R.id.all_camera_pref_cam_only_toggle_button).performClick();
        echoed(screen, pending -> pending.getDateModified().getTime() != unchanged);
        assertEquals(ClipPendingCamSelectionMode.PRIMARY_CAM,
                editor.getPreferencesController().getInteger("settings_apply_metadata_strategy"));
        ((EditText) editor.findViewById(R.id.cliptools_name_edittext)).setText("Goal 1");
        echoed(screen, pending -> pending.getClipName().equals("Goal 1"));
        RatingBar rating = (RatingBar) editor.findViewById(R.id.cliptools_ratingbar);
        rating.requestFocus();
        rating.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        echoed(screen, pending -> pending.getRating() == 1);
        assertEquals("Goal 1", clip("UM111A").getClipName());
        assertEquals(1, clip("UM111A").getRating());
        assertEquals("", clip("UM111B").getClipName());

        serverSends(3, clip("UM111A"));
        screen.idleUntil(editor::isDestroyed);
        assertTrue(editor.isDestroyed());

        serverSends(0, clip("UM111B"));
        screen.idleUntil(() -> screen.host.current() instanceof EditPendingClipActivity);
        EditPendingClipActivity second = (EditPendingClipActivity) screen.host.current();
        serverSends(2, clip("UM111B"));
        screen.idleUntil(second::isDestroyed);
        assertTrue(second.isDestroyed());
        assertEquals(screen.activity, screen.host.current());
    }

    @Test
    public void theEditorOffersTheKeywordsOfTheLocalServer() throws Exception {
        // XT-B, connected too, has other keywords under the same numbers
        ClipsScreen screen = pendingEditorOfTheLocalServer();
        List<String> keywords = new ArrayList<>();
        for (KeywordGridElementView cell : ClipsScreen.views(screen.host.current().getWindow().getDecorView(),
                KeywordGridElementView.class)) {
            keywords.add(cell.getKeyword());
        }
        assertTrue(keywords.containsAll(List.of("goal", "corner")));
        assertFalse(keywords.contains("save"));
    }

    @Test
    public void theKeywordsOfTheEditorSurviveItsSavedState() throws Exception {
        ClipsScreen screen = pendingEditorOfTheLocalServer();
        // the keyword panel's arguments, written and read back as the system keeps a saved state
        Bundle arguments = screen.host.current().getFragmentManager().findFragmentByTag("PendingKeywordsEdit").getArguments();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(arguments);
        parcel.setDataPosition(0);
        ParcelableSparseArray keywords = parcel.readBundle(ParcelableSparseArray.class.getClassLoader()).getParcelable("kwds");
        parcel.recycle();
        assertEquals(2, keywords.size());
        assertEquals(List.of("goal", "corner"), List.of(keywords.valueAt(0), keywords.valueAt(1)));
    }

    /**
     * The clips screen with a pending clip 111A on the local server, whose pending event opens the
     * editor.
     */
    private ClipsScreen pendingEditorOfTheLocalServer() throws Exception {
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(),
                List.of(ClipsScreen.clip(1001, 1, 1, 1, 'A', "", "\"Pending\": true")), "settings_edit_clip_on_markinout", true);
        serverSends(0, clip("UM1001111A"));
        for (int i = 0; i < 10 && !(screen.host.current() instanceof EditPendingClipActivity); i++) {
            screen.settle();
        }
        return screen;
    }

    /**
     * Waits until the server's answer to the last change has reached the app (each change is sent
     * from its own thread, and its answer replaces the pending clip the editor holds).
     */
    private static void echoed(MainScreen screen, Predicate<Clip> answered) throws InterruptedException {
        screen.idleUntil(() -> answered.test(screen.activity.getServerController().getPendingClip()));
        screen.host.idle();
    }

    private static Clip clip(String umId) {
        try {
            return MulticamGateway.getClipByUmId(umId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
