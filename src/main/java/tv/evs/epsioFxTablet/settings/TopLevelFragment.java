/*
 * Builds the Epsio FX settings screen from a preference resource and acts as the action listener
 * for its favorites preference. The Clip FX and Transition FX entries open an EffectsFragment
 * panel through the hosting PreferenceActivity. Favorites actions go to the DataAccessController
 * taken from the SettingsActivity host. Setting or clearing all favorites runs on a worker thread,
 * with the favorites controls disabled meanwhile. Export writes a named file under the shared
 * favorites folder. Import launches a file picker, whose result arrives in onActivityResult and is
 * loaded only when its path has the fav extension.
 */
package tv.evs.epsioFxTablet.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import java.io.File;
import java.net.URISyntaxException;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxTablet.ExportFavoritesDialog;
import tv.evs.epsioFxTablet.ExportFavoritesFinishedDialog;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.epsioFxTablet.controllers.DataAccessNotification;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.utils.PackageUtils;

/**
 * Preference to handle actions regarding Epsio FX
 * 
 */
public class TopLevelFragment extends PreferenceFragment implements EpsioFxFavoritesPreference.EpsioFxFavoritesActionListener {

	private static final String TAG = "TopLevelFragment";
	/**
	 * Folder that export writes into and that the import picker opens. Both actions call mkdirs on
	 * it before use, so it need not exist at startup.
	 */
	protected static final String FAVORIT_SAVE_PATH = PackageUtils.getLSMConnectExternalStoragePath() + File.separator + "Epsio FX Favorites";
	/**
	 * Request code handed to the file picker; onActivityResult ignores any other code.
	 */
	private static final int FILE_SELECT_CODE = 1;
	private EpsioFxFavoritesPreference mFavoritesPreference;
	private DataAccessController mDataAccessController;
	/**
	 * Handler on the main looper. The first bulk favorites worker thread creates it lazily, and
	 * later runs reuse it.
	 */
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvsLog.d(TAG, "onCreate");
		// The cast requires the host activity to be a SettingsActivity. The controller is fetched
		// once here and used by every favorites action.
		mDataAccessController = ((SettingsActivity)getActivity()).getEpsioFxDataAccessController();

		addPreferencesFromResource(R.xml.app_settings_epsio_top_level);
		
		// These key strings must match the keys in app_settings_epsio_top_level. findPreference
		// returns null for an unknown key, and the calls that follow would then throw.
		mFavoritesPreference = (EpsioFxFavoritesPreference) findPreference("favorites");
		
		Preference clipFxPlreference = findPreference("clip_fx");
		clipFxPlreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Bundle args = new Bundle();
				// Both entries open the effects panel with id 0 and level 0. The only difference
				// in their arguments is the "_extra" value "transition" added by the transition
				// entry.
				args.putInt("_id", 0);
				args.putInt("_level", 0);
				startEffectDetailsFragment(args, "Clip FX");
				return true;
			}
		});
		Preference transitionFx = findPreference("transtion_fx");
		transitionFx.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Bundle args = new Bundle();
				args.putInt("_id", 0);
				args.putInt("_level", 0);
				args.putString("_extra", "transition");
				startEffectDetailsFragment(args, "Transition FX");
				return true;
			}
		});
		// Registering here routes all four favorites actions (add all, remove all, import, export)
		// to the overrides below.
		mFavoritesPreference.setEsioFxFavoritesActionListener(this);
	}

	/* ***************************************************************************************
	 * Override EpsioFxFavoritesActionListener
	 * *************************************************************************************** */
	@Override
	public void onAddAllPresetsAsFavoriteClicked() {
		setAllPresetsAsFavorite(true);
	}

	@Override
	public void onRemoveAllPresetsFromFavoritesClicked() {
		setAllPresetsAsFavorite(false);
	}

	@Override
	public void onImportFavoritesClicked() {
		// The folder is created first because the picker is pointed at it.
		File savePath = new File(FAVORIT_SAVE_PATH);
		savePath.mkdirs();
		openFolder(FAVORIT_SAVE_PATH);
	}

	@Override
	public void onExportFavoritesClicked() {
		showExportDialog();	
	}

	private void setAllPresetsAsFavorite(final boolean isFavorite) {
		// The favorites controls stay disabled from here until the notification's finished
		// listener reports action 1.
		setEnabledDataAccessComponents(false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread rather than the UI thread, and the notification is
				// built only after this call returns.
				mDataAccessController.setAllPresetsAsFavorite(isFavorite);

				if (mHandler == null) {
					mHandler = new Handler(Looper.getMainLooper());
				}

				DataAccessNotification notif = new DataAccessNotification(1, 1);
				notif.setActionFinichedListener(new DataAccessNotification.ActionFinishedListener() {

					@Override
					public void onDataAccessFinished(int source, int action) {
						if (action == 1) {
							setEnabledDataAccessComponents(true);
						}
					}
				});
				// Posting to the main-looper handler moves the notification's work onto the UI
				// thread, which is where preference views may be changed.
				mHandler.post(notif);
			}
		}).start();
	}

	private void setEnabledDataAccessComponents(boolean enable) {
		mFavoritesPreference.setEnabledDataAccessComponents(enable);
	}

	private void showExportDialog() {
		ExportFavoritesDialog filenameDlg = new ExportFavoritesDialog();
		ExportFavoritesDialog.OnValidFileNameListener l = new ExportFavoritesDialog.OnValidFileNameListener() {

			@Override
			public void onValidExportFileName(String fileName) {
				// An empty name does nothing: no file is written and no dialog is shown.
				if (!fileName.equals("")) {
					int entries;
					File savePath = new File(FAVORIT_SAVE_PATH);
					savePath.mkdirs();
					String filePath = FAVORIT_SAVE_PATH + File.separator + fileName;
					File favoriteFile = new File(filePath);
					// An existing file is never overwritten. The user gets an error dialog and
					// must choose another name.
					if (favoriteFile.exists()) {
						EvsLog.d(TAG, "onValidExportFileName: " + filePath + " already exists");
						showFileAlreadyExistDialog(fileName);
					} else {
						EvsLog.d(TAG, "onValidExportFileName: " + fileName);
						// Export runs on the calling thread. A result of zero or more is the
						// number of presets written and goes to the finished dialog, e.g. 12 gives
						// a dialog reporting 12. A negative result shows the error dialog.
						entries = mDataAccessController.exportFavoritesPresets(filePath);
						if (entries >= 0) {
							showExportFinishedDialog(FAVORIT_SAVE_PATH, fileName, entries);
						} else {
							showExportErrorDialog();
						}
					}

				}
			}
		};
		filenameDlg.setOnValidFileNameListener(l);
		filenameDlg.show(getFragmentManager(), "Export");
	}

	private void showExportErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.export_error_msg).setTitle(R.string.export_error_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, null);
		builder.create().show();
	}

	/**
	 * filePath is the folder, not the file. The dialog receives folder plus separator plus name as
	 * FILE_PATH, while the open-folder action opens only the folder.
	 */
	private void showExportFinishedDialog(final String filePath, String fileName, int entriesNb) {
		ExportFavoritesFinishedDialog exportDoneDlg = new ExportFavoritesFinishedDialog();
		Bundle args = new Bundle();

		args.putString("FILE_PATH", filePath + File.separator + fileName);
		args.putInt("PRESETS_NB", entriesNb);

		exportDoneDlg.setArguments(args);
		ExportFavoritesFinishedDialog.OnExportFavoriteListener l = new ExportFavoritesFinishedDialog.OnExportFavoriteListener() {
			@Override
			public void onOpenLater() {
			}
			
			@Override
			public void onOpenFolder() {
				PackageUtils.openFileExplorer(getActivity(), filePath);
			}
		};
		exportDoneDlg.setOnExportFavoriteListener(l);
		exportDoneDlg.show(getFragmentManager(), "open");
	}

	private void openFolder(String curentPath) {
		PackageUtils.pickFile(this, curentPath, "file/*.*", FILE_SELECT_CODE);
	}

	/**
	 * Opens EffectsFragment as a preference panel with the given title, targeting this fragment
	 * with request code 101.
	 */
	private void startEffectDetailsFragment(Bundle bundle, String title) {
		((PreferenceActivity) getActivity()).startPreferencePanel(EffectsFragment.class.getName(), bundle, 0, title, this, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the import picker's result is handled, and only when the user confirmed a choice; a
		// cancel does nothing.
		if (requestCode == FILE_SELECT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Get the Uri of the selected file
				Uri uri = data.getData();
				EvsLog.d(TAG, "File Uri: " + uri.toString());

				String path;
				try {
					path = PackageUtils.getPath(getActivity(), uri);
					EvsLog.d(TAG, "File Uri: " + path);
					path = PackageUtils.getPath(getActivity(), uri);
					// A null path is treated like a path without the fav extension: it shows the
					// wrong-format dialog instead of importing.
					if (path != null && PackageUtils.checkFileExtension(path, "fav")) {
						int entriesNb = mDataAccessController.importFavoritesPresets(path);
						// The imported count and the file path are passed as format arguments to
						// the imported_favorites string.
						String message = getResources().getString(R.string.imported_favorites, entriesNb, path);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(message);
						builder.setTitle(R.string.favorites_imported_successfully);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setPositiveButton(R.string.ok, null);
						builder.create().show();
					} else {
						showWrongFileFormatDialog();
					}
				} catch (URISyntaxException e) {
					// A URI that cannot be converted is only logged, and no dialog is shown.
					EvsLog.e(TAG, "", e);
				}
			}
		}
	}

	private void showWrongFileFormatDialog() {
		String message = getResources().getString(R.string.wrong_favorites_file_format);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle(R.string.favorites_import_failed);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, null);
		builder.create().show();
	}

	private void showFileAlreadyExistDialog(String fileName) {
		// The chosen file name is formatted into the file_already_exists text.
		String message = String.format(getResources().getString(R.string.file_already_exists), fileName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle(R.string.favorites_export_failed);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, null);
		builder.create().show();
	}
}
