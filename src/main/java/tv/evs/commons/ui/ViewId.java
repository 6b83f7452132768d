package tv.evs.commons.ui;

import android.view.View;

/**
 * Gives views created in code an id that no resource id uses.
 */
public class ViewId {
	public static int generateViewId() {
		return View.generateViewId();
	}
}
