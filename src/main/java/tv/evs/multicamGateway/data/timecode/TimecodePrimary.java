package tv.evs.multicamGateway.data.timecode;

import tv.evs.android.util.EnumSet;

/**
 * Plain int constants, not a Java enum. The value 2 marks that no primary timecode is set.
 */
public class TimecodePrimary  extends EnumSet {

      public static final int TimecodePrimaryTod	= 0;   /* primary TC is Time Of Day */
      public static final int TimecodePrimaryUser  = 1;   /* primary TC is User */
      public static final int TimecodePrimaryNotSet  = 2;   /* primary TC is not set*/
}
