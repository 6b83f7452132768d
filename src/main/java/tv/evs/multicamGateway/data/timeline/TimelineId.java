/*
 * Identifies a timeline by the server it lives on and its number on that server. Both fields are
 * plain ints, so a field-by-field clone is a full copy. The default of server -1 and number 0
 * counts as empty under isEmpty. Equality and hash use both fields, and the parcel carries server
 * id before number.
 */
package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import tv.evs.android.util.EvsLog;

public class TimelineId
	implements Parcelable, Cloneable
{	
	static final private String TAG = "TimelineId";
	
	/**
	 * Timeline number
	 */
	private int number = 0;
	
	/**
	 * Defaults to -1, so a default-constructed id is empty under isEmpty until a positive server
	 * id is set.
	 */
	private int serverId = -1;
	
	/**
	 * Default constructor
	 */
	public TimelineId()
	{
		
	}
	
	/**
	 * Constructor
	 * @param serverId the id of the related timeline server 
	 * @param number the number
	 */
	public TimelineId(int serverId, int number)
	{
		setServerId(serverId);
		setNumber(number);
	}
	
	/**
	 * Checks if the timeline id is empty
	 * @param dslTimelineId the timeline id
	 * @return true if the timeline id is empty, false otherwise
	 */
	public static boolean isEmpty(final TimelineId dslTimelineId)
	{
		// For example (serverId 3, number 12) is not empty, while (0, 12), (3, 0) and the default
		// (-1, 0) are all empty.
		return dslTimelineId == null
				|| dslTimelineId.getServerId() <= 0
				|| dslTimelineId.getNumber() <= 0;
	}
	
	public int getNumber()
	{
		return number;
	}
	
	public void setNumber(int number)
	{
		this.number = number;
	}
	
	public int getServerId()
	{
		return serverId;
	}
	
	public void setServerId(int serverId)
	{
		this.serverId = serverId;
	}
	
	public String toString()
	{
		// Number comes first: server 2, number 15 prints "15/2".
		return Integer.toString(number) + "/" + Integer.toString(serverId);
	}
	
	@Override
	public int hashCode()
	{
		// Example: server 2, number 15 gives (2 + 13) * 13 + 15 = 210; the default (-1, 0) gives
		// 156.
		return (serverId + 13) * 13 + number;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean e = false;
		if (o != null && o instanceof TimelineId)
		{
			TimelineId timelineId = (TimelineId) o;
			e = (serverId == timelineId.getServerId() && number == timelineId.getNumber());
		}
		return e;
	}
	
	@Override
	public TimelineId clone()
	{
		TimelineId clone = null;
		try
		{
			// All fields are ints, so the shallow copy from super.clone is already independent of
			// this object.
			clone = (TimelineId) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			EvsLog.e(TAG, "Clone Error", e);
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
		// Server id is written first and read first by the Parcel constructor; the two sides must
		// stay in the same order.
		dest.writeInt(serverId);
		dest.writeInt(number);
	}
	
	protected TimelineId(Parcel in)
	{
		serverId = in.readInt();
		number = in.readInt();
	}
	
	public static final Parcelable.Creator<TimelineId> CREATOR = new Parcelable.Creator<TimelineId>()
	{
		@Override
		public TimelineId createFromParcel(Parcel source)
	    {
	        return new TimelineId(source);
	    }
	
	    @Override
	    public TimelineId[] newArray(int size)
	    {
	        return new TimelineId[size];
	    }
	};
}
