package tv.evs.multicamGateway.data.server;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents the state of a LSM Remote.
 */
public class LsmRemoteState implements Parcelable {

	private int serverId;
	private int pageNumber;
	private int bankNumber;
	/** Fx mode (see {@link LsmRemoteFxMode}) */
	private int fxMode = 0;

	/** Default constructor */
	public LsmRemoteState() {
	}

	/**
	 * Parcel constructor, used by {@link #CREATOR}
	 */
	private LsmRemoteState(Parcel in) {
		// Order must match writeToParcel.
		serverId = in.readInt();
		pageNumber = in.readInt();
		bankNumber = in.readInt();
		fxMode = in.readInt();
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(int bankNumber) {
		this.bankNumber = bankNumber;
	}

	public int getFxMode() {
		return fxMode;
	}

	public void setFxMode(int fxMode) {
		this.fxMode = fxMode;
	}

	@Override
	public String toString() {
		String text;

		// Example: server 1, page 2, bank 3, fxMode 2 give "server 1 page 2 bank 3 Fx mode Paint".
		text = "server " + getServerId() + " page " + getPageNumber() + " bank " + getBankNumber() + " Fx mode "
				+ LsmRemoteFxMode.toString(fxMode);
		return text;
	}

	// ------------------------------------
	// Parcelable interface
	// ------------------------------------

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four ints; any field added here must be read at the same point in the parcel
		// constructor.
		dest.writeInt(serverId);
		dest.writeInt(pageNumber);
		dest.writeInt(bankNumber);
		dest.writeInt(fxMode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Needed for parcelable object */
	public static final Parcelable.Creator<LsmRemoteState> CREATOR = new Parcelable.Creator<LsmRemoteState>() {
		@Override
		public LsmRemoteState createFromParcel(Parcel in) {
			return new LsmRemoteState(in);
		}

		@Override
		public LsmRemoteState[] newArray(int size) {
			return new LsmRemoteState[size];
		}
	};
}
