/*
 * Callback receiving a keyword number and its newly typed text.
 */
package tv.evs.lsmTablet.keyword.editor;

public interface OnkeywordChangeListener {

	public void onKeywordChanged(int pos, String keyword);
}
