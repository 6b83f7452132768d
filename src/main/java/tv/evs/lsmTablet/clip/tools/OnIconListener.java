package tv.evs.lsmTablet.clip.tools;

/**
 * Icon values are grid positions, which are indices into the custom_icons_big array.
 */
public interface OnIconListener
{
	/**
	 * Appel lors de la sélection d'une icone (non forcée)
	 * @param icon The chosen icon
	 */
	void onIconPicked(int icon);
	
	/**
	 * Appel lors de la sélection forcée d'une icone (dans le cas où un composant de l'IHM notifie qu'il est concerné par ce choix)
	 * @param icon The chosen icon
	 */
	void onIconAsked(int icon);	
}
