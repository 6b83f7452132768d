package tv.evs.lsmTablet.utils;

/** The RefreshableAdapter is an interface to make refreshable object easier.
 * Adapters implementing it will have a refresh function.
 */
public interface RefreshableAdapter {

    /**
     * Refresh method.
     * @param sortNeeded indicates if a sorting operation is needed before refresh for lists
     */
    public void refresh(final boolean sortNeeded);
}
