/*
 * Pushes each received notification synchronously to every registered observer.
 */
package tv.evs.commons.notification;

import java.util.Observable;

public class NotificationObservable<T> extends Observable {
	public void receiveNotification(T notification){
		setChanged();
		notifyObservers(notification);		
		clearChanged();
	}
}
