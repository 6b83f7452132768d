/*
 * Holds the clips, playlists or playlist elements picked for cut, copy and paste, one kind at a
 * time. Each add method checks elementType first and clears the held items when the kind changes.
 * It then wraps each id in a ClipBoardItem and appends it to an observable list, whose observers
 * are notified on each change. For playlist elements it also asks the DataAccessController to keep
 * the source playlist synchronized, and privateClear releases that synchronization. The copy modes
 * are only stored here for callers to read.
 */
package tv.evs.lsmTablet.selection;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Class holding the items (clips, playlists or playlist elements) used for cut/copy/paste operations.
 */
public class Clipboard
{
    /**
     * Internal kind markers for elementType. The public copy-mode constants below are a separate
     * value space, so CLIP_COPY and PLAYLIST_COPY can both be 0.
     */
    private static final int CLIPBOARD_TYPE_CLIP = 0;
    private static final int CLIPBOARD_TYPE_PLAYLIST = 1;
    private static final int CLIPBOARD_TYPE_PLAYLIST_ELEMENT = 2;
    public static final int CLIP_COPY = 0;
    public static final int CLIP_CUT = 1;
    public static final int CLIP_COPY_OR_CUT = 2;
    public static final int PLAYLIST_COPY = 0;
    public static final int PLAYLIST_CUT = 1;
    /**
     * Kept for callers only: no method of this class reads these modes, and the setters accept any
     * int without a range check.
     */
    private int clipCopyMode = CLIP_COPY;
    private int playlistCopyMode = PLAYLIST_COPY;
    
    private DataAccessController dataAccessController;
    
    public Clipboard(DataAccessController dataAccessController) {
        this.dataAccessController = dataAccessController; 
    }
    
    public void setClipCopyMode(int clipCopyMode) {
        this.clipCopyMode = clipCopyMode;
    }
    
    public int getClipCopyMode() {
        return clipCopyMode;
    }
    
    public void setPlaylistCopyMode(int playlistCopyMode) {
        this.playlistCopyMode = playlistCopyMode;
    }
    
    public int getPlaylistCopyMode() {
        return playlistCopyMode;
    }
    
    /**
     * Observers receive the internal list of ClipBoardItem objects as the argument, once per item
     * added and once per clear of a non-empty list.
     */
    public void addObserver(final Observer observer) {
        clipboardItems.addObserver(observer);
    }
    public void deleteObservers() {
        clipboardItems.deleteObservers();
    }
    public void deleteObserver(final Observer observer) {
        clipboardItems.deleteObserver(observer);
    }
    
    public boolean isEmpty()
    {
        return this.clipboardItems.isEmpty();
    }
    public int getNbElements()
    {
        return this.clipboardItems.getElements().size();
    }
    public void clear()
    {
        privateClear();
    }
    public boolean isTypeClip()
    {
        return (this.elementType == Clipboard.CLIPBOARD_TYPE_CLIP);
    }
    public boolean isTypePlaylist()
    {
        return (this.elementType == Clipboard.CLIPBOARD_TYPE_PLAYLIST);
    }
    public boolean isTypePlaylistElement()
    {
        return (this.elementType == Clipboard.CLIPBOARD_TYPE_PLAYLIST_ELEMENT);
    }
    public void clearClipElements()
    {
        if(this.clipboardItems.getElements().size() != 0){
            privateClear();
        }
    }
    
    /**
     * Appends to clip ids already held, or replaces any other kind. Duplicate ids are kept,
     * because each ClipBoardItem is a new object with no equals, so the contains check in add
     * never matches.
     */
    public void addClipIds(final List<String> clipUmIdsList)
    {
        if(!this.isTypeClip()){
            privateClear();
            this.elementType = Clipboard.CLIPBOARD_TYPE_CLIP;
        }
        for (String clipUmId : clipUmIdsList)
        {
            this.clipboardItems.add(new ClipBoardItem(clipUmId));
        }
    }
    public void addPlaylistIds(final List<TimelineId> playlistIdsList)
    {
        if(!this.isTypePlaylist()){
            privateClear();
            this.elementType = Clipboard.CLIPBOARD_TYPE_PLAYLIST;
        }
        for (TimelineId playlistId : playlistIdsList)
        {
            this.clipboardItems.add(new ClipBoardItem(playlistId));
        }
    }
    public void addPlaylistElementIds(final List<ElementId> playlistElementIdsList)
    {   
        //Keep the playlist synchronization when the element ids come from the same playlist.
        TimelineId lastPlaylistId = null;
        // The first held element's playlist is the one synchronized by the previous call, since
        // both branches below keep it there.
        if(this.isTypePlaylistElement() && this.clipboardItems.getElements().size() > 0){
            lastPlaylistId = this.clipboardItems.getElements().get(0).getPlaylistElementId().getTimelineId();
        }
        
        // Only the first incoming id is compared. Example: items from playlist A are held; a list
        // starting with an A element takes this branch, while a list starting with a B element, or
        // an empty list, takes the else branch.
        if(lastPlaylistId != null && playlistElementIdsList.size()>0
                && playlistElementIdsList.get(0).getTimelineId().equals(lastPlaylistId))
        {
            //Same playlist
            this.clipboardItems.clear();
            // The plain clear above bypasses privateClear, so A's synchronization stays
            // registered; the new ids replace the old ones instead of being appended.
            for (ElementId playlistElementId : playlistElementIdsList)
            {
                this.clipboardItems.add(new ClipBoardItem(playlistElementId));
            }
        }
        else{
            //New playlist, or no playlist elements in clipboard.
            privateClear();
            // privateClear has already released the old playlist's synchronization; with an empty
            // input no new one is requested below.
            this.elementType = Clipboard.CLIPBOARD_TYPE_PLAYLIST_ELEMENT;
            for (ElementId playlistElementId : playlistElementIdsList)
            {
                this.clipboardItems.add(new ClipBoardItem(playlistElementId));
            }
            if(this.clipboardItems.getElements().size()>0){
                // privateClear later releases this playlist by reading the same first element.
                this.dataAccessController.synchronizePlaylist(this.clipboardItems.getElements().get(0).getPlaylistElementId().getTimelineId());
            }
        }
    }
    
    /**
     * Each item holds only one kind of id, so on another kind this returns a new list of nulls as
     * long as the item count; check isTypeClip first. The same holds for the two getters below.
     */
    public List<String> getClipIds()
    {
        ArrayList<String> clipUmIds = new ArrayList<String>();
        for (ClipBoardItem clipboardItem : this.clipboardItems.getElements())
        {
            clipUmIds.add(clipboardItem.getClipUmId());
        }
        return clipUmIds;
    }
    public List<TimelineId> getPlaylistIds()
    {
        ArrayList<TimelineId> playlistIds = new ArrayList<TimelineId>();
        for (ClipBoardItem clipboardItem : this.clipboardItems.getElements())
        {
            playlistIds.add(clipboardItem.getPlaylistId());
        }
        return playlistIds;
    }
    public List<ElementId> getPlaylistElementIds()
    {
        ArrayList<ElementId> playlistElementIds = new ArrayList<ElementId>();
        for (ClipBoardItem clipboardItem : this.clipboardItems.getElements())
        {
            playlistElementIds.add(clipboardItem.getPlaylistElementId());
        }
        return playlistElementIds;
    }
    
    /**
     * This method clean the clipboard items, removing listeners on synchronized playlist required by the clipboard if there are any.
     * Must be called instead of this.clipboardItems.clear()
     */
    private void privateClear()
    {
        // Checked before clearing, because the playlist id is read from the first element, which
        // is gone afterwards.
        if(this.isTypePlaylistElement() && this.clipboardItems.getElements().size()>0){
            this.dataAccessController.removeSynchronizedPlaylist(this.clipboardItems.getElements().get(0).getPlaylistElementId().getTimelineId());
        }
        this.clipboardItems.clear();
    }
    
    /**
     * Class representing the elements present in the clipboard
     */
    class ClipBoardItem
    {
        /**
         * Each constructor sets exactly one of the three ids and leaves the other two null.
         */
        public ClipBoardItem(String clipUmId)
        {
            this.clipUmId = clipUmId;
        }
        
        public ClipBoardItem(ElementId playlistElementId)
        {
            this.playlistElementId = playlistElementId;
        }
        public ClipBoardItem(TimelineId playlistId)
        {
            this.playlistId = playlistId;
        }
        
        public String getClipUmId()
        {
            return this.clipUmId;
        }
        public TimelineId getPlaylistId()
        {
            return this.playlistId;
        }
        public ElementId getPlaylistElementId()
        {
            return this.playlistElementId;
        }
        
        private String clipUmId = null;
        private TimelineId playlistId = null;
        private ElementId playlistElementId = null;
    }
    
    private ObservableArrayList<ClipBoardItem> clipboardItems = new ObservableArrayList<ClipBoardItem>();
    /**
     * Starts as the clip kind and only the add methods change it, so a fresh or cleared clipboard
     * still reports a kind.
     */
    private int elementType = Clipboard.CLIPBOARD_TYPE_CLIP;
}
