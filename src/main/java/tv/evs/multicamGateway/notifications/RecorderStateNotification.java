/*
 * Carries a recorder state change. toString prints the raw argument store, and
 * isProcessorConcerned returns true, so every processor is offered the notification before process
 * dispatches it to the recorder-state overload.
 */
package tv.evs.multicamGateway.notifications;

public class RecorderStateNotification extends MulticamNotification {

	public RecorderStateNotification() {
		super(8);
	}

	@Override
	public boolean process(INotificationsProcessor processor,
			boolean noNotification) {
		return processor.processRecorderStateNotification(this, noNotification);
	}

	@Override
	public String toString() {
		return args.toString();
	}

	@Override
	public boolean isProcessorConcerned(INotificationsProcessor processor) {
		return true;
	}
}
