package tv.evs.lsmTablet.settings;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.server.Server;

/**
 * The adapter implementation for the server icon color list view to display a vertical list of servers.
 */
public class ServerIconColorListAdapter extends BaseAdapter implements ServerIconColorElementView.OnIconColorServerChecked {

    /** List of servers displayed */
    private ArrayList<Server> servers = new ArrayList<Server>();
    /**
     * The map is keyed by server serial number, and an absent key reads as unchecked. It is never
     * cleared, so checks survive refresh().
     */
    private SparseBooleanArray selectedServerIds = new SparseBooleanArray();
    private OnServerIconColorSelectionChangeListener onServerIconColorSelectionChangeListener;

    public interface OnServerIconColorSelectionChangeListener {

        void onServerIconColorSelectionChange (SparseBooleanArray selectedServerIds);
    }

    /**
     * Constructor
     *
     * @param onServerIconColorSelectionChangeListener
     *     Listener for whenever a checkbox is updated.
     */
    public ServerIconColorListAdapter (OnServerIconColorSelectionChangeListener onServerIconColorSelectionChangeListener) {
        this.onServerIconColorSelectionChangeListener = onServerIconColorSelectionChangeListener;
        // The list is filled at construction. The selection listener is not called here.
        this.refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount () {
        return this.servers.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem (int position) {
        return this.servers.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId (int position) {
        // The item id is the server serial number, the same key used in selectedServerIds.
        return this.servers.get(position).getSerialNumber();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // Recycled rows already have this adapter as listener, so it is set only on new views.
        ServerIconColorElementView serverView = (ServerIconColorElementView) convertView;
        if (serverView == null) {
            serverView = new ServerIconColorElementView(parent.getContext());
            serverView.setOnIconColorServerChecked(this);
        }
        final Server server = this.servers.get(position);

        // The check state comes from the map, because a recycled row still shows its previous
        // server's state.
        serverView.setServer(server, this.selectedServerIds.get(server.getSerialNumber()));
        return  serverView;
    }

    /**
     * Private method to manage the notification of data set changed. It notifies the selection listener and then
     * refreshes the list.
     */
    private void privateNotifydataSetChange () {
        if (this.onServerIconColorSelectionChangeListener != null) {
            this.onServerIconColorSelectionChangeListener.onServerIconColorSelectionChange(this.selectedServerIds);
        }
        // The listener receives the live map, not a copy, before the list is redrawn.
        this.notifyDataSetChanged();
    }

    @Override
    public void onIconColorServerCheckedChange (ServerIconColorElementView _caller) {
        // Any check change is stored under the row's serial number before notifying.
        this.selectedServerIds.put(_caller.getServer().getSerialNumber(), _caller.isChecked());
        this.privateNotifydataSetChange();
    }

    /**
     * Refresh the display by removing all elements and adding the servers found in the metadata.
     */
    public void refresh () {
        // The server list is rebuilt from the metadata ids on every call.
        final ArrayList<Integer> serverIds = MulticamGateway.GetServerIds_In_Metadata();
        servers.clear();

        for (Integer serverId : serverIds) {
            this.servers.add(new Server(serverId.intValue()));
        }
        this.notifyDataSetChanged();
    }
}
