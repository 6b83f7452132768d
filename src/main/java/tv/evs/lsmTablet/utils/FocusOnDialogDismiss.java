/*
 * When a dialog is dismissed, gives focus back to a chosen view, but only outside touch mode,
 * where keyboard or directional focus is being used.
 */
package tv.evs.lsmTablet.utils;

import android.content.DialogInterface;
import android.view.View;

public class FocusOnDialogDismiss implements DialogInterface.OnDismissListener
{

    private View viewToFocus;
    
    public FocusOnDialogDismiss(final View i_viewToFocus)
    {
        this.viewToFocus = i_viewToFocus;
    }
    
    @Override
    public void onDismiss(final DialogInterface i_dialog)
    {
        if (!viewToFocus.isInTouchMode())
        {
            viewToFocus.requestFocus();
        }
    }
}
