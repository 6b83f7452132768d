package tv.evs.commons.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import tv.evs.commonui.R;

/**
 * A customized {@link RadioButton} defining a state flag to know its current sort check state. This
 * sort check state isn't a CheckedChanged states but only a sorting checked state. As the user
 * only click on this button without previous selection of the view, the view is always in a
 * checked state.<br>
 * The sorting check state defines the flag related to the selected icon and consequently define
 * the next ordered sort to apply.
 * <br><br>
 * How to use this radio button :
 * <br>
 * To compute the next "check state", you may following a pattern like below :
 * <pre><code>
 * if( mThreeStatesRadio.state ==ThreeStatesRadioButton.UNCHEKED
 *  || mThreeStatesRadio.state == ThreeStatesRadioButton.DESCENDING )
 *      mThreeStatesRadio.setAscending(true);
 * else
 *      mThreeStatesRadio.setAscending(false);
 * </code></pre>
 */
public class ThreeStatesRadioButton extends RadioButton{
    /**
     * An unchecked sort state flag.
     */
    public static final int UNCHEKED = 1;
    /**
     * A descending sort state flag.
     */
    public static final int DESCENDING = 2;
    /**
     * An ascending sort state flag.
     */
    public static final int ASCENDING = 3;

    /** The sort state of the item. Ask this state to know the sort check state you have to apply*/
    public int state = UNCHEKED;

    /**
     * {@inheritDoc}
     */
    public ThreeStatesRadioButton(Context context) {
        super(context);
        state = UNCHEKED;

    }
    /**
     * {@inheritDoc}
     */
    public ThreeStatesRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = UNCHEKED;
    }

    /**
     * {@inheritDoc}
     */
    public ThreeStatesRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        state = UNCHEKED;
    }

    /**
     * Defines the sort check state of the view and consequently its sort icon.
     * @param isAscending the sort check state flag where true represents ascending and false represents descending order.
     */
    public void setAscending(boolean isAscending){
        // Index 2 is the right drawable (order: left, top, right, bottom). A right drawable must
        // already be set, for example from the layout, because its bounds are reused.
        Drawable currentDrawable = getCompoundDrawables()[2];
        Drawable sortDrawable;

        // Only this method changes state, and it only sets ASCENDING or DESCENDING. Nothing here
        // returns it to UNCHEKED.
        if (isAscending){
            state = ASCENDING;
            sortDrawable = getResources().getDrawable(R.drawable.app_radio_btn_listheader_asc_sort_selector);
        } else {
            state = DESCENDING;
            sortDrawable = getResources().getDrawable(R.drawable.app_radio_btn_listheader_desc_sort_selector);
        }
        // setCompoundDrawables uses the bounds already on the drawable, so the new icon takes the
        // old icon's bounds to be drawn at the same size.
        sortDrawable.setBounds(currentDrawable.getBounds());
        // Left, top and bottom drawables are cleared; only the sort icon on the right is kept.
        setCompoundDrawables(null, null, sortDrawable, null);
    }
}
