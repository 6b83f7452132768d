/*
 * Names the int codes for video transition effects as public constants, with Undefined as 0.
 */
package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EnumSet;

public class VideoEffectType extends EnumSet
{
	static public final  int VideoEffectTypeCut = 					0x01;
	static public final  int VideoEffectTypeMix = 					0x02;
	static public final  int VideoEffectTypeWipeLeftRight = 		0x03;
	static public final  int VideoEffectTypeWipeRightLeft =  		0x04;
	static public final  int VideoEffectTypeWipeUpDown = 			0x05;
	static public final  int VideoEffectTypeWipeDownUp = 			0x06;
	static public final  int VideoEffectTypeFadeToWhite =  			0x51;
	static public final  int VideoEffectTypeFadeFromWhite = 		0x52;
	static public final  int VideoEffectTypeFadeToFromWhite = 		0x53;
	/**
	 * The black, white and colour fade groups share one pattern in their low digit: 1 for To, 2
	 * for From, 3 for ToFrom.
	 */
	static public final  int VideoEffectTypeFadeToBlack = 			0x41;
	static public final  int VideoEffectTypeFadeFromBlack = 		0x42;
	static public final  int VideoEffectTypeFadeToFromBlack = 		0x43;
	/**
	 * Each Still constant equals its plain counterpart plus 0x80, for example Mix 0x02 and
	 * MixStill 0x82; Cut has no Still form.
	 */
	static public final  int VideoEffectTypeMixStill = 				0x82;
	static public final  int VideoEffectTypeWipeLeftRightStill = 	0x83;
	static public final  int VideoEffectTypeWipeRightLeftStill = 	0x84;
	static public final  int VideoEffectTypeWipeUpDownStill = 		0x85;
	static public final  int VideoEffectTypeWipeDownUpStill = 		0x86;
	static public final  int VideoEffectTypeFadeToColor = 			0x61;
	static public final  int VideoEffectTypeFadeFromColor = 		0x62;
	static public final  int VideoEffectTypeFadeToFromColor = 		0x63;
	static public final  int VideoEffectTypeUndefined = 			0x00;
}
