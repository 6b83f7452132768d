package tv.evs.lsmTablet.clip.tools;

/**
 * Cette interface correspond à un callback à implémenter pour le choix de la couleur
 */
public interface OnColorPickerListener
{
	/**
	 * Appel lors de la sélection d'une couleur (non forcée)
	 * @param color 
	 */
	void onColorPicked(int color);

	/**
	 * Appel lors de la sélection forcée d'une couleur (dans le cas où un composant de l'IHM notifie qu'il est concerné par ce choix) 
	 * @param color 
	 */
	void onColorAsked(int color);
}
