/*
 * Dialog for entering the Epsio FX server IP address. The field starts from the DefaultIpKey
 * argument. A text watcher checks each edit with NetworkUtils, which toggles the Connect button
 * and a red error background. The Connect click hands a valid address to the
 * OnValidEpsioIPEntredListener. onCreateView reaches the buttons through getDialog, so the dialog
 * built in onCreateDialog has to exist before the view is made.
 */
package tv.evs.epsioFxTablet;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tv.evs.android.util.NetworkUtils;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.epsioFxTablet.network.OnValidEpsioIPEntredListener;
import tv.evs.lsmTablet.R;

public class EpsioConnectionDialogPreference extends EvsDialogFragment
{
    // Debug usage
    protected static final String TAG = "ConnectionDialogPreference";

    /**
     * Argument key under which the caller passes the initial IP text; when the key is absent the
     * field starts empty.
     */
    public static final String DefaultIpKey = "DefaultIpKey";

    // IP Adress to store
    protected String _ipAddress = "";

    private EditText ipAddressEditText;

    /**
     * Must be set before Connect is pressed with a valid address, since the click calls it without
     * a check.
     */
    private OnValidEpsioIPEntredListener onValidIPEntredListener;
    public void setOnValidIPEntredListener(OnValidEpsioIPEntredListener listener)
    {
        onValidIPEntredListener = listener;
    }

    protected Drawable normalBackground;
    protected Drawable currentBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate view
        View view = inflater.inflate(R.layout.app_epsio_connection, container, false);

        // get the text
        _ipAddress = getArguments().getString(DefaultIpKey, "");

        // Get & configure text view
        ipAddressEditText = (EditText)view.findViewById(R.id.epsio_connection_ip_address);
        ipAddressEditText.setText(_ipAddress);
        // Saved before any red color is applied, so the original drawable can be put back once the
        // text matches the pattern again.
        normalBackground = ipAddressEditText.getBackground();
        ipAddressEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count)
            {
                // Text that matches the pattern but is not complete keeps the normal background
                // with Connect disabled. Text that fails the pattern turns red and also disables
                // Connect.
                if (NetworkUtils.ipAddressMatchPattern(cs))
                {
                    // enable OK button if the entered IP adress is complete
                    if (NetworkUtils.ipAddressComplete(cs))
                        ((EvsDialog)getDialog()).getPositiveButton().setEnabled(true);
                    else
                        ((EvsDialog)getDialog()).getPositiveButton().setEnabled(false);

                    // restore the correct background color
                    ipAddressEditText.setBackgroundDrawable(normalBackground);
                }
                else
                {
                    // set an error background color to the entered string
                    ipAddressEditText.setBackgroundColor(Color.RED);
                    ((EvsDialog)getDialog()).getPositiveButton().setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable edit)
            {
                String temp = edit.toString();
                // Tracks the latest text in _ipAddress; the Connect click reads the field directly
                // instead.
                _ipAddress = temp;
            }
        });

        EvsDialog dialog = (EvsDialog)getDialog();
        // The watcher fires only on edits, so the initial argument text is checked here, and an
        // invalid default starts with Connect disabled.
        if ( !NetworkUtils.isIpAddressValid(ipAddressEditText.getText().toString()))
            dialog.getPositiveButton().setEnabled(false);

        return view;
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState)
    {
        EvsDialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getResources().getString(R.string.settings_epsio_fx_connection));
        dialog.setIcon(R.drawable.app_ic_settings_epsio_connection);
        dialog.setPositiveButton (R.string.connect, new EvsDialog.OnClickListener ()
        {
            public boolean onClick (EvsDialog dialog, int which)
            {
                //check if the IP adress is valid
                if ( NetworkUtils.isIpAddressValid(ipAddressEditText.getText().toString()))
                    onValidIPEntredListener.onEpsioFxConnect(ipAddressEditText.getText().toString());
                else
                    return false;
                return true;
            }
        });
        dialog.setNegativeButton (R.string.cancel, null);

        return dialog;
    }
}
