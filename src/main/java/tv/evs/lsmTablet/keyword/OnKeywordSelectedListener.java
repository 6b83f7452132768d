/*
 * Callback receiving each keyword picked in a keywords pager.
 */
package tv.evs.lsmTablet.keyword;

import tv.evs.multicamGateway.data.clip.Keyword;

public interface OnKeywordSelectedListener {

	public void onKeywordSelected(Keyword keyword);
}
