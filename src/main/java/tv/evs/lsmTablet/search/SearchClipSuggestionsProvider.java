/*
 * Supplies suggestions to the platform search UI as a content provider built on the
 * recent-suggestions base class. query returns a cursor that may start with a time code parsed
 * from the typed text. Clip names follow, and keywords come last only when the local server offers
 * keyword assignment; both lists come from the data access controller for the connected servers.
 * Each row's intent data holds a search code and the text, so the receiver can tell which kind of
 * suggestion was picked. The two controllers must be set before query runs, and insert, delete and
 * update throw UnsupportedOperationException.
 */
package tv.evs.lsmTablet.search;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.server.Server;

public class SearchClipSuggestionsProvider extends SearchRecentSuggestionsProvider {
    static final String TAG = SearchClipSuggestionsProvider.class.getSimpleName();
    public final static String AUTHORITY = "tv.evs.lsmTablet.search.SearchClipSuggestionsProvider";
    public final static int SEARCH_CODE_NONE = -1;
    /**
     * createRow writes these codes after rmtCompanionCode in each row's intent data; time code
     * rows get 1, keyword rows 2 and clip name rows 3.
     */
    public final static int SEARCH_CODE_TIMECODE = 1;
    public final static int SEARCH_CODE_KWD = 2;
    public final static int SEARCH_CODE_NAME = 3;
    private final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;
    /**
     * This column order must match the order of values in createRow, because MatrixCursor.addRow
     * fills the columns by position.
     */
    private final static String[] COLUMNS = { "_id",
        SearchManager.SUGGEST_COLUMN_TEXT_1, 
        SearchManager.SUGGEST_COLUMN_TEXT_2, 
        SearchManager.SUGGEST_COLUMN_INTENT_DATA, 
        SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
        SearchManager.SUGGEST_COLUMN_SHORTCUT_ID};

    private DataAccessController dataAccessController;
	private ServerController serverController;

	
	private ArrayList<String> clipNames = new ArrayList<>();
	private ArrayList<String> keywords = new ArrayList<>();
	
    public void setDataAccessController(DataAccessController _dataAccessController) {
        this.dataAccessController = _dataAccessController;
    }
    
    public void setServerController(ServerController _serverController){
    	serverController = _serverController;
    }   

    public SearchClipSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

    
    /**
     * Does not call the base class's query, so suggestions come only from the controllers and the
     * time code parser. A null or empty first selection argument returns null instead of a cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
    		String sortOrder) {
        String selectionString = selectionArgs[0];
        if (selectionString == null || selectionString.length() == 0) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        try {
    		// When there is no server controller or local server, video standard 0 is passed,
    		// which selects the separator used for any standard other than 2.
    		String suggestedTimecode = getSuggestedTimecode(selectionString,
    				serverController != null && serverController.getLocalServer() != null? serverController.getLocalServer().getVideoStandard(): 0);
        	// Row ids count up from 0 across all three sections so they stay unique; when there is
        	// a time code row, the first clip name gets id 1.
        	int rowIndex;
        	if (suggestedTimecode != null) {
                cursor.addRow(createRow(0, suggestedTimecode, "Time code", SEARCH_CODE_TIMECODE));
                rowIndex = 1;
        	}
        	else {
        		rowIndex = 0;
        	}
        	
            SparseArray<Server> connectedServers = serverController.getAllConnectedServers();
            
            // Copies the keys of the connected-server map; these keys are what the data access
            // controller receives as the servers to search.
            int[] connectedLocalServers = new int[connectedServers.size()];
            for (int index = 0; index < connectedServers.size(); index++) {
            	connectedLocalServers[index] = connectedServers.keyAt(index);
            }
            
        	//Fill clip names suggestions
        	ArrayList<String> clipNames = new ArrayList<>();
        	// The controller fills the list passed in, and each entry becomes one row.
        	dataAccessController.fillClipNameTextSearchSuggestion(selectionString, clipNames, connectedLocalServers);
            for(String clipName : clipNames) {
                cursor.addRow(createRow(rowIndex, clipName, "Clip name", SEARCH_CODE_NAME));
                rowIndex++;
            }
            
        	//Fill keyword suggestions
            if (ServerAvailableFunctionalities.isKeywordsAssignementAvailable(serverController.getLocalServer())) {
                ArrayList<String> keywords = new ArrayList<>();
                dataAccessController.fillKeywordsTextSearchSuggestion(selectionString, keywords, connectedLocalServers);
                for(String keyword : keywords) {
                    cursor.addRow(createRow(rowIndex, keyword, "Keyword", SEARCH_CODE_KWD));
                    rowIndex++;
                }
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Failed to lookup " + selectionString, e);
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri _arg0, ContentValues _arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri _arg0, String _arg1, String[] _arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri _arg0, ContentValues _arg1, String _arg2, String[] _arg3) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds one row in COLUMNS order. For example, search type 3 with the text goal gives intent
     * data rmtCompanionCode3:goal and the action ACTION_VIEW.
     */
    private Object[] createRow(Integer _id, String _text1, String _text2, int _searchType) {
    	return new Object[] { _id, 
                _text1, 
                _text2, 
                "rmtCompanionCode" + Integer.toString(_searchType) + ":" + _text1, 
                Intent.ACTION_VIEW,
                // Never make a shortcut for this suggestion
                "_-1" };
    }
    
    /**
     * Get the Timecode which is the most likly to match the query entered. The Timecode has a format SMPTE
     * @param _time is the query searched by the user.
     * @param videoStandard the current local server video standard.
     * @return a String with the format hh:mm:ss:ff or hh:mm:ss;ff, or null if the query does not match a timecode.
     */
    public static String getSuggestedTimecode(final String _time, final int videoStandard){
    	// Stays empty when the query matches no pattern or parsing fails, and the empty result
    	// becomes null at the end.
    	StringBuffer timecodeBuffer=new StringBuffer();
    	final NumberFormat decimalFormat = new DecimalFormat("00");
    	boolean isValidTc=true;


    	// Parts the typed prefix does not reach stay 0, so a partial entry is completed with
    	// zeros.
    	int hour=0,min=0, sec=0,fr=0;
    	
		// separator before the frames depends on the video standard
		String SmpteLimitChar  = ((videoStandard == 2) ? Character.toString((char)59): 
						Character.toString((char)58));
		
    	try {
			// Each pattern must match the whole query and covers a longer typed prefix than the
			// one before, so at most one branch runs. A lone 0, 1 or 2 is read as the tens of the
			// hour, so typing 1 gives 10:00:00 followed by 00 frames.
			if(_time.matches("[0-2]")){
				// one digit inserted (hour tens)
				hour = Integer.parseInt(_time.substring(0, 1)) *10;
			}


			else if (_time.matches("([01][0-9]|2[0-3])(:)?")){
				// two digits already inserted (hour) +/- separator
				hour = Integer.parseInt(_time.substring(0, 2));

			}
			else if (_time.matches("([01][0-9]|2[0-3])(:)?[0-5]")){
				// 3 digits already inserted (hour and min tens)
				hour = Integer.parseInt(_time.substring(0, 2));
				// index skips an optional colon after the hours, so 12:3 and 123 both give min 30.
				int index = 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				min = Integer.parseInt(_time.substring(index, index+1))*10;
			}

			else if (_time.matches("([01][0-9]|2[0-3])(:)?[0-5][0-9](:)?")){
				// 4 digits already inserted (hour and min)
				hour = Integer.parseInt(_time.substring(0, 2));
				int index = 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				min = Integer.parseInt(_time.substring(index, index+2));
			}
			else if (_time.matches("([01][0-9]|2[0-3])(:)?[0-5][0-9](:)?[0-5]")){
				// 5 digits already inserted (hour, min and sec tens)
				hour = Integer.parseInt(_time.substring(0, 2));
				int index = 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				min = Integer.parseInt(_time.substring(index, index+2));
				index += 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				sec = Integer.parseInt(_time.substring(index, index+1))*10;
			}
			else if (_time.matches("([01][0-9]|2[0-3])(:)?[0-5][0-9](:)?[0-5][0-9]")){
				// 6 digits already inserted (hour, min and sec)
				hour = Integer.parseInt(_time.substring(0, 2));
				int index = 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				min = Integer.parseInt(_time.substring(index, index+2));
				index += 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				sec = Integer.parseInt(_time.substring(index, index+2));
			}
			else if (_time.matches("([01][0-9]|2[0-3])(:)?[0-5][0-9](:)?[0-5][0-9](;|:)?[0-2]")){
				// 7 digits already inserted (hour min sec and fr tens)
				hour = Integer.parseInt(_time.substring(0, 2));
				int index = 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				min = Integer.parseInt(_time.substring(index, index+2));
				index += 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				sec = Integer.parseInt(_time.substring(index, index+2));
				index += 2;
				// The separator before the frames may be a semicolon as well as a colon; the
				// earlier separators may only be a colon.
				if (_time.substring(index, index+1).equals(":") ||_time.substring(index, index+1).equals(";") )
					index++;
				fr = Integer.parseInt(_time.substring(index, index+1))*10;

			}
			else if (_time.matches("([01][0-9]|2[0-3])(:)?[0-5][0-9](:)?[0-5][0-9](;|:)?([01][0-9]|2[0-9])")){
				// 8 digits already inserted (hour min sec and fr)
				hour = Integer.parseInt(_time.substring(0, 2));
				int index = 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				min = Integer.parseInt(_time.substring(index, index+2));
				index += 2;
				if (_time.substring(index, index+1).equals(":"))
					index++;
				sec = Integer.parseInt(_time.substring(index, index+2));
				index += 2;
				if (_time.substring(index, index+1).equals(":") ||_time.substring(index, index+1).equals(";") )
					index++;
				// Two frame digits up to 29 are accepted, so 12345612 gives 12:34:56, the frame
				// separator, then 12.
				fr = Integer.parseInt(_time.substring(index, index+2));
			}
			else {
				// query not correct
				isValidTc= false;
			}
			// The output always puts colons between hours, minutes and seconds, whatever
			// separators the input had, and puts SmpteLimitChar only before the frames.
			if (isValidTc) {
				timecodeBuffer.append(decimalFormat.format(hour));
				timecodeBuffer.append(":");
				timecodeBuffer.append(decimalFormat.format(min));
				timecodeBuffer.append(":");
				timecodeBuffer.append(decimalFormat.format(sec));		
				timecodeBuffer.append(SmpteLimitChar);
				timecodeBuffer.append(decimalFormat.format(fr));

			}
		} catch (NumberFormatException e) {
			// All parsing happens before anything is appended, so the buffer is still empty here
			// and null is returned.
			EvsLog.e(TAG, "Could not format query");
		}
		
		String retStr = timecodeBuffer.toString();
		if (retStr.isEmpty()) { retStr = null; }
		return retStr;
    }

}
