package tv.evs.lsmTablet.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import tv.evs.lsmTablet.R;

/**
 * The LsmThreeStatesRadioButton class extends the RadioButton class and adds a state capability
 * with right drawables.
 */
public class LsmThreeStatesRadioButton extends RadioButton
{
    public static final int UNCHEKED = 1;
    public static final int DESCENDING = 2;
    public static final int ASCENDING = 3;
    /**
     * The state runs from 1 to 3. setAscending never sets it back to UNCHEKED.
     */
    public int state = UNCHEKED;

    /** Constructor
     * @param context Context
     */
    public LsmThreeStatesRadioButton(Context context)
    {
        super(context);
        state = UNCHEKED;
    }

    /** Constructor
     * @param context Context
     * @param attrs Attribute set
     */
    public LsmThreeStatesRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        state = UNCHEKED;
    }

    /** Constructor
     * @param context Context
     * @param attrs Attribute set
     * @param defStyle Default style
     */
    public LsmThreeStatesRadioButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        state = UNCHEKED;
    }

    /**
     * Set the icon to display when the button is checked
     * @param isAscending true to display ascending icon, false to display descending one.
     */
    public void setAscending(boolean isAscending)
    {
        // Index 2 is the right drawable. The button must already have one, because its bounds are
        // reused.
        @SuppressWarnings("deprecation")
        Drawable oldDrawable = getCompoundDrawables()[2];
        Drawable newDrawable;

        if (isAscending) {
            state = ASCENDING; //ASCENDING
            newDrawable = getResources()
                    .getDrawable(R.drawable.app_radio_btn_listheader_asc_sort_selector);
        } else {
            state = DESCENDING; //DESCENDING
            newDrawable = getResources()
                    .getDrawable(R.drawable.app_radio_btn_listheader_desc_sort_selector);
        }
        // setCompoundDrawables draws nothing without bounds, so the new icon copies the old icon's
        // size and position.
        newDrawable.setBounds(oldDrawable.getBounds());
        // Any left, top or bottom drawable is removed, leaving only the right one.
        setCompoundDrawables(null, null, newDrawable, null);
    }
}
