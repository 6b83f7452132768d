/*
 * Extends the channel timecodes with a recorder status and a remaining capacity percentage stored
 * in one byte. The parcel holds ChannelState's six values, then the status int, then the
 * percentage byte, and the private Parcel constructor reads them back in that order. equals
 * compares both fields as well as the timecodes.
 */
package tv.evs.multicamGateway.data.channels;

import android.os.Parcel;

// Summary
// Class holding all data relative to a record (onAir)
public class RecorderState extends ChannelState
{
    // region ### ATTRIBUTES (PRIVATE)
    private int recorderStatus;
    /**
     * A byte holds -128 to 127, so 0 to 100 fits; no range check is made when it is set.
     */
    private byte remainingCapacityPercentage;
    // endregion

    // region ### CONSTRUCTORS / DESTRUCTOR
    public RecorderState() {
        // The inherited timecodes stay null. toString here does not touch them, but equals and
        // writeToParcel throw until they are set.
        recorderStatus = 0;
        remainingCapacityPercentage = 0;
    }

    private RecorderState(Parcel parcel) {
        super(parcel);
        recorderStatus = parcel.readInt();
        remainingCapacityPercentage = parcel.readByte();
    }
    // endregion

    // region ### GETTERS / SETTERS
    public int getRecorderStatus() {
        return recorderStatus;
    }
    public void setRecorderStatus(int recorderStatus) {
        this.recorderStatus = recorderStatus;
    }
    // endregion

    @Override
    public String toString() {
        // Reports only the percentage, not the status or the timecodes.
        String result = " : remainingCapacityPercentage " + remainingCapacityPercentage;
        return result;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if ((object != null) && (object instanceof RecorderState)) {
            RecorderState recorderState = (RecorderState) object;
            result = super.equals(object)
                    && (recorderStatus == recorderState.recorderStatus)
                    && (remainingCapacityPercentage == recorderState.remainingCapacityPercentage);
        }
        return result;
    }

    // region ### METHODS (OVERRIDING)

    // region PARCELABLE (HOUSEKEEPING)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(recorderStatus);
        dest.writeByte(remainingCapacityPercentage);
    }

    public static final Creator<RecorderState> CREATOR = new Creator<RecorderState>() {
        @Override
        public RecorderState createFromParcel(Parcel in) {
            return new RecorderState(in);
        }

        @Override
        public RecorderState[] newArray(int size) {
            return new RecorderState[size];
        }
    };
    // endregion

    @Override
    public RecorderState clone() {
        // No extra copying is needed: both own fields are primitives, already copied by
        // Object.clone inside ChannelState.clone.
        RecorderState recorderState = (RecorderState) super.clone();
        return recorderState;
    }

    // endregion

    public void setRemainingCapacityPercentage(byte percentage) {
        this.remainingCapacityPercentage = percentage;
    }
}
