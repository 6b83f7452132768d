/*
 * Shows the clip list for one side of the tablet: a left or right tab, chosen by the fragment tag.
 * getMainView builds or reuses the ClipsListLayout and its ClipsListAdapter, then subscribes
 * observers that forward filter, clip, playlist, selection, player-state and server-connection
 * notifications to the adapter. destroyMainView removes these subscriptions, so the two calls must
 * stay paired. User actions from the layout come back through ClipListActionsListener: selection
 * and drag go to the selection controller's dispatcher, and most dialogs and actions go to the
 * hosting activity. Column layout and sort order are read from and saved to preferences through
 * ClipsListHeadersHelper, under left or right keys.
 */
package tv.evs.lsmTablet.clip.list;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.lsmTablet.IActivityDialogInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.search.FilterData;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.CustomDragShadowBuilder;
import tv.evs.lsmTablet.selection.SelectionModeState;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;

/**
 * Fragment graphically representing The clips list
 * 
 */
public class ClipsListFragment extends ContentFragment implements OnServersSelectedListener, ClipListActionsListener,
        View.OnLongClickListener, ClipsListLayout.OnSortChangeListener
{
    protected String TAG = "ClipsListFragment";

    private ClipsListAdapter clipsListAdapter = null;

    private ClipsListLayout rootView;

    private boolean mKeywordsEnabled = true;

    private DataSetObserver clipsDataSetObserver = null;

    /** Observer observing changes in filters. */
    private Observer clipFiltersObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            clipsListAdapter.setfilters((FilterData) data);
            clipsListAdapter.refresh();
        }
    };

    /** Observer observing changes in clipList. */
    private Observer clipEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            clipsListAdapter.processNotification((ClipNotification) data);
        }
    };

    private Observer playlistEventObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            clipsListAdapter.processNotification((PlaylistNotification) data);
        }
    };

    private Observer clipSelectionObserver = new Observer()
    {

        @Override
        public void update(Observable observable, Object data)
        {
            clipsListAdapter.onClipSelectionChanged((ArrayList) data);
        }
    };

    private Observer playerStateObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            if (clipsListAdapter != null)
                clipsListAdapter.onPlayerStateChanged((PlayerStateNotification) data);

        }
    };

    private Observer localServerConnectionStatusChangeObserver = new Observer()
    {

        @Override
        public void update(final Observable observable, final Object data)
        {
            if (clipsListAdapter != null)
                clipsListAdapter.onLocalServerConnectionStatusChanged((ServerConnectionStatusNotification) data);

        }
    };

    private Observer sdtiServerConnectionStatusChangeObserver = new Observer()
    {

        @Override
        public void update(final Observable observable, final Object data)
        {
            // The local server is pushed into the adapter before the SDTI status is forwarded, so
            // the adapter handles the notification with the current local server.
            if (clipsListAdapter != null)
            {
                clipsListAdapter.setLocalServer(_serverController.getLocalServer());
                clipsListAdapter.onSdtiServerConnectionStatusChanged((ServerConnectionStatusNotification) data);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
    }

    @Override
    protected void desinitialize()
    {

    }

    /**
     * When rootView is null, a new adapter and layout are built, using the sort member, direction
     * and default direction saved for this side. Otherwise the passed view is reused together with
     * the adapter from an earlier call, so that adapter must already exist. The keywords flag is
     * recomputed from the local server on each call. The observers registered here are removed
     * again in destroyMainView.
     */
    @Override
    protected View getMainView(LayoutInflater inflater, View rootView)
    {
        Server localServer = _serverController.getLocalServer();
        mKeywordsEnabled = ServerAvailableFunctionalities.isKeywordsAssignementAvailable(localServer);

        if (rootView == null) // the view hasn't been created yet, create it.
        {
            clipsListAdapter = new ClipsListAdapter(this.getActivity(), R.layout.app_cliplist_element, _dataAccessController,
                    _serverController, mKeywordsEnabled);
            this.rootView = new ClipsListLayout(this.getActivity().getApplicationContext(), _inflater, clipsListAdapter, this,
                    getAscending(_preferenceController), getSortMember(_preferenceController),
                    getDefaultAscending(_preferenceController), mKeywordsEnabled);
            this.rootView.setOnSortChangeLister(this);
        }
        else
        // view already created
        {
            this.rootView = (ClipsListLayout) rootView;
            clipsListAdapter.setLocalServer(localServer);
        }

        // While search mode is active, every data change in the adapter sends the UMIDs of the
        // listed clips to the search controller, so the search results follow the filtered list.
        // The observer is kept in a field so destroyMainView can unregister it.
        clipsListAdapter.registerDataSetObserver(clipsDataSetObserver = new DataSetObserver()
        {

            @Override
            public void onChanged()
            {
                super.onChanged();

                if (_searchController.isSearchModeActive())
                    _searchController.setFoundClipUmIds(clipsListAdapter.getClipUmids());
            }
        });

        this.rootView.setClipListActionsListener(this);

        this.rootView.setHeaders(getHeaders(), mKeywordsEnabled);

        /* register observers */
        _selectionController.addClipSelectionObserver(clipSelectionObserver);
        _notificationsDispatcher.addClipEventsObserver(clipEventsObserver);
        _notificationsDispatcher.addPlaylistEventsObserver(playlistEventObserver);
        _searchController.addClipFiltersObserver(clipFiltersObserver);
        _notificationsDispatcher.addPlayerStateObserver(playerStateObserver);
        _notificationsDispatcher.addLocalServerEventsObserver(localServerConnectionStatusChangeObserver);
        _notificationsDispatcher.addSdtiServersEventsObserver(sdtiServerConnectionStatusChangeObserver);

        /* initialize data */
        ArrayList<SelectableServer> selectedServers = new ArrayList<SelectableServer>();
        selectedServers.add(new SelectableServer(_serverController.getLocalServer(), true));

        GlobalConfigData conf = _serverController.getLocalServerConfiguration();
        // The video standard and compression type come from the local server configuration.
        // onResume applies them again while the connection service is bound.
        clipsListAdapter.setLocalServerCompatibilty(conf.getServerConfig().getVideoStandard(), conf.getServerConfig()
                .getVideoCompressionType());
        clipsListAdapter.setSelectedServers(selectedServers);
        clipsListAdapter.setfilters(_searchController.getFilterData());
        clipsListAdapter.refresh();

        EvsLog.d(TAG, "getMainView");

        return this.rootView;
    }

    /**
     * Replaces the adapter's server selection and rebuilds the list. It always returns 0.
     */
    public int onServersSelected(ArrayList<SelectableServer> selectedServers)
    {
        clipsListAdapter.setSelectedServers(selectedServers);
        clipsListAdapter.refresh();

        return 0;
    }

    public ArrayList<SelectableServer> getSelectedServers()
    {
        return clipsListAdapter.getSelectedServers();
    }

    /**
     * The dragged clip joins the selection in MULTI mode and replaces it otherwise. A drag starts
     * only if the dispatcher then holds at least one element. The shadow is plural when there is
     * more than one: for example, with two clips already selected in MULTI mode, dragging a third
     * leaves three elements, so plural is true. Returns whether a drag was started.
     */
    public boolean onClipDragged(View sender, String clipUmId)
    {
        boolean dragHappened = false;
        ClipsSelectionDispatcher dispatcher = _selectionController.getClipsSelectionDispatcher();

        // 1: multiple selection mode
        if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
        {
            dispatcher.add(clipUmId);
        }
        else
        {
            dispatcher.clearAndAdd(clipUmId);
        }

        if (dispatcher.getElements().size() > 0)
        {
            boolean plural = false;
            if (dispatcher.getElements().size() > 1)
                plural = true;

            View.DragShadowBuilder shadow = new CustomDragShadowBuilder(sender, 0, plural);
            sender.startDrag(null, shadow, null, 0);
            dragHappened = true;
        }
        return dragHappened;
    }

    public void onClipPreload(String clipUmId)
    {
        // Nothing is loaded unless the remote-load preference is set and the UMID is non-null and
        // non-empty. The clip is looked up by UMID and called by its LSM id. Any exception during
        // lookup or the call is logged, not rethrown.
        boolean isRemoteLoad = _preferenceController.getBoolean("settings_remote_load_clip_playlist");

        if (clipUmId != null && !clipUmId.isEmpty() && isRemoteLoad)
        {
            try
            {
                Clip clip = _dataAccessController.getClip(clipUmId);

                if (clip != null)
                {
                    _commandsController.callClip(clip.getLsmId());
                }
            }
            catch (Exception e)
            {
                EvsLog.e(TAG, "Clip not found", e);
            }
        }
    }

    @Override
    protected void destroyMainView()
    {
        /* remove observers */
        _selectionController.deleteClipSelectionObserver(clipSelectionObserver);
        _notificationsDispatcher.deleteClipEventsObserver(clipEventsObserver);
        _searchController.deleteClipFiltersObserver(clipFiltersObserver);
        _notificationsDispatcher.deletePlaylistEventsObserver(playlistEventObserver);
        _notificationsDispatcher.deletePlayerStateObserver(playerStateObserver);
        _notificationsDispatcher.deleteLocalServerEventsObserver(localServerConnectionStatusChangeObserver);
        _notificationsDispatcher.deleteSdtiServersEventsObserver(sdtiServerConnectionStatusChangeObserver);

        // The field is cleared after unregistering, so a second call skips this step and does not
        // unregister twice.
        if (clipsDataSetObserver != null)
        {
            clipsListAdapter.unregisterDataSetObserver(clipsDataSetObserver);
            clipsDataSetObserver = null;
        }

        // Background work is cancelled and the layout's listener is detached, so callbacks from
        // the torn-down view no longer reach this fragment.
        clipsListAdapter.cancelWorkingTasks();

        this.rootView.setClipListActionsListener(null);

    }

    /**
     * When addToSelection is false, the clip is removed whatever the type. Type 0 follows the
     * default selection mode: add in MULTI, replace otherwise. Type 1 always replaces the
     * selection. Types 2 and 3 always add. Any other type leaves the selection unchanged.
     */
    @Override
    public void onClipSelected(String clipId, boolean addToSelection, int selectiontype)
    {
        ClipsSelectionDispatcher selectionDispatcher = _selectionController.getClipsSelectionDispatcher();
        if (addToSelection)
        {
            switch (selectiontype)
            {
            case 0:
                // 1: multiple selection mode
                if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
                    selectionDispatcher.add(clipId);
                else
                    selectionDispatcher.clearAndAdd(clipId);
                break;

            case 1:
                selectionDispatcher.clearAndAdd(clipId);
                break;

            case 2:
            case 3:
                selectionDispatcher.add(clipId);
                break;

            default:
                // nothing
                break;
            }
        }
        else
        {
            selectionDispatcher.remove(clipId);
        }

    }

    @Override
    public void onAddToClipboard(int copyMode)
    {
        ((IActivityDialogInterface) getActivity()).onAddToClipboard(copyMode);
    }

    public void changeFocusedTab(int tabIndex)
    {
        ((IActivityDialogInterface) getActivity()).changeFocusedTab(this, tabIndex);
    }

    @Override
    public void showNetworkDialog()
    {
        ((IActivityDialogInterface) getActivity()).showNetworkDialog(this);
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction before the new one
     * is shown, so only one column editor exists, and the transaction is put on the back stack. On
     * save, the headers are applied to the layout and the adapter, the list is refreshed, and the
     * headers are persisted for this fragment's side.
     */
    public void showEditColumnsDialog(ArrayList<ClipsListHeader> headers)
    {
        // Create and show the dialog.

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
        if (dialog != null)
            ft.remove(dialog);
        ft.addToBackStack(null);

        ColumnsEditFragment newFragment = new ColumnsEditFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("headers_key", headers);
        b.putBoolean("kwd_enabled_key", mKeywordsEnabled);
        newFragment.setArguments(b);
        newFragment.setOnPositiveButton(new ColumnsEditFragment.OnSaveEditColumnsPreference()
        {

            @Override
            public void save(ArrayList<ClipsListHeader> headers)
            {
                rootView.setColumnsConfiguration(headers, mKeywordsEnabled);
                clipsListAdapter.setColumnsConfiguration(headers, mKeywordsEnabled);
                clipsListAdapter.refresh();
                if (isLeft())
                    ClipsListHeadersHelper.saveLeftHeaders(_preferenceController, headers);
                else
                    ClipsListHeadersHelper.saveRightHeaders(_preferenceController, headers);
            }

        });
        newFragment.show(ft, "dialog");

        EvsLog.d(TAG, "Current Fragment tag :" + getTag());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The configuration is read only while the connection service is bound.
        if (_serverController.isConnectionServiceBound())
        {
            GlobalConfigData conf = _serverController.getLocalServerConfiguration();
            clipsListAdapter.setLocalServerCompatibilty(conf.getServerConfig().getVideoStandard(), conf.getServerConfig()
                    .getVideoCompressionType());
        }
    }

    /**
     * Opens the column editor with this side's saved headers and returns true, so the long click
     * is consumed.
     */
    @Override
    public boolean onLongClick(View v)
    {
        showEditColumnsDialog(getHeaders());
        return true;
    }

    private ArrayList<ClipsListHeader> getHeaders()
    {
        ArrayList<ClipsListHeader> headers = null;

        if (isLeft())
            headers = ClipsListHeadersHelper.getLeftHeaders(getActivity().getApplicationContext(), _preferenceController);
        else
            headers = ClipsListHeadersHelper.getRightHeaders(getActivity().getApplicationContext(), _preferenceController);

        return headers;
    }

    @Override
    public void saveSortParameters(boolean ascending, String sortMember)
    {
        if (isLeft())
            ClipsListHeadersHelper.saveLeftSortParameters(_preferenceController, ascending, sortMember);
        else
            ClipsListHeadersHelper.saveRightSortParameters(_preferenceController, ascending, sortMember);
    }

    @Override
    protected int getRootViewId()
    {
        return R.id.clipsLayoutId_DoNotChange;
    }

    /**
     * The left or right preference is chosen by isLeft. The two helpers below work the same way.
     */
    private boolean getDefaultAscending(PreferencesController prefController)
    {
        return isLeft() ? ClipsListHeadersHelper.getLeftDefaultAscending(prefController) : ClipsListHeadersHelper
                .getRightDefaultAscending(prefController);
    }

    private String getSortMember(PreferencesController prefController)
    {
        return isLeft() ? ClipsListHeadersHelper.getLeftSortMember(prefController) : ClipsListHeadersHelper
                .getRightSortMember(prefController);
    }

    private boolean getAscending(PreferencesController prefController)
    {
        return isLeft() ? ClipsListHeadersHelper.getLeftAscending(prefController) : ClipsListHeadersHelper
                .getRightAscending(prefController);
    }

    /**
     * @return true if the tab is a Left tab
     * @return false otherwise
     */
    private boolean isLeft()
    {
        // Needs a non-null, non-empty tag. Any tag starting with 'L' counts as left; every other
        // tag counts as right.
        return getTag().charAt(0) == 'L';
    }

    @Override
    public int getNavigationContentViewType()
    {
        return 2;
    }

    @Override
    protected String getLogTag()
    {
        return TAG;
    }

    public void onEditTimecode()
    {
        ((IActivityDialogInterface) getActivity()).onEditTimecode();
    }

    public void onDeleteClips()
    {
        ((IActivityDialogInterface) getActivity()).onDeleteClips();
    }

    public void onArchiveClips()
    {
        ((IActivityDialogInterface) getActivity()).onArchiveClips();
    }

    public void addSelectionToCurrentPositionInPlaylist()
    {
        ((IActivityDialogInterface) getActivity()).addSelectionToCurrentPositionInPlaylist();
    }
}
