/*
 * Channel kind codes starting at 1, which ChannelId.toString passes to ChannelType.toString for
 * debug text.
 */
package tv.evs.clientMulticam.data.channels;

import tv.evs.android.util.EnumSet;

public class ChannelType extends EnumSet {
    public static final int ChannelTypeUnknown = 1;
    public static final int ChannelTypeRecorder = 2;
    public static final int ChannelTypePlayer = 3;
}
