/*
 * Integer codes, one for each kind of business object, held as public static final int constants
 * in a class with no instances or methods. Because they are plain ints, the compiler does not stop
 * any other int being passed where one of these codes is expected.
 */
package tv.evs.multicamGateway.data;

// Summary
// A BusinessObjectType is a unique id for every class implementing a BusinessObject
public class BusinessObjectType
{
    /**
     * Codes run from 0 to 24 in declaration order, with no gaps and no repeats. A new kind should
     * take 25 so that codes stay distinct. Renumbering an existing constant changes which kind an
     * already-recorded number denotes.
     */
    public static final int AudioElementBoType           = 0;
    public static final int AudioTrackBoType             = 1;
    public static final int ClipBoType                   = 2;
    public static final int ControllerBoType             = 3;
    public static final int KeywordBoType                = 4;
    public static final int PlaylistHeaderBoType         = 5;
    public static final int PlaylistBoType               = 6;
    public static final int QueryBoType                  = 7;
    public static final int RowBoType                    = 8;
    public static final int ServerBoType                 = 9;
    public static final int TagBoType                    = 10;
    public static final int TimecodeStandardBoType       = 11;
    public static final int TimelineHeaderBoType         = 12;
    public static final int TimelineBoType               = 13;
    public static final int VideoElementBoType           = 14;
    public static final int VideoTrackBoType             = 15;
    public static final int PlayerBoType                 = 16;
    public static final int PlayerStateBoType            = 17;
    public static final int LsmRemoteStateBoType         = 18;
    public static final int OperationConfigBoType        = 19;
    public static final int ServerConfigBoType           = 20;
    public static final int ChannelConfigBoType          = 21;
    public static final int GlobalConfigBoType           = 22;
    public static final int VideoAudioElementBoType      = 23;
    /**
     * This is the highest code in use, so a count of kinds derived from it would be 25.
     */
    public static final int RecorderStateBoType          = 24;
}
