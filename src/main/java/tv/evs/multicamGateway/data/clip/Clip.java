/*
 * Holds the metadata of one recorded clip and carries it across processes as a Parcelable. The
 * metadata covers identifiers, an LsmId position, name, keywords, timecodes, field spans, archive
 * flags and three per-essence records. writeToParcel and the private Parcel constructor must write
 * and read fields in exactly the same order, because the parcel carries no field names. The
 * timecode getters combine a source or current timecode with the shortIn or shortOut span minus
 * fieldIn. equals and hashCode rest on umId alone. clone gives a copy with its own LsmId,
 * essences, keyword array, timecodes and spans.
 */
package tv.evs.multicamGateway.data.clip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.cache.AbstractPersistent;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

public class Clip extends AbstractPersistent implements Cloneable, Parcelable
{
    /**
     * Holds the server, SDTI number, clip, camera, page and bank. The matching Clip getters and
     * setters read and change this object in place.
     */
    protected LsmId lsmId;

    protected boolean FromMainServer;
    protected String umId;
    protected String varId;
    protected String version;
    private String materialId;
    protected String clipName;
    /**
     * Clip-level bit flags from ArchiveStatus, kept apart from the archive status stored in each
     * essence record.
     */
    protected int archiveStatus;
    protected int videoFormat;
    protected int videoStandard;
    protected Timecode usrTimecodeSource;
    protected Timecode TODTimecodeSource;
    protected Timecode currentUsrTimecode;
    protected Timecode currentTODTimecode;

    protected int lockInterface;

    protected int sourcePrimaryTimecode;
    protected int currentPrimaryTimecode;

    /**
     * Spans are in fields. The timecode getters read shortIn and shortOut relative to fieldIn, and
     * writeToParcel writes all five spans as field counts.
     */
    protected TimecodeSpan shortIn;
    protected TimecodeSpan shortOut;
    protected TimecodeSpan fieldIn;
    protected TimecodeSpan fieldOut;
    protected TimecodeSpan timecodeOffset;
    protected boolean pending;


    protected boolean recording;
    protected int audioMode;
    protected int rating;
    protected boolean copying;
    protected int camPref;
    protected Date dateCreated;
    protected Date dateModified;
    protected int icon;
    protected int color;
    protected int auxClipNbUse;
    protected String sourceClipName;

    /**
     * Fixed array of maxKeywords slots; the constructors, clone and both parcel methods all loop
     * over this count.
     */
    protected String[] keywords;

    /**
     * One record per essence type, indexed 0 to 2. Every per-type accessor indexes this array
     * directly, so a type outside that range throws ArrayIndexOutOfBoundsException.
     */
    protected VideoEssenceData[] essences;
    /**
     * Limit applied by setClipName; getNameMaxSize reports the same value, 24, statically.
     */
    private final int cNameMaxLength = 24;
    private static final int maxKeywords = 5;

    // ------------------------------------------------------------------------
    // Constructor.

    public Clip ()
    {
        super();

        // Timecodes, spans and dates stay null here. writeToParcel calls methods on the spans and
        // dates, so they must be set before a new clip is parceled.
        videoFormat = 0;
        videoStandard = 0;
        archiveStatus = 0;
        essences = new VideoEssenceData[3];
        lockInterface = 0;
        color = -1;
        icon = -1;
        auxClipNbUse = 0;
        FromMainServer = false;
        keywords = new String[maxKeywords];
        // Default position with camera 'Z' and every number 0, so the LsmId-backed getters have an
        // object to read on a fresh clip.
        lsmId = new LsmId(0, 0, 0, 'Z', 0);

        for(int s = 0; s < maxKeywords; s++)
        {
            // Keywords start as empty strings, not null.
            keywords[s] = new String();
        }

        // Each slot gets its own record, so per-type accessors on a new clip do not meet null.
        for(int i = 0; i < 3; i++)
        {
            essences[i] = new VideoEssenceData();
        }
    }

    /** This public static constant is mandatory for java parcelable mechanism. */
    public static final Parcelable.Creator<Clip> CREATOR = new Parcelable.Creator<Clip>()
            {
        // Android rebuilds Clip objects from a parcel through this creator, which hands the parcel
        // to the private constructor.
        public Clip createFromParcel(Parcel in)
        {
            return new Clip(in);
        }

        public Clip[] newArray(int size)
        {
            return new Clip[size];
        }
    };

    // ------------------------------------------------------------------------
    // Constructor.

    private Clip(Parcel in) // only used by parcelable
    {
        // Reads fields in exactly the order writeToParcel writes them. Changing one side without
        // the other misaligns every later read.
        super();

        // Defaults are set first. videoStandard is not part of the parcel, so it stays 0 in the
        // rebuilt clip.
        videoFormat = 0;
        videoStandard = 0;
        archiveStatus = 0;
        essences = new VideoEssenceData[3];
        lockInterface = 0;
        color = -1;
        icon = -1;
        auxClipNbUse = 0;
        FromMainServer = false;
        keywords = new String[maxKeywords];

        // objectId belongs to AbstractPersistent and is the first value in the parcel.
        objectId = in.readLong();
        version = in.readString();
        lsmId = in.readParcelable(LsmId.class.getClassLoader());
        umId = in.readString();
        varId = in.readString();
        materialId = in.readString();
        clipName = in.readString();
        archiveStatus = in.readInt();
        videoFormat = in.readInt();
        usrTimecodeSource = in.readParcelable(Timecode.class.getClassLoader());
        TODTimecodeSource = in.readParcelable(Timecode.class.getClassLoader());
        currentUsrTimecode = in.readParcelable(Timecode.class.getClassLoader());
        currentTODTimecode = in.readParcelable(Timecode.class.getClassLoader());
        lockInterface = in.readInt();

        sourcePrimaryTimecode = in.readInt();
        currentPrimaryTimecode = in.readInt();

        // Every span takes its standard flag from the TOD source timecode: standard 0 gives 0 and
        // any other standard gives 1. The parcel must therefore carry a non-null TOD timecode.
        // Each span is rebuilt from its total field count.
        shortIn = new TimecodeSpan(TODTimecodeSource.getVideoStandard() == 0 ? 0 : 1, in.readLong());
        shortOut = new TimecodeSpan(TODTimecodeSource.getVideoStandard() == 0 ? 0 : 1,  in.readLong());
        fieldIn = new TimecodeSpan(TODTimecodeSource.getVideoStandard() == 0 ? 0 : 1,  in.readLong());
        fieldOut = new TimecodeSpan(TODTimecodeSource.getVideoStandard() == 0 ? 0 : 1,  in.readLong());
        timecodeOffset = new TimecodeSpan(TODTimecodeSource.getVideoStandard() == 0 ? 0 : 1,  in.readLong());

        // Booleans travel as ints, and only 1 reads as true.
        pending = in.readInt() == 1 ? true : false;
        recording = in.readInt() == 1 ? true : false;
        audioMode = in.readInt();
        rating = in.readInt();
        copying = in.readInt() == 1 ? true : false;
        camPref = in.readInt();
        // Dates travel as whole seconds. For example, 1,500 ms is written as 1 and read back as
        // 1,000 ms.
        dateCreated = new Date(1000L * in.readLong());
        dateModified = new Date(1000L * in.readLong());
        icon = in.readInt();
        color = in.readInt();
        auxClipNbUse = in.readInt();
        sourceClipName = in.readString();

        // Exactly maxKeywords strings follow, matching the padding loop in writeToParcel.
        for(int s = 0; s < maxKeywords; s++)
        {
            keywords[s] = in.readString();
        }

        for(int i = 0; i < 3; i++)
        {
            essences[i] = in.readParcelable(VideoEssenceData.class.getClassLoader());
        }
    }

    // ------------------------------------------------------------------------
    // Static Methods

    public static boolean isValid(Clip clip) {
        // A clip is valid only when it is non-null and its umId is neither null nor empty. After
        // clearIds, a clip fails this test.
        return (clip != null) && (clip.getUmId() != null) && (!clip.getUmId()
                .isEmpty());
    }

    public static boolean IsRecordInProgress(Clip clip) {
        // Invalid clips give false. Otherwise the result is true when any of the three essences
        // has recording status 3, or when all three have status 0. For example, statuses 0,3,0 and
        // 0,0,0 both give true, while 1,0,0 gives false.
        boolean statusRecordInProgress = false;
        if (isValid(clip)) {
            statusRecordInProgress = IsRecordInProgress(0,
                    clip) || IsRecordInProgress(1, clip)
                    || IsRecordInProgress(2, clip)
                    || (IsNotPresent(0, clip) && IsNotPresent(
                    1, clip) && IsNotPresent(
                    2,
                    clip));
        }
        return statusRecordInProgress;
    }


    public static boolean IsInCreation(Clip clip) {
        // Invalid clips give false. Otherwise the result is true when at least one of the three
        // essences has recording status 2.
        boolean statusRecordInCreation = false;
        if (isValid(clip)) {
            statusRecordInCreation = IsInCreation(0, clip)
                    || IsInCreation(
                    1, clip) || IsInCreation(
                    2,
                    clip);
        }
        return statusRecordInCreation;
    }

    /**
     * These private overloads compare the raw status code of the essence at index type.
     */
    private static boolean IsRecordInProgress(int type, Clip clip) {
        return clip.getRecordingStatus(type) == 3;
    }

    private static boolean IsNotPresent(int type, Clip clip) {
        return (clip.getRecordingStatus(type)
                == 0);
    }

    private static boolean IsInCreation(int type, Clip clip) {
        return (clip.getRecordingStatus(type) == 2);
    }

    // ------------------------------------------------------------------------
    // Methods

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The accessors from here to setBank read or change the shared lsmId in place. A caller
     * holding the object from getLsmId therefore sees every change.
     */
    public int getServerId() {
        return lsmId.getServerId();
    }

    public void setServerId(int serverId) {
        lsmId.setServerId(serverId);
    }

    public int getSdtiNumber() {
        return lsmId.getSdtiNumber();
    }

    public void setSdtiNumber(int sdtiNumber) {
        lsmId.setSdtiNumber(sdtiNumber);
    }

    public boolean isFromMainServer() {
        return FromMainServer;
    }

    public void setFomMainServer(boolean fromMainServer) {
        this.FromMainServer = fromMainServer;
    }

    public int getClip() {
        return lsmId.getClip();
    }

    public void setClip(int clip) {
        lsmId.setClip(clip);
    }

    public char getCamera() {
        return lsmId.getCamera();
    }

    public void setCamera(char camera) {
        lsmId.setCamera(camera);
    }

    public int getPage() {
        return lsmId.getPage();
    }

    public void setPage(int page) {
        lsmId.setPage(page);
    }

    public int getBank() {
        return lsmId.getBank();
    }

    public void setBank(int bank) {
        lsmId.setBank(bank);
    }

    public String getUmId() {
        return umId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public String getVarId() {
        return varId;
    }

    public void setVarId(String varId) {
        this.varId = varId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * type selects essence slot 0, 1 or 2, here and in the per-essence accessors that follow.
     */
    public int getRecordingStatus(int type) {
        return essences[type].getRecordingStatus();
    }

    public void setRecordingStatus(int type, int status) {
        essences[type].setRecordingStatus(status);
    }

    public int getEssenceMetadata(int type) {
        return essences[type].getMetadata();
    }

    public void setEssenceMetadata(int type, int metadata) {
        essences[type].setMetadata(metadata);
    }

    public int getArchiveStatus() {
        return archiveStatus;
    }

    public void setArchiveStatus(int archiveStatus) {
        this.archiveStatus = archiveStatus;
    }

    /**
     * Reads one essence's archive status; the no-argument overload reads the clip-level flags
     * instead.
     */
    public int getArchiveStatus(int type) {
        return essences[type].getArchiveStatus();
    }

    public void setArchiveStatus(int type, int status) {
        essences[type].setArchiveStatus(status);
    }

    public int getVideoCompressionType(int type) {
        return essences[type].getVideoCompressionType();
    }

    public void setVideoCompressionType(int type, int format) {
        essences[type].setVideoCompressionType(format);
    }

    public int getVideoCompressionRate(int type) {
        return essences[type].getVideoCompressionRate();
    }

    public void setVideoCompressionRate(int type, int format) {
        essences[type].setVideoCompressionRate(format);
    }

    public String getKeyword(int index)
    {
        return keywords[index];
    }

    /**
     * Stores the string as given; setKeyword does not apply the size from getKeywordMaxSize.
     */
    public void setKeyword(int index, String k)
    {
        keywords[index] = k;
    }

    public static int getKeywordMaxSize()
    {
        return 12;
    }

    public static int getNameMaxSize()
    {
        return 24;
    }

    /**
     * Matches the array size used by the constructors, clone and the parcel code.
     */
    public static int getMaxKeywords()
    {
        return maxKeywords;
    }

    public LsmId getLsmId()
    {
        return lsmId;
    }

    /**
     * Replaces the reference, so later calls such as setPage change the object passed in.
     */
    public void setLsmId(LsmId lsmId)
    {
        this.lsmId = lsmId;
    }

    public String getClipName()
    {
        return clipName;
    }

    public void setClipName(String name)
    {
        // Cuts the name to 24 characters before trimming, so the stored name can be shorter. A
        // 26-character name whose 23rd and 24th characters are spaces ends up 22 characters long.
        // A null name throws NullPointerException.
        String name1 = name.length() > cNameMaxLength ? name.substring(0, cNameMaxLength) : name;
        clipName = name1.trim();

    }

    public TimecodeSpan getShortIn()
    {
        return shortIn;
    }

    public void setShortIn(TimecodeSpan shortIn)
    {
        this.shortIn = shortIn;
    }

    public TimecodeSpan getShortOut()
    {
        return shortOut;
    }

    public void setShortOut(TimecodeSpan shortOut)
    {
        this.shortOut = shortOut;
    }

    public TimecodeSpan getFieldIn()
    {
        return fieldIn;
    }

    public void setFieldIn(TimecodeSpan fieldIn)
    {
        this.fieldIn = fieldIn;
    }

    public TimecodeSpan getFieldOut()
    {
        return fieldOut;
    }

    public void setFieldOut(TimecodeSpan fieldOut)
    {
        this.fieldOut = fieldOut;
    }

    public TimecodeSpan getTimecodeOffset()
    {
        return timecodeOffset;
    }

    public void setTimecodeOffset(TimecodeSpan codeOffset)
    {
        this.timecodeOffset = codeOffset;
    }

    public int getVideoFormat()
    {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat)
    {
        this.videoFormat = videoFormat;
    }

    public Timecode getUsrTimecodeSource()
    {
        return usrTimecodeSource;
    }

    public Timecode getUsrTcShortIn() {
        // Places the short-in point on the user source timecode by adding shortIn and taking off
        // fieldIn. With fieldIn at 100 fields and shortIn at 150, the result lies 50 fields after
        // the source. A null usrTimecodeSource throws NullPointerException.
        return usrTimecodeSource.add(shortIn).sub(fieldIn);
    }

    public Timecode getUsrTcShortOut() {
        // Uses shortOut in place of shortIn, but the offset is still measured from fieldIn, not
        // fieldOut.
        return usrTimecodeSource.add(shortOut).sub(fieldIn);
    }

    public void setUsrTimecodeSource(Timecode usrTimecode) {
        this.usrTimecodeSource = usrTimecode;
    }

    public Timecode getTODTimecodeSource()
    {
        return TODTimecodeSource;
    }

    public Timecode getTODTcShortIn() {
        // Computes shortIn minus fieldIn as a span first, then adds that span to the TOD source.
        return TODTimecodeSource.add(TimecodeSpan.sub(shortIn, fieldIn));
    }

    public Timecode getTODTcShortOut() {
        return TODTimecodeSource.add(TimecodeSpan.sub(shortOut, fieldIn));
    }

    public void setTODTimecodeSource(Timecode tODTime) {
        this.TODTimecodeSource = tODTime;
    }

    public Timecode getCurrentUsrTimecode() {
        return currentUsrTimecode;
    }

    public Timecode getCurrentUsrTcShortIn() {
        return currentUsrTimecode.add(TimecodeSpan.sub(shortIn, fieldIn));
    }

    public Timecode getCurrentUsrTcShortOut() {
        return currentUsrTimecode.add(TimecodeSpan.sub(shortOut, fieldIn));
    }

    public void setCurrentUsrTimecode(Timecode currentUsrTimecode)
    {
        this.currentUsrTimecode = currentUsrTimecode;
    }

    /**
     * Inverse of getCurrentUsrTcShortIn: stores the given timecode moved back by shortIn minus
     * fieldIn. Both spans must be set before this call.
     */
    public void setCurrentUsrTcShortIn(Timecode timecode)
    {
        currentUsrTimecode = timecode.sub(TimecodeSpan.sub(shortIn, fieldIn));
    }
    public Timecode getCurrentTODTimecode()
    {
        return currentTODTimecode;
    }

    public Timecode getCurrentTODTcShortIn() {
        return currentTODTimecode.add(TimecodeSpan.sub(shortIn, fieldIn));
    }

    /**
     * Same inverse for the TOD timecode, using the same shortIn minus fieldIn offset.
     */
    public void setCurrentTODTcShortIn(Timecode timecode) {
        currentTODTimecode = timecode.sub(TimecodeSpan.sub(shortIn, fieldIn));
    }

    public Timecode getCurrentTODTcShortOut() {
        return currentTODTimecode.add(TimecodeSpan.sub(shortOut, fieldIn));
    }

    public void setCurrentTODTimecode(Timecode currentTODTimecode)
    {
        this.currentTODTimecode = currentTODTimecode;
    }

    public int getLockInterface()
    {
        return lockInterface;
    }

    public void setLockInterface(int lockInterface)
    {
        this.lockInterface = lockInterface;
    }

    public int getSourcePrimaryTimecode()
    {
        return sourcePrimaryTimecode;
    }

    public void setSourcePrimaryTimecode(int sourcePrimaryTimecode)
    {
        this.sourcePrimaryTimecode = sourcePrimaryTimecode;
    }

    public int getCurrentPrimaryTimecode()
    {
        return currentPrimaryTimecode;
    }

    public void setCurrentPrimaryTimecode(int currentPrimaryTimecode)
    {
        this.currentPrimaryTimecode = currentPrimaryTimecode;
    }

    public boolean getProtocolPending()
    {
        return pending;
    }

    public void setProtocolPending(boolean pending)
    {
        this.pending = pending;
    }

    public boolean getRecording()
    {
        return recording;
    }

    public void setRecording(boolean recording)
    {
        this.recording = recording;
    }

    public int getAudioMode()
    {
        return audioMode;
    }

    public void setAudioMode(int audioMode)
    {
        this.audioMode = audioMode;
    }

    public int getRating()
    {
        return rating;
    }

    public void setRating(int rating)
    {
        this.rating = rating;
    }

    public boolean isCopying()
    {
        return copying;
    }

    public void setCopying(boolean copying)
    {
        this.copying = copying;
    }

    public int getCamPref()
    {
        return camPref;
    }

    public void setCamPref(int camPref)
    {
        this.camPref = camPref;
    }

    public Date getDateCreated()
    {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    public Date getDateModified()
    {
        return dateModified;
    }

    public void setDateModified(Date dateModified)
    {
        this.dateModified = dateModified;
    }

    public void setColor(int color)
    {
        this.color = color;
    }
    public int getColor()
    {
        return color;
    }
    public void setIcon(int icon)
    {
        this.icon = icon;
    }
    public int getIcon()
    {
        return icon;
    }
    public int getVideoStandard()
    {
        return videoStandard;
    }
    public void setVideoStandard(int videoStandard)
    {
        this.videoStandard = videoStandard;
    }
    public int getAuxClipNbUse()
    {
        return auxClipNbUse;
    }
    public void setAuxClipNbUse(int auxClipNbUse)
    {
        this.auxClipNbUse = auxClipNbUse;
    }

    /**
     * Empties the three identifiers rather than setting them to null; isValid then rejects the
     * clip.
     */
    public void clearIds() {
        setUmId("");
        setVarId("");
        setMaterialId("");
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on umId alone. When either umId is null the result is false, even when a
        // clip is compared with itself.
        if (obj != null && obj instanceof Clip) {
            Clip clip = (Clip)obj;
            if (this.umId != null && clip.getUmId() != null) {
                return this.umId.equals(clip.getUmId());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: clips with the same umId hash alike, and a null umId hashes to 0.
        return umId != null ? umId.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "\"" + umId + "\" - " + lsmId.toString();
    }

    public String toUserShortString()
    {
        // Joins the LsmId short form and the clip name with one space; a null name prints as null.
        return getLsmId().toShortString() + " " +  getClipName();
    }

    public String toUserLongString()
    {
        return getLsmId().toLongString() + " " + getClipName();
    }

    // ------------------------------------------------------------------------
    // Interface Cloneable

    @Override
    public Clip clone()
    {
        Clip o = null;
        try
        {
            // super.clone gives a field-by-field copy. The steps below replace the shared mutable
            // parts with copies of their own.
            o =(Clip)super.clone();
            o.lsmId = lsmId.clone();

            o.essences = new VideoEssenceData[3];
            for(int i = 0; i < 3; i++)
            {
                o.essences[i] = new VideoEssenceData(essences[i]);
            }

            o.keywords = new String[maxKeywords];
            for(int s = 0; s < maxKeywords; s++)
            {
                // Strings are immutable, so copying the references is enough.
                o.keywords[s] = keywords[s];
            }
            if (usrTimecodeSource != null) {
                o.usrTimecodeSource = usrTimecodeSource.clone();
            }
            if (TODTimecodeSource != null) {
                o.TODTimecodeSource = TODTimecodeSource.clone();
            }

            if (currentUsrTimecode != null) {
                o.currentUsrTimecode = currentUsrTimecode.clone();
            }
            if (currentTODTimecode != null) {
                o.currentTODTimecode = currentTODTimecode.clone();
            }

            // The copy keeps the same Date objects, so changing a date through either clip affects
            // both.
            if (dateCreated != null) {
                o.dateCreated = dateCreated;
            }
            if (dateModified != null) {
                o.dateModified = dateModified;
            }

            if (shortIn != null) {
                o.shortIn = shortIn.clone();
            }
            if (shortOut != null) {
                o.shortOut = shortOut.clone();
            }
            if (fieldIn != null) {
                o.fieldIn = fieldIn.clone();
            }
            if (fieldOut != null) {
                o.fieldOut = fieldOut.clone();
            }
            if (timecodeOffset != null) {
                o.timecodeOffset = timecodeOffset.clone();
            }

        } catch (CloneNotSupportedException e)
        {
            // If cloning fails, the error is logged and null is returned.
            EvsLog.e("Clip", "Clone Error ", e);
        }
        return o;
    }

    public void setReadyToStore() {
        // Passes the current status and the ReadyToStore flag to the inherited setValue and stores
        // the result.
        this.archiveStatus = ArchiveStatus.setValue(this.archiveStatus, ArchiveStatus.ArchiveStatusReadyToStore);
    }

    public void unArchive() {
        // Clears every archive flag at once, not only ReadyToStore.
        this.archiveStatus = ArchiveStatus.ArchiveStatusNone;
    }

    public boolean isStored() {
        // These three tests read the clip-level archiveStatus, not the per-essence archive status.
        return ArchiveStatus.containValue(this.archiveStatus, ArchiveStatus.ArchiveStatusStored);
    }

    public boolean isReadyToStore() {
        return ArchiveStatus.containValue(this.archiveStatus, ArchiveStatus.ArchiveStatusReadyToStore);
    }

    public boolean isStoredOnAnyXFile() {
        return ArchiveStatus.containValue(this.archiveStatus, ArchiveStatus.ArchiveStatusStoredOnAnyXFile);
    }

    public boolean intraCodecInUse() {
        // A codec counts as in use when its essence's recording status is anything other than
        // NotPresent; the slot index comes from VideoEssence.
        return this.essences[VideoEssence.Intra].getRecordingStatus() != RecordingStatus.NotPresent;
    }

    public boolean xdCamCodecInUse() {
        return this.essences[VideoEssence.LongGop].getRecordingStatus() != RecordingStatus.NotPresent;
    }

    public boolean lowResCodecInUse() {
        return this.essences[VideoEssence.LowRes].getRecordingStatus() != RecordingStatus.NotPresent;
    }

    public void setSourceClipName(String name) {
        this.sourceClipName = name;
    }

    public String getSourceClipName() {
        return sourceClipName;
    }

    // ------------------------------------------------------------------------
    // Interface Parcelable

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, field for field.
        dest.writeLong(objectId);
        dest.writeString(version);
        dest.writeParcelable(lsmId, 0);
        dest.writeString(umId);
        dest.writeString(varId);
        dest.writeString(materialId);
        dest.writeString(clipName);
        dest.writeInt(archiveStatus);
        dest.writeInt(videoFormat);
        dest.writeParcelable(usrTimecodeSource, flags);
        dest.writeParcelable(TODTimecodeSource, flags);
        dest.writeParcelable(currentUsrTimecode, flags);
        dest.writeParcelable(currentTODTimecode, flags);
        dest.writeInt(lockInterface);

        dest.writeInt(sourcePrimaryTimecode);
        dest.writeInt(currentPrimaryTimecode);

        // Spans travel as their total field count, and the reader rebuilds them with the TOD
        // timecode's standard. All five spans must be non-null here.
        dest.writeLong(shortIn.getTotalFields());
        dest.writeLong(shortOut.getTotalFields());
        dest.writeLong(fieldIn.getTotalFields());
        dest.writeLong(fieldOut.getTotalFields());
        dest.writeLong(timecodeOffset.getTotalFields());

        dest.writeInt(pending ? 1 : 0);
        dest.writeInt(recording ? 1 : 0);
        dest.writeInt(audioMode);
        dest.writeInt(rating);
        dest.writeInt(copying ? 1 : 0);
        dest.writeInt(camPref);
        // Dividing by 1000 drops milliseconds; both dates must be non-null.
        dest.writeLong(dateCreated.getTime() / 1000L);
        dest.writeLong(dateModified.getTime() / 1000L);
        dest.writeInt(icon);
        dest.writeInt(color);
        dest.writeInt(auxClipNbUse);
        dest.writeString(sourceClipName);

        // Always writes exactly maxKeywords strings, padding with empty strings if the array is
        // shorter. This keeps the reader's fixed loop aligned.
        for(int s = 0; s < maxKeywords; s++)
        {
            if(s < keywords.length)
            {
                dest.writeString(keywords[s]);
            }
            else
            {
                dest.writeString("");
            }
        }

        for(int i = 0; i < 3; i++)
        {
            // The three essence records go last, in index order, as the reader expects.
            dest.writeParcelable(essences[i], flags);
        }
    }
}
