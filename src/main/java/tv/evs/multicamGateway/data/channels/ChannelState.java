/*
 * Holds a channel's LTC and user timecodes and carries them across Android Parcels as three values
 * each: timecode type, video standard and total fields. PlayerState and RecorderState extend this
 * layout. The protected Parcel constructor reads these six values first, so a subclass must call
 * super.writeToParcel before writing its own fields and super(parcel) before reading them. clone
 * deep-copies both timecodes so the copy can change independently.
 */
package tv.evs.multicamGateway.data.channels;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timecode.Timecode;

public class ChannelState implements Parcelable, Cloneable
{
    // region ### ATTRIBUTES
    private Timecode ltcTimecode;
    private Timecode usrTimecode;
    // endregion

    // region ### CONSTRUCTORS / DESTRUCTOR
    ChannelState(){}
    /**
     * Reads in exactly the order writeToParcel writes: type, standard and fields for LTC, then the
     * same three for the user timecode. Any change must be mirrored on both sides.
     */
    protected ChannelState(Parcel in)
    {
        ltcTimecode = new Timecode( in.readInt(),
                                    in.readInt(),
                                    in.readLong());
        usrTimecode = new Timecode( in.readInt(),
                                    in.readInt(),
                                    in.readLong());
    }
    // endregion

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
        // Throws NullPointerException if either timecode is unset, since the no-argument
        // constructor leaves both null.
        return    "Ltc: "     + ltcTimecode.toString()
                + ", UsrTc:"  + usrTimecode.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both timecodes must be set before parceling; a null one throws here.
        dest.writeInt(ltcTimecode.getTimecodeType());
        dest.writeInt(ltcTimecode.getVideoStandard());
        dest.writeLong(ltcTimecode.getTotalFields());

        dest.writeInt(usrTimecode.getTimecodeType());
        dest.writeInt(usrTimecode.getVideoStandard());
        dest.writeLong(usrTimecode.getTotalFields());
    }

    /**
     * Rebuilds only a ChannelState. Each subclass defines its own CREATOR so that its extra fields
     * are read too.
     */
    public static final Creator<ChannelState> CREATOR = new Creator<ChannelState>() {
        @Override
        public ChannelState createFromParcel(Parcel in) {
            return new ChannelState(in);
        }

        @Override
        public ChannelState[] newArray(int size) {
            return new ChannelState[size];
        }
    };

    @Override
    public ChannelState clone() {
        ChannelState channelState = null;
        try {
            // super.clone copies references only, so each non-null timecode is cloned separately.
            // On failure the error is logged and null is returned.
            channelState = (ChannelState) super.clone();
            if (ltcTimecode != null) {
                channelState.ltcTimecode = ltcTimecode.clone();
            }
            if (usrTimecode != null) {
                channelState.usrTimecode = usrTimecode.clone();
            }
        }
        catch (CloneNotSupportedException e) {
            EvsLog.e("ChannelState", "Clone Error ", e);
        }
        return channelState;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if ((object != null) && (object instanceof ChannelState)) {
            ChannelState channelState = (ChannelState) object;
            // Compares both timecodes by value; a null timecode on this object throws.
            result = ltcTimecode.equals(channelState.getLtcTimecode())
                     && usrTimecode.equals(channelState.getUsrTimecode());
        }
        return result;
    }
}
