/*
 * Builds the maintenance settings screen as a ScrollView whose only child is a MaintenanceView,
 * wired to the SettingsActivity's server and data access controllers. It forwards local server
 * connection, clip and keywords notifications, and icon color selection changes, to that view. The
 * three observers are registered in onCreateView and removed in onDestroyView. It also handles
 * keyword actions raised by the view: it opens a keywords dialog whose edits are applied to the
 * local server's session. It exports the current keywords to a .kwd file in external storage, and
 * it loads and applies a picked .kwd file, reporting the outcome in alert dialogs.
 */
package tv.evs.lsmTablet.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.ui.OnProgressListener;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.keyword.IKeywordsProvider;
import tv.evs.lsmTablet.keyword.KeywordsDialogFragment;
import tv.evs.lsmTablet.keyword.editor.KeywordsFile;
import tv.evs.lsmTablet.keyword.editor.OnEditKeywordsListener;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;

/** Maintenance "tab" of the settings. */
public class MaintenanceFragment extends Fragment implements
		ServerIconColorListAdapter.OnServerIconColorSelectionChangeListener,
		MaintenanceView.OnKeywordsEventListener {

	/** The Constant TAG. */
	protected final static String TAG = "MaintenanceFragment";

	/** The m server controller. */
	private ServerController mServerController;

	/** The m maintenance view. */
	private MaintenanceView mMaintenanceView;

	/** Import keywords request code. */
	private static final int PICKUP_FILE = 1;

	/** The server icon color list adapter. */
	private ServerIconColorListAdapter serverIconColorListAdapter;

	/** The m data access controller. */
	private DataAccessController mDataAccessController;

	/**
	 * Instantiates a new maintenance fragment.
	 */
	public MaintenanceFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a SettingsActivity; any other activity makes this cast throw
		// ClassCastException.
		final SettingsActivity lActivity = (SettingsActivity) getActivity();

		mServerController = lActivity.getServerController();
		mDataAccessController = lActivity.getDataAccessController();
		// The adapter is given this fragment as its listener, so selection changes come back
		// through onServerIconColorSelectionChange.
		serverIconColorListAdapter = new ServerIconColorListAdapter(this);
		// The MaintenanceView must stay the first child of this ScrollView, because the observers
		// and the color callback find it through getView() and getChildAt(0).
		ScrollView baseView = new ScrollView(getActivity());
		mMaintenanceView = new MaintenanceView(getActivity(), inflater,
				lActivity.getServerController(), serverIconColorListAdapter);
		mMaintenanceView.setOnkeywordsEventListener(this);
		baseView.addView(mMaintenanceView);

		// These registrations run on every view creation and are balanced only by the deletions in
		// onDestroyView; without them, observers would pile up each time the view is recreated.
		lActivity.getNotificationsDispatcher().addLocalServerEventsObserver(
				localServerConnectionObserver);
		lActivity.getNotificationsDispatcher().addClipEventsObserver(
				updateAllClipsObserver);
		lActivity.getNotificationsDispatcher().addKeywordsEventsObserver(
				mKeywordsObserver);

		return baseView;
	}

	@Override
	public void onDestroyView() {
		SettingsActivity activity = (SettingsActivity) getActivity();
		// Removes the local server, clip and keywords observers added in onCreateView.
		activity.getNotificationsDispatcher().deleteLocalServerEventsObserver(
				localServerConnectionObserver);
		activity.getNotificationsDispatcher().deleteClipEventsObserver(
				updateAllClipsObserver);
		activity.getNotificationsDispatcher().deleteKeywordsEventsObserver(
				mKeywordsObserver);
		// The observers are removed before the base class tears the view down, so none of them
		// runs against a half-destroyed hierarchy.
		super.onDestroyView();
	}

	/**
	 * Observer notified when a local server event occurred.
	 */
	private Observer localServerConnectionObserver = new Observer() {

		@Override
		public void update(Observable observable, Object msg) {
			// just notify the event to the Maintenance View.
			View lView = getView();

			// getView() is null before onCreateView returns and after the view is destroyed, so
			// notifications arriving then are dropped.
			if (lView != null) {
				// The cast relies on the dispatcher delivering a
				// ServerConnectionStatusNotification to local server observers.
				MaintenanceView lMaintenanceView = (MaintenanceView) ((ScrollView) lView)
						.getChildAt(0);
				if (lMaintenanceView != null) {
					lMaintenanceView
							.onLocalServerConnectionChange((ServerConnectionStatusNotification) msg);
				}
			}
		}
	};

	/**
	 * Observer notified when any clip event occurred.
	 */
	private Observer updateAllClipsObserver = new Observer() {

		@Override
		public void update(Observable observable, Object msg) {
			// just notify the event to the Maintenance View.
			final ClipNotification lNotification = (ClipNotification) msg;
			final View lView = getView();

			if (lView != null) {
				MaintenanceView lMaintenanceView = (MaintenanceView) ((ScrollView) lView)
						.getChildAt(0);
				// Only clip notifications whose event type is 0 are forwarded; every other type is
				// ignored.
				if (lMaintenanceView != null
						&& lNotification.getEventType() == 0) {
					lMaintenanceView.onAllClipsUpdated(lNotification);
				}
			}
		}
	};

	/**
	 * Observer notified when any keywords event occurred.
	 */
	private Observer mKeywordsObserver = new Observer() {

		@Override
		public void update(Observable observable, Object msg) {
			// just notify the event to the Maintenance View.
			final KeywordsNotification lNotification = (KeywordsNotification) msg;
			// Failed notifications are skipped. Unlike the other observers, this one reaches the
			// view through the mMaintenanceView field rather than through getView().
			if (lNotification.isSuccessfullOrPartiallySuccessfull()
					&& mMaintenanceView != null) {
				mMaintenanceView.update(lNotification);
			}
		}
	};

	/**
	 * Finds the MaintenanceView the same way the observers do, through the ScrollView's first
	 * child, and passes the selection array on unchanged.
	 */
	@Override
	public void onServerIconColorSelectionChange(
			SparseBooleanArray mSelectedItems) {
		// just notify the event to the Maintenance View.
		MaintenanceView lMaintenanceView = (MaintenanceView) ((ScrollView) getView())
				.getChildAt(0);

		if (lMaintenanceView != null) {
			lMaintenanceView.onServerIconColorSelectionChange(mSelectedItems);
		}
	}

	@Override
	public void onView(String keywords, boolean isReadOnly) {
		// The provider lets the dialog re-request keywords through the server controller and read
		// the current set from the data access controller.
		KeywordsDialogFragment dialogFragment = KeywordsDialogFragment
				.newInstance(keywords, null,
						1, isReadOnly,
						new IKeywordsProvider() {

							@Override
							public boolean refreshKeywords() {
								return mServerController.RefreshKeywords();
							}

							@Override
							public ParcelableSparseArray getKeywords() {
								// Starts from an empty array so that a failing lookup still
								// returns a non-null, empty result after being logged.
								ParcelableSparseArray lSparse = new ParcelableSparseArray();
								try {
									lSparse = mDataAccessController
											.getKeywords();
								} catch (Exception e) {
									EvsLog.e(TAG, "getKeywords ", e);
								}
								return lSparse;
							}
						});
		dialogFragment.setOnEditKeywordsListener(new OnEditKeywordsListener() {

			@Override
			public void onSaveKeywords(ParcelableSparseArray pNewManager) {
				// not implemented
			}

			@Override
			public void onApplyKeywords(ParcelableSparseArray pNewManager,
					String pFilename, OnProgressListener pProgressListener) {
				// The local server's serial number selects the session that the edited keywords
				// are applied to.
				final int lLocalServerSerialNUmber = mServerController
						.getLocalServer().getSerialNumber();

				ArrayList<Keyword> lNewKeywords = new ArrayList<>();
				// Each key/value entry becomes one Keyword, in the array's ascending key order.
				// For example, {3→"goal", 7→"foul"} yields Keyword(3,"goal") and
				// Keyword(7,"foul").
				for (int i = 0; i < pNewManager.size(); i++) {
					lNewKeywords.add(new Keyword(pNewManager.keyAt(i),
							pNewManager.valueAt(i)));
				}

				mDataAccessController.applyKeywords(mServerController
						.getSession(lLocalServerSerialNUmber), lNewKeywords,
						pFilename, pProgressListener);
			}
		});
		// The dialog is added in a new transaction under the "keywords-file-editor" tag.
		dialogFragment.show(getActivity().getFragmentManager()
				.beginTransaction(), "keywords-file-editor");
	}

	@Override
	public void onExportCurrentKwdFile() {
		final String lFilename;
		final String lFilePath;
		try {
			// The file name comes from the local server's operation configuration. For example,
			// "match" gives the path <storage path>/match.kwd.
			lFilename = mServerController.getLocalServerConfiguration()
					.getOperationConfig().getKeywordFilename();

			lFilePath = PackageUtils.getLSMConnectExternalStoragePath()
					+ File.separator + lFilename + ".kwd";

			// The keywords are written before any dialog is built. Any exception in these steps is
			// caught below and logged, and no dialog is shown.
			mDataAccessController.saveCurrentKeywords(lFilePath);

			final String lMessage = getResources().getString(
					R.string.exported_kwd_file, lFilePath);

			AlertDialog.Builder lDialogBuilder = new AlertDialog.Builder(getActivity());
			lDialogBuilder.setMessage(lMessage);
			lDialogBuilder.setTitle(R.string.kwd_file_exported_successfully);
			lDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
			lDialogBuilder.setNegativeButton(R.string.back, null);
			// "Open" browses the storage directory itself rather than the exported file.
			lDialogBuilder.setPositiveButton(R.string.open,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							PackageUtils
									.openFileExplorer(
											getActivity(),
											PackageUtils
													.getLSMConnectExternalStoragePath());
						}
					});
			AlertDialog lDialog = lDialogBuilder.create();
			lDialog.show();

		} catch (Exception e) {
			EvsLog.e(TAG, "", e);
		}
	}

	@Override
	public void onImportKeywordsFile() {
		// The picker starts in the storage directory with a .kwd filter, and its result returns to
		// onActivityResult under PICKUP_FILE.
		PackageUtils.pickFile(this,
				PackageUtils.getLSMConnectExternalStoragePath(), "file/*.kwd",
				PICKUP_FILE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and unknown request codes fall through without any action.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PICKUP_FILE:
				try {
					Uri uriFileToExport = data.getData();
					EvsLog.d(TAG, "File Uri: " + uriFileToExport.toString());
					// If the URI cannot be resolved to a path, fileName stays null and the
					// wrong-format dialog is shown. A URISyntaxException skips the import and is
					// only logged.
					final String filePath = PackageUtils.getPath(
							getActivity(), uriFileToExport);
					final String fileName = filePath != null ? PackageUtils.getFileName(filePath) : null;
					// The file is loaded from its full path but applied under its bare name; a
					// name rejected by checkNameValidity leads to the error dialog instead.
					if (fileName != null && KeywordsFile.checkNameValidity(fileName)) {
						// Load keywords.
						final ParcelableSparseArray lNewKeywordsManager = mDataAccessController
								.getKeywords(filePath);

						// Apply keywords.
						mDataAccessController.applyKeywords(mServerController
								.getSession(mServerController.getLocalServer()
										.getSerialNumber()),
								lNewKeywordsManager, fileName,
								new OnProgressListener() {

									@Override
									public void onProgress(int progressStep) {
										// Not implemented.
									}

									@Override
									public void onFinished(int indexResult,
											Object data) {
										// A result of -1 shows nothing; any other value shows a
										// success dialog naming the imported file.
										if (indexResult != -1) {
											final String lMessage = getResources()
													.getString(
															R.string.imported_kwd_file,
															fileName);
											AlertDialog.Builder lDialogBuilder = new AlertDialog.Builder(
													getActivity());
											lDialogBuilder.setMessage(lMessage);
											lDialogBuilder
													.setTitle(R.string.kwd_file_imported_successfully);
											lDialogBuilder
													.setIcon(android.R.drawable.ic_dialog_info);
											lDialogBuilder.setPositiveButton(
													R.string.ok, null);
											AlertDialog lDialog = lDialogBuilder
													.create();
											lDialog.show();
										}
									}
								});
					} else {
						showWrongFileFormatDialog();
					}
				} catch (URISyntaxException e) {
					// Only URISyntaxException is caught here, so other exceptions thrown during
					// loading or applying propagate out of onActivityResult.
					EvsLog.e(TAG, "", e);
				}
				break;

			default:
				break;
			}
		}
	}

	/** Display an alert dialog when selected file is not a '.kwd' file. */
	private void showWrongFileFormatDialog() {
		// Shown for any picked file whose path cannot be resolved or whose name fails validation,
		// with a single OK button that just closes it.
		final String lMessage = getResources().getString(
				R.string.wrong_keyword_file_format);
		AlertDialog.Builder lDialogBuilder = new AlertDialog.Builder(getActivity());
		lDialogBuilder.setMessage(lMessage);
		lDialogBuilder.setTitle(R.string.keyword_file_import_failed);
		lDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		lDialogBuilder.setPositiveButton(R.string.ok, null);
		AlertDialog lDialog = lDialogBuilder.create();
		lDialog.show();
	}

}
