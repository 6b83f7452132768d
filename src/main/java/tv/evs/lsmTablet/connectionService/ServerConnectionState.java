/*
 * Holds one server's connection snapshot: the server, an optional controller whose presence marks
 * a local server, a ServerConnectionStatus code, a ServerDisconnectionReason code, a
 * synchronisation percentage and an EvsError code. Instances are built from their fields, copied,
 * cloned, or passed between Android components through a Parcel. When passed through a Parcel,
 * writeToParcel and the private Parcel constructor must handle the fields in the same order.
 * toString turns the status into a readable line for logs or display.
 */
package tv.evs.lsmTablet.connectionService;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.EvsError;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.Server;

public class ServerConnectionState implements Cloneable, Parcelable
{
    private Server server;
    private Controller controller = null;
	private int serverConnectionStatus;
	/**
	 * Stays Unknown when a constructor without a reason argument is used.
	 */
	private int serverDisconnectionReason = ServerDisconnectionReason.Unknown;
	/**
	 * Percentage shown by toString while synchronizing; stays 0 unless the six-argument
	 * constructor sets it.
	 */
	private int synchronisationProgress = 0;
	/**
	 * EvsError code; toString treats 0 as nothing to report for a failed connection.
	 */
	private int error = 0;
	
	/**
	 * Android uses this to rebuild instances written by writeToParcel and to allocate arrays of
	 * them.
	 */
	public static final Creator<ServerConnectionState> CREATOR = new Creator<ServerConnectionState>()
	{
		@Override
		public ServerConnectionState createFromParcel(final Parcel _in)
		{
			return new ServerConnectionState(_in);
		}

		@Override
		public ServerConnectionState[] newArray(final int _size)
		{
			return new ServerConnectionState[_size];
		}
	};

	/**
	 * Reads server, controller, status, reason, progress and error in exactly the order
	 * writeToParcel writes them; changing the order on one side alone would misread every later
	 * value.
	 */
	private ServerConnectionState(final Parcel _in)
	{
		server = (Server)_in.readValue(Server.class.getClassLoader());
		controller = (Controller)_in.readValue(Controller.class.getClassLoader());
		serverConnectionStatus = _in.readInt();
		serverDisconnectionReason = _in.readInt();
		synchronisationProgress = _in.readInt();
		error = _in.readInt();		
	}
	
	public ServerConnectionState(final Server _server, final Controller _controller, final int _serverConnectionStatus, final int _error)
	{
		server = _server;
		controller = _controller;
		serverConnectionStatus = _serverConnectionStatus;
		error = _error;
	}
	
	public ServerConnectionState(final Server _server, final Controller _controller, final int _serverConnectionStatus, final int _serverDisconnectionReason, final int _error)
	{
		server = _server;
		controller = _controller;
		serverConnectionStatus = _serverConnectionStatus;
		serverDisconnectionReason = _serverDisconnectionReason;
		error = _error;
	}
	
	public ServerConnectionState(final Server _server, final Controller _controller, final int _serverConnectionStatus, final int _serverDisconnectionReason, final int _synchronisationProgress, final int _error)
	{
		server = _server;
		controller = _controller;
		serverConnectionStatus = _serverConnectionStatus;
		serverDisconnectionReason = _serverDisconnectionReason;
		synchronisationProgress = _synchronisationProgress;
		error = _error;
	}
	
	/**
	 * Copies field by field and shares the same Server and Controller objects; clone gives
	 * independent copies of those.
	 */
	public ServerConnectionState(final ServerConnectionState _serverConnectionState)
	{
		server = _serverConnectionState.server;
		controller = _serverConnectionState.controller;
		serverConnectionStatus = _serverConnectionState.serverConnectionStatus;
		serverDisconnectionReason = _serverConnectionState.serverDisconnectionReason;
		synchronisationProgress = _serverConnectionState.synchronisationProgress;
		error = _serverConnectionState.error;
	}
	
	public int getServerConnectionStatus()
	{
		return serverConnectionStatus;
	}
	public Server getServer()
	{
		return server;
	}
	
	/**
	 * A controller is only attached for the local server, so its presence is the test.
	 */
	public boolean isLocalServer()
	{
		return (controller != null);
	}
	
    public Controller getController()
    {
        return controller;
    }
    
	public int getSynchronisationProgress()
	{
		return synchronisationProgress;
	}
	public int getError()
	{
		return error;
	}

	public String getErrordescription()
	{
		return EvsError.toString(error);
	}
	
	public int getServerDisconnectionReason()
	{
		return serverDisconnectionReason;
	} 

    /**
     * Reads the server description first, so the server must be set. For example, a
     * SynchronizationInProgress state with progress 40 appends " synchronizing (40%)". Connecting
     * has no case and adds nothing after the description.
     */
    @Override
    public String toString()
    {
    	String result = "CS: " + server.getDescription();
        
        if (controller != null)
        {
        	result += " (" + controller.toUserString() + ")";
        }
        
        switch(getServerConnectionStatus())
        {
        	case ServerConnectionStatus.ConnectionPending:
        		result += " connecting..";
        		break;
        	case ServerConnectionStatus.Synchronized:
        		result += " connected";
        		break;
        	case ServerConnectionStatus.SynchronizationInProgress:
        		result += " synchronizing (" + Integer.toString(synchronisationProgress) + "%)";
        		break;
        	case ServerConnectionStatus.SynchronizationLost:
        		result += " sync. lost - " + EvsError.toString(error);
        		break;
        	case ServerConnectionStatus.ConnectionError:
        		result += " connection failed";
        		// Only appends an error text when an error code was actually set.
        		if (error != 0)
        		{
        			result += " - " + EvsError.toString(error);
        		}
        		break;
        	case ServerConnectionStatus.Disconnected:
        		result += " disconnected - " + ServerDisconnectionReason.toString(getServerDisconnectionReason());
				break;
        	case ServerConnectionStatus.DisconnectionPending:
        		result += " disconnecting.. - " + ServerDisconnectionReason.toString(getServerDisconnectionReason());
        		break;
        }
        return result;
    }

    /**
     * Makes a shallow copy through Object.clone, then replaces server and controller with their
     * own clones when they are present. If cloning throws, the error is logged and null is
     * returned.
     */
    @Override
    public ServerConnectionState clone()
    {
    	ServerConnectionState result = null;
    	try
    	{
    		result = (ServerConnectionState) super.clone();
    		if(server != null)
    		{
    			result.server = server.clone();
    		}
    		if(controller != null)
            {
    			result.controller = controller.clone();
            }
    	}
    	catch (CloneNotSupportedException exception)
    	{
    		EvsLog.e("ServerConnectionState", "Clone Error", exception);
    	}
    	return result;
	}
    
    @Override
	public int describeContents()
	{
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}


	/**
	 * Objects go through writeValue, so a null server or controller survives the round trip back
	 * through readValue.
	 */
	@Override
	public void writeToParcel(final Parcel _dest, final int _flags)
	{
		_dest.writeValue(server);
		_dest.writeValue(controller);
		_dest.writeInt(serverConnectionStatus);
		_dest.writeInt(serverDisconnectionReason);
		_dest.writeInt(synchronisationProgress);
		_dest.writeInt(error);
	}
}
