package tv.evs.lsmTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.EpsioFxServerState;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.connectionService.ServerDisconnectionReason;
import tv.evs.configuration.ConnectionProcessState;
import tv.evs.epsioFxGateway.EpsioFxError;
import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.notifications.ConnectionStatus;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.TgaTransferNotification;
import tv.evs.epsioFxGateway.notifications.TgaTransferStatus;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.keyword.IKeywordsProvider;
import tv.evs.lsmTablet.keyword.KeywordsDialogFragment;
import tv.evs.lsmTablet.keyword.editor.KeywordFileDataView;
import tv.evs.lsmTablet.keyword.editor.KeywordFileEntrySelectionListener;
import tv.evs.lsmTablet.keyword.editor.KeywordFileListAdapter;
import tv.evs.lsmTablet.keyword.editor.KeywordFilesListFragment;
import tv.evs.lsmTablet.keyword.editor.KeywordsEditorFragment;
import tv.evs.lsmTablet.keyword.editor.OnEditKeywordsListener;
import tv.evs.lsmTablet.utils.ConnectionProgressDialog;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.lsmTablet.utils.UserNotification;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.notifications.DownloadApkNotification;

/**
 * Class that handles all notifications
 */
public class NotificationsDialogManager {
	/**
	 * Tag for Log.d print
	 */
	private String TAG = "NotifDialogMgr";

	/**
	 * Current Activity status
	 */
	private ActivityStatus activityStatus;
	
	/**
	 * Current Dock power plugged
	 */
	private int mCurrentDockPluggState = 0;
	
	/**
	 * AlerDialog shown when a local server connection error occurs,
	 */
	private AlertDialog localServerAlertDialog;
	
	/**
	 * AlerDialog shown when an EpsioFx server connection error occurs
	 */
	private AlertDialog epsioFxAlertDialog;
	
	/**
	 * Dialog displayed when the connection process (handshake and synchronization)
	 * is on progress
	 */
	private ConnectionProgressDialog connectionProgressDialog;	

	/**
	 * Dialog displayed when a package obtiained from a server is downloading
	 */
	private ConnectionProgressDialog downloadProgressDialog;
	
	/**
	 * Dialog displayed when a TGA file is uploading Epsio FX server
	 */
	private ConnectionProgressDialog uploadTgaProgressDialog;
	
	/**
	 * Dialog displayed when the connection process is ongoing 
	 */
	private ConnectionProgressDialog connectionProcessStatusDialog;	
	
	/**
	 * Id used for the user sync lost notification shown in the toolbar
	 */
	private int syncLostId = 1;

	/**
	 * Interface that should be implemented by any Activity that uses the NotificationsDialogManager
	 */
	public interface NotificationsDialogManagerInterface {
		/**
		 * @return the current ServerController
		 */		
		public ServerController getServerController();
		
		/**
		 * @return the current NotificationsController
		 */
		public NotificationsController getNotificationsController();
		
		/**
		 * @return the current ISelectionController
		 */
		public ISelectionController getSelectionController();
		
		/**
		 * @return the current Activity
		 */
		public Activity getActivity();

		/**
		 * Method called when local server connection is lost (shall disconnect servers, show sever list, etc...)
		 */
		public void connectionMulticamLost();
		
		/**
		 * Method called when EpsioFx connection is lost (shall disconnect servers, show sever list, etc...)
		 */
		public void connectionEpsioFxLost();
		
		/**
		 * Name of the activity
		 */
		public String getName();

		/**
		 * Go back to MainActivity
		 */
		public void gotoMainActivity();

		/**
		 * @return keywords indexed array
		 */
		public ParcelableSparseArray getkeywords(String file_path, String filename);
	}

	/**
	 * List of activity status
	 */
	public enum ActivityStatus
	{
		CREATED,
		STARTED,
		RESUMED,
		PAUSED,
		STOPPED,
		DESTROYED
	}
	
	/**
	 * Activity implemented by this objects
	 */
	private NotificationsDialogManagerInterface mNotificationsDialogManagerInterface;

	/**
	 * Class constructor
	 * @param notificationsDialogManagerInterface
	 */
	public NotificationsDialogManager(NotificationsDialogManagerInterface notificationsDialogManagerInterface)
	{
		mNotificationsDialogManagerInterface = notificationsDialogManagerInterface;

		TAG += mNotificationsDialogManagerInterface.getName();

		connectionProgressDialog = null;

		// Filter only dock status change
		mDockStatusChangeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
	}
	
	/**
	 * Returns the docking station  power plugged configuration
	 * @param intent
	 */
	private void getPowerPluggConfiguration(Intent intent)
	{
		int power_state = (Integer)intent.getExtras().get(BatteryManager.EXTRA_PLUGGED);

		// If AC power becomes unplugged (charging is stopped)
		// then the multicam connection is considered lost
		if((mCurrentDockPluggState == BatteryManager.BATTERY_PLUGGED_AC) &&
		   (power_state == 0)) {
			mNotificationsDialogManagerInterface.connectionMulticamLost();
		}
		
		mCurrentDockPluggState = power_state;
	}
	
	/**
	 * To register for dock status changes events
	 */
	public void registerDockStatusChangeReceiver()
	{
		 mNotificationsDialogManagerInterface.getActivity().registerReceiver(mDockStatusChangeReceiver, mDockStatusChangeFilter);
	}

	/**
	 * To unregister for dock status changes events
	 */
	public void unregisterDockStatusChangeReceiver()
	{
		 mNotificationsDialogManagerInterface.getActivity().unregisterReceiver(mDockStatusChangeReceiver);
	}

	/**
	 * Method to inform that the current associated Activity changed
	 * @param activityStatus
	 */
	public void setActivityStatus(ActivityStatus activityStatus)
	{
		this.activityStatus = activityStatus;
	}

	/**
	 * @return true if the connectionProgressDialog is shown
	 */
	public boolean IsConnectionProgressDialogShowing()
	{
		return connectionProgressDialog != null && connectionProgressDialog.isShowing();
	}

	/**
	 * Observer started on notification sent by the ServerController
	 * 
	 * => used to notify local server connection events to current activity
	 */
	private Observer localServerStatusConnectionObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			handleLocalServerConnectionstate(((ServerConnectionStatusNotification)data).getServerConnectionState());
		}
	};
	
	/**
	 * Method to get observer started on notification sent by the ServerController
	 *
	 * @return Observer started on notification sent by the ServerController
	 * => used to notify local server connection events to current activity
	 */
	public Observer getLocalServerStatusConnectionObserver()
	{
		return localServerStatusConnectionObserver;
	}

	/**
	 * Observer started on notification sent by EpsioFxServices
	 * 
	 * => used to notify Epsio FX server disconnection events to current activity
	 */
	private Observer epsioFxServerConnectionStatusObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			EpsioFxConnectionStatusNotification notif = (EpsioFxConnectionStatusNotification)data;
			if(ConnectionStatus.isDisconnected(notif.getConnectionStatus())) {
				EpsioFxServerState state = new EpsioFxServerState();
				state.setServer(notif.getEpsioFxServer());
				state.setConnectionStatus(notif.getConnectionStatus());
				state.setConnectionErrorCode(notif.getErrorCode());
				handleEpsiofxServerConnectionstate(state);	
			}
		}
	};
	
	/**
	 * Method to get observer started on notification sent by EpsioFxServices
	 *
	 * @return Observer started on notification sent by EpsioFxServices
	 * => used to notify Epsio FX server disconnection events to current activity
	 */
	public Observer getEpsiofxServerConnectionStatusObserver()
	{
		return epsioFxServerConnectionStatusObserver;
	}

	/**
	 * Create or destroy a dialog box reporting multicam connection errors
	 * 
	 * @param serverState
	 */
	private void handleConnectionErrorDialog(ServerConnectionState serverState)
	{
		if(localServerAlertDialog!=null) {
			localServerAlertDialog.dismiss();
		}

		// CASE 1: Activity not visible -> Nothing to do
		if (!isActivityVisible())
		{
			return;
		}
		
		// CASE 2: Connection state not Error
		else if (isConnectionProcessStateActivated() || (serverState.getServerConnectionStatus() != 7))
		{
			// Nothing to do
			return;
		}
		// CASE 3: Connection state Error
		else
		{
			AlertDialog.Builder   builder = new AlertDialog.Builder(mNotificationsDialogManagerInterface.getActivity());
			String header = "<undefined header>";
			String body = "<undefined body>";

			if(mNotificationsDialogManagerInterface.getServerController().hasLocalServerBeenConnected()) {
				switch (serverState.getError()) {
				case 17:
					header = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.lsm_association_removed_title);
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.lsm_association_removed_explanation), serverState.getServer().getDescription());
					break;
				case 18:
					header = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.server_stopped_title);
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.server_stopped_explanation), serverState.getServer().getDescription());
					break;
				default:
					header = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.server_connection_lost_title);
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.server_connection_lost_explanation), serverState.getServer().getDescription());
				}

			}
			else {
				String errorDescription;

				header = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_server_unreachable), serverState.getServer().getDescription());
				errorDescription = serverState.getErrordescription();

				switch (serverState.getError()) {
				case 16:
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_physical_lsm_association_failed_explanation), errorDescription);
					break;
				case 14:
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_physical_lsm_not_activated_explanation), errorDescription, serverState.getLSMIndex() + 1);
					break;
				case 15:
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_physical_lsm_already_connected_explanation), errorDescription, serverState.getLSMIndex() + 1);
					break;
				case 12:
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_check_multicast_it_infrastructure), errorDescription);
					break;
				case 45:
					body = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.Invalid_base_configuration);
					break;
				default:
					body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_physical_connection_explanation), errorDescription);
				break;
				}
			}

			builder.setTitle(header);
			builder.setMessage(body);

			// OK button => back to previous screen
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mNotificationsDialogManagerInterface.connectionMulticamLost();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					mNotificationsDialogManagerInterface.connectionMulticamLost();
				}
			});
			localServerAlertDialog = builder.create();
			localServerAlertDialog.setCanceledOnTouchOutside(false);
			localServerAlertDialog.show();
		}
	}

	/**
	 * Create or destroy a dialog box displaying multicam connection progress for server that are being synchronized
	 * This method is called when an LSM is being associated
	 * 
	 * @param serverState
	 */
	private void handleConnectionProgressDialog(ServerConnectionState serverState)
	{
		boolean bMulticamConnectionState;

		if (!isActivityVisible())
		{
			if(connectionProgressDialog!=null) {
				connectionProgressDialog.close();
			}
		}
		else
		{
			if (connectionProgressDialog == null)
			{
				Resources res = mNotificationsDialogManagerInterface.getActivity().getResources();
				// Open connection Progress Dialog with Cancel Button enabled
				connectionProgressDialog = new ConnectionProgressDialog(mNotificationsDialogManagerInterface.getActivity(), 
						res.getString(R.string.settings_connection_title), 
						"Disconnect",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (!mNotificationsDialogManagerInterface.getServerController().isEpsioFxServerConnected())
								{
									mNotificationsDialogManagerInterface.getServerController().disconnectLocalServer();
									mNotificationsDialogManagerInterface.connectionMulticamLost();
									dialog.dismiss();
								}
							}
						});
			}

			switch (serverState.getServerConnectionStatus())
			{
				// Case 1: Connecting to the server (before Synchronization)
				case 0:
				case 1:
					if (isConnectionProcessStateActivated()) {
						connectionProgressDialog.close();
						
					} else {
					String title;
					String connecting_to_lsm_format;
					connecting_to_lsm_format = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_connection_connecting);
					title = String.format(connecting_to_lsm_format, serverState.getServer().getDescription());
					connectionProgressDialog.Update(title, serverState.getSynchronisationProgress(), false);
					}
					break;
	
				// Case 2: Server in synchronization
				case 2:
					String title;
					String synchronize_lsm_format;
					synchronize_lsm_format = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_connection_synchronizing);
					title = String.format(synchronize_lsm_format, serverState.getServer().getDescription(), serverState.getLSMIndex()+1);
					connectionProgressDialog.Update(title, serverState.getSynchronisationProgress(), true);
					break;
	
				case 3:
				case 5:
				case 6:
				case 7:
					// Close the progress bar
					connectionProgressDialog.close();
					break;
	
				case 4:
					if (serverState.getServerDisconnectionReason() == ServerDisconnectionReason.LocalServerDisconnectedFromTabletByUser)
					{
						title = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.settings_connection_disconnecting), serverState.getServer().getDescription(), serverState.getLSMIndex() + 1); 
						bMulticamConnectionState = (serverState.getServerConnectionStatus() == 2) ? true : false;
						connectionProgressDialog.Update(title, serverState.getSynchronisationProgress(), bMulticamConnectionState);
					}
					else
					{
						connectionProgressDialog.close();
					}
					break;
			}
		}
	}
	
	/**
	 * Shows or hides a dialog box to wait until remote connection process is done
	 */
	public void handleConnectionProcessStatusDialog() {
		if (isActivityVisible() && isConnectionProcessStatePending()) {
			if (connectionProcessStatusDialog == null) {
				// Open connection Progress Dialog with Cancel Button enabled
				connectionProcessStatusDialog = new ConnectionProgressDialog(
						mNotificationsDialogManagerInterface.getActivity(),
						"Remote Connection", 
						"Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								ServerController serverController = mNotificationsDialogManagerInterface.getServerController();
								serverController.stopConnectionProcess();
							}
						});
			}

			ServerController serverController = mNotificationsDialogManagerInterface.getServerController();
			ConnectionProcessState connectionProcessState = serverController.getConnectionProcessState();
			String msg = "Connection to " + connectionProcessState.getXtServerIpAddress() + ", Remote " +
					Integer.toString(connectionProcessState.getRemoteLsmIndex() + 1) + " pending...";
			connectionProcessStatusDialog.Update(msg, true);
		} else {
			if (connectionProcessStatusDialog != null) {
				connectionProcessStatusDialog.close();
			}
		}
	}

	/**
	 * Method to be called when the server connection state changes.
	 * @param newServerConnectionState
	 */
	public void handleLocalServerConnectionstate(ServerConnectionState newServerConnectionState)
	{
		// Display or Hide Progress connection dialog box
		handleConnectionErrorDialog(newServerConnectionState);
		handleConnectionProgressDialog(newServerConnectionState);
		handleConnectionProcessStatusDialog();
		
		// Handle connection status only if the activity is visible. When the activity is not visible to the user,
		// we only want to return to the server list activity when the server is disconnected.
		if (isActivityVisible())
		{
			switch (newServerConnectionState.getServerConnectionStatus())
			{
				case 0:
				case 1:
					break;
	
				case 2:
					break;
	
				case 3:
					mNotificationsDialogManagerInterface.gotoMainActivity();
					break;
	
				case 4:
					break;
	
				case 5:
					if (mNotificationsDialogManagerInterface.getSelectionController() != null) {
						// clear all selections
						mNotificationsDialogManagerInterface.getSelectionController().clear();
					}
					// Go back to Server list activity
					mNotificationsDialogManagerInterface.connectionMulticamLost();					
					break;
	
				case 6:
					if (mNotificationsDialogManagerInterface.getSelectionController() != null) {
						// clear all selections
						mNotificationsDialogManagerInterface.getSelectionController().clear();
					}
					
					UserNotification.addToolbarNotification(
							syncLostId++,								
							UserNotification.ServerConnectionNotificationTitle,
							UserNotification.getUserMessage(newServerConnectionState,
									mNotificationsDialogManagerInterface.getActivity()), 
									mNotificationsDialogManagerInterface.getActivity());
					
					break;
	
				case 7:
					EvsLog.d(TAG, "Local server " + newServerConnectionState.toString() + " => show alert dialog and return to settings activity");
					if (mNotificationsDialogManagerInterface.getSelectionController() != null) {
						// clear all selections
						mNotificationsDialogManagerInterface.getSelectionController().clear();
					}
					// return to multicam connect Activity only if connection process has been activated 
					// to prevent starting it if it was stopped
					if (isConnectionProcessStateActivated()) {
						mNotificationsDialogManagerInterface.connectionMulticamLost();								
					}
					break;
	
				default:
					EvsLog.e(TAG, "Unknown Notif: " + ServerConnectionStatus.toString(newServerConnectionState.getServerConnectionStatus()));
					break;
			}
		}
		else
		{
			// if the activity is not visible to the user, only return to server list activity
			// when server is disconnected
			if (ServerConnectionStatus.isDisconnected(newServerConnectionState.getServerConnectionStatus()) &&
					 mNotificationsDialogManagerInterface.getServerController().hasLocalServerBeenConnected()) {
				 mNotificationsDialogManagerInterface.connectionMulticamLost();
			}
		}
	}

	/**
	 * Observer received when the MulticamGateway detects a 'package downloaded event'
	 */
	private Observer downloadApkNotificationObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			handleDownloadApkNotification((DownloadApkNotification) data);			
		}
	};
	
	/**
	 * Method to get observer received when the MulticamGateway detects a 'package downloaded event'
	 *
	 * @return observer received when the MulticamGateway detects a 'package downloaded event'
	 */
	public Observer getDownloadApkNotificationObserver()
	{
		return downloadApkNotificationObserver;
	}

	/**
	 * Handler for the 'APK DownloadedNotification'
	 * 
	 * @param downloadApkNotification
	 */
	public void handleDownloadApkNotification(
			DownloadApkNotification downloadApkNotification) {
		
		if(mNotificationsDialogManagerInterface.getName().equals("SettingsActivity"))
		{
			if (downloadApkNotification.getDownloadStatus() == 1)
			{
				if (downloadProgressDialog != null)
				{
					downloadProgressDialog.close();
				}
				
				int errorCode = downloadApkNotification.getErrorCode();
				switch (errorCode)
				{
				case 0:
					String path = downloadApkNotification.getPath();
					try {
						PackageInfo pkgInfo = PackageUtils.scanApk(mNotificationsDialogManagerInterface.getActivity(), path);
						if(pkgInfo != null)
						{
							// Install the Apk
							PackageUtils.updateNotify(mNotificationsDialogManagerInterface.getActivity(), pkgInfo, path, true);
						}
					} catch (PackageManager.NameNotFoundException e) {
						EvsLog.e(TAG, "APK Scan Error",e);
					}
					break;

				// Case 2: Cancellation
				case 39:
					break;

				// Case 3: Error caught during download
				default:
					AlertDialog.Builder builder = new AlertDialog.Builder(mNotificationsDialogManagerInterface.getActivity());

					builder.setTitle("Download package failed");
					builder.setMessage(downloadApkNotification.toString());

					builder.setPositiveButton(android.R.string.ok, null);
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					break;
				}

			}
			else
			{

				// Open progress downloading dialog box
				if (downloadProgressDialog == null)
				{
					// Open connection Progress Dialog with Cancel Button enabled
					downloadProgressDialog = new ConnectionProgressDialog(mNotificationsDialogManagerInterface.getActivity(), 
							"Download package", 
							"Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									MulticamGateway.AbortDownloadApplication();
								}
							});
				}

				String progress;
				progress = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.downloading_package_from_server);
				progress += " " + Integer.toString(downloadApkNotification.getSerialNumber());

				downloadProgressDialog.Update(progress, downloadApkNotification.getPercentage(),true);
			}
		}
	}
	
	/**
	 * Create or destroy a dialog box reporting Epsio FX connection errors
	 * 
	 * @param epsioFxServerState
	 */
	public void handleEpsiofxServerConnectionstate(EpsioFxServerState epsioFxServerState)
	{
	 	if(epsioFxAlertDialog!=null) {
	        epsioFxAlertDialog.dismiss();
        }

	    if(isActivityVisible()) {
	        if (epsioFxServerState.isDisconnected()) {
	            AlertDialog.Builder   builder = new AlertDialog.Builder(mNotificationsDialogManagerInterface.getActivity());
	            String header = null;
	            String body = null;
	            String errorDescription = EpsioFxError.toString(epsioFxServerState.getConnectionErrorCode());
	            if(mNotificationsDialogManagerInterface.getServerController().hasEpsioFxServerBeenConnected()) {

	                header = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_lost_title), epsioFxServerState.getServer().getDescription());
	                switch (epsioFxServerState.getConnectionErrorCode()) {
	                    case 12:
	                        break;
	                    case 13:
	                        body = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_lost_explanation);
	                        break;
	                    default:
	                    body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_error_explanation), errorDescription);
	                        break;
	                }
	            } else {
	                header = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_failed_title), epsioFxServerState.getServer().getDescription());
	                switch (epsioFxServerState.getConnectionErrorCode()) {
	                    case 12:
	                        break;
	                    case 4:
	                        body = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_failed_already_connected);
	                        break;
	                    case 5:
	                        body = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_failed_reboot_in_progress);
	                        break;
	                    case 10:
	                        body = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_failed_synchronization_failure);
	                        break;
	                    case 15:
	                        onDeleteEffectsConfirmationRequest(epsioFxServerState);
	                        break;
	                    case 14:
	                        body = mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_failed_IP);
	                        break;
	                    default:
	                        body = String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.EpsioFx_connection_failed_explanation), errorDescription);
	                        break;
	                }
	            }

	            if(body!=null) {
	                builder.setTitle(header);
	                builder.setMessage(body);

	                // OK button => back to previous screen
	                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        dialog.dismiss();
	                        mNotificationsDialogManagerInterface.connectionEpsioFxLost();
	                    }
	                });

	                epsioFxAlertDialog = builder.create();
	                epsioFxAlertDialog.setCanceledOnTouchOutside(false);
	                epsioFxAlertDialog.show();
	            }
	        }
	    }
	}
	
	/**
	 * Request connection confirmation if user want to delete Epsio FX effect in case where effects are different
	 * between EPSIO FX and servers
	 * 
	 * @param epsioFxServerState
	 */
	private void onDeleteEffectsConfirmationRequest(EpsioFxServerState epsioFxServerState) {

		final String ipAddress = epsioFxServerState.getServer().getIpAddress();

		AlertDialog.Builder   builder = new AlertDialog.Builder(mNotificationsDialogManagerInterface.getActivity());
		builder.setTitle("Warning");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(String.format(mNotificationsDialogManagerInterface.getActivity().getResources().getString(R.string.epsioFx_confirm_delete_effects), ipAddress));

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// cancel -> close popup
				dialog.dismiss();
				mNotificationsDialogManagerInterface.connectionEpsioFxLost();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// confirmation -> start connection process	after deleting Epsio FX effects
				boolean deleteEffect = true;
				mNotificationsDialogManagerInterface.getServerController()
					.ConnectToEpsioFxServer(ipAddress, deleteEffect, 
								PackageUtils.getApplicationName(mNotificationsDialogManagerInterface.getActivity()) + 
								" " + PackageUtils.getVersionName(mNotificationsDialogManagerInterface.getActivity()));
				
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Observer received when the EpsioFxGateway detects an TgaTransfer event
	 */
	private Observer tgaTransferNotificationObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			handleTgaTransferNotification((TgaTransferNotification) data);			
		}
	};	
	
	/**
	 * Method to get observer received when the EpsioFxGateway detects an TgaTransfer event 
	 * => to monitor TGA file uploading
	 *
	 * @return observer received when the EpsioFxGateway detects an TgaTransfer event 
	 */
	public Observer getTgaTransferNotificationObserver()
	{
		return tgaTransferNotificationObserver;
	}
		
	/**
	 * Handler for the 'TgaTransferNotification' 
	 * => to monitor TGA file uploading
	 * @param tgaTransferNotification
	 */
	private void handleTgaTransferNotification(TgaTransferNotification tgaTransferNotification) {

		if(isActivityVisible()) {
			EpsioFxPreset preset = ((SettingsActivity)mNotificationsDialogManagerInterface.getActivity()).getEpsioFxDataAccessController().getPreset(tgaTransferNotification.getPresetid());

			if (tgaTransferNotification.getTransferStatus() == TgaTransferStatus.END)
			{
				if (uploadTgaProgressDialog != null)
				{
					uploadTgaProgressDialog.close();
					uploadTgaProgressDialog = null;
				}

				int errorCode = tgaTransferNotification.getErrorCode();
				switch (errorCode)
				{
				case 0:
				case 11:
					break;

				default:
					AlertDialog.Builder builder = new AlertDialog.Builder(mNotificationsDialogManagerInterface.getActivity());

					builder.setTitle("Updating preset " + preset.getName() + " failed");
					builder.setMessage(EpsioFxError.toString(tgaTransferNotification.getErrorCode()));
					builder.setPositiveButton(android.R.string.ok, null);

					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					break;
				}
			}
			else
			{
				//=============================
				// Display popup with progress bar
				//-----------------------------
				if (uploadTgaProgressDialog == null)
				{
					// Open connection Progress Dialog with Cancel Button enabled
					uploadTgaProgressDialog = new ConnectionProgressDialog(mNotificationsDialogManagerInterface.getActivity(),
							"Update preset " + preset.getName(), 
							"Cancel",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EpsioFxGateway.CancelTgaTransferToEpsioFx();
						}
					});
				}

				//=============================
				// Display process title
				//-----------------------------

				String progress = "";

				switch (tgaTransferNotification.getTransferStatus())
				{
				case 0:
					progress = "Idle";
					break;
				case 1:
					progress = "Uploading " + tgaTransferNotification.getTgaFileName() + " to epsio FX...";
					break;
				case 2:
					progress = "Copying " + tgaTransferNotification.getTgaFileName() + " to preset folder...";
					break;
				case 3:
					progress = "Updating preset...";
					break;
				case 4:
					progress = (tgaTransferNotification.getErrorCode() == 0)?
							preset.getName() + " successfully updated" :
								"updating " + preset.getName() + " failed; " +  EpsioFxError.toString(tgaTransferNotification.getErrorCode());
					break;
				}

				//=============================
				// Update progress value
				//-----------------------------
				boolean bIndeterminate = (tgaTransferNotification.getTransferStatus() == TgaTransferStatus.COPY_FILES_TO_EPSIOFX);
				uploadTgaProgressDialog.Update(progress, tgaTransferNotification.getProgressPercentage(), bIndeterminate);
			}
		}
		else
		{
			if (uploadTgaProgressDialog != null)
			{
				uploadTgaProgressDialog.close();
				uploadTgaProgressDialog = null;
			}
		}
	}

	/**
	 * Register keywords files available intent receiver
	 */
	public void registerKeywordsfilesAvailableReceiver()
	{
		mNotificationsDialogManagerInterface.getActivity().registerReceiver(mKeywordsAvailableOnExternalStorageReceiver, mKeywordsAvailableOnExternalStoragFilter);
	}

	/**
	 * Unregister keywords files available intent receiver
	 */
	public void unregisterKeywordsfilesAvailableReceiver()
	{
		mNotificationsDialogManagerInterface.getActivity().unregisterReceiver(mKeywordsAvailableOnExternalStorageReceiver);
	}

	private BroadcastReceiver mKeywordsAvailableOnExternalStorageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			ServerController serverController = mNotificationsDialogManagerInterface.getServerController();

			if(serverController != null &&
			   serverController.isLocalServerSynchronized() && 
			   (activityStatus == ActivityStatus.RESUMED)) {
				processKeyworsAvailableNotification(intent);
			}
		}
	};

	private BroadcastReceiver mDockStatusChangeReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		getPowerPluggConfiguration(intent);
		}
	};
	
	private IntentFilter mDockStatusChangeFilter = new IntentFilter();
	private IntentFilter mKeywordsAvailableOnExternalStoragFilter = new IntentFilter("tv.evs.action.kwd.available");

	/**
	 * Process keywords files available notification
	 * @param intent
	 */
	protected void processKeyworsAvailableNotification(Intent intent) {

		Bundle bundle = intent.getExtras();
		Parcelable[] kwdfiles_info;
		KeywordFileDataView keywordFileDataView;

		if (bundle == null) {
			return;
		}

		try {
			kwdfiles_info = bundle.getParcelableArray("kwd.info");
		} catch (RuntimeException e) {
			EvsLog.e(TAG, "Invalid KWD notification", e);
			return;
		}

		if (kwdfiles_info == null) {
			return;
		}

		ArrayList<KeywordFileDataView> lstKeywordsFiles = new ArrayList<KeywordFileDataView>();
		for(int i=0; i < kwdfiles_info.length; i++) {
			if (!(kwdfiles_info[i] instanceof Bundle)) {
				continue;
			}
			keywordFileDataView = new KeywordFileDataView();
			keywordFileDataView.setName(((Bundle)kwdfiles_info[i]).getString("kwd.file.name"));
			keywordFileDataView.setFilePath(((Bundle)kwdfiles_info[i]).getString("kwd.file.path"));
			lstKeywordsFiles.add(keywordFileDataView);

			EvsLog.d(TAG, "Found KWD " + ((Bundle)kwdfiles_info[i]).getString("kwd.file.name"));
		}

		FragmentManager fragmentMgr = mNotificationsDialogManagerInterface.getActivity().getFragmentManager();

		KeywordFilesListFragment kwdFilesFragment = (KeywordFilesListFragment)fragmentMgr.findFragmentByTag("keywords-file-list");

		if(kwdFilesFragment == null) {
			KeywordFileListAdapter adapter = new KeywordFileListAdapter(lstKeywordsFiles);

			kwdFilesFragment = new KeywordFilesListFragment();
			kwdFilesFragment.setAdapter(adapter);

			kwdFilesFragment.setKeywordFileEntrySelectionListener(new KeywordFileEntrySelectionListener() {

				@Override
				public void onKeywordFileSelected(
						String fileName, String filePath) {
					showEditKeywordDialog(fileName, filePath);
				}
			});
			
			kwdFilesFragment.show(fragmentMgr.beginTransaction(), "keywords-file-list");
		}
	}
	
	/**
	 * Show keywords editor dialog fragment
	 * @param fileName
	 * @param filePath
	 */
	public void showEditKeywordDialog(final String fileName, final String filePath) {

		// Instantiates and adds a fragment
		KeywordsDialogFragment newFragment = KeywordsDialogFragment.newInstance(
				fileName, 
				filePath,
				1,
				ServerAvailableFunctionalities.isKeywordFileEditionAvailable(mNotificationsDialogManagerInterface.getServerController().getLocalServer().getMulticamVersion()),
				new IKeywordsProvider() {

					@Override
					public ParcelableSparseArray getKeywords() {
						return mNotificationsDialogManagerInterface.getkeywords(filePath, fileName);
					}

					@Override
					public boolean refreshKeywords() {
						return false;
					}
				});
		
		newFragment.setOnEditKeywordsListener((OnEditKeywordsListener)mNotificationsDialogManagerInterface.getActivity());

		newFragment.show(mNotificationsDialogManagerInterface.getActivity().getFragmentManager().beginTransaction(), "keywords-file-editor");
	}
	
	/**
	 * Forward the keywords progress to the keywords editor fragment
	 * @param progress
	 */
	public void notifyKeywordsApplyProgress(int progress)
	{
		KeywordsEditorFragment keywordsEditorFragment = 
			(KeywordsEditorFragment)mNotificationsDialogManagerInterface.getActivity().getFragmentManager().findFragmentByTag("keywords-file-editor");
		if(keywordsEditorFragment != null)
		{
			keywordsEditorFragment.notifyKeywordsApplyProgress(progress);
		}
	}
	
	/**
	 * Forward the keywords error to the keywords editor fragment
	 * @param errorCode
	 */
	public void notifyError(int errorCode)
	{
		KeywordsEditorFragment keywordsEditorFragment = 
			(KeywordsEditorFragment)mNotificationsDialogManagerInterface.getActivity().getFragmentManager().findFragmentByTag("keywords-file-editor");
		if(keywordsEditorFragment != null)
		{
			keywordsEditorFragment.notifyError(errorCode);
		}
	}
	
	/**
	 * Observer started on notification sent by the ServerController
	 * when a ConnectionStatus changes
	 */
	private Observer connectionProcessStatusObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			handleConnectionProcessStatus((ConnectionProcessState)data);
		}
	};
	
	/**
	 * Method to get observer started on notification sent by the ServerController
	 * when a ConnectionProcessStatus changes
	 *
	 * @return Observer started on notification sent by the ServerController
	 * => used to notify ConnectProcessStatus changes to current activity
	 */
	public Observer getConnectionProcessStatusObserver()
	{
		return connectionProcessStatusObserver;
	}
	
	/**
	 * Handler for the ConnectionProcessState notification
	 * @param notification
	 */
	private void handleConnectionProcessStatus(ConnectionProcessState notification) {
		// When the activity is visible, close the process status dialog
		// once the connection is no longer pending.
		if (isActivityVisible() && !notification.isConnectionPending()) {
			if (connectionProcessStatusDialog != null) {
				connectionProcessStatusDialog.close();
			}
		}
	}
	
	/**
	 * Check if current activity is visible
	 * @return true if the current activity is visible, otherwise returns false
	 */
	public boolean isActivityVisible()
	{
		return !(activityStatus == ActivityStatus.PAUSED || 
				 activityStatus == ActivityStatus.STOPPED ||
				 activityStatus == ActivityStatus.DESTROYED);
	}
	
	/**
	 * Check if the connection process state is currently activated
	 * @return true if the connection process  state is currently activated, otherwise false
	 */
	private boolean isConnectionProcessStateActivated() {
		return ((mNotificationsDialogManagerInterface.getServerController() != null) && 
				(mNotificationsDialogManagerInterface.getServerController().getConnectionProcessState() != null) && 
				 mNotificationsDialogManagerInterface.getServerController().getConnectionProcessState().isActivated());
	}

	/**
	 * Check if the connection process state is currently pending
	 * @return true if the connection process state is currently pending, otherwise false
	 */
	private boolean isConnectionProcessStatePending() {
		return ((mNotificationsDialogManagerInterface != null) &&
				(mNotificationsDialogManagerInterface.getServerController().getConnectionProcessState() != null) &&
				 mNotificationsDialogManagerInterface.getServerController().getConnectionProcessState().isConnectionPending());
	}

}
