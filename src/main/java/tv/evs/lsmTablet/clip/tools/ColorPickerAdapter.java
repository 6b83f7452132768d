/*
 * Supplies the color picker grid with a fixed palette of eight resource colors, each drawn as a
 * ColorPickerElementView that is checked when its color matches the selected one. Positions double
 * as item ids, and the colors keep the order in which the constructor adds them. Changing the
 * selection through setSelectedColor or refresh redraws the grid.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tv.evs.lsmTablet.R;

/**
 * Adapter for the color picker, just return color Views with the color as parameter.
 */
public class ColorPickerAdapter extends BaseAdapter {

    private ArrayList<Integer> colors = new ArrayList<Integer>();
    /**
     * Compared by exact int value against the palette, so a color outside the palette leaves no
     * item checked.
     */
    private int selectedColor = 0;

    public ColorPickerAdapter(Context context, int selectedColor_) {
        Resources res_ = context.getResources();
        colors.add(res_.getColor(R.color.yellow));
        colors.add(res_.getColor(R.color.blue));
        colors.add(res_.getColor(R.color.green));
        colors.add(res_.getColor(R.color.red));
        colors.add(res_.getColor(R.color.orange));
        colors.add(res_.getColor(R.color.white));
        colors.add(res_.getColor(R.color.pink));
        colors.add(res_.getColor(R.color.purple));
        this.selectedColor = selectedColor_;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position_) {
        return colors.get(position_);
    }

    @Override
    public long getItemId(int position_) {
        return position_;
    }

    public void setSelectedColor(int selectedColor_) {
        this.selectedColor = selectedColor_;
        // Needed so that grids already on screen redraw their checked states.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position_, View convertView, ViewGroup parent_) {
        // The cast assumes recycled views come from this adapter; a null convertView gets a new
        // element view.
        ColorPickerElementView colorPickerElementView_ = (ColorPickerElementView) convertView;

        if (colorPickerElementView_ == null) {
            colorPickerElementView_ = new ColorPickerElementView(parent_.getContext());
        }

        final int color_ = colors.get(position_);
        colorPickerElementView_.setColor(colors.get(position_));
        // Checked state is recomputed on every bind, so a recycled view never keeps a stale check.
        colorPickerElementView_.setChecked(color_ == selectedColor);
        return colorPickerElementView_;
    }

    /**
     * Updates the Adapter from the given ClipToolsDataView.
     *
     * @param newClipToolsDataView a new ClipToolsDataView.
     */
    public void refresh(ClipToolsDataView newClipToolsDataView) {
        this.setSelectedColor(newClipToolsDataView.getColor());
    }
}
