/*
 * Holds a playback speed as a ratio of two ints, where a zero denominator marks it unknown; the
 * factories and the timeline element's default use 300 as the denominator.
 */
package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EvsLog;

public class Speed implements Cloneable {
   
   private int numerator;
   private int denominator;
   
   public Speed() {
   }
   public Speed(int numerator, int denominator) {
      this.numerator = numerator;
      this.denominator = denominator;
   }
   
   public int getNumerator() {
      return numerator;
   }
      
   public void setNumerator(int numerator) {
      this.numerator = numerator;
   }
   
   public int getDenominator() {
      return denominator;
   }
      
   public void setDenominator(int denominator) {
      this.denominator = denominator;
   }
   
   /**
    * Only the denominator decides, so 0/0 and 5/0 both count as unknown.
    */
   public boolean isUnkown() {
      return denominator == 0;
   }

   static Speed Unkown() {
      return  new Speed(0,0);   
   }
   static Speed Zero() {
      return new Speed(0,300);   
   }

   /**
    * Compares both parts exactly, so 150/300 and 1/2 differ.
    */
   boolean equals (Speed speed) {
      return this.numerator == speed.numerator && this.denominator == speed.denominator;
   }
   public String toString() {
      String result = "Unk";
      if (this.denominator != 0) {
         // Example: 150/300 gives 0.5 * 100 = 50%; fractions are truncated, so 1/3 shows as 33%.
         result = (int)((double)this.numerator / (double)this.denominator * 100) + "%";
      }
      return result;
   }

   @Override
   public Speed clone() {
      Speed speed = null;
      try {
         speed = (Speed)super.clone();
      } catch (CloneNotSupportedException e) {
         EvsLog.e("Speed", "Clone Error ", e);
      }
      return speed;
   }
   

}
