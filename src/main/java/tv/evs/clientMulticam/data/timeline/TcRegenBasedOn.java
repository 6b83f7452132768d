package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

// *************************************************************************************************
// CLASS
// *************************************************************************************************

public class TcRegenBasedOn extends EnumSet {

    /**
     * EnD_esTcRegenBasedOn_TcRegenBasedOnIrq
     */
    public final static int TcRegenBasedOnIrq = 0;

    /**
     * EnD_esTcRegenBasedOn_TcRegenBasedOnField
     */
    public final static int TcRegenBasedOnField = 1;
}
