package tv.evs.multicamGateway.data.timeline;

import tv.evs.android.util.EvsLog;

/**
 * Model of a speed parameter characterizing the playing of a clip.
 * Normal playing of a clip is represented by the possible default value : 300 for both numerator and 
 * denominator.
 */
public class Speed implements Cloneable {
	
	/**
	 * Numerator of the speed.
	 */
	private int numerator;
	
	/**
	 * Denominator of the speed
	 */
	private int denominator;
	

	/**
	 * Speed's builder. 
	 */
	public Speed() {
		
		
	}
	
	/**
	 * Speed's builder. Build a Speed object with the speed parameter in parameter: numerator and denominator .
	 * @param numerator Numerator of the clip's speed.
	 * @param denominator Denominator of the clip's speed.
	 */
	public Speed(final int numerator, final int denominator) {
		
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/**
	 * Gets the parameter numerator. This value represents the numerator's speed of the clip.
	 * @return The numerator's speed value 
	 */
	public int getNumerator() {
		
		return numerator;
	}

	/**
	 * Sets the parameter numerator. This value represents the numerator's speed of the clip.
	 * @param numerator The new numerator's speed value.
	 */	
	public void setNumerator(int numerator) {
		
		this.numerator = numerator;
	}

	/**
	 * Gets the parameter denominator. This value represents the denominator's speed of the clip.
	 * @return The denominator's speed value.
	 */
	public int getDenominator() {
		
		return denominator;
	}

	/**
	 * Sets the parameter denominator. This value represents the denominator's speed of the clip.
	 * @param denominator The new value.
	 */
	public void setDenominator(int denominator) {
		
		this.denominator = denominator;
	}

	/**
	 * Returns if the speed of the clip is unknown.
	 * @return true if the denominator is 0.
	 */
	public boolean isUnkown() {
		
		// A zero denominator marks an unknown speed. Unkown() builds 0/0 for this.
		return denominator == 0;
	}
	
	/**
	 * Return and unknown speed.
	 * @return Speed unknown.
	 */
	static Speed Unkown() {
		
		return new Speed(0, 0);
	}
	
	/**
	 * Return a zero speed.
	 * @return Speed with zero speed.
	 */
 	static Speed Zero() {
		
 		// Uses the same 300 denominator as normal speed, so zero stays a known speed.
 		return new Speed(0, 300);
	}
 	
	/**
	 * Indicate whether the parameter is the same thant this object.
	 * @param s The speed to compare.
	 * @return true if numerator and denominator are equal.
	 */
	boolean equals(Speed s) {
		
		// This overloads rather than overrides Object.equals. Collections and equals(Object) never
		// call it. s must be non-null.
		return numerator == s.numerator && denominator == s.denominator;
	}

	/**
	 * Returns the representation of this object as a String.
	 * @return The representation of this object as a String.
	 */
	public String toString() {
		
		final String unknown = "Unk";
		// The percentage is truncated toward zero. Example: 300/300 gives 100%, 150/300 gives 50%,
		// 100/300 gives 33%. A zero denominator prints "Unk" instead of dividing.
		return denominator != 0 ? (int)(((double)numerator / (double)denominator) * 100) + "%" : unknown;
	}

	/**
	 * {@inheritDoc}
	 */
	public Speed clone() {
		Speed o = null;
		try {
			// Both fields are ints, so the shallow copy is complete.
			o = (Speed) super.clone();
		} catch (CloneNotSupportedException e) {
			EvsLog.e("Speed", "Clone Error ", e);
		}
		return o;
	}
}
