package tv.evs.lsmTablet.server;

import java.util.ArrayList;

/**
 * Listener called when the user click on the validate button of the ServerList activity.
 */
public interface OnServersSelectedListener {

	//Error codes
	public final static int NO_ERROR = 0;
	/**
	 * The only two codes defined for onServersSelected; NO_ERROR is zero.
	 */
	public final static int ERROR = 1;

	/**
	 * Called when the user select one or more servers.
	 * @return error code
	 */
	int onServersSelected(ArrayList<SelectableServer> pSelectedServers);
}
