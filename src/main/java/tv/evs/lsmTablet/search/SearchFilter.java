/*
 * Holds the criteria of one clip search and converts them to and from a JSON string. The int
 * criteria start at -1, the strings empty and the flags false, and the server and keyword lists
 * start empty. toString writes every field under fixed keys and fromString reads the same keys
 * back. For servers, only the serial number, name, SDTI number and selected pages are stored. Both
 * methods log a JSONException instead of throwing it.
 */
package tv.evs.lsmTablet.search;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.multicamGateway.data.server.Server;

public class SearchFilter{

	private static final String TAG = "SearchFilter";
	/**
	 * toString and fromString share these key strings, so changing one changes the stored format
	 * and strings written earlier no longer load.
	 */
	private static final String KEY_SELECTED_SERVERS = "selectedServers";
	private static final String KEY_SERVER_SERIAL = "server_serial";
	private static final String KEY_SERVER_NAME = "server_name";
	private static final String KEY_SERVER_SDTI_NUMBER = "sdti_number";
	private static final String KEY_SERVER_SELECTED_PAGES = "server_selected_Pages";
	private static final String KEY_CLIP_NAME = "CLIP_NAME";
	private static final String KEY_LSMID = "LSMID";
	private static final String KEY_CAM_PREF = "CAM_PREF";
	private static final String KEY_KEYWORDS = "keywords";
	private static final String KEY_ARCHIVE_STATUS = "ARCHIVE_STATUS";
	private static final String KEY_PROTECT_STATUS = "PROTECT_STATUS";
	private static final String KEY_RATING_1 = "rating1";
	private static final String KEY_RATING_2 = "rating2";
	private static final String KEY_RATING_3 = "rating3";
	private static final String KEY_COLOR = "COLOR";
	private static final String KEY_ICON_STATUS = "ICON";
	private static final String KEY_MATCH_KWD_POSITIONS = "match_kwd_positions";
	
	/**
	 * This list and the keyword list are handed out and taken in by reference through the getters
	 * and setters, not copied.
	 */
	private ArrayList<SelectableServer> mSelectedServers;
	private String				  mClipName;
	private String 				  mLsmId;
	private int					  mCamPref;
	private ArrayList<String> mKeywords;
	private int					  mArchiveStatus;
	private int					  mProtectStatus;
	private int 				  mColor;
	private int 				  mIcon;
	private boolean                   mRatingOne;
	private boolean                   mRatingTwo;
	private boolean                   mRatingThree;
	private boolean                   mMatchKeywordspositions;
	
	public SearchFilter() {
		mSelectedServers = new ArrayList<>();
		mClipName = "";
		mLsmId = "";
		mCamPref = -1;
		mKeywords = new ArrayList<>();
		mArchiveStatus = -1;
		mProtectStatus = -1;
		mColor = -1;
		mIcon = -1;
		mRatingOne = false;
		mRatingTwo = false;
		mRatingThree = false;
		mMatchKeywordspositions = false;
	}
	
	public void fromString(String _stringifiedSearchFilter) {
		// An empty string leaves every field unchanged, while a null argument throws
		// NullPointerException here.
		if (!_stringifiedSearchFilter.isEmpty()) {
			try {
				JSONObject json = new JSONObject(_stringifiedSearchFilter);
				// Restored servers and keywords are appended to the current lists rather than
				// replacing them, so loading into a filter that already has entries adds to those
				// entries.
				JSONArray jsArray = json.getJSONArray(KEY_SELECTED_SERVERS);
				for (int index = 0; index < jsArray.length(); index++) {
					JSONObject tempObject = jsArray.getJSONObject(index);
					// Each server is rebuilt from its stored serial number, name and SDTI number
					// only, then wrapped with true and its stored selected pages; all other Server
					// fields keep the values a new Server starts with.
					Server serverTemp = new Server();
					serverTemp.setSerialNumber(tempObject.getInt(KEY_SERVER_SERIAL));
					serverTemp.setServerName(tempObject.getString(KEY_SERVER_NAME));
					serverTemp.setSdtiNumber(tempObject.getInt(KEY_SERVER_SDTI_NUMBER));
					SelectableServer selectableServer = new SelectableServer(
							serverTemp, true, tempObject.getInt(KEY_SERVER_SELECTED_PAGES));
					mSelectedServers.add(selectableServer);
				}
				// Each get call throws if its key is missing or holds the wrong type. Fields read
				// before that point keep their new values, and the rest stay as they were.
				mClipName = json.getString(KEY_CLIP_NAME);
				mLsmId = json.getString(KEY_LSMID);
				mCamPref = json.getInt(KEY_CAM_PREF);
				JSONArray keywordsArray = json.getJSONArray(KEY_KEYWORDS);
				for (int i = 0; i<keywordsArray.length(); i++) {
					mKeywords.add(keywordsArray.getString(i));
				}
				mArchiveStatus = json.getInt(KEY_ARCHIVE_STATUS);
				mProtectStatus = json.getInt(KEY_PROTECT_STATUS);
				mColor = json.getInt(KEY_COLOR);
				mIcon = json.getInt(KEY_ICON_STATUS);
				mRatingOne = json.getBoolean(KEY_RATING_1);
				mRatingTwo = json.getBoolean(KEY_RATING_2);
				mRatingThree = json.getBoolean(KEY_RATING_3);
				mMatchKeywordspositions = json.getBoolean(KEY_MATCH_KWD_POSITIONS);
			} catch (JSONException e) {
				EvsLog.e(TAG, "", e);
			}
		}
	}
	
	public String toString() {
		// Stays empty if building the JSON fails, and fromString treats that empty string as
		// nothing to load.
		String result = "";
		try {
			JSONObject json = new JSONObject();
			JSONArray selectedServersArray = new JSONArray();
			for(int index = 0; index < mSelectedServers.size(); index++) {
				JSONObject objServer = new JSONObject();
				objServer.put(KEY_SERVER_SERIAL, mSelectedServers.get(index).getServer().getSerialNumber());
				objServer.put(KEY_SERVER_NAME, mSelectedServers.get(index).getServer().getServerName());
				objServer.put(KEY_SERVER_SDTI_NUMBER, mSelectedServers.get(index).getServer().getSdtiNumber());
				objServer.put(KEY_SERVER_SELECTED_PAGES, mSelectedServers.get(index).getSelectedPages());
				selectedServersArray.put(objServer);
			}
			json.put(KEY_SELECTED_SERVERS, selectedServersArray);
			json.put(KEY_CLIP_NAME, mClipName);
			json.put(KEY_LSMID, mLsmId);
			json.put(KEY_CAM_PREF, mCamPref);
			JSONArray keywordArray = new JSONArray();
			for (int i = 0; i<mKeywords.size(); i++) {
				keywordArray.put(mKeywords.get(i));
			}
			json.put(KEY_KEYWORDS, keywordArray);
			json.put(KEY_ARCHIVE_STATUS, mArchiveStatus);
			json.put(KEY_PROTECT_STATUS, mProtectStatus);
			json.put(KEY_COLOR, mColor);
			json.put(KEY_ICON_STATUS, mIcon);
			json.put(KEY_RATING_1, mRatingOne);
			json.put(KEY_RATING_2, mRatingTwo);
			json.put(KEY_RATING_3, mRatingThree);
			json.put(KEY_MATCH_KWD_POSITIONS, mMatchKeywordspositions);
			result = json.toString();
		} catch (JSONException e) {
			EvsLog.e(TAG, "", e);
		}
		return result;
	}
	
	public ArrayList<SelectableServer> getSelectedServers() {
		return mSelectedServers;
	}
	
	public String getClipName() {
		return mClipName;
	}
	
	public String getLsmId() {
		return mLsmId;
	}
	
	public int getCamPref() {
		return mCamPref;
	}
	
	public ArrayList<String> getKeywords() {
		return mKeywords;
	}
	
	public int getArchiveStatus() {
		return mArchiveStatus;
	}
	
	public int getProtectStatus() {
		return mProtectStatus;
	}
	
	public int getColor() {
		return mColor;
	}
	
	public int getIcon() {
		return mIcon;
	}
	
	public boolean getRatingOne() {
		return mRatingOne;
	}
	
	public boolean getRatingTwo() {
		return mRatingTwo;
	}
	
	public boolean getRatingThree() {
		return mRatingThree;
	}
	public boolean getMatchKeywordsPositions(){
		return mMatchKeywordspositions;
	}
	
	public void setSelectedServers(ArrayList<SelectableServer> _selectedServers) {
		this.mSelectedServers = _selectedServers;
	}
	
	public void setClipName(final String _clipName) {
		this.mClipName = _clipName;
	}
	
	public void setLsmId(String _lsmId) {
		this.mLsmId = _lsmId;
	}
	
	/**
	 * The parameter is boxed, so passing null throws NullPointerException on unboxing; the same
	 * holds for the other Integer and Boolean setters.
	 */
	public void setCamPref(Integer _camPref) {
		this.mCamPref = _camPref;
	}
	
	public void setArchiveStatus(Integer _archiveStatus) {
		this.mArchiveStatus = _archiveStatus;
	}
	
	public void setProtectStatus(Integer _lock) {
		this.mProtectStatus = _lock;
	}
	
	public void setRatingOne(Boolean _ratingOne) {
		this.mRatingOne = _ratingOne;
	}
	
	public void setRatingTwo(Boolean _ratingTwo) {
		this.mRatingTwo = _ratingTwo;
	}
	
	public void setRatingThree(Boolean _ratingThree) {
		this.mRatingThree = _ratingThree;
	}
	
	public void setColor(Integer _color) {
		this.mColor = _color;
	}
	
	public void setIcon(Integer _icon) {
		this.mIcon = _icon;
	}
	
	/**
	 * Stores the given list itself, so a later fromString and any edits made through getKeywords
	 * act on the caller's list.
	 */
	public void setKeywords(ArrayList<String> _keywords) {
		this.mKeywords = _keywords;
	}
	
	public void setMatchKeywordsPositions(boolean _match){
		this.mMatchKeywordspositions = _match;
	}
	
}
