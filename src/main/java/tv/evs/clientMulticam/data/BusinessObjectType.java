/*
 * Integer codes for the kinds of business object, numbered from 0 to 20 with no gaps. The blank
 * lines split them into three groups: the data objects first, then the player and player state,
 * then the remote state and the configuration kinds. Each group carries on the numbering from the
 * group before it.
 */
package tv.evs.clientMulticam.data;

import tv.evs.android.util.EnumSet;

public class BusinessObjectType extends EnumSet {
    public final static int AudioElementBoType = 0;
    public final static int AudioTrackBoType = 1;
    public final static int ClipBoType = 2;
    public final static int ControllerBoType = 3;
    public final static int KeywordBoType = 4;
    public final static int PlaylistBoType = 5;
    public final static int QueryBoType = 6;
    public final static int RowBoType = 7;
    public final static int ServerBoType = 8;
    public final static int TagBoType = 9;
    public final static int TimecodeStandardBoType = 10;
    public final static int TimelineBoType = 11;
    public final static int VideoElementBoType = 12;
    public final static int VideoTrackBoType = 13;

    /**
     * Player codes follow straight on from 13.
     */
    public final static int PlayerBoType = 14;
    public final static int PlayerStateBoType = 15;

    /**
     * The configuration codes carry on from 15 through to 20.
     */
    public final static int LsmRemoteStateBoType = 16;
    public final static int OperationConfigBoType = 17;
    public final static int ServerConfigBoType = 18;
    public final static int ChannelConfigBoType = 19;
    public final static int GlobalConfigBoType = 20;
}
