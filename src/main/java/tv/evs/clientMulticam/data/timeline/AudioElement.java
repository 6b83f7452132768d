/*
 * Adds one audio effect code to the timeline element and carries it through parceling and cloning.
 * The code is parceled after all the base fields, so the parcel constructor reads the base fields
 * through super(in) first and the code last.
 */
package tv.evs.clientMulticam.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class AudioElement extends Element implements Cloneable {

    /**
     * Audio effect code kept as a plain int; nothing here checks it against the AudioEffectType
     * constants.
     */
    private int effectType;



    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }



    /**
     * Empty Constructor to serialize/un-serialize the object.
     */
    public AudioElement() {
    }



    //------------------------------------------------------------
    // PARCELABLE INIT
    //------------------------------------------------------------

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(effectType);
    }

    public static final Parcelable.Creator<AudioElement> CREATOR = new Parcelable.Creator<AudioElement>() {
        public AudioElement createFromParcel(Parcel in) {
            return new AudioElement(in);
        }

        public AudioElement[] newArray(int size) {
            return new AudioElement[size];
        }
    };

    //------------------------------------------------------------
    // PRIVATE CONSTRUCTOR
    //------------------------------------------------------------

    private AudioElement(Parcel in) {
        super(in);
        effectType = in.readInt();
    }

    @Override
    public AudioElement clone() {
        // super.clone keeps the runtime class, so the cast holds, and effectType is a primitive
        // copied with no extra step.
        AudioElement clone = (AudioElement) super.clone();

        return clone;
    }
}
