package tv.evs.lsmTablet.server;

/**
 * Listener called when the user click on the connect button.
 */
public interface IServerConnectListener {

	/**
	 * Called when the user click on the connect button.
	 * @param pPosition Position in the list.
	 */
	void onServerConnect(int pPosition);
}
