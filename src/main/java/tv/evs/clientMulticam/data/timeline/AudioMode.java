package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class AudioMode extends EnumSet {

    /**
     * EnD_esAudioMode_AudioModeNone<br>
     */
    public final static int AudioModeNone = 0;

    /**
     * EnD_esAudioMode_AudioModeMono<br>
     */
    public final static int AudioModeMono = 1;

    /**
     * EnD_esAudioMode_AudioModeStereo<br>
     */
    public final static int AudioModeStereo = 2;

    /**
     * Dedicated mode for HIER. Not supported by VIA/VPG.<br>
     */
    public final static int AudioModeDualStereo = 3;

    /**
     * EnD_esAudioMode_AudioMode8Monos<br>
     */
    public final static int AudioMode8Monos = 4;

    /**
     * EnD_esAudioMode_AudioMode16Monos<br>
     */
    public final static int AudioMode16Monos = 5;
}
