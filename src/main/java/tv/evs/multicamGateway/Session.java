/*
 * Wraps a long session handle, where zero means no session is open; a clone copies the handle
 * value.
 */
package tv.evs.multicamGateway;

import tv.evs.android.util.EvsLog;

public class Session implements Cloneable
{
	private long sessionH;
	
	public Session()
	{
		this.sessionH = 0;
	}
	
	public Session(long sessionHandle)
	{
		this.sessionH = sessionHandle;
	}
	
	public long getHandle()
	{
		return sessionH;
	}
	
	public void setHandle(long h)
	{
		this.sessionH = h;
	}
	
	public boolean isOpened()
	{
		return sessionH != 0;
	}
	
	/**
	 * Object.clone copies the single long field. Because Cloneable is declared, the catch is not
	 * reached, so null is not returned.
	 */
	@Override
	public Session clone()
	{
		Session copy = null;
		
		try
		{
			copy = (Session) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			EvsLog.e("Session", "Clone Error", e);
		}
		
		return copy;
	}
}
