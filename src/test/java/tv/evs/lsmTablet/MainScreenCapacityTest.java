/*
 * Checks that the main screen's capacity widget shows the recorder values that the content gives
 * XT-A.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 6: the remaining capacity bar shows the server's values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET)
public class MainScreenCapacityTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    @Test
    public void showsTheRemainingRecordTimeOfTheLocalServer() {
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();
        View capacity = activity.findViewById(R.id.server_remaining_capacity);

        // XT-A's recorder has 10800 of 21600 seconds left: 10800 s is 3 h, shown as 03:00:00, and
        // half of the capacity gives progress 50.
        MainScreen.assertText("REM: 03:00:00", capacity.findViewById(tv.evs.commonui.R.id.description));
        assertEquals(50, ((ProgressBar) capacity.findViewById(tv.evs.commonui.R.id.progress)).getProgress());
    }
}
