package tv.evs.lsmTablet.clip.tools;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;

/**
 * Dialog to choose a clip color.
 */
public class ColorPickerDialogFragment extends EvsDialogFragment implements
        android.widget.AdapterView.OnItemClickListener {

    // the adapter to fill the colors of the gridview.
    private ColorPickerAdapter colorPickerAdapter;

    /**
     * Creates a new instance of the {@link ColorPickerDialogFragment} for a clip.
     * Linked to the clip with its color.
     * 
     * @param colorId_ the color to display as selected.
     * @return ColorPickerDialogFragment the new instance.
     */
    public static ColorPickerDialogFragment newInstance(int colorId_) {
        // Arguments are used so the selected color survives recreation of the fragment.
        ColorPickerDialogFragment colorPickerDF_ = new ColorPickerDialogFragment();

        Bundle args = new Bundle();
        // The "color" key must match the one read in onCreateDialog().
        args.putInt("color", colorId_);
        colorPickerDF_.setArguments(args);
        return colorPickerDF_;
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        EvsDialog dialog_ = super.onCreateDialog(savedInstanceState);

        // get the fragment and the parameters
        Activity parentActivity = this.getActivity();
        int selectedColor_ = this.getArguments().getInt("color");

        // The adapter exists only after onCreateDialog(), so refresh() does nothing before that.
        this.colorPickerAdapter = new ColorPickerAdapter(parentActivity, selectedColor_);
        ColorPickerView colorPickerView_ = new ColorPickerView(parentActivity,
                this.colorPickerAdapter);

        // set click action
        colorPickerView_.getColorGrid().setOnItemClickListener(this);

        // set buttons
        dialog_.setTitle(R.string.pick_color);
        dialog_.setContentView(colorPickerView_);
        // A null listener means Cancel only closes the dialog without reporting a color.
        dialog_.setNegativeButton(R.string.cancel, null);

        return dialog_;
    }

    /**
     * Refreshes color picker by color that is received from clipToolsDataView.
     * 
     * @param clipToolsDataView has color
     */
    public void refresh(ClipToolsDataView clipToolsDataView) {
        if (this.colorPickerAdapter != null) {
            this.colorPickerAdapter.refresh(clipToolsDataView);
        }
    }

    /**
     * The picked value is taken from the cell's stored color, not from the position. The listener
     * is called only if the target fragment implements OnColorPickerListener, and the dialog is
     * dismissed in every case.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // retrieve the selected clipcolor
        ColorPickerElementView clipColor_ = (ColorPickerElementView) view;

        // retrieve the parent fragment
        Fragment fragment_ = this.getTargetFragment();

        // set the colorIndex to the main fragment container
        if ((fragment_ != null) && (fragment_ instanceof OnColorPickerListener)) {

            ((OnColorPickerListener) fragment_).onColorPicked(clipColor_.getColor());
        }

        this.dismiss();
    }
}
