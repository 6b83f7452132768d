package tv.evs.clientMulticam.data.channels;

import tv.evs.android.util.EvsLog;

/**
 * It's the information of the channel Id
 */
public class ChannelId implements Cloneable{

    private static final String TAG = "ChannelId";
    /**
     * Leaves type and number at 0. No ChannelType constant is 0, since those values start at 1.
     */
    public ChannelId() {
    }

    public ChannelId(int channelType, int number) {
        setChannelType(channelType);
        setNumber(number);
    }

    /**
     * Channel Id type from ChannelType
     */
    private int channelType;
    /**
     * Channel Id number
     */
    private int number;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Get toString format (used for put in debug)
     * @return its format:  channel type: recorder, player, etc, with the channel number
     */
    public String toString() {
        return ChannelType.toString(channelType) + " #" + Integer.toString(number);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ChannelId) {
            //type cast it
            ChannelId other = (ChannelId) o;

            //it's equals if the number and channel type are the same
            return this.number == other.number && this.channelType == other.channelType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal ids always hash alike. Player #5 gives
        // 3005. Ids stay distinct only while number is below 1000.
        return channelType * 1000 + number;
    }

    @Override
    public ChannelId clone() {
        ChannelId channelId = null;
        try {
            // Both fields are ints, so the shallow copy is already independent. On failure the
            // result is null.
            channelId = (ChannelId) super.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e(TAG, "Clone Error ", e);
        }
        return channelId;
    }
}
