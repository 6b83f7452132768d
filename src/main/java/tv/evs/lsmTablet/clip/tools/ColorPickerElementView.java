package tv.evs.lsmTablet.clip.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ToggleButton;

import tv.evs.lsmTablet.R;

/**
 * Simple toggle button which uses the color as background.
 */
public class ColorPickerElementView extends ToggleButton {

    // associated color of this View
    public int color;

    private Context context;

    /**
     * Toggle cell for the picker grid. Its checked state marks the selected color.
     */
    public ColorPickerElementView(Context context) {
        super(context);
        this.context = context;

        // Empty texts, so only the background color is visible on or off.
        this.setText(null);
        this.setTextOn(null);
        this.setTextOff(null);
        // Fixed size of 64 pixels, since these setters take pixels.
        this.setHeight(64);
        this.setWidth(64);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        // Not clickable or focusable, so taps and focus go to the GridView's item handling.
        this.setClickable(false);
    }

    /**
     * Sets the Color of the button.
     * 
     * @param color_ a color.
     */
    public void setColor(int color_) {
        this.color = color_;
        // Renders color and selector as background
        LayerDrawable ld_ = new LayerDrawable(new Drawable[] {
            this.context.getResources().getDrawable(R.drawable.app_btn_toggle_pagebank_bg_selector),
            new ColorDrawable(color_) });

        this.setBackgroundDrawable(ld_);
    }

    /**
     * Gets the color of the button.
     * 
     * @return the button's color.
     */
    public int getColor() {
        return this.color;
    }
}
