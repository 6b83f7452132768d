/*
 * Passes each received notification to the registered java.util.Observer instances as the update
 * argument.
 */
package tv.evs.clientMulticam.notifications;

import java.util.Observable;

public class NotificationObservable extends Observable {

    public NotificationObservable()
    {
        super();
    }

    public void receiveNotification(Notification notification)
    {
    	// notifyObservers does nothing unless the changed flag has been set first.
    	setChanged();
        notifyObservers(notification);
        clearChanged();
    }
}
