package tv.evs.lsmTablet.clip.tools;

/**
 * Only the keyword id is passed, so the listener must find and remove the keyword itself.
 */
public interface OnDeleteKeywordListener
{
	/**
	 * Appel lors de la demande de suppression d'un mot clef. 
	 * 
	 * @param id 
	 * 		L'id du mot clef à supprimer 
	 */
	public void onDeleteKeyword(int id);
}
