package tv.evs.multicamGateway.data.channels;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;

/**
 * A channel of a server, known by its ChannelId (server id and number).
 */
public class Channel implements Parcelable, Cloneable {

	private ChannelId id;

	public Channel() {
	}

	protected Channel(Parcel in) {
		id = new ChannelId(in.readInt(), in.readInt());
	}

	public ChannelId getId() {
		return id;
	}

	public void setId(ChannelId id) {
		this.id = id;
	}

	@Override
	public Channel clone() {
		Channel clone = null;
		try {
			clone = (Channel) super.clone();
			if (id != null) {
				clone.id = id.clone();
			}
		} catch (CloneNotSupportedException e) {
			EvsLog.e("Channel", "Clone Error ", e);
		}
		return clone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the parcel constructor: server id, then number.
		dest.writeInt(id.getServerId());
		dest.writeInt(id.getNumber());
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
