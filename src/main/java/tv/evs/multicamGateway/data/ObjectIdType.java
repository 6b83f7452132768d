package tv.evs.multicamGateway.data;

// Summary
// The ObjectIdType enumeration specify type of the id of a business object
public class ObjectIdType
{
    /**
     * These are plain int codes, not a Java enum: values 0 to 5, one per kind of id, compared with
     * ==.
     */
    public static final int LsmidIdType         = 0;
    public static final int UmidIdType          = 1;
    public static final int TimelineidIdType    = 2;
    public static final int ServeridIdType      = 3;
    public static final int ControlleridIdType  = 4;
    public static final int ChannelidIdType     = 5;
}
