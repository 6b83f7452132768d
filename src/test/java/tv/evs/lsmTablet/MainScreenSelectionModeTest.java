/*
 * Checks that the selection modes change from the options menu, the function keys and Ctrl
 * shortcuts. Each change must be stored in the select_all_mode or select_clip_mode preference, and
 * the select menu item's icon must follow. The steps run in order in one test, so each expected
 * value depends on the state left by the step before. MainScreenKeyCharacterMap is installed as a
 * shadow for the key presses.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 2: the selection modes, from the menu and the keys, with the menu icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET, shadows = MainScreenKeyCharacterMap.class)
public class MainScreenSelectionModeTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    /**
     * Robolectric records the drawable resource an icon was created from, so icons are compared by
     * resource id.
     */
    private static int icon(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void menuAndKeysToggleTheModesAndTheIconFollows() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        MenuItem select = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_general_select);
        assertEquals(R.drawable.app_ic_menu_select_mode_none, icon(select));

        screen.menu(R.id.menu_multi_select);
        assertEquals(1, MainScreen.preferences().getInteger("select_all_mode"));
        assertEquals(R.drawable.app_ic_menu_select_mode_multi_camera, icon(select));

        // F2 sets select_clip_mode to 3 and shows the multi clip icon.
        screen.key(KeyEvent.KEYCODE_F2, 0);
        assertEquals(3, MainScreen.preferences().getInteger("select_clip_mode"));
        assertEquals(R.drawable.app_ic_menu_select_mode_multi_clip, icon(select));

        // Ctrl+M brings select_all_mode back to 0, and the icon becomes the checked single clip
        // one.
        screen.key(KeyEvent.KEYCODE_M, KeyEvent.META_CTRL_ON);
        assertEquals(0, MainScreen.preferences().getInteger("select_all_mode"));
        assertEquals(R.drawable.app_ic_menu_select_mode_single_clip_checked, icon(select));

        screen.menu(R.id.menu_clip_camera);
        assertEquals(2, MainScreen.preferences().getInteger("select_clip_mode"));
        assertEquals(R.drawable.app_ic_menu_select_mode_none, icon(select));
    }
}
