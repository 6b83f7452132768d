package tv.evs.multicamGateway.data.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * This class represents the header of Playlist.
 * 
 */
public class PlaylistHeader extends TimelineHeader {
	/**
	 * Returns the maximum size of a playlist name.
	 * 
	 * @return the maximum number of characters
	 */
	public static int getNameMaxSize() {
		// Counted in characters; no setter in this class checks it, so callers must enforce it.
		return 24;
	}

	/** auxClipId {@see getter and setter} */
	private String auxClipId;

	/**
	 * Default constructor
	 */
	public PlaylistHeader() {
		super();
		// Playlists are always track synchronized
		setTrackSynchronized(true);
	}

	/**
	 * Constructor with Id
	 * 
	 * @param id
	 */
	public PlaylistHeader(TimelineId id) {
		super(id);
		// Same rule as the default constructor: playlists are track synchronized whatever the id.
		setTrackSynchronized(true);
	}

	/**
	 * Checks whether the given auxiliary clip id is set (not null and not empty).
	 * 
	 * @param clipId
	 * @return true if valid
	 */
	public static boolean isAuxClipIdValid(String clipId) {
		// A whitespace-only id such as "  " passes here, but setAuxClipId trims it to "", which
		// fails.
		return (clipId != null) && (clipId.length() > 0);
	}

	/**
	 * Get the auxiliary clip id
	 * 
	 * @return a String
	 */
	public String getAuxClipId() {
		return auxClipId;
	}

	/**
	 * Change the auxiliary clip id; the given string is trimmed.
	 * 
	 * @param auxClipId
	 */
	public void setAuxClipId(String auxClipId) {
		// Example: "  A12 " is stored as "A12"; null stays null rather than becoming "".
		this.auxClipId = auxClipId != null ? auxClipId.trim() : null;
	}

	@Override
	public String toString() {
		return "PL " + id.toString();
	}

	public int getNbElements() {
		// Elements are counted by their video elements only.
		return getNbVideoElements();
	}

	@Override
	public boolean equals(final Object o) {
		// Quick test
		if (o == null) {
			return false;
		}
		if (!(o instanceof PlaylistHeader)) {
			return false;
		}

		// Only the id is compared; aux clip id and names are ignored.
		PlaylistHeader other = (PlaylistHeader) o;

		// Test identifier only : the playlist should be identical anyway
		return id.equals(other.id);
	}

	@Override
	public PlaylistHeader clone() {
		// No extra deep copy is needed: auxClipId is an immutable String.
		return (PlaylistHeader) super.clone();
	}

	/**
	 * Get empty PlaylistHeader with non empty Id
	 * 
	 * @return a PlaylistHeader
	 */
	public static PlaylistHeader getEmptyPlaylistHeader(final TimelineId id) {
		// The constructor already sets track synchronization; names are blank strings rather than
		// null.
		PlaylistHeader differredHeader = new PlaylistHeader();
		differredHeader.setId(id);
		differredHeader.setUserName("");
		differredHeader.setUmId("");
		differredHeader.setVarId("");
		return differredHeader;
	}

	// ---------------------------------------------------------
	// Parcelable interface
	// ---------------------------------------------------------

	/**
	 * Writes the header to a parcel.<br/>
	 * The fields read in {@link #PlaylistHeader(Parcel)} must follow the same
	 * order and types as written here.
	 * 
	 * @param dest
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		EvsLog.d("Playlist", "3 write dataposition " + dest.dataPosition() + " data capacity " + dest.dataCapacity());
		// Written after all superclass fields; the parcel constructor reads it at the same point.
		// A null id is written and read back as null.
		dest.writeString(this.getAuxClipId());
		EvsLog.d("Playlist", "4 write dataposition " + dest.dataPosition() + " data capacity " + dest.dataCapacity());
	}

	/**
	 * Parcel constructor.<br/>
	 * The fields read here must follow the same order and types as written in
	 * {@link #writeToParcel}.
	 * 
	 * @param in
	 */
	private PlaylistHeader(final Parcel in) {
		super(in);
		EvsLog.d("Playlist", "3 Read dataposition " + in.dataPosition() + " data capacity " + in.dataCapacity());
		// Goes through the setter, so the value is trimmed again on read.
		this.setAuxClipId(in.readString());
		EvsLog.d("Playlist", "4 Read dataposition " + in.dataPosition() + " data capacity " + in.dataCapacity());
	}

	/**
	 * Needed for parcelable class
	 */
	public static final Parcelable.Creator<PlaylistHeader> CREATOR = new Parcelable.Creator<PlaylistHeader>() {
		@Override
		public PlaylistHeader createFromParcel(final Parcel in) {
			return new PlaylistHeader(in);
		}

		@Override
		public PlaylistHeader[] newArray(final int size) {
			return new PlaylistHeader[size];
		}
	};
}
