package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio element is an element which doesn't contain any video but only sound information.
 * An audio element belongs to an audio track.
 */
public class AudioElement extends Element implements Cloneable {

    /**
     * The type of effect in this audio element.
     */
    private int effectType;

    /**
     * Default constructor of this object. The members have the same default values than the
     * Element class (see {@link Element}).
     */
    public AudioElement() {


    }

    /**
     * Gets the type of audio effect transition or mix-effect.
     *
     * @return One of the enumerations AudioEffectType.
     */
    public int getEffectType() {
        return effectType;
    }

    /**
     * Sets the type of audio effect transition or mix-effect.
     *
     * @param effectType One of the enumerations AudioEffectType.
     */
    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    /**
     * Private constructor for the Parcelable interface support.
     *
     * @param parcel The parcel on which to read.
     */
    private AudioElement(Parcel parcel) {
        // Element's fields are read first and effectType last, mirroring writeToParcel. Any new
        // field must go at the same place in both methods.
        super(parcel);
        effectType = parcel.readInt();
    }

    /**
     * Attributes serialization and storing into a parcel.
     *
     * @param parcel The parcel on which to write.
     * @param flags  The flags set to write the parcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {

        super.writeToParcel(parcel, flags);
        // Written after all Element fields, so the parcel constructor must read it last.
        parcel.writeInt(effectType);
    }

    public static final Parcelable.Creator<AudioElement> CREATOR = new Parcelable.Creator<AudioElement>() {
        public AudioElement createFromParcel(Parcel in) {
            return new AudioElement(in);
        }

        public AudioElement[] newArray(int size) {
            return new AudioElement[size];
        }
    };

    /**
     * {@inheritDoc}
     */
    public AudioElement clone() {
        // Element.clone already copies the id, timecodes and speed. effectType is a primitive, so
        // the inherited field copy is enough.
        return (AudioElement) super.clone();
    }
}
