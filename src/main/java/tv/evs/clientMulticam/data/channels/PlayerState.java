/*
 * Extends the channel state with what a player has on air: its status, the clip UmId, the timeline
 * id and the element position within that timeline. The parcel format is the parent's two
 * timecodes followed by these fields, and the Parcel constructor reads them back in the same
 * order. Equality and hashing look only at the four player fields, not at the inherited timecodes.
 * clone deep-copies the timeline id on top of the parent's timecode copies.
 */
package tv.evs.clientMulticam.data.channels;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.clientMulticam.data.timeline.TimelineId;

public class PlayerState extends ChannelState {

    public PlayerState() {
    }

    /**
     * Field initializers run after super(in) and before this body, so timelineIdOnAir already
     * holds a new TimelineId when its number and server id are set.
     */
    private PlayerState(Parcel in) {
        super(in);
        this.playerStatus = in.readInt();
        this.umIdClipOnAir = in.readString();
        this.timelineIdOnAir.setNumber(in.readInt());
        this.timelineIdOnAir.setServerId(in.readInt());
        this.elemPosOnAir = in.readInt();
    }

    /**
     * Player status from PlayerStatus
     */
    private int playerStatus = PlayerStatus.PlayerStatusIdle;

    /**
     * UmId of the clip on air
     */
    private String umIdClipOnAir = "";

    /**
     * Timeline on air
     */
    private TimelineId timelineIdOnAir = new TimelineId();

    /**
     * Position of the timeline element on air
     */
    private int elemPosOnAir = -1;

    public int getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(int playerStatus) {
        this.playerStatus = playerStatus;
    }

    public String getUmIdClipOnAir() {
        return umIdClipOnAir;
    }

    public void setUmIdClipOnAir(String umIdClipOnAir) {
        this.umIdClipOnAir = umIdClipOnAir;
    }

    /**
     * Returns the held object, not a copy, so changes made through it change this state.
     */
    public TimelineId getTimelineIdOnAir() {
        return timelineIdOnAir;
    }

    /**
     * Stores the given reference, so the caller and this state share one TimelineId.
     */
    public void setTimelineIdOnAir(TimelineId timelineIdOnAir) {
        this.timelineIdOnAir = timelineIdOnAir;
    }

    public int getElemPosOnAir() {
        return elemPosOnAir;
    }

    public void setElemPosOnAir(int elemPosOnAir) {
        this.elemPosOnAir = elemPosOnAir;
    }

    @Override
    public String toString() {
        String result = super.toString() + " : umIdOnAir " + umIdClipOnAir;
        // The timeline and element position are shown only when TimelineId.isEmpty reports the id
        // as not empty.
        if(!TimelineId.isEmpty(timelineIdOnAir)) {
            result += ", PLonAir: " + timelineIdOnAir + ", elemPosOnAir: " + elemPosOnAir;
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PlayerState) {
            //type cast it
            PlayerState other = (PlayerState) o;

            //it's equals if all fields are the same
            return (this.playerStatus == other.playerStatus &&
                    this.umIdClipOnAir.equals(other.umIdClipOnAir) &&
                    this.timelineIdOnAir.equals(other.timelineIdOnAir) &&
                    this.elemPosOnAir == other.elemPosOnAir);
        }
        return false;
    }

    /**
     * Leaves out the timeline id, which equals does compare, so equal states still get equal
     * hashes. For status 5, an empty UmId and position 2, the result is 31*(31*5+0)+2 = 4807.
     */
    @Override
    public int hashCode() {
        int result = playerStatus;
        result = 31 * result + (umIdClipOnAir != null ? umIdClipOnAir.hashCode() : 0);
        result = 31 * result + elemPosOnAir;
        return result;
    }

    /**
     * Writes the parent's timecodes first; the field order below must match the Parcel
     * constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.playerStatus);
        dest.writeString(this.umIdClipOnAir);
        dest.writeInt(this.timelineIdOnAir.getNumber());
        dest.writeInt(this.timelineIdOnAir.getServerId());
        dest.writeInt(this.elemPosOnAir);
    }

    public static final Parcelable.Creator<PlayerState> CREATOR = new Parcelable.Creator<PlayerState>() {
        @Override public PlayerState createFromParcel(Parcel in) {return new PlayerState(in);}
        @Override public PlayerState[] newArray(int size) {return new PlayerState[size];}
    };

    @Override
    public PlayerState clone() {
        // The parent clone already copies the timecodes. The timeline id is copied here because it
        // is mutable, while the UmId string can be shared.
        PlayerState clone = (PlayerState) super.clone();
        if(this.timelineIdOnAir != null) {
            clone.timelineIdOnAir = this.timelineIdOnAir.clone();
        }
        return clone;
    }
}
