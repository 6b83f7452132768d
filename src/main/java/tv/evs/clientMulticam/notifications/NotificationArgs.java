/*
 * Integer-keyed store of notification arguments backed by an Android SparseArray, where a missing
 * key reads as null.
 */
package tv.evs.clientMulticam.notifications;

import android.util.SparseArray;

public class NotificationArgs {
	public static final String KeyPrefix = "Args";
	
	private SparseArray<Object> bundle = new SparseArray<Object>();
	
	public NotificationArgs()
	{
		
	}
	
	/**
	 * Keeps the given array itself, so later changes made through either reference are shared.
	 */
	public NotificationArgs(SparseArray<Object> b)
	{
		this.bundle = b;
	}

	public SparseArray<Object> getArgsBundle() {
        return bundle;
    }
	
	public void clear()
	{
		bundle.clear();
	}
	
	public Object getObject(int idx)
	{
		return bundle.get(Integer.valueOf(idx).intValue());
	}
	
	public void putObject(int idx, Object p)
	{
		bundle.put(idx, p);
	}
	
	public int getInt(int idx)
	{
		// The value is cast and then unboxed on return: a missing key throws NullPointerException
		// and a non-Integer value throws ClassCastException.
		Integer result = (Integer)bundle.get(Integer.valueOf(idx).intValue());
		
		return result;
	}
	
	public void putInt(int idx, int i)
	{
		bundle.put(Integer.valueOf(idx), i);
	}
}
