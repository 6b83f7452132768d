package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class AudioEffectType extends EnumSet {

    /**
     * EnD_esAudioEffectType_AudioEffectTypeUndefined
     * AudioEffectType is undefined<br>
     */
    public final static int AudioEffectTypeUndefined = 0;

    /**
     * EnD_esAudioEffectType_AudioEffectTypeCut
     * With this mode, there is no mix, the StopAudioPlay is simply sent, instead of the fade for the blank
     * Therefore, AudioEffectDuration is ignored<br>
     */
    public final static int AudioEffectTypeCut = 1;

    /**
     * EnD_esAudioEffectType_AudioEffectTypeMix
     * With this mode, the IN and OUT element are simply mixed for the transition duration<br>
     */
    public final static int AudioEffectTypeMix = 2;

    /**
     * EnD_esAudioEffectType_AudioEffectTypeHardCut
     * With Hard Cut type, the StopAudioPlay is sent DURING the Video Transition, instead of audio blank
     * therefore, AudioEffectDuration is ignored<br>
     */
    public final static int AudioEffectTypeHardCut = 3;

    /**
     * EnD_esAudioEffectType_AudioEffectTypeMicroMix
     * With microMix mode, it takes AudioFadeDuration/2 before TC IN to start a "FadeToFrom Mute" then
     * AudioFadeDuration/2 after TC IN, it ends with "FadeFrom Mute"<br>
     */
    public final static int AudioEffectTypeMicroMix = 4;

    /**
     * EnD_esAudioEffectType_AudioEffectTypeMixAfterOutBound
     * Mix After OutBound<br>
     */
    public final static int AudioEffectTypeMixAfterOutBound = 5;


    /**
     * EnD_esAudioFadeType_AudioFadeTypeFadeToMute
     * VideoServer: FadeOut Duration<br>
     */
    public static final int AudioEffectTypeFadeToMute = 65;

    /**
     * EnD_esAudioFadeType_AudioFadeTypeFadeFromMute
     * VideoServer: FadeIn Duration<br>
     */
    public static final int AudioEffectTypeFadeFromMute = 66;

    /**
     * EnD_esAudioFadeType_AudioFadeTypeFullMuteDuration
     * VideoServer: Mute Duration<br>
     */
    public static final int AudioEffectTypeFadeToFromMute = 67;
}
