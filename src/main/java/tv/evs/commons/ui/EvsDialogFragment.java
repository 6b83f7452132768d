/*
 * Hands the fragment framework a plain EvsDialog built on the hosting activity.
 */
package tv.evs.commons.ui;

import android.app.DialogFragment;
import android.os.Bundle;

public class EvsDialogFragment extends DialogFragment {

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        return new EvsDialog(getActivity());
    }

}
