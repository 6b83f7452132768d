/*
 * Keeps a set of remote parameters, keyed by OID strings, in step with stored preferences and with
 * the connection service, and drives a small connection state machine. Parameter changes arriving
 * through onParameterChange store a validated address or remote index and write it back, or start
 * a connection, first starting the application if it is not running. The state moves from IDLE
 * through WAIT_APPLICATION_STARTED to CONNECT, then to SLEEPING once status 2 is seen; status 7
 * returns it to CONNECT and schedules a retry after 5 seconds. Each public callback ends in
 * onConnectionStatusInfoChange, which builds a ConnectionStatusInfo snapshot and writes the six
 * status parameters only when the snapshot differs from the last one written.
 */
package tv.evs.configuration;

import android.content.Context;
import android.os.Handler;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.NetworkUtils;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.lsmTablet.controllers.PreferencesController;

class ConfigurationController {
	
	// tag is used to trace log
	private final static String		TAG = "ConfigurationController";
	
	/**
	 * OIDs 1-2-1 and 1-2-2 carry the configured target: values read from them are validated,
	 * stored in preferences and written back.
	 */
	private final static String 	paramOidXtServerIpAddress							= "1-2-1";
	private final static String 	paramOidRemoteLsmIndex								= "1-2-2";
	// 1 for connection request
	private final static String 	paramOidConnectRequest								= "1-2-3";
	// 1 for application started, 0 for application not started
	private final static String 	paramOidApplicationStatus							= "1-2-4";
	// see class XtServerConnectionStatus
	private final static String 	paramOidXtConnectionStatus							= "1-2-5";
	// see class XtServerConnectionError
	private final static String 	paramOidXtConnectionError							= "1-2-6";
	/**
	 * OIDs 1-2-7 and 1-2-8 report the address and index taken from the connection service state,
	 * which can differ from the configured pair.
	 */
	private final static String 	paramOidConnectedServerIpAdress						= "1-2-7";
	private final static String 	paramOidConnectedServerRemoteLsmIndex				= "1-2-8";
	/**
	 * Written from ConnectionProcessStatus: 1 while waiting for the application or connecting, 0
	 * otherwise.
	 */
	private final static String		paramOidConnectionProcessstatus						= "1-2-9";
	
	// used to enable applying changes in preferences
	private PreferencesController	_preferencesController;
	
	// IDLE: connection process is not started
	// WAIT_APPLICATION_STARTED: waiting for the application to start before connecting
	private enum ConnectionStatus {
		IDLE,
		WAIT_APPLICATION_STARTED,
		/**
		 * CONNECT is the only state in which connectToRemoteLsm issues a connect; SLEEPING is
		 * entered after status 2 is seen while in CONNECT.
		 */
		CONNECT,
		SLEEPING
	};
	
	// connection status values last sent to MTPC
	private class ConnectionStatusInfo {
		/**
		 * Used when there is no state or no server. A snapshot built from a null state with the
		 * application not started and no process running equals the default instance, so nothing
		 * is written for it.
		 */
		private final static String 	_xtServerDefaultIpAddress = "255.255.255.255";
		
		private String					_xtServerIpAddress = _xtServerDefaultIpAddress;
		private int						_remoteLsmIndex = 0;
		private int						_applicationStatus = 0;
		private int						_connectionProcessStatus = 0;
		private int						_xtServerConnectionStatus = 0;
		private int						_xtServerConnectionError = 0;
		
		ConnectionStatusInfo() {}

		/**
		 * With a null serverConnectionState, the address keeps the placeholder and the index,
		 * status and error stay 0.
		 */
		ConnectionStatusInfo(boolean isApplicationStarted, boolean isConnectionProcessRunning, ServerConnectionState serverConnectionState) {
            _applicationStatus = isApplicationStarted ? ApplicationStatus.Started : ApplicationStatus.NotStarted;
            _connectionProcessStatus = isConnectionProcessRunning ? ConnectionProcessStatus.Running : ConnectionProcessStatus.Idle;
            
            if (serverConnectionState != null) {
            	_xtServerIpAddress = (serverConnectionState.getServer() != null) ? serverConnectionState.getServer().getMtpcIpAddress() : _xtServerDefaultIpAddress;
            	_remoteLsmIndex = serverConnectionState.getLSMIndex();
            	_xtServerConnectionStatus = convertServerConnectionStatus(serverConnectionState.getServerConnectionStatus());
        		_xtServerConnectionError = convertServerConnectionError(serverConnectionState.getError());
            }
		}
		
		public int getRemoteLsmIndex() {
			return _remoteLsmIndex;
		}

		public String getXtServerIpAddress() {
			return _xtServerIpAddress;
		}

		public int getApplicationStatus() {
			return _applicationStatus;
		}

		public int getConnectionProcessStatus() {
			return _connectionProcessStatus;
		}

		public int getXtServerConnectionStatus() {
			return _xtServerConnectionStatus;
		}

		public int getXtServerConnectionError() {
			return _xtServerConnectionError;
		}
		
		/**
		 * Compares every field, so any single difference counts as a change; other is dereferenced
		 * directly and must not be null.
		 */
		public boolean Equals(ConnectionStatusInfo other) {
			 boolean areEqual = _xtServerIpAddress.equals(other._xtServerIpAddress)
							&& _remoteLsmIndex == other._remoteLsmIndex
							&& _applicationStatus == other._applicationStatus
							&& _connectionProcessStatus == other._connectionProcessStatus
							&& _xtServerConnectionError == other._xtServerConnectionError
							&& _xtServerConnectionStatus == other._xtServerConnectionStatus;
			return areEqual;
		}
		
	    /**
	     * Converts a connection error to its equivalent value expected in lincs 
	     * 
	     * @param error The connection error to convert [MODULE_EVSVState::eServerConnectionError].
	     * 
	     * @return The converted error as lincs expects it.
	     */
	    private int convertServerConnectionError(int error) {
	        // errors not listed here map to Unknown
	        switch (error)
	        {
	            // Example: 18 gives MulticamStopped (2), 0 gives NoError (0), and a value such as
	            // 13 falls to the default and gives Unknown (1).
	            case 18:
	                error = XtServerConnectionError.MulticamStopped;
	                break;
	            case 17:
	                error = XtServerConnectionError.LSMAssociationRemoved;
	                break;
	            case 12:
	                error = XtServerConnectionError.EventCallbackTimeout;
	                break;
	            case 15:
	                error = XtServerConnectionError.LSMAlreadyAssociated;
	                break;
	            case 45:
	                error = XtServerConnectionError.InvalidBaseConfiguration;
	                break;
	            case 14:
	                error = XtServerConnectionError.LSMNotActivated;
	                break;
	            case 16:
	                error = XtServerConnectionError.LSMAssociationFailed;
	                break;
	            case 0:
	                error = XtServerConnectionError.NoError;
	                break;
	            default:
	                error = XtServerConnectionError.Unknown;
	                break;

	        }

	        return error;
	    }

	    /**
	     * Converts a server connection status to its equivalent value expected in lincs 
	     * 
	     * @param status The connection status to convert [MODULE_EVSVState::ConnectionStatus].
	     * 
	     * @return The converted status as lincs expects it.
	     */
	    private int convertServerConnectionStatus(int status) {
	        // Starting from NotConnected means any value not listed below, for example 5 or 7,
	        // reports NotConnected (0).
	        int state = XtServerConnectionStatus.NotConnected;

	        switch (status)
	        {
	            // Inputs 0 and 1 both report Connecting (1).
	            case 0:
	            case 1:
	            {
	                state = XtServerConnectionStatus.Connecting;
	                break;
	            }

	            // Inputs 2, 3, 4 and 6 report Connected (2); 5 is not listed and falls to the
	            // default.
	            case 2:
	            case 3:
	            case 4:
	            case 6:
	            {
	                state = XtServerConnectionStatus.Connected;
	                break;
	            }

	            default:
	            {
	                break;
	            }
	        }

	        return state;
	    }
	    
	    /**
	     * The numeric values in these holders are what modifyConfiguration writes, so changing
	     * them changes what the parameters report.
	     */
	    private class ApplicationStatus
	    {
	    	private final static int NotStarted 		= 0;
	    	private final static int Started			= 1;
	    }
	    
	    private class ConnectionProcessStatus
	    {
	    	private final static int Idle 		= 0;
	    	private final static int Running	= 1;
	    }
	    
	    private class XtServerConnectionStatus
	    {
	    	private final static int NotConnected 		= 0;
	    	private final static int Connecting 		= 1;
	    	private final static int Connected			= 2;
	    }
	    
	    private class XtServerConnectionError
	    {
	    	public final static int NoError								= 0;
	    	public final static int Unknown								= 1;
	    	public final static int MulticamStopped						= 2;
	    	public final static int LSMAssociationRemoved				= 3;
	    	public final static int EventCallbackTimeout                = 4;
	    	public final static int LSMAlreadyAssociated                = 5;
	    	public final static int InvalidBaseConfiguration            = 6;
	    	public final static int LSMNotActivated                     = 7;
	    	public final static int LSMAssociationFailed                = 8;
       }
	}
	
	/**
	 * Baseline for change detection; it is replaced only when a new snapshot differs.
	 */
	private ConnectionStatusInfo 	_connectionStatusInfo = new ConnectionStatusInfo();
	/**
	 * Read by every callback to decide transitions; changed only through setConnectionstatus.
	 */
	private ConnectionStatus		_connectionStatus = ConnectionStatus.IDLE;
	
	ConfigurationController(Context context) {
		// Preferences hold the configured address and remote index and receive validated values
		// from parameter changes and from the connection state.
		this._preferencesController = new PreferencesController(context);
	}
	
	// callback when parameter is changed on linx 
	public void onParameterChange(ParameterChangeNotification notification) {
		EvsLog.i(TAG, "Receive param change: " + notification);
		String paramOid = notification.getParameterOid();
		String paramValue = notification.getParameterValue();
		
		if (paramOid.equals(paramOidXtServerIpAddress)) {
			applyXtServerIpAddress(paramValue);
		} else if (paramOid.equals(paramOidRemoteLsmIndex)) {
			// Integer.parseInt throws NumberFormatException on a non-numeric value; out-of-range
			// numbers are handled in applyRemoteLsmIndex.
			applyRemoteLsmIndex(Integer.parseInt(paramValue));
		} else if (paramOid.equals(paramOidConnectRequest)) {
			// Only the value 1 acts; any other integer is ignored and the parameter is left as it
			// is.
			if (Integer.parseInt(paramValue) == 1) {
				EvsLog.i(TAG, "Connect request received " + paramValue);
				// The application counts as started when a connect sink is registered; otherwise
				// the request waits in WAIT_APPLICATION_STARTED until onApplicationStateChanged
				// sees ConnectionServiceReady.
				if (ConfigurationGateway.isApplicationStarted()) {
					// next status
					setConnectionstatus(ConnectionStatus.CONNECT);
					connectToRemoteLsm();
				} else {
					EvsLog.i(TAG, "Application not started yet!");
					ConfigurationGateway.startApplication();
					setConnectionstatus(ConnectionStatus.WAIT_APPLICATION_STARTED);
				}
				// Resets the request parameter to 0 after each handled request, whichever branch
				// ran.
				Configuration.ModifyParameterValue(paramOidConnectRequest, 0);
			}
		}
	}

	/**
	 * Writes the stored address and index to the parameters, then reports the current status. If
	 * the connection state reports status 0, its own address and index then replace the stored
	 * ones.
	 */
	public void initializeConfiguration() {
		String xtServerIpAdress = this._preferencesController.getString("settings_xtserver_ipaddress");
		int remoteLsmIndex = this._preferencesController.getInteger("settings_remote_lsm_index");
		
		EvsLog.i(TAG, "initialize configuration: Xt server Ip address " + xtServerIpAdress + " - Remote LSM index: " + remoteLsmIndex);
		Configuration.ModifyParameterValue(paramOidXtServerIpAddress, xtServerIpAdress);
		Configuration.ModifyParameterValue(paramOidRemoteLsmIndex, remoteLsmIndex);
		
		onConnectionStatusInfoChange(ConfigurationGateway.getLocalServerConnectionState());
	}
	
	// callback when LocalServerConnectionState is changed in Connection service
	public void onLocalServerConnectionStateChange(ServerConnectionState serverConnectionState) {
		// local connection state changed
		if (_connectionStatus == ConnectionStatus.CONNECT || _connectionStatus == ConnectionStatus.SLEEPING) {
			// From SLEEPING the state first returns to CONNECT, so the scheduled retry is not
			// dropped by the state check in connectToRemoteLsm; in CONNECT it stays as it is.
			if (serverConnectionState.getServerConnectionStatus() == 7) {
				if (_connectionStatus == ConnectionStatus.SLEEPING) {
					// change in connection process only if was in SLEEPING status
					// when in CONNECT status, no need to re-order IP connection
					//
					// next status
					setConnectionstatus(ConnectionStatus.CONNECT);
				}
				serverConnectionState.getError();
				// reconnect in 5 sec
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectToRemoteLsm();
					}
				}, 5000);
			} else if (serverConnectionState.getServerConnectionStatus() == 2 && _connectionStatus == ConnectionStatus.CONNECT) {
				// next status
				EvsLog.i(TAG, "IP connection succeedded => set connection process in SLEEP mode");
				// After this, the next snapshot reports the process status as 0, because SLEEPING
				// is not counted as running.
				setConnectionstatus(ConnectionStatus.SLEEPING);
			}
		}
		
		// Runs for every notification, whether or not a transition happened.
		onConnectionStatusInfoChange(serverConnectionState);
	}
	
	// callback when application (service / pre-calib) is started / die
	public void onApplicationStateChanged(int connectionServiceState) {
		if (connectionServiceState == ConfigurationGateway.ConnectionServiceReady) {
			EvsLog.i(TAG, "Connections service is ready");
			if (_connectionStatus == ConnectionStatus.WAIT_APPLICATION_STARTED) {
				// connection is waiting for application to be started?
				// next status
				setConnectionstatus(ConnectionStatus.CONNECT);
				connectToRemoteLsm();
			}
		} else if (connectionServiceState == ConfigurationGateway.ApplicationNotStarted) {
			// ApplicationNotStarted drops any active process to IDLE; ApplicationStarted changes
			// no state and only refreshes the reported status.
			internalStopConnectionProcess();
		}
		onConnectionStatusInfoChange(ConfigurationGateway.getLocalServerConnectionState());
	}
	
	// callback when stop action is triggered by user
	public void stopConnectionProcess() {
		// Stops first, so the snapshot built afterwards already reports the process as not
		// running.
		internalStopConnectionProcess();
		onConnectionStatusInfoChange(ConfigurationGateway.getLocalServerConnectionState());
	}
	
	/**
	 * Both the address and the index are read fresh from preferences.
	 */
	public ConnectionProcessState getConnectionProcessState() {
		String xtServerIpAdress = this._preferencesController.getString("settings_xtserver_ipaddress");
		int remoteLsmIndex = this._preferencesController.getInteger("settings_remote_lsm_index");
		// 0: idle, 1: connecting, 2: sleeping
		int connectionState = 0;
		// Four states map to three codes: IDLE gives 0, WAIT_APPLICATION_STARTED and CONNECT both
		// give 1, SLEEPING gives 2.
		switch (_connectionStatus) {
			case IDLE:
				break;
			case CONNECT:
				connectionState = 1;
				break;
			case WAIT_APPLICATION_STARTED:
				connectionState = 1;
				break;
			case SLEEPING:
				connectionState = 2;
				break;
		}
		return new ConnectionProcessState(xtServerIpAdress, remoteLsmIndex, connectionState);
	}
	
	/**
	 * setConnectionstatus always notifies, so the IDLE check avoids a duplicate notification when
	 * nothing is running.
	 */
	private void internalStopConnectionProcess() {
		EvsLog.i(TAG, "stopConnectionProcess");
		// check connection state is already IDLE, no action to do
		if (_connectionStatus != ConnectionStatus.IDLE) {
			// next state
			setConnectionstatus(ConnectionStatus.IDLE);
		}
	}
	
	private void applyXtServerIpAddress(String ipAddress) {
		String defaultValue = this._preferencesController.getString("settings_xtserver_ipaddress");
		// An invalid address keeps the stored one, and that value is still stored and written
		// back, so the parameter is overwritten with the last valid address.
		String xtServerIpAddress = NetworkUtils.isIpAddressValid(ipAddress) ? ipAddress : defaultValue;
		
		EvsLog.i(TAG, "Apply Xt server Ip address " + xtServerIpAddress);
		this._preferencesController.setValue("settings_xtserver_ipaddress", xtServerIpAddress);
		Configuration.ModifyParameterValue(paramOidXtServerIpAddress, xtServerIpAddress);
	}
	
	private void applyRemoteLsmIndex(int remoteLsmIndex) {
		int defaultValue = this._preferencesController.getInteger("settings_remote_lsm_index");
		// Accepts 0 to 2 only. For example, 1 is kept, while 5 or -1 is replaced by the stored
		// index, which is then written back.
		remoteLsmIndex = (remoteLsmIndex >= 0 && remoteLsmIndex <= 2)? remoteLsmIndex : defaultValue;
		
		EvsLog.i(TAG, "Apply remote LSM index " + remoteLsmIndex);
		this._preferencesController.setValue("settings_remote_lsm_index", remoteLsmIndex);
		Configuration.ModifyParameterValue(paramOidRemoteLsmIndex, remoteLsmIndex);
	}
	
	private void connectToRemoteLsm() {
		// This guard makes delayed retries and calls after a stop do nothing.
		if (_connectionStatus != ConnectionStatus.CONNECT) {
			//user should have stopped connection process
			return;
		}
		String xtServerIpAdress = this._preferencesController.getString("settings_xtserver_ipaddress");
		int remoteLsmIndex = this._preferencesController.getInteger("settings_remote_lsm_index");
		
		// The index is logged plus one, so stored values 0 to 2 appear as 1 to 3.
		EvsLog.i(TAG, "Connect to " + xtServerIpAdress + ", remote " + (remoteLsmIndex + 1));
		// Nothing is sent when no connect sink is registered.
		ConfigurationGateway.connectLocalServer(xtServerIpAdress, remoteLsmIndex);
	}
	
	private void onConnectionStatusInfoChange(ServerConnectionState serverConnectionState) {
		
		// when the connection state reports status 0, take over its IP address and remote LSM index
		if (serverConnectionState != null && serverConnectionState.getServerConnectionStatus() == 0) {
			// These values pass the same validation as remote changes, so an invalid address or an
			// index outside 0 to 2 keeps the stored value. The result is also written back to
			// 1-2-1 and 1-2-2.
			applyXtServerIpAddress(serverConnectionState.getServer().getMtpcIpAddress());
			applyRemoteLsmIndex(serverConnectionState.getLSMIndex());
		}
		
		// The process counts as running in WAIT_APPLICATION_STARTED and CONNECT, and not in
		// SLEEPING or IDLE.
		ConnectionStatusInfo newConnectionStatusInfo = new ConnectionStatusInfo(
					ConfigurationGateway.isApplicationStarted(),
					_connectionStatus == ConnectionStatus.WAIT_APPLICATION_STARTED || _connectionStatus == ConnectionStatus.CONNECT,
					serverConnectionState);
		
		// Identical consecutive snapshots cause no parameter writes.
		if (_connectionStatusInfo.Equals(newConnectionStatusInfo) == false) {
			_connectionStatusInfo = newConnectionStatusInfo;
			modifyConfiguration(_connectionStatusInfo);
		}
	}
	
	private void modifyConfiguration(ConnectionStatusInfo connectionStatusInfo) {
		// All six parameters are written together even when only one field changed.
		Configuration.ModifyParameterValue(paramOidApplicationStatus, connectionStatusInfo.getApplicationStatus());
		Configuration.ModifyParameterValue(paramOidConnectionProcessstatus, connectionStatusInfo.getConnectionProcessStatus());
		Configuration.ModifyParameterValue(paramOidXtConnectionStatus, connectionStatusInfo.getXtServerConnectionStatus());
		Configuration.ModifyParameterValue(paramOidXtConnectionError, connectionStatusInfo.getXtServerConnectionError());
		Configuration.ModifyParameterValue(paramOidConnectedServerIpAdress, connectionStatusInfo.getXtServerIpAddress());
		Configuration.ModifyParameterValue(paramOidConnectedServerRemoteLsmIndex, connectionStatusInfo.getRemoteLsmIndex());
	}
	
	/**
	 * Every call notifies the connect sink with a freshly built process state, even if the new
	 * state equals the old one.
	 */
	private void setConnectionstatus(ConnectionStatus newConnectionStatus) {
		_connectionStatus = newConnectionStatus;
		EvsLog.i(TAG, "Connection status := " + connectionStatusToString(_connectionStatus));
		ConfigurationGateway.notifyConnectionprocessStatusChange(getConnectionProcessState());
	}
	
	/**
	 * Used only to build log text.
	 */
	private String connectionStatusToString(ConnectionStatus connectionStatus) {
		String result = "Unknown";
		switch (connectionStatus) {
		case IDLE:
			result = "IDLE";
			break;
		case CONNECT:
			result = "CONNECT";
			break;
		case WAIT_APPLICATION_STARTED:
			result = "WAIT_APPLICATION_STARTED";
			break;
		case SLEEPING:
			result = "SLEEPING";
			break;
		}
		return result;
	}
}
