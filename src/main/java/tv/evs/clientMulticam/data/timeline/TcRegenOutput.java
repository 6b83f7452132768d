package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

// *************************************************************************************************
// CLASS
// *************************************************************************************************

public class TcRegenOutput extends EnumSet {
    /**
     * EnD_esTcRegenOutput_TcRegenOutputHangVitc
     */
    public final static int TcRegenOutputHangVitc = 0;

    /**
     * EnD_esTcRegenOutput_TcRegenOutputHangLtc
     */
    public final static int TcRegenOutputHangLtc = 1;

    /**
     * EnD_esTcRegenOutput_TcRegenOutputBoth
     */
    public final static int TcRegenOutputBoth = 2;
}
