package tv.evs.lsmTablet.server;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import tv.evs.commons.connectionService.ServerConnectionState;

/**
 * Wrapper class to easily manage the KVP 
 */
public class ServerSelectorParameters {

	public static final String MULTICHOICE_KEY = "multichoice";	
	public static final String SHOW_CLIPS_INSTEAD_OF_PL_KEY = "show_clips_insteadOf_PL";	
	public static final String SELECTED_SERVERS_KEY = "selectedServers";
	public static final String DESABLE_SYNCHRONIZING_SERVERS_KEY = "desable_synchronizing_servers";	

	public static final String DISPLAY_LOCAL_SERVER_KEY = "display_local_server";

	public static final String SERVERS_KEYS = "servers_keys";
	public static final String SERVERS_COUNT_KEY = "servers_count";

	private boolean multichoice = false;
	private boolean showClipsInsteadOfPlaylists = true;
	private boolean desableSynchronizingServers = true;

	/**
	 * Flat triples per server: serial number, 1 if selected else 0, page bitmask.
	 */
	private int [] selectedServerAndPages = new int[0];

	private ArrayList<SelectableServer> selectedServers = new ArrayList<SelectableServer>();

	/**
	 * Indicate if we must display or not the local server.
	 */
	private boolean mDisplayLocalServer = true;

	/**
	 * Connection states keyed by server serial number.
	 */
	private SparseArray<ServerConnectionState> mServers = new SparseArray<ServerConnectionState>();

	/**
	 * Constructor.
	 */
	public ServerSelectorParameters() {
		super();
	}

	/**
	 * Constructor from a bundle.
	 * @param pBundle The bundle containing all the information.
	 */
	public ServerSelectorParameters(Bundle pBundle) {
		super();
		// Bundle.getBoolean returns false for a missing key. A bundle without these keys therefore
		// turns off showClips, desable and display-local, whose field defaults are true.
		multichoice = pBundle.getBoolean(MULTICHOICE_KEY);
		showClipsInsteadOfPlaylists = pBundle.getBoolean(SHOW_CLIPS_INSTEAD_OF_PL_KEY);
		desableSynchronizingServers = pBundle.getBoolean(DESABLE_SYNCHRONIZING_SERVERS_KEY);
		// Bundle.getIntArray returns null for a missing key, which replaces the empty default
		// array.
		selectedServerAndPages = (int[]) pBundle.getIntArray(SELECTED_SERVERS_KEY);
		mDisplayLocalServer = pBundle.getBoolean(DISPLAY_LOCAL_SERVER_KEY);
		int serverCount = pBundle.getInt(SERVERS_COUNT_KEY);
		// The count only guards the read; the loop length comes from the key array itself.
		if (serverCount > 0) {
			int[] serverKeys = pBundle.getIntArray(SERVERS_KEYS);
			for (int i = 0; i < serverKeys.length; i++) {
				// Each state is read back from the key that is its serial written as a decimal
				// string.
				mServers.put(serverKeys[i], (ServerConnectionState) pBundle.getParcelable(String.valueOf(serverKeys[i])));
			}
		}
	}

	/**
	 * Get the extra multichoice. True if multiple servers can be selected.
	 * @return True if we can choose multiple servers.
	 */
	public boolean getMultichoice() {
		return multichoice;
	}

	/**
	 * Get the extra show playlist/insteadOFClip The selectable servers must show Playlists or clips count.
	 * @return True if we must show the clips count.
	 */
	public boolean getShowClipsInsteadOfPlaylists() {
		return showClipsInsteadOfPlaylists;
	}

	/**
	 * Get the extra servers and pages. An array of triples: serial number, 1 if selected else 0, bitmask of the selected pages.
	 * @return The list of selected servers and pages.
	 */
	public int [] getSelectedServersAndPages() {
		return selectedServerAndPages;
	}

	/**
	 * Set the selected server.
	 * @param pSelectedServers The servers selected.
	 */
	public void setSelectedServers(ArrayList<SelectableServer> pSelectedServers) {
		// Stored as given; later changes to the list appear in the next buildBundle.
		selectedServers = pSelectedServers;
	}

	/**
	 * Set the server selector already build has a multiple choices.
	 * @param pMultiple True if we select multiple servers at the same time, otherwise false.
	 */
	public void setMultipleChoice(boolean pMultiple) {
		multichoice = pMultiple;
	}

	/**
	 * Set to show clips or playlists in the server list.
	 * @param pShowClips True to show clips.
	 */
	public void setShowClipsInsteadOfPlaylists(boolean pShowClips) {
		showClipsInsteadOfPlaylists = pShowClips;
	}

	/**
	 * Set whether servers that are not synchronized must be disabled.
	 * @param pDesableSynchronizingServers True to disable them.
	 */
	public void setDesableSynchronizingServers(boolean pDesableSynchronizingServers) {
		desableSynchronizingServers = pDesableSynchronizingServers;
	}


	/**
	 * Get to know if servers that are not synchronized must be disabled.
	 * @return True if they must be disabled.
	 */
	public boolean getDesableSynchronizingServers() {
		return desableSynchronizingServers;
	}

	/**
	 * Build the bundle from this values.
	 * @return A bundle that can be put in the activity.
	 */
	public Bundle buildBundle() {
		Bundle b = new Bundle();
		b.putBoolean(MULTICHOICE_KEY, multichoice);
		b.putBoolean(SHOW_CLIPS_INSTEAD_OF_PL_KEY, showClipsInsteadOfPlaylists);
		b.putBoolean(DESABLE_SYNCHRONIZING_SERVERS_KEY, desableSynchronizingServers);
		// Three ints per server, e.g. two servers give six ints. The constructor reads them back
		// as a raw array, not as selectedServers.
		int [] selectedData = new int[selectedServers.size()*3];
		int pos = 0;
		for (SelectableServer s : selectedServers) {
			selectedData[pos++] = s.getServer().getSerialNumber();
			selectedData[pos++] = (s.isSelected())? 1 : 0;
			selectedData[pos++] = s.getSelectedPages();
		}
		b.putIntArray(SELECTED_SERVERS_KEY, selectedData);
		b.putBoolean(DISPLAY_LOCAL_SERVER_KEY, mDisplayLocalServer);
		int serversCount = mServers.size();
		int[] serverKeys = new int[serversCount];
		for (int i = 0; i < serversCount; i++) {
			serverKeys[i] = mServers.keyAt(i);
			// Serials become decimal-string keys, which cannot clash with the fixed non-numeric
			// key names above.
			b.putParcelable(String.valueOf(serverKeys[i]), mServers.get(serverKeys[i]));
		}
		// The reader needs both the count and the key array; the count must be positive for any
		// state to be read back.
		b.putInt(SERVERS_COUNT_KEY, serversCount);
		b.putIntArray(SERVERS_KEYS, serverKeys);
		return b;
	}

	/**
	 * Set if we must display the local server or not.
	 * @param pDisplayLocalServer True to display local server.
	 */
	public void setDiplayLocalServer(boolean pDisplayLocalServer) {
		mDisplayLocalServer = pDisplayLocalServer;
	}

	/**
	 * Indicate if we must display the local server or not.
	 * @return If we must display the local server.
	 */
	public boolean getDisplayLocalServer() {
		return mDisplayLocalServer;
	}

	/**
	 * Return the list of servers that we have to display.
	 * @return The list of available servers.
	 */
	public SparseArray<ServerConnectionState> getServers() {
		return mServers;
	}

	/**
	 * Change the list of server to display.
	 * @param pServers The server to display.
	 */
	public void setServers(SparseArray<ServerConnectionState> pServers) {
		// Stored as given; later changes to the array are visible here and in the next
		// buildBundle.
		mServers = pServers;
	}

}
