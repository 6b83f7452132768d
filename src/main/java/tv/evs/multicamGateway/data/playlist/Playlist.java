package tv.evs.multicamGateway.data.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.timeline.AudioTrack;
import tv.evs.multicamGateway.data.timeline.Timeline;

/**
 * This class represents a Playlist.<br/>
 * A playlist is a special timeline with an extended header and a single audio
 * track slot
 */
public class Playlist extends Timeline {
	/**
	 * Gets a {@link PlaylistHeader} cast on timeline header
	 * 
	 * @return header as a {@link PlaylistHeader}
	 */
	public PlaylistHeader getPlaylistHeader() {
		// Holds only while the header is a PlaylistHeader, which the no-argument constructor
		// guarantees; any other header type throws ClassCastException here.
		return (PlaylistHeader) getHeader();
	}

	// ---------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------
	/**
	 * Creates a playlist <br/>
	 * Note: header is a {@link PlaylistHeader}
	 * 
	 */
	public Playlist() {
		super(new PlaylistHeader());
	}

	// ---------------------------------------------------------
	// Constructor for parceling (see {writeToParcel})
	// ---------------------------------------------------------
	/**
	 * Called by {@link #CREATOR} only
	 * 
	 * @param in
	 */
	private Playlist(final Parcel in) {
		// Timeline reads every field; this class adds none, so the parcel layout is exactly the
		// Timeline one, mirroring writeToParcel.
		super(in);
		EvsLog.d("Playlist", "3 Read dataposition " + in.dataPosition() + " data capacity " + in.dataCapacity());
		EvsLog.d("Playlist", "4 Read dataposition " + in.dataPosition() + " data capacity " + in.dataCapacity());
	}

	@Override
	public String toString() {
		return "PL " + header.getId().toString();
	}

	public void setAudioTrack(final AudioTrack audioTrack) {
		// Replaces the first slot rather than adding one, so the playlist keeps a single audio
		// track slot.
		this.audioTracksArray.set(0, audioTrack);
	}

	/**
	 * Equality rests on the header, which compares ids only: two playlists with the same id are
	 * equal even if their elements differ.
	 */
	@Override
	public boolean equals(Object o) {
		// Quick test
		if (o == null) {
			return false;
		}
		if (!(o instanceof Playlist)) {
			return false;
		}

		Playlist other = (Playlist) o;

		// Test identifier only : the playlist should be identical anyway
		return header.equals(other.header);
	}

	@Override
	public Playlist clone() {
		Playlist clone = (Playlist) super.clone();

		// The clone gets its own header, so edits to the clone's header (aux clip id, names) do
		// not reach the original.
		clone.header = header.clone();

		return clone;
	}

	// ---------------------------------------------------------
	// Parcelable interface
	// ---------------------------------------------------------

	/**
	 * Writes the playlist to a parcel.<br/>
	 * The fields read in {@link #Playlist(Parcel)} must follow the same order and
	 * types as written here.
	 * 
	 * @param dest
	 * @param flags
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No fields of its own are written; the constructor reads nothing after super(in) either.
		super.writeToParcel(dest, flags);
		EvsLog.d("Playlist", "3 write dataposition " + dest.dataPosition() + " data capacity " + dest.dataCapacity());
		//
		// Nothing to do this class.
		//
		EvsLog.d("Playlist", "4 write dataposition " + dest.dataPosition() + " data capacity " + dest.dataCapacity());
	}

	/**
	 * Needed for parcelable class
	 */
	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
		@Override
		public Playlist createFromParcel(final Parcel in) {
			return new Playlist(in);
		}

		@Override
		public Playlist[] newArray(final int size) {
			return new Playlist[size];
		}
	};
}
