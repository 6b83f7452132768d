package tv.evs.lsmTablet.playlist.details;

import android.app.Fragment;
import android.os.Bundle;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.OnSortTCListener;

/**
 * Warns the user before the elements of the opened playlist are sorted by timecode. OK calls
 * onSortTC on the target fragment, which must implement OnSortTCListener; Cancel only closes.
 */
public class SortTCWarningDialogFragment extends EvsDialogFragment {

    public static SortTCWarningDialogFragment newInstance() {
        return new SortTCWarningDialogFragment();
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        EvsDialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.sort_pl_title);
        dialog.setMessage(R.string.sort_by_tc_user_message);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);

        dialog.setPositiveButton(R.string.ok, new EvsDialog.OnClickListener() {
            @Override
            public boolean onClick(EvsDialog dialog, int which) {
                // Without a target fragment nothing is sorted and the dialog just closes.
                Fragment target = getTargetFragment();
                if (target instanceof OnSortTCListener) {
                    ((OnSortTCListener) target).onSortTC();
                }
                return true;
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);

        return dialog;
    }
}
