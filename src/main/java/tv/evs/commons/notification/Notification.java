package tv.evs.commons.notification;

/**
 * Base for notifications linked to a request ticket. Ticket and error code start at 0, and args
 * start as an empty set that is never null unless setArgs passes null.
 */
public abstract class Notification {	
	/** Ticket of the request the notification is linked to. */
	protected long ticket = 0;
	
	/** Type of notification. */
	protected int notificationType = 0;	
	
	/** Arguments to be set according to the notification type. */
	protected NotificationArgs args = new NotificationArgs();
	
	/** Error code. */
	protected int errorCode = 0;
	
	public Notification(int notificationType) {
		setNotificationType(notificationType);
	}
	
	public long getTicket() {
		return ticket;
	}
	
	public void setTicket(long ticket) {
		this.ticket = ticket;
	}
	
	public int getNotificationType() {
		return notificationType;
	}
	
	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}	
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the stored instance, so changes made by the caller show up in this notification.
	 */
	public NotificationArgs getArgs() {
		return args;
	}
	
	public void setArgs(NotificationArgs args) {
		this.args = args;
	}	
}
