/*
 * Holds a display snapshot of one grid cell's clip: its ids, name, camera preference, archive and
 * protect codes, colour, icon, standard, compression type, and growing and keyword flags.
 * refreshDataView fills these from a Clip and can be called again on the same object. For an empty
 * clip, the clip-specific fields get placeholder values. The two nested classes define the integer
 * codes kept in the archive and protect fields.
 */
package tv.evs.lsmTablet.clip.grid;

import tv.evs.android.util.EnumSet;
import tv.evs.multicamGateway.data.VideoStandard;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LockInterface;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.clip.VideoEssence;

class ClipGridDataView {

    private String _umid;
    private LsmId _lsmid;
    private boolean isAuxClip = false;
    /**
     * False for an empty slot; most clip-derived fields are filled in only when this is true.
     */
    private boolean _isValid;
    private String _clipName;
    private int _camPref;
    private int _archiveStatus;
    private int _protectStatus;
    private int _color;
    private int _icon;
    private boolean _isPal;
    private int _intraVideoCompressionType;
    private boolean _isRecordInProgress;
    private boolean _hasKeywords;

    /**
     * Codes stored in _archiveStatus, with values from 0 to 2.
     */
    public class ArchiveStatusDataView extends EnumSet {
        /**
         * The clip is not in the archive cache
         */
        public static final int None = 0;
        /**
         * The clip is in the archive cache
         */
        public static final int Stored = 1;
        /**
         * The clip is ready to store or stored on any XFile  
         */
        public static final int ReadyToStoreOrStoredOnAnyXFile = 2;
    }
    
    /**
     * Codes stored in _protectStatus, with values from 0 to 2.
     */
    public class ProtectStatusDataView extends EnumSet {
        /**
         * The clip is not locked
         */
        public static final int None = 0;
        /**
         * The clip is locked by the current user
         */
        public static final int ProtectedByUser = 1;
        /**
         * The clip is locked by an another user
         */
        public static final int ProtectedByOther = 2;
    }

    /**
     * Defaults for an empty cell. _umid and _lsmid stay null here, so getLsmId returns null and
     * toString prints null followed by " empty".
     */
    public ClipGridDataView() {
        _isValid = false;
        _clipName = " ";
        _camPref = 0;
        _archiveStatus = 0;
        _protectStatus = 0;
        _color = -1;
        _icon = -1;
        _isPal = true;
        _intraVideoCompressionType = 0;
        _isRecordInProgress = false;
        _hasKeywords = false;
    }

    public ClipGridDataView(Clip clip) {
        refreshDataView(clip, false);
    }

    /**
     * Validity is read first because name, camera preference, archive and protect status,
     * compression type and the growing flag all depend on it. Colour, icon and standard are read
     * even for an empty clip.
     */
    public void refreshDataView(Clip clip, boolean auxClip) {
        _umid = clip.getUmId();
        // Keeps the result of clone() rather than the clip's own LsmId.
        _lsmid = clip.getLsmId().clone();

        _isValid = Clip.isValid(clip);
        _clipName = _isValid ? clip.getClipName() : " ";
        _camPref = _isValid ? clip.getCamPref() : 0;

        /** ArchiveStatus **/
        setArchiveStatus(clip);
        /** ProtectedBy **/
        setProtectStatus(clip);

        _color = clip.getColor();
        _icon = clip.getIcon();
        _isPal = VideoStandard.isPal(clip.getVideoStandard());

        _intraVideoCompressionType = _isValid ? clip.getVideoCompressionType(VideoEssence.Intra) : 0;

        // A clip counts as growing while it is recording or while it is in creation.
        _isRecordInProgress = _isValid ? (Clip.IsRecordInProgress(clip) || Clip.IsInCreation(clip)) : false;

        isAuxClip = auxClip;

        _hasKeywords = false;
        // The loop stops at the first keyword that is non-null and not blank after trimming. For
        // example, null, then spaces, then text give false, false, then true, and the loop ends.
        for (int i = 0; !hasKeywords() && i < Clip.getMaxKeywords(); i++) {
            final String keyword = clip.getKeyword(i);
            _hasKeywords = keyword != null && !keyword.trim().isEmpty();
        }
    }

    public boolean hasKeywords() {
        return _hasKeywords;
    }

    private void setArchiveStatus(Clip clip) {
        _archiveStatus = ArchiveStatusDataView.None;

        if (_isValid) {
            // Being in the archive cache takes precedence; ready-to-store and stored on any XFile
            // share code 2.
            if (clip.isStored()) {
                //archive cache
                _archiveStatus = ArchiveStatusDataView.Stored;
            } else if (clip.isReadyToStore() || clip.isStoredOnAnyXFile()) {
                _archiveStatus = ArchiveStatusDataView.ReadyToStoreOrStoredOnAnyXFile;
            }
        }
    }

    private void setProtectStatus(Clip clip) {
        _protectStatus = ProtectStatusDataView.None;
        if (_isValid) {
            if (LockInterface.isLockedByLsm(clip.getLockInterface())) {
                // OR with 16 equals 16 only when no bit other than 16 is set, that is, for 0 or
                // 16. That case counts as the current user's lock, and any other LSM lock counts
                // as another user's.
                if ((clip.getLockInterface() | 16) == 16) {
                    _protectStatus = ProtectStatusDataView.ProtectedByUser;
                } else {
                    _protectStatus = ProtectStatusDataView.ProtectedByOther;
                }
            } else if (LockInterface.isLocked(clip.getLockInterface())) {
                _protectStatus = ProtectStatusDataView.ProtectedByOther;
            }
        }
    }
    
    @Override
    public String toString() {
    	// Gives the LsmId text followed by " valid" or " empty".
    	return getLsmId() + (isValid() ? " valid" : " empty");
    }
    
    /**
     * @return the unique clip id
     */
    String getUmId() {
        return _umid;
    }

    public LsmId getLsmId() {
        return _lsmid;
    }

    public boolean isAuxClip() {
        return isAuxClip;
    }

    public boolean isValid() {
        return _isValid;
    }

    public String getClipName() {
        return _clipName;
    }

    public int getCamPref() {
        return _camPref;
    }

    public int getArchiveStatus() {
        return _archiveStatus;
    }

    public int getProtectStatus() {
        return _protectStatus;
    }

    public int getColor() {
        return _color;
    }

    public int getIcon() {
        return _icon;
    }

    public boolean isPal() {
        return _isPal;
    }

    public int getIntraVideoCompressionType() {
        return _intraVideoCompressionType;
    }

    public boolean isGrowing() {
        return _isRecordInProgress;
    }

}
