package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

// *************************************************************************************************
// CLASS
// *************************************************************************************************

public class TcRegenType extends EnumSet {

    /**
     * EnD_esTcRegenType_TcRegenTypeAllPlaylist
     */
    public final static int TcRegenTypeAllPlaylist = 0;

    /**
     * EnD_esTcRegenType_TcRegenTypeByElem
     */
    public final static int TcRegenTypeByElem = 1;
}
