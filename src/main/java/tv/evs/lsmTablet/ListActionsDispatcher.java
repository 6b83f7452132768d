package tv.evs.lsmTablet;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Handle action performed on list view which can be performed with remote control.<br>
 * It enables:
 * <li>Affectation of Ctrl+UpKey to go up</li>
 * <li>Affectation of Ctrl+DownKey to go down</li>
 * <li>Selection of a range in list</li>
 */
public abstract class ListActionsDispatcher extends ActionsDispatcher implements
        AdapterView.OnItemSelectedListener {

    /**
     * Start range selection position (in item index)<br>
     * Can be greater than the end position.
     */
    protected int startRangeSelectionPosition = -1;
    /**
     * End range selection position (in item index)<br>
     * Can be lower than the start position.
     */
    protected int endRangeSelectionPosition = -1;
    /**
     * Current selected position (in item index).
     */
    protected int currentRangeSelectionPosition = -1;
    /**
     * List view to apply to.
     */
    protected ListView listview;

    /**
     * Subclasses supply onSelect; this class only tracks positions and drives the list with
     * synthetic arrow keys.
     */
    public ListActionsDispatcher(ListView listview, Context context) {
        super(context);
        this.listview = listview;
        // Replaces any item-selected listener already on the list. Range selection depends on
        // onItemSelected keeping currentRangeSelectionPosition up to date.
        listview.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // List navigation runs first. A Ctrl+arrow, or a start/end-of-list hook that returns true,
        // stops the key from reaching range selection and the base handler.
        if (onKeyListNavigation(view, keyCode, keyEvent)) {
            return true;
        }
        if (onKeyRangeSelection(view, keyCode, keyEvent)) {
            return true;
        }
        return super.onKey(view, keyCode, keyEvent);
    }

    /**
     * Managing the list navigation with ctrl + arrow keys<br>
     * Overriding the default behaviour of page up/down in ListView by doing the same action step by step.
     */
    private boolean onKeyListNavigation(View view, int keyCode, KeyEvent keyEvent) {
        if (!(view instanceof ListView)) {
            return false;
        }
        ListView listView = (ListView) view;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectedItemPosition = listView.getSelectedItemPosition();
                    if (selectedItemPosition == AdapterView.INVALID_POSITION) {
                        return false;
                    }
                    // Ctrl+Up re-dispatches a plain Up (no meta state) so the list moves one item.
                    // On item 0 the key is still consumed and nothing moves.
                    if (keyEvent.isCtrlPressed()) {
                        if (selectedItemPosition > 0) {
                            listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_DPAD_UP));
                        }
                        return true;
                    }
                    // only fire when we are on the first item of the list
                    if (currentRangeSelectionPosition == 0 && selectedItemPosition == 0) {
                        return onAtStartOfListByKey();
                    }
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectedItemPosition = listView.getSelectedItemPosition();
                    if (selectedItemPosition == AdapterView.INVALID_POSITION) {
                        return false;
                    }
                    if (keyEvent.isCtrlPressed()) {
                        // Ctrl+Down re-dispatches a plain Down so the list moves one item. The key
                        // is always consumed.
                        listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DPAD_DOWN));
                        return true;
                    }
                    // only fire when we are on the last item of the list
                    int count = listview.getCount() - 1;
                    if (currentRangeSelectionPosition == count && selectedItemPosition == count) {
                        return onAtEndOfListByKey();
                    }
                    return false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Called when the end of the list is reached by using the key<br>
     * Return true to do specific action on load and consume onKey
     */
    public boolean onAtEndOfListByKey() {
        // Default hooks return false, so the key falls through to range selection and the base
        // handler.
        return false;
    }

    /**
     * Called when the start of the list is reached by using the key<br>
     * Return true to do specific action on load and consume the onKey
     */
    public boolean onAtStartOfListByKey() {
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View selectedView, int itemPosition,
            long id) {
        // Recorded even when no range is active, because the next Shift+arrow anchors the range
        // here.
        currentRangeSelectionPosition = itemPosition;
        if (startRangeSelectionPosition == -1 || endRangeSelectionPosition == -1) {
            // Nothing else to do
            return;
        }
        boolean isInRange = isPositionInRangeSelection(startRangeSelectionPosition,
                endRangeSelectionPosition, itemPosition);
        // Id 3 marks selection changes reported by the list. The key-driven range calls pass 1.
        onSelect(selectedView, isInRange, 3);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clears every position, so the next Shift+arrow starts a new range from scratch.
        startRangeSelectionPosition = -1;
        endRangeSelectionPosition = -1;
        currentRangeSelectionPosition = -1;
    }

    /**
     * Apply or remove selection to/from a view.
     * Should be implemented to provide custom behavior.
     *
     * @param view        view to be set
     * @param isSelected  true if the view has to be selected, false otherwise
     * @param selectionId selected id
     * @return true if action was consumed, false otherwise
     */
    public abstract boolean onSelect(View view, boolean isSelected, int selectionId);

    /**
     * Handle range selection in list with keys.<br>
     * The range selection starts and stop on the release of shift key.
     */
    private boolean onKeyRangeSelection(View view, int keyCode, KeyEvent keyEvent) {
        if (!(view instanceof ListView)) {
            return false;
        }
        ListView listView = (ListView) view;
        boolean actionDone = false;
        // The range grows only while Shift is held on key-down, and only for Up/Down arrows.
        if (keyEvent.isShiftPressed() && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            }
            View selectedView = listView.getSelectedView();
            if (selectedView == null) {
                // No view selected, exiting
                return false;
            }
            if (currentRangeSelectionPosition == -1) {
                // No selected item on fragment, exiting
                return false;
            }
            // The first Shift+arrow anchors the range at the current item and selects it.
            if (startRangeSelectionPosition == -1) {
                // This is the start of range selection
                startRangeSelectionPosition = currentRangeSelectionPosition;
                onSelect(selectedView, true, 1);
            }

            // Once an end is set, further arrows are ignored until onItemSelected reports the list
            // has reached that end. This keeps fast key repeats from running ahead of the list.
            if (endRangeSelectionPosition != -1
                    && currentRangeSelectionPosition != endRangeSelectionPosition) {
                // End and current selection are different, we wait for the end to be reached
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    && currentRangeSelectionPosition > 0) {
                // Sets the new position, before requesting action to be performed
                endRangeSelectionPosition = currentRangeSelectionPosition - 1;
                listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_UP));
                actionDone = true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    && currentRangeSelectionPosition < listView.getCount() - 1) {
                // Sets the new position, before requesting action to be performed
                endRangeSelectionPosition = currentRangeSelectionPosition + 1;
                listView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DPAD_DOWN));
                actionDone = true;
            }
            // Moving back toward the anchor leaves an item outside the range, and that item is
            // deselected. Example: start 5, current 7, Up sets end 6; 7 is not in 5..6, so the
            // view at 7 is deselected.
            if (actionDone) {
                boolean isInRange = isPositionInRangeSelection(startRangeSelectionPosition,
                        endRangeSelectionPosition, currentRangeSelectionPosition);
                if (!isInRange) {
                    onSelect(selectedView, false, 1);
                }
            }
        }
        // Releasing either Shift key ends the range. The current position is kept, and this key is
        // not consumed.
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT
                || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // Start selection done
                startRangeSelectionPosition = -1;
                endRangeSelectionPosition = -1;
            }
        }
        // True only when an arrow actually moved the range.
        return actionDone;
    }


    /**
     * Checks if the given position is in the range of selection.<br>
     * Start and end may be in any order.
     *
     * @param start    start index of the range
     * @param end      end index of the range
     * @param position Position to be tested
     * @return true if the position is included in the boundaries, false otherwise
     */
    private static boolean isPositionInRangeSelection(int start, int end, int position) {
        // -1 on either bound means no range is active.
        if (start == -1 || end == -1) {
            return false;
        }
        // The bounds may be in either order. Example: start 5, end 3 covers 3, 4 and 5.
        if (start == end) {
            return position == start;
        } else if (start < end) {
            // The selection is done from start to end
            return position >= start && position <= end;
        } else if (start > end) {
            // The selection is done from end to start
            return position <= start && position >= end;
        }
        // Unreachable case
        return true;
    }
}
