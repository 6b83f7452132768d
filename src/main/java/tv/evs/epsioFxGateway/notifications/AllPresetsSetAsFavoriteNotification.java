/*
 * Carries a favorite flag for all presets under NotificationType.ALL_PRESETS_SET_AS_FAVORITE;
 * setFavorite stores it in argument slot 0 and isFavorite reads it back.
 */
package tv.evs.epsioFxGateway.notifications;

public class AllPresetsSetAsFavoriteNotification extends EpsioFxNotification
{
    public AllPresetsSetAsFavoriteNotification()
    {
        super(NotificationType.ALL_PRESETS_SET_AS_FAVORITE);
    }

    private static int statusIdx;

    public boolean isFavorite()
    {
        return ((Boolean)args.getObject(statusIdx)).booleanValue();
    }

    public void setFavorite(boolean isFavorite)
    {
        // The boolean is autoboxed to a Boolean, which isFavorite casts and unboxes again.
        args.putObject(statusIdx, isFavorite);
    }

    /*
    * Meant for the debugging purpose.
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString()
    {
        return "AllPresetsChangeNotification";
    }
}
