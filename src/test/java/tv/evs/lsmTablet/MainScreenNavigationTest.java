/*
 * Tests the main screen's navigation bar: the layout restored from the preferences, the tab close,
 * add and switch buttons, the camera filter and the server picker. Preferences are seeded before
 * MainScreen opens the activity, because the saved layout is reused only when Local_Server_Id
 * matches the connected server, 1001 (XT-A). Fragments are looked up by tags that join the side, L
 * or R, with the content type, so L2 is the left pane showing type 2. After each change the test
 * reads the preferences back to check that the new value was stored.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.commons.navigation.NavigationBarView;
import tv.evs.lsmTablet.clip.grid.ClipsGridFragment;
import tv.evs.lsmTablet.clip.list.ClipsListFragment;
import tv.evs.lsmTablet.notify.NotifyToolsFragment;
import tv.evs.lsmTablet.playlist.list.PlaylistsListFragment;
import tv.evs.stubs.Content;

/** Job 1: the main screen's tabs, panes and tool bar, and the tab changes kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET, shadows = MainScreenKeyCharacterMap.class)
public class MainScreenNavigationTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    /**
     * Reads through a fresh PreferencesController each time, so the value comes from what was
     * stored.
     */
    private static int saved(String key) {
        return MainScreen.preferences().getInteger(key);
    }

    /**
     * The right tab view is null after the right tab is closed, so this must not be asked for a
     * right button then.
     */
    private static View tabButton(NavigationBarView bar, boolean left, int id) {
        return (left ? bar.getLeftNavigationTabView() : bar.getRightNavigationTabView()).findViewById(id);
    }

    @Test
    public void opensTheSavedLayoutAndKeepsTabChangesInThePreferences() {
        MainScreen.preferences().setValue("Local_Server_Id", 1001);
        MainScreen.preferences().setValue("layout_left_panel_type", 2);
        MainScreen.preferences().setValue("layout_right_panel_type", 1);
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        NavigationBarView bar = activity.getNavigationBar();

        assertSame(bar, activity.getActionBar().getCustomView());
        // Types 2 and 1 come straight from the seeded preferences, and their fragments carry the
        // tags L2 and R1.
        assertEquals(2, bar.getLeftNavigationTabView().getContentViewType());
        assertEquals(1, bar.getRightNavigationTabView().getContentViewType());
        assertTrue(activity.getFragmentManager().findFragmentByTag("L2") instanceof ClipsListFragment);
        assertTrue(activity.getFragmentManager().findFragmentByTag("R1") instanceof ClipsGridFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_tools_layout) instanceof NotifyToolsFragment);

        // After the close, 0 is the type the preferences hold for the absent right panel.
        screen.click(tabButton(bar, false, R.id.navigation_tab_close_imagebutton));
        assertNull(bar.getRightNavigationTabView());
        assertEquals(View.GONE, bar.getRightContentContainerView().getVisibility());
        assertEquals(0, saved("layout_right_panel_type"));

        // The added right tab opens as type 3, the playlist list, and that type is saved too.
        screen.click(activity.findViewById(R.id.navigation_bar_addtab_button));
        assertEquals(3, bar.getRightNavigationTabView().getContentViewType());
        assertTrue(activity.getFragmentManager().findFragmentByTag("R3") instanceof PlaylistsListFragment);
        assertEquals(3, saved("layout_right_panel_type"));

        // The clip/playlist toggle flips the left pane from 2 to 3 and back to 2, and each flip is
        // saved.
        screen.click(tabButton(bar, true, R.id.navigation_tab_clipplaylist_switch_togglebutton));
        assertEquals(3, bar.getLeftNavigationTabView().getContentViewType());
        assertEquals(3, saved("layout_left_panel_type"));
        screen.click(tabButton(bar, true, R.id.navigation_tab_clipplaylist_switch_togglebutton));
        assertEquals(2, saved("layout_left_panel_type"));

        screen.click(tabButton(bar, true, R.id.navigation_tab_clip_gridlist_togglebutton));
        assertEquals(1, bar.getLeftNavigationTabView().getContentViewType());
        assertTrue(activity.getFragmentManager().findFragmentByTag("L1").isVisible());
        assertEquals(1, saved("layout_left_panel_type"));
    }

    @Test
    public void anotherServerThanLastTimeStartsFromTheDefaultLayout() {
        // 1002 differs from the connected XT-A, so the saved types 2 and 0 are ignored: the
        // defaults 1 and 3 apply and the server id is rewritten to 1001.
        MainScreen.preferences().setValue("Local_Server_Id", 1002);
        MainScreen.preferences().setValue("layout_left_panel_type", 2);
        MainScreen.preferences().setValue("layout_right_panel_type", 0);
        LsmTabletActivity activity = new MainScreen().open();

        assertEquals(1, activity.getNavigationBar().getLeftNavigationTabView().getContentViewType());
        assertEquals(3, activity.getNavigationBar().getRightNavigationTabView().getContentViewType());
        assertEquals(1001, saved("Local_Server_Id"));
        assertEquals(1, saved("layout_left_panel_type"));
    }

    /** The lsm ids the first row of the left grid shows. */
    private static List<String> firstRow(LsmTabletActivity activity) {
        // Only row 0 of the grid is read, and only its visible cells; the first shown text of each
        // cell is taken as its lsm id.
        TableLayout table = activity.getFragmentManager().findFragmentByTag("L1").getView()
                .findViewById(R.id.clipsgrid_tablelayout);
        TableRow row = (TableRow) table.getChildAt(0);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                ids.add(MainScreen.texts(row.getChildAt(i)).get(0));
            }
        }
        return ids;
    }

    @Test
    public void cameraFilterButtonAndCtrlFToggleThePreferredCameras() {
        MainScreen.preferences().setValue("Local_Server_Id", 1001);
        MainScreen.preferences().setValue("Selected_cameras", "AB");
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        // Twelve cells are visible before filtering; with the filter on for cameras A and B, the
        // row narrows to 111A and 111B.
        assertEquals(12, firstRow(activity).size());

        screen.click(tabButton(activity.getNavigationBar(), true, R.id.navigation_tab_clip_camera_filter_togglebutton));
        assertEquals(List.of("111A", "111B"), firstRow(activity));

        // Ctrl+F works as a shortcut only through the key shadow, which gives Ctrl letters no
        // character, and it toggles the filter off again.
        screen.key(KeyEvent.KEYCODE_F, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON);
        assertEquals(12, firstRow(activity).size());
    }

    @Test
    public void serverPickerListsTheServersWithTheirClipsAndSwitchesTheGrid() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        NavigationBarView bar = activity.getNavigationBar();

        screen.click(tabButton(bar, true, R.id.navigation_tab_clip_network_imagebutton));
        Dialog dialog = MainScreen.shownDialogs().get(0);
        ListView servers = dialog.findViewById(R.id.listview);
        // Clip counts arrive after the dialog opens, so the test waits until XT-B's count shows;
        // in the content XT-A has four clips and XT-B has one.
        screen.waitFor(() -> MainScreen.texts(servers).contains("(1 CLP)"));
        assertEquals(List.of("1.", "XT-A", "(4 CLP)"), MainScreen.texts(servers.getChildAt(0)));
        assertEquals(List.of("2.", "XT-B", "(1 CLP)"), MainScreen.texts(servers.getChildAt(1)));

        // Selecting row 2 and confirming switches the left grid to XT-B, whose only clip is Far
        // goal. The tab then shows XT-B's SDTI number 2 and its name, and the server is saved as
        // 1002.
        screen.click(servers.getChildAt(1).findViewById(R.id.serverlist_element_server_info_layout));
        screen.click(dialog.findViewById(R.id.positive_button));
        screen.waitFor(() -> MainScreen.texts(activity.getFragmentManager().findFragmentByTag("L1").getView())
                .contains("Far goal"));

        assertTrue(MainScreen.texts(activity.getFragmentManager().findFragmentByTag("L1").getView()).contains("Far goal"));
        MainScreen.assertText("2.", tabButton(bar, true, R.id.navigation_tab_sdti_number_textview));
        MainScreen.assertText("XT-B", tabButton(bar, true, R.id.navigation_epsio_tab_textview));
        assertEquals(1002, saved("Left_Clip_Grid_Server"));
    }
}
