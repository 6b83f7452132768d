package tv.evs.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import tv.evs.commonui.R;

/**
 * A special {@link ToggleButton} with an extra "item selected" drawable state.
 */
public class RemoteView extends ToggleButton{

    private boolean mItemSelected;

    public RemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.remote_item));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot, which mergeDrawableStates fills below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // When the item is not selected, a 0 entry is merged, which adds no state.
        int[] states = new int[]{0};
        if (mItemSelected){
            states[0] = R.attr.state_item_selected;
        }
        mergeDrawableStates(drawableState, states);
        return drawableState;
    }

    /**
     * Defines that this remote item is associated to the selected table item.
     * @param isItemSelected the item selection states.
     */
    public void setItemSelected(boolean isItemSelected){
        mItemSelected = isItemSelected;
        // Rebuilds the drawable state through onCreateDrawableState so the background reflects the
        // new flag.
        refreshDrawableState();
    }

}
