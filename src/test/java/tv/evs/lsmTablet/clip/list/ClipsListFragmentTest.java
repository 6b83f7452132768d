/*
 * Drives the clips list of a ClipsScreen and the helpers and adapter behind it. The long test
 * feeds more clips than one page and pages by scrolling. It then chooses servers through the
 * network dialog, sorts by a header and edits columns in a dialog, checking the rows, the headers
 * and the saved preferences after each settle. The header test saves and restores the right-hand
 * column order through ClipsListHeadersHelper, using fresh PreferencesController instances. The
 * last test calls a ClipsListAdapter directly to check that notifications stay buffered while the
 * list is locked.
 */
package tv.evs.lsmTablet.clip.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static tv.evs.lsmTablet.clip.ClipsScreen.clip;
import static tv.evs.lsmTablet.clip.ClipsScreen.text;
import static tv.evs.lsmTablet.clip.ClipsScreen.views;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.ClipsScreen;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.server.ServersListDialogFragment;
import tv.evs.multicamGateway.notifications.INotificationsProcessor;
import tv.evs.multicamGateway.notifications.MulticamNotification;

/** The clips list of the main screen: servers, pages, sorting and the column editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClipsListFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counts only rows attached directly to the list, skipping any other ClipListElementView in
     * its tree, and reads each as id, space, name.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (ClipListElementView row : views(list, ClipListElementView.class)) {
            if (row.getParent() == list) {
                rows.add(text(row, R.id.cliplist_element_lsmid_textview) + " "
                        + text(row, R.id.cliplist_element_name_textview));
            }
        }
        return rows;
    }

    /** The drag of a row (its position as the clip text) dropped on the upper half of another. */
    private static void drop(View row, int draggedPosition) throws Exception {
        ClipData data = new ClipData("position", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN},
                new ClipData.Item(String.valueOf(draggedPosition)));
        // The row gets the start of the drag before the drop, in the order a real drag delivers
        // them.
        row.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, null));
        row.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, data));
    }

    /** DragEvent.obtain is hidden: its widest form, by reflection. */
    private static DragEvent dragEvent(int action, ClipData data) throws Exception {
        // Scans the declared methods and keeps the obtain overload with the most parameters.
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
        // Arguments are filled by type: an int in first place is the action and every other int is
        // 0, booleans are false, the ClipData slot gets the data, and any other reference type
        // stays null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                arguments[i] = i == 0 ? action : 0;
            } else if (types[i] == float.class) {
                // x 0, y 1: the upper half of the row
                arguments[i] = floats++ == 1 ? 1f : 0f;
            } else if (types[i] == boolean.class) {
                arguments[i] = false;
            } else if (types[i] == ClipData.class) {
                arguments[i] = data;
            }
        }
        // setAccessible lets the hidden static method be invoked, with null as its receiver.
        obtain.setAccessible(true);
        return (DragEvent) obtain.invoke(null, arguments);
    }

    @Test
    public void listsTheChosenServersByPagesSortsAndEditsItsColumns() throws Exception {
        List<String> clips = new ArrayList<>();
        clips.add(clip(1002, 1, 1, 1, 'A', "Away", ""));
        // more clips than a page (600) of the list
        for (int i = 0; i < 610; i++) {
            // Clip i goes to page 1 + i/90, bank 1 + (i/10 mod 9) and clip number 1 + i mod 10 on
            // camera B; for example i = 585 gives page 7, bank 5, clip 6.
            clips.add(clip(1001, 1 + i / 90, 1 + i / 10 % 9, 1 + i % 10, 'B', "Clip " + i, ""));
        }
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), clips, "layout_left_panel_type", 2);
        View decor = screen.activity.getWindow().getDecorView();
        ListView list = views(decor, ClipsListView.class).get(0);
        // The 611 clips fill one list page of 600 rows.
        assertEquals(600, list.getCount());
        assertEquals("111B Clip 0", rows(list).get(0));

        // scrolled past its end, the list fetches the next page
        list.setSelection(599);
        // Selecting the last row, then an upward drag from near the bottom, pushes the list past
        // its end.
        screen.settle();
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float[] ys = {list.getHeight() - 10f, list.getHeight() - 200f, list.getHeight() - 400f, list.getHeight() - 600f};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, action, x, ys[i], 0));
        }
        screen.settle();
        // The next page starts at clip 585 and runs to the last, clip 609: 25 rows, the first 15
        // of them repeated from the end of the previous page.
        assertEquals(25, list.getCount());
        // 585 gives page 1 + 585/90 = 7, bank 1 + 58 mod 9 = 5 and clip 1 + 5 = 6, so the id reads
        // 756B.
        assertEquals("756B Clip 585", rows(list).get(0));

        // the other server chosen in the network dialog
        decor.findViewById(R.id.navigation_tab_clip_network_imagebutton).performClick();
        screen.settle();
        EvsDialog servers = (EvsDialog) ((ServersListDialogFragment) screen.activity.getFragmentManager()
                .findFragmentByTag("serverslistdialog")).getDialog();
        // Select all adds server 1002, and confirming reloads the list from its first page.
        servers.findViewById(R.id.select_all_container).performClick();
        servers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.settle();
        assertEquals(600, list.getCount());
        assertEquals("111B Clip 0", rows(list).get(0));

        // a tap on a column header sorts by it, kept in the preferences; the other server's clip
        // comes first by name
        decor.findViewById(R.id.clipslist_clipname_sort_togglebutton).performClick();
        screen.settle();
        // Names compare as text, so "Clip 10" comes before "Clip 2", and the row from the other
        // server shows /02 after its id.
        assertEquals(List.of("111A/02 Away", "111B Clip 0", "112B Clip 1", "121B Clip 10"), rows(list).subList(0, 4));
        // A new controller reads what was written, so the sort member is kept in the stored
        // preferences and not only in the open view.
        PreferencesController preferences = new PreferencesController(RuntimeEnvironment.getApplication());
        assertEquals("ClipName", preferences.getString("Left_List_Sort_Member"));

        // a long press on the headers edits the columns: the name hidden, the TC in moved first
        decor.findViewById(R.id.clipslist_clipname_sort_togglebutton).performLongClick();
        screen.settle();
        EvsDialog columns = (EvsDialog) ((ColumnsEditFragment) screen.activity.getFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        ListView editor = (ListView) columns.findViewById(R.id.list);
        // Clicking the editor's second entry unchecks it, and that hides the name column in the
        // rows.
        editor.performItemClick(editor.getChildAt(1), 1, editor.getItemIdAtPosition(1));
        // Position 7 dropped on row 0 moves that entry to the top, so the unchecked entry shifts
        // from index 1 to index 2.
        drop(editor.getChildAt(0), 7);
        columns.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.settle();
        List<ClipsListHeader> headers = ClipsListHeadersHelper.getLeftHeaders(screen.activity, preferences);
        // Header 7 now leads, and its short-in views head both the row's columns and the header
        // radio group.
        assertEquals(7, headers.get(0).getId());
        assertEquals(false, headers.get(2).isChecked());
        View firstRow = list.getChildAt(0);
        assertEquals(View.GONE, firstRow.findViewById(R.id.cliplist_element_name_textview).getVisibility());
        assertEquals(firstRow.findViewById(R.id.cliplist_element_shortin_textview),
                ((android.view.ViewGroup) firstRow.findViewById(R.id.columns_container)).getChildAt(0));
        assertEquals(decor.findViewById(R.id.clipslist_shortin_sort_togglebutton),
                ((android.view.ViewGroup) decor.findViewById(R.id.radio_group)).getChildAt(0));
    }

    @Test
    public void headerOrderIsSavedAndRestored() {
        // A controller built from the application context reads the same stored preferences the
        // screen uses.
        PreferencesController preferences = new PreferencesController(RuntimeEnvironment.getApplication());
        List<ClipsListHeader> headers = ClipsListHeadersHelper.getRightHeaders(RuntimeEnvironment.getApplication(), preferences);
        // the duration first and hidden, the others after in their order
        ArrayList<ClipsListHeader> edited = new ArrayList<>();
        // Given with an empty name; the restored header still reads "Duration", so names come from
        // the id and not from what was saved.
        edited.add(new ClipsListHeader(8, false, ""));
        for (ClipsListHeader header : headers) {
            if (header.getId() != 8) {
                edited.add(header);
            }
        }
        ClipsListHeadersHelper.saveRightHeaders(preferences, edited);

        List<ClipsListHeader> restored = ClipsListHeadersHelper.getRightHeaders(RuntimeEnvironment.getApplication(),
                new PreferencesController(RuntimeEnvironment.getApplication()));
        // The edit moved header 8 but added or removed none, so the size is unchanged.
        assertEquals(headers.size(), restored.size());
        for (int i = 0; i < edited.size(); i++) {
            assertEquals(edited.get(i).getId(), restored.get(i).getId());
            assertEquals(edited.get(i).isChecked(), restored.get(i).isChecked());
        }
        assertEquals("Duration", restored.get(0).getName());
        // the left list keeps its own
        assertEquals(0, ClipsListHeadersHelper.getLeftHeaders(RuntimeEnvironment.getApplication(), preferences).get(0).getId());
    }

    /** A notification for the list that runs the given step when it is applied. */
    private static MulticamNotification notification(Runnable applied) {
        // process ignores its arguments, runs the step and reports success; every processor counts
        // as concerned.
        return new MulticamNotification(0) {
            @Override
            public boolean process(INotificationsProcessor processor, boolean applyOnCache) {
                applied.run();
                return true;
            }

            @Override
            public boolean isProcessorConcerned(INotificationsProcessor processor) {
                return true;
            }
        };
    }

    @Test
    public void aLiveNotificationThatLocksTheListLeavesTheWaitingOnesQueued() throws Exception {
        // An empty clip list is enough, since the adapter under test is built separately below.
        ClipsScreen screen = ClipsScreen.open(folder.getRoot(), List.of());
        // the list's adapter, locked (as by an animation) while told so
        boolean[] locked = {true};
        // The override makes buffering follow the flag, which the test and the live step both
        // change.
        ClipsListAdapter adapter = new ClipsListAdapter(screen.activity, 10, screen.activity.getDataAccessController(),
                screen.activity.getServerController(), false) {
            @Override
            protected boolean isNotificationsBufferingNeeded() {
                return locked[0];
            }
        };
        // Both arrive while locked, so they are buffered rather than applied.
        adapter.processNotification(notification(() -> { }));
        adapter.processNotification(notification(() -> { }));
        // Unlocked, so the next notification is applied at once.
        locked[0] = false;
        // the live one locks the list again: the two wait for the end of its animation (applied
        // on a thread of the test's own, so that a call that never returns fails the test)
        Thread live = new Thread(() -> adapter.processNotification(notification(() -> locked[0] = true)));
        // A daemon thread does not keep the JVM alive if the call hangs, and join waits at most 5
        // seconds for it.
        live.setDaemon(true);
        live.start();
        live.join(5000);
        assertFalse("the live notification is still being applied", live.isAlive());
        // The two earlier notifications still wait, because the live step locked the list again.
        assertEquals(2, adapter.getNbBufferedNotifications());
    }
}
