/*
 * Callback given the name and path of a keywords file chosen from a list.
 */
package tv.evs.lsmTablet.keyword.editor;

public interface KeywordFileEntrySelectionListener {

	public void onKeywordFileSelected (String name, String  path);
}
