/*
 * Makes a rating bar that ignores touch: dispatchTouchEvent returns false without handling the
 * event, so only code can change the rating, never the user's finger.
 */
package tv.evs.epsioFxTablet.preset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class PassiveRatingBar extends RatingBar {

	public PassiveRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PassiveRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PassiveRatingBar(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}
}
