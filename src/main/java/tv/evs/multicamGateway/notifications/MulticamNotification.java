package tv.evs.multicamGateway.notifications;

import tv.evs.commons.notification.Notification;

public abstract class MulticamNotification extends Notification
{
    /**
     * Event type and status are kept here; errorCode is inherited from Notification.
     */
    private int eventType;
    private int status;

    public MulticamNotification(int eventType)
    {
        super(eventType);
        this.eventType      = 0;
        // New notifications default to a successful status and error code 0.
        this.status         = CommandStatus.CommandStatusSuccessful;
        this.errorCode      = 0;
    }

    public int getEventType()
    {
        return eventType;
    }

    public void setEventType(int type)
    {
        this.eventType = type;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * @return true if the status is synonym of successful or partially successful (command can still be processed)
     */
    public boolean isSuccessfullOrPartiallySuccessfull()
    {
        // Partial success counts alongside full success, so the command can still be processed.
        return status == CommandStatus.CommandStatusSuccessful
                || status == CommandStatus.CommandStatusPartiallySuccessful;
    }

    /**
     * @return true if the status is synonym of failure with rollback
     */
    public boolean isFailedWithRollback()
    {
        return status == CommandStatus.CommandStatusFailedWithRollback;
    }

    /**
     * Subclasses either dispatch to their INotificationsProcessor overload or return true.
     */
    public abstract boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache);
    public abstract boolean isProcessorConcerned(INotificationsProcessor notificationProcessor);
}
