/*
 * Wraps a timeline change event carrying the old and new timeline in positional args slots 0 and
 * 1, and formats it for logging from the event type and any error.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.clientMulticam.EvsError;
import tv.evs.clientMulticam.data.timeline.Timeline;

public class TimelineNotification extends Notification {
	private static int TimelineIdx = 0;
	private static int NewTimelineIdx = 1;

	public TimelineNotification()
	{
		super(NotificationType.NotificationTypeTimeline);
	}

	public int getTimelineEventType()
	{
		return getEventType();
	}

	public Timeline getTimeline()
	{
		return (Timeline)args.getObject(TimelineIdx);
	}

	public Timeline getNewTimeline()
	{
		return (Timeline)args.getObject(NewTimelineIdx);
	}

	@Override
	public String toString()
	{
		String result;
		switch (getTimelineEventType())
		{
		// Created and cleared print the slot 0 timeline, updated prints slot 1; the chosen one
		// must be non-null.
		case TimelineEventType.TimelineEventTypeCreated:
			result = getTimeline().toString() + " created";
			break;
		case TimelineEventType.TimelineEventTypeCleared:
			result = getTimeline().toString() + " cleared";
			break;
		case TimelineEventType.TimelineEventTypeUpdated:
			result = getNewTimeline().toString() + " updated";
			break;
		default:
			result = "Unknown timeline notification";
			break;
		}
		// Error 0 adds no suffix.
		int error = getError();
		if (error != 0)
		{
			result += " (error: "+EvsError.toString(error)+")";
		}
		return result;
	}
}
