/*
 * Wraps the inflated color grid and binds it to the given adapter. Space or Enter on the grid's
 * selected item is turned into an item click, so keyboard selection reaches the same
 * OnItemClickListener that its owner (a dialog or fragment) registers for taps.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import tv.evs.lsmTablet.R;

/**
 * Color picker view without "cancel" and "validate" buttons.
 */
public class ColorPickerView extends FrameLayout implements View.OnKeyListener {
    // colors' layout
    private GridView grid;

    public ColorPickerView(Context context_, ColorPickerAdapter colorPickerAdapter_) {
        super(context_);

        // inflate the layout from the xml
        LayoutInflater inflater_ = (LayoutInflater) context_
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater_.inflate(R.layout.app_colorpicker, this, true);

        grid = (GridView) findViewById(R.id.colorpicker_gridview);
        grid.setAdapter(colorPickerAdapter_);
        grid.setOnKeyListener(this);
    }

    public GridView getColorGrid() {
        return grid;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN gives one click per key press; other keys return false so the
        // grid still handles navigation.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && ((keyCode == KeyEvent.KEYCODE_SPACE) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
            View selectedItem = this.grid.getSelectedView();
            // With no selected item the key is not consumed.
            if (selectedItem != null) {
                this.grid.performItemClick(selectedItem, this.grid.getSelectedItemPosition(),
                        this.grid.getSelectedItemId());
                return true;
            }
        }
        return false;
    }
}
