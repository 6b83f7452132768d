/*
 * Carries a server status update under NotificationType.SERVER_STATUS, with the
 * EpsioFxServerStatus in slot 0 and the current effect id string in slot 1.
 */
package tv.evs.epsioFxGateway.notifications;

import tv.evs.epsioFxGateway.data.EpsioFxServerStatus;

public class EpsioFxStatusNotification extends EpsioFxNotification
{
    public EpsioFxStatusNotification()
    {
        super(NotificationType.SERVER_STATUS);
    }

    private static int statusIdx;
    private static int currentEffectId = 1;

    public EpsioFxServerStatus getEpsioFxServerStatus()
    {
        return (EpsioFxServerStatus)args.getObject(statusIdx);
    }

    /*
    * Meant for the debugging purpose.
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString()
    {
        // Appends the argument container's own text after the status, so both are visible when
        // debugging.
        return getEpsioFxServerStatus().toString() + args.toString();
    }
    public String getEffectId()
    {
        return (String)(args.getObject(currentEffectId));
    }
}
