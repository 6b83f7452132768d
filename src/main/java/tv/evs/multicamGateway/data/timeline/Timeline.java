/*
 * Holds one timeline as a header, one video track and a list of audio tracks, and moves it between
 * processes as a Parcelable. Two timelines are equal, and hash alike, only through their headers,
 * which compare by timeline id, so tracks never affect identity. A new timeline always starts with
 * one empty audio track. clone copies the header and every audio track. The parcel stores
 * objectId, header, video track and audio list in one fixed order that the Parcel constructor
 * reads back.
 */
package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;

public class Timeline
	extends AbstractPersistent
	implements Cloneable, Parcelable
{
	static {
		// Loading the two native libraries runs once, when the class is first initialised; if
		// either is missing, System.loadLibrary throws UnsatisfiedLinkError and the class can't be
		// used.
		System.loadLibrary("LinXApi");
		System.loadLibrary("MulticamGatewayExt");
	}

	public static final int MIN_NUMBER = 10;
	public static final int MAX_NUMBER = 99;
	
	// header
	protected TimelineHeader header;
	// video
	private VideoTrack videoTrack = new VideoTrack();
	// audio
	protected ArrayList<AudioTrack> audioTracksArray;
	
	public Timeline()
	{
		header = new TimelineHeader();
		audioTracksArray = new ArrayList<AudioTrack>();
		// at least one audio track
		audioTracksArray.add(new AudioTrack());
	}
	
	protected Timeline(TimelineHeader header)
	{
		// The header is stored as given, not copied, so later changes made through the caller's
		// reference show up here.
		this.header = header;
		audioTracksArray = new ArrayList<AudioTrack>();
		// at least one audio track
		audioTracksArray.add(new AudioTrack());
	}

	public TimelineHeader getHeader()
	{
		return header;
	}
	
	public void setHeader(TimelineHeader header)
	{
		this.header = header;
	}
	
	public String toString()
	{
		// Reads header.id directly, so a timeline whose header was set to null throws
		// NullPointerException here.
		return "TL " + header.id.toString();
	}

	public VideoTrack getVideoTrack()
	{
		return videoTrack;
	}
	
	public void setVideoTrack(VideoTrack videoTrack)
	{
		// Rejecting null here lets getVideoTrack callers use the result without a null check when
		// the track was set through this method.
		if (videoTrack == null)
			throw new NullPointerException();
		this.videoTrack = videoTrack;
	}
	
	public ArrayList<AudioTrack> getAudioTracks()
	{
		return audioTracksArray;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean r = false;
		if (o != null && o instanceof Timeline)
		{
			Timeline dslTimeline = (Timeline) o;
			// Equality depends only on the headers, which compare by id, so timelines 15/2 and
			// 15/2 are equal even when their tracks differ.
			r = this.header.equals(dslTimeline.header);
		}
		return r;
	}

	@Override
	public int hashCode()
	{
		return header.hashCode();
	}
	
	@Override
	public Timeline clone()
	{
		// If super.clone throws CloneNotSupportedException, the error is logged and null is
		// returned, so callers get null rather than an exception.
		Timeline clone = null;
		try
		{
			// The header is cloned and the copied list holds a clone of every audio track, so edits
			// to the clone's header or audio tracks don't reach this timeline.
			clone = (Timeline) super.clone();	
			if (header != null)
			{
				clone.header = header.clone();
			}
			clone.audioTracksArray = new ArrayList<AudioTrack>();
			
			for (AudioTrack audioTrack : audioTracksArray)
			{
				clone.audioTracksArray.add(audioTrack.clone());
			}
		}
		catch (CloneNotSupportedException e)
		{
			EvsLog.e("Timeline", "Clone Error ", e);
		}
		return clone;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order is objectId, header, video track, audio list; the Parcel constructor below
		// must read in exactly this order.
		dest.writeLong(objectId);
		dest.writeParcelable(header, 0);
		dest.writeParcelable(videoTrack, 0);
		dest.writeList(audioTracksArray);
	}
	
	protected Timeline(Parcel in)
	{
		objectId = in.readLong();
		header = in.readParcelable(TimelineHeader.class.getClassLoader());
		videoTrack = in.readParcelable(VideoTrack.class.getClassLoader());
		audioTracksArray = in.readArrayList(AudioTrack.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>()
	{
		@Override
		public Timeline createFromParcel(Parcel source)
	    {
	        return new Timeline(source);
	    }
	
	    @Override
	    public Timeline[] newArray(int size)
	    {
	        return new Timeline[size];
	    }
	};
	
}
