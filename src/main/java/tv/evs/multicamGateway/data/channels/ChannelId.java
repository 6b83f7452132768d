/*
 * Identifies a channel by a server id and a channel number. Two ids are equal exactly when both
 * fields match. A default-constructed id, with server -1 and number 0, is the empty marker that
 * isEmpty tests for.
 */
package tv.evs.multicamGateway.data.channels;

import tv.evs.android.util.EvsLog;

// Summary
// Class holding the channel id of a lsm in order to identify it almost globally
public class ChannelId implements Cloneable
{
    private int serverId;
    private int number;

    /**
     * Server id -1 paired with number 0 is the sentinel value that isEmpty compares against.
     */
    public ChannelId() {
        serverId = -1;
        number = 0;
    }

    public ChannelId(int serverId, int number) {
        setServerId(serverId);
        setNumber(number);
    }

    public static boolean isEmpty(ChannelId channelId) {
        // Builds a fresh empty id and compares by value. Passing null throws NullPointerException,
        // because equals is called on the argument.
        return channelId.equals(new ChannelId());
    }

    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }

    @Override
    public String toString() {
        return serverId + " #" + Integer.toString(number);
    }

    @Override
    public boolean equals(Object object)
    {
        boolean result = false;
        if ((object != null) && (object instanceof ChannelId) )
        {
            ChannelId channelId = (ChannelId)object;
            result = (this.number == channelId.number) && (this.serverId == channelId.serverId);
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Equal ids always give equal hashes, but distinct ids can collide: (1, 1000) and (2, 0)
        // both give 2000.
        return serverId*1000+number;
    }

    @Override
    public ChannelId clone() {
        try {
            // Both fields are ints, so the field-by-field copy from Object.clone fully separates
            // the copy from the original.
            return (ChannelId) super.clone();
        }
        catch (CloneNotSupportedException e) {
            EvsLog.e("ChannelId", "Clone Error ", e);
            return null;
        }
    }

}
