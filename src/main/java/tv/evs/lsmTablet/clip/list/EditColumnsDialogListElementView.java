/*
 * A list row for the column editor: a name label, a checkbox and a separator. Checkable calls go
 * straight to the checkbox. Two drag-hover flags add custom drawable states so the background can
 * mark a top or bottom drop zone. The row also stores a position number set by its owner.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

public class EditColumnsDialogListElementView extends LinearLayout implements Checkable {
    protected static final String TAG = EditColumnsDialogListElementView.class.getSimpleName();
    private CheckBox checkBox;
    private TextView columnNameTextView;
    private View mSeparator;
    private boolean dragHoverOnTopZone = false;
    private boolean dragHoverOnBottomZone = false;
    private int position;

    public EditColumnsDialogListElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.app_editcolumns_list_element, this);
        // Blocks focus on the checkbox so a tap on the row goes to the list item click, which
        // toggles the check there.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.drawable.app_columns_edit_item_bg);
        setOrientation(LinearLayout.VERTICAL);
        columnNameTextView = (TextView) findViewById(R.id.column_name);
        checkBox = (CheckBox) findViewById(android.R.id.checkbox);
        mSeparator = findViewById(R.id.separator);
        // AbsListView params because the row lives inside a list.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // reserve room for the two drag hover states
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        int tempExtraSpacePosition = 0;
        int[] array = new int[2];
        // The flags fill the array from the front and leave unused slots as 0. With only the
        // bottom flag set, the array is [state_drag_hover_bottom, 0]; with both set, it is [top,
        // bottom].
        if (dragHoverOnTopZone) {
            array[0] = R.attr.state_drag_hover_top;
            tempExtraSpacePosition++;
        }
        if (dragHoverOnBottomZone) {
            array[tempExtraSpacePosition] = R.attr.state_drag_hover_bottom;
            tempExtraSpacePosition++;
        }
        mergeDrawableStates(drawableState, array);
        return drawableState;
    }

    @Override
    public void setChecked(boolean b) {
        checkBox.setChecked(b);
    }

    public void setColumnName(String name) {
        columnNameTextView.setText(name);

    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setDragHoverOnTopZone(boolean b) {
        // Only stores the flag. The drawable state reflects it the next time onCreateDrawableState
        // runs.
        dragHoverOnTopZone = b;
    }

    public void setDragHoverOnBottomZone(boolean b) {
        dragHoverOnBottomZone = b;
    }

    public void setPosition(int tag) {
        position = tag;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setVisibility(int visibility) {
        columnNameTextView.setVisibility(visibility);
        checkBox.setVisibility(visibility);
        mSeparator.setVisibility(visibility);
    }

    public void setSeparatorVisible(boolean bottom) {
        // GONE removes the separator's space; it is not just hidden.
        mSeparator.setVisibility(bottom ? View.VISIBLE : View.GONE);
    }
}
