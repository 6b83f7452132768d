/*
 * Callbacks for when a keyword list is asked for, closed, or has an entry picked.
 */
package tv.evs.lsmTablet.clip.tools;

public interface OnKeywordListener
{
	public void onKeywordsListAsked(int TagsPerKeywordNumber);
	public void onKeywordsListClosed();
	public void onKeywordSelected(int TagsPerKeywordNumber, String keyWordName);
}
