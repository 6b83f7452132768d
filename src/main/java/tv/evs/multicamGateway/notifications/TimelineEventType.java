/*
 * Integer codes for timeline events, which TimelineNotification switches on to phrase its message.
 */
package tv.evs.multicamGateway.notifications;

public class TimelineEventType {

	public final static int TimelineEventTypeCreated = 0;
	public final static int TimelineEventTypeCleared = 1;
	public final static int TimelineEventTypeUpdated = 2;
}
