/*
 * Shows the tablet's own network address, battery state and power-plug state on a settings page,
 * and offers a button that opens the system settings. onCreate registers two broadcast receivers
 * on the application context, one for connectivity changes and one for battery changes, and
 * onDestroy unregisters both. Each receiver rewrites one or two of the text views that
 * onCreateView looks up in the inflated layout. The view fields are therefore shared between view
 * setup and the receivers.
 */
package tv.evs.lsmTablet.settings;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import tv.evs.android.util.NetworkUtils;
import tv.evs.lsmTablet.R;

/**
 * Fragment used to handle the tablet connection status.
 */
public class TabletConnectionFragment extends Fragment {
    // ========================================================================
    // Variables
    // ========================================================================

    /**
     * The view that display the network information summary of the tablet
     */
    private TextView networkSummaryView;

    /**
     * The view that display the battery information summary of the tablet
     */
    private TextView batterySummaryView;
    /**
     * The view that displays the power charging status of the tablet
     */
    private TextView powerSummaryView;

    /**
     * The receiver used to get the network summery
     */
    private final BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        // Builds a one-line network summary from the active network. It starts from "Not
        // connected" and replaces it only when the active network is Ethernet or Wi-Fi, is
        // connected, and a local IP address can be found.
        public void onReceive(Context context, Intent intent) {
            // The filter only asks for connectivity broadcasts, but the action is checked again so
            // that any other intent leaves the text untouched.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                String connectionState = "Not connected";
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // Other network types keep the "Not connected" text even when they are
                    // connected.
                    if ((networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() ==
                            ConnectivityManager.TYPE_WIFI) &&
                            networkInfo.isConnected()) {
                        // The address comes from the local interfaces rather than from
                        // NetworkInfo. A null result keeps the default text, so a connected
                        // network without a found address is shown as not connected.
                        String localIpAddress = NetworkUtils.getLocalIpAddress();
                        if (localIpAddress != null) {
                            connectionState = "Connected - " + localIpAddress.toString();
                        }
                    }
                }


                networkSummaryView.setText(connectionState);
            }
        }
    };

    /**
     * The broadcast receiver that monitor the power plug of the tablet
     */
    private BroadcastReceiver powerPluggReceiver = new BroadcastReceiver() {

        // Each battery-changed intent updates both the battery line and the power line from the
        // extras of that same intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            /* Upating battery information*/
            batterySummaryView.setText(getGlobalBatteryStatus(intent));

            /* Updating the power supply status*/
            switch (getPowerPluggConfiguration(intent)) {
                // Only the mapped value 2 counts as connected. As traced in
                // getPowerPluggConfiguration, it comes from a raw plugged extra of 1, while a raw
                // 2 maps to 4 and shows "Not connected".
                case 2:
                    powerSummaryView.setText("Connected");
                    break;
                default:
                    powerSummaryView.setText("Not connected");
                    break;
            }
        }

        /**
         * Return a string representing the current battery status of the tablet
         */
        private String getGlobalBatteryStatus(Intent intent) {
            // Composes "<state> - <level>%": a charging status with level 57 gives "Charging -
            // 57%". A status outside the handled cases, including a missing extra (-1), keeps
            // "Unknown".
            String globalBatteryStatus = "Unknown";

            switch (getBatteryChargeStatus(intent)) {
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    globalBatteryStatus = "Not charging";
                    break;
                // A full battery is shown as "Charging", the same text as an actively charging
                // one.
                case BatteryManager.BATTERY_STATUS_FULL:
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    globalBatteryStatus = "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    globalBatteryStatus = "Discharging";
                    break;
            }

            // A missing level extra yields -1, which gives text such as "Unknown - -1%".
            globalBatteryStatus = globalBatteryStatus + " - " + Integer.toString(getBatteryLevel(intent)) + "%";

            return globalBatteryStatus;
        }

        /**
         * Return a int representing the battery level of the tablet
         */
        private int getBatteryLevel(Intent intent) {
            // Returns the raw level extra, or -1 when the intent lacks it. The caller shows it as
            // a percentage as is, without dividing by the scale extra.
            return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }

        /**
         * Return the current battery charge status
         */
        private int getBatteryChargeStatus(Intent intent) {
            return intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        /**
         * Return a value representing how the tablet is plugged
         */
        private int getPowerPluggConfiguration(Intent intent) {
            // Translates the raw plugged extra into a separate code set: 1 becomes 2, 2 becomes 4,
            // 8 stays 8, 9 becomes 1 and 10 becomes 16. Anything else, including a missing extra
            // read as -1, becomes 32.
            int power = -1;

            switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                case 1:
                    power = 2;
                    break;
                case 2:
                    power = 4;
                    break;
                case 8:
                    power = 8;
                    break;
                case 9:
                    power = 1;
                    break;
                case 10:
                    power = 16;
                    break;
                default:
                    power = 32;
                    break;
            }

            return power;
        }
    };

    // ========================================================================
    // methods
    // ========================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three summary views found below keep their layout text until a receiver first writes
        // to them.
        View view = inflater.inflate(R.layout.app_settings_tablet_connection, container, false);

        // TabletSetting button
        ImageButton networkSettingsButton = (ImageButton) view.findViewById(R.id.settings_button);
        // Opens the system's main settings screen as a new activity on top of this one.
        networkSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(myIntent);
            }
        });

        // The summary of the network connction
        networkSummaryView = (TextView) view.findViewById(R.id.network_summary);

        // The summarry of the battery
        batterySummaryView = (TextView) view.findViewById(R.id.battery_summary);

        // The summary of the power
        powerSummaryView = (TextView) view.findViewById(R.id.power_summary);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the battery receiver
        IntentFilter batteryChangedFilter = new IntentFilter();
        batteryChangedFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed broadcasts are sticky, so this registration delivers the current battery
        // state right away rather than waiting for the next change. Using the application context
        // ties the registration to the application, so it must be undone explicitly in onDestroy.
        getActivity().getApplicationContext().registerReceiver(powerPluggReceiver, batteryChangedFilter);

        // The summary of the NETWORK connction
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().getApplicationContext().registerReceiver(networkBroadcastReceiver, networkIntentFilter);
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered through the same application context they were
        // registered on. Unregistering through another context, or unregistering twice, throws
        // IllegalArgumentException.
        getActivity().getApplicationContext().unregisterReceiver(networkBroadcastReceiver);
        getActivity().getApplicationContext().unregisterReceiver(powerPluggReceiver);
        super.onDestroy();
    }
}
