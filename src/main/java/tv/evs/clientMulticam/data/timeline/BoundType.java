package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class BoundType extends EnumSet {

   /**
    * EnD_esBoundType_BoundTypeAbsolute<br>
    */
   public final static int BoundTypeAbsolute = 0;

   /**
    * EnD_esBoundType_BoundTypeRelativePrtCorrespondant<br>
    * Used only on end bound part (ie: outBound, etc...).
    */
   public final static int BoundTypeRelativePrtCorrespondant = 1;

   /**
    * EnD_esBoundType_BoundTypeRelativePrtOpposite<br>
    * Used only on end bound part (ie: outBound, etc...).
    */
   public final static int BoundTypeRelativePrtOpposite = 2;

   /**
    * EnD_esBoundType_BoundTypeRelativeBrnOpposite<br>
    * Used only on begin bound part (ie: inBound).
    */
   public final static int BoundTypeRelativeBrnOpposite = 3;
}
