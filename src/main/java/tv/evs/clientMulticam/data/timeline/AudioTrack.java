/*
 * Keeps a window of a track's audio elements in memory, addressed by absolute position: offset is
 * the position of the first loaded element, so a list index is position - offset. Insert and
 * remove shift the list and rewrite the stored positions of the elements they move, while
 * totalElementsCount is only set from outside. The track is parceled field by field with its
 * element list, and cloning copies each element.
 */
package tv.evs.clientMulticam.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.AbstractPersistent;

//------------------------------------------------------------
// CLASS
//------------------------------------------------------------

public class AudioTrack extends AbstractPersistent implements Parcelable {

    private static final String TAG = "AudioTrack";

    private int number;
    private int offset = 0;
    private int totalElementsCount = 0;

    private ArrayList<AudioElement> audioElementsArray = new ArrayList<AudioElement>();

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ArrayList<AudioElement> getAudioElements() {
        return this.audioElementsArray;
    }

    /**
     * Inserts only when position lies inside the loaded window or just past its end; otherwise the
     * call does nothing. Elements from position onward first get their stored position raised by
     * the inserted count, then the new ones go in at list index position - offset, keeping their
     * own positions. Example: offset 0, three elements, two inserted at 1: the old elements at 1
     * and 2 become positions 3 and 4.
     */
    public void insertAudioElements(int position, ArrayList<AudioElement> _audioElementsArray, int plNum) {
        // Check out if the element at position or before are loaded (should also cover the case offset == 0 which means all elements are loaded)
        if (position >= offset && position <= (offset + this.audioElementsArray.size()) ) {

            for (int i = position; i < (this.audioElementsArray.size() + offset); i++) {

                AudioElement el = getAudioElement(i);
                if (el != null) {
                    el.setPosition(_audioElementsArray.size() + i);
                }
            }

            this.audioElementsArray.addAll(position - offset, _audioElementsArray);
        }
    }

    public void removeAudioElements(int position, ArrayList<AudioElement> _audioElementsArray) {

        // Walks from the range's last position down to position, so removing a higher entry never
        // shifts the lower indices still to be looked up; only the size of the passed list is
        // used, and positions outside the window yield null.
        for (int i = position + _audioElementsArray.size() - 1; i >= position; i--) {
            AudioElement el = getAudioElement(i);
            this.audioElementsArray.remove(el);
        }

        // The elements left after the removed range are renumbered to their absolute positions.
        for (int i = position; i < audioElementsArray.size() + offset; i++) {
            AudioElement el = getAudioElement(i);
            if (el != null) {
                el.setPosition(i);
            }
        }
    }

    public void replaceAudioElement(int position, AudioElement _audioElement) {
        int index = position - offset;
        if (index >= 0 && index < audioElementsArray.size()) // Check index boundaries
            audioElementsArray.set(index, _audioElement);
    }

    /**
     * Clears the current list, then adopts the caller's list itself rather than a copy, so later
     * changes the caller makes show up here, and a reference taken earlier from getAudioElements
     * is left empty.
     */
    public void setAudioElements(ArrayList<AudioElement> _audioElementsArray, int plNum) {

        audioElementsArray.clear();
        offset = 0;
        audioElementsArray = _audioElementsArray;
    }

    public AudioElement getAudioElement(int position) {
        AudioElement audioElement = null;
        // Example: offset 10 with five loaded elements answers positions 10 to 14; 9 or 15 returns
        // null.
        int index = position - offset;
        if (index >= 0 && index < audioElementsArray.size()) // Check index boundaries
            audioElement = audioElementsArray.get(position - offset);
        return audioElement;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getElementsCount() {
        return audioElementsArray.size();
    }

    public int getTotalElementsCount() {
        return totalElementsCount;
    }

    public void setTotalElementsCount(int totalElementsCount) {
        this.totalElementsCount = totalElementsCount;
    }


    //------------------------------------------------------------
    // PARCELABLE INIT
    //------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the parcel constructor: objectId, number, offset, totalElementsCount,
     * then the element list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // *** WRITE ***
        dest.writeLong(objectId);
        dest.writeInt(number);
        dest.writeInt(offset);
        dest.writeInt(totalElementsCount);
        dest.writeList(audioElementsArray);
    }

    //------------------------------------------------------------
    // PARCELABLE CREATION DATAS
    //------------------------------------------------------------

    public static final Parcelable.Creator<AudioTrack> CREATOR = new Parcelable.Creator<AudioTrack>() {
        public AudioTrack createFromParcel(Parcel in) {
            return new AudioTrack(in);
        }

        public AudioTrack[] newArray(int size) {
            return new AudioTrack[size];
        }
    };


    //------------------------------------------------------------
    // PARCELABLE DEFAULT CTOR
    //------------------------------------------------------------

    public AudioTrack() {
        this.offset = 0;
        this.totalElementsCount = 0;
        this.audioElementsArray = new ArrayList<AudioElement>();
    }

    //------------------------------------------------------------
    // PRIVATE CTOR (see PARCELABLE DATAS)
    //------------------------------------------------------------

    private AudioTrack(Parcel in) {
        // *** READ ***

        this.objectId = in.readLong();
        this.number = in.readInt();
        this.offset = in.readInt();
        this.totalElementsCount = in.readInt();
        this.audioElementsArray = in.readArrayList(AudioElement.class.getClassLoader());
    }

    /**
     * Treats position as a raw list index, with no offset and no renumbering; ArrayList throws if
     * it exceeds the list size.
     */
    public void insertAudioElement(int position, AudioElement audioElement) {
        audioElementsArray.add(position, audioElement);
    }


    /**
     * Unlike the two-argument overload, copies the elements into this track's own list by
     * inserting at 0, which always falls inside the emptied window.
     */
    public void setAudioElements(ArrayList<AudioElement> arrayList) {
        audioElementsArray.clear();
        offset = 0;
        insertAudioElements(0, arrayList, 0);
    }

    public AudioTrack clone() {
        AudioTrack clone = null;
        try {
            clone = (AudioTrack) super.clone();
            // A fresh list of cloned elements keeps edits on the copy away from this track's
            // elements.
            clone.audioElementsArray = new ArrayList<AudioElement>();

            for (AudioElement lume : audioElementsArray)
                clone.audioElementsArray.add(lume.clone());

        } catch (CloneNotSupportedException e) {
            EvsLog.e(TAG, "Clone Error ", e);

        }
        return clone;
    }

    /**
     * Leaves number and totalElementsCount unchanged.
     */
    public void clear() {
        audioElementsArray.clear();
        offset = 0;
    }
}
