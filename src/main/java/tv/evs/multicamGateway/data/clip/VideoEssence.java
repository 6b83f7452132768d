/*
 * Integer codes for the three video essence kinds, with a toString that names them.
 */
package tv.evs.multicamGateway.data.clip;

public class VideoEssence {

	public static final int Intra = 0;
	public static final int LongGop = 1;
	public static final int LowRes = 2;
	/**
	 * This is the count of kinds, one past the last code. toString maps it, like any other
	 * unmatched value, to Unknown.
	 */
	public static final int nbMaxEssence = 3;
	
	public static String toString(int videoEssence) {
		String s = "Unknown";
		
		switch (videoEssence) {
			case Intra:
				s = "Intra";
				break;
				
			case LongGop:
				s = "LongGop";
				break;
				
			case LowRes:
				s = "LowRes";
				break;
		}
		
		return s;
	}
}
