package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class NtscDropMode extends EnumSet {

   /**
    * EnD_esNtscDropMode_Drop<br>
    */
   public final static int Drop = 0;

   /**
    * EnD_esNtscDropMode_Nodrop<br>
    */
   public final static int Nodrop = 1;
}
