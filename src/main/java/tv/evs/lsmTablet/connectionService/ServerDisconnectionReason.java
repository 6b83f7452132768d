/*
 * Integer codes for why a server connection ended, with a text form that
 * ServerConnectionState.toString uses for disconnected and disconnecting states.
 */
package tv.evs.lsmTablet.connectionService;

import tv.evs.android.util.EnumSet;

public class ServerDisconnectionReason extends EnumSet
{
    public static final int Unknown = 0;
	public static final int ServerDisconnectedFromSdti = 1;
    public static final int LocalServerDisconnectedFromSdti = 2;
    public static final int LocalServerDisconnectedFromTabletByUser = 3;
    public static final int LocalServerConnectionError = 4;
    
    /**
     * Maps each known code to a short lowercase phrase. Any other value, such as 5 or -1, gives
     * "Reason ???" instead of failing.
     */
    public static String toString(final int _serverDisconnectionReason)
	{
		String result =  "";
		switch(_serverDisconnectionReason)
		{
			case Unknown: result = "unknown"; 										break;
			case ServerDisconnectedFromSdti: result = "server disconnected from Sdti"; 				break;
			case LocalServerDisconnectedFromSdti: result = "local server disconnected from Sdti";	break;
			case LocalServerDisconnectedFromTabletByUser: result = "local server disconnected by user"; 	break;
			case LocalServerConnectionError: result = "local server connection error"; break;
			default: result = "Reason ???";  										break;
		}
		return result;
	}
}
