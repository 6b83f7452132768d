package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class FreezeOnShortIn extends EnumSet {


   /**
    * EnD_esFreezeOnShortIn_FreezeOnShortInNoFreeze<br>
    */
   public final static int FreezeOnShortInNoFreeze = 0;

   /**
    * EnD_esFreezeOnShortIn_FreezeOnShortInFreezeField<br>
    */
   public final static int FreezeOnShortInFreezeField = 1;

   /**
    * EnD_esFreezeOnShortIn_FreezeOnShortInFreezeFrame<br>
    */
   public final static int FreezeOnShortInFreezeFrame = 2;
}
