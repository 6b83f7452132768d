/*
 * Empty class with no fields or methods, so it carries no data.
 */
package tv.evs.multicamGateway.notifications;

public class ChannelEvent
{
}
