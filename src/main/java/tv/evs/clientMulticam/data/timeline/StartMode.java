package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class StartMode extends EnumSet {

   /**
    * EnD_esStartMode_StartModeNoRestartOrJump<br>
    */
   public final static int StartModeNoRestartOrJump = 0;

   /**
    * EnD_esStartMode_StartModeRestartOnGpi<br>
    */
   public final static int StartModeRestartOnGpi = 1;

   /**
    * EnD_esStartMode_StartModeRestartManually<br>
    */
   public final static int StartModeRestartManually = 2;

   /**
    * EnD_esStartMode_StartModeRestartOnTime<br>
    */
   public final static int StartModeRestartOnTime = 3;

   /**
    * EnD_esStartMode_StartModeJumpOnTime<br>
    */
   public final static int StartModeJumpOnTime = 4;
}
