/*
 * Opens the main screen, starts the lock from the options menu, and checks that the lock layout
 * and its two messages appear. It then ends the action mode with its Done button and checks that
 * the layout is gone again.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 3: the lock action mode covers the screen until Done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET)
public class MainScreenLockTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    @Test
    public void lockCoversTheScreenAndDoneReleasesIt() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        View lock = activity.findViewById(R.id.main_lock_layout);
        assertEquals(View.GONE, lock.getVisibility());

        screen.menu(R.id.menu_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        View decor = activity.getWindow().getDecorView();
        assertTrue(MainScreen.texts(decor).contains(MainScreen.string(R.string.lock_description)));
        assertTrue(MainScreen.texts(decor).contains(MainScreen.string(R.string.lock_description_unlock)));

        // Done is the platform's own close button for the action mode, found by its id in the
        // android package; clicking it ends the mode, which should hide the lock.
        View done = decor.findViewById(activity.getResources().getIdentifier("action_mode_close_button", "id", "android"));
        screen.click(done);
        assertEquals(View.GONE, lock.getVisibility());
    }
}
