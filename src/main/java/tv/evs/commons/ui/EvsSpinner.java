package tv.evs.commons.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner notifying its listener of a selection once the view has been drawn
 * 
 */
public class EvsSpinner extends Spinner {

	protected boolean viewDrawed = false;
	/**
	 * Created on the constructing thread, which must have a Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Reposts itself until onDraw has run, so the listener hears of a selection only after it has
	 * been drawn.
	 */
	protected Runnable notifier = new Runnable() {
		@Override
		public void run() {
			if (viewDrawed) {
				if (onRightItemSelectedListener != null) {
					onRightItemSelectedListener.onItemSelected(EvsSpinner.this, getSelectedView(), getSelectedItemPosition(),
							getSelectedItemId());
				}
			}
			else{
				EvsSpinner.this.post(this);
			}
		}
	};
	private AdapterView.OnItemSelectedListener onRightItemSelectedListener;

	public EvsSpinner(Context context) {
		super(context);
	}

	public EvsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * in order to select the item without calling the callback methods
	 * @param position
	 */
	public void initSelection(int position){
		// Calls super directly, so no notifier is posted.
		super.setSelection(position);
	}
	
	/**
	 * in order to select the item without calling the callback methods
	 * @param position
	 * @param animate
	 */
	public void initSelection(int position, boolean animate){
		super.setSelection(position, animate);
	}
	
	@Override
	public void setSelection(int position) {
		viewDrawed = false;
		super.setSelection(position);
		handler.post(notifier);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		viewDrawed = false;
		super.setSelection(position, animate);
		handler.post(notifier);
	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		// Not passed to super, so the framework's own selection callbacks never reach this
		// listener; only setSelection notifies it.
		onRightItemSelectedListener = listener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewDrawed = true;
	}
}
