/*
 * Integer codes for why a server disconnected, plus a static toString that turns each code into a
 * short readable phrase for logs or messages.
 */
package tv.evs.commons.connectionService;

import tv.evs.android.util.EnumSet;

public class ServerDisconnectionReason extends EnumSet
{
	public static final int Unknown = 0;
	public static final int ServerDisconnectedFromSdti = 1;
	public static final int LocalServerDisconnectedFromSdti = 2;
	public static final int LocalServerDisconnectedFromTabletByUser = 3;
	public static final int LocalServerConnectionError = 4;
	
	public static String toString( int value )
	{
		String str;
		switch( value )
		{
		case Unknown:
			str = "unknown";
			break;
			
		case ServerDisconnectedFromSdti:
			str = "server disconnected from Sdti";
			break;
			
		case LocalServerDisconnectedFromSdti:
			str = "local server disconnected from Sdti";
			break;
			
		case LocalServerDisconnectedFromTabletByUser:
			str = "local server disconnected by user";
			break;
			
		case LocalServerConnectionError:
			str = "local server connection error";
			break;
			
		// Any value outside 0 to 4, such as -1 or 5, gets a placeholder text instead of an
		// exception, so unknown codes can still be printed.
		default:
			str = "Reason ???";
			break;
		}
		
		return str;
	}
}
