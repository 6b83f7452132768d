/*
 * Shows one server row with the server's description and a checkbox. The row passes every checkbox
 * change to the single registered OnIconColorServerChecked, handing over itself and not the new
 * value. The receiver then reads getServer and isChecked to learn which server changed and its new
 * state. ServerIconColorListAdapter creates these rows in getView, registers itself as the
 * callback and stores the serial number against the checked flag.
 */
package tv.evs.lsmTablet.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.server.Server;

public class ServerIconColorElementView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private OnIconColorServerChecked onIconColorServerChecked;
    private CheckBox checkedBox;
    private Server server;
    private TextView nameTextView;

    public ServerIconColorElementView (Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Inflate
        final LayoutInflater li =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.app_server_icon_color_list_element, this, true);

        this.nameTextView = (TextView) this.findViewById(R.id.server_icon_color_element_name_textview);
        this.checkedBox = (CheckBox) this.findViewById(R.id.server_icon_color_element_checkedbox);
        // The listener is registered in the constructor, so setServer's setChecked call can also
        // trigger the callback, not only user taps.
        this.checkedBox.setOnCheckedChangeListener(this);
    }

    /**
     * Set the server associated to the view.
     *
     * @param pServer
     *            : The server to set
     * @param selected
     *              initially selected value
     */
    public void setServer (Server pServer, boolean selected) {
        this.server = pServer;

        // pServer is dereferenced at once, so it must not be null.
        this.nameTextView.setText(pServer.getDescription());
        // CompoundButton notifies only when the state actually changes. Rebinding a recycled row
        // from checked to unchecked, or the other way, therefore calls
        // onIconColorServerCheckedChange on the owner. Rebinding with the same state does not.
        this.checkedBox.setChecked(selected);

    }

    @Override
    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        if (this.onIconColorServerChecked != null) {
            // Only this row is passed on. The receiver must call isChecked on it to get the value
            // just set.
            this.onIconColorServerChecked.onIconColorServerCheckedChange(this);
        }

    }

    public Server getServer () {
        return this.server;
    }

    /**
     * Reads the live checkbox state rather than a stored copy, so it matches the most recent
     * setChecked or tap.
     */
    public boolean isChecked () {
        return this.checkedBox.isChecked();
    }

    public void setOnIconColorServerChecked (OnIconColorServerChecked onIconColorServerChecked) {
        this.onIconColorServerChecked = onIconColorServerChecked;
    }

    public interface OnIconColorServerChecked {
        /**
         * Callback when a checkbox state change. This listener is to be used to refresh the adapter.
         *
         * @param _caller
         *            : the element view that owns checkbox.
         */
        void onIconColorServerCheckedChange (ServerIconColorElementView _caller);
    }

}
