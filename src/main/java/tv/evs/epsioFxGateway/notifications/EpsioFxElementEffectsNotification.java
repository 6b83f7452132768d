/*
 * Wraps an element-effects event for one timeline. Slots 0 and 1 hold the timeline number and the
 * XT server serial number, which getTimelineId combines, and slot 2 holds the list of
 * EpsioFxElementEffectChange entries.
 */
package tv.evs.epsioFxGateway.notifications;

import java.util.List;

import tv.evs.epsioFxGateway.data.EpsioFxElementEffectChange;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class EpsioFxElementEffectsNotification extends EpsioFxNotification
{
    public EpsioFxElementEffectsNotification()
    {
        super(NotificationType.ELEMENT_EFFECTS);
    }

    private static int timelineNumberIdx;
    private static int XtServerSerialNumberIdx = 1;
    private static int elementEffectsIdx = 2;

    public TimelineId getTimelineId()
    {
        int timelineNumber = args.getInt(timelineNumberIdx);
        int XtServerSerialNumber = args.getInt(XtServerSerialNumberIdx);
        // Builds a new TimelineId on each call, passing the serial number first and the timeline
        // number second.
        return new TimelineId(XtServerSerialNumber, timelineNumber);
    }

    public List<EpsioFxElementEffectChange> getElementEffects()
    {
        return (List<EpsioFxElementEffectChange>)args.getObject(elementEffectsIdx);
    }

    /*
    * Meant for the debugging purpose.
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString()
    {
        String s = "EpsioFxElementEffects notification for " + getTimelineId().toString();
        // Only the number of changes is printed, not their content.
        s += " (#changes: " + Integer.toString(getElementEffects().size()) + ")";
        return s;
    }
}
