/*
 * Identifies a timeline by server id plus number, with value equality over both fields and a
 * matching hashCode; isEmpty treats null, or any field not above zero, as no timeline.
 */
package tv.evs.clientMulticam.data.timeline;

import tv.evs.android.util.EvsLog;

public class TimelineId implements Cloneable
{
	private static final String TAG = "TimelineId";
	private int number;
	private int serverId;
	
	public TimelineId()
	{
		number = 0;
		serverId = 0;
	}
	
	public TimelineId(int _serverId, int _number)
	{
		setServerId(_serverId);
		setNumber(_number);
	}
	
	/**
	 * Both fields must be positive: (3, 7) is not empty, while (3, 0), (0, 7) and null all are.
	 */
	public static boolean isEmpty(TimelineId timelineId)
	{
		boolean result = true;
		if(timelineId != null)
		{
			if((timelineId.serverId > 0) && (timelineId.number > 0))
			{
				result = false;
			}
		}
		
		return result;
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

	@Override
	public String toString()
	{
		// Number comes first: server 2, number 5 prints "5/2".
		return Integer.toString(number) + "/" + Integer.toString(serverId);
	}
	
	@Override
    public boolean equals(Object o)
	{
		boolean result = false;
    	
		if ((o != null) && (o instanceof TimelineId))
		{
    		TimelineId obj = (TimelineId)o;
    		result = ((this.serverId == obj.getServerId()) && (this.number == obj.getNumber()));
		}
    	return result;
    }
	
	@Override
	public int hashCode()
	{
		return 31 * serverId + number;
	}
	
	/**
	 * A shallow copy is enough because both fields are ints; null is returned only if cloning
	 * fails.
	 */
	@Override
    public TimelineId clone()
    {
    	TimelineId res = null;
    	
    	try 
    	{
			res = (TimelineId) super.clone();
		} 
    	catch (CloneNotSupportedException e) 
    	{
    		EvsLog.e(TAG, "Clone Error", e);
		}
    	
    	return res;
    }
}
