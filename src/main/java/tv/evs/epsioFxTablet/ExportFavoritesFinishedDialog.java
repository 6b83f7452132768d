/*
 * Shows the dialog that reports a finished favourites export, using the preset count and file path
 * passed in the fragment arguments. onCreateDialog formats both values into the message. The
 * positive button calls the listener's onOpenFolder, and cancelling calls onOpenLater. Both calls
 * use the listener directly, so setOnExportFavoriteListener must be called before the dialog can
 * be clicked or cancelled.
 */
package tv.evs.epsioFxTablet;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;

public class ExportFavoritesFinishedDialog extends EvsDialogFragment {

	protected static final String TAG = "ExportFavoritesFinishedDialog";
	private OnExportFavoriteListener onExportFavoriteListener;
	public static final String PRESETS_NB = "PRESETS_NB";
	public static final String FILE_PATH = "FILE_PATH";
	@Override
	public EvsDialog onCreateDialog(Bundle savedInstanceState) {

		EvsDialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(getResources().getString(R.string.epsio_export_favorites_finished_successfully_title));

        //pass integer, string
        Bundle bundle = this.getArguments();
        // Bundle.getInt returns 0 when PRESETS_NB was never put, so a missing count shows as zero
        // presets.
        int presetsNb = bundle.getInt(PRESETS_NB);
        String uri = bundle.getString(FILE_PATH);
		
		// The string resource takes two format arguments, the preset count and the parsed file
		// Uri, in that order.
		dialog.setMessage(getResources().getString(R.string.epsio_export_favorites_finished_message,presetsNb,Uri.parse(uri)));
		
		dialog.setIcon(android.R.drawable.ic_dialog_info);

		dialog.setPositiveButton(R.string.open_file_manager, new EvsDialog.OnClickListener() {			
			@Override
			public boolean onClick(EvsDialog dialog, int which) {
                onExportFavoriteListener.onOpenFolder();
				return true;
			}

		});

		// A null listener gives the Close button no callback of its own, so the listener hears
		// nothing through this button.
		dialog.setNegativeButton(R.string.close,null);
		return dialog;
	}
	
    
    
    /**
     * Cancelling is reported as a choice to open the folder later, which gives the listener a
     * callback even when the user clicks neither button.
     */
    @Override
	public void onCancel(DialogInterface dialog) {
		EvsLog.d(TAG, "Canceling...");
		onExportFavoriteListener.onOpenLater();
	}



	public static interface OnExportFavoriteListener {
		public void onOpenFolder();
		public void onOpenLater();		

	}
    public void setOnExportFavoriteListener(OnExportFavoriteListener listener){
    	onExportFavoriteListener = listener;
    }
    
}
