package tv.evs.lsmTablet.clip.tools;

/**
 * Only the keyword id is passed, so the listener must look up the keyword to edit.
 */
public interface OnEditKeywordListener
{
	/**
	 * Appel lors de l'édition d'un mot clef
	 * 
	 * @param idKeyword 
	 */
	void onEditKeyword(int idKeyword);
}
