package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class EffectPosition extends EnumSet {

   /**
    * EnD_esEffectSetPosition_EffectPositionNone<br>
    */
   public final static int EffectPositionNone = 0;

   /**
    * EnD_esEffectSetPosition_EffectPositionBefore<br>
    */
   public final static int EffectPositionBefore = 1;

   /**
    * EnD_esEffectSetPosition_EffectPositionAfter<br>
    */
   public final static int EffectPositionAfter = 2;

   /**
    * EnD_esEffectSetPosition_EffectPositionCenter<br>
    */
   public final static int EffectPositionCenter = 3;
}
