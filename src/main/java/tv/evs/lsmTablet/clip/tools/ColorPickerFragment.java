package tv.evs.lsmTablet.clip.tools;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Main fragment to choose a clip color.
 */
public class ColorPickerFragment extends Fragment implements
        android.widget.AdapterView.OnItemClickListener {

    // the adapter to fill the colors of the gridview.
    private ColorPickerAdapter colorPickerAdapter = null;

    /**
     * Taken from the activity in onCreateView().
     */
    private OnColorPickerListener onColorPickerListener = null;

    /**
     * Creates a new instance of the {@link ColorPickerFragment} for a clip.
     * 
     * @param selectedColor_ the color to display as selected.
     * @return the new instance.
     */
    public static ColorPickerFragment newInstance(int selectedColor_) {
        ColorPickerFragment cpf = new ColorPickerFragment();

        Bundle args = new Bundle();
        args.putInt("color", selectedColor_);
        cpf.setArguments(args);
        return cpf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // get the fragment and the parameters
        int selectedColor_ = this.getArguments().getInt("color");

        // The host activity must implement OnColorPickerListener, or this cast throws
        // ClassCastException.
        this.onColorPickerListener = (OnColorPickerListener) getActivity();
        // The adapter is created only with the view, so setSelectedColor() and refresh() do
        // nothing before onCreateView().
        this.colorPickerAdapter = new ColorPickerAdapter(this.getActivity(), selectedColor_);

        ColorPickerView colorPickerView_ = new ColorPickerView(this.getActivity(),
                this.colorPickerAdapter);
        colorPickerView_.getColorGrid().setOnItemClickListener(this);

        return colorPickerView_;
    }

    /**
     * Updates color picker.
     * 
     * @param activeColor_ the color to select.
     */
    public void setSelectedColor(int activeColor_) {

        if (this.colorPickerAdapter != null) {
            this.colorPickerAdapter.setSelectedColor(activeColor_);
        }
    }

    /**
     * Updates the colorPickerAdapter selected color from the given source ClipToolsDataView.
     * 
     * @param newClipToolsDataView a new ClipToolsDataView.
     */
    public void refresh(ClipToolsDataView newClipToolsDataView) {
        if (this.colorPickerAdapter != null) {
            this.colorPickerAdapter.refresh(newClipToolsDataView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position_, long rowId_) {

        // retrieve the selected clip color
        ColorPickerElementView colorPickerElementView_ = (ColorPickerElementView) view;

        // set the colorIndex to the main fragment container
        if (this.onColorPickerListener != null) {
            // Unlike the dialog version, this fragment stays open after a pick.
            this.onColorPickerListener.onColorPicked(colorPickerElementView_.getColor());
        }

    }
}
