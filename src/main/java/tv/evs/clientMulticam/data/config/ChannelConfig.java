/*
 * Holds the list of players that make up a channel configuration, and lets it be sent through an
 * Android Parcel or deep-copied. writeToParcel flattens the list with writeList. The private
 * Parcel constructor, reached through CREATOR, reads it back as an ArrayList using Player's class
 * loader, so the two sides must stay matched. clone builds a new list holding a clone of each
 * player, so editing the copy leaves the original untouched.
 */
package tv.evs.clientMulticam.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.channels.Player;

/**
 * Class that groups all data defining a channel configuration
 */
public class ChannelConfig implements Parcelable, Cloneable {

    private ArrayList<Player> players = new ArrayList<Player>();

    public ChannelConfig() {
        // NOP
    }

    // ********************************************
    // Public methods

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<Player> players) {
        // The given list is kept as it is, not copied, so later changes made through the caller's
        // reference show up here.
        this.players = players;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(players);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ChannelConfig clone() {
        ChannelConfig clone = null;
        try {
            clone = (ChannelConfig) super.clone();
            // A fresh list is needed because super.clone copies only the reference, which would
            // leave both objects sharing one list.
            clone.players = new ArrayList<Player>();
            for (Player p : players) {
                clone.players.add((Player) p.clone());
            }
        } catch (CloneNotSupportedException e) {
            EvsLog.e("ChannelConfig", "Clone Error ", e);
        }
        return clone;
    }

    // *******************************************
    // Private methods

    /**
     * Parcelable constructor
     * @param source The source parcel
     */
    private ChannelConfig(Parcel source) {
        players = source.readArrayList(Player.class.getClassLoader());
    }

    // ********************************************
    // Parcelable Management

    public static final Parcelable.Creator<ChannelConfig> CREATOR = new Parcelable.Creator<ChannelConfig>() {
        public ChannelConfig createFromParcel(Parcel in) {
            return new ChannelConfig(in);
        }

        public ChannelConfig[] newArray(int size) {
            return new ChannelConfig[size];
        }
    };
}
