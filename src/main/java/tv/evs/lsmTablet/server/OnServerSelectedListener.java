package tv.evs.lsmTablet.server;

/**
 * Listener called when the user changes the server selection.
 */
public interface OnServerSelectedListener {

	/**
	 * Called when the user select another server.
	 * @param pSelectedServer The server whose selection changed.
	 */
	void onServerSelectedChange(SelectableServer pSelectedServer);
	
	/**
	 * Called when the user select all servers.
	 */
	void onAllServersSelected(boolean pAreSelected);
}
