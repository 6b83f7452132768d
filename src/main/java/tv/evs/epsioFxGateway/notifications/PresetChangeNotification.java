/*
 * Carries one preset's change under NotificationType.PRESET_CHANGE, with the EpsioFxPreset stored
 * in argument slot 0.
 */
package tv.evs.epsioFxGateway.notifications;

import tv.evs.epsioFxGateway.data.EpsioFxPreset;

public class PresetChangeNotification extends EpsioFxNotification
{
    public PresetChangeNotification()
    {
        super(NotificationType.PRESET_CHANGE);
    }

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
        // The text after the prefix is whatever EpsioFxPreset.toString returns.
        return "Preset Change: " + getPreset().toString();
    }
}
