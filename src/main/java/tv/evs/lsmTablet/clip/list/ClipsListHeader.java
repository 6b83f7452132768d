package tv.evs.lsmTablet.clip.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of the clips list: its id (see ClipsListHeadersHelper), whether it is shown, and its
 * display name. Parcelable so the column editor can receive the list in its arguments.
 */
public class ClipsListHeader implements Parcelable {

	private int id;
	private boolean checked;
	private String name;

	public ClipsListHeader(int id, boolean checked, String name) {
		this.id = id;
		this.checked = checked;
		this.name = name;
	}

	/**
	 * Parcel constructor, used by {@link #CREATOR}
	 */
	private ClipsListHeader(Parcel in) {
		// Order must match writeToParcel.
		id = in.readInt();
		checked = in.readInt() != 0;
		name = in.readString();
	}

	public int getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "column " + id + " " + name + (checked ? " shown" : " hidden");
	}

	// ------------------------------------
	// Parcelable interface
	// ------------------------------------

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(checked ? 1 : 0);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Needed for parcelable object */
	public static final Parcelable.Creator<ClipsListHeader> CREATOR = new Parcelable.Creator<ClipsListHeader>() {
		@Override
		public ClipsListHeader createFromParcel(Parcel in) {
			return new ClipsListHeader(in);
		}

		@Override
		public ClipsListHeader[] newArray(int size) {
			return new ClipsListHeader[size];
		}
	};
}
