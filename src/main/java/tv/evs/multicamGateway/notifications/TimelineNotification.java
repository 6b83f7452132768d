/*
 * Reports a timeline header change as a cache notification: slot 0 holds the header for create and
 * clear events, and slot 1 holds the new header for an update. The event type from the base class
 * picks which slot toString reads. process and isProcessorConcerned dispatch through the
 * processor's timeline overloads.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;

/**
 * Gives information for the TimelineHeader changes.
 *
 */
public class TimelineNotification extends CacheNotification {

    // header when timeline is created or cleared.
    private final static int TimelineHeaderIdx = 0;

    /**
     * Read only when the event type is Updated.
     */
    private final static int NewTimeHeaderlineIdx = 1;

    public TimelineNotification() {
        super(NotificationType.NotificationTypeTimeline);
    }

    public int getTimelineEventType() {
        return getEventType();
    }

    /**
     * @return the timeline header concerned by the event.
     */
    public TimelineHeader getTimelineHeader() {
        return (TimelineHeader) args.getObject(TimelineHeaderIdx);
    }

    /**
     * @return the new timeline header.
     */
    public TimelineHeader getNewTimelineHeader() {
        return (TimelineHeader) args.getObject(NewTimeHeaderlineIdx);
    }

    @Override
    public String toString() {
        // The header read for a known type must be non-null, or toString throws; unknown types
        // print a fixed text. A non-zero error is decoded through ErroCode and appended, so 'T
        // created' becomes 'T created (error: ...)'.
        String mess;
        switch (getTimelineEventType()) {
        case TimelineEventType.TimelineEventTypeCreated:
            mess = getTimelineHeader().toString() + " created";
            break;
        case TimelineEventType.TimelineEventTypeCleared:
            mess = getTimelineHeader().toString() + " cleared";
            break;
        case TimelineEventType.TimelineEventTypeUpdated:
            mess = getNewTimelineHeader().toString() + " updated";
            break;
        default:
            mess = "Unknown timeline notification";
        }
        int error = getErrorCode();
        if (error != 0) {
            mess += " (error: " + ErroCode.toString(error) + ")";
        }
        return mess;
    }

    @Override
    public boolean process(INotificationsProcessor processor,
            boolean noNotification) {
        return processor.processTimelineNotification(this, noNotification);
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor processor) {
        return processor.isConcernedBy(this);
    }
}
