/*
 * Displays one opened playlist as a header row, a list of its elements ending in an insert-zone
 * footer, and buttons for back, sort by timecode, make local and clip details. The constructor
 * inflates the layout first, then creates the key actions dispatcher and wires the header and list
 * to it. A caller must pass the adapter through setAdapter, which registers this view for the
 * adapter's loading, header, element, current-element and clip-location callbacks. User actions
 * such as clicks, drags, drops and selections are forwarded to the PlaylistDetailsActionsListener
 * or the open/close, sort and make-local listeners when those are set. The footer's background
 * state is rebuilt from two flags: a highlight flag driven by the current element and a drag-over
 * flag driven by footer drag events.
 */
package tv.evs.lsmTablet.playlist.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.OperationConfigDataNotification;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.commons.selection.MultiSelectionView;
import tv.evs.commons.ui.EvsAlertDialog;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.ActionsDispatcher;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.CurrentPlaylistElement;
import tv.evs.lsmTablet.playlist.OnMakeLocalListener;
import tv.evs.lsmTablet.playlist.OnPlaylistOpenCloseListener;
import tv.evs.lsmTablet.playlist.OnSortTCListener;
import tv.evs.lsmTablet.playlist.PlaylistDataView;
import tv.evs.lsmTablet.playlist.PlaylistListElementListener;
import tv.evs.lsmTablet.playlist.list.PlaylistsListElementView;
import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.data.config.InsertInPlaylistMode;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.VideoAudioElementArg;

/**
 * Central hub between the header row, the element list, the adapter callbacks and the outer
 * listeners; it also serves multi-selection through onSelectedViewsChanged(View, ...).
 */
public class PlaylistDetailsView extends FrameLayout
                                 implements PlaylistListElementListener, MultiSelectionView, OnLoadingListener,
                                            PlaylistDetailsAdapter.OnPlaylistHeaderChangedListener,
                                            PlaylistDetailsAdapter.OnPlaylistElementActionListener,
                                            PlaylistDetailsAdapter.OnCurrentElementChangeListener,
                                            OnPlaylistOpenCloseListener,
                                            PlaylistDetailsAdapter.OnClipLocationStateListener
{

    /**
     * Values accepted by scrollTo; any other value leaves the list where it is.
     */
    public static final int SCROLL_POSITION_START = 0;
    public static final int SCROLL_POSITION_END = 1;
    protected static final String TAG = "PlaylistDetailsView";

    protected PlaylistsListElementView playlistHeaderView;
    protected Button                   backButton;
    protected Button                   sortTCButton;
    protected Button                   makeLocalButton;
    protected ToggleButton             clipDetailsToggleButton;
    protected LinearLayout             playlistDetailsFilledLayout;
    protected View                     footerLayout;
    protected LinearLayout             footerInsertZone;
    protected View                     topBorderView;
    protected PlaylistDetailsListView  listView;
    protected ViewSwitcher             progressSwitcher;

    protected ViewSwitcher viewSwitcher;
    protected ProgressBar  progressBar;

    protected OnPlaylistOpenCloseListener onPlaylistOpenCloseListener;
    protected OnSortTCListener            onSortTCListener;
    protected OnMakeLocalListener         onMakeLocalListener;

    protected PlaylistDetailsAdapter playlistDetailsAdapter;

    protected PlaylistDetailsActionsListener listDetailsActionsListeners;

    private PlaylistDetailsActionsDispatcher actionsDispatcher;
    protected PlaylistDetailsElementView       animationElementView;

    /**
     * Set only by the four-argument constructor, after the delegated constructor has run, so it is
     * still false while inflate executes.
     */
    protected boolean isSplitted;

    /**
     * Combined with footerLayoutHighlighted in refreshFooterLayout; set by the footer drag
     * processor while a drag is over the footer.
     */
    private Boolean footerLayoutDraggedOn = false;
    
    private boolean footerLayoutHighlighted;
    
    /**
     * Last element reported through OnCurrentElementChange, kept so
     * processConfigChangeNotification can recompute the footer highlight without a new
     * notification.
     */
    private CurrentPlaylistElement currentPlaylistElement;
    
    protected Boolean currentElemIsFirst = false;
    
    /**
     * Cap for selectAll: larger playlists trigger a confirmation and only this many rows are
     * selected.
     */
    private static final int MAX_SELECTABLE_ITEM_COUNT = 100;

    public PlaylistDetailsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Must run first, because the header and list fields used on the next lines are assigned
        // inside inflate.
        inflate(context);

        actionsDispatcher = new PlaylistDetailsActionsDispatcher(this, context);

        playlistHeaderView.setPlaylistListElementListener(this);

        // Key presses on either the header or the list are handled by the same dispatcher, which
        // getActionsDispatcher also exposes.
        playlistHeaderView.setOnKeyListener(actionsDispatcher);
        listView.setOnKeyListener(actionsDispatcher);
    }

    public PlaylistDetailsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PlaylistDetailsView(Context context)
    {
        this(context, null, 0);
    }

    public PlaylistDetailsView(Context context, LayoutInflater inflater, boolean isSplitted)
    {
        this(context, null, 0);
        // Assigned only after the whole chained construction, including inflate and the initial
        // onEndLoading, has finished.
        this.isSplitted = isSplitted;
    }

    private void inflate(Context context)
    {
        //inflate the content
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated content directly to this FrameLayout, so the findViewById calls
        // below search this view's own children.
        inflater.inflate(R.layout.app_epsio_playlistdetails, this, true);

        //playlist filledlayout
        playlistDetailsFilledLayout = (LinearLayout)findViewById(R.id.playlistdetails_filled_layout);

        //header view
        playlistHeaderView = (PlaylistsListElementView)this.findViewById(R.id.playlistdetails_header_view);
        // The header is the playlist row widget put in its details, opened state rather than list
        // state.
        playlistHeaderView.setDetailsMode(true);
        playlistHeaderView.setOpened(true);

        playlistHeaderView.setFocusable(true);
        playlistHeaderView.setFocusableInTouchMode(true);
        playlistHeaderView.setForeground(getResources().getDrawable(R.drawable.app_playlistlist_element_foreground));

        // Focus moves down from the header into the list, while up from the header keeps focus on
        // the header itself.
        playlistHeaderView.setNextFocusDownId(R.id.playlistdetails_listview);
        playlistHeaderView.setNextFocusUpId(R.id.playlistdetails_header_view);

        setBackgroundResource(R.color.evs_gray_05);

        //list
        listView = (PlaylistDetailsListView)this.findViewById(R.id.playlistdetails_listview);
        listView.setTopScrollMargin(30);
        listView.setBottomScrollMargin(70);

        // Moving up out of the list returns focus to the header row.
        listView.setNextFocusUpId(R.id.playlistdetails_header_view);

        //footer
        footerLayout = new PlaylistDetailsElementFooter(context);
        footerInsertZone = (LinearLayout)footerLayout.findViewById(R.id.transition_insert_zone);
        // The footer is added here, before setAdapter installs an adapter; older ListView versions
        // require footers to be added before the adapter.
        listView.addFooterView(footerLayout);
        
        listView.setFooterDragProcessor(new PlaylistDetailsListView.FooterDragProcessor() {
            
            @Override
            public void processDragEvent(DragEvent event)
            {
                // The element count is the insert index for anything dropped on the footer, so a
                // drop there appends to the end of the playlist.
                int itemCount = playlistDetailsAdapter.getCount();
                // Only events whose y lies strictly between the footer's top and bottom are
                // handled; any other position clears the drag-over state.
                if(event.getY() > footerLayout.getTop() && event.getY() < footerLayout.getBottom())
                {
                    switch (event.getAction())
                    {
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // An empty playlist always accepts a drop on the footer, without asking
                        // the actions listener.
                        if(itemCount==0)
                        {
                            setFooterLayoutDraggedOn(true);
                            return;
                        }
                        
                        if(listDetailsActionsListeners!=null)
                        {
                            // Otherwise the listener decides; with 5 elements it is asked whether
                            // inserting at position 5 of this playlist is allowed.
                            setFooterLayoutDraggedOn(listDetailsActionsListeners.checkDropPlaylistElement(playlistDetailsAdapter.getPlaylistId(), itemCount));
                        }
                        break;
                    // After inserting, there is no break, so execution continues into the exited
                    // case and the drag-over highlight is cleared as well.
                    case DragEvent.ACTION_DROP:
                        if(playlistDetailsAdapter!=null)
                        {
                            addToPlaylist(playlistDetailsAdapter.getPlaylistId(), itemCount);
                        }
                        
                    case DragEvent.ACTION_DRAG_EXITED:
                        setFooterLayoutDraggedOn(false);
                        break;
                    default:
                        break;
                    }        
                }
                else
                {
                    setFooterLayoutDraggedOn(false);
                }      
            }
        });
        
        footerInsertZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // A tap on the insert zone appends at the end, using the element count as the
                // position.
                addToPlaylist(playlistDetailsAdapter.getPlaylistId(), playlistDetailsAdapter.getCount());
            }
        });

        //back button
        backButton = (Button)findViewById(R.id.playlistdetails_back_button);
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(playlistDetailsAdapter!=null)
                {
                    // The adapter is emptied before the listener is told; the header view still
                    // holds the closed playlist's data, so its id can still be read.
                    playlistDetailsAdapter.setPlaylistId(null, null, true);
                }

                if(onPlaylistOpenCloseListener!=null)
                {
                    onPlaylistOpenCloseListener.onPlaylistClosed(getPlaylistHeaderView().getPlaylistDataView().getId());
                }
            }
        });

        //details toggle button
        clipDetailsToggleButton = (ToggleButton)findViewById(R.id.playlistdetails_clipdetails_togglebutton);
        clipDetailsToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(playlistDetailsAdapter!=null)
                {
                    // Switching details mode rebinds every row so each one redraws in the new
                    // mode.
                    playlistDetailsAdapter.setDetailsMode(isChecked);
                    playlistDetailsAdapter.notifyDataSetChanged();
                }
            }
        });

        //sort TC button
        sortTCButton = (Button)findViewById(R.id.playlistdetails_sorttc_button);
        sortTCButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(onSortTCListener!=null)
                {
                    onSortTCListener.onSortTCAsked();
                }
            }
        });

        //make local button
        makeLocalButton = (Button)findViewById(R.id.playlistdetails_make_local_button);
        makeLocalButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Needs a listener, an adapter and an opened playlist; if any is missing, the
                // click does nothing.
                if(onMakeLocalListener!=null && playlistDetailsAdapter!=null && playlistDetailsAdapter.getPlaylistId()!=null)
                {
                    onMakeLocalListener.onMakeLocal(playlistDetailsAdapter.getPlaylistId());
                }
            }
        });

        //top border
        topBorderView = findViewById(R.id.playlistdetails_topborder_view);

        //view switcher
        viewSwitcher = (ViewSwitcher)findViewById(R.id.playlistdetails_listview_viewswitcher);

        //progress
        progressSwitcher = (ViewSwitcher)findViewById(R.id.playlistdetails_progress_switcher);
        // Starts in the same state finishProgress leaves, showing the switcher's second child.
        progressSwitcher.setDisplayedChild(1);
        progressBar = (ProgressBar)findViewById(R.id.playlists_list_progress);

        //animation
        animationElementView = (PlaylistDetailsElementView)findViewById(R.id.playlsitdetails_animation_element_view);

        //list listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                PlaylistDetailsAdapter adapter = playlistDetailsAdapter;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

        //load empty list
        onEndLoading();
    }

    public PlaylistsListElementView getPlaylistHeaderView()
    {
        return this.playlistHeaderView;
    }

    public void setOnPlaylistOpenCloseListener(OnPlaylistOpenCloseListener listener)
    {
        this.onPlaylistOpenCloseListener = listener;
    }

    public boolean isSplitted() {
        return isSplitted;
    }

    public PlaylistDetailsListView getListView()
    {
        return listView;
    }

    public void setListDetailsActionsListener(PlaylistDetailsActionsListener listener)
    {
        this.listDetailsActionsListeners = listener;
    }

    /**
     * The adapter must not be null, since it is dereferenced right away; this view becomes its
     * listener for five callbacks and shares the animation element view with it.
     */
    public void setAdapter(PlaylistDetailsAdapter adapter)
    {
        this.playlistDetailsAdapter = adapter;
        this.playlistDetailsAdapter.setOnLoadingListener(this);
        this.playlistDetailsAdapter.setOnPlaylistHeaderChangedListener(this);
        this.playlistDetailsAdapter.setOnPlaylistElementActionListener(this);
        this.playlistDetailsAdapter.setOnCurrentElementChangeListener(this);
        this.playlistDetailsAdapter.setOnClipLocationStateListener(this);
        this.playlistDetailsAdapter.setAnimationView(animationElementView);
        // The adapter also receives the list's animation events, so both sides must refer to the
        // same adapter instance.
        listView.setAnimationsEventsListener(adapter);
        listView.setAdapter(adapter);
    }

    public PlaylistDetailsAdapter getAdapter()
    {
        return this.playlistDetailsAdapter;
    }

    @Override
    public void onPlaylistHeaderChanged(PlaylistDataView playlistDataView, boolean updatePlaylistDOnAir)
    {
        // In split mode, header changes from the adapter are ignored and the header keeps its
        // current content.
        if(!isSplitted())
        {
            // Replaces the header data while keeping its current checked and on-air states.
            playlistHeaderView.setPlaylistHeader(playlistDataView, playlistHeaderView.isChecked(), playlistHeaderView.isOnAir());

            // The update animation runs only when the adapter flags the change as on-air related.
            if(updatePlaylistDOnAir)
            {
                playlistHeaderView.startUpdateAnimation();
            }
        }
    }

    /**
     * A null list, or one without the opened playlist's id, leaves the header unchecked.
     */
    public void setSelectedPlaylists(ArrayList<TimelineId> selectedPlaylists) {
        boolean isSelected = false;
        if(selectedPlaylists != null)
            isSelected = selectedPlaylists.contains(getPlaylistHeaderView().getPlaylistDataView().getId());
        getPlaylistHeaderView().setChecked(isSelected);
    }

    public void setOnSortTCListener(OnSortTCListener listener)
    {
        this.onSortTCListener = listener;
    }

    public void setOnMakeLocalListener(OnMakeLocalListener listener)
    {
        onMakeLocalListener = listener;
    }

    public void setHeaderVisible(boolean visible)
    {
        // GONE, not INVISIBLE, so the hidden header also gives up its layout space.
        playlistHeaderView.setVisibility((visible==true)?VISIBLE:GONE);
    }

    @Override
    public void onStartLoading()
    {
        initProgress();
        // All three loading callbacks leave viewSwitcher on its second child; only
        // progressSwitcher and the bar's mode change between them.
        viewSwitcher.setDisplayedChild(1);
    }

    @Override
    public void onLoadingProgress(int progress)
    {
        viewSwitcher.setDisplayedChild(1);

        // Once a progress value arrives, the bar switches from indeterminate to determinate and
        // shows that value.
        this.progressBar.setIndeterminate(false);
        this.progressBar.setProgress(progress);
    }

    @Override
    public void onEndLoading()
    {
        // The progress switcher returns to its idle child and the bar stops its indeterminate
        // animation.
        viewSwitcher.setDisplayedChild(1);
        finishProgress();
    }

    @Override
    public void OnCurrentElementChange(CurrentPlaylistElement currentElement)
    {
        // Stored even when empty, so a later config notification repeats the same computation.
        this.currentPlaylistElement = currentElement;

        boolean currentElemIsLast = false;
        if(!CurrentPlaylistElement.isEmpty(currentElement))
        {
            int currentElemPosition = currentElement.getElemPosition();
            // The element is last only in a non-empty list; for example with 4 elements, position
            // 3 counts as last and position 2 does not.
            currentElemIsLast = (playlistDetailsAdapter.getCount()>0 && currentElemPosition==playlistDetailsAdapter.getCount()-1);
        }

        // The footer is highlighted only when the current element is last and new elements go
        // after the current one, because the next insertion then lands at the footer.
        if(currentElemIsLast && playlistDetailsAdapter.getInsertInPlaylistMode() == InsertInPlaylistMode.After)
        {
            setFooterLayoutHighLighted(true);
            refreshFooterLayout();
        }
        else
        {
          setFooterLayoutHighLighted(false);
          refreshFooterLayout();
        }

        if(!CurrentPlaylistElement.isEmpty(currentElement))
        {
            // Scrolls so the current element sits half the list's height below the top edge, which
            // roughly centres it.
            listView.smoothScrollToPositionFromTop(currentElement.getElemPosition(), listView.getHeight()/2);
        }
    }

    public PlaylistDetailsElementView getElementView(int position)
    {
        // Rejects positions outside the adapter's range before looking for a visible row.
        int elementNb = playlistDetailsAdapter.getCount();
        if(position<0 || position>=elementNb)
        {
            return null;
        }

        View  wantedView  = getWantedView(position);
        if(wantedView==null)
        {
            return null;
        }

        return (PlaylistDetailsElementView)wantedView;
    }
    
    public PlaylistDetailsElementView getWantedView(int position)
    {
        // Gives the adapter position of child 0, after taking header rows out of the first visible
        // position.
        int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(); // This is the same as child #0
        int wantedChildInt= position - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChildInt will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChildInt < 0) {
           // Positions above the visible window have no child view; positions past it get null
           // from getChildAt instead.
           return null;
        }
        else
        {
            return (PlaylistDetailsElementView)listView.getChildAt(wantedChildInt);
        }
    }

    public void setFooterLayoutDraggedOn(boolean draggedOn)
    {
        footerLayoutDraggedOn = draggedOn;
        refreshFooterLayout();
    }
    
    public void setFooterLayoutHighLighted(boolean highlighted)
    {
        footerLayoutHighlighted = highlighted;
        refreshFooterLayout();
    }
    
    public void refreshFooterLayout()
    {
        // Starts from the view's current drawable states plus two free slots, one for each custom
        // state that may be added.
        int[] states = footerInsertZone.getDrawableState();
        int[] newStates = Arrays.copyOf(states, states.length+2);
        int currentPosition = states.length;
        
        // Example: with current states {a, b}, highlighted true and dragged false, the array
        // becomes {a, b, highlighted, 0}.
        if(footerLayoutHighlighted)
        {
            newStates[currentPosition]= R.attr.state_insert_point_highlighted;
            currentPosition+=1;
        }
        
        if(footerLayoutDraggedOn)
        {
            newStates[currentPosition] = android.R.attr.state_drag_can_accept;
        }
        
        // Zeroes any copy of either custom state whose flag is now off, including copies that came
        // from the current states, so a cleared flag cannot remain in the array.
        for(int i=0; i<newStates.length; i++)
        {
            if(!footerLayoutHighlighted && newStates[i]== R.attr.state_insert_point_highlighted)
            {
                newStates[i]=0;
            }
            
            if(!footerLayoutDraggedOn && newStates[i]==android.R.attr.state_drag_can_accept)
            {
                newStates[i]=0;
            }
        }
        // The states are applied to the background drawable only, so the insert zone's own
        // drawable state is not changed.
        footerInsertZone.getBackground().setState(newStates);
    }
    /**
     * Stops the indeterminate progress and switches the progress switcher back to its second child.
     */
    public void finishProgress()
    {
        // Only the progress switcher and the bar change here; viewSwitcher is handled by the
        // loading callbacks.
        this.progressBar.setIndeterminate(false);

        this.progressSwitcher.setDisplayedChild(1);
    }

    /**
     * Shows the progress switcher's first child and starts the indeterminate progress.
     */
    public void initProgress()
    {
        // Switching to the first child before starting the indeterminate bar shows the bar while
        // it runs.
        this.progressSwitcher.setDisplayedChild(0);
        this.progressBar.setIndeterminate(true);
    }

    @Override
    public void onPlaylistElementInserted(ArrayList<Integer> arrayList, List<VideoAudioElementArg> elements)
    {

    }

    @Override
    public void onPlaylistElementDeleted(ArrayList<Integer> arrayList)
    {
        // Each reported position is passed to the list view in the order the adapter gave them.
        for(Integer position:arrayList)
        {
            listView.removeChild(position);
        }
    }

    public void setOpenedPlaylist(PlaylistDataView playlist)
    {
        // A null playlist is only logged; the header keeps whatever it showed before.
        if(playlist==null)
        {
            EvsLog.e(TAG, "--------> onBackToPlaylistsList");
            return;
        }

        // Without an adapter, the header data is still refreshed, but its on-air flag keeps its
        // previous value.
        playlistHeaderView.refreshPlaylistHeader(playlist);
        if(playlistDetailsAdapter!=null)
        {
            boolean isTimelineIdOnAir = playlistDetailsAdapter.isTimelineIdOnAir(playlist.getId());
            playlistHeaderView.setOnAir(isTimelineIdOnAir);
        }
    }

    @Override
    public void onPlaylistOpened(TimelineId playlistId)
    {
        if(onPlaylistOpenCloseListener!=null)
        {
            onPlaylistOpenCloseListener.onPlaylistOpened(playlistId);
        }
    }

    @Override
    public void onPlaylistClosed(TimelineId playlistId)
    {
        // Same order as the back button: empty the adapter first, then notify the outer listener
        // with the given id.
        if(playlistDetailsAdapter!=null)
        {
            playlistDetailsAdapter.setPlaylistId(null, null, true);
        }

        if(onPlaylistOpenCloseListener!=null)
        {
             onPlaylistOpenCloseListener.onPlaylistClosed(playlistId);
        }
    }

    @Override
    public void onClipLocationStateChanged(boolean isReachable)
    {
        // When make-local is unavailable, the button's enabled state is left as setLocal set it.
        if(this.makeLocalFunctionalityAvailable())
            makeLocalButton.setEnabled(isReachable);
    }

    public void setLocal(boolean isLocal)
    {
        // Sorting by timecode is enabled only for local playlists.
        sortTCButton.setEnabled(isLocal);

        // The button is shown only when make-local is supported, and it always starts disabled
        // until onClipLocationStateChanged reports reachable clips.
        makeLocalButton.setVisibility((this.makeLocalFunctionalityAvailable()) ? VISIBLE:GONE);
        makeLocalButton.setEnabled(false);

        if(!isLocal)
        {
            // Non-local playlists get the network background; local ones return to the plain gray
            // colour.
            Drawable backgroundDrawable = getResources().getDrawable(R.drawable.app_clipgridelement_background_network);
            playlistDetailsFilledLayout.setBackgroundDrawable(backgroundDrawable);
        }
        else
        {
            playlistDetailsFilledLayout.setBackgroundResource(R.color.evs_gray_05);
        }
    }

    public void processConfigChangeNotification(OperationConfigDataNotification ocdn)
    {
        // Replays the last current element so a change in the insert mode updates the footer
        // highlight right away.
        OnCurrentElementChange(currentPlaylistElement);
    }

    public boolean makeLocalFunctionalityAvailable()
    {
        boolean hasMakeLocalFunctionality = false;

        // Needs an adapter, a local playlist and a known server version that supports make-local;
        // otherwise the result is false.
        if(playlistDetailsAdapter!=null && playlistDetailsAdapter.isLocalPlaylist())
        {
            ProductVersion version = playlistDetailsAdapter.getMulticamVersion();
            hasMakeLocalFunctionality = version !=null && ServerAvailableFunctionalities.hasMakeLocalPlaylist(version);
        }

        return hasMakeLocalFunctionality;
    }

    public void preloadPlaylistElement(PlaylistDetailsElementView elementView)
    {
        if(listDetailsActionsListeners!=null)
        {
            // Preload is keyed by the element's timeline id and its position in the playlist.
            listDetailsActionsListeners.onPlaylistElementPreload(elementView.getPlaylistElementDataView().getElementId().getTimelineId(), elementView.getPlaylistElementDataView().getPosition());
        }
    }

    public void onSelectedViewsChanged(PlaylistDetailsElementView elementView, boolean isSelected, int actionType)
    {
        if(listDetailsActionsListeners!=null)
        {
            // A single element is wrapped in a one-item vector to fit the same listener call used
            // by selectItems.
            Vector<ElementId> elementIdList = new Vector<ElementId>();
            elementIdList.add(elementView.getPlaylistElementDataView().getElementId());
            listDetailsActionsListeners.onPlaylistElementSelected(elementIdList, isSelected, actionType);
        }

    }

    public void dragPlaylistElement(PlaylistDetailsElementView elementView)
    {
        if(listDetailsActionsListeners!=null)
        {
            listDetailsActionsListeners.onPlaylistElementDragged(elementView, elementView.getPlaylistElementDataView().getElementId());
        }
    }

    public boolean checkDropPlaylistElement(PlaylistDetailsElementView elementView)
    {
        if(listDetailsActionsListeners!=null)
        {
           // With no listener, every drop on an element is refused.
           return listDetailsActionsListeners.checkDropPlaylistElement(elementView.getPlaylistElementDataView().getElementId().getTimelineId(),
                   elementView.getPlaylistElementDataView().getPosition());
        }

        return false;
    }

    //############################
    //#                          #
    //#            Actions       #
    //#                          #
    //############################
    @Override
    public void closePlaylist(PlaylistsListElementView playlistsListElementView)
    {
        // Closing from the header row goes through onPlaylistClosed, so the adapter is emptied as
        // well.
        onPlaylistClosed(playlistsListElementView.getPlaylistDataView().getId());
    }

    @Override
    public void openPlaylist(PlaylistsListElementView playlistsListElementView)
    {
        onPlaylistOpened(playlistsListElementView.getPlaylistDataView().getId());
    }

    @Override
    public void addToPlaylist(PlaylistsListElementView playlistsListElementView)
    {
        if(listDetailsActionsListeners!=null)
        {
            // Adding from the header passes no position, unlike the footer and element overloads.
            listDetailsActionsListeners.onAddPlaylistElement(playlistsListElementView.getPlaylistDataView().getId());
        }
    }

    public void addToPlaylist(PlaylistDetailsElementView elementView)
    {
        // Inserts at the target element's own position in its playlist.
        addToPlaylist(elementView.getPlaylistElementDataView().getElementId().getTimelineId(), elementView.getPlaylistElementDataView().getPosition());
    }

    public void addToPlaylist(TimelineId addTargetId, int insertPosition)
    {
        if(listDetailsActionsListeners!=null)
        {
            listDetailsActionsListeners.onAddPlaylistElement(addTargetId, insertPosition);
        }
    }

    @Override
    public void preloadPlaylist(PlaylistsListElementView playlistsListElementView)
    {
        if(listDetailsActionsListeners!=null)
        {
            // Preloading from the header asks for the element at position 0.
            listDetailsActionsListeners.onPlaylistElementPreload(playlistsListElementView.getPlaylistDataView().getId(), 0);
        }
    }

    @Override
    public void onSelectedViewsChanged(PlaylistsListElementView playlistHeader, boolean isSelected, int actionType)
    {
        if(listDetailsActionsListeners!=null)
        {
            listDetailsActionsListeners.onPlaylistSelected(playlistHeader.getPlaylistDataView().getId(), isSelected, actionType);
        }
    }



    @Override
    public void onSelectedViewsChanged(View view, boolean isSelected, int actionType)
    {
        // Views of any other type are ignored.
        if(view instanceof PlaylistsListElementView)
        {
            onSelectedViewsChanged(((PlaylistsListElementView)view), isSelected, actionType);
        }
        else if(view instanceof PlaylistDetailsElementView)
        {
            onSelectedViewsChanged(((PlaylistDetailsElementView)view), isSelected, actionType);
        }
    }

    public void changeFocusedTab(int actionType)
    {
        if(listDetailsActionsListeners!=null)
        {
            listDetailsActionsListeners.changeFocusedTab(actionType);
        }
    }

    public void onElementDrag(int position) {
        
    }

    @Override
    public ActionsDispatcher getActionsDispatcher()
    {
        return actionsDispatcher;
    }

    public View getSelectedView() {
        return listView.getSelectedView();
    }

    public void scrollTo(int position)
    {
        switch(position)
        {
            case SCROLL_POSITION_START:
            {
                // Selecting position 0 jumps to the first element without animation.
                listView.setSelection(0);
            }
            break;

            case SCROLL_POSITION_END:
            {
                // Jumps to the last adapter position, computed as the element count minus one.
                listView.setSelection(playlistDetailsAdapter.getCount()-1);
            }
            break;
        }
    }

    public void selectPlaylist()
    {
        // Uses the same action type value, 1, that selectItems sends.
        if(listDetailsActionsListeners != null)
            listDetailsActionsListeners.onPlaylistSelected(getPlaylistHeaderView().getPlaylistDataView().getId(), true,
                    1);
    }

    public void deletePlaylist()
    {
        if(listDetailsActionsListeners != null)
            listDetailsActionsListeners.onDeleteSelectedPlaylists();
    }

    public void selectAll()
    {
        // Strictly more than the cap asks for confirmation, so a playlist of exactly 100 elements
        // is selected directly.
        if(getAdapter().getCount() > MAX_SELECTABLE_ITEM_COUNT)
        {
            EvsAlertDialog.Builder selectAllDialog = new EvsAlertDialog.Builder(getContext());
            selectAllDialog.setTitle(getResources().getString(R.string.select_all_PL_warning_title));
            selectAllDialog.setMessage(getResources().getString(R.string.select_all_PL_warning_message));
            selectAllDialog.setPositiveButton(R.string.ok, new EvsDialog.OnClickListener() {

                @Override
                public boolean onClick(EvsDialog dialog, int which) {
                    // On confirmation, only the first MAX_SELECTABLE_ITEM_COUNT rows are selected.
                    selectItems(MAX_SELECTABLE_ITEM_COUNT);
                    return true;
                }
            });

            selectAllDialog.setNegativeButton(R.string.cancel, new EvsDialog.OnClickListener() {

                @Override
                public boolean onClick(EvsDialog dialog, int which) {
                    // Cancel just closes the dialog and selects nothing.
                    return true;
                }
            });

            EvsDialog dialog = selectAllDialog.create();
            // The user must pick a button; a touch outside does not dismiss the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else {
            selectItems(getAdapter().getCount());
        }
    }

    /**
     * Builds the ids of the first selectableItemCount rows and sends them in one listener call; a
     * count of 0 sends nothing.
     */
    private void selectItems(int selectableItemCount) {
        Vector<ElementId> elementIds = new Vector<ElementId>();
        for(int i = 0; i < selectableItemCount; i++)
        {
            // Each id pairs the opened playlist with the adapter's item id cast to int; with 250
            // elements and a confirmed dialog, rows 0 to 99 are used.
            elementIds.add(new ElementId(getAdapter().getPlaylistId(), (int) getAdapter().getItemId(i)));
        }

        if(elementIds.size() > 0 && listDetailsActionsListeners != null)
        {
            listDetailsActionsListeners.onPlaylistElementSelected(elementIds, true, 1);
        }
    }
}
