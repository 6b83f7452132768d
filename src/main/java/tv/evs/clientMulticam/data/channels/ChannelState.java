/*
 * Holds a channel's LTC and user timecodes and moves them across Android Parcels. writeToParcel
 * writes each timecode as its type, standard and total field count, and the Parcel constructor
 * reads them back in that order into new Timecode objects. clone gives the copy Timecode objects
 * from Timecode.clone rather than sharing the originals. PlayerState reuses both the parcel layout
 * and the clone.
 */
package tv.evs.clientMulticam.data.channels;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.timecode.Timecode;

public class ChannelState implements Parcelable, Cloneable{

    /**
     * LTC timecode of the channel.
     */
    private Timecode ltcTimecode;

    /**
     * User timecode of the channel.
     */
    private Timecode usrTimecode;

    /**
     * Package-private, so states are built only in this package or through subclasses such as
     * PlayerState. Both timecodes start as null.
     */
    ChannelState() {
    }

    public Timecode getLtcTimecode() {
        return ltcTimecode;
    }

    public void setLtcTimecode(Timecode ltcTimecode) {
        this.ltcTimecode = ltcTimecode;
    }

    public Timecode getUsrTimecode() {
        return usrTimecode;
    }

    public void setUsrTimecode(Timecode usrTimecode) {
        this.usrTimecode = usrTimecode;
    }

    @Override
    public String toString() {
        return "Ltc: "+ this.ltcTimecode.toString() + ", UsrTc:"+ this.usrTimecode.toString();
    }

    @Override public int describeContents() { return 0; }

    /**
     * The three values per timecode must stay in the order the Parcel constructor reads them.
     * Subclasses append their own fields after these, so a change here needs the matching change
     * in both places.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ltcTimecode.getTimecodeType());
        dest.writeInt(this.ltcTimecode.getTimecodeStandard());
        dest.writeLong(this.ltcTimecode.getTotalFields());
        dest.writeInt(this.usrTimecode.getTimecodeType());
        dest.writeInt(this.usrTimecode.getTimecodeStandard());
        dest.writeLong(this.usrTimecode.getTotalFields());
    }

    public static final Parcelable.Creator<ChannelState> CREATOR = new Parcelable.Creator<ChannelState>() {
        @Override public ChannelState createFromParcel(Parcel in) { return new ChannelState(in); }
        @Override public ChannelState[] newArray(int size) { return new ChannelState[size]; }
    };

    /**
     * Protected so that PlayerState can read this prefix first. Java evaluates the arguments from
     * left to right, so each Timecode gets its type, standard and fields in the written order.
     */
    protected ChannelState(Parcel in) {
        this.ltcTimecode = new Timecode(in.readInt(), in.readInt(), in.readLong());
        this.usrTimecode = new Timecode(in.readInt(), in.readInt(), in.readLong());
    }

    @Override
    public ChannelState clone() {
        ChannelState clone = null;
        try {
            clone = (ChannelState) super.clone();
            if (this.ltcTimecode != null) {
                clone.ltcTimecode = (Timecode) this.ltcTimecode.clone();
            }
            if(this.usrTimecode != null) {
                clone.usrTimecode = (Timecode) this.usrTimecode.clone();
            }
        } catch (CloneNotSupportedException ex) {
            EvsLog.e("ChannelState", "Clone Error ", ex);
        }
        return clone;
    }
}
