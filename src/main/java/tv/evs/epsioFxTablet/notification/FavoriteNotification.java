/*
 * Carries a preset identifier and its new favorite flag as a preset-change notification; both
 * values are set once in the constructor and only read afterwards.
 */
package tv.evs.epsioFxTablet.notification;

import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;

public class FavoriteNotification extends PresetChangeNotification
{
    private String id;
    private boolean favorite;

    public String getId()
    {
        return id;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public FavoriteNotification(String id, boolean favorite)
    {
        this.id = id;
        this.favorite = favorite;
    }
}
