/*
 * Checks that, with the remote page and bank synchro preference on, choosing bank 2 on the left
 * grid (the fragment tagged L1) reaches the remote state and shows in the grid's label and radio
 * button.
 */
package tv.evs.lsmTablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.evs.stubs.Content;

/** Job 8: with the synchro preference on, the left grid follows the remote's page and bank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = MainScreen.TABLET)
public class MainScreenRemoteSynchroTest {

    @Rule
    public Content content = new Content(MainScreen.CONTENT);

    /**
     * Looks up the fragment tagged L1 on each call instead of keeping its view.
     */
    private static View grid(LsmTabletActivity activity) {
        return activity.getFragmentManager().findFragmentByTag("L1").getView();
    }

    @Test
    public void leftGridFollowsTheRemotesBank() {
        // Written before open so the screen reads them at start; the stored local server id
        // matches 1001, so the preferences are not cleared.
        MainScreen.preferences().setValue("Local_Server_Id", 1001);
        MainScreen.preferences().setValue("settings_remote_page_bank_synchro", true);
        MainScreen screen = new MainScreen();
        LsmTabletActivity activity = screen.open();

        screen.click(grid(activity).findViewById(R.id.clipsgrid_bank2_togglebutton));
        screen.waitFor(() -> MainScreen.texts(grid(activity)).contains("Bank two"));

        // Reading the bank from the service's remote state shows that the click reached the
        // remote, not only the grid.
        assertEquals(2, screen.service.getLsmRemoteState().getBankNumber());
        assertTrue(MainScreen.texts(grid(activity)).contains("Bank two"));
        assertTrue(((RadioButton) grid(activity).findViewById(R.id.clipsgrid_bank2_togglebutton)).isChecked());
    }
}
