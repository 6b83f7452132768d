package tv.evs.multicamGateway.notifications;

/**
 * It contains the type of transport notification.
 */
public class TransportEventType {

	/**
	 * Used when a clip is loaded on a channel.
	 */
	 public final static int TransportEventTypeClipLoaded = 0;
	
	/**
	 * Used when a clip is called on a channel.
	 */
	public final static int TransportEventTypeClipCalled = 1;
	
	/**
	 * Used when a train is loaded.
	 */
	public final static int TransportEventTypeTrainLoaded = 2;
	
	/**
	 * Used when a clip is played.
	 */
	public final static int TransportEventTypeClipPlayed = 3;
	
	/**
	 * Used when a clip is recued.
	 */
	 public final static int TransportEventTypeClipRecued = 4;
}
