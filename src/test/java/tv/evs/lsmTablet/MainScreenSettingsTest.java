/*
 * Checks that the settings open from the options menu and from the left Meta key, and that Back
 * returns to the same main screen activity instance each time.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 9: the settings open from the menu and the Meta key, and Back returns to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET)
public class MainScreenSettingsTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    /**
     * Back goes to whichever activity is on top, and idling lets the return finish before the next
     * assertion.
     */
    private static void back(MainScreen screen) {
        screen.host.current().onBackPressed();
        screen.host.idle();
    }

    @Test
    public void menuAndMetaKeyOpenTheSettingsAndBackReturns() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();

        screen.menu(R.id.menu_settings);
        Activity settings = screen.host.current();
        assertTrue(settings instanceof SettingsActivity);
        // Opened from the menu, the settings get no START_MODE extra.
        assertFalse(settings.getIntent().hasExtra("START_MODE"));
        back(screen);
        assertSame(activity, screen.host.current());

        // The meta state carries both the general and the left Meta flags, as a press of the left
        // Meta key reports them.
        screen.key(KeyEvent.KEYCODE_META_LEFT, KeyEvent.META_META_ON | KeyEvent.META_META_LEFT_ON);
        assertTrue(screen.host.current() instanceof SettingsActivity);
        back(screen);
        assertSame(activity, screen.host.current());
    }
}
