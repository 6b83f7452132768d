/*
 * Settings row that shows the Epsio FX connection. Its title, summary, progress bar, status lights
 * and disconnect button are all derived in onCreateView from one EpsioFxServerState.
 * setEpsioFxServerState replaces that state, while setConfigurationCheck, setConnecting and
 * setNotConnected change only its connection status. Each setter then calls notifyChanged so the
 * row is redrawn from the new state. A press on Disconnect is forwarded to the
 * OnPreferenceActionListener.
 */
package tv.evs.epsioFxTablet;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.evs.commons.connectionService.EpsioFxServerState;
import tv.evs.epsioFxGateway.notifications.ConnectionStatus;
import tv.evs.lsmTablet.R;

public class EpsioConnectionPreference extends Preference
{
    /**
     * Interface definition for a callback to be invoked when a preference action occurs on this preference.
     */
    public interface OnPreferenceActionListener
    {
        /**
         * Called when the user presses the disconnect button in the row.
         */
        void onPreferenceActionDisconnect();
    }

    /**
     * Kept for the resource lookups of the title, summary and XT texts.
     */
    private Context context;
    private LinearLayout statusPanel;
    private ImageView epsioConnectionStatusView;
    private ImageView epsioXtStatusView;
    private ImageView genlockStatusView;
    private ImageView videoStatusView;
    /**
     * Starts as a fresh state so onCreateView has an object before any setter runs; the status
     * setters below change this object in place.
     */
    private EpsioFxServerState epsioFxServerState = new EpsioFxServerState();
    private ProgressBar progressBar;
    private Button disconnectButton;
    private TextView epsioXtStatusTextView;
    private OnPreferenceActionListener actionListener;

    public EpsioConnectionPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // The view is built from the state in onCreateView, so it must not be recycled (Android 8
        // and later recycle a custom preference's view and only bind it again).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRecycleEnabled(false);
    }

    /**
     * Builds the whole row from epsioFxServerState on each call. Every widget is looked up again,
     * so the fields refer to the most recently inflated view.
     */
    @Override
    protected View onCreateView(ViewGroup parent)
    {
        // Load preference layout
        View view =
            ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_epsio_connection_preference,
                parent,
                false);

        // Get status panel (layout)
        statusPanel = (LinearLayout)view.findViewById(R.id.status_panel);

        // Get icons of the status panel
        epsioConnectionStatusView = (ImageView)view.findViewById(R.id.lsm_epsio_cxn_status);
        epsioXtStatusView = (ImageView)view.findViewById(R.id.connection_epsio_server_status);
        epsioXtStatusTextView = (TextView)view.findViewById(R.id.connection_epsio_server_title);
        genlockStatusView = (ImageView)view.findViewById(R.id.genlock_epsio_status);
        videoStatusView = (ImageView)view.findViewById(R.id.video_board_status);

        // Get progress bar
        progressBar = (ProgressBar)view.findViewById(R.id.progress);

        // Get disconnect button
        disconnectButton = (Button)view.findViewById(R.id.disconnect);
        disconnectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // setPreferenceActionListener must be called before the button can be pressed,
                // since the listener is invoked without a check.
                actionListener.onPreferenceActionDisconnect();
            }
        });

        // Manage progess bar, status panel and disconnect button (in function of the current connection status)
        if (epsioFxServerState.getConnectionStatus() == ConnectionStatus.SYNCHRONIZING)
        {
            // show progress bar
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(epsioFxServerState.getProgressPercentage());
        }
        else
        {
            // hide progress bar
            progressBar.setVisibility(View.GONE);
        }
        // The status panel and disconnect button are hidden only when NOT_CONNECTED, so they stay
        // visible during CHECK_CONFIG, CONNECTING and DISCONNECTING.
        statusPanel.setVisibility((epsioFxServerState.getConnectionStatus() == ConnectionStatus.NOT_CONNECTED) ? View.GONE : View.VISIBLE);
        disconnectButton.setVisibility((epsioFxServerState.getConnectionStatus() == ConnectionStatus.NOT_CONNECTED) ? View.GONE : View.VISIBLE);

        // Manage connection status (title + summary)
        switch (epsioFxServerState.getConnectionStatus())
        {
            // Only NOT_CONNECTED and SYNCHRONIZED set the title; the other states change only the
            // summary. For example, going from SYNCHRONIZED to DISCONNECTING keeps the "connected
            // to" title while the summary changes.
            case ConnectionStatus.CHECK_CONFIG:
                setSummary(context.getResources().getString(R.string.epsio_configuration_checking));
                break;
            case ConnectionStatus.NOT_CONNECTED:
                setTitle(context.getResources().getString(R.string.not_connected_to_epsio_fx));
                setSummary(context.getResources().getString(R.string.epsio_connection_summary));
                break;
            case ConnectionStatus.CONNECTING:
                setSummary(context.getResources().getString(R.string.epsio_connecting_to_server));
                break;
            case ConnectionStatus.SYNCHRONIZING:
                setSummary(context.getResources().getString(R.string.epsio_syncronization_in_progress,
                    epsioFxServerState.getProgressPercentage()));
                break;
            case ConnectionStatus.SYNCHRONIZED:
                // Once SYNCHRONIZED, the state must hold a server, since its description and
                // software version are read directly.
                setTitle(context.getResources().getString(R.string.epsio_connected_to_server,
                    epsioFxServerState.getServer().getDescription()));
                setSummary(context.getResources().getString(R.string.epsio_version,
                    epsioFxServerState.getServer().getSoftwareVersion()));
                break;
            case ConnectionStatus.DISCONNECTING:
                setSummary(context.getResources().getString(R.string.epsio_disconnecting_from_server));
                break;
        }

        // Manage Epsio Connection status lights
        if (epsioFxServerState.getConnectionStatus() == ConnectionStatus.SYNCHRONIZED
            || epsioFxServerState.getConnectionStatus() == ConnectionStatus.SYNCHRONIZING)
            epsioConnectionStatusView.setBackgroundResource(R.drawable.app_ic_epsio_ok);
        else
            epsioConnectionStatusView.setBackgroundResource(R.drawable.app_ic_epsio_unknown);

        // Manage Epsio Server status lights
        videoStatusView.setBackgroundResource(getDrawableidFromEpsioFxStatus(epsioFxServerState.getServerStatus().getSdiStatus()));
        // Like the video light, the genlock and XT lights go through
        // getDrawableidFromEpsioFxStatus, so the same code mapping applies to all three.
        genlockStatusView.setBackgroundResource(getDrawableidFromEpsioFxStatus(epsioFxServerState.getServerStatus().getGenlockStatus()));
        epsioXtStatusView.setBackgroundResource(getDrawableidFromEpsioFxStatus(epsioFxServerState.getServerStatus().getXtConnectionStatus()));
        // XT codes 1 and 2 both show the connected server description and PGM id, so the text
        // stays filled even when code 2 shows the nok light. Any other code shows the
        // not-connected text.
        switch (epsioFxServerState.getServerStatus().getXtConnectionStatus())
        {
            case 1:
            case 2:
                epsioXtStatusTextView.setText(context.getResources().getString(R.string.connection_epsio_server,
                    epsioFxServerState.getConnectedXtServerDescription(),
                    epsioFxServerState.getConnectedPgmId()));
                break;
            default:
                epsioXtStatusTextView.setText(R.string.settings_connection_not_connected);
                break;
        }
        return view;
    }

    @Override
    protected void onBindView(View view)
    {
        // Adds nothing to the default binding; the row's content is set in onCreateView.
        super.onBindView(view);
    }

    public void setPreferenceActionListener(OnPreferenceActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    public void setEpsioFxServerState(EpsioFxServerState epsioFxServerState)
    {
        // Keeps the caller's object itself, not a copy, so later calls such as setConnecting also
        // change the caller's state.
        this.epsioFxServerState = epsioFxServerState;
        // notifyChanged makes the preference list refresh this row, so it is redrawn from the new
        // state.
        notifyChanged();
    }

    public void setConfigurationCheck()
    {
        // Changes only the connection status; the server, progress and status codes already in the
        // state stay as they were.
        epsioFxServerState.setConnectionStatus(ConnectionStatus.CHECK_CONFIG);
        notifyChanged();
    }

    public void setConnecting()
    {
        epsioFxServerState.setConnectionStatus(ConnectionStatus.CONNECTING);
        notifyChanged();
    }

    public void setNotConnected()
    {
        epsioFxServerState.setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
        notifyChanged();
    }

    /**
     * Maps a status code to a light icon: 1 gives the ok icon, 2 the nok icon, and any other
     * value, including 0 or a negative value, the unknown icon.
     */
    private int getDrawableidFromEpsioFxStatus(int epsioFxState)
    {
        int imageId;
        switch (epsioFxState)
        {
            case 1:
                imageId = R.drawable.app_ic_epsio_ok;
                break;
            case 2:
                imageId = R.drawable.app_ic_epsio_nok;
                break;
            default:
                imageId = R.drawable.app_ic_epsio_unknown;
                break;
        }
        return imageId;
    }
}
