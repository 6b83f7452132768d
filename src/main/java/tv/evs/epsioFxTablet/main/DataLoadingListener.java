/*
 * FavoriteEffectsAdapter calls this with the loaded favorite count after each applied load.
 */
package tv.evs.epsioFxTablet.main;

public interface DataLoadingListener
{
    void onDataLoadingFinished(int count);
}
