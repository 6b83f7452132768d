package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;

/**
 * An element is uniquely identified by the id of the track then its position into the playlist for
 * not Timeline and the position into the macro if the timeline is a macro.
 * This class represents the unique identifier of an Element.
 */
public class ElementId implements Cloneable, Parcelable {

    /**
     * The ID of the timeline to which this element belongs
     */
    private TimelineId timelineId;

    /**
     * The position of the element into the playlist for not macro and into the macro for the case of
     * macro.
     */
    private int id = 0;

    /**
     * The tag to print information about this class in logs.
     */
    private static final String TAG = "ElementId";

    /**
     * ElementIdId's builder, build an ElementId and set its attributes with the new values.
     */
    public ElementId() {

        timelineId = new TimelineId();
    }

    public static boolean isEmpty(ElementId elementId) {
        // elementId must be non-null. It is empty when its timeline id is empty or id is negative.
        // The default id 0 is not empty by this rule.
        return TimelineId.isEmpty(elementId.timelineId) || elementId.id < 0;
    }

    /**
     * Gets the timelineId as a TimelineId object. This value is representing the id of the
     * timeline to which the elementId belongs.
     *
     * @return The timelineId value as a TimelineId object.
     */
    public TimelineId getTimelineId() {

        return timelineId;
    }

    /**
     * Set the timelineId to which the elementId belongs.
     *
     * @param timelineId The new value to set as a TimelineId object.
     */
    public void setTimelineId(TimelineId timelineId) {

        this.timelineId = timelineId;
    }

    /**
     * Gets the parameter id. This value represents the ID contained into the elements.
     *
     * @return The id value.
     */
    public int getId() {

        return id;
    }

    /**
     * Set the id of the element.
     *
     * @param id The new value to set.
     */
    public void setId(int id) {

        this.id = id;
    }

    /**
     * Returns the representation of this object as a String.
     *
     * @return The representation of this object as a String.
     */
    public String toString() {

        return timelineId.toString() + "/" + Integer.toString(id);
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {

        final int base = 18;
        // Example: id 5 gives 23. The timeline is not used, because equals ignores it when
        // either timeline id is null.
        final int hashCode = id + base;

        return hashCode;
    }

    /**
     * Indicate whether some other object is "equal to" this one.
     *
     * @param o The reference object.
     * @return True if the two objects are equals, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && (o instanceof ElementId)) {
            ElementId elementId = (ElementId) o;
            // If either timelineId is null, timelines are not compared and only the ids must
            // match.
            return ((timelineId != null && elementId.getTimelineId() != null ? timelineId.equals(elementId.getTimelineId()) : true))
                    && (id == elementId.id);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public ElementId clone() {

        ElementId o = null;
        try {
            o = (ElementId) super.clone();
            // timelineId must be non-null here. It is cloned so the copy does not share it.
            // Returns null if cloning fails.
            o.timelineId = timelineId.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e(TAG, "Clone Error", e);
        }
        return o;
    }

    protected ElementId(Parcel in) {
        // The read order must match writeToParcel: timeline id first, then id.
        timelineId = in.readParcelable(TimelineId.class.getClassLoader());
        id = in.readInt();
    }

    /**
     * Create a new ElementId with the given timelineId and id.
     * @param timelineId
     * @param id
     */
    public ElementId(TimelineId timelineId, int id) {
        this.timelineId = timelineId;
        this.id = id;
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
        dest.writeParcelable(timelineId, 0);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<ElementId> CREATOR = new Parcelable.Creator<ElementId>() {
        public ElementId createFromParcel(Parcel in) {
            return new ElementId(in);
        }

        public ElementId[] newArray(int size) {
            return new ElementId[size];
        }
    };
}
