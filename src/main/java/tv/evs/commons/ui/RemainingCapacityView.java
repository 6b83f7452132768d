/*
 * Shows storage use as a progress bar whose drawable changes colour with the fill level, plus a
 * text line with the remaining capacity. Callers push the percentage and the capacity text
 * separately, and the two updates do not depend on each other.
 */
package tv.evs.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.evs.commonui.R;

public class RemainingCapacityView extends RelativeLayout {

    //=========================================================================
    // CONSTANTS
    //=========================================================================
    private static final int WARNING_LEVEL = 80;
    private              int CRITICAL_LEVEL = 90;

    //=========================================================================
    // MEMBERS
    //=========================================================================

    private int mIndex;

    // UI members
    private final ProgressBar mProgress;
    private final TextView mDescription;

    //=========================================================================
    // METHODS
    //=========================================================================

    public RemainingCapacityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mIndex = 0;

        inflate(context, R.layout.remaining_capacity, this);

        mProgress = (ProgressBar) findViewById(R.id.progress);
        mDescription = (TextView) findViewById(R.id.description);

        // Starting with the normal drawable makes a bar that has never been set look like a level
        // below the warning threshold.
        mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.remaining_capacity));
        mIndex = 0;
    }

    // Update the bar colors with specific threshold
    public void setProgress(int percent) {
        // Both thresholds are exclusive upper bounds: 79 keeps the normal drawable, 80 to 89 get
        // the warning one, and 90 or more get the critical one. The drawable is replaced before
        // the value is set, so the bar is drawn with the new colour.
        if (percent < WARNING_LEVEL) {
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.remaining_capacity));
        }
        else if (percent < CRITICAL_LEVEL) {
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.remaining_capacity_warning));
        }
        else {
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.remaining_capacity_critical));
        }
        mProgress.setProgress(percent);
    }

    public void setRemainingCapacity(String remainingCapacity) {
        // The caller's text follows a fixed prefix, so "120 GB" is shown as "REM: 120 GB".
        mDescription.setText("REM: " + remainingCapacity);
    }
}
