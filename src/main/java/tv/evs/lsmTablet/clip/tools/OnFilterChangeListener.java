package tv.evs.lsmTablet.clip.tools;

import android.util.SparseArray;

/**
 * Filter values are untyped Objects keyed by int, so implementations must cast each entry.
 */
public interface OnFilterChangeListener
{

	/**
	 * Appel lors de la validation des modifications sur le filtre
	 * 
	 * @param filters
	 * 		Nouveau filtre proposé par l'utilisateur
	 */
	public void onAdvancedFiltersChange(final SparseArray<Object> filters);

	/**
	 * Appel lors de la première initialisation de la modification sur le filtre
	 * 
	 * @param filters
	 * 		Nouveau filtre proposé par l'utilisateur
	 */
	public void onAdvancedFiltersInitialized(final SparseArray<Object> filters);

}
