/*
 * Reports changes of this frame's pressed state to one optional listener. The framework calls
 * drawableStateChanged for any drawable-state change, such as focus or selection, so a cached flag
 * lets only real pressed/unpressed flips through. Each flip is also logged.
 */
package tv.evs.lsmTablet.playlist.details;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.evs.android.util.EvsLog;

public class CustomFrameLayout extends FrameLayout {

    private OnPressedStateChangeListener onPressedStateChangeListener;
    /**
     * Last pressed value reported; false matches a view that has not been touched yet.
     */
    private boolean pressed = false;

    public CustomFrameLayout(Context context) {
        this(context, null);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Filters out state changes that leave the pressed value as it was, so the listener sees
        // each transition once.
        if (pressed != isPressed()) {
            pressed = isPressed();
            EvsLog.d("CustomFrameLayout", "Pressed: " + pressed);
            if (onPressedStateChangeListener != null) {
                onPressedStateChangeListener.onPressedStateChange(pressed);
            }
        }
    }
    
    public void setOnPressedStateChangeListener(
            OnPressedStateChangeListener onPressedStateChangeListener) {
        this.onPressedStateChangeListener = onPressedStateChangeListener;
    }

    public interface OnPressedStateChangeListener {
        void onPressedStateChange(boolean isPressed);
    }

}
