package tv.evs.configuration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.IConnectSink;
import tv.evs.commons.connectionService.ServerConnectionState;

// java interface for native module passerelle avec MTPC
public class ConfigurationGateway {

	// tag is used to trace log
	public final static String TAG 							= "ConfigurationGateway_Java";
	
	/**
	 * Values passed to setApplicationState. The controller acts on 1 and 2, while 0 only
	 * republishes status.
	 */
	public final static int 	ApplicationStarted			= 0;
	public final static int 	ConnectionServiceReady		= 1;
	public final static int 	ApplicationNotStarted		= 2;
	
	// listeners to native code callbacks
	static OnConfigurationChangeListener		_onConfigurationChangeListener;
	/**
	 * These fields are set under the class lock but read without it. Each reader copies the field
	 * to a local first, so the null check and the call see the same object.
	 */
	static OnApplicationStateListener			_onApplicationStateListener;
	static IConnectSink							_connectSink;
	static IStartApplicationSink				_startApplicationSink;
		
	static {
		// Both libraries also load here, whichever of the two classes loads first.
		System.loadLibrary("LinXApi");
		System.loadLibrary("MulticamGatewayExt");
	}
	
	
	/**
	 * Method to register the configuration change listener on the Gateway
	 * 
	 * @param onConfigurationChangeListener The listener object
	 */
	synchronized public static void setConfigurationChangeListener(OnConfigurationChangeListener onConfigurationChangeListener) {
		_onConfigurationChangeListener = onConfigurationChangeListener;
	}
	
	
	/**
	 * Method to register the application state listener on the Gateway
	 * 
	 * @param onApplicationStateListener The listener object
	 */
	synchronized public static void setApplicationStateListener(OnApplicationStateListener onApplicationStateListener) {
		_onApplicationStateListener = onApplicationStateListener;
	}

	
	/**
	 * Method to set the IConnectSink object of the ConnectionService
	 * 
	 * @param connectSink The IConnectSink object
	 */
	synchronized static public void setConnectSink(IConnectSink connectSink) {
		_connectSink = connectSink;
	}
	
	/**
	 * Method to set the sink used to start LSM_Connect
	 * 
	 * @param startApplicationSink
	 */
	synchronized static public void setStartApplicationSink(IStartApplicationSink startApplicationSink) {
		_startApplicationSink = startApplicationSink;
	}
	
	//called by native code to send notification that we receive a notification from mtpc that a parameter changed
	public static void ReceiveParameterValueChangeNotification(byte[] parameterOidArray, byte[] parameterValueArray)
	{
		// Both arrays are decoded as UTF-8. Nothing is delivered when no listener is registered.
		String parameterOid = ByteArrayToString(parameterOidArray);
		String parameterValue = ByteArrayToString(parameterValueArray);
		OnConfigurationChangeListener listener = _onConfigurationChangeListener;
		if (listener != null) {
			ParameterChangeNotification parameterChangeNotification = 
					new ParameterChangeNotification(parameterOid, parameterValue);
			
			listener.onParameterChange(parameterChangeNotification);
		}
	}
	
	//called to send notification that the application state changed
	public static void setApplicationState(int connectionServiceState) {
		OnApplicationStateListener listener = _onApplicationStateListener;
		if (listener != null) {
			listener.onApplicationStateChanged(connectionServiceState);
		}
	}
	
	//called to send notification that we receive a notification from connect service
	// that a local server's connection is changed
	public static void ReceiveLocalServerConnectionChangeNotification(ServerConnectionState serverConnectionState) {
		OnApplicationStateListener listener = _onApplicationStateListener;
		if (listener != null) {
			listener.onLocalServerConnectionStateChange(serverConnectionState);
		}
	}
	
	static void connectLocalServer(String serverIpAdress, int remoteIndex) {
		IConnectSink connectSink = _connectSink;
		if (connectSink != null) {
			connectSink.connectLocalServer(serverIpAdress, remoteIndex);
		}
	}
	
	/**
	 * Returns null without a connect sink. ConnectionStatusInfo treats null as the default status.
	 */
	public static ServerConnectionState getLocalServerConnectionState() {
		IConnectSink connectSink = _connectSink;
		if (connectSink != null) {
			return connectSink.getLocalServerConnectionState();
		}
		return null; 
	}
	
	/**
	 * The application counts as started once a connect sink has been set. The start sink plays no
	 * part in this.
	 */
	static boolean isApplicationStarted() {
		return _connectSink != null;
	}
	
	/**
	 * Without a start sink only a log line is written. The controller still moves to
	 * WAIT_APPLICATION_STARTED.
	 */
	static void startApplication() {
		IStartApplicationSink startApplicationSink = _startApplicationSink;
		if (startApplicationSink != null) {
			startApplicationSink.startLsmConnect();
		} else {
			EvsLog.i(TAG, "_startApplicationSink == null!");
		}
	}

	/**
	 * Lines are concatenated without their line breaks, so "a\nb" becomes "ab". On IOException the
	 * text read so far is returned.
	 */
	static String ByteArrayToString(byte[] byteArray) {
		StringBuilder result = new StringBuilder();
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
			String inputLine;

			while ((inputLine = reader.readLine()) != null) {
				result.append(inputLine);
			}

			inputStream.close();
		} catch (IOException e) {
			EvsLog.e(TAG, "ByteArrayToString", e);
		}
		return result.toString();
	}

	public static void notifyConnectionprocessStatusChange(ConnectionProcessState connectionProcessState) {
		IConnectSink connectSink = _connectSink;
		if (connectSink != null) {
			connectSink.notifyConnectionprocessStatusChange(connectionProcessState);
		}
	}

	public static void stopConnectionProcess() {
		OnApplicationStateListener listener = _onApplicationStateListener;
		if (listener != null) {
			listener.stopConnectionProcess();
		}
	}

	/**
	 * Returns null when no application state listener is registered.
	 */
	public static ConnectionProcessState getConnectionProcessState() {
		OnApplicationStateListener listener = _onApplicationStateListener;
		if (listener != null) {
			return listener.getConnectionProcessState();
		}
		return null;
	}

	public static void SetDistantWorkflowConfiguration(String configuration) {
		Configuration.SetRemoteWorkflowConfiguration(configuration);
	}

	public static int GetDistantWorkflowStatus() {

		return Configuration.GetDistantWorkflowStatus();
	}

}
