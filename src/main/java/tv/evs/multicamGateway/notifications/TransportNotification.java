/*
 * Describes a transport event on a channel: a clip loaded, called, played or recued, or a train
 * loaded. Slot 0 holds the LsmId, slot 1 the channel asked to load it and slot 2 the channel it
 * ended up on. toString combines them, process dispatches to the transport overload, and
 * isProcessorConcerned returns true for every processor.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.clip.LsmId;

/**
 * Gives the information related to a transport event.
 *
 */
public class TransportNotification extends MulticamNotification {

    /**
     * Every event type, train included, reads its identifier from this slot.
     */
    private final static int lmsIdIsx = 0;
    private final static int channelIdToLoadClipIdx = 1;
    private final static int channelIdClipLoadedOnIdx = 2;

    public TransportNotification() {
        super(16);
    }

    /**
     * @return the id of the clip concerned by the event.
     */
    public LsmId getLsmIdClipLoaded() {
        return (LsmId) args.getObject(lmsIdIsx);
    }

    public int getTransportEventType() {
        return getEventType();
    }

    /**
     * @return the channel requested to load the clip.
     */
    public ChannelId getChannelIdToLoadClip() {
        return (ChannelId) args.getObject(channelIdToLoadClipIdx);
    }

    /**
     * @return the channel the clip has been loaded on.
     */
    public ChannelId getChannelIdClipLoadedOn() {
        return (ChannelId) args.getObject(channelIdClipLoadedOnIdx);
    }

    @Override
    public String toString() {
        // The verb comes from the event type, and the actual channel is always appended. The
        // requested channel is added only when ChannelId.isEmpty says it is set and it differs
        // from the actual one: requested A and loaded on B gives '... on channel B (Requested
        // channel: A)'. The error code is always appended as a raw number, 0 included.
        String mess;
        switch (getEventType()) {
        case TransportEventType.TransportEventTypeClipLoaded:
            mess = "Clip " + getLsmIdClipLoaded() + " loaded";
            break;
        case TransportEventType.TransportEventTypeClipCalled:
            mess = "Clip " + getLsmIdClipLoaded() + " called";
            break;
        case TransportEventType.TransportEventTypeTrainLoaded:
            mess = "Train " + getLsmIdClipLoaded() + " loaded";
            break;
        case TransportEventType.TransportEventTypeClipPlayed:
            mess = "Clip " + getLsmIdClipLoaded() + " Played";
            break;
        case TransportEventType.TransportEventTypeClipRecued:
            mess = "Clip " + getLsmIdClipLoaded() + " Recued";
            break;
        default:
            mess = "Unknown transport event type";
        }
        mess += " on channel " + getChannelIdClipLoadedOn();
        if (!ChannelId.isEmpty(getChannelIdToLoadClip())
                && !getChannelIdToLoadClip().equals(getChannelIdClipLoadedOn())) {
            mess += " (Requested channel: " + getChannelIdToLoadClip() + ")";
        }
        mess += " (error code: " + getErrorCode() + ")";
        return mess;
    }

    @Override
    public boolean process(INotificationsProcessor processor,
            boolean noNotification) {
        return processor.processTransportNotification(this, noNotification);
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor processor) {
        return true;
    }
}
