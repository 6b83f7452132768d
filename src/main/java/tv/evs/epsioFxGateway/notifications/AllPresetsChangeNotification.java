/*
 * Carries an all-presets change event under NotificationType.ALL_PRESETS_CHANGE, with its payload
 * read from argument slot 0 as an EpsioFxPreset.
 */
package tv.evs.epsioFxGateway.notifications;

import tv.evs.epsioFxGateway.data.EpsioFxPreset;

public class AllPresetsChangeNotification extends EpsioFxNotification
{
    public AllPresetsChangeNotification()
    {
        super(NotificationType.ALL_PRESETS_CHANGE);
    }

    /**
     * Never assigned, so it keeps Java's default of 0 and getPreset reads the first argument slot.
     */
    private static int statusIdx;

    public EpsioFxPreset getPreset()
    {
        return (EpsioFxPreset)args.getObject(statusIdx);
    }

    /*
    * Meant for the debugging purpose.
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString()
    {
        return "All Presets Change";
    }
}
