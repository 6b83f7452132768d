package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;

/**
 *         This class represent the video track of a timeline
 */
public class VideoTrack
	extends AbstractPersistent
	implements Parcelable
{
	static private final String TAG = "VideoTrack";

	/**
	 * Element positions are absolute: list index = position - offset. With offset 10, position 12
	 * is index 2.
	 */
	private ArrayList<VideoElement> videoElementsArray;
	private int offset;

	public VideoTrack()
	{
		offset = 0;
		videoElementsArray = new ArrayList<VideoElement>();
	}

	public ArrayList<VideoElement> getVideoElements()
	{
		return videoElementsArray;
	}

	/**
	 * Insert a list of video elements in the video track
	 * 
	 * @param position
	 *        the insertion position
	 * @param videoElementsArray
	 *        the video elements to insert
	 */
	public void insertVideoElements(int position, ArrayList<VideoElement> videoElementsArray)
	{
		// Valid positions run from offset to offset + size inclusive, the top one meaning append;
		// anything else is ignored. Existing elements from position on are renumbered before the
		// insert, while getVideoElement still finds them. Example: offset 10, three elements, two
		// inserted at 11: positions 11 and 12 become 13 and 14. Inserted elements keep the
		// positions they carry.
		if (position < offset || position > offset + this.videoElementsArray.size())
			return;
		VideoElement videoElement;
		for (int i = position; i < this.videoElementsArray.size() + offset; i++)
		{
			videoElement = getVideoElement(i);
			if (videoElement != null)
				videoElement.setPosition(i + videoElementsArray.size());
		}
		this.videoElementsArray.addAll(position - offset, videoElementsArray);
	}

	public void insertVideoElement(int position, VideoElement videoElement)
	{
		// Here the position is a raw list index, not offset-adjusted, and no positions are
		// renumbered; outside 0 to size it throws IndexOutOfBoundsException.
		videoElementsArray.add(position, videoElement);
	}

	public void replaceVideoElement(int position, VideoElement videoElement)
	{
		position -= offset;
		if (position < 0 || position >= videoElementsArray.size())
			return;
		videoElementsArray.set(position, videoElement);
	}

	public void removeVideoElements(int startPos, ArrayList<VideoElement> videoElementsArray)
	{
		VideoElement videoElement;
		for (int i = startPos; i < videoElementsArray.size() + startPos; i++)
		{
			videoElement = getVideoElement(startPos);
			this.videoElementsArray.remove(videoElement);
		}
		// Rewrites positions from startPos on so that each remaining element's position equals its
		// index plus offset.
		for (int i = startPos; i < this.videoElementsArray.size() + offset; i++)
		{
			videoElement = getVideoElement(i);
			if (videoElement != null)
				videoElement.setPosition(i);
		}
	}

	public void setVideoElements(ArrayList<VideoElement> videoElementsArray)
	{
		this.videoElementsArray.clear();
		// Offset is reset first so that position 0 passes the range check on the empty list.
		offset = 0;
		insertVideoElements(0, videoElementsArray);
	}

	/**
	 * Get the video element at a specified position.
	 * 
	 * @param position
	 *        the element position
	 * @return the video element if it's found else <code>null</code>
	 */
	public VideoElement getVideoElement(int position)
	{
		position -= offset;
		if (position < 0 || position >= videoElementsArray.size())
			return null;
		return videoElementsArray.get(position);
	}

	/**
	 * Clear all video elements that are contained in the video track
	 */
	public void clear()
	{
		videoElementsArray.clear();
		offset = 0;
	}

	
	public int getOffset()
	{
		return offset;
	}

	/**
	 * Set the offset, which is subtracted from an element position to get
	 * its index inside the track.
	 * 
	 * @param offset
	 *        The new offset of the track.
	 */
	public void setOffset(int offset)
	{
		// Element positions are not renumbered; they keep their stored values.
		this.offset = offset;
	}
	
	/**
	 * Retrieve the count of Video Element
	 */
	public int getElementsCount(){
		return videoElementsArray.size();
	}


	private VideoTrack(Parcel in)
	{
		objectId = in.readLong();
		offset = in.readInt();
		videoElementsArray = in.readArrayList(VideoElement.class.getClassLoader());
	}

	// Parcel
	// -----------------------------------------------------------------------------
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public VideoTrack clone()
	{
		VideoTrack clone = null;
		try
		{
			clone = (VideoTrack) super.clone();
			clone.videoElementsArray = new ArrayList<VideoElement>();

			for (VideoElement element : videoElementsArray)
			{
				clone.videoElementsArray.add(element.clone());
			}
		}
		catch (CloneNotSupportedException e)
		{
			EvsLog.e(TAG, "Clone Error ", e);
		}
		return clone;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(objectId);
		dest.writeInt(offset);
		dest.writeList(videoElementsArray);
	}

	// method for retrieving a selection of element 
	public List<VideoElement> getVideoElements (int start, int count){
		// start is a raw list index, not offset-adjusted. The result is a view backed by this
		// track's list, not a copy.
		return videoElementsArray.subList(start, count + start);
	}
	
	public static final Parcelable.Creator<VideoTrack> CREATOR = new Parcelable.Creator<VideoTrack>()
	{
		@Override
		public VideoTrack createFromParcel(Parcel source)
		{
			return new VideoTrack(source);
		}

		@Override
		public VideoTrack[] newArray(int size)
		{
			return new VideoTrack[size];
		}
	};
}
