/*
 * Callback receiving a whole list of selected keywords at once.
 */
package tv.evs.lsmTablet.keyword;

import java.util.ArrayList;

import tv.evs.multicamGateway.data.clip.Keyword;

public interface OnKeywordsChangedListener {

	public void onKeywordsSelected(ArrayList<Keyword> keywords);
}
