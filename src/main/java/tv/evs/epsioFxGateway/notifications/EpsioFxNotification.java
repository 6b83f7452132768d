/*
 * Base of the Epsio FX notifications: it passes the type id up and resets the inherited error code
 * to 0.
 */
package tv.evs.epsioFxGateway.notifications;

import tv.evs.commons.notification.Notification;

public abstract class EpsioFxNotification extends Notification
{
    public EpsioFxNotification(int id)
    {
        super(id);
        errorCode = 0;
    }
}
