package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodePrimary;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

/**
 * The two native methods are resolved from the libraries loaded in the static block, which lint
 * cannot check.
 */
@SuppressWarnings("JniMissingFunction")
public class Element extends AbstractPersistent implements Parcelable, Cloneable {

    /**
     * The unique identifier of this element
     */
    private ElementId id = new ElementId();

    /**
     * The UM ID of the clip attached to this element.
     */
    private String clipUmId;

    /**
     * Identifier of the track owning this element.
     */
    private long trackId = 0;

    /**
     * If timeline is a Macro name, this is the position of the element into current macro in progress else set it to 0.
     */
    private int position = 0;

    /**
     * Indicate the first frame of a clip included in the element
     */
    private TimecodeSpan in;

    /**
     * Indicate last frame of a clip included in the element
     */
    private TimecodeSpan out;

    /**
     * Indicate the type of bound operation
     */
    private int inBoundType = BoundType.BoundTypeRelativePrtCorrespondant;

    /**
     * Indicate the type of bound operation
     */
    private int outBoundType = BoundType.BoundTypeRelativePrtCorrespondant;

    /**
     * Defines the speed of the element, during play.
     */
    private Speed speed = new Speed(300, 300);

    /**
     * Defines the video standard of the file
     */
    private int videoStandard = 0;

    /**
     * Represents the duration of the transition between the element and the precedent one.
     */
    private TimecodeSpan effectDuration = new TimecodeSpan(0, 0);

    /**
     * If we have an effect position between the element and the precedent one.
     */
    private int effectPosition = EffectPosition.EffectPositionNone;

    /**
     * If we stop the still mode in the element on the first frame, the last, or the effect.
     */
    private int stillMode = StillMode.StillModeNoStillMode;

    /**
     * Indicate after how long time shall we go to the next element.
     */
    private int transitionTimer = 0;

    /**
     * This identifier is the value set per element if label is used.
     */
    private int idInternalLoop = -1;

    /**
     * Indicate how many iteration shall we do for this element.
     */
    private int nbRunInternalLoop = 0;

    /**
     * A field use to make the display.
     */
    private Object             tag;


    /**
     * Constructor
     */
    public Element() {

    }

        /*
         * Set modifier
         */

    /**
     * Sets the element's id.
     *
     * @param id the element's id.
     */
    public void setId(ElementId id) {
        this.id = id;
    }

    /**
     * Sets the identifier of the track.
     *
     * @param trackId the track id.
     */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * Gets the position of the element in its track.
     *
     * @return the element's position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position of the elements.
     *
     * @param position the element's position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Sets the clip's umId with the new value.
     * This clip shall be inserted into the element.
     *
     * @param clipUmId the clip's umID.
     */
    public void setClipUmId(String clipUmId) {
        this.clipUmId = clipUmId;
    }

    /**
     * Sets the INPoint
     *
     * @param in timecode of the IN point
     */
    public void setIn(TimecodeSpan in) {
        this.in = in;
    }

    /**
     * Sets the OUTPoint as a Timecode
     *
     * @param out the OUT timecode
     */
    public void setOut(TimecodeSpan out) {
        this.out = out;
    }

    /**
     * Set the type of the in bound of the element (important, see BoundType)
     *
     * @param inBoundType the type of bound
     */
    public void setInBoundType(int inBoundType) {
        this.inBoundType = inBoundType;
    }

    /**
     * Set the type of the out bound of the element (important, see BoundType)
     *
     * @param outBoundType the type of out bound
     */
    public void setOutBoundType(int outBoundType) {
        this.outBoundType = outBoundType;
    }

    /**
     * Set the speed parameter for the current element
     *
     * @param speed The speed, as a Speed object
     * @see Speed
     */
    public void setSpeed(Speed speed) {
        this.speed = speed;
    }

    /**
     * Set the duration of the possible effect between this element and the precedent one.
     *
     * @param effectDuration the duration of the effect, as a Timecode
     */
    public void setEffectDuration(TimecodeSpan effectDuration) {
        this.effectDuration = effectDuration;
    }

    /**
     * Set the position of the transition effect between this element and the precedent one.
     *
     * @param effectPosition the position of the transition effect
     * @see EffectPosition
     */
    public void setEffectPosition(int effectPosition) {
        this.effectPosition = effectPosition;
    }

    /**
     * Defines the video standard of the file
     * @param videoStandard the video standard
     */
    public void setVideoStandard(int videoStandard)
    {
        this.videoStandard = videoStandard;
    }

    /**
     * Configure tag object. Object associated into this field is related to this element, but not
     * has an important implication on the technical behavior.
     *
     * @param tag An object associated into this element.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setStillMode(int stillMode) {
        this.stillMode = stillMode;
    }


    /**
     * Sets the idInternalLoop.
     *
     * @param idInternalLoop
     * @see #getIdInternalLoop()
     */
    public void setIdInternalLoop(int idInternalLoop) {
        this.idInternalLoop = idInternalLoop;
    }

    /**
     * Sets the number of runs in the internal loop.
     *
     * @param nbRunInternalLoop
     * @see #getNbRunInternalLoop()
     */
    public void setNbRunInternalLoop(int nbRunInternalLoop) {
        this.nbRunInternalLoop = nbRunInternalLoop;
    }

    /**
     * Returns the unique identifier of this element.
     *
     * @return the element id
     */
    public ElementId getId() {

        return id;
    }

    /**
     * Gets the trackId. This value corresponds to the identifier of the track owning this
     * element. <p>The default value is 0 so this means that by default the TrackId parameter not
     * set.
     *
     * @return The trackId value.
     */
    public long getTrackId() {
        return trackId;
    }

    /**
     * Returns the associated clip's um id.
     *
     * @return the a clip's um id.
     */
    public String getClipUmId() {
        return clipUmId;
    }

    /**
     * Gets the IN point of the clip.
     *
     * @return The timecode of the IN point.
     */
    public TimecodeSpan getIn() {

        return in;
    }

    /**
     * Gets the OUT point of the clip.
     *
     * @return The timecode of the OUT point.
     */
    public TimecodeSpan getOut() {

        return out;
    }

    /**
     * Gets the type of the in bound of the element.
     *
     * @return The bound type.
     * @see BoundType
     */
    public int getInBoundType() {

        return inBoundType;
    }

    /**
     * Gets the type of the out bound of the element.
     *
     * @return The bound type.
     * @see BoundType
     */
    public int getOutBoundType() {

        return outBoundType;
    }

    /**
     * Gets the parameter speed. This value represent the playing speed of a clip.
     *
     * @return The speed as a Speed object.
     * @see Speed
     */
    public Speed getSpeed() {

        return speed;
    }

    /**
     * Gets the duration of the possible effect between this element and the precedent one.
     *
     * @return The timecode of the effect duration.
     */
    public TimecodeSpan getEffectDuration() {

        return effectDuration;
    }

    /**
     * Gets the position of the transition effect between this element and the precedent one.
     *
     * @return The value of the effect position.
     */
    public int getEffectPosition() {

        return effectPosition;
    }

    /**
     * Gets the defined video standard for this object.
     *
     * @return The value of the videoStandard
     */
    public int getVideoStandard() {
        return videoStandard;
    }

    /**
     * Get tag associated into this element.
     *
     * @return The associated tag.
     */
    public Object getTag() {

        return tag;
    }

    public int getStillMode() { return stillMode; }

    public int getTransitionTimer() {
        return transitionTimer;
    }

    public void setTransitionTimer(int transitionTimer) {
        this.transitionTimer = transitionTimer;
    }

    public int getIdInternalLoop() {
        return idInternalLoop;
    }

    /**
     * Gets the number of runs in the internal loop of the current element.
     *
     * @return The number of iterations.
     */
    public int getNbRunInternalLoop() {
        return nbRunInternalLoop;
    }

    /**
     * Get the timecode of the element's IN Point.
     */
    public Timecode getTcIn(Clip clip) {
        // Requires in to be set. The native call works in total fields against the clip's IN and
        // OUT. Subtracting the clip IN turns the result into an offset from the clip start.
        long tcInValue = Element.computeInBound(clip.getFieldIn().getTotalFields(),
                                                clip.getFieldOut().getTotalFields(),
                                                this.in.getTotalFields(),
                                                this.inBoundType,
                                                this.videoStandard);
        tcInValue -= clip.getFieldIn().getTotalFields();

        Timecode tcIn;
        // 1: the user timecode is the primary one
        if (clip.getCurrentPrimaryTimecode() == TimecodePrimary.TimecodePrimaryUser) {
            // The offset is re-based onto the clip's primary timecode, which is either the user
            // timecode or the time-of-day timecode.
            tcIn = clip.getCurrentUsrTimecode();
        } else {
            tcIn = clip.getCurrentTODTimecode();
        }

        // Example: clip IN 1000 fields, computed bound 1050, so offset 50. A primary timecode of
        // 200000 fields gives 200050.
        tcInValue += tcIn.getTotalFields();

        // The result takes the video standard of the chosen clip timecode, not this element's
        // videoStandard.
        Timecode res = new Timecode(tcIn.getVideoStandard(),
                tcInValue);

        return res;
    }

    /**
     *  Get the timecode of the element's OUT Point.
     */
    public Timecode getTcOut(Clip clip) {
        // the in bound is needed to apply the out bound correctly
        long tcInValue = Element.computeInBound(clip.getFieldIn().getTotalFields(),
                                                clip.getFieldOut().getTotalFields(),
                                                this.in.getTotalFields(),
                                                this.inBoundType,
                                                this.videoStandard);
        // Requires out to be set. The same re-basing as getTcIn then turns the computed OUT into
        // the clip's primary timecode.
        long tcOutValue = Element.computeOutBound(clip.getFieldIn().getTotalFields(),
                                                  clip.getFieldOut().getTotalFields(),
                                                  tcInValue,
                                                  this.out.getTotalFields(),
                                                  this.outBoundType,
                                                  this.videoStandard);

        tcOutValue -= clip.getFieldIn().getTotalFields();

        Timecode tcOut;
        // 1: the user timecode is the primary one
        if (clip.getCurrentPrimaryTimecode() == TimecodePrimary.TimecodePrimaryUser) {
            tcOut = clip.getCurrentUsrTimecode();
        } else {
            tcOut = clip.getCurrentTODTimecode();
        }

        tcOutValue += tcOut.getTotalFields();

        Timecode res = new Timecode(tcOut.getVideoStandard(),
                tcOutValue);

        return res;
    }

    /**
     * Both are implemented in the native libraries loaded below. Inputs and results are total
     * field counts.
     */
    private static native long computeInBound (long clipIn, long clipOut, long elementIn, int inBoundType, int videoStandard);
    private static native long computeOutBound (long clipIn, long clipOut, long computedInBound, long elementOut, int outBoundType, int videoStandard);

        /*
         * Parcelable
         */

    /**
     * Private constructor for the Parcelable interface support.
     *
     * @param parcel The parcel on which to read.
     */
    protected Element(Parcel parcel) {

        // The read order must mirror writeToParcel field for field. A mismatch shifts every later
        // value.
        objectId = parcel.readLong();
        id = parcel.readParcelable(ElementId.class.getClassLoader());
        trackId = parcel.readLong();
        position = parcel.readInt();
        clipUmId = parcel.readString();

        // the timecodes are rebuilt with the video standard of the element
        videoStandard = parcel.readInt();
        in = new TimecodeSpan(videoStandard, parcel.readLong());
        // in, out and effectDuration are rebuilt from the same videoStandard read just above.
        out = new TimecodeSpan(videoStandard, parcel.readLong());

        inBoundType = parcel.readInt();
        outBoundType = parcel.readInt();

        // Numerator first, then denominator, the same order writeToParcel uses.
        speed = new Speed(parcel.readInt(), parcel.readInt());

        effectDuration = new TimecodeSpan(videoStandard, parcel.readLong());
        effectPosition = parcel.readInt();

        // tag is not in the parcel; a received element keeps a null tag.
        stillMode = parcel.readInt();
        transitionTimer = parcel.readInt();

        idInternalLoop = parcel.readInt();
        nbRunInternalLoop = parcel.readInt();
    }

    /**
     * {@inheritDoc}
     */
    public int describeContents() {

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(objectId);
        dest.writeParcelable(id, 0);
        dest.writeLong(trackId);
        dest.writeInt(position);
        dest.writeString(clipUmId);

        // only the total fields of the timecodes are written, along with the video standard
        dest.writeInt(videoStandard);
        // in, out, effectDuration and speed must be non-null here. Only their field counts and
        // speed ratio are sent.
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
     * {@inheritDoc}
     */
    public Element clone() {

        Element o = null;
        try {
            // super.clone copies references. The mutable members are cloned below so the copy
            // shares no id, timecode or speed. clipUmId is an immutable String; tag stays shared.
            // Returns null if cloning fails.
            o = (Element) super.clone();

            if (id != null) {
                o.id = id.clone();
            }
            if (in != null) {
                o.in = in.clone();
            }
            if (out != null) {
                o.out = out.clone();
            }
            if (speed != null) {
                o.speed = speed.clone();
            }
            if (effectDuration != null) {
                o.effectDuration = effectDuration.clone();
            }

        } catch (CloneNotSupportedException e) {
            EvsLog.e("Element", "Clone Error ", e);
        }
        return o;
    }
    static {
        // Runs once when the class initializes. If a library cannot be loaded, initialization
        // fails and Element cannot be used.
        System.loadLibrary("LinXApi");
        System.loadLibrary("MulticamGatewayExt");
    }
}
