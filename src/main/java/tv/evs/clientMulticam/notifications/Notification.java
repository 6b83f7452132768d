/*
 * Base notification holding a type fixed at construction, plus an event type, error code, ticket
 * and command status. It also holds an args container that subclasses read by integer key. Each
 * subclass passes its NotificationType to this constructor and interprets eventType against its
 * own set of codes.
 */
package tv.evs.clientMulticam.notifications;

/** This class represents an abstraction of a notification.
 */
public class Notification
{
    private long ticket = 0;
    private int notificationType = 0;
    private int eventType = 0;
    private int error = 0;
    /**
     * Defaults to successful, so a notification whose status is never set counts as a success.
     */
    private int commandStatus = CommandStatus.CommandStatusSuccessful;
    protected NotificationArgs args= new NotificationArgs();
    
    public Notification(int type)
    {
        setNotificationType(type);
    }

    public long getTicket()
    {
        return ticket;
    }

    public void setTicket(long ticket)
    {
        this.ticket = ticket;
    }

    public int getNotificationType()
    {
        return notificationType;
    }

    public void setNotificationType(int notificationType)
    {
        this.notificationType = notificationType;
    }

    public int getEventType()
    {
        return eventType;
    }

    public void setEventType(int eventType)
    {
        this.eventType = eventType;
    }

    public int getError()
    {
        return error;
    }

    public void setError(int error)
    {
        this.error = error;
    }

    public int getStatus()
    {
        return commandStatus;
    }

    public void setStatus(int commandStatus)
    {
        this.commandStatus = commandStatus;
    }

    /**
     * True for Successful, for PartiallySuccessful and for any other value except Failed.
     */
    public boolean isSuccessfullOrPartiallySuccessfull() {
        return (getStatus() != CommandStatus.CommandStatusFailed);
    }

    public NotificationArgs getArgs() {
        return args;
    }

    /**
     * Replaces the container that the subclass getters read from, so later reads see only the new
     * args.
     */
    public void setArgs(NotificationArgs args) {
        this.args = args;
    }

}
