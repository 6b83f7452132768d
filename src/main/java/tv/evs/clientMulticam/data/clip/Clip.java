package tv.evs.clientMulticam.data.clip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.cache.AbstractPersistent;
import tv.evs.clientMulticam.data.timecode.Timecode;
import tv.evs.clientMulticam.data.timecode.TimecodeSpan;

/**
 * Class that represent Clip data structure
 *
 */
public class Clip extends AbstractPersistent implements Cloneable, Parcelable {
    
    /** Current Clip version */
    protected String version;
    
    /** Server ID */
    protected int serverId;
    /** Clip id */
    protected int clip;
    
    /** Camera Id (letter index starting from A) */
    protected char camera;
    /** Page ID */
    protected int page;
    /** Bank ID */
    protected int bank;
    /** Clip UMID */
    protected String umId;
    /** Clip VariId */
    protected String varId;
    /** Material Id */
    private String materialId;
    
    /** Maximum clip name length */
    private final int cNameMaxLength = 24;
    
    /** Clip name */
    protected String clipName;
    /** Short In Timecode Span */
    protected TimecodeSpan shortIn;
    /** Short Out Timecode Span */
    protected TimecodeSpan shortOut;
    /** Field In Timecode Span */
    protected TimecodeSpan fieldIn;
    /** Field Out Timecode Span */
    protected TimecodeSpan fieldOut;
    /** Timecode offset */
    protected TimecodeSpan timecodeOffset;
    /** Video compression type */
    protected int videoCompressionType;
    /** Video compression rate */
    protected int videoCompressionRate;    
    /** Video format */
    protected int videoFormat;
    /** User Timecode Source */
    protected Timecode usrTimecodeSource;
    /** Time Of Day Timecode Source */
    protected Timecode TODTimecodeSource;
    /** Current User Timecode */
    protected Timecode currentUsrTimecode;
    /** Current Time Of Day Timecode */
    protected Timecode currentTODTimecode;
    /** Timecode source associated with the clip */
    protected int sourcePrimaryTimecode;
    /** Current timecode source associated with the clip */
    protected int currentPrimaryTimecode;
    /** Used interface type
     *  Enum LockInterface, flag LockInterfaceLsm = 0x00000010  */
    protected int lockInterface;
    /** Clip status */
    protected int clipStatus;
    /** Archive status */
    protected int archiveStatus;
    /** Pending */
    protected int pending;
    protected int recording;
    /** Audio mode */
    protected int audioMode;
    /** Rating */
    protected int rating;
    protected boolean copying;
    /** Camera preference */
    protected int camPref;
    /** Creation date */
    protected Date dateCreated;
    /** Modification date*/
    protected Date dateModified;
    /** Maximum keywords number */
    protected static int maxKeywords = 5;
    /** Keywords */
    protected String[] keywords;
    /** Icon */
    protected int icon;
    /** Color */
    protected int color;
    
    
    public Clip() {
        clipStatus = ClipStatus.ClipStatusNone;
        archiveStatus = 0;
        videoFormat = VideoFormat.VideoFormatNone;
        videoCompressionType = VideoCompressionType.VideoCompressionTypeJpeg;
        lockInterface = LockInterface.LockInterfaceNone;
        color = -1;
        icon = -1;
        // The array length is taken from maxKeywords at construction. Later calls to
        // setMaxKeywords do not resize arrays that already exist.
        keywords = new String[maxKeywords];
        for (int i = 0 ; i < maxKeywords ; ++i) {
            keywords[i] = new String();
        }
    }
    
    /** Check that the clip has ids and timecode spans */
    public static boolean isValid(Clip clip) {
        boolean rc = false;
        // This static check covers ids and timecode spans only and ignores clipStatus, which the
        // instance isValid() tests instead. A null or empty umId, or any null In/Out span, makes
        // the clip invalid.
        if ((clip == null) || (clip.getUmId() == null) || clip.getUmId().isEmpty() || (clip.getShortIn() == null)
                || (clip.getShortOut() == null) || (clip.getFieldIn() == null) || (clip.getFieldOut() == null)) {} else {
            rc = true;
        }
        return rc;
    }
    
    /** Get version */
    public String getVersion() {
        return version;
    }
    
    /** Set version */
    public void setVersion(String version) {
        this.version = version;
    }
    
    /** Get serverId */
    public int getServerId() {
        return serverId;
    }
    
    /** Set serverId */
    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
    
    /** Get clip */
    public int getClip() {
        return clip;
    }
    
    /** Set clip */
    public void setClip(int clip) {
        this.clip = clip;
    }
    
    /** Get camera */
    public char getCamera() {
        return camera;
    }
    
    /** Set camera */
    public void setCamera(char camera) {
        this.camera = camera;
    }
    
    /** Get page */
    public int getPage() {
        return page;
    }
    
    /** Set page */
    public void setPage(int page) {
        this.page = page;
    }
    
    /** Get bank */
    public int getBank() {
        return bank;
    }
    
    /** Set bank */
    public void setBank(int bank) {
        this.bank = bank;
    }
    
    /** Get umid */
    public String getUmId() {
        return umId;
    }
    
    /** Set umid */
    public void setUmId(String umid) {
        this.umId = umid;
    }
    
    /** Get varid */
    public String getVarId() {
        return varId;
    }
    
    /** Set variid */
    public void setVarId(String varid) {
        this.varId = varid;
    }
    
    /** Get material Id.*/
    public String getMaterialId() {
        return materialId;
    }

    /** Set Material Id.*/
    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /** Get clipstatus */
    public int getClipStatus() {
        return clipStatus;
    }
    
    /** Set clipstatus */
    public void setClipStatus(int clipStatus) {
        this.clipStatus = clipStatus;
    }
    
    /** Get keyword
     * @param number the keyword number
     * @return the keyword
     */
    public String getKeyword(int number) {
        // number must be from 0 to keywords.length - 1, otherwise the array access throws
        // ArrayIndexOutOfBoundsException.
        return keywords[number];
    }
    
    /** Set keyword
     * @param number the keyword number
     * @param keyword to update with
     */
    public void setKeyword(int number, String keyword) {
        // Same index range as getKeyword. The value is stored as given, null included.
        keywords[number] = keyword;
    }
    
    /** Get LSM id (Page/1 Bank/1 Clip/1 Camera/1)*/
    public String getLsmId() {
        // Only the last decimal digit of page, bank and clip is kept, so different clips can share
        // an LSM id. Example: page 12, bank 3, clip 27, camera 'B' gives "237B".
        return String.valueOf(page % 10) + String.valueOf(bank % 10) + String.valueOf(clip % 10) + String.valueOf(camera);
    }
    
    /** Get cliName */
    public String getClipName() {
        return clipName;
    }
    
    /** Set clipName */
    public void setClipName(String clipName) {
        // The name is cut to 24 characters first and then trimmed, so the stored name can be
        // shorter than 24. Example: a 30-character name whose 24th character is a space is stored
        // with 23 characters. A null name throws NullPointerException on length().
        String cname = (clipName.length() > cNameMaxLength)
                ? clipName.substring(0, cNameMaxLength)
                : clipName;
        this.clipName = cname.trim();
    }
    
    /** Get shortIn */
    public TimecodeSpan getShortIn() {
        return shortIn;
    }
    
    /** Set shortIn */
    public void setShortIn(TimecodeSpan shortIn) {
        this.shortIn = shortIn;
    }
    
    /** Get shortOut */
    public TimecodeSpan getShortOut() {
        return shortOut;
    }
    
    /** Set shortOut */
    public void setShortOut(TimecodeSpan shortOut) {
        this.shortOut = shortOut;
    }
    
    /** Get fieldIn */
    public TimecodeSpan getFieldIn() {
        return fieldIn;
    }
    
    /** Set fieldIn */
    public void setFieldIn(TimecodeSpan fieldIn) {
        this.fieldIn = fieldIn;
    }
    
    /** Get fieldOut */
    public TimecodeSpan getFieldOut() {
        return fieldOut;
    }
    
    /** Set fieldOut */
    public void setFieldOut(TimecodeSpan fieldOut) {
        this.fieldOut = fieldOut;
    }
    
    /** Get timecodeOffset */
    public TimecodeSpan getTimecodeOffset() {
        return timecodeOffset;
    }
    
    /** Set timecodeOffset */
    public void setTimecodeOffset(TimecodeSpan timecodeOffset) {
        this.timecodeOffset = timecodeOffset;
    }
    
    /** Get archiveStatus */
    public int getArchiveStatus() {
        return archiveStatus;
    }
    
    /** Set archiveStatus */
    public void setArchiveStatus(int archiveStatus) {
        this.archiveStatus = archiveStatus;
    }
    
    /** Get videoCompressionType */
    public int getVideoCompressionType() {
        return videoCompressionType;
    }
    
    /**
     * Set videoCompressionType
     * @param videoCompressionType
     */
    public void setVideoCompressionType(int videoCompressionType) {
        this.videoCompressionType = videoCompressionType;
    }
    
    /** Get videoFormat */
    public int getVideoFormat() {
        return videoFormat;
    }
    
    /** Set videoFormat */
    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }
    
    /** Get videoCompressionRate */
    public int getVideoCompressionRate() {
        return videoCompressionRate;
    }
    
    /** Set videoCompressionRate */
    public void setVideoCompressionRate(int videoCompressionRate) {
        this.videoCompressionRate = videoCompressionRate;
    }
    
    
    /** Get usrTimecodeSource */
    public Timecode getUsrTimecodeSource() {
        return usrTimecodeSource;
    }
    
    /** Get User Timecode Short In */
    public Timecode getUsrTcShortIn() {
        // The span from fieldIn to shortIn is added to the user timecode source, so fieldIn acts
        // as the origin of the clip's timecodes.
        return usrTimecodeSource.add(shortIn).sub(fieldIn);
    }
    
    /** Get User Timecode Short Out */
    public Timecode getUsrTcShortOut() {
        // Short Out is also measured from fieldIn, not from fieldOut.
        return usrTimecodeSource.add(shortOut).sub(fieldIn);
    }
    
    /** Set usrTimecodeSource */
    public void setUsrTimecodeSource(Timecode usrTimecodeSource) {
        this.usrTimecodeSource = usrTimecodeSource;
    }
    
    /** Get TODTimecodeSource */
    public Timecode getTODTimecodeSource() {
        return TODTimecodeSource;
    }
    
    /** Get Time Of Day Timecode Short In */
    public Timecode getTODTcShortIn() {
        // Same offset rule as for the user timecode, applied to the time-of-day source. Requires
        // TODTimecodeSource, shortIn and fieldIn to be set.
        return TODTimecodeSource.add(TimecodeSpan.sub(this.shortIn, this.fieldIn));
    }
    
    /** Get Time Of Day Timecode Short Out */
    public Timecode getTODTcShortOut() {
        return TODTimecodeSource.add(TimecodeSpan.sub(this.shortOut, this.fieldIn));
    }
    
    /** Set TODTimecodeSource */
    public void setTODTimecodeSource(Timecode TODTimecodeSource) {
        this.TODTimecodeSource = TODTimecodeSource;
    }
    
    /** Get currentUsrTimecode */
    public Timecode getCurrentUsrTimecode() {
        return currentUsrTimecode;
    }    
    
    /** Get Current User Timecode Short In */
    public Timecode getCurrentUsrTcShortIn() {
        return currentUsrTimecode.add(TimecodeSpan.sub(this.shortIn, this.fieldIn));
    }
    
    /** Get Current User Timecode Short Out */
    public Timecode getCurrentUsrTcShortOut() {
        return currentUsrTimecode.add(TimecodeSpan.sub(this.shortOut, this.fieldIn));
    }
    
    /** Set currentUsrTimecode */
    public void setCurrentUsrTimecode(Timecode currentUsrTimecode) {
        this.currentUsrTimecode = currentUsrTimecode;
    }
    
    /** Set Current User Timecode Short In */
    public void setCurrentUsrTcShortIn(Timecode currentTUsrTcShortIn) {
        // This reverses getCurrentUsrTcShortIn. It subtracts the same shortIn - fieldIn span the
        // getter adds and stores the result as the base timecode. Requires shortIn and fieldIn to
        // be set.
        this.currentUsrTimecode = currentTUsrTcShortIn.sub(TimecodeSpan.sub(this.shortIn, this.fieldIn));
    }
    
    /** Get currentTODTimecode */
    public Timecode getCurrentTODTimecode() {
        return currentTODTimecode;
    }
    
    /** Get current Time Of Day Timecode Short In */
    public Timecode getCurrentTODTcShortIn() {
        return currentTODTimecode.add(TimecodeSpan.sub(this.shortIn, this.fieldIn));
    }
    
    /** Get current Time Of Day Timecode Short Out */
    public Timecode getCurrentTODTcShortOut() {
        return currentTODTimecode.add(TimecodeSpan.sub(this.shortOut, this.fieldIn));
    }
    
    /** Set current TOD timecode Short in*/
    public void setCurrentTODTcShortIn(Timecode currentTODTcShortIn) {
        // Same reversal for the time-of-day timecode: the stored base is the given Short In minus
        // shortIn - fieldIn.
        this.currentTODTimecode = currentTODTcShortIn.sub(TimecodeSpan.sub(this.shortIn, this.fieldIn));
    }
    
    /**
     * Stores the base directly, unlike setCurrentTODTcShortIn, which derives the base from a Short
     * In value.
     */
    public void setCurrentTODTimecode(Timecode currentTODTimecode) {
        this.currentTODTimecode = currentTODTimecode;
    }
    
    /** Get lockInterface */
    public int getLockInterface() {
        return lockInterface;
    }
    
    /** Set lockInterface */
    public void setLockInterface(int lockInterface) {
        this.lockInterface = lockInterface;
    }
    
    /** Get sourcePrimaryTimecode */
    public int getSourcePrimaryTimecode() {
        return sourcePrimaryTimecode;
    }
    
    /** Set sourcePrimaryTimecode */
    public void setSourcePrimaryTimecode(int sourcePrimaryTimecode) {
        this.sourcePrimaryTimecode = sourcePrimaryTimecode;
    }
    
    /** Get currentPrimaryTimecode */
    public int getCurrentPrimaryTimecode() {
        return currentPrimaryTimecode;
    }
    
    /**  Set currentPrimaryTimecode */
    public void setCurrentPrimaryTimecode(int currentPrimaryTimecode) {
        this.currentPrimaryTimecode = currentPrimaryTimecode;
    }
    
    /** Get pending */
    public int getPending() {
        return pending;
    }
    
    /** Set pending */
    public void setPending(int pending) {
        this.pending = pending;
    }
    
    /** Get recording */
    public int getRecording() {
        return recording;
    }
    
    /** Set recording */
    public void setRecording(int recording) {
        this.recording = recording;
    }
    
    /** Get audioMode */
    public int getAudioMode() {
        return audioMode;
    }
    
    /** Set audioMode */
    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }
    
    /** Get rating */
    public int getRating() {
        return rating;
    }
    
    /** Set rating */
    public void setRating(int rating) {
        this.rating = rating;
    }
    
    /** Get copying */
    public boolean isCopying() {
        return copying;
    }
    
    /** Set copying */
    public void setCopying(boolean copying) {
        this.copying = copying;
    }
    
    /** Get camPref */
    public int getCamPref() {
        return camPref;
    }
    
    /** Set camPref */
    public void setCamPref(int camPref) {
        this.camPref = camPref;
    }
    
    /** Get dateCreated */
    public Date getDateCreated() {
        return dateCreated;
    }
    
    /** Set dateCreated */
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
    
    /** Get dateModified */
    public Date getDateModified() {
        return dateModified;
    }
    
    /** Set dateModified */
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }
    
    /** @return Maximum keywords number. */
    public static int getMaxKeywords() {
        return maxKeywords;
    }

    /**Set Maximum keywords number.
     * @param maxKeywords new number of keywords.
     */
    public static void setMaxKeywords(int maxKeywords) {
        // This is static and shared by every clip. It changes how many keywords are cloned and
        // parceled for all clips, while the arrays of existing clips keep their old length. Writer
        // and reader of a Parcel must see the same value.
        Clip.maxKeywords = maxKeywords;
    }

    /** Set color */
    public void setColor(int color) {
        this.color = color;
    }
    
    /** Get color */
    public int getColor() {
        return color;
    }
    
    /** Set icon */
    public void setIcon(int icon) {
        this.icon = icon;
    }
    
    /** Get icon */
    public int getIcon() {
        return icon;
    }
    
    /** Get clip's video standard, 0 when there is no TOD timecode source.*/
    public int getVideoStandard() {
        // A null TOD source also gives 0, so 0 here does not tell a missing source apart from a
        // source whose standard is 0.
        int result = 0;
        if (TODTimecodeSource != null)
            result = TODTimecodeSource.getTimecodeStandard();
        return result;
    }
    
    /** Clear ids */
    public void clearIds() {
        // Sets empty strings, not null. An empty umId makes the static isValid(Clip) return false.
        this.setUmId("");
        this.setVarId("");
        this.setMaterialId("");
    }
    
    /** equals */
    @Override 
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
	        if (obj instanceof Clip) {
	        	Clip other = (Clip)obj;
	
	            // Equality rests on umId alone. If either umId is null, the result is false, even
	            // when obj is this very clip.
	            if (this.umId != null && other.getUmId() != null) {
	        	    result = this.umId.equals(other.getUmId());
	            }
	        }
        }
        return result;
    }
    
    /** hash code, consistent with equals */
    @Override
    public int hashCode() {
        return (umId != null) ? umId.hashCode() : 0;
    }
    
    /** to string */
    @Override
    public String toString() {
        // Format is quoted umId, LSM id, then server id. Example: "X1" - 237B/3.
        return "\"" + umId + "\" - " + getLsmId() + "/" + getServerId();
    }
    
    /** returns a string summary of the clip in a user-friendly format: "LsmId ClipName" */
    public String toUserString() {
        return (getLsmId() + " " + getClipName());
    }

    /** @return a copy of this clip. */
    @Override
    public Clip clone() {
    	Clip result = null;
        try {
            // super.clone() copies every field shallowly. The mutable members below are then
            // replaced with their own copies.
            result = (Clip) super.clone();
            // The copy's keyword array is sized from the current maxKeywords, not from the length
            // of this clip's array.
            result.keywords = new String[maxKeywords];
            for (int i = 0 ; i < maxKeywords ; ++i) {
                result.keywords[i] = (i < this.keywords.length) ? this.keywords[i] : "";
            }
            if (usrTimecodeSource != null) {
                result.usrTimecodeSource = (Timecode) usrTimecodeSource.clone();
            }
            if (TODTimecodeSource != null) {
                result.TODTimecodeSource = (Timecode) TODTimecodeSource.clone();
            }
            if (currentUsrTimecode != null) {
                 result.currentUsrTimecode = (Timecode) currentUsrTimecode.clone();
            }
            if (currentTODTimecode != null) {
                result.currentTODTimecode = (Timecode) currentTODTimecode.clone();
            }
            if (dateCreated != null) {
                // The Date objects are shared with the copy, not duplicated.
                result.dateCreated = dateCreated;
            }
            if (dateModified != null) {
                result.dateModified = dateModified;
            }
            if (shortIn != null) {
                result.shortIn = shortIn.clone();
            }
            if (shortOut != null) {
                result.shortOut = shortOut.clone();
            }
            if (fieldIn != null) {
                result.fieldIn = fieldIn.clone();
            }
            if (fieldOut != null) {
                result.fieldOut = fieldOut.clone();
            }
            if (timecodeOffset != null) {
                result.timecodeOffset = timecodeOffset.clone();
            }
        } catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned, so callers must expect a null
            // result.
            EvsLog.e("Clip", "Clone Error ", e);
        }
        return result;
    }
    
    /** Mark the clip as ready to be stored.*/
    public void setReadyToStore() {
        // Sets flag 1, the flag isReadyToStore() checks.
        archiveStatus = ArchiveStatus.setValue(
                archiveStatus,
                1);
    }

    /** Is this clip stored.
     * 
     * @return true if the archive status holds flag 2 or flag 4.
     *
     */
    public boolean isStored() {
        boolean rc = false;
        // Either flag 2 or flag 4 counts as stored. Flag 1 alone does not.
        if (ArchiveStatus.containValue(archiveStatus,
                2)
                || ArchiveStatus.containValue(archiveStatus,
                        4)) {
            rc = true;
        }

        return rc;
    }

    /** Is this clip ready to be stored.
     * 
     * @return true if the archive status holds flag 1.
     *
     */
    public boolean isReadyToStore() {
        boolean rc = false;
        if (ArchiveStatus.containValue(archiveStatus,
                1)) {
            rc = true;
        }

        return rc;
    }
    
    /**
     * This differs from the static isValid(Clip). It only requires clipStatus to be non-zero and
     * ignores ids and spans.
     */
    public boolean isValid() {
        return clipStatus != ClipStatus.ClipStatusNone;
    }
    
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Any change on one side must be
	 * mirrored on the other.
	 */
	private Clip(Parcel in) {
		// Color and icon are overwritten further down by the values read from the parcel.
		color = -1;
		icon = -1;
		keywords = new String[maxKeywords];
		objectId = in.readLong();
		version = in.readString();
		serverId = in.readInt();
		clip = in.readInt();
		String _camera =  in.readString();
		// writeToParcel always writes one character, so the 'A' fallback only covers an empty
		// string.
		camera = _camera.length() > 0 ? _camera.charAt(0) : 'A';
		page = in.readInt();
		bank = in.readInt();
		umId = in.readString();
		varId = in.readString();
		materialId = in.readString();
		clipStatus = in.readInt();
		clipName = in.readString();
		archiveStatus = in.readInt();
		videoFormat = in.readInt();
		videoCompressionType = in.readInt();
		videoCompressionRate = in.readInt();
		usrTimecodeSource = in.readParcelable(
				Timecode.class.getClassLoader());
		TODTimecodeSource = in.readParcelable(
				Timecode.class.getClassLoader());
		currentUsrTimecode = in.readParcelable(
				Timecode.class.getClassLoader());
		currentTODTimecode = in.readParcelable(
				Timecode.class.getClassLoader());
		lockInterface = in.readInt();
		sourcePrimaryTimecode = in.readInt();
		currentPrimaryTimecode = in.readInt();
		// TODTimecodeSource must have been read as non-null before this point. Its standard maps
		// to span standard 0 when it is 0 and to 1 for any other value. The same mapping applies
		// to all five spans, which travel as total field counts.
		shortIn = new TimecodeSpan(
				TODTimecodeSource.getTimecodeStandard() == 0
								? 0
								: 1,
				in.readLong());
		shortOut = new TimecodeSpan(
				TODTimecodeSource.getTimecodeStandard() == 0
								? 0
								: 1,
				in.readLong());
		fieldIn = new TimecodeSpan(
				TODTimecodeSource.getTimecodeStandard() == 0
								? 0
								: 1,
				in.readLong());
		fieldOut = new TimecodeSpan(
				TODTimecodeSource.getTimecodeStandard() == 0
								? 0
								: 1,
				in.readLong());
		timecodeOffset = new TimecodeSpan(
				TODTimecodeSource.getTimecodeStandard() == 0
								? 0
								: 1,
				in.readLong());
		pending = in.readInt();
		recording = in.readInt();
		audioMode = in.readInt();
		rating = in.readInt();
		// Only 1 reads as true; any other int reads as false.
		copying = in.readInt() == 1;
		camPref = in.readInt();
		// Dates travel as whole seconds, so milliseconds are lost. Example: 1,500 ms is written as
		// 1 and read back as 1,000 ms.
		dateCreated = new Date(in.readLong() * 1000);
		dateModified = new Date(in.readLong() * 1000);
		icon = in.readInt();
		color = in.readInt();
		// Reads maxKeywords strings, which must match the count writeToParcel wrote.
		for (int i = 0 ; i < maxKeywords; i++) {
			keywords[i] = in.readString();
		}
	}

	public static final Parcelable.Creator<Clip> CREATOR
    = new Parcelable.Creator<Clip>() {
		public Clip createFromParcel(
				Parcel in) {
			// Delegates to the private Parcel constructor, which expects the layout writeToParcel
			// produces.
			return new Clip(in);
		}
	
		public Clip[] newArray(
				int size) {
			return new Clip[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor exactly.
		dest.writeLong(objectId);
		dest.writeString(version);
		dest.writeInt(serverId);
		dest.writeInt(clip);
		// The char is sent as a one-character string, and the reader takes its first character.
		dest.writeString("" + camera);
		dest.writeInt(page);
		dest.writeInt(bank);
		dest.writeString(umId);
		dest.writeString(varId);
		dest.writeString(materialId);
		dest.writeInt(clipStatus);
		dest.writeString(clipName);
		dest.writeInt(archiveStatus);
		dest.writeInt(videoFormat);
		dest.writeInt(videoCompressionType);
		dest.writeInt(videoCompressionRate);
		dest.writeParcelable(usrTimecodeSource, flags);
		// The reader derives every span's standard from this value, so it must not be null when
		// writing.
		dest.writeParcelable(TODTimecodeSource, flags);
		dest.writeParcelable(currentUsrTimecode, flags);
		dest.writeParcelable(currentTODTimecode, flags);
		dest.writeInt(lockInterface);
		dest.writeInt(sourcePrimaryTimecode);
		dest.writeInt(currentPrimaryTimecode);
		// Only field counts are written, and each span's standard is rebuilt from
		// TODTimecodeSource on read. All five spans must be non-null here.
		dest.writeLong(shortIn.getTotalFields());
		dest.writeLong(shortOut.getTotalFields());
		dest.writeLong(fieldIn.getTotalFields());
		dest.writeLong(fieldOut.getTotalFields());
		dest.writeLong(timecodeOffset.getTotalFields());
		dest.writeInt(pending);
		dest.writeInt(recording);
		dest.writeInt(audioMode);
		dest.writeInt(rating);
		dest.writeInt(copying ? 1 : 0);
		dest.writeInt(camPref);
		// Seconds only: the milliseconds of each Date are dropped. Both dates must be non-null
		// here.
		dest.writeLong(dateCreated.getTime() / 1000);
		dest.writeLong(dateModified.getTime() / 1000);
		dest.writeInt(icon);
		dest.writeInt(color);
		// Always writes exactly maxKeywords strings. It pads with "" when this clip's array is
		// shorter and leaves out the extra slots of a longer one.
		for (int i = 0 ; i < maxKeywords; i++) {
			if (i < keywords.length) {
				dest.writeString(keywords[i]);
			} else {
				dest.writeString("");
			}
		}
	}
}
