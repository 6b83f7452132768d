/*
 * Holds one timeline element's clip reference, in and out bounds, speed and effect settings, and
 * turns its bounds into timecodes of a given clip through two native routines. getTcIn and
 * getTcOut both reduce the native absolute field count to an offset from the clip's first field,
 * then add it to the clip's user or time-of-day timecode. The element is parceled field by field
 * in a fixed order that the parcel constructor reads back, and cloning copies the mutable timecode
 * spans and speed.
 */
package tv.evs.clientMulticam.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.AbstractPersistent;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.timecode.Timecode;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;

/**
 * Base class for timeline elements such as AudioElement.
 */
public class Element extends AbstractPersistent implements Parcelable, Cloneable {

   private int id;
   private long trackId;
   private int position;
   private String clipUmId;
   private TimecodeSpan in;
   private TimecodeSpan out;
   private int inBoundType = BoundType.BoundTypeRelativePrtCorrespondant;
   private int outBoundType = BoundType.BoundTypeRelativePrtCorrespondant;
   private Speed speed;
   private int videoStandard;
   private TimecodeSpan effectDuration;
   private int effectPosition;
   private int stillMode;
   private int transitionTimer;
   private int idInternalLoop;
   private int nbRunInternalLoop;


   /**
    * Carried only in memory: not parceled, and a clone shares the same reference.
    */
   private Object tag;

   static {
      // Loads the native library at class initialization, before computeInBound or computeOutBound
      // can run; without it those calls fail with UnsatisfiedLinkError.
      System.loadLibrary("ClientMulticam");
   }

   /**
    * Leaves in, out, clipUmId and tag null, so in and out must be set before writeToParcel,
    * getTcIn or getTcOut, which read their field counts directly.
    */
   public Element() {
      super();

      id = 0;
      trackId = 0;
      position = 0;
      inBoundType = BoundType.BoundTypeRelativePrtCorrespondant;
      outBoundType = BoundType.BoundTypeRelativePrtCorrespondant;
      // 300 over 300, which Speed.toString shows as 100%.
      speed = new Speed(300, 300);
      videoStandard = 0;
      effectDuration = new TimecodeSpan(0, 0L);
      effectPosition = EffectPosition.EffectPositionNone;
      stillMode = StillMode.StillModeNoStillMode;
      transitionTimer = 0;
      idInternalLoop = -1;
      nbRunInternalLoop = 0;
   }

   /**
    * Reads in the exact order writeToParcel writes. The default constructor is not run, so
    * tag comes back as null.
    */
   protected Element(Parcel in) {
      // *** READ ***

      objectId = in.readLong();
      this.id = in.readInt();
      this.trackId = in.readLong();
      this.position = in.readInt();
      this.clipUmId = in.readString();

      // videoStandard is read before the spans because each rebuilt TimecodeSpan takes it, so in,
      // out and effectDuration all come back in the element's standard.
      this.videoStandard = in.readInt();
      this.in = new TimecodeSpan(videoStandard, in.readLong());
      this.out = new TimecodeSpan(videoStandard, in.readLong());

      this.inBoundType = in.readInt();
      this.outBoundType = in.readInt();
      this.speed = new Speed(in.readInt(), in.readInt());

      this.effectDuration = new TimecodeSpan(videoStandard, in.readLong());
      this.effectPosition = in.readInt();
      this.stillMode = in.readInt();

      this.transitionTimer = in.readInt();
      this.idInternalLoop = in.readInt();
      this.nbRunInternalLoop = in.readInt();
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public long getTrackId() {
      return trackId;
   }

   public void setTrackId(long trackId) {
      this.trackId = trackId;
   }

   public int getPosition() {
      return position;
   }

   public void setPosition(int position) {
      this.position = position;
   }

   public String getClipUmId() {
      return clipUmId;
   }

   public void setClipUmId(String clipUmId) {
      this.clipUmId = clipUmId;
   }

   public TimecodeSpan getIn() {
      return in;
   }

   public void setIn(TimecodeSpan in) {
      this.in = in;
   }

   public TimecodeSpan getOut() {
      return out;
   }

   public void setOut(TimecodeSpan out) {
      this.out = out;
   }

   public int getInBoundType() {
      return inBoundType;
   }

   public void setInBoundType(int inBoundType) {
      this.inBoundType = inBoundType;
   }

   public int getOutBoundType() {
      return outBoundType;
   }

   public void setOutBoundType(int outBoundType) {
      this.outBoundType = outBoundType;
   }

   public Speed getSpeed() {
      return speed;
   }

   public void setSpeed(Speed speed) {
      this.speed = speed;
   }


   public TimecodeSpan getEffectDuration() {
      return effectDuration;
   }

   public void setEffectDuration(TimecodeSpan effectDuration) {
      this.effectDuration = effectDuration;
   }

   public int getEffectPosition() {
      return effectPosition;
   }

   public void setEffectPosition(int effectPosition) {
      this.effectPosition = effectPosition;
   }

   public int getVideoStandard() {
      return videoStandard;
   }

   public void setVideoStandard(int videoStandard) {
      this.videoStandard = videoStandard;
   }

   public Object getTag() {
      return tag;
   }

   public void setTag(Object tag) {
      this.tag = tag;
   }

   public int getStillMode() {
      return stillMode;
   }

   public void setStillMode(int stillMode) {
      this.stillMode = stillMode;
   }

   public int getTransitionTimer() {
      return transitionTimer;
   }

   public void setTransitionTimer(int transitionTimer) {
      this.transitionTimer = transitionTimer;
   }

   public int getIdInternalLoop() {
      return idInternalLoop;
   }

   public void setIdInternalLoop(int idInternalLoop) {
      this.idInternalLoop = idInternalLoop;
   }

   public int getNbRunInternalLoop() {
      return nbRunInternalLoop;
   }

   public void setNbRunInternalLoop(int nbRunInternalLoop) {
      this.nbRunInternalLoop = nbRunInternalLoop;
   }



   /**
    * The native routine returns an absolute field count; subtracting the clip's first field makes
    * it an offset, added to the clip's user timecode when getCurrentPrimaryTimecode() is 1 and to
    * its time-of-day timecode otherwise. Example: clip starting at field 1000, native result 1200
    * and a time-of-day timecode of 50000 fields give 50200, in that timecode's standard.
    */
   public Timecode getTcIn(Clip clipRef) {

      long fieldsTcIn = computeInBound(clipRef.getFieldIn().getTotalFields(),
            clipRef.getFieldOut().getTotalFields(), in.getTotalFields(), inBoundType, videoStandard);

      // Substract first fieldsTcIn(ie clipRef's in) value
      fieldsTcIn -= clipRef.getFieldIn().getTotalFields();
      Timecode currentClipTimeCode;
      if (clipRef.getCurrentPrimaryTimecode() == 1) {
         currentClipTimeCode = clipRef.getCurrentUsrTimecode();
      } else  {
         currentClipTimeCode = clipRef.getCurrentTODTimecode();
      }

      long tcIn = fieldsTcIn + currentClipTimeCode.getTotalFields();

      return new Timecode (currentClipTimeCode.getTimecodeStandard(), tcIn);
   }

   /**
    * computeOutBound takes the absolute in bound as an input, so the in bound is computed first
    * and passed unreduced; only the out result has the clip's first field subtracted.
    */
   public Timecode getTcOut(Clip clipRef) {

      // For outbound computation, first we need to get inbound
      long fieldsTcIn = computeInBound(clipRef.getFieldIn().getTotalFields(),
            clipRef.getFieldOut().getTotalFields(), in.getTotalFields(), inBoundType, videoStandard);

      long fieldsTcOut = computeOutBound(clipRef.getFieldIn().getTotalFields(),
            clipRef.getFieldOut().getTotalFields(), fieldsTcIn,
            out.getTotalFields(), outBoundType, videoStandard);

      // Substract first fieldsTcIn(ie clipRef's in) value
      fieldsTcOut -= clipRef.getFieldIn().getTotalFields();
      Timecode currentClipTimeCode;
      if (clipRef.getCurrentPrimaryTimecode() == 1) {
         currentClipTimeCode = clipRef.getCurrentUsrTimecode();
      } else  {
         currentClipTimeCode = clipRef.getCurrentTODTimecode();
      }

      long tcOut = fieldsTcOut + currentClipTimeCode.getTotalFields();

      return new Timecode (currentClipTimeCode.getTimecodeStandard(), tcOut);
   }

   //------------------------------------------------------------
   // PARCELABLE INIT
   //------------------------------------------------------------

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * This order is the parcel constructor's read order; adding or moving a field means changing
    * both. The spans are written as field counts only, and tag is not written.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // *** WRITE ***
      dest.writeLong(objectId);
      dest.writeInt(id);
      dest.writeLong(trackId);
      dest.writeInt(position);
      // writeString accepts null, so a missing clip id survives the round trip.
      dest.writeString(clipUmId);

      dest.writeInt(videoStandard);
      dest.writeLong(in.getTotalFields());
      dest.writeLong(out.getTotalFields());

      dest.writeInt(inBoundType);
      dest.writeInt(outBoundType);

      dest.writeInt(speed.getNumerator());
      dest.writeInt(speed.getDenominator());

      dest.writeLong(effectDuration.getTotalFields());
      dest.writeInt(effectPosition);
      dest.writeInt(stillMode);
      dest.writeInt(transitionTimer);
      dest.writeInt(idInternalLoop);
      dest.writeInt(nbRunInternalLoop);
   }

   /**
    * super.clone copies fields by value, so the four mutable members are cloned separately to keep
    * edits on the copy from changing this element; clipUmId is an immutable String. On a clone
    * failure the error is logged and null is returned.
    */
   @Override
   public Element clone() {
      Element clone = null;
      try {
         clone = (Element) super.clone();

         // Deep copy of the mutable TimecodeSpan and Speed members
         if (in != null)
            clone.in = this.in.clone();
         if (out != null)
            clone.out = this.out.clone();
         if (speed != null)
            clone.speed = this.speed.clone();
         if (effectDuration != null)
            clone.effectDuration = this.effectDuration.clone();

      } catch (CloneNotSupportedException e) {
         EvsLog.e("Element", "Clone Error ", e);

      }
      return clone;
   }

   //------------------------------------------------------------
   // PRIVATE FUNCTIONS
   //------------------------------------------------------------

   private static native long computeInBound(long fieldInTotalFields, long fieldOutTotalFields,
                                             long inTotalFields, int inBoundTypeInput, int videoStandardInput);

   /**
    * Receives the absolute in bound from computeInBound with the clip's field bounds, the out
    * field count and the out bound type; like computeInBound it works in field counts and lives in
    * the library loaded above.
    */
   private static native long computeOutBound(long fieldInTotalFields, long fieldOutTotalFields,
                                              long fieldsTcInInput, long outTotalFields, int outBoundTypeInput, int videoStandardInput);

}
