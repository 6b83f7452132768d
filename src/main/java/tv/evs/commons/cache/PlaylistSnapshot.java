package tv.evs.commons.cache;

/**
 * @brief Snapshot of a playlist cursor
 * 
 */
public class PlaylistSnapshot extends CursorCache
{
	public PlaylistSnapshot()
	{
		// The no-argument form starts with a row count of zero.
		super(0L);
	}

	/**
	 * @param rowCount
	 *            Set total count of current snapshot row
	 */
	public PlaylistSnapshot(long rowCount)
	{
		super(rowCount);
	}
}
