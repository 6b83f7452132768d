package tv.evs.lsmTablet.playlist.details;

import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxTablet.view.data.EpsioFxThumbnailDataView;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.ElementId;

/**
 * Playlist data representation in view wrapping real data of currentPlaylist.
 */
public class PlaylistElementDataView {

    /**
     * -1 for icon and color is what refresh and setClipUnavailable store when there is no clip.
     */
    private int icon;
    private int color;

    private boolean clipIsStored;
    private boolean clipIsClipReadyToStore;
    private boolean clipAvailable = false;
    private boolean clipIsUsrPrimaryTimeCode;
    private int clipLockInterface;
    /**
     * setClipUnavailable leaves this alone, so it keeps the last known server id, or 0.
     */
    private int clipServerId = 0;
    private String clipName;
    private String tcIn = "--:--:--:--";

    private String elementDuration;
    private EpsioFxThumbnailDataView epsioClipThumbnail;
    private EpsioFxThumbnailDataView epsioTransitionThumbnail;


    private String clipLsmId;
    private String clipKeyword1;
    private String clipKeyword2;
    private String clipKeyword3;

    /**
     * Not reset when refresh gets a null element, so it keeps the previous value.
     */
    private int position;
    private int videoEffect;
    private int audioEffect;
    private int audioElementId;

    private TimecodeSpan videoEffectDuration = null;
    private TimecodeSpan audioEffectDuration = null;

    private ElementId elementId;

    private String clipUmid;

    /**
     * Constructor of the class.
     *
     * @param videoAudioElement the parameter.
     * @param clip              the parameter.
     * @param serverId          the serverId
     */
    public PlaylistElementDataView(VideoAudioElement videoAudioElement, Clip clip, int serverId) {
        // The constructor and later updates share refresh, so both fill the same fields.
        refresh(videoAudioElement, clip, serverId);
    }

    public ElementId getElementId() {
        return elementId;
    }

    /**
     * Sets only the clip-derived display fields to placeholders. Ids, effects, position, UMID,
     * server id and thumbnails are kept.
     */
    public void setClipUnavailable() {
        clipAvailable = false;
        tcIn = "--:--:--:--";
        elementDuration = "--:--:--:--";
        clipLsmId = "----/--";
        clipName = "Not Available";
        clipKeyword1 = "";
        clipKeyword2 = "";
        clipKeyword3 = "";
        clipIsStored = false;
        clipIsClipReadyToStore = false;
        clipIsUsrPrimaryTimeCode = false;
        clipLockInterface = 0;
        color = -1;
        icon = -1;

    }

    /**
     * @param videoAudioElement the parameter.
     * @param clip              the parameter.
     * @param serverId          the serverId
     */
    public void refresh(VideoAudioElement videoAudioElement, Clip clip, int serverId) {

        // Reset first, so a refresh without a clip never shows the previous clip's icon or color.
        icon = -1;
        color = -1;

        // With a null element, elementId and position keep their previous values; the effect and
        // audio fields go back to defaults.
        if (videoAudioElement != null) {
            clipUmid = videoAudioElement.getClipUmId();
            elementId = videoAudioElement.getVideoElement().getId().clone();
            // The audio id is kept as a bare int, unlike the video ElementId.
            audioElementId = videoAudioElement.getAudioElement().getId().getId();
            videoEffect = videoAudioElement.getVideoElement().getEffectType();
            audioEffect = videoAudioElement.getAudioElement().getEffectType();
            videoEffectDuration = videoAudioElement.getVideoElement().getEffectDuration().clone();
            audioEffectDuration = videoAudioElement.getAudioElement().getEffectDuration().clone();
            position = videoAudioElement.getPosition();
        } else {
            clipUmid = null;
            audioElementId = -1;
            videoEffect = 0;
            audioEffect = 0;
            videoEffectDuration = null;
            audioEffectDuration = null;
        }

        // Clip details need both the element and the clip. If either is missing, every display
        // field falls back to placeholders.
        if (videoAudioElement != null && clip != null) {
            clipAvailable = true;
            tcIn = videoAudioElement.getVideoElement().getTcIn(clip).toString();
            // Short LSM id when the clip is on the server passed in, full form when it is on
            // another server.
            if (clip.getServerId() == serverId) {
                clipLsmId = clip.getLsmId().toShortString();
            } else {
                clipLsmId = clip.getLsmId().toString();
            }
            clipName = clip.getClipName();
            clipKeyword1 = clip.getKeyword(0);
            clipKeyword2 = clip.getKeyword(1);
            clipKeyword3 = clip.getKeyword(2);
            clipIsStored = clip.isStored();
            clipIsClipReadyToStore = clip.isReadyToStore();

            // True only when the current primary timecode value is exactly 1.
            clipIsUsrPrimaryTimeCode = (clip.getCurrentPrimaryTimecode() == 1);
            clipLockInterface = clip.getLockInterface();
            clipServerId = clip.getServerId();
            color = clip.getColor();
            icon = clip.getIcon();
            // Duration is the video element's TC out minus TC in, both taken against this clip.
            elementDuration = TimecodeSpan.sub(videoAudioElement.getVideoElement().getTcOut(clip),
                    videoAudioElement.getVideoElement().getTcIn(clip)).toString();
        } else {
            setClipUnavailable();
        }
    }

    /**
     * Access the Timecode In value of the clip recorded in playlist.
     *
     * @return a string representation of timecode.
     */
    public String getTcIn() {
        return tcIn;
    }

    /**
     * Get the video effect type.
     *
     * @return an int.
     */
    public int getVideoEffectType() {
        return videoEffect;
    }

    /**
     * Get the audio effect type.
     *
     * @return an int.
     */
    public int getAudioEffectType() {
        return audioEffect;
    }

    /**
     * Get the video effect duration.
     *
     * @return tv.evs.multicamGateway.data.timecode.TimecodeSpan.
     */
    public TimecodeSpan getVideoEffectDuration() {
        return videoEffectDuration;
    }

    /**
     * Get the audio effect duration.
     *
     * @return tv.evs.multicamGateway.data.timecode.TimecodeSpan.
     */
    public TimecodeSpan getAudioEffectDuration() {
        return audioEffectDuration;
    }

    /**
     * Read the clip LSM id.
     *
     * @return a string.
     */
    public String getClipLsmId() {
        return clipLsmId;
    }

    /**
     * Read the clip name.
     *
     * @return a string.
     */
    public String getClipName() {
        return clipName;
    }

    /**
     * Get the first keyword of the clip in string representation.
     *
     * @return a string.
     */
    public String getClipKeyword1() {
        return clipKeyword1;
    }

    /**
     * Get the second keyword of the clip in string representation.
     *
     * @return a string.
     */
    public String getClipKeyword2() {
        return clipKeyword2;
    }

    /**
     * Get the thirde keyword of the clip in string representation.
     *
     * @return a string.
     */
    public String getClipKeyword3() {
        return clipKeyword3;
    }

    /**
     * Check if the clip related by the playlist element is stored.
     *
     * @return a boolean, true if stored, false either.
     */
    public boolean isClipStored() {
        return clipIsStored;
    }

    /**
     * Check if the clip is available on the system.
     *
     * @return a boolean, true if available, false either.
     */
    public boolean isClipAvailable() {
        return clipAvailable;
    }

    /**
     * Check if the clip is ready to be stored.
     *
     * @return a boolean, true if ready to store, false either.
     */
    public boolean isClipReadyToStore() {
        return clipIsClipReadyToStore;
    }

    /**
     * Check if the clip related by the playlist element is using primary timecode.
     *
     * @return true if it is using primary timecode, false either.
     */
    public boolean isUsrPrimaryTimeCode() {
        return clipIsUsrPrimaryTimeCode;
    }

    /**
     * @return the lock interface value of the clip.
     */
    public int getClipLockInterface() {
        return clipLockInterface;
    }

    /**
     * Get the position of the element in the playlist.
     */
    public int getPosition() {
        return position;
    }

    public String getClipUmid() {
        return clipUmid;
    }

    public int getVideoElementId() {
        return (elementId != null) ? elementId.getId() : -1;
    }

    public int getAudioElementId() {
        return audioElementId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getClipServerId() {
        return clipServerId;
    }

    /**
     * These setters change only this view; the next refresh with a non-null element overwrites
     * them.
     */
    public void setVideoEffectDuration(TimecodeSpan effectDuration) {
        videoEffectDuration = effectDuration;
    }

    public void setAudioEffectDuration(TimecodeSpan effectDuration) {
        audioEffectDuration = effectDuration;
    }

    public void setVideoEffectType(int effectType) {
        videoEffect = effectType;
    }

    public void setAudioEffectType(int effectType) {
        audioEffect = effectType;
    }

    /**
     * Identity is video element id, audio element id and position; clip contents are not compared.
     * Changing the position changes the result.
     */
    @Override
    public boolean equals(Object o) {
        boolean areEquals = false;
        if (o != null && o instanceof PlaylistElementDataView) {
            PlaylistElementDataView element = (PlaylistElementDataView) o;
            areEquals = (getVideoElementId() == element.getVideoElementId() && (getAudioElementId() == element.getAudioElementId()) && (getPosition() == element.getPosition()));
        }
        return areEquals;
    }

    @Override
    public int hashCode() {
        return (getVideoElementId() * 31 + getAudioElementId()) * 31 + getPosition();
    }

    /**
     * @param another the parameter element to compare.
     * @return an int.
     */
    public int compareTo(PlaylistElementDataView another) {
        if (getPosition() == another.getPosition()) {
            return 0;
        } else {
            return ((getPosition() > another.getPosition()) ? 1 : -1);
        }
    }

    public int getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public EpsioFxThumbnailDataView getEpsioFxClipThumbnail() {
        return epsioClipThumbnail;
    }

    public EpsioFxThumbnailDataView getEpsioFxTransitionThumbnail() {
        return epsioTransitionThumbnail;
    }

    /**
     * Replaces the thumbnail on each call; refresh never clears either thumbnail.
     */
    public void updateEpsioClipEffect(EpsioFxPreset epsioFxPreset, int imageSize) {
        epsioClipThumbnail = new EpsioFxThumbnailDataView(epsioFxPreset, imageSize);
    }

    public void updateEpsioTransitionEffect(EpsioFxPreset epsioFxPreset, int imageSize) {
        epsioTransitionThumbnail = new EpsioFxThumbnailDataView(epsioFxPreset, imageSize);
    }

    public String getDuration() {
        return elementDuration;
    }
}
