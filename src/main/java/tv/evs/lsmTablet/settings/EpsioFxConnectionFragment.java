/*
 * Builds the settings screen that connects the tablet to the FX server or disconnects it, and
 * keeps that screen in step with the connection state. onActivityCreated binds to
 * ConnectionService. When the binding arrives, the ServiceConnection hands the service to
 * _serverController, registers two observers on the notifications dispatcher and refreshes the
 * screen through update. A click on the connection preference opens an IP dialog, and a valid
 * address starts EpsioFxConnectTask. That task checks timecode settings off the UI thread, then
 * either connects or shows AlertConfigDialog, whose answers return through onEpsioFxConnectAnyway
 * or onEpsioFxCancelConnect. onDestroy removes the observers and unbinds.
 */
package tv.evs.lsmTablet.settings;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentString;
import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxStatusNotification;
import tv.evs.epsioFxTablet.EpsioConnectionDialogPreference;
import tv.evs.epsioFxTablet.EpsioConnectionPreference;
import tv.evs.epsioFxTablet.network.OnValidEpsioIPEntredListener;
import tv.evs.epsioFxTablet.settings.AlertConfigDialog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.server.Controller;
import tv.evs.multicamGateway.data.server.Server;

/**
 * This Fragment is used on SettingsActivity
 */
public class EpsioFxConnectionFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        OnValidEpsioIPEntredListener, EpsioConnectionPreference.OnPreferenceActionListener,
        AlertConfigDialog.OnAlertConfigListener
{

    /**
     * Tag for {@link EvsLog logs}.
     */
    final protected static String TAG = "EpsioFxConnectionFragment";
    /**
     * Re-read from the preference hierarchy by key in update and in both observers before each
     * use.
     */
    private PreferenceCategory epsioCategory;
    /**
     * Set only by update in its connected branch and by the observers. onPreferenceClick,
     * EpsioFxConnectTask's constructor and onEpsioFxCancelConnect read it, so they expect one of
     * those to have run first.
     */
    private EpsioConnectionPreference epsioConnectionPreference;
    /**
     * Every server query in this fragment goes through this controller, which receives the service
     * in onServiceConnected.
     */
    private ServerController _serverController;
    /**
     * Obtained from the service on binding and null until then, which is why onDestroy checks it
     * before removing observers.
     */
    private NotificationsController notificationsDispatcher;
    /**
     * Holds bindService's return value, so onDestroy unbinds even when onServiceConnected never
     * ran.
     */
    private boolean mBindRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Load the preferences from an XML resource
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_settings_epsio_fx_connection);
        // Created before any binding and has no service until onServiceConnected passes one to it.
        _serverController = new ServerController();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // If the controller already reports a bound service, no bind is requested and
        // mBindRequested stays false.
        if (!_serverController.isConnectionServiceBound())
        {
            EvsLog.i(TAG, "Binding...");
            // BIND_AUTO_CREATE starts the service if needed. A true result means a connection
            // callback will follow.
            mBindRequested = getActivity().bindService(new Intent(getActivity(),
                    ConnectionService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference newPreference)
    {

        // Only the connection preference opens a dialog. Every click returns true, marking it
        // handled.
        if (newPreference.getKey().equals(epsioConnectionPreference.getKey()))
        {
            // Connecting is refused unless the local server state reports LSM index 0; the message
            // calls that remote 1.
            if (_serverController.getLocalServerConnectionState().getLSMIndex() != 0)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Epsio FX connection failed");
                builder.setMessage("Connection to Epsio FX is only possible if LSM Connect is connected to remote 1");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            } else if (!_serverController.isEpsioFxServerSynchronizing())
            {
                // A click while the server is synchronizing does nothing. The dialog is seeded
                // with the last saved address and reports a valid entry back through
                // onEpsioFxConnect.
                SettingsActivity settingActivity = (SettingsActivity) this.getActivity();
                EpsioConnectionDialogPreference dialog = new EpsioConnectionDialogPreference();
                Bundle args = new Bundle();
                args.putString("DefaultIpKey", settingActivity.getEpsioFxPreferencesController().getString(
                        "settings_epsiofx_server_ipaddress"));
                dialog.setArguments(args);
                dialog.setOnValidIPEntredListener(this);
                dialog.show(getFragmentManager(), null);
            }
        }
        return true;
    }

    /**
     * Refreshes the screen from a local server connection state. A null state, or a status that is
     * neither connected nor connecting, is treated like a missing server: the category is disabled
     * and the header hidden.
     */
    public void update(ServerConnectionState state)
    {
        epsioCategory = (PreferenceCategory) findPreference(getResources().getString(
                R.string.epsio_connection_category_key));

        Server server = null;
        Controller controller = null;
        if (state != null && ServerConnectionStatus.isConnectedOrConnecting(state.getServerConnectionStatus()))
        {
            server = state.getServer();
            controller = state.getController();
        }
        SettingsActivity settingActivity = (SettingsActivity) this.getActivity();
        // Both server and controller must be present; a connected state that lacks either takes
        // the disabled branch.
        boolean isServerSynchronous = server != null && controller != null;
        if (isServerSynchronous)
        {
            // The settings header is shown only while _serverController reports the FX server
            // synchronized.
            boolean isEpsioFxConnected = _serverController.isEpsioFxServerSynchronized();
            if (isEpsioFxConnected)
            {
                settingActivity.setEpsioHeaderVisible(true);
            } else
            {
                settingActivity.setEpsioHeaderVisible(false);
            }

            // The preference's listeners are attached here, so clicks reach onPreferenceClick only
            // after a connected update.
            epsioConnectionPreference = (EpsioConnectionPreference) epsioCategory.findPreference(getResources()
                    .getString(R.string.epsio_connection_status_preference_key));
            epsioConnectionPreference.setOnPreferenceClickListener(this);
            epsioConnectionPreference.setPreferenceActionListener(this);

            epsioConnectionPreference.setEpsioFxServerState(_serverController.getEpsioFxServerState());
            epsioCategory.setEnabled(true);
        } else
        {
            settingActivity.setEpsioHeaderVisible(false);
            epsioCategory.setEnabled(false);
        }
    }


    @Override
    public void onEpsioFxConnect(String ipAddress)
    {
        // The timecode check runs before any connection. SERIAL_EXECUTOR makes repeated requests
        // run one after another.
        final EpsioFxConnectTask connectTask = new EpsioFxConnectTask(ipAddress);
        connectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Connect or reconnect to Epsio FX server
     *
     * @param ipAddress : IP address of the server, in string format
     **/
    private void epsioFxConnect(String ipAddress)
    {
        // The address is saved before the attempt, so it is kept even when the attempt fails. The
        // set-effect dialog setting is also set to true.
        SettingsActivity settingActivity = (SettingsActivity) this.getActivity();
        PersistentString presistentEpsioFxServerIP = (PersistentString) settingActivity
                .getEpsioFxPreferencesController().get("settings_epsiofx_server_ipaddress");
        presistentEpsioFxServerIP.setValue(ipAddress);
        PersistentBoolean persistentBooleanShowSetEffectOnElementDialog = (PersistentBoolean) settingActivity
                .getEpsioFxPreferencesController().get(
                        "settings_epsiofx_show_set_effect_on_ell_elem_dialog");

        persistentBooleanShowSetEffectOnElementDialog.setValue(true);
        // The client name passed is the application name, a space and the version name. A true
        // return means the attempt is under way; false shows an error dialog at once.
        boolean connectionWaiting = _serverController.ConnectToEpsioFxServer(ipAddress, false,
                PackageUtils.getApplicationName(getActivity()) + " "
                        + PackageUtils.getVersionName(getActivity()));
        if (connectionWaiting)
        {
            // Show that the connection is in progress
            epsioConnectionPreference.setConnecting();
        } else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Epsio FX connection failed");
            builder.setMessage("Connection to Epsio FX " + ipAddress + " failed. Please contact EVS support.");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    private void epsioFxDisconnect()
    {
        EvsLog.i(TAG + ":" + System.identityHashCode(this), "EpsioFxDisConnectFromServer");
        // Calls the gateway directly rather than through _serverController. The returned code is
        // only logged.
        final int result = EpsioFxGateway.DisconnectFromServer(true);
        EvsLog.i(TAG + ":" + System.identityHashCode(this),
                "EpsioFxDisConnectFromServer End, result = " + Integer.toString(result));
    }

    @Override
    public void onEpsioFxDisconnect()
    {
        epsioFxDisconnect();
    }

    @Override
    public void onPreferenceActionDisconnect()
    {
        // Asks for confirmation. Only OK reaches onEpsioFxDisconnect, while Cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.epsioFx_connected_title);
        builder.setMessage(R.string.epsioFx_connected_explanation);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onEpsioFxDisconnect();
            }
        });
        builder.show();
    }

    /**
     * Unbinds from the connection service.
     */
    @Override
    public void onDestroy()
    {
        EvsLog.d(TAG, "OnDestroy");
        // Unbinds if a bind was requested, even one whose callback has not arrived yet. Any
        // exception from unbindService is logged rather than allowed to interrupt the rest of
        // destruction.
        if (mBindRequested || _serverController.isConnectionServiceBound())
        {
            EvsLog.d(TAG, "Unbinding server");
            // Only this fragment's observers are removed: the dispatcher is shared with the activity.
            if (notificationsDispatcher != null)
            {
                notificationsDispatcher.deleteEpsioFxConnectionEventsObserver(epsioFXConnectionObserver);
                notificationsDispatcher.deleteEpsioFxStatusEventsObserver(epsioFXStatusObserver);
            }
            try
            {
                getActivity().unbindService(connection);
            } catch (Exception e)
            {
                EvsLog.e(TAG, "Unbinding server failed", e);
            }
        }
        super.onDestroy();
    }

    /**
     * Runs on each connection event. Events that arrive while the fragment is not resumed are
     * ignored.
     */
    private Observer epsioFXConnectionObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            if (isResumed())
            {
                EpsioFxConnectionStatusNotification connectionStatus = (EpsioFxConnectionStatusNotification) data;
                EvsLog.d(TAG + ":" + System.identityHashCode(EpsioFxConnectionFragment.this),
                        "connection Status: " + connectionStatus.toString());
                // The preferences are looked up again because update may not have bound them yet.
                epsioCategory = (PreferenceCategory) findPreference(getResources().getString(
                        R.string.epsio_connection_category_key));
                epsioConnectionPreference = (EpsioConnectionPreference) epsioCategory.findPreference(getResources()
                        .getString(R.string.epsio_connection_status_preference_key));
                epsioConnectionPreference.setEpsioFxServerState(_serverController.getEpsioFxServerState());
                SettingsActivity settingsActivity = (SettingsActivity) getActivity();
                // A non-null effect id removes that effect's cached drawable and marks its preset
                // as changed.
                String effectId = connectionStatus.getEffectId();
                if (effectId != null)
                {
                    ((SettingsActivity) getActivity()).getEpsioFxDataAccessController().removeDrawableFromCache(
                            effectId);
                    ((SettingsActivity) getActivity()).getEpsioFxDataAccessController().setPresetAsChanged(effectId);
                }
                // The header is shown only for connection status 3 and hidden for every other
                // value.
                if (connectionStatus.getConnectionStatus() == 3)
                {
                    settingsActivity.setEpsioHeaderVisible(true);
                } else
                {
                    settingsActivity.setEpsioHeaderVisible(false);
                }
            }
        }
    };

    /**
     * Keeps the connection preference in step on status events; the notification itself is only
     * logged.
     */
    private Observer epsioFXStatusObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            if (isResumed())
            {
                epsioCategory = (PreferenceCategory) findPreference(getResources().getString(
                        R.string.epsio_connection_category_key));
                epsioConnectionPreference = (EpsioConnectionPreference) epsioCategory.findPreference(getResources()
                        .getString(R.string.epsio_connection_status_preference_key));
                epsioConnectionPreference.setEpsioFxServerState(_serverController.getEpsioFxServerState());

                EpsioFxStatusNotification epsioFxStatus = (EpsioFxStatusNotification) data;
                epsioFxStatus.getEffectId();
                EvsLog.d(TAG, "Notification: " + epsioFxStatus.toString());
            }
        }
    };
    /**
     * Binding completes asynchronously after bindService, and both callbacks arrive on the main
     * thread.
     */
    protected ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // If the fragment is detached by the time the binding arrives, nothing is registered
            // here.
            if (getActivity() != null)
            {
                EvsLog.i(TAG + ":" + System.identityHashCode(EpsioFxConnectionFragment.this), "Bound to Sevice");
                ConnectionService.ConnectionServiceBinder connectionServiceBinder = (ConnectionService.ConnectionServiceBinder) service;
                ConnectionService connectionService = connectionServiceBinder.getService();
                // _serverController is passed to getNotificationsController below, so it receives
                // the service first.
                _serverController.onConnectionServiceBound(connectionService);

                notificationsDispatcher = connectionService.getNotificationsController(_serverController,
                        ((SettingsActivity) getActivity()).getEpsioFxDataAccessController());

                // To receive Epsio FX connection events
                notificationsDispatcher.addEpsioFxConnectionEventsObserver(epsioFXConnectionObserver,
                        1);
                // To receive Epsio FX status events
                notificationsDispatcher.addEpsioFxStatusEventsObserver(epsioFXStatusObserver,
                        1);
                notificationsDispatcher.register();

                // The first screen refresh happens here, once server state is available. If the
                // fragment is not resumed, no refresh is made.
                if (isResumed())
                {
                    update(_serverController.getLocalServerConnectionState());
                } else
                {
                    EvsLog.e(TAG + ":" + System.identityHashCode(EpsioFxConnectionFragment.this),
                            "Fragment not resumed");
                }
            } else
            {
                EvsLog.e(TAG, "EpsioFxConnectionFragment fragment not Attached yet");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
            EvsLog.e(TAG + ":" + System.identityHashCode(EpsioFxConnectionFragment.this), "unBound to Sevice");
            // Reverses onServiceConnected: the controller loses the service, and this fragment's
            // observers and the dispatcher registration are removed.
            _serverController.onConnectionServiceUnBound();
            notificationsDispatcher.deleteEpsioFxConnectionEventsObserver(epsioFXConnectionObserver);
            notificationsDispatcher.deleteEpsioFxStatusEventsObserver(epsioFXStatusObserver);
            notificationsDispatcher.unregister();
        }
    };

    /**
     * Runs the timecode check off the UI thread. The constructor runs on the caller's thread and
     * marks the preference as checking.
     */
    private class EpsioFxConnectTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Kept from doInBackground so onPostExecute can show the player's channel number. When
         * null, no channel is set on the dialog.
         */
        private Player controlledPlayer = null;
        private String _ipAddress;

        public EpsioFxConnectTask(String ipAddress)
        {
            _ipAddress = ipAddress;
            epsioConnectionPreference.setConfigurationCheck();// set state to
                                                              // indicate a
                                                              // timecode
                                                              // configuration
                                                              // check is under
                                                              // way...
        }

        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            controlledPlayer = _serverController.GetFirstControlledPlayer();
            // The result is true, false or null. onPostExecute handles all three, treating null as
            // an unknown configuration.
            return _serverController.checkMulticamTimecodeSettingsForEpsioFxServer(controlledPlayer);
        }

        @Override
        protected void onPostExecute(Boolean epsioRecommandedTC)
        {
            // The user may have left the screen during the check.
            if (getActivity() == null)
            {
                return;
            }
            // Only a definite true connects directly. Both false and null open AlertConfigDialog,
            // which is marked unknown when the result is null and reports back to this fragment.
            if (epsioRecommandedTC != null && epsioRecommandedTC)
            {
                epsioFxConnect(_ipAddress);
            } else
            {
                final AlertConfigDialog alertConfigDialog = new AlertConfigDialog();
                alertConfigDialog.setConfigUnknown(epsioRecommandedTC == null);
                if (controlledPlayer != null)
                    alertConfigDialog.setChannelNumner(controlledPlayer.getId().getNumber());
                alertConfigDialog.setIpAddress(_ipAddress);
                alertConfigDialog.setOnAlertConfigListener(EpsioFxConnectionFragment.this);
                Server localServer = _serverController.getLocalServer();
                // Whether the dialog uses ATC instead of VITC depends on the local server's
                // multicam version.
                alertConfigDialog.setUseAtcInsteadofVitc(ServerAvailableFunctionalities
                        .isAtcUsedInsteadOfVitc(localServer.getMulticamVersion()));
                alertConfigDialog.show(getFragmentManager(), "AlertConfigDialog");
            }
        }

    }

    @Override
    public void onEpsioFxConnectAnyway(DialogFragment alertConfigDialog, String ipAddress)
    {
        // Connects despite a failed or unknown check; the check is not run again.
        epsioFxConnect(ipAddress);
    }

    @Override
    public void onEpsioFxCancelConnect(DialogFragment alertConfigDialog)
    {
        // Clears the checking state that EpsioFxConnectTask's constructor set on the preference.
        epsioConnectionPreference.setNotConnected();
    }

}
