/*
 * Switches one grid's page filter between the saved selection of pages to work on (when on) and
 * that preference's default selection (when off). The constructor restores the flag saved for the
 * left or right side. Every change, whether from the toggle, lock() or construction, goes through
 * enable(), which persists the flag, reapplies the pages and syncs the button.
 * onPreferencesChanged() reapplies the saved selection only while the filter is on.
 */
package tv.evs.lsmTablet.clip.grid;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.persistent.PersistentArrayBoolean;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class PagesFilter {
    private static final String TAG = "PagesFilter";
    private final PreferencesController mPreferencesController;
    private final PersistentBoolean mFilterEnabled;
    private final ClipsGridView mGridView;
    private final ToggleButton mPagesFilterToggle;
    private final boolean mLeft;
    private boolean mEnabled = true;
    /**
     * State saved by lock(true) so that lock(false) can restore it.
     */
    private boolean mLastEnableStatus = mEnabled;
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            EvsLog.d(TAG, "Button is checked: " + isChecked);
            enable(isChecked);
        }
    };
    /**
     * True between lock(true) and lock(false); repeated calls with the same value return early.
     */
    private boolean mLocked = false;

    PagesFilter(ClipsGridView pagesGridView, PreferencesController prefController, ToggleButton pagesFilterToggle, boolean left) {
        mGridView = pagesGridView;
        mLeft = left;
        mPreferencesController = prefController;
        mPagesFilterToggle = pagesFilterToggle;
        mFilterEnabled = (PersistentBoolean) mPreferencesController.get(left
                ? PreferencesController.PreferenceId.leftPagesFilter
                : PreferencesController.PreferenceId.rightPagesFilter);
        EvsLog.d(TAG, "Enable Filter on Grid " + (mLeft ? "Left" : "Right") + " = " + mFilterEnabled.getValue());
        enable(mFilterEnabled.getValue());
    }

    private void applyPreferences(boolean enabled) {
        PersistentArrayBoolean pab = (PersistentArrayBoolean) mPreferencesController.get("Selected_Pages_To_WorkOn");
        if (enabled) {
            // Off uses the preference's default list rather than leaving the grid's current pages
            // in place.
            mGridView.applyPagesPreferences((ArrayList<Boolean>) pab.getValue());
        } else {
            mGridView.applyPagesPreferences((ArrayList<Boolean>) pab.getDefaultValue());
        }
    }

    private void enable(boolean enabled) {
        EvsLog.d(TAG, "Enable Filter on Grid " + (mLeft ? "Left" : "Right") + " = " + enabled);
        mEnabled = enabled;
        mFilterEnabled.setValue(enabled);
        applyPreferences(enabled);
        // The listener is detached around setChecked so that setting the button from code does not
        // fire onCheckedChanged and re-enter enable().
        mPagesFilterToggle.setOnCheckedChangeListener(null);
        mPagesFilterToggle.setChecked(enabled);
        mPagesFilterToggle.setOnCheckedChangeListener(mCheckChangeListener);
    }

    public void lock(boolean lock) {
        if (lock == mLocked) {
            return; // already locked or unlocked. No need to do anything
        }
        if (lock) {
            // Forcing the filter off also persists false through enable(), so the earlier state
            // survives only in mLastEnableStatus.
            mLastEnableStatus = mEnabled;
            enable(false);
            mPagesFilterToggle.setEnabled(false);
        } else {
            // If the filter was off when locked, it stays off after unlocking and only the toggle
            // is re-enabled.
            if (mLastEnableStatus) {
                enable(true);
            }
            mPagesFilterToggle.setEnabled(true);
        }
        mLocked = lock;

    }

    public void onPreferencesChanged() {
        if (mEnabled) {
            PersistentArrayBoolean pab = (PersistentArrayBoolean) mPreferencesController.get("Selected_Pages_To_WorkOn");
            mGridView.applyPagesPreferences((ArrayList<Boolean>) pab.getValue());
        }
    }
}
