package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

// *************************************************************************************************
// CLASS
// *************************************************************************************************

public class TcRegenSource extends EnumSet {

    /**
     * EnD_esTcRegenSource_TcRegenSourceTcRef
     */
    public final static int TcRegenSourceTcRef = 0;

    /**
     * EnD_esTcRegenSource_TcRegenSourceTcTod
     */
    public final static int TcRegenSourceTcTod = 1;

    /**
     * EnD_esTcRegenSource_TcRegenSourceTcUser
     */
    public final static int TcRegenSourceTcUser = 2;

    /**
     * EnD_esTcRegenSource_TcRegenSourceTlAudioTrk1TcAndUb
     */
    public final static int TcRegenSourceTlAudioTrk1TcAndUb = 3;
}
