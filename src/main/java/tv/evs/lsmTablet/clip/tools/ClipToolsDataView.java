/*
 * Holds the editable metadata of one or more selected clips for a clip tools screen, then turns
 * the user's edits back into clip update operations. A constructor copies the properties from the
 * clips. When several clips are selected, any value that differs between them is replaced by a
 * blank or marker value. Setters change a value and raise a per-property flag only when the new
 * value differs from the held one. merge(Clip) later reads those flags and builds a chain of
 * UpdateOperation objects for one target clip. In that chain, the new clip of each step becomes
 * the old clip of the next step.
 */
package tv.evs.lsmTablet.clip.tools;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.evs.android.util.EnumSet;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.VideoStandard;
import tv.evs.multicamGateway.data.clip.ArchiveStatus;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.VideoEssence;
import tv.evs.multicamGateway.data.timecode.Timecode;

public class ClipToolsDataView {
    /**
     * Camera preference values held in updateableCamPref; CamPrefUndifined is assigned by the list
     * constructor when the selected clips disagree, and merge emits no camera preference operation
     * while it is held.
     */
    public class UpdateableCamPref extends EnumSet {
        public static final int CamPrefNone = 0;
        public static final int CamPrefPrimary = 1;
        public static final int CamPrefSecondary = 2;
        public static final int CamPrefUndifined = 4;
    }

    /**
     * Before and after clips of one change, tagged with an operation type; non-static inner class,
     * so each instance belongs to a ClipToolsDataView and is created only by merge.
     */
    public class UpdateOperation {

        /** Operations types */
        public static final int Standard = 0;
        /**
         * merge emits CamPref and IconColor changes as their own operations, separate from the
         * single Standard operation that groups every other edited property.
         */
        public static final int CamPref = 1;
        public static final int IconColor = 2;

        /** Update operation type */
        private int updateType = Standard;

        /** Old clip */
        private Clip oldClip;

        /** New clip */
        private Clip newClip;

        /**
         * Constructor
         * @param oldClip
         * @param newClip
         * @param updateType
         */
        public UpdateOperation(Clip oldClip, Clip newClip, int updateType) {
            // References are stored as given; merge passes the clips it cloned itself, so the old
            // and new clips of one operation are distinct objects.
            this.oldClip = oldClip; this.newClip = newClip; this.updateType = updateType;
        }

        public Clip getOldClip() {
            return oldClip;
        }

        public Clip getNewClip() {
            return newClip;
        }

        public int getUpdateType() {
            return updateType;
        }

    }

    /** Flag on clip name update */
    private boolean clipNameUpdate = false;

    /** Flag on camera preference update */
    private boolean camPrefUpdate = false;

    /** Flag on current time of day short in timecode update */
    private boolean currentTODShortInTimecodeUpdate = false;

    /** Flag on current user short in timecode update */
    private boolean currentUsrShortInTimecodeUpdate = false;

    /** Flag on current primary timecode update */
    private boolean currentPrimaryTimecodeUpdated = false;

    /** Flag on first keyword update */
    private boolean keyword1Updated = false;

    /** Flag on second keyword update */
    private boolean keyword2Updated = false;

    /** Flag on third keyword update */
    private boolean keyword3Updated = false;

    /** Flag on fourth keyword update */
    private boolean keyword4Updated = false;

    /** Flag on fifth keyword update */
    private boolean keyword5Updated = false;

    /** Flag on icon update */
    private boolean iconUpdated = false;

    /** Flag on color update */
    private boolean colorUpdated = false;

    /** Flag on rating update */
    private boolean ratingUpdated = false;

    /** Flag on ready to store update */
    private boolean isReadyToStoreUpdated = false;

    /** Flag on multi edit mode */
    private boolean multiEdit = false;

    /**
     * Original and therefore not updatable clip properties
     */
    /** Short lsm id */
    private String shortLsmId;

    /** Long lsm id */
    private String longLsmId;

    /** Instance id */
    private String umId;

    /** Variant id */
    private String varId;

    /**
     * Updatable clip properties
     */
    /** Clip name */
    private String clipName;

    /** Camera preference (see UpdateableCamPref) */
    private int updateableCamPref;

    /** Current time of day short in timecode */
    private Timecode currentTODShortInTimecode;

    /** Current user short in timecode */
    private Timecode currentUsrShortInTimecode;

    /** Current primary timecode */
    private int currentPrimaryTimecode;

    /** Current keywords (see method 'isValidKeywordNumber' for the number)*/
    private String[] keywords;

    /** Foreground color */
    private int color;

    /** Foreground icon */
    private int icon;

    /** Current rating */
    private int rating;

    /** Current intra codec */
    private String codec;

    /** Ready to store */
    private boolean isReadyToStore;

    /** Flag on intra codec availability */
    private boolean intraCodecInUse;

    /** Flag on low resolution codec availability */
    private boolean lowResCodecInUse;

    /** Flag on xd camera codec availability */
    private boolean xdCamCodecInUse;

    /** Server id of the clip, used to know if it's a local or a remote clip */
    private int clipServerSerialNumber;

    /** Server id to which the local account is connected */
    private int localServerSerialNumber;

    /**
     * Constructor
     * @param p_Clips
     * @param p_resources
     * @param p_serverId
     * @throws Exception if the selection is empty
     */
    public ClipToolsDataView(List<Clip> p_Clips, Resources p_resources, int p_serverId) throws Exception {
        // Stored before the selection check; isLocal compares it with the first clip's server id.
        localServerSerialNumber = p_serverId;

        // A null or empty list is rejected before any clip is read, so get(0) below always has an
        // element.
        if (p_Clips == null ||
            p_Clips.size() == 0) {
            throw new Exception("No empty selection allowed");
        }
        // The first clip seeds every editable value; the loop further down then compares each
        // selected clip against these seeds.
        Clip p_clip = p_Clips.get(0);

        multiEdit = p_Clips.size() > 1;

        // With several clips the identifiers cannot describe the selection, so they are blanked
        // instead of copied from one clip.
        if (multiEdit) {
            shortLsmId = new String("");
            longLsmId = new String("");
            umId = new String("");
            varId = new String("");

        } else {
            longLsmId = new String(p_clip.getLsmId().toString());
            shortLsmId = new String(p_clip.getLsmId().toShortString());
            umId = new String(p_clip.getUmId());
            varId = new String(p_clip.getVarId());
        }

        clipName = p_clip.getClipName();
        updateableCamPref = p_clip.getCamPref();
        currentTODShortInTimecode = p_clip.getCurrentTODTcShortIn();
        currentUsrShortInTimecode = p_clip.getCurrentUsrTcShortIn();
        currentPrimaryTimecode = p_clip.getCurrentPrimaryTimecode();

        // Stored 0-based to match Clip.getKeyword(i), while the view's own keyword API is 1-based
        // (keyword number 1 is index 0).
        keywords = new String[Clip.getMaxKeywords()];

        for (int i = 0; i < Clip.getMaxKeywords(); i++) {
            keywords[i] = p_clip.getKeyword(i);
        }

        color = p_clip.getColor();
        icon = p_clip.getIcon();
        rating = p_clip.getRating();
        // The codec is kept as display text resolved through getCodecId, so the loop below
        // compares clips by that text and not by their raw compression fields.
        codec = p_resources.getString(getCodecId(p_clip.intraCodecInUse(),
                                                 p_clip.getVideoCompressionType(VideoEssence.Intra),
                                                 p_clip.getVideoStandard(),
                                                 p_clip.getVideoFormat(),
                                                 p_clip.getVideoCompressionRate(VideoEssence.Intra),
                                                 p_clip.getEssenceMetadata(VideoEssence.Intra)));
        isReadyToStore = p_clip.isReadyToStore();
        intraCodecInUse = p_clip.intraCodecInUse();
        lowResCodecInUse = p_clip.lowResCodecInUse();
        xdCamCodecInUse = p_clip.xdCamCodecInUse();

        // Taken from the first clip only; the loop does not reconcile server ids, so isLocal
        // reflects the first clip of a multi-selection.
        clipServerSerialNumber = p_clip.getServerId();

        String  EmptyName = new String();
        // Replacement for both short-in timecodes when clips disagree: it keeps the first clip's
        // TOD timecode type and video standard with a value of 0L.
        Timecode EmptyTimecode = new Timecode(currentTODShortInTimecode.getTimecodeType(),
                                              currentTODShortInTimecode.getVideoStandard(),
                                              0L);

        // Properties differing between the selected clips are reset to an undefined value
        for (Clip tmpClip: p_Clips) {
            // The loop also visits the first clip, which matches itself and changes nothing.
            // Example: names "A", "A", "B" keep "A" for two passes, then the third pass sets the
            // empty name, and later clips are compared against that empty name.
            clipName                    = clipName.equals(tmpClip.getClipName()) ? clipName : EmptyName;
            updateableCamPref           = updateableCamPref == tmpClip.getCamPref() ? updateableCamPref : UpdateableCamPref.CamPrefUndifined;

            currentTODShortInTimecode   = currentTODShortInTimecode.equals(tmpClip.getCurrentTODTcShortIn()) ? currentTODShortInTimecode : EmptyTimecode;
            currentUsrShortInTimecode   = currentUsrShortInTimecode.equals(tmpClip.getCurrentUsrTcShortIn()) ? currentUsrShortInTimecode : EmptyTimecode;
            // 2 marks differing primary timecodes; merge writes no primary timecode while this
            // value is held.
            currentPrimaryTimecode      = currentPrimaryTimecode == tmpClip.getCurrentPrimaryTimecode() ? currentPrimaryTimecode : 2;

            for (int i = 0; i < Clip.getMaxKeywords(); i++) {
                if (keywords[i].equals(tmpClip.getKeyword(i)) == false){
                    keywords[i] = new String();
                }
            }

            // -2 for color and icon and 0 for rating mark a mismatch; a later setColor, setIcon or
            // setRating call compares against these markers like any other value.
            color = color == tmpClip.getColor() ? color : -2;
            icon = icon == tmpClip.getIcon() ? icon : -2;
            rating = rating == tmpClip.getRating() ? rating : 0;
            codec = codec.equals(p_resources.getString(getCodecId(tmpClip.intraCodecInUse(),
                                                                  tmpClip.getVideoCompressionType(VideoEssence.Intra),
                                                                  tmpClip.getVideoStandard(),
                                                                  tmpClip.getVideoFormat(),
                                                                  tmpClip.getVideoCompressionRate(VideoEssence.Intra),
                                                                  tmpClip.getEssenceMetadata(VideoEssence.Intra)))) ? codec : EmptyName;

            // AND across the selection: each flag stays true only if every selected clip reports
            // true, so one false clip makes it false.
            isReadyToStore &= tmpClip.isReadyToStore();
            intraCodecInUse &= tmpClip.intraCodecInUse();
            lowResCodecInUse &= tmpClip.lowResCodecInUse();
            xdCamCodecInUse &= tmpClip.xdCamCodecInUse();
        }
    }

    /**
     * Method which return the codec id
     * @param p_intraCodecInUse
     * @param p_videoCompressionType
     * @param p_videoStandard
     * @param p_videoFormat
     * @param p_videoCompressionRate
     * @param p_essenceMetadata
     */
    private static int getCodecId(boolean p_intraCodecInUse, int p_videoCompressionType, int p_videoStandard, int p_videoFormat, int p_videoCompressionRate, int p_essenceMetadata) {
        // Default kept by compression type 2, and by type 3 when the video format is 1, 2 or 3.
        int codecId = R.string.codec_hd_mpeg2_intra;

        // Without an intra codec in use, none of the compression fields are examined and the empty
        // codec text is returned.
        if (p_intraCodecInUse == true) {
            switch (p_videoCompressionType) {
                case 0:
                    // Type 0 splits on format and rate; for example, format 0 with rate 6 gives
                    // codec_proxy, rate 7 gives codec_mjpeg_sd, and format 1 gives
                    // codec_mjpeg_evs_hd regardless of rate.
                    if (p_videoFormat == 0) {
                        codecId = p_videoCompressionRate <= 6 ? R.string.codec_proxy : R.string.codec_mjpeg_sd;
                    } else {
                        codecId = R.string.codec_mjpeg_evs_hd;
                    }
                    break;

                case 1:
                    codecId = R.string.codec_mjpeg_std_hd;
                    break;

                case 2:
                    break;

                case 3:
                    // Formats 1 to 3 keep the default codec_hd_mpeg2_intra; any other format gives
                    // codec_imx.
                    codecId = p_videoFormat == 1 ||
                            p_videoFormat == 2 ||
                            p_videoFormat == 3 ? codecId : R.string.codec_imx;
                    break;

                case 4:
                    // Type 4 chooses by essence metadata, then by video format, then by whether
                    // VideoStandard.isPal reports the standard as PAL. Example: metadata 2, format
                    // 1, PAL gives codec_avid_dnxhd_175, and non-PAL gives codec_avid_dnxhd_220.
                    // Formats outside 1 to 3, or unlisted metadata, give the generic
                    // codec_avid_dnxhd.
                    switch (p_essenceMetadata) {
                        case 2:
                            if (p_videoFormat == 1)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_175 : R.string.codec_avid_dnxhd_220;
                            else if (p_videoFormat == 2)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_185 : R.string.codec_avid_dnxhd_220;
                            else if (p_videoFormat == 3)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_365 : R.string.codec_avid_dnxhd_440;
                            else
                                codecId = R.string.codec_avid_dnxhd;
                            break;
                        case 1:
                            if (p_videoFormat == 1)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_115 : R.string.codec_avid_dnxhd_145;
                            else if (p_videoFormat == 2)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_120 : R.string.codec_avid_dnxhd_145;
                            else if (p_videoFormat == 3)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_240 : R.string.codec_avid_dnxhd_290;
                            else
                                codecId = R.string.codec_avid_dnxhd;
                            break;
                        case 3:
                            if (p_videoFormat == 1)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_175X : R.string.codec_avid_dnxhd_220X;
                            else if (p_videoFormat == 2)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_185X : R.string.codec_avid_dnxhd_220X;
                            else if (p_videoFormat == 3)
                                codecId = (VideoStandard.isPal(p_videoStandard)) ? R.string.codec_avid_dnxhd_365X : R.string.codec_avid_dnxhd_440X;
                            else
                                codecId = R.string.codec_avid_dnxhd;
                            break;
                        default:
                            codecId = R.string.codec_avid_dnxhd;
                            break;
                    }
                    break;

                case 5:
                    // Type 5 depends only on essence metadata: 5 and 6 pick a named variant and
                    // any other value gives codec_prores_422.
                    switch (p_essenceMetadata) {
                        case 5:
                            codecId = R.string.codec_prores_422_hq;
                            break;
                        case 6:
                            codecId = R.string.codec_prores_422_lt;
                            break;
                        default:
                            codecId = R.string.codec_prores_422;
                            break;
                    }
                    break;

                case 6:
                case 7:
                    codecId = R.string.codec_dvcpro_hd;
                    break;

                case 8:
                    codecId = R.string.codec_dvcpro_50;
                    break;

                case 9:
                case 10:
                    codecId = R.string.codec_avc_intra_100;
                    break;

                case 11:
                case 12:
                    codecId = R.string.codec_avc_intra_50;
                    break;

                case 13:
                case 14:
                    codecId = R.string.codec_xavc_intra_100;
                    break;

                case 15:
                case 16:
                    codecId = R.string.codec_xavc_intra_50;
                    break;

                case 17:
                    codecId = R.string.codec_xavc_300;
                    break;

                case 23:
                    codecId = R.string.codec_xavc_480;
                    break;

                case 64:
                    codecId = R.string.codec_betacodec;
                    break;

                // An unlisted compression type, such as 18, gives the empty codec text rather than
                // the default.
                default:
                    codecId = R.string.codec_empty;
                    break;
            }
        } else {
            codecId = R.string.codec_empty;
        }

        return codecId;
    }

    /**
     * Method which permits to set the updated clip name
     */
    public void setClipName(String p_name) {
        // An unchanged name leaves the flag as it is; once raised, the flag is never cleared by
        // this class, even if the original name is set back.
        if (clipName.equals(p_name) == false) {
            clipNameUpdate = true;
            clipName = p_name;
        }
    }

    public String getShortLsmId() {
        return shortLsmId;
    }

    public String getLongLsmId() {
        return longLsmId;
    }

    public String getUmId() {
        return umId;
    }

    public String getVarId() {
        return varId;
    }

    public String getClipName() {
        return clipName;
    }

    public int getUpdateableCamPref() {
        return updateableCamPref;
    }

    /**
     * Method which set the updated camera preference
     */
    public void setUpdateableCamPref(int p_camPref) {
        // Setting CamPrefUndifined explicitly after a change still raises the flag, but merge then
        // emits no camera preference operation.
        if (p_camPref != updateableCamPref) {
            camPrefUpdate = true;
            updateableCamPref = p_camPref;
        }
    }

    /**
     * Setting 2 raises the flag when it differs, but merge skips primary timecodes holding 2.
     */
    public void setCurrentPrimaryTimecode(int p_primaryTimecode) {
        if (p_primaryTimecode != currentPrimaryTimecode) {
            currentPrimaryTimecodeUpdated = true;
            currentPrimaryTimecode = p_primaryTimecode;
        }
    }

    public void setCurrentTODTcShortIn(Timecode p_todTcShortIn) {
        // Like the other setters, the flag is raised when the value differs and a later call with
        // the value already held leaves it raised.
        currentTODShortInTimecodeUpdate |= !currentTODShortInTimecode.equals(p_todTcShortIn);

        if (currentTODShortInTimecodeUpdate) {
            currentTODShortInTimecode = p_todTcShortIn;
        }
    }

    /**
     * Same rule as the TOD setter above, applied to the user short-in timecode.
     */
    public void setCurrentUsrTcShortIn(Timecode p_usrTcShortIn) {
        currentUsrShortInTimecodeUpdate |= !currentUsrShortInTimecode.equals(p_usrTcShortIn);

        if (currentUsrShortInTimecodeUpdate) {
            currentUsrShortInTimecode = p_usrTcShortIn;
        }
    }

    public int getCurrentPrimaryTimecode() {
        return currentPrimaryTimecode;
    }

    public Timecode getCurrentTODTcShortIn() {
        return currentTODShortInTimecode;
    }

    public Timecode getCurrentUsrTcShortIn() {
        return currentUsrShortInTimecode;
    }

    /**
     * Keyword numbers are 1-based. An out-of-range number stores nothing, and the switch sets no
     * flag for it.
     */
    public void setKeyword(int p_keywordNumber, String p_string) {

        if (isValidKeywordNumber(p_keywordNumber) == true){
            keywords[p_keywordNumber - 1] = p_string;
        }

        // Numbers 1 to 5 raise their flag without any equality check, so rewriting the same text
        // still makes merge write that keyword. A valid number above 5 is stored but has no flag,
        // so merge never writes it.
        switch (p_keywordNumber) {
        case 1:
            keyword1Updated = true;
            break;
        case 2:
            keyword2Updated = true;
            break;
        case 3:
            keyword3Updated = true;
            break;
        case 4:
            keyword4Updated = true;
            break;
        case 5:
            keyword5Updated = true;
            break;
        }
    }

    public String getKeyword(int p_keywordNumber) {
        // Returns the empty string for numbers outside 1..Clip.getMaxKeywords(), so merge's
        // getKeyword calls never index outside the array.
        return isValidKeywordNumber(p_keywordNumber) == true ? keywords[p_keywordNumber - 1] : "";
    }

    public List<String> getKeywords() {
        // Arrays.asList returns a fixed-size list backed by the keywords array, so set() on it
        // changes the stored keywords without raising any keyword flag.
        return Arrays.asList(keywords);
    }

    /**
     * Method which check if p_number stands between 1 and Clip.getMaxKeywords()
     */
    private boolean isValidKeywordNumber(int p_number) {
        // Valid range is 1 to Clip.getMaxKeywords() inclusive; 0 and negative numbers are
        // rejected.
        boolean keywordNumberIsOK = p_number <= Clip.getMaxKeywords() && p_number > 0;

        return keywordNumberIsOK;
    }

    public int getColor() {
        return color;
    }

    /**
     * Compared with the held value, which may be the -2 mismatch marker; choosing any real color
     * after a mismatch therefore counts as a change.
     */
    public void setColor(int p_color) {
        if (p_color != color) {
            colorUpdated = true;
            color = p_color;
        }
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int p_icon) {
        if (p_icon != icon) {
            iconUpdated = true;
            icon = p_icon;
        }
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int p_rating) {
        if (p_rating != rating) {
            ratingUpdated = true;
            rating = p_rating;
        }
    }

    public boolean isReadyToStore() {
        return isReadyToStore;
    }

    /**
     * The flag is raised in both directions, and merge handles true and false differently.
     */
    public void setReadyToStore(boolean p_isReadyToStore) {
        if (p_isReadyToStore != isReadyToStore) {
            isReadyToStoreUpdated = true;
            isReadyToStore = p_isReadyToStore;
        }
    }

    public String getIntraCodec() {
        return codec;
    }

    public boolean isClipNameUpdate() {
        return clipNameUpdate;
    }

    public boolean isCamPrefUpdate() {
        return camPrefUpdate;
    }

    public boolean isCurrentTODShortInTimecodeUpdate() {
        return currentTODShortInTimecodeUpdate;
    }

    public boolean isCurrentUsrShortInTimecodeUpdate() {
        return currentUsrShortInTimecodeUpdate;
    }

    public boolean isCurrentPrimaryTimecodeUpdated() {
        return currentPrimaryTimecodeUpdated;
    }

    public boolean isKeyword1Updated() {
        return keyword1Updated;
    }

    public boolean isKeyword2Updated() {
        return keyword2Updated;
    }

    public boolean isKeyword3Updated() {
        return keyword3Updated;
    }

    public boolean isKeyword4Updated() {
        return keyword4Updated;
    }

    public boolean isKeyword5Updated() {
        return keyword5Updated;
    }

    public boolean isIconUpdated() {
        return iconUpdated;
    }

    public boolean isColorUpdated() {
        return colorUpdated;
    }

    public boolean isRatingUpdated() {
        return ratingUpdated;
    }

    public boolean isReadyToStoreUpdated() {
        return isReadyToStoreUpdated;
    }

    public boolean isMultiEdit() {
        return multiEdit;
    }

    public boolean isIntraCodecInUse() {
        return intraCodecInUse;
    }

    public boolean isLowResCodecInUse() {
        return lowResCodecInUse;
    }

    public boolean isXdCamCodecInUse() {
        return xdCamCodecInUse;
    }

    /**
     * Method which permits to merge the UI clip with the given clip
     * @param p_oldClip
     * @return ArrayList<UpdateOperation> contains the clip update operations
     */
    public ArrayList<UpdateOperation> merge(Clip p_oldClip) {
        // All operations are built against p_oldClip; this view's state and flags are left
        // unchanged, so merge can be called once per selected clip with the same edits.
        ArrayList<UpdateOperation> updateOperations = new ArrayList<UpdateOperation>();
        // Clip being built for the Standard operation; created by cloning p_oldClip the first time
        // any grouped property needs writing, and left null if none does.
        Clip tmpClip = null;

        // The name is checked against the target clip as well as the flag, so a clip that already
        // carries the new name gets no name change from this step.
        if (clipNameUpdate && !(p_oldClip.getClipName().equals(clipName))) {
            tmpClip = p_oldClip.clone();
            tmpClip.setClipName(clipName);
        }
        // Timecodes are written whenever their flag is set, without comparing against the target
        // clip.
        if (currentTODShortInTimecodeUpdate) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setCurrentTODTcShortIn(currentTODShortInTimecode);
        }
        if (currentUsrShortInTimecodeUpdate) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setCurrentUsrTcShortIn(currentUsrShortInTimecode);
        }
        // Marker 2 from a mismatched multi-selection is never written to a clip.
        if (currentPrimaryTimecodeUpdated &&
            currentPrimaryTimecode != 2) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setCurrentPrimaryTimecode(currentPrimaryTimecode);
        }
        if (keyword1Updated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            // Keyword number 1 of this view maps to clip index 0, and likewise up to number 5 at
            // index 4.
            tmpClip.setKeyword(0, getKeyword(1));
        }
        if (keyword2Updated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setKeyword(1, getKeyword(2));
        }
        if (keyword3Updated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setKeyword(2, getKeyword(3));
        }
        if (keyword4Updated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setKeyword(3, getKeyword(4));
        }
        if (keyword5Updated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setKeyword(4, getKeyword(5));
        }
        if (ratingUpdated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setRating(rating);
        }
        // A change to true calls setReadyToStore() on the clone; a change to false sets
        // ArchiveStatusNone on it.
        if (isReadyToStoreUpdated && isReadyToStore()) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setReadyToStore();
        }
        else if(isReadyToStoreUpdated) {
            if (tmpClip == null) {
                tmpClip = p_oldClip.clone();
            }
            tmpClip.setArchiveStatus(ArchiveStatus.ArchiveStatusNone);
        }

        // At most one Standard operation, present only if some grouped property was actually
        // written.
        if (tmpClip != null) {
            updateOperations.add(new UpdateOperation(p_oldClip, tmpClip, UpdateOperation.Standard));
        }

        // Update icon & color
        Clip iconAndColorOpTmpClip = null;
        // The icon and color step starts from the Standard result when there is one, so its old
        // clip equals the previous operation's new clip. Otherwise it starts from a clone of
        // p_oldClip.
        if (iconUpdated || colorUpdated) {
            if (tmpClip != null) {
                iconAndColorOpTmpClip = tmpClip;
            } else {
                iconAndColorOpTmpClip = p_oldClip.clone();
            }

            // tmpClip now holds the icon and color result, which becomes the base for the camera
            // preference step.
            tmpClip = iconAndColorOpTmpClip.clone();

            if (iconUpdated) {
                tmpClip.setIcon(icon);
            }
            if (colorUpdated) {
                tmpClip.setColor(color);
            }

            updateOperations.add(new UpdateOperation(iconAndColorOpTmpClip, tmpClip, UpdateOperation.IconColor));
        }

        // Update camera pref operation, based on the latest updated clip
        if (camPrefUpdate) {
            // Example: with the name, icon and camera preference all edited, the list is old→A
            // (name, Standard), A→B (icon, IconColor), B→C (camera preference, CamPref).
            if (updateableCamPref != UpdateableCamPref.CamPrefUndifined) {
                if (tmpClip == null) {
                    tmpClip = p_oldClip.clone();
                }
                // The icon and color variable is reused here to hold the new clip of the CamPref
                // operation; tmpClip is that operation's old clip.
                iconAndColorOpTmpClip = tmpClip.clone();
                iconAndColorOpTmpClip.setCamPref(updateableCamPref);
                updateOperations.add(new UpdateOperation(tmpClip, iconAndColorOpTmpClip, UpdateOperation.CamPref));
            }
        }

        return updateOperations;
    }

    public boolean isLocal() {
        // True when the clip's server id equals the id passed to the list constructor.
        return localServerSerialNumber == clipServerSerialNumber;
    }

    /**
     * Single-clip constructor: no multi-edit comparison is done, and the timecodes are taken from
     * clone(). localServerSerialNumber and clipServerSerialNumber are not assigned here, so both
     * keep Java's default of 0 and isLocal returns true.
     */
    public ClipToolsDataView(Clip p_clip, Resources p_resources) {
        multiEdit = false;

        shortLsmId =  p_clip.getLsmId().toShortString();
        longLsmId =  p_clip.getLsmId().toString();
        umId = p_clip.getUmId();
        varId = p_clip.getVarId();
        clipName = p_clip.getClipName();
        updateableCamPref = p_clip.getCamPref();
        currentTODShortInTimecode = p_clip.getCurrentTODTcShortIn().clone();
        currentUsrShortInTimecode = p_clip.getCurrentUsrTcShortIn().clone();
        currentPrimaryTimecode = p_clip.getCurrentPrimaryTimecode();

        keywords = new String[Clip.getMaxKeywords()];

        for (int i = 0; i < Clip.getMaxKeywords(); i++) {
            keywords[i] = p_clip.getKeyword(i);
        }

        color = p_clip.getColor();
        icon = p_clip.getIcon();
        rating = p_clip.getRating();
        codec = p_resources.getString(getCodecId(p_clip.intraCodecInUse(),
                                                 p_clip.getVideoCompressionType(VideoEssence.Intra),
                                                 p_clip.getVideoStandard(),
                                                 p_clip.getVideoFormat(),
                                                 p_clip.getVideoCompressionRate(VideoEssence.Intra),
                                                 p_clip.getEssenceMetadata(VideoEssence.Intra)));
        isReadyToStore = p_clip.isReadyToStore();
        intraCodecInUse = p_clip.intraCodecInUse();
        lowResCodecInUse = p_clip.lowResCodecInUse();
        xdCamCodecInUse = p_clip.xdCamCodecInUse();
    }
}
