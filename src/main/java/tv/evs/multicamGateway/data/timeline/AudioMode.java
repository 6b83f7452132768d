package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * This enumeration defines the audio mode of an audio track or an audio processor.
 */
public class AudioMode extends EnumSet {

    /**
     * The audio mode is none.
     */
    public static final int AudioModeNone = 0;
    /**
     * The audio mode is mono.
     */
    public static final int AudioModeMono = 1;
    /**
     * The audio mode is stereo.
     */
    public static final int AudioModeStereo = 2;
    /**
     * The audio mode is dual stereo.
     */
    public static final int AudioModeDualStereo = 3;
    /**
     * The audio mode is 8 monos.
     */
    public static final int AudioMode8Monos = 4;
    /**
     * The audio mode is 16 monos.
     */
    public static final int AudioMode16Monos = 5;

}
