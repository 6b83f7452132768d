/*
 * Horizontal LinearLayout base for a navigation tab that stores a close listener, a content view
 * type and an optional header. headerLayout is not assigned here, so setHeaderVisible does nothing
 * until a subclass sets it. The two layout params both fill the parent and differ only in weight,
 * 1.0 versus 2.0.
 */
package tv.evs.commons.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class NavigationTabView extends LinearLayout {
	protected FrameLayout headerLayout;
	protected OnNavigationTabCloseListener onNavigationChangedListener;
	protected LinearLayout.LayoutParams bigLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, 1.0f);
	protected LinearLayout.LayoutParams smallLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, 2.0f);
	/**
	 * Stays 0 unless a subclass assigns it.
	 */
	protected int contentViewType = 0;

	public int getContentViewType() {
		return contentViewType;
	}

	public NavigationTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Both shorter constructors delegate here, so every instance is horizontal.
		setOrientation(LinearLayout.HORIZONTAL);

	}

	public void setOnNavigationTabCloseListener(OnNavigationTabCloseListener onNavigationChangedListener) {
		this.onNavigationChangedListener = onNavigationChangedListener;
	}

	public NavigationTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationTabView(Context context) {
		this(context, null, 0);
	}

	public void setHeaderVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden header takes up no space.
		if (headerLayout != null)
			headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
