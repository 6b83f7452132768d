package tv.evs.commons.ui;

import android.view.View;

/**
 * Provide a generic way to implement OnCheckChangeListener callback for view implementing checked state.
 */
public interface OnCheckChangeListener {
    /**
     * Called when the checked state state of a view has changed.
     *
     * @param view      The view for which the check state has changed.
     * @param isChecked The new check state of the view.
     */
    void onCheckStateChanged(View view, boolean isChecked);
}
