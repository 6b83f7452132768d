/*
 * Holds a window of a track's video elements: the list holds elements whose absolute positions
 * start at offset, while totalElementsCount is a separately set overall count. Position-based
 * getters, replaceVideoElement and insertVideoElements subtract offset to find the list index, and
 * inserts and removals renumber the positions of later elements. Parcelling writes objectId,
 * offset, count and list in the order the private constructor reads them back.
 */
package tv.evs.clientMulticam.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.AbstractPersistent;

public class VideoTrack extends AbstractPersistent implements Parcelable
{
	private static final String TAG = "VideoTrack";

	private int totalElementsCount;
	private int offset;
	private ArrayList <VideoElement> videoElementsArray;
	
	public VideoTrack()
	{
		totalElementsCount = 0;
		offset = 0;
		videoElementsArray = new ArrayList <VideoElement> ();
	}
	
	public ArrayList<VideoElement> getVideoElements()
	{
		return videoElementsArray;
	}

	/**
	 * Positions outside offset to offset+size are ignored. Later elements are renumbered first:
	 * with offset 10 and three elements, inserting two at 11 moves positions 11 and 12 to 13 and
	 * 14, then the new elements go in at list index 1 without their own positions being set.
	 */
	public void insertVideoElements(int position, ArrayList <VideoElement> _videoElementsArray)
	{
		if (position < offset || position > offset + videoElementsArray.size())
			return;

		VideoElement videoElement;
		for (int i = position; i < videoElementsArray.size() + offset; ++i)
		{
			videoElement = getVideoElement(i);
			if (videoElement != null)
				videoElement.setPosition(i + _videoElementsArray.size());
		}
		
		videoElementsArray.addAll(position - offset, _videoElementsArray);
	}
	
	/**
	 * Position is used directly as a list index, with no offset and no renumbering.
	 */
	public void insertVideoElement(int position, VideoElement _videoElement)
	{
		videoElementsArray.add(position, _videoElement);
	}
	
	public void replaceVideoElement(int position, VideoElement _videoElement)
	{
		int rplcIdx = position - offset;
		if (rplcIdx >= 0 && rplcIdx < videoElementsArray.size())
			videoElementsArray.set(rplcIdx, _videoElement);
	}
	
	/**
	 * The passed list only sets how many elements go; each pass takes whichever element now sits
	 * at position. Elements from there on then get their absolute index: removing two at 1 from
	 * five with offset 0 turns positions 3 and 4 into 1 and 2.
	 */
	public void removeVideoElements(int position, ArrayList <VideoElement> _videoElementsArray)
	{
		VideoElement videoElement = null;
		for (int i = position; i < _videoElementsArray.size() + position; ++i)
		{
			videoElement = getVideoElement(position);
			videoElementsArray.remove(videoElement);
		}
		
		for (int i = position; i < videoElementsArray.size() + offset; ++i)
		{
			videoElement = getVideoElement(i);
			if (videoElement != null)
				videoElement.setPosition(i);
		}
	}
	
	/**
	 * Offset is reset to 0 first so the insert at 0 passes its range check; totalElementsCount is
	 * left as it was.
	 */
	public void setVideoElements(ArrayList <VideoElement> videoElementsArray)
	{
		this.videoElementsArray.clear();
		offset = 0;
		insertVideoElements(0, videoElementsArray);
	}
	
	/**
	 * Returns null for positions outside the loaded window.
	 */
	public VideoElement getVideoElement(int position)
	{
		VideoElement videoElement = null;
		int _getIdx = position - offset;
		
		if (_getIdx >= 0 && _getIdx < videoElementsArray.size())
			videoElement = videoElementsArray.get(position - offset);
		
		return videoElement;
	}
	
	public void clear()
	{
		videoElementsArray.clear();
		offset = 0;
	}
	
	public int getTotalElementsCount()
	{
		return totalElementsCount;
	}
	
	public void setTotalElementsCount(int totalElementsCount)
	{
		this.totalElementsCount = totalElementsCount;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getElementsCount()
	{
		return videoElementsArray.size();
	}

	@Override
    public int describeContents()
	{
        return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags)
	{
        dest.writeLong(objectId);
        dest.writeInt(offset);  
        dest.writeInt(totalElementsCount);  
        dest.writeList(videoElementsArray);  
    }
	
	@Override
    public VideoTrack clone()
    {
    	VideoTrack res = null;
    	
    	try
    	{
			res = (VideoTrack) super.clone();
    		
    		res.videoElementsArray = new ArrayList<VideoElement>();
    		
    		for (VideoElement e : this.videoElementsArray)
    		{
    			res.videoElementsArray.add(e.clone());
    		}
    		
		}
    	catch (CloneNotSupportedException e)
    	{
    		EvsLog.e(TAG, "Clone Error ", e);
		}
    	
    	return res;
    }
	
	private VideoTrack(Parcel in)
	{
        objectId = (long) in.readLong();
        offset  = in.readInt();  
        totalElementsCount  = in.readInt();  
        videoElementsArray = in.readArrayList(VideoElement.class.getClassLoader());             
    }

	public static final Parcelable.Creator<VideoTrack>
		CREATOR = new Parcelable.Creator<VideoTrack>()
		{
			@Override
			public VideoTrack createFromParcel(Parcel in)
			{
				return new VideoTrack(in);
			}
			
			@Override
			public VideoTrack[] newArray(int size)
			{
				return new VideoTrack[size];
			}
		};

	/**
	 * Indices here are list indices, not positions, and the result is a view backed by the list.
	 */
	public List<VideoElement> getVideoElements(int fromIndex, int nB)
	{
		return videoElementsArray.subList(fromIndex, fromIndex+nB);
	}
}
