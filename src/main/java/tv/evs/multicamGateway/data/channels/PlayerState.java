/*
 * Adds a player's state to the channel timecodes: a status, the on-air clip and timeline with an
 * element position, a second clip id, a speed numerator and denominator, a remaining time and a
 * mode. The parcel carries ChannelState's six values, then status, on-air clip id, timeline
 * number, timeline server id, element position and umIdClipPrvOnAir, in that order. Speed,
 * remaining time and mode are not parceled and read back as zero. equals ignores those same three
 * fields.
 */
package tv.evs.multicamGateway.data.channels;

import android.os.Parcel;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class PlayerState extends ChannelState
{
    // region ### ATTRIBUTES (PRIVATE)
    private static final String TAG = "PlayerState";
    private int playerStatus;
    private String umIdClipOnAir;
    private String umIdClipPrvOnAir;
    private TimelineId timelineIdOnAir;
    private int elemPosOnAir;
    private int speedNumerator;
    private int speedDenominator;
    private long remainingTime;
    private int mMode;
    // endregion

    // region ### CONSTRUCTORS / DESTRUCTOR
    public PlayerState() {
        // Defaults are idle status, empty clip ids, an empty TimelineId and position -1, which
        // make toString omit the timeline and second clip parts. The inherited timecodes stay
        // null, so they must be set before toString, equals or writeToParcel.
        playerStatus        = PlayerStatus.PlayerStatusIdle;
        umIdClipOnAir       = "";
        umIdClipPrvOnAir    = "";
        timelineIdOnAir     = new TimelineId();
        elemPosOnAir        = -1;
    }

    private PlayerState(Parcel parcel) {
        super(parcel);
        playerStatus = parcel.readInt();
        umIdClipOnAir = parcel.readString();
        timelineIdOnAir     = new TimelineId();
        // The timeline number is read before its server id, matching the order in writeToParcel.
        timelineIdOnAir.setNumber(parcel.readInt());
        timelineIdOnAir.setServerId(parcel.readInt());
        elemPosOnAir = parcel.readInt();
        umIdClipPrvOnAir = parcel.readString();
    }
    // endregion

    // region ### GETTERS / SETTERS
    public int      getPlayerStatus() { return playerStatus; }
    public void     setPlayerStatus(int playerStatus) { this.playerStatus = playerStatus; }
    public String   getUmIdClipOnAir() { return umIdClipOnAir; }
    public void     setUmIdClipOnAir(String umIdClipOnAir) { this.umIdClipOnAir = umIdClipOnAir; }
    public TimelineId getTimelineIdOnAir() { return timelineIdOnAir; }
    public void setTimelineIdOnAir(TimelineId timelineIdOnAir) { this.timelineIdOnAir = timelineIdOnAir; }
    public int getElemPosOnAir() { return elemPosOnAir; }
    public void setElemPosOnAir(int elemPosOnAir) { this.elemPosOnAir = elemPosOnAir; }
    public String   getUmIdClipPrvOnAir() {
        return umIdClipPrvOnAir;
    }
    public void setUmIdClipPrvOnAir(String umIdClipPrvOnAir) {
        this.umIdClipPrvOnAir = umIdClipPrvOnAir;
    }
    // endregion

    @Override
    public String toString() {
        String result = super.toString()
                + " : umIdOnAir " + umIdClipOnAir;
        // Element position is shown only alongside a non-empty timeline.
        if (! TimelineId.isEmpty(timelineIdOnAir)) {
            result += ", PLonAir: " + timelineIdOnAir
                    + ", elemPosOnAir: " + elemPosOnAir;
        }
        if (! umIdClipPrvOnAir.equals("")) {
            result +=", umIdPrvOnAir: " + umIdClipPrvOnAir;
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if ((object != null) && (object instanceof PlayerState)) {
            PlayerState playerState = (PlayerState) object;
            // Speed, remaining time and mode take no part in equality.
            result = super.equals(object)
                    && (playerStatus == playerState.playerStatus)
                    && umIdClipOnAir.equals(playerState.umIdClipOnAir)
                    && timelineIdOnAir.equals(playerState.timelineIdOnAir)
                    && (elemPosOnAir == playerState.elemPosOnAir)
                    && (umIdClipPrvOnAir.equals(playerState.umIdClipPrvOnAir));
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines status, on-air clip id and element position, all of which equals also compares,
        // so equal states hash alike. For example, status 5, a null clip id and position 2 give
        // 31*(31*5+0)+2 = 4807.
        return 31 * (31 * playerStatus + (umIdClipOnAir != null ? umIdClipOnAir.hashCode() : 0)) + elemPosOnAir;
    }

    // region ### METHODS (OVERRIDING)

    // region PARCELABLE (HOUSEKEEPING)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(playerStatus);
        dest.writeString(umIdClipOnAir);
        dest.writeInt(timelineIdOnAir.getNumber());
        dest.writeInt(timelineIdOnAir.getServerId());
        dest.writeInt(elemPosOnAir);
        dest.writeString(umIdClipPrvOnAir);
    }

    public static final Creator<PlayerState> CREATOR = new Creator<PlayerState>() {
        @Override
        public PlayerState createFromParcel(Parcel in) {
            return new PlayerState(in);
        }

        @Override
        public PlayerState[] newArray(int size) {
            return new PlayerState[size];
        }
    };
    // endregion

    @Override
    public PlayerState clone() {
        // ChannelState.clone already copies every field and deep-copies the timecodes. Strings are
        // immutable, so timelineIdOnAir is the only field left to clone.
        PlayerState playerState = (PlayerState) super.clone();
        if (timelineIdOnAir != null) {
            playerState.timelineIdOnAir = timelineIdOnAir.clone();
        }
        return playerState;
    }

    // endregion

    public void setSpeedNumerator(int speedNumerator) {
        this.speedNumerator = speedNumerator;
    }

    public void setSpeedDenominator(int speedDenominator) {
        this.speedDenominator = speedDenominator;
    }

    public int getOnAirSpeed()
    {
        int speedPercent = 0;

        if(speedDenominator !=0 )
        {
            // Turns the ratio into a percentage truncated toward zero: 1/2 gives 0.5 and so 50,
            // and -1/3 gives -33. A zero denominator, which is the default, yields 0.
            float speedRate = speedNumerator/(float)speedDenominator;
            // Logs at debug level on every call.
            EvsLog.d(TAG, "Speed : "+speedNumerator+"/"+speedDenominator+" = "+speedRate);
            speedPercent = (int) (speedRate * 100);
        }

        return speedPercent;
    }


    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public long getRemainingTime()
    {
            return remainingTime;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public int getMode() {
        return mMode;
    }
}
