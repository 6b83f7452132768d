package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EnumSet;

/**
 * Enumeration for the possible audio effect types.
 * This enumeration is able to represent two distinct structure to handle audio effects. These representations are called :
 * <ul>
 *  <li> first case : this first case uses only the bit0 and the bit1
 *  <li> Advanced audio effect : a more complex structure that uses all values of this enumeration.
 * </ul>
 */
public class AudioEffectType extends EnumSet {

    /**
     * Audio effect undefined
     */
    public static final int AudioEffectTypeUndefined = 0x00;
    /**
     * Profile: first case
     * Audio effect: Cut
     */
    public static final int AudioEffectTypeCut = 0x01;
    /**
     * Profile: first case
     * Audio effect: Mix
     */
    public static final int AudioEffectTypeMix = 0x02;
    /**
     * Profile: first case
     * Audio effect: Hard cut
     */
    public static final int AudioEffectTypeHardCut = 0x03;
    /**
     * Profile: Advanced Audio Effect
     * Audio effect: micro-mix
     */
    public static final int AudioEffectTypeMicroMix = 0x04;
    /**
     * Profile: Advanced Audio Effect
     * Audio effect: Mix after out bound
     */
    public static final int AudioEffectTypeMixAfterOutBound = 0x05;

    /**
     * Profile: Advanced Audio Effect
     * Fade to Mute effect
     */
    public static final int AudioEffectTypeFadeToMute = 0x41;
    /**
     * Profile: Advanced Audio Effect
     * Fade from Mute effect
     */
    public static final int AudioEffectTypeFadeFromMute = 0x42;
    /**
     * Profile: Advanced Audio Effect
     * Fade to from Mute effect
     */
    public static final int AudioEffectTypeFadeToFromMute = 0x43;

}
