/*
 * Shows a confirmation dialog warning that a remote configuration for a channel does not match
 * what is expected, and lets the user cancel or connect anyway. Callers set the address, channel,
 * unknown flag, timecode flag and listener before the dialog is shown, because onCreateView reads
 * those fields only when it builds the view. The positive button passes the stored address to the
 * listener's connect-anyway callback, and cancelling the dialog reaches the listener's cancel
 * callback.
 */
package tv.evs.epsioFxTablet.settings;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;

public class AlertConfigDialog extends EvsDialogFragment implements EvsDialog.OnClickListener {

    //------------------------------------------------------------------------------------------------------------------
    // Interfaces
    //------------------------------------------------------------------------------------------------------------------
    public interface OnAlertConfigListener {
        void onEpsioFxCancelConnect(DialogFragment dialog);
        void onEpsioFxConnectAnyway(DialogFragment dialog, String ipAddress);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------------------------------------------
    private boolean _unknown = false;
    /**
     * Passed to onEpsioFxConnectAnyway exactly as it was set. It is null until setIpAddress is
     * called.
     */
    private String _ipAddress;
    /**
     * Defaults to 1 and is formatted into whichever message string is chosen. For example, channel
     * 2 fills that string's integer placeholder with 2.
     */
    private int _channel = 1;
    /**
     * Picks one of two alert strings and one of two alert drawables. It defaults to true.
     */
    private boolean _useAtcInsteadofVitc = true;
    private OnAlertConfigListener _listener;

    //------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------
    public AlertConfigDialog() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------
    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress;
    }

    public void setChannelNumner(int channelNumber) {
        _channel = channelNumber;
    }

    public void setOnAlertConfigListener(AlertConfigDialog.OnAlertConfigListener listener) {
        _listener = listener;
    }

    public void setConfigUnknown(boolean unknown) {
        _unknown = unknown;
    }

    public void setUseAtcInsteadofVitc(boolean useAtcInsteadofVitc) {
        _useAtcInsteadofVitc = useAtcInsteadofVitc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Message priority: when _unknown is set, the warning string is used whatever
        // _useAtcInsteadofVitc holds. Otherwise that flag picks one of the two alert strings. In
        // every case _channel is passed to String.format.
        View v = inflater.inflate(R.layout.app_epsio_config_alert, parent);

        ((TextView)v.findViewById(R.id.message)).setText(_unknown ?
            String.format(getResources().getString(R.string.settings_connection_fx_config_warning), _channel)
            :
            String.format(
                getResources().getString(_useAtcInsteadofVitc ?
                    R.string.settings_connection_fx_config_alert_atc_vitc
                    :
                    R.string.settings_connection_fx_config_alert_hanc_vitc
                ),
                _channel
            )
        );

        ((ImageView)v.findViewById(R.id.image_iew)).setBackgroundResource(_useAtcInsteadofVitc ?
            R.drawable.app_ic_alert_config_atc_vitc
            :
            R.drawable.app_ic_alert_config_hang_vitc
        );

        return v;
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        EvsDialog dialog = super.onCreateDialog(savedInstanceState);

        // Only the positive button uses this fragment as its click handler, so onClick below
        // always means connect anyway. The negative button gets no handler here.
        dialog.setPositiveButton(R.string.settings_connection_fx_connect_anyway, this);
        dialog.setNegativeButton(R.string.cancel, null);
        // Touches outside the dialog do not dismiss it, so the user has to answer it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        _listener.onEpsioFxCancelConnect(this);
    }

    @Override
    public boolean onClick(EvsDialog dialog, int which) {
        // The which argument is not checked, because only the positive button is wired to this
        // listener.
        _listener.onEpsioFxConnectAnyway(this, _ipAddress);
        return true;
    }

}
