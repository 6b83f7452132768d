/*
 * Integer codes for the kind of timeline change, switched on by TimelineNotification.toString.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class TimelineEventType extends EnumSet {
	public static final int TimelineEventTypeCreated = 0;
	public static final int TimelineEventTypeCleared = 1;
	public static final int TimelineEventTypeUpdated = 2;
}
