/*
 * Builds QueryCache filter and sort expressions for the clip grid, page/bank data, train list and
 * clip list. buildClipsListQuery is the main path. It starts from a base condition, then applies
 * the advanced filter and the quick filter in that order, then adds a server/page restriction, and
 * finally adds ordering. Each step appends its conditions to the same QueryCache through and/or.
 * Integer filter keys become column names through ClipFilterType.toString, and integer sort keys
 * through ClipSortType.toString.
 */
package tv.evs.lsmTablet.utils;

import android.util.SparseArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.QueryCache;
import tv.evs.lsmTablet.search.ClipFilterType;
import tv.evs.lsmTablet.search.ClipSortType;
import tv.evs.lsmTablet.search.FilterData;
import tv.evs.lsmTablet.server.SelectableServer;

/**
 * Permet de construire les filtres
 */
public class QueryBuilder
{
	private static final String TAG = "QueryBuilder";
	
	/**
	 * Requires ServerId, Page and Bank to match at the same time, chaining each condition onto the
	 * first with and.
	 */
	public static QueryCache buildClipsGridQuery(int serverId, int page, int bank)
	{
		QueryCache cache = new QueryCache();
		cache.equals("ServerId", serverId).and(new QueryCache().equals("Page", page))
			.and(new QueryCache().equals("Bank", bank));
		
		return cache;
	}
	
	public static QueryCache buildPageDataQuery(int serverId)
	{
		QueryCache cache = new QueryCache();
		cache.equals("ServerId", serverId);
		
		return cache;		
	}
	
	public static QueryCache buildPageBankDataQuery(int serverId, int page)
	{
		QueryCache cache = new QueryCache();
		cache.equals("ServerId", serverId);
		cache.and(new QueryCache().equals("Page", page));
	
		return cache;		
	}
	
	
	/**
	 * filterData and its advanced filter must be non-null. The base condition excludes bank 10 and
	 * keeps cameras from A to L, and it is enclosed before any filter is appended to it.
	 */
	public static QueryCache buildClipsListQuery(ArrayList<SelectableServer> servers, int sortType, boolean ascending, FilterData filterData)
	{
		QueryCache cache = new QueryCache();
		cache.not(new QueryCache().equals("Bank", 10))
			.and(new QueryCache().greaterThanOrEquals("Camera", "A"))
			.and(new QueryCache().lessThanOrEquals("Camera", "L"));
			
		cache.enclose();
		
		processFiltersClipsListQuery(cache, filterData.getAdvancedFilter());
		processFiltersClipsListQuery(cache, filterData.getQuickFilter());
		// Servers chosen in the advanced filter take precedence over the given list
		@SuppressWarnings("unchecked")
		ArrayList<SelectableServer> filterServers = (ArrayList<SelectableServer>) filterData.getAdvancedFilter().get(21);
		
		// A non-null but empty server list stored under key 21 still replaces the servers
		// argument, so no server restriction is added at all.
		if (filterServers != null)
			processServersClipsListQuery(cache, filterServers);
		else if (servers != null && servers.size() > 0)
			processServersClipsListQuery(cache, servers);
		
		// Ordering is appended last, after every filter condition.
		processOrderByClipsListQuery(cache, sortType, ascending);
		
		EvsLog.d(TAG, "Filter = " + cache.getFilterString());

		return cache;
	}
	
	/**
	 * ServerId is qualified with the Clips table, and only rows with TrainStatus 2 are kept.
	 */
	public static QueryCache buildTrainsListQuery(int serverId)
	{
		QueryCache cache = new QueryCache()
				.equals("Clips.ServerId", serverId)
				.and(new QueryCache().equals("TrainStatus", 2));
		cache.enclose();
		
		return cache;
	}
	
	/**
	 * Collects sort expressions in orderList and then adds them all in one direction, so the first
	 * expression added is the primary sort key.
	 */
	private static QueryCache processOrderByClipsListQuery(QueryCache cache, int sortType, boolean ascending)
	{

		ArrayList<String> orderList = new ArrayList<String>();

		switch (sortType)
		{
			// For sort type 0, column 15 is added first and in the direction opposite to the
			// ascending flag. Columns 13, 9, 10, 11 and 12 then follow in the requested direction.
			case 0:
				if (ascending)
					cache.orderByDesc(ClipSortType.toString(15));
				else
					cache.orderByAsc(ClipSortType.toString(15));
				orderList.add(ClipSortType.toString(13));
				orderList.add(ClipSortType.toString(9));
				orderList.add(ClipSortType.toString(10));
				orderList.add(ClipSortType.toString(11));
				orderList.add(ClipSortType.toString(12));
				break;
			case 7:
				// The in-point timecode is shifted by (ShortIn - FieldIn) fields. Clips then sort
				// by whole seconds first and by the remaining fields second.
				String nowUsrTimecode = "PrimaryTimecode(ClipCurrentPrimaryTimecode,CurrentTODTimecode_Standard,CurrentUsrTimecode_Standard)";
                String inUsrTimecode = "PrimaryTimecode("
                        + "ClipCurrentPrimaryTimecode,"
                        + "CurrentTODTimecodeIn_Fields + (Clips.ShortIn - Clips.FieldIn),"
                        + "CurrentUsrTimecodeIn_Fields + (Clips.ShortIn - Clips.FieldIn))";
				orderList.add("TcFieldsToHMS" + "(" + nowUsrTimecode + "," + inUsrTimecode	+ ")");
				orderList.add("TcFieldsToRemainingFields" + "(" + nowUsrTimecode + "," + inUsrTimecode	+ ")");
				break;
			case 8:
				// Sorts by clip duration, taken as ShortOut minus ShortIn.
				orderList.add("ShortOut - ShortIn");
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 16:
				// Text columns: blanks and empty values are sorted last, case insensitive
				String textOrder = "ifnull(nullif(replace(" + ClipSortType.toString(sortType) + ",' ','~'),''),'~') COLLATE NOCASE";
				orderList.add(textOrder);
				break;
			default:
				orderList.add(ClipSortType.toString(sortType));
				break;
		}

		if(ascending) 
		{
			for (String order : orderList) 
			{
				cache.orderByAsc(order);
			}
			
		}
		else
		{	
			for (String order : orderList) {
				cache.orderByDesc(order);
			}
		}

		return cache;
	}
	
	/**
	 * Walks the SparseArray in its ascending key order. Each value must have the type that its
	 * case casts to, otherwise a ClassCastException is thrown. Ratings are gathered into one OR
	 * group that is appended after the loop.
	 */
	private static QueryCache processFiltersClipsListQuery(QueryCache cache, SparseArray<Object> filters)
	{
		QueryCache ratingCache = null;
		
		for (int i = 0; i < filters.size(); ++i)
		{
			int key = filters.keyAt(i);
			
			switch (key)
			{
			case 0:
			{
				// Exact match on the string value.
				String value = (String)filters.get(key);
				cache.and(new QueryCache().equals(ClipFilterType.toString(key), value));
				break;
			}
			case 1:
			{
				String value = (String)filters.get(key);
				
				if(!value.isEmpty())
				{
					Integer page = -1;
					Integer bank = -1;
					Integer clip = -1;
					String camera = "";
					
					// Parses a code of up to four characters: a page digit, a bank digit from 1 to
					// 9, a clip digit and a camera letter from a to f, where '*' acts as a
					// wildcard. For example, "3*2B" sets page 3, clip 2 and camera B and leaves
					// bank at -1. A value that matches no pattern adds nothing.
					if (value.matches("([0-9]|[0-9][1-9\\*]|[0-9][1-9\\*][0-9\\*]|[0-9][1-9\\*][0-9\\*][a-fA-F\\*])"))
					{
						page = Integer.decode(Character.toString(value.charAt(0)));
					}
					
					if (value.matches("([0-9\\*][1-9]|[0-9\\*][1-9][0-9\\*]|[0-9\\*][1-9][0-9\\*][a-fA-F\\*])"))
					{
						bank = Integer.decode(Character.toString(value.charAt(1)));
					}
					
					if (value.matches("([0-9\\*][1-9\\*][0-9]|[0-9\\*][1-9\\*][0-9][a-fA-F\\*])"))
					{
						clip = Integer.decode(Character.toString(value.charAt(2)));
					}
					
					if (value.matches("([0-9\\*][1-9\\*][0-9\\*][a-fA-F])"))
					{
						camera = Character.toString(value.charAt(3)).toUpperCase(	Locale.getDefault());
					}
					
					// A value of -1 means the position was a wildcard or was absent, so no
					// condition is added for it.
					if(page != -1)
					{
						if(page == 0)// digit 0 stands for page 10
						{
							page = 10;
						}
						
						cache.and(new QueryCache().equals("Page", page));
					}
					
					if (bank != -1)
					{
						cache.and(new QueryCache().equals("Bank", bank));
					}
					
					if (clip != -1)
					{
						if(clip == 0)// digit 0 stands for clip 10
						{
							clip = 10;
						}
						cache.and(new QueryCache().equals("Clip", clip));
					}
					
					if (!camera.isEmpty())
					{
						cache.and(new QueryCache().equals("Camera", camera));
					}
				}
				 
				break;	
			}
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			{
				// When key 26 is true, each key from 3 to 7 matches only its own column. Otherwise
				// the value may appear in any of the columns 3 to 7.
				boolean isMatchKeywordActivated = isMatchKeywordActivated(filters);
				
				if(isMatchKeywordActivated)
				{
					String value = (String)filters.get(key);
					
					cache.and(new QueryCache().contains(ClipFilterType.toString(key), 
							value));
				}
				else
				{
					String value = (String)filters.get(key);
					
					// Each of the five passes builds an enclosed OR of contains over columns 3 to
					// 7 and ands it into cache. Each present key from 3 to 7 does this with its
					// own value.
					for(int j=0; j < 5; ++j)
					{				
						QueryCache textCache = new QueryCache();
						
						textCache.contains(ClipFilterType.toString(3), value);
						textCache.or(new QueryCache().contains(ClipFilterType.toString(4), value));
						textCache.or(new QueryCache().contains(ClipFilterType.toString(5), value));
						textCache.or(new QueryCache().contains(ClipFilterType.toString(6), value));
						textCache.or(new QueryCache().contains(ClipFilterType.toString(7), value));
						
						cache.and(textCache.enclose());
					}
				}
				break;
			}
			case 13:
			{
				// Expects HH:MM:SS:FF. SimpleDateFormat in UTC makes getTime()/1000 equal to
				// seconds since midnight. For example, "12:45:12:12" gives 45912 seconds and 12*2
				// = 24 fields.
				String timecode = (String)filters.get(key);
					
				//good timecode are like 12:45:12:12
				if (timecode.length() == 11)
				{
					SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					long seconds;

					int fields;

					try
                    {
                        seconds = format.parse(timecode.substring(0, 8)).getTime() / 1000L;
                        fields = Integer.parseInt(timecode.substring(9, 11));
                        fields *= 2;
                    }
                    catch (ParseException e)
					{
						// A break inside a catch leaves the switch, so an unparsable timecode adds
						// no condition and the loop carries on with the next key.
						EvsLog.e(TAG, "Error parsing timecode " + timecode);
						break;
					}
					catch (NumberFormatException e)
					{
						EvsLog.e(TAG, "Error parsing timecode " + timecode);
						break;
					}

					// The % 86400 folds the HMS values into a single day so they can be compared
					// with seconds since midnight.
					String ON_USR_HMS_NOW = new String("TcFieldsToHMS(CurrentUsrTimecode_Standard,CurrentUsrTimecodeIn_Fields) % 86400");
					String ON_USR_FIELDS_NOW = new String("TcFieldsToRemainingFields(CurrentUsrTimecode_Standard,CurrentUsrTimecodeIn_Fields)");
					String ON_USR_HMS_OUT = new String("TcFieldsToHMS(CurrentUsrTimecode_Standard,CurrentUsrTimecodeIn_Fields + (FieldOut - FieldIn)) % 86400");
					String ON_USR_FIELDS_OUT = new String("TcFieldsToRemainingFields(CurrentUsrTimecode_Standard,CurrentUsrTimecodeIn_Fields + (FieldOut - FieldIn))");
					String ON_TOD_HMS_NOW = new String("TcFieldsToHMS(CurrentTODTimecode_Standard,CurrentTODTimecodeIn_Fields) % 86400");
					String ON_TOD_FIELDS_NOW = new String("TcFieldsToRemainingFields(CurrentTODTimecode_Standard,CurrentTODTimecodeIn_Fields)");
					String ON_TOD_HMS_OUT = new String("TcFieldsToHMS(CurrentTODTimecode_Standard,CurrentTODTimecodeIn_Fields + (FieldOut - FieldIn)) % 86400");
					String ON_TOD_FIELDS_OUT = new String("TcFieldsToRemainingFields(CurrentTODTimecode_Standard,CurrentTODTimecodeIn_Fields + (FieldOut - FieldIn))");

					QueryCache timecodeCache = new QueryCache();
					// Keeps a clip when the searched time lies between its in point and its out
					// point. The TOD timecodes are used when ClipCurrentPrimaryTimeCode is 0 or 2,
					// and the user timecodes are used when it is 1. Seconds are compared first,
					// and fields only break ties.
					timecodeCache.setFilterString("(("
							+ ON_TOD_HMS_NOW + " < " + seconds + " OR ("	+ ON_TOD_HMS_NOW + " = " + seconds + " AND " + ON_TOD_FIELDS_NOW + " <= " + fields + ")) AND ("
							+ ON_TOD_HMS_OUT + " > " + seconds + " OR ("	+ ON_TOD_HMS_OUT + " = " + seconds + " AND " + ON_TOD_FIELDS_OUT + " >= " + fields + " )) AND ("
							+ "ClipCurrentPrimaryTimeCode = 0 OR ClipCurrentPrimaryTimeCode = 2)) OR (("
							+ ON_USR_HMS_NOW + " < " + seconds + " OR ("	+ ON_USR_HMS_NOW + " = " + seconds + " AND " + ON_USR_FIELDS_NOW + " <= " + fields + " )) AND ("
							+ ON_USR_HMS_OUT + " > " + seconds + " OR ("	+ ON_USR_HMS_OUT + " = " + seconds + " AND " + ON_USR_FIELDS_OUT + " >= " + fields + ")) AND ClipCurrentPrimaryTimeCode"
							+ " = 1)");
	
					cache.and(timecodeCache);
				} else EvsLog.e(TAG, "Bad timecode length");
				break;
			}
			case 14:
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> keywords = (ArrayList<String>)filters.get(key);
				
				// Every keyword must be found, and each one may appear in any of the columns 3 to
				// 7. An empty list adds nothing.
				for (int j = 0; j < keywords.size(); ++j)
				{
					QueryCache keywordCache = new QueryCache();

					keywordCache.contains(ClipFilterType.toString(3), keywords.get(j));
					keywordCache.or(new QueryCache().contains(ClipFilterType.toString(4), keywords.get(j)));
					keywordCache.or(new QueryCache().contains(ClipFilterType.toString(5), keywords.get(j)));
					keywordCache.or(new QueryCache().contains(ClipFilterType.toString(6), keywords.get(j)));
					keywordCache.or(new QueryCache().contains(ClipFilterType.toString(7), keywords.get(j)));
					
					cache.and(keywordCache.enclose());
				}
				
				break;
			}
			case 15:
			{
				String value = (String)filters.get(key);
				
				QueryCache searchCache = new QueryCache();

				// The free search widens the keyword columns to include column 2 as well.
				searchCache.contains(ClipFilterType.toString(2), value);
				searchCache.or(new QueryCache().contains(ClipFilterType.toString(3), value));
				searchCache.or(new QueryCache().contains(ClipFilterType.toString(4), value));
				searchCache.or(new QueryCache().contains(ClipFilterType.toString(5), value));
				searchCache.or(new QueryCache().contains(ClipFilterType.toString(6), value));
				searchCache.or(new QueryCache().contains(ClipFilterType.toString(7), value));
				
				cache.and(searchCache.enclose());
				
				break;
			}
			case 16:
			{
				int value = (Integer)filters.get(key);
				// A value of 0 leaves this key unfiltered.
				if(value != 0)
				{
					cache.and(new QueryCache().equals(ClipFilterType.toString(key), value));
				}
				break;
			}
			case 17:
			{
				// Any nonzero value requires the column to be greater than 0.
				if(((Integer)filters.get(key)).intValue() != 0)
				{
					cache.and(new QueryCache().greaterThan(ClipFilterType.toString(key), 0));
				}
				break;
			}
			case 18:
			{
				int value = (Integer)filters.get(key);
				// A value of 1 requires exactly 1, a value above 1 requires more than 1, and 0 or
				// below adds nothing.
				if(value == 1)
				{
					cache.and(new QueryCache().equals(ClipFilterType.toString(key), 1));
				}
				else if(value > 1)
				{
					cache.and(new QueryCache().greaterThan(ClipFilterType.toString(key), 1));
				}
				break;
			}
			case 19:
			case 20:
			{
				int value = (Integer)filters.get(key);

				// A value of -1 leaves the key unfiltered.
				if(value != -1)
				{
					cache.and(new QueryCache().equals(	ClipFilterType.toString(key), value));
				}
				break;
			}
			case 21:
			{
				// Servers are handled separately
				break;
			}
			case 22:
			case 23:
			case 24:
			{
				// Each rating key adds ClipFilterType.getRating(key) as an alternative on column
				// 9. The chosen ratings are therefore ORed together.
				if(ratingCache == null)
					ratingCache = new QueryCache().equals(ClipFilterType.toString(9), ClipFilterType.getRating(key));
				else
					ratingCache.or(new QueryCache().equals(ClipFilterType.toString(9), ClipFilterType.getRating(key)));
				break;
			}
			case 26:
			{
				// Match keyword flag, read by isMatchKeywordActivated
				break;
			}
			default:
			{
				String value = (String)filters.get(key);
				
				// String values under other keys act as contains filters, and an empty string is
				// skipped.
				if(!value.isEmpty())
				{
					cache.and(new QueryCache().contains(ClipFilterType.toString(key), value));
				}
				break;
			}
			}
		}
		// Appending the rating group once, after the loop, ANDs it with the other filters as a
		// single unit whatever the key order.
		if(ratingCache != null)
			cache.and(ratingCache);
		
		return cache;
	}
	
	private static boolean isMatchKeywordActivated(SparseArray<Object> filters)
	{
		// Key 26 defaults to false when it is absent. When present, its value must be a Boolean.
		return (Boolean)filters.get(26, Boolean.valueOf(false));
	}
	
	/**
	 * Only servers that are selected and have at least one selected page are included. Those
	 * servers are ORed, enclosed and ANDed into cache. If none qualify, no condition is added.
	 */
	private static QueryCache processServersClipsListQuery(QueryCache cache, ArrayList<SelectableServer> servers)
	{ 
		QueryCache serversCache = null;
		
		for(SelectableServer server : servers)
		{
			if (server.isSelected() && server.getSelectedPages() > 0)
			{
				if(serversCache == null) 
				{
					serversCache = processServerPageQuery(server);
				} 
				else 
				{
					serversCache.or(processServerPageQuery(server));
				}
			}
		}
		
		if(serversCache != null)
		{
			cache.and(serversCache.enclose());
		}
		
		return cache;
	}
	
	private static QueryCache processServerPageQuery(SelectableServer server)
	{
		// The server is matched on its serial number against Clips.ServerId.
		QueryCache serverCache = new QueryCache().equals("Clips.ServerId",server.getServer().getSerialNumber());
		
		// When only some pages are selected, pages 1 to 10 are ORed and ANDed to the server
		// condition. If no page reports as selected, only the server condition remains.
		if (!server.AreAllPagesSelected())
		{
			QueryCache pagesCache = null;
			
			for (int page = 1; page <= 10; ++page)
			{
				if (server.isPageSelected(page))
				{
					if(pagesCache == null) 
					{
						pagesCache = new QueryCache().equals("Clips.Page", page);
					} 
					else 
					{
						pagesCache.or(new QueryCache().equals("Clips.Page", page));
					}
				}
			}
			
			if(pagesCache != null)
			{
				serverCache.and(pagesCache.enclose());
				serverCache.enclose();
			}
		}
		return serverCache;
	}

}
