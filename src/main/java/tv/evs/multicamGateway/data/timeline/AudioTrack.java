package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;

/**
 * This class represents an audio strip, that made of a list of audio elements.
 */
public class AudioTrack extends AbstractPersistent implements Parcelable {

    /**
     * The absolute number of this track.
     */
    private int number;

    /**
     * The position of the first element held by this track.
     */
    private int offset = 0;

    /**
     * The size of the whole list of elements.
     */
    private int totalElementsCount = 0;

    /**
     * The list of all the elements composing this audio track.
     */
    private ArrayList<AudioElement> audioElementsArray;

    /**
     * The tag to print information about this class in logs.
     */
    private static final String TAG = "AudioTrack";

    /**
     * Gets the list of audio elements held by this track.
     *
     * @return All the AudioElement of this track
     */
    public ArrayList<AudioElement> getAudioElements() {

        // This is the live internal list, not a copy. Changes made by the caller change this
        // track.
        return audioElementsArray;
    }

    /**
     * Insert the AudioElements contain into parameter "elements" into the "this" object at the
     * position "to".
     *
     * @param to       The position of the first element of the list "array".
     * @param elements The elements to insert into "This".
     * @param mode     the mode currently set for audio element in this track.
     */
    public void insertAudioElements(final int to, final ArrayList<AudioElement> elements, int mode) {


        // Positions are absolute and the list holds a window starting at offset. to may range from
        // offset to offset + size inclusive; the upper end appends. Any other value leaves the
        // track unchanged.
        if ((to >= offset) && (to <= (offset + audioElementsArray.size()))) {
            int numberOfOldElements = audioElementsArray.size();
            // Existing elements from to onward are renumbered before the insert, while
            // getAudioElement(i) still maps to their old indexes. Example: offset 10, size 5, to
            // 12, three new elements: positions 12, 13, 14 become 15, 16, 17.
            for (int i = to; i < numberOfOldElements + offset; ++i) {
                AudioElement element = getAudioElement(i);
                if (element != null) {
                    element.setPosition(i + elements.size());
                }
            }
            audioElementsArray.addAll(to - offset, elements);
        }
    }

    /**
     * remove the AudioElements at the position "position" contain into parameter "elements" into the "This" timeline.
     *
     * @param from     The position of the first element of the list "array".
     * @param elements The elements to remove into this timeline.
     */
    public void removeAudioElements(int from, final ArrayList<AudioElement> elements) {

        for (int i = from; i < elements.size() + from; ++i) {
            AudioElement element = getAudioElement(from);
            audioElementsArray.remove(element);
        }
        // Renumbers the remaining elements from `from` onward so each position equals its list
        // index plus offset.
        for (int i = from; i < audioElementsArray.size() + offset; ++i) {
            AudioElement element = getAudioElement(i);
            if (element != null) {
                element.setPosition(i);
            }
        }

    }

    /**
     * Replace the {@link AudioElement} contain by this list at the position "position", by the audio
     * element "audioElement"
     *
     * @param position     the position of the audio element to replace
     * @param audioElement the audio element.
     */
    public void replaceAudioElement(int position, AudioElement audioElement) {
        // position is absolute and is turned into a list index. A position outside the window is
        // ignored.
        position -= offset;
        if ((position >= 0) && (position < audioElementsArray.size())) {
            audioElementsArray.set(position, audioElement);
        }
    }

    /**
     * Replace the list of audioElement owned by this {@link AudioTrack} by the list passed in
     * parameter.
     *
     * @param array the new list of audio element to be set in this audio track :
     * @param total the full length of DB's list.
     */
    public void setAudioElements(final ArrayList<AudioElement> array, int total) {
        // The old list is cleared before the reference is swapped. Anyone holding it from
        // getAudioElements sees it emptied. The given list is adopted as is, not copied, and
        // offset restarts at 0.
        audioElementsArray.clear();
        offset = 0;
        audioElementsArray = array;
        totalElementsCount = total;
    }

    /**
     * Get the audioElement corresponding to the position passed in parameter.
     *
     * @param position the position of the audio Element to get. It has to be among this audio track.
     * @return the audio element corresponding to the position passed in parameter, or null if it
     * is not held by this audio track.
     */
    public AudioElement getAudioElement(int position) {

        position -= offset;
        // Absolute position minus offset gives the list index. Example: offset 20, position 23
        // gives index 3. Positions outside the window return null.
        return position >= 0 && position < audioElementsArray.size() ? audioElementsArray.get(position) : null;
    }

    /**
     * Gets the parameter offset. This value represents the position of the first element contain into
     * this audio track. The other elements follow this index.
     *
     * @return The offset value of this audio track.
     */
    public int getOffset() {

        return offset;
    }

    /**
     * Sets the parameter offset. See getOffset() for more details about this parameter.
     *
     * @param offset The new value.
     */
    public void setOffset(int offset) {

        this.offset = offset;
    }

    /**
     * Gets the parameter number. This value represents the absolute number of this track in the
     * timeline.
     *
     * @return The absolute number.
     */
    public int getNumber() {

        return number;
    }

    /**
     * Sets the parameter number. See getNumber() for more details about this parameter.
     *
     * @param number The new value.
     */
    public void setNumber(int number) {

        this.number = number;
    }

    /**
     * Get the number of audio elements contained into this track.
     *
     * @return the size of the list.
     */
    public int getElementsCount() {

        // Only the elements held in the window. getTotalElementsCount is stored separately, and
        // insert and remove never update it.
        return audioElementsArray.size();
    }

    /**
     * Get the total number of audio elements contained into this track.
     * This value is the length of the entire list, regardless of the current window.
     *
     * @return the total number of elements
     */
    public int getTotalElementsCount() {
        return totalElementsCount;
    }

    /**
     * Set the total number of audio elements contained into this track.
     * This value is the length of the entire list, regardless of the current window.
     *
     * @param length total number of elements
     */
    public void setTotalElementsCount(int length) {
        totalElementsCount = length;
    }

    /**
     * Audio track's builder. Its builds an empty audio track.
     */
    public AudioTrack() {

        audioElementsArray = new ArrayList<AudioElement>();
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
    public void writeToParcel(Parcel parcel, int flags) {

        // The field order here must match the parcel constructor exactly.
        parcel.writeLong(objectId);
        parcel.writeInt(number);
        parcel.writeInt(offset);
        parcel.writeInt(totalElementsCount);
        parcel.writeList(audioElementsArray);

    }

    public static final Parcelable.Creator<AudioTrack> CREATOR = new Parcelable.Creator<AudioTrack>() {
        public AudioTrack createFromParcel(Parcel in) {
            return new AudioTrack(in);
        }

        public AudioTrack[] newArray(int size) {
            return new AudioTrack[size];
        }
    };

    /**
     * Private constructor for the Parcelable interface support.
     *
     * @param parcel The parcel on which to read.
     */
    private AudioTrack(Parcel parcel) {

        objectId = parcel.readLong();
        number = parcel.readInt();
        offset = parcel.readInt();
        totalElementsCount = parcel.readInt();
        // Elements are rebuilt through AudioElement.CREATOR, so the class loader must be
        // AudioElement's.
        audioElementsArray = parcel.readArrayList(AudioElement.class.getClassLoader());
    }

    /**
     * Inserts the AudioElement element in parameter into the audio track. It positions it at the
     * at the position "to".
     *
     * @param to      The index of the audio element to insert.
     * @param element The audio element to insert.
     */
    public void insertAudioElement(int to, AudioElement element) {

        // to is a raw list index, not shifted by offset. Neither the window is checked nor the
        // following positions are renumbered.
        audioElementsArray.add(to, element);
    }

    /**
     * Sets the {@link AudioElement} in parameter of this audio track. The current list of AudioElements
     * is deleted.
     *
     * @param array The array of new AudioElements.
     */
    public void setAudioElements(ArrayList<AudioElement> array) {

        // Clearing and zeroing offset first lets insertAudioElements accept to = 0 (0 <= 0 <= 0)
        // with no old elements to renumber. Unlike the two-argument overload, the items are copied
        // into the existing list.
        audioElementsArray.clear();
        offset = 0;
        insertAudioElements(0, array, 0);
    }

    /**
     * {@inheritDoc}
     */
    public AudioTrack clone() {

        AudioTrack o = null;
        try {
            o = (AudioTrack) super.clone();
            // A fresh list of cloned elements, so the copy shares no AudioElement with this track.
            // If cloning fails, null is returned.
            o.audioElementsArray = new ArrayList<AudioElement>();
            for (AudioElement element : audioElementsArray) {
                o.audioElementsArray.add(element.clone());
            }
        } catch (CloneNotSupportedException e) {
            EvsLog.e(TAG, "Clone Error ", e);
        }
        return o;
    }

    /**
     * clear the content of this {@link AudioTrack}.
     */
    public void clear() {

        // totalElementsCount and number are kept.
        audioElementsArray.clear();
        offset = 0;
    }

}
