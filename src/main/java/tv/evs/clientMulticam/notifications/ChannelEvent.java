/*
 * Declares an empty class with no fields or behaviour.
 */
package tv.evs.clientMulticam.notifications;

public class ChannelEvent {
}
