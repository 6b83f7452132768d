package tv.evs.lsmTablet.clip.list;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.RowCache;
import tv.evs.clientMulticam.data.clip.Clip;

/**
 * Buffer storing the clip list data.
 */
public class ClipsListCache
{
	/**
	 * Fixed-capacity backing array; reads and writes by position take the index modulo size, so
	 * positions past the capacity land on earlier slots.
	 */
	private ClipElementDataView[] buffer = null;
	/**
	 * bottomCacheWriteAdd is the next slot that addAll, scale and insert write from or move.
	 */
	private int bottomCacheWriteAdd, initialBottom;
	private int relativeTop, initTop;

	private int bottomCritical;
	private int topCritical;

	/**
	 * level counts entries added and is not capped at size, so scans use min(level, size) as their
	 * bound.
	 */
	private int level = 0;
	/**
	 * length starts at the capacity and drops by one per remove, which limits how much addAll
	 * accepts.
	 */
	private int length = 0;

	private int size;
	private final static String TAG = "ClipsListCache";

	/**
	 * Exception thrown when a search in the cache fails.
	 */
	public class CacheSearchException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public CacheSearchException()
		{
		}

		public CacheSearchException(final String detailMessage)
		{
			super(detailMessage);
		}

		public CacheSearchException(final String detailMessage, final Throwable throwable)
		{
			super(detailMessage, throwable);
		}

		public CacheSearchException(final Throwable throwable)
		{
			super(throwable);
		}
	}

	/**
	 * Constructor for the cache.
	 * @param defaultCacheSize The capacity of the pre-allocated buffer.
	 * @param initBottomCritical The initial bottom critical position.
	 * @param initTopCritical The initial top critical position.
	 */
	public ClipsListCache(int defaultCacheSize, int initBottomCritical,
			int initTopCritical)
	{
		if (defaultCacheSize < 1)
		{
			throw new IllegalArgumentException(
					"Buffer size must be a positive value");
		}

		buffer = new ClipElementDataView[defaultCacheSize];
		size = defaultCacheSize;
		bottomCacheWriteAdd = 0;
		level = 0;
		bottomCritical = initBottomCritical;
		initialBottom = initBottomCritical;
		// topCritical starts at 0, which scale treats as unset and replaces with initTop plus the
		// first loaded count.
		topCritical = 0;
		initTop = initTopCritical;

		length = buffer.length;
	}

	/**
	 * Get value of bottomCritical variable from Cache
	 * @return bottomCritical value
	 */
	public int getBottomCritical()
	{
		return bottomCritical;
	}

	/**
	 * Get value of topCritical variable from Cache
	 * @return topCritical value
	 */
	public int getTopCritical()
	{
		return topCritical;
	}

	/**
	 * Get the size of the cache
	 * @return Cache Size as int
	 */
	public int size()
	{
		// This is level, not the capacity; after more adds than slots it exceeds the number of
		// stored elements.
		return level;
	}

	/**
	 * Add and Element to the Cache
	 * @param pos Position of the element
	 * @param element Clip element
	 */
	public void add(int pos, ClipElementDataView element)
	{
		// level rises even when the slot already held an element, unlike set.
		buffer[pos % size] = element;
		level++;
	}

	/**
	 * Set an Element to Cache
	 * @param pos Position of the element
	 * @param element Clip element
	 */
	public void set(int pos, ClipElementDataView element)
	{
		buffer[pos % size] = element;
	}

	/**
	 * Remove an Element from the Cache
	 * @param pos Position of the element
	 */
	public void remove(int pos)
	{
		// The index is taken modulo the filled count, min(level, size); entries after it shift
		// left by one across the filled slots.
		int realLevel = 0;
		if (level < size)
		{
			realLevel = level;
		}
		else
		{
			realLevel = size;
		}
		int index = pos % realLevel;
		int amount = realLevel - index - 1;

		System.arraycopy(buffer, index + 1, buffer, index, amount);

		level--;

		// length never goes below 0.
		if (length > 1)
		{
			length--;
		}
		else
		{
			length = 0;
		}
	}

	/**
	 * Verifies is the cache is empty
	 * @return true if cache is empty,false if not
	 */
	public boolean isEmpty()
	{
		if (level == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Clear all the content of the cache
	 */
	public void clear()
	{
		// Slots are not nulled; they fall outside the scanned range because level is 0.
		// relativeTop is kept.
		level = 0;
		bottomCacheWriteAdd = 0;
		bottomCritical = initialBottom;
		topCritical = 0;
	}

	/**
	 * Reset top & bottom variables
	 */
	public void reset()
	{
		// Unlike clear, level and the stored elements are kept.
		bottomCacheWriteAdd = 0;
		bottomCritical = initialBottom;
		topCritical = 0;
	}

	/**
	 * Gets the element of index.
	 * 
	 * @param index
	 *            of the element to retrieve.
	 * @return the element. null if not found.
	 */
	public ClipElementDataView get(int index)
	{
		// index must be non-negative; with size 10, get(23) reads slot 3.
		return buffer[index % size];
	}

	/**
	 * Add all the elements received in the data
	 * @param data Clip Elements
	 * @return number of added elements
	 * @throws Exception
	 */
	public int addAll(ArrayList<RowCache> data) throws Exception
	{
		int dataSize = 0;
		// null gives -1 and an empty list gives 0 without touching the cache.
		if (data == null)
		{
			dataSize = -1;
		}
		else if (data.size() == 0)
		{
			dataSize = 0;
		}
		else
		{
			dataSize = data.size();

			// Both the batch and the current write address must fit within length, otherwise
			// nothing is written and an Exception is thrown.
			if (((dataSize) <= (length))
					&& (bottomCacheWriteAdd <= (length)))
			{
				for (int i = 0; i < dataSize; i++)
				{
					buffer[(bottomCacheWriteAdd + i) % size] = new ClipElementDataView(
							data.get(i));
				}

				// The write address wraps: with size 10, address 4 and 6 rows it returns to 0.
				bottomCacheWriteAdd = (bottomCacheWriteAdd + dataSize) % size;
				level = level + dataSize;

			}

			else
			{
				throw new Exception("Received data is larger than storage Buffer");
			}
		}

		return dataSize;
	}

	/**
	 * Scale the list to the Top or Bottom
	 * @param data Clip elements
	 * @param scale direction, value 1 to scale bottom , other to scale top
	 */
	public void scale(ArrayList<RowCache> data, int scale)
	{
		// Scaling
		int dataSize = data.size();

		// fitToBottom is the room in the scroll direction: slots after the write address when
		// scale is 1, slots before it otherwise.
		int fitToBottom = 0;

		if (scale == 1)
		{
			fitToBottom = length - bottomCacheWriteAdd;
		}
		else
		{
			fitToBottom = bottomCacheWriteAdd;
		}

		// need to scale the data at the end of the filled buffer

		if (fitToBottom >= dataSize)
		{
			// Everything fits: scale 1 appends from the write address, otherwise rows are written
			// backwards from just before it so they keep their order; address 3 and two rows put
			// row 1 in slot 2 and row 0 in slot 1, leaving the address at 1.
			if (scale == 1)
			{
				for (int i = 0; i < dataSize; i++)
				{
					buffer[bottomCacheWriteAdd + i] = new ClipElementDataView(
							data.get(i));
				}
				bottomCacheWriteAdd += dataSize;// added up the size of data got
												// from LSM.
			}
			else
			{
				for (int i = 0; i < dataSize; i++)
				{
					buffer[bottomCacheWriteAdd + (-1 - i)] = new ClipElementDataView(
							data.get((dataSize - 1) - (0 + i)));
				}
				bottomCacheWriteAdd += -dataSize;

			}
		}
		else
		{
			if (scale == 1)
			{
				for (int i = 0; i < fitToBottom; i++)
				{
					buffer[bottomCacheWriteAdd + i] = new ClipElementDataView(
							data.get(i));
				}

				// Rows that do not fit wrap to slot 0: with length 10, address 7 and 5 rows, slots
				// 7 to 9 then 0 and 1 are written and the address ends at 2.
				bottomCacheWriteAdd = 0;

				int bufPos = 0;

				for (int i = fitToBottom; i < dataSize; i++)
				{
					buffer[bottomCacheWriteAdd + bufPos] = new ClipElementDataView(
							data.get(i));
					bufPos++;
				}

				bottomCacheWriteAdd = dataSize - fitToBottom;
			}
			else
			{
				for (int i = 0; i < fitToBottom; i++)
				{
					buffer[bottomCacheWriteAdd + (-1 - i)] = new ClipElementDataView(
							data.get((dataSize - 1) - i));
				}

				bottomCacheWriteAdd = length;

				for (int i = 0; i < dataSize - fitToBottom; i++)
				{
					buffer[bottomCacheWriteAdd + (-1 - i)] = new ClipElementDataView(
							data.get((dataSize - fitToBottom - 1) - i));
				}

				bottomCacheWriteAdd = length - (dataSize - fitToBottom);
			}
		}

		// The critical bound and relativeTop follow the window: they rise by the row count when
		// scrolling down and fall by it when scrolling up.
		if (scale == 1)
		{
			bottomCritical = bottomCritical + dataSize;
			relativeTop = relativeTop + dataSize;
		}
		else
		{
			bottomCritical = bottomCritical - dataSize;
			relativeTop = relativeTop - dataSize;
		}

		if (scale == 1)
		{
			level += dataSize;
		}
		else
		{
			// level never goes below 0 when scrolling up.
			if (level > dataSize)
			{
				level -= dataSize;
			}
			else
			{
				level = 0;
			}
		}

		if (scale == 1)
		{
			// 0 means unset, so the first downward scale starts from initTop.
			if (topCritical == 0)
			{
				topCritical = initTop + dataSize;
			}
			else
			{
				topCritical = topCritical + dataSize;
			}
		}
		else
		{
			// topCritical is floored at 0, which makes it unset again.
			if (topCritical > dataSize)
			{
				topCritical = topCritical - dataSize;
			}
			else
			{
				topCritical = 0;
			}
		}
	}

	/**
	 * Verifies if position is in bottom critical
	 * @param position
	 * @return true if in CriticalRange, false if not
	 */
	public boolean inBottomCritical(int position)
	{
		// Strictly greater: the bottomCritical position itself is not critical.
		if (position > bottomCritical)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Verifies if position is in top critical
	 * @param position
	 * @return true if in CriticalRange, false if not
	 */
	public boolean inTopCriticalRange(int position)
	{
		// Both bounds are exclusive; while topCritical is 0 no position of 0 or more qualifies.
		if (position < topCritical && position > initTop)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Validate if is needed to scroll down
	 * @param associatedPosition scroll down position
	 * @return true if needed to scroll down
	 */
	public boolean isOutOfData(int associatedPosition)
	{
		// relativeTop changes only in scale, so this stays false until a window shift leaves it
		// positive; then any position under relativeTop + 100 counts.
		if (associatedPosition < relativeTop + 100 && relativeTop > 0)
		{
			return true;
		}

		else
		{
			return false;
		}
	}

	/**
	 * Marks the Clip as removed
	 * @param removed remove toggle
	 * @param clip
	 * @return the cache index of the Removed Clip
	 */
	public int markRemoved(boolean removed, Clip clip)
	{
		int ret = -1;
		int i;
		// With removed false nothing is searched and -1 is returned. Only the first slot matching
		// both LsmId and ServerId is marked.
		if (removed)
		{
			boolean match = false;

			int realLevel = level;
			if (realLevel < size)
				realLevel = level;
			else
				realLevel = size;

			for (i = 0; i < realLevel && !match; i++)
			{
				if ((buffer[i].getLsmId().equals(clip.getLsmId()))
						&& ((buffer[i].getServerId() == clip.getServerId())))
				{
					match = true;
					buffer[i].setRemoved();
				}
			}

			if (!match)
			{
				ret = -1;
			}
			else
			{
				// the loop increments i once more after the match
				ret = i - 1;
			}
		}
		return ret;
	}

	/**
	 * Searches the UMID and returns the cache index
	 * @param clip
	 * @return the cache index of the clip
	 * @throws CacheSearchException
	 */
	public int search(Clip clip) throws CacheSearchException
	{
		int i;
		int realLevel = level;
		if (realLevel < size)
			realLevel = level;
		else
			realLevel = size;

		// Matches on UmId alone and stops at the first hit; a miss throws rather than returning
		// -1.
		for (i = 0; i < realLevel; i++)
		{
			if (buffer[i].getUmId().equals(clip.getUmId()))
			{
				break;
			}
		}

		if (i >= realLevel)
		{
			throw new CacheSearchException("Clip Not Found: UmId: "
					+ clip.getUmId() + " LSMID: " + clip.getLsmId());
		}
		else
		{
			return i;
		}
	}

	/**
	 * Searches the UMID to define the position of the insert on the Cache
	 * @param clip
	 * @param ascendentSorting true for Ascending sorting, false for Descending sorting
	 * @return the cache index of the insert position
	 * @throws CacheSearchException
	 */
	public int getInsertPosition(ClipElementDataView clip, int mode, boolean ascendentSorting)
			throws CacheSearchException
	{
		boolean place = false;

		int i;
		int realLevel = level;
		if (realLevel < size)
			realLevel = level;
		else
			realLevel = size;

		int chosenPos = 0;
		for (i = 0; i < realLevel; i++)
		{
			// Only a live entry with the same UmId is a duplicate; one marked removed lets the
			// clip be inserted again.
			if (buffer[i].getUmId().equals(clip.getUmId()) && !buffer[i].isRemoved())
			{
				throw new CacheSearchException("Clip exists already: UmId: "
						+ clip.getUmId() + " at pos: " + i);
			}

			// place latches at the first entry the new clip sorts strictly before (ascending) or
			// after (descending), so equal keys go after existing ones; the loop still runs to the
			// end for the duplicate check.
			if (!place)
			{
				// Mode picks the sort key: 0 LsmId, 1 name, 2 to 6 keywords 0 to 4, 7 short in
				// timecode, 8 duration. Any other mode never places, so the clip goes to the end.
				switch (mode)
				{
					case 0:
						if (ascendentSorting)
						{
							if (clip.compareByLsmId(buffer[i]) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByLsmId(buffer[i]) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 1:
						if (ascendentSorting)
						{
							if (clip.compareByName(buffer[i].getClipName()) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByName(buffer[i].getClipName()) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 2:
						if (ascendentSorting)
						{
							if (clip.compareByKeyword(0,
									buffer[i].getKwd(0)) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByKeyword(0,
									buffer[i].getKwd(0)) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 3:
						if (ascendentSorting)
						{
							if (clip.compareByKeyword(1,
									buffer[i].getKwd(1)) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByKeyword(1,
									buffer[i].getKwd(1)) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 4:
						if (ascendentSorting)
						{
							if (clip.compareByKeyword(2,
									buffer[i].getKwd(2)) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByKeyword(2,
									buffer[i].getKwd(2)) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 5:
						if (ascendentSorting)
						{
							if (clip.compareByKeyword(3,
									buffer[i].getKwd(3)) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByKeyword(3,
									buffer[i].getKwd(3)) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 6:
						if (ascendentSorting)
						{
							if (clip.compareByKeyword(4,
									buffer[i].getKwd(4)) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByKeyword(4,
									buffer[i].getKwd(4)) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 7:
						if (ascendentSorting)
						{
							if (clip.compareByShortIn(buffer[i].getTcShortIn()) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByShortIn(buffer[i].getTcShortIn()) > 0)
								place = true;
							else
								place = false;
						}
						break;

					case 8:
						if (ascendentSorting)
						{
							if (clip.compareByDuration(buffer[i].getDuration()) < 0)
								place = true;
							else
								place = false;
						}
						else
						{
							if (clip.compareByDuration(buffer[i].getDuration()) > 0)
								place = true;
							else
								place = false;
						}
						break;

					default:
						break;
				}

				if (place)
				{
					chosenPos = i;
				}
			}
		}

		// No earlier position found: append at level.
		if (!place)
		{
			chosenPos = level;
		}

		return chosenPos;
	}

	/**
	 * inserts the elements of the Arraylist into the cache
	 * 
	 * @param data
	 * @return the number of received elements
	 */
	public int insertAll(final ArrayList<RowCache> data, int id, boolean ascendentSorting)
	{
		// id is passed through as the sort mode. The return counts received rows, including those
		// insert rejected.
		for (int i = 0; i < data.size(); i++)
		{
			ClipElementDataView element = new ClipElementDataView(data.get(i));
			insert(element, id, ascendentSorting);
		}

		return data.size();
	}

	/**
	 * inserts the clip at it's appropriate place.
	 * @param clip
	 * @param ascendentSorting true for Ascending sorting, false for Descending sorting
	 * @return the cache index position.
	 */
	public int insert(final ClipElementDataView clip, int mode, boolean ascendentSorting)
	{
		int pos = 0;
		try
		{
			pos = getInsertPosition(clip, mode, ascendentSorting);
		}
		catch (CacheSearchException e)
		{
			EvsLog.e(TAG, "Search For Insert Failed: " + e.getMessage());
			return -1;
		}

		if (pos == -1)
		{
			return -1;
		}
		// Each successful insert advances the write address by one modulo size and raises level.
		if (level == 0)
		{
			buffer[0] = clip;
			level = level + 1;
			bottomCacheWriteAdd = (bottomCacheWriteAdd + 1) % size;
			return 0;
		}

		else if (level < size)
		{
			if (pos == level)
			{
				System.arraycopy(buffer, pos, buffer, pos + 1, buffer.length
						- pos - 1);
				buffer[pos] = clip;
				level = level + 1;

				bottomCacheWriteAdd = (bottomCacheWriteAdd + 1) % size;
			}
			else if (pos < level)
			{
				// Shifts the filled entries from pos one slot right to open the gap.
				System.arraycopy(buffer, pos, buffer, pos + 1, level - pos);
				buffer[pos] = clip;

				level = level + 1;
				bottomCacheWriteAdd = (bottomCacheWriteAdd + 1) % size;
			}
			else
			{
				return -1;
			}

		}

		else
		{
			// Buffer full: entries from pos shift right and the last one is dropped; inserting at
			// the last slot overwrites it.
			if (pos < buffer.length - 1)
			{
				System.arraycopy(buffer, pos, buffer, pos + 1, buffer.length
						- pos - 1);
				buffer[pos] = clip;
				bottomCacheWriteAdd = (bottomCacheWriteAdd + 1) % size;
				level = level + 1;
			}
			else if (pos == buffer.length - 1)
			{
				buffer[pos] = clip;
				level = level + 1;
				bottomCacheWriteAdd = (bottomCacheWriteAdd + 1) % size;
			}

			else
			{
				return -1;
			}
		}

		return pos;
	}

	/**
	 * Update a clip on the cache
	 * @param file ClipElementDataView
	 * @return update Status
	 */
	public int update(final ClipElementDataView file)
	{
		int i;
		int realLevel = level;
		if (realLevel < size)
			realLevel = level;
		else
			realLevel = size;
		// The cached LsmId is compared only up to its first "/", together with ServerId; the
		// matched slot is replaced by the new object.
		for (i = 0; (i < realLevel)
				&& !((file.getLsmId().equals(buffer[i].getLsmId().split("/")[0])) && (buffer[i]
						.getServerId() == file.getServerId())); i++)
		{
		}

		if (i < realLevel)
		{
			buffer[i] = file;
		}
		else
		{
			return -1;
		}

		return i;
	}

	/**
	 * Removes any clip marked as deleted from the list
	 * @return the number of removed clips
	 */
	public int removeDeletedItems()
	{
		int deleteds = 0;

		int realLevel = level;
		if (realLevel < size)
			realLevel = level;
		else
			realLevel = size;

		int i = 0;
		// i is not advanced after a removal because remove shifts the next entry into slot i; the
		// bound is recomputed since level dropped.
		while (i < realLevel)
		{
			if (buffer[i].isRemoved())
			{
				deleteds++;
				remove(i);
			}
			else
			{
				i++;
			}

			realLevel = level;
			if (realLevel < size)
				realLevel = level;
			else
				realLevel = size;
		}

		return deleteds;
	}

	/**
	 * remove all the clips belonging to the provided server id
	 * @param serverId
	 * @return the number of removed clips
	 */
	public int removeAllClips(int serverId)
	{
		int deleteds = 0;
		int realLevel = level;
		if (realLevel < size)
			realLevel = level;
		else
			realLevel = size;

		int i = 0;
		// As in removeDeletedItems, i stays put after a removal and the bound is recomputed.
		while (i < realLevel)
		{
			if (buffer[i].getServerId() == serverId)
			{
				deleteds++;
				remove(i);
			}
			else
			{
				i++;
			}

			realLevel = level;
			if (realLevel < size)
				realLevel = level;
			else
				realLevel = size;
		}

		return deleteds;
	}
}
