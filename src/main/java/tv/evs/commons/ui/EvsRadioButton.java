/*
 * Radio button whose key handling checks it on the space key, leaves enter unhandled, and passes
 * every other key to the standard handling.
 */
package tv.evs.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RadioButton;

/**
 * RadioButton managing the keyboard
 * 
 */
public class EvsRadioButton extends RadioButton {

	public EvsRadioButton(Context context) {
		super(context);
	}

	public EvsRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EvsRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SPACE) {
			// RadioButton's toggle only checks an unchecked button, so space never unchecks it.
			toggle();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			// Skips the default handling and reports enter as unhandled, so it propagates.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
