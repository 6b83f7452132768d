package tv.evs.lsmTablet.clip.list;

import tv.evs.android.util.EnumSet;
import tv.evs.multicamGateway.data.VideoStandard;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LockInterface;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.clip.VideoEssence;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodePrimary;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

/**
 * Class defining the data view of a clip in the Clip List.<br>
 * This class is a data view of the clip for a better display in the list.
 */
class ClipElementDataView {

	// Constants
	/**
	 * The states of the protection status
	 */
	public class ProtectStatusDataView extends EnumSet{
		/**
		 * The clip is not protected
		 */
		public final static int None = 0;
		
		/**
		 *  Clips are protected by the user
		 */
		public final static int ProtectedByUser = 1;
		
		/**
		 *  Clip is protected by other
		 */
		public final static int ProtectedByOther = 2;
	}

	// Attributes
	// Members
	private LsmId _lsmId = null;
	private int _page = -1;
	private int _bank = -1;
	private int _clipNumber = -1;
	private int _serverId = 0;
	private char _camera = ' ';
	private String _umId = "";
	private String _clipName;
	private boolean _isValid = false;
	private boolean _removed = false;
	private boolean _isAdded = false;
	private int _sdtiNumber = -1;

	// Keywords
	private String[] _keywords = new String[Clip.getMaxKeywords()];

	// Rating
	private int _rating = 0;

	// Duration
	private TimecodeSpan _duration = null;

	// Timecode
	private boolean _isUserTimecode = false;
	private Timecode _tcShortIn = null;

	// Video
	private boolean _isPal = true;
	private int _intraVideoCompressionType = 0;

	// Locked
	private boolean _isLocked = false;

	// Color
	private int _color = -1;

	// icon
	private int _icon = -1;

	// Protect
	private int _protectStatus = 0;

	// Archive
	private int _archiveStatus = 0;

	// Inreation/recording IN PROGRESS
	private boolean _isInCreationOrRecordInProgress = false;

	private int _auxRefs = 0;

	private boolean _isFromMainServer = false;

	private String _sourceClipName;
	private boolean _hasKeywords = false;

	/**
	 * item must be non-null: refreshDataView calls methods on it before any null check.
	 */
	public ClipElementDataView(Clip clip) {
		refreshDataView(clip);
	}

	/**
	 * indicates if the dataView is valid
	 * @return true if valid
	 */
	public boolean isValid() {
		return _isValid;
	}

	/**
	 * Refresh the data view with the clip passed in parameter
	 * @param item the clip to read the values from
	 */
	public void refreshDataView(Clip item) {
		_isValid = Clip.isValid(item);
		_sdtiNumber = item.getSdtiNumber();
		_lsmId = item.getLsmId().clone();
		_page = item.getPage();
		_bank = item.getBank();
		_clipNumber = item.getClip();
		_camera = item.getCamera();
		_serverId = item.getServerId();
		_umId = item.getUmId();

		_clipName = item.getClipName();

		// Keywords
		for(int i = 0; i < Clip.getMaxKeywords(); i++) {
			_keywords[i] = item.getKeyword(i);
		}

		// Rating
		_rating = item.getRating();

		// Duration
		_duration = TimecodeSpan.sub(item.getShortOut(), item.getShortIn());

		// TC short in (primary timecode 1 is the user timecode)
		_isUserTimecode = item.getCurrentPrimaryTimecode() == TimecodePrimary.TimecodePrimaryUser;
		if(_isUserTimecode){
			_tcShortIn = item.getCurrentUsrTcShortIn(); 
		}else{
			_tcShortIn = item.getCurrentTODTcShortIn();
		}

		// Video
		_isPal = VideoStandard.isPal(item.getVideoStandard());
		_intraVideoCompressionType = item.getVideoCompressionType(VideoEssence.Intra);
		
		//lock
		_isLocked = LockInterface.isLocked(item.getLockInterface());

		// CLR
		_color = item.getColor();

		// Icon
		_icon = item.getIcon();

		_auxRefs = item.getAuxClipNbUse();
		_isFromMainServer = item.isFromMainServer();

		// Protect status, archive status and the in-creation flag are only written for a valid
		// clip. For an invalid clip they keep their previous values.
		if(_isValid)
		{
			setProtectStatus(item.getLockInterface());
			
			// Archive status: 2 = stored, 1 = ready to store, 4 = stored on an XFile
			if(item.isStored())
			{
				_archiveStatus = 2;
			}
			else if(item.isReadyToStore())
			{
				_archiveStatus = 1;
			}
			else if (item.isStoredOnAnyXFile())
			{
				_archiveStatus = 4;
			}
			else
			{
				_archiveStatus = 0;
			}
			
			if (Clip.IsInCreation(item) || Clip.IsRecordInProgress(item))
			{
				_isInCreationOrRecordInProgress = true;
			}
			else
			{
				_isInCreationOrRecordInProgress = false;
			}
		}

		_sourceClipName = item.getSourceClipName();

		// Reset first because the view can be refreshed many times. Only a keyword that is
		// non-null and not blank after trim counts, and the loop stops at the first one.
		_hasKeywords = false;
		for(int i = 0;  i < Clip.getMaxKeywords() && !_hasKeywords; i++)
			if(item.getKeyword(i) != null)
			{
				if(!item.getKeyword(i).trim().isEmpty())
					_hasKeywords = true;
			}
	}

	/**
	 * Sets the protected state. When neither lock test holds, _protectStatus is reset to None.
	 */
	private void setProtectStatus(int lockStatus) {
		// If clip is locked on any server
		if(LockInterface.isLockedByLsm(lockStatus))
		{
			// by user 
			if(((lockStatus | 0x10) == 16))
			{
				// Reached only when lockStatus has no bit other than 0x10 set. For example 0x10 |
				// 0x10 = 16 matches, but 0x11 | 0x10 = 0x11 does not and gives ProtectedByOther.
				_protectStatus =  ProtectStatusDataView.ProtectedByUser;
			}
			else
			{
				_protectStatus =  ProtectStatusDataView.ProtectedByOther;
			}
		}
		else if(LockInterface.isLocked(lockStatus))
		{
			_protectStatus =  ProtectStatusDataView.ProtectedByOther;
		}
		else
		{
			_protectStatus =  ProtectStatusDataView.None;
		}
	}

	/**
	 * setRemoved
	 */
	public void setRemoved() {
		_removed = true;
	}

	/**
	 * setAdded
	 */
	public void setAdded() {
		_isAdded = true;
	}

	/**
	 * Indicates if the clipElementDataView is marked as removed
	 * @return true if removed
	 */
	public boolean isRemoved() {
		return _removed;
	}

	/**
	 * Indicates if the clipElementDataView is marked as added
	 * @return true if added
	 */
	public boolean isAdded() {
		return _isAdded;
	}

	/**
	 * Gets the LsmDd of the clip
	 * @return the LsmId
	 */
	public LsmId getLsmId() {
		return _lsmId;
	}

	/**
	 * Gets the SDTI number
	 * @return the SDTI number
	 */
	public int getSdtiNumber() {
		return _sdtiNumber;
	}

	/**
	 * Gets the Page
	 * @return the page
	 */
	public int getPage() {
		return _page;
	}

	/**
	 * Gets the Bank
	 * @return tbe bank
	 */
	public int getBank() {
		return _bank;
	}

	/**
	 * Gets the Clip number in the banl
	 * @return clip number
	 */
	public int getClipNumber() {
		return _clipNumber;
	}

	/**
	 * Gets the Camera/Channel
	 * @return the camera
	 */
	public char getCamera() {
		return _camera;
	}

	/**
	 * Gets the unique ID of the clip on the server
	 * @return the unique id
	 */
	public String getUmId() {
		return _umId;
	}

	/**
	 * Gets the clip name
	 * @return the clip name
	 */
	public String getClipName() {
		return _clipName;
	}

	/**
	 * Gets the keyword at specified index
	 * @param kwdIndex index of the keyword
	 * @return the keyword
	 */
	public String getKwd(int kwdIndex)
	{
		return _keywords[kwdIndex];
	}

	/**
	 * Gets the rating of the clip
	 * @return rating
	 */
	public int getRating() {
		return _rating;
	}

	/**
	 * Gets the server ID
	 * @return the server ID
	 */
	public int getServerId() {
		return _serverId;
	}

	/**
	 * Gets the duration
	 * @return duration
	 */
	public TimecodeSpan getDuration() {
		return _duration;
	}

	/**
	 * Indicates if the timecode is from the user
	 * @return true if the timecode is from the user
	 */
	public boolean isUserTimecode() {
		return _isUserTimecode;
	}

	/**
	 * Gets the timecode short IN
	 * @return timecode short IN
	 */
	public Timecode getTcShortIn() {
		return _tcShortIn;
	}

	/**
	 * Indicates if the video standard is PAL
	 * @return true if PAL
	 */
	public boolean isPal() {
		return _isPal;
	}

	/**
	 * Gets the video compression type
	 * @return video compression type
	 */
	public int getIntraVideoCompressionType() {
		return _intraVideoCompressionType;
	}

	/**
	 * Indicates if the clip is locked
	 * @return true if the clip is locked
	 */
	public boolean isLocked() {
		return _isLocked;
	}

	/**
	 * Gets the name of the source clip
	 * @return source clip name
	 */
	public String getSourceClipName() {
		return _sourceClipName;
	}

	/**
	 * Case-insensitive, char by char. Both strings must be non-null because length() is called on
	 * each. A space is compared as '~', so it sorts after letters and digits: "a b" vs "ab" gives
	 * 1.
	 */
	private int compareText(String mainText, String otherText)
	{
		int retVal = -1;
		int compare = 0;
		int len = mainText.length() > otherText.length() ? otherText.length() : mainText.length();
		// An empty string sorts after any non-empty one: "" vs "a" gives 1, "a" vs "" gives -1.
		// Two empty strings fall through to 0.
		if(len == 0 && (mainText.length() != otherText.length()))
		{
			compare = mainText.length() == 0 ? 1 : -1; 
		}
		else
		{
			for(int i = 0; i < len && compare == 0; i++)
			{
				char main = mainText.charAt(i) == ' ' ? '~' : Character.toLowerCase(mainText.charAt(i));
				char other = otherText.charAt(i) == ' ' ? '~' : Character.toLowerCase(otherText.charAt(i));
				compare = 	main == other ? 0 : 
					main > other ? 1 : 
						-1;
			}
		}
		// If the common prefix is equal, the longer string sorts after: "abc" vs "ab" gives 1.
		retVal = (compare != 0) || (mainText.length() == otherText.length()) ? compare : mainText.length() > otherText.length() ? 1 : -1;
		return retVal;
	}

	/** compare the name of this elementList item with the name of an other elementList item
	 *
	 * @param item item to compare with
	 * @return compare result (<0 : this item is before the item passed in, =0 this item is where the item passed in , >0 this item is after the item passed in
	 */
	public int compareByName(String item) {
		return compareText(this.getClipName(), item);
	}

	/** compare the duration of this elementList item with the duration of an other elementList item
	 * @param item item to compare with
	 * @return compare result (<0 : this item is before the item passed in, =0 this item is where the item passed in , >0 this item is after the item passed in
	 */
	public int compareByDuration(TimecodeSpan item) {
		// Both durations null gives 0. A null duration sorts after a non-null one. Equal getDateTime
		// values are ordered by getFields.
		int res = 0;

		TimecodeSpan tsItem = this.getDuration();
		if((tsItem == null) && (item == null)){
			res = 0;
		}else if((tsItem == null) || (item == null)){
			res = (tsItem == null) ? 1 : -1;
		}else{

			res = tsItem.getDateTime().compareTo(item.getDateTime());
			if(res == 0){
				res = Double.compare(tsItem.getFields(), item.getFields());
			}
		}
		return res;
	}

	/** compare the recorder name of this elementList item with the recorder name of an other elementList item
	 * @param item item to compare with
	 * @return compare result (<0 : this item is before the item passed in, =0 this item is where the item passed in , >0 this item is after the item passed in
	 */
	public int compareByRecorderName(String item) {
		return compareText(this.getSourceClipName(),item);
	}

	/** compare the In TimeCode of this elementList item with the In TimeCode of an other elementList item
	 * @param item item to compare with
	 * @return compare result (<0 : this item is before the item passed in, =0 this item is where the item passed in , >0 this item is after the item passed in
	 */
	public int compareByShortIn(Timecode item) {
		// Same null rule as compareByDuration. Equal getDateTime values are ordered by getFields.
		int res = 0;

		Timecode tcItem = this.getTcShortIn();
		if((tcItem == null) && (item == null)){
			res = 0;
		}else if((tcItem == null) || (item == null)){
			res = (tcItem == null) ? 1 : -1;
		}else{

			res = tcItem.getDateTime().compareTo(item.getDateTime());
			if(res == 0){
				res = Double.compare(tcItem.getFields(), item.getFields());
			}
		}
		return res;
	}

	/** compare the keyword at a specific index of this elementList item with the keyword at the same index of an other elementList item
	 * @param kwdIndex Index of the keyword to compare
	 * @param kwdName item to compare with
	 * @return compare result (<0 : this item is before the item passed in, =0 this item is where the item passed in , >0 this item is after the item passed in
	 */
	public int compareByKeyword(int kwdIndex, String kwdName) {
		// kwdIndex must be in 0 .. Clip.getMaxKeywords() - 1. The stored keyword and kwdName must
		// both be non-null for compareText.
		return compareText(this.getKwd(kwdIndex), kwdName);
	}

	/** compare the LsmId of this elementList item with the LsmId of an other elementList item
	 * @param item element to compare with
	 * @return compare result (<0 : this item is before the item passed in, =0 this item is where the item passed in , >0 this item is after the item passed in
	 */
	public int compareByLsmId(ClipElementDataView item) {
		// Sort keys in order: main-server clips first, then SDTI number, page, bank, clip number
		// and camera. Page and clip number 48 are placed after all other values.
		int res = -1;
		int pageToTest = item.getPage();
		int bankToTest = item.getBank();
		int clipToTest = item.getClipNumber();
		char cameraToTest = item.getCamera();
		int sdtiToTest = item.getSdtiNumber();
		boolean isMainServerToTest = item.isFromMainServer();
		int page = this.getPage();
		int bank = this.getBank();
		int clip = this.getClipNumber();
		char camera = this.getCamera();
		int sdti = this.getSdtiNumber();
		boolean isMainServer = this.isFromMainServer();

		if(isMainServer == isMainServerToTest)
		{
			if(sdti == sdtiToTest)
			{
				if(page == pageToTest)
				{
					if(bank == bankToTest)
					{
						if(clip == clipToTest)
						{
							if(camera == cameraToTest)
							{
								res = 0;
							}
							else
							{
								res = camera > cameraToTest ? 1 : -1;
							}
						}
						else
						{
							// clip number 48 sorts after every other clip number
							res = clip > clipToTest ? (clipToTest == 48 ? -1 : 1) : (clip == 48 ? 1 : -1);
						}
					}
					else
					{
						res = bank > bankToTest ? 1 : -1;
					}
				}
				else
				{
					// page 48 sorts after every other page
					res = page > pageToTest ? (pageToTest == 48 ? -1 : 1) : (page == 48 ? 1 : -1);
				}
			}
			else
			{
				res = sdti > sdtiToTest ? 1 : -1;
			}
		}
		else
		{
			res = isMainServer ? -1 : 1;
		}
		return res;
	}

	/**
	 * Gets the clip color
	 * @return the clip color
	 */
	public int getColor() {
		return _color;
	}

	/**
	 * Gets the clip icon
	 * @return the clip icon
	 */
	public int getIcon() {
		return _icon;
	}

	/**
	 * Gets the status of clip's protection
	 * @return the status of clip's protection
	 */
	public int getProtectStatus() {
		return _protectStatus;
	}

	/**
	 * Gets the status of clip's archive
	 * * @return the status of clip's archive
	 */
	public int getArchiveStatus() {
		return _archiveStatus;
	}

	public boolean IsInCreationOrRecordInProgress()
	{
		return _isInCreationOrRecordInProgress;
	}

	public boolean isAuxClip()
	{
		// A clip counts as auxiliary as soon as its aux use count is above zero.
		return _auxRefs > 0;
	}

	public boolean hasKeywords()
	{
		return _hasKeywords;
	}

	public boolean isFromMainServer(){
		return _isFromMainServer;
	}
}
