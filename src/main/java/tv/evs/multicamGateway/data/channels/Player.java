/*
 * A channel type with no fields of its own; its clone and its parcel creator keep the Player type
 * that Channel's versions would lose.
 */
package tv.evs.multicamGateway.data.channels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player channel (a program output) of a server.
 */
public class Player extends Channel {

	public Player() {
	}

	private Player(Parcel in) {
		super(in);
	}

	@Override
	public Player clone() {
		return (Player) super.clone();
	}

	/**
	 * Reads a Player through Channel's parcel constructor, so the server id and number come back
	 * in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
		public Player createFromParcel(Parcel in) {
			return new Player(in);
		}

		public Player[] newArray(int size) {
			return new Player[size];
		}
	};
}
