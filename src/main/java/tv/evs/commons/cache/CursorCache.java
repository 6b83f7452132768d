package tv.evs.commons.cache;

/**
 * @brief Handle of a cursor opened on the gateway, with the operations number read with it
 */
public class CursorCache
{
	private long	handle;
	private int		lastOperationsNumber;

	public CursorCache(long handle)
	{
		this.handle = handle;
	}

	public long getHandle()
	{
		return handle;
	}

	public void setHandle(long handle)
	{
		this.handle = handle;
	}

	/**
	 * @return True while the gateway gave a handle (0 means the open failed or the cursor is closed)
	 */
	public boolean isOpened()
	{
		return handle != 0;
	}

	public int getLastOperationsNumber()
	{
		return lastOperationsNumber;
	}

	public void setLastOperationsNumber(int lastOperationsNumber)
	{
		this.lastOperationsNumber = lastOperationsNumber;
	}
}
