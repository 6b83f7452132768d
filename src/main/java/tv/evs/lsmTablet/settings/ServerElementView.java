package tv.evs.lsmTablet.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.ui.RemoteView;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.server.DiscoveredServer;

/**
 * This class represents a list element view that displays a discovered server and the toggle buttons of its remotes.
 */
public class ServerElementView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private final static String TAG = "ServerElementView";
    private TextView serverId;

    private final static int MAX_REMOTE_NUMBER = 4;
    /**
     * The ids are in remote order. Each toggle's tag is its zero-based index into this array, and
     * that is the index reported to the listener.
     */
    private static int[] childrenIds = {
            R.id.remote_1_togglebutton,
            R.id.remote_2_togglebutton,
            R.id.remote_3_togglebutton,
            R.id.remote_4_togglebutton};

    private OnControllerSelectedListener onControllerSelectedListener;
    private DiscoveredServer discoveredServer;
    private RelativeLayout controllersContainer;
    private ColorStateList defaultTextColor;

    /**
     * Current controller selected.
     */
    private int mSelectedController = -1;
    /**
     * This stays between 0 and MAX_REMOTE_NUMBER, because setServer takes the minimum with 3 or 4.
     */
    private int mSupportedRemoteNumbers = 0;

    /**
     * Constructor of the remote list element view. This view will contains the server id and the remote in the case of
     * remote controller.
     *
     * @param context a context to get the inflater service and widget configuration.
     */
    public ServerElementView (Context context) {
        super(context);
        final LayoutInflater li =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.app_settings_server_element, this, true);

        this.serverId = (TextView) findViewById(R.id.settings_remoteserver_id_textview);

        defaultTextColor = this.serverId.getTextColors();
        this.controllersContainer = (RelativeLayout) this
            .findViewById(R.id.controllers_container);
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Set the discovered server to represents in the view.
     *
     * @param discoveredServer the server to set.
     */
    public void setServer (DiscoveredServer discoveredServer) {
        this.discoveredServer = discoveredServer;
        // The default is 3 remotes, or 4 when the server's Multicam version has the 4-remote
        // capability.
        int remoteToShow = 3;
        if (ServerAvailableFunctionalities.has4RemotesCapability(this.discoveredServer.getServer().getMulticamVersion())) {
            remoteToShow = 4;
        }

        // For example, a server reporting 4 remotes on a 3-remote version shows 3. A server
        // reporting 2 shows 2.
        this.mSupportedRemoteNumbers = Math.min(discoveredServer.getNbRemote(), remoteToShow);
        for (int i = 1; i <= this.mSupportedRemoteNumbers; i++) {
            final ToggleButton remote =
                (ToggleButton) this.controllersContainer.findViewById(childrenIds[i - 1]);
            remote.setVisibility(View.VISIBLE);
            remote.setTag(Integer.valueOf(i - 1));
            // The listener is detached while resetting, so setChecked(false) does not report a
            // selection for a recycled row.
            remote.setOnCheckedChangeListener(null);
            remote.setChecked(false);
            remote.setOnCheckedChangeListener(this);
        }

        // Hide unsupported remotes
        for (int i = this.mSupportedRemoteNumbers + 1; i <= MAX_REMOTE_NUMBER; i++) {
            final ToggleButton remote =
                (ToggleButton) this.controllersContainer.findViewById(childrenIds[i - 1]);
            remote.setVisibility(View.INVISIBLE);
            remote.setTag(Integer.valueOf(i - 1));
            remote.setOnCheckedChangeListener(null);
            remote.setChecked(false);
            remote.setOnCheckedChangeListener(this);
        }

        setServerView(this.discoveredServer);
    }

    /**
     * Set the view for a certain server.
     *
     * @param server the server to display.
     */
    private void setServerView (DiscoveredServer server) {

        if (server != null) {
            this.serverId.setText(server.getDescription());
        }
    }

    /**
     * Set in the view the remotes associated to the lsm.
     *
     * @param currentLSMRemote       current remote of the lsm
     * @param currentLSMRemoteMulti2 second remote of the lsm
     */
    public void setActiveLSMControllers (int currentLSMRemote, int currentLSMRemoteMulti2) {
        boolean checkServer = false;
        // Every child of the container is cast to ToggleButton and must carry an Integer tag. The
        // container may hold only the toggles, and setServer must run first.
        for (int i = 0; i < this.controllersContainer.getChildCount(); i++) {
            final ToggleButton remote = (ToggleButton) this.controllersContainer.getChildAt(i);
            final int tagValue = ((Integer) remote.getTag()).intValue();
            // Deregister the listener
            remote.setOnCheckedChangeListener(null);
            // Either LSM remote index checks its toggle. The listener is detached, so this does
            // not report back as a user selection.
            if (tagValue == currentLSMRemote || tagValue == currentLSMRemoteMulti2) {
                remote.setChecked(true);
                checkServer = true;
            } else {
                // Uncheck the remote
                remote.setChecked(false);
            }
            remote.setOnCheckedChangeListener(this);
        }

        // The server name is coloured when at least one of its remotes is active.
        if (checkServer) {
            this.serverId.setTextColor(this.getResources().getColor(R.color.evs_blue_03));
        } else {
            this.serverId.setTextColor(this.defaultTextColor);
        }
    }

    /**
     * Set the callback when a view is pressed.
     *
     * @param onControllerSelectedListener the listener associated to a remote control.
     */
    public void setOnControllerSelectedListener (
        OnControllerSelectedListener onControllerSelectedListener) {
        this.onControllerSelectedListener = onControllerSelectedListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        if (this.onControllerSelectedListener != null) {
            // Both checking and unchecking report the same index. The listener is not told the new
            // state.
            final int displayIndex = (Integer) buttonView.getTag();
            this.onControllerSelectedListener.onControllerSelected(this.discoveredServer, displayIndex);
        }
    }

    /**
     * Highlight the next controller. You should call the select method to really select it.
     */
    public void selectNextController () {
        // The highlight stays within 0..mSupportedRemoteNumbers-1. From -1 it moves to 0, and with
        // no supported remotes it stays at -1.
        if (this.mSelectedController < this.mSupportedRemoteNumbers - 1) {
            this.mSelectedController++;
        }
        this.highlightSelectedController();
    }

    /**
     * Highlight the previous controller. You should call the select method to really select it.
     */
    public void selectPreviousController () {
        // The highlight stops at 0. From -1 it stays at -1.
        if (this.mSelectedController > 0) {
            this.mSelectedController--;
        }
        this.highlightSelectedController();
    }

    /**
     * Highlight the current selected controller.
     */
    private void highlightSelectedController () {
        for (int i = 0; i < this.mSupportedRemoteNumbers; i++) {
            // The toggle views are also cast to RemoteView, so the layout's toggles must be
            // RemoteView instances.
            final RemoteView remote =
                (RemoteView) this.controllersContainer.findViewById(childrenIds[i]);
            remote.setItemSelected(i == this.mSelectedController);
        }

    }

    /**
     * Select the current controller by notifying the listener.
     */
    public void select () {
        if (this.onControllerSelectedListener != null) {
            // This passes -1 while the row is not selected.
            this.onControllerSelectedListener.onControllerSelected(this.discoveredServer, this.mSelectedController);
        }
    }

    @Override
    public void setSelected (boolean selected) {
        super.setSelected(selected);
        if (!selected) {
            // Deselecting removes the highlight. Selecting always starts on the first remote.
            this.mSelectedController = -1;
        } else {
            this.mSelectedController = 0;
        }
        this.highlightSelectedController();
    }

}
