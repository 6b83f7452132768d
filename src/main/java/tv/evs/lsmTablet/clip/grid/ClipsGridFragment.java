/*
 * Shows the clips of one server's page and bank as a grid, with a ClipsGridAdapter that loads and
 * updates the data and a ClipsGridView that draws it and reports user actions back through
 * ClipsGridActionsListener. getMainView first works out which server, page and bank to show with
 * refreshPageBankPreference, then builds or reuses the view and adapter, registers the observers
 * and refreshes the grid. Clip, playlist, timeline, player-state and selection notifications are
 * passed straight to the adapter. Server status and preference changes move the grid to another
 * server, page or bank. Selection, drag and clipboard actions go to the selection controller,
 * while dialog-style actions are handed to the activity. destroyMainView removes the observers
 * that getMainView added, and initialize and desinitialize add and remove the preference observer.
 */
package tv.evs.lsmTablet.clip.grid;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.commons.persistent.PersistentString;
import tv.evs.commons.utils.OnProgressListener;
import tv.evs.lsmTablet.IActivityDialogInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.CustomDragShadowBuilder;
import tv.evs.lsmTablet.selection.EmptyPositionSelectionDispatcher;
import tv.evs.lsmTablet.selection.SelectionModeState;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.utils.SyncLostAdapterObserver;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

public class ClipsGridFragment
        extends ContentFragment
        implements OnServersSelectedListener, ClipsGridActionsListener
{
    /**
     * Camera name strings used when the camera filter is off, chosen by the camera count of the
     * server's multicam version in getUsedCameras.
     */
    private static final String SIX_CAMERAS = "ABCDEF";
    private static final String TWELVE_CAMERAS = "ABCDEFGHIJKL";
    private static final int NB_CAMERAS_6 = 6;
    /**
     * The view returned by getMainView; it is kept so a later getMainView call with an existing
     * view reuses it.
     */
    private ClipsGridView rootView;
    /**
     * Holds the server, page and bank the grid should show. refreshPageBankPreference replaces
     * this object each time it runs.
     */
    private ServerBankPageProvider serverBankPageProvider;
    private PagesFilter mPagesFilter;

    /**
     * Each notification observer below casts its argument to one notification type and hands it to
     * clipsGridAdapter. The field is read when the notification arrives, so these observers are
     * only registered in getMainView after the adapter exists.
     */
    private Observer clipEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object notification)
        {
            clipsGridAdapter.processNotification((ClipNotification) notification);
        }
    };

    private Observer playlistEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object notification)
        {
            clipsGridAdapter.processNotification((PlaylistNotification) notification);
        }
    };

    private Observer timelineEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object notification)
        {
            clipsGridAdapter.processNotification((TimelineNotification) notification);
        }
    };

    private Observer clipSelectionObserver = new Observer()
    {

        @Override
        public void update(Observable observable,
                           Object data)
        {
            // The selection dispatcher's data is a list of clip ids; the adapter uses it to mark
            // the selected cells.
            clipsGridAdapter.onClipSelectionChanged((ArrayList<String>) data);
        }
    };

    private Observer emptyPositionSelectionObserver = new Observer()
    {

        @Override
        public void update(Observable observable,
                           Object data)
        {
           // A null LsmId here means no empty position is selected, as set by onEmptyClipSelected.
           clipsGridAdapter.onEmptyPositionSelectionChanged((LsmId)data);
        }
    };

    /**
     * Used to update the player state of the concerned clip.
     */
    private Observer playerStateObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object notification)
        {
            clipsGridAdapter.processNotification((PlayerStateNotification) notification);
        }
    };

    /**
     * Handle the change of status of a server.
     */
    private Observer sdtiServerConnectionStatusChangeObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object notification)
        {
            // Both checks below only act when the notification is about the server the grid is
            // showing; notifications for other servers are ignored.
            final ServerConnectionState newState = ((ServerConnectionStatusNotification) notification)
                    .getServerConnectionState();
            // Once the shown server is synchronized again, the grid is reloaded.
            if (clipsGridAdapter.getServerId() == newState.getServer().getSerialNumber()
                    && ServerConnectionStatus.isSynchronized(newState.getServerConnectionStatus()))
            {
                refreshGrid();
            }

            // When the shown server loses sync or disconnects, the camera filter is turned off and
            // the grid falls back to the local server at that server's stored page and bank. If
            // there is no local server, the grid is left as it is.
            if (clipsGridAdapter.getServerId() == newState.getServer().getSerialNumber()
                  && (ServerConnectionStatus.isSynchronizationLost(newState.getServerConnectionStatus())
                    || ServerConnectionStatus.isDisconnected(newState.getServerConnectionStatus())))
            {
                final Server localServer = _serverController.getLocalServer();
                setCameraFilterModeEnabled(false);
                if (localServer != null)
                {
                    final int page = serverBankPageProvider.getPage(localServer.getSerialNumber());
                    final int bank = serverBankPageProvider.getBank(localServer.getSerialNumber());

                    setServerPageBank(localServer.getSerialNumber(), page, bank);

                }
            }
        }
    };

     private Observer preferenceChangeObserver = new Observer()
     {

         @Override
         public void update(Observable observable,
                            Object data)
         {

             // Each branch only runs when the fragment's view is already a ClipsGridView, so
             // changes made before the view exists are ignored here; getMainView reads the same
             // preferences when it builds the view.
             Persistent persistent = (Persistent) data;

             // Page bank synchronisation preference changed.
             if (persistent.getIdentifier().equals("settings_remote_page_bank_synchro")
                     && ClipsGridFragment.this.getView() instanceof ClipsGridView)
             {
                 ClipsGridView clipsGrid = (ClipsGridView) ClipsGridFragment.this.getView();

                 // We are the left tab let the user decide its state.
                 if (ClipsGridFragment.this.getTag().equals("L1"))
                 {
                     clipsGrid.setSyncPageBankWithLsm(
                            ((PersistentBoolean) persistent).getValue().booleanValue());
                 }
                 else
                 {
                     // The right tab is never synchronized with the LSM remote.
                     clipsGrid.setSyncPageBankWithLsm(false);
                 }
                 // The server, page and bank are worked out again with the new sync setting, the
                 // local video compatibility is applied again, and the grid is moved to the
                 // result.
                 refreshPageBankPreference();
                 EvsLog.d(TAG, "Resume grid with server "
                         + clipsGridAdapter.getServerId() + " page "
                         + serverBankPageProvider.getPage() + " bank "
                         + serverBankPageProvider.getBank());

                 final GlobalConfigData confData =
                         _serverController.getLocalServerConfiguration();
                 clipsGridAdapter.setLocalServerCompatibility(
                         confData.getServerConfig().getVideoStandard(),
                         confData.getServerConfig().getVideoCompressionType());
                 setServerPageBank(serverBankPageProvider.getServerId(),
                        serverBankPageProvider.getPage(), serverBankPageProvider.getBank());
             }
             // Selected cameras preference changed.
             else if (persistent.getIdentifier().equals("Selected_cameras")
                     && ClipsGridFragment.this.getView() instanceof ClipsGridView)
             {
                 // Apply the newly selected cameras when the filter is active on the local server.
                 mPreferredCameras = ((PersistentString) persistent).getValue();
                 if (mCameraFilterModeEnabled && _serverController.isLocal(
                         serverBankPageProvider.getServerId()))
                 {
                     clipsGridAdapter.setCameraNames(mPreferredCameras);
                     rootView.setCameraFilterModeEnabled(mCameraFilterModeEnabled, mPreferredCameras);
                     ClipsGridFragment.this.refreshGrid();
                 }
             }
             else if (persistent.getIdentifier().equals("select_clip_mode")
                     && ClipsGridFragment.this.getView() instanceof ClipsGridView)
             {
                 // Value 2 clears the clip-mode selection. Value 3 extends a non-empty selection
                 // with the clips on the same grid lines and adds them as a clip-mode range at
                 // index 0. Any other value does nothing here.
                 final int value = ((PersistentInteger) persistent).getValue().intValue();
                 if (value == 2)
                 {
                     _selectionController.getClipsSelectionDispatcher().clearClipModeSelection();
                 }
                 else if (value == 3)
                 {
                     final List<String> elements = _selectionController.getClipsSelectionDispatcher().getElements();
                     if (elements.size() > 0)
                     {
                         final ArrayList<String> objects = new ArrayList<>(elements);
                         final ArrayList<String> idList = ((ClipsGridView) ClipsGridFragment.this.getView())
                                 .getClipsOfTheSameLine(objects);
                         // getClipsOfTheSameLine can return null, and then no range is added.
                         if (idList != null)
                         {
                             _selectionController.getClipsSelectionDispatcher()
                                     .addClipModeRange(0, idList);
                         }
                     }
                 }
             }
             else if (persistent.getIdentifier().equals("Selected_Pages_To_WorkOn")
                     && ClipsGridFragment.this.getView() instanceof ClipsGridView)
             {
                 // Let the pages filter apply the new pages selection.
                 mPagesFilter.onPreferencesChanged();
             }
         }
     };
    /**
     * Log tag used by every EvsLog call in this class and returned by getLogTag.
     */
    protected String TAG = "ClipsGridFragment";
    /**
     * Handle the ClipsGridView.
     */
    private ClipsGridAdapter clipsGridAdapter = null;
    /**
     * Wraps the adapter and is registered for local server events in getMainView; it is only
     * created together with a new adapter.
     */
    private SyncLostAdapterObserver syncLostAdapterObserver = null;
    /**
     * Camera string from the "Selected_cameras" preference. getUsedCameras returns it while the
     * camera filter is on.
     */
    private String mPreferredCameras;
    /**
     * Whether the grid shows only the preferred cameras. It is only changed through
     * setCameraFilterModeEnabled.
     */
    private boolean mCameraFilterModeEnabled = false;

    /**
     * Works out the server, page and bank the grid should show and stores them in a new
     * ServerBankPageProvider. The left tab with remote sync on follows the LSM remote state; any
     * other case uses the provider's stored server. If neither gives a connected server, the local
     * server is used. Each path sets serverId, or leaves it at -1 to trigger the fallback.
     */
    private void refreshPageBankPreference()
    {
        final boolean isLeftFocused = getTag().equals("L1");
        serverBankPageProvider = new ServerBankPageProvider(isLeftFocused, _preferenceController);
        final PersistentBoolean persistentSynchronizeWithRemote = (PersistentBoolean) _preferenceController.get(
                "settings_remote_page_bank_synchro");

        Server server;
        int serverId, bankNumber, pageNumber, bankValue, pageValue, stdi;

        // Defaults: -1 means no server found yet, and page and bank start at 1.
        serverId = -1;
        server = null;
        bankNumber = 1;
        pageNumber = 1;
        stdi = -1;
        bankValue = 1;
        pageValue = 1;

        if (isLeftFocused && persistentSynchronizeWithRemote.getValue().booleanValue())
        {
            final LsmRemoteState lsmRemoteState = _serverController.getLsmRemoteState();
            if (lsmRemoteState != null)
            {
                server = (Server) _serverController.getAllConnectedServers().get(lsmRemoteState.getServerId());
                if (server != null)
                {
                    serverId = lsmRemoteState.getServerId();
                    bankNumber = lsmRemoteState.getBankNumber();
                    pageNumber = lsmRemoteState.getPageNumber();
                    stdi = server.getSdtiNumber();
                    // Banks above 9 are shown as bank 1. For example, a remote state with page 4
                    // and bank 12 gives page 4 and bank 1, while bank 7 stays 7.
                    bankValue = (lsmRemoteState.getBankNumber() <= 9)
                            ? bankNumber : 1;
                    pageValue = pageNumber;

                }
                else
                {
                    // serverId stays -1 here, so the local-server fallback below applies. The same
                    // happens when the remote state itself is null.
                    EvsLog.d(TAG, "Server not yet available for displaying clip on grid");
                }
            }
        }
        else
        {
            serverId = serverBankPageProvider.getServerId();
            if (serverId != -1)
            {
                server = (Server) _serverController.getAllConnectedServers().get(serverId);
                if (server != null)
                {
                    pageNumber = serverBankPageProvider.getPage(serverId);
                    bankNumber = serverBankPageProvider.getBank(serverId);

                    stdi = server.getSdtiNumber();
                    pageValue = pageNumber;
                    bankValue = bankNumber;
                }
                else
                {
                    // A stored server that is no longer connected is dropped, so the fallback
                    // below uses the local server instead.
                    serverId = -1;
                }
            }
        }

        if (serverId == -1)
        {
            // No usable server found, fall back to the local server.
            serverId = _serverController.getLocalServer().getSerialNumber();
            pageNumber = serverBankPageProvider.getPage(serverId);
            bankNumber = serverBankPageProvider.getBank(serverId);
            stdi = _serverController.getLocalServer().getSdtiNumber();
            pageValue = pageNumber;
            bankValue = bankNumber;
        }

        EvsLog.d(TAG, "refresh server page bank : " + serverId + " "
                + pageValue + " " + bankValue + (isLeftFocused ? " left" : " right"));

        // The server is set before page and bank, so they are stored for the server just chosen.
        serverBankPageProvider.setServer(serverId, stdi);
        serverBankPageProvider.setPageBank(pageValue, bankValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        EvsLog.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        EvsLog.d(TAG, "--> onAttach " + activity.getClass().getName());
    }

    /**
     * Builds or reuses the grid view, brings the adapter up to date with cameras, selection,
     * player states and video compatibility, registers the observers, and starts a refresh. The
     * page, bank and server must be resolved first, because the new adapter and the button states
     * read serverBankPageProvider.
     */
    @Override
    protected View getMainView(LayoutInflater inflater,
                               View currentView)
    {
        refreshPageBankPreference();

        final PersistentString persistentSelectedCameras =
                (PersistentString) _preferenceController.get("Selected_cameras");
        mPreferredCameras = persistentSelectedCameras.getValue();

        Server server = _serverController.getLocalServer();

        // A new adapter and view are only made when there is no view yet. When a view is reused,
        // the adapter already stored in the field is kept.
        if (currentView == null)
        {
            clipsGridAdapter = new ClipsGridAdapter(
                    _dataAccessController, serverBankPageProvider, new OnProgressListener()
            {
                @Override
                public void onStart()
                {
                    showWaitFrame(true);
                }

                @Override
                public void onProgress(int progress)
                { }

                @Override
                public void onFinished(int status,
                                       Object result)
                {
                    // When loading ends, the wait frame is hidden, the view is told the data is
                    // ready, and the pages filter is locked whenever the shown server is not the
                    // local one.
                    showWaitFrame(false);
                    rootView.onDataLoaded();
                    mPagesFilter.lock(!_serverController.isLocal(clipsGridAdapter.getServerId()));
                }
            });

            syncLostAdapterObserver = new SyncLostAdapterObserver(clipsGridAdapter);
            rootView = new ClipsGridView(getActivity(), clipsGridAdapter, _selectionController);
        }
        else
        {
            rootView = (ClipsGridView) currentView;
        }

        // A new PagesFilter is made every time the view is built or reused, bound to the
        // pages-filter toggle and to whether this is the left tab.
        final ToggleButton button = (ToggleButton) rootView.findViewById(R.id.pages_filter);
        mPagesFilter = new PagesFilter(rootView, _preferenceController, button,
                getTag().equals("L1"));

        rootView.setClipGridActionsListener(this);

        // Camera names are worked out from the local server here, even when another server is
        // shown.
        clipsGridAdapter.setCameraNames(getUsedCameras(server));
        clipsGridAdapter.initializeSelectedClips(
                _selectionController.getClipsSelectionDispatcher().getElements());
        clipsGridAdapter.initializeCurrentPlayersState(
                _serverController.getLocalServerPlayerStates());

        final GlobalConfigData confData =
                _serverController.getLocalServerConfiguration();
        clipsGridAdapter.setLocalServerCompatibility(
                confData.getServerConfig().getVideoStandard(),
                confData.getServerConfig().getVideoCompressionType());

        // Whether the displayed server is the local one.
        final boolean isLocal = server.getSerialNumber() == serverBankPageProvider.getServerId();

        // Retrieves the server in order to display his name to the user.
        if (!isLocal)
        {
            // For a remote server the connected-server map can return null, and then no server
            // name is updated.
            server = (Server) _serverController.getAllConnectedServers().get(serverBankPageProvider.getServerId());
        }
        if (server != null)
        {
            _activityInterface.updateServerName(server, getTag());
        }

        rootView.setLocal(isLocal);
        // Only the left tab reads the remote sync preference; the right tab's view is not changed
        // here.
        if (getTag().equals("L1"))
        {
            rootView.setSyncPageBankWithLsm(_preferenceController
                    .getBoolean("settings_remote_page_bank_synchro"));
        }

        rootView.setPageButtonChecked(serverBankPageProvider.getPage(), true);
        rootView.setBankButtonChecked(serverBankPageProvider.getBank(), true);

        // Each observer added here is removed again in destroyMainView, so both lists must be kept
        // in step.
        _selectionController.addClipSelectionObserver(clipSelectionObserver);
        _selectionController.addEmptyPositionSelectionObserver(emptyPositionSelectionObserver);

        _notificationsDispatcher.addLocalServerEventsObserver(syncLostAdapterObserver);
        _notificationsDispatcher.addClipEventsObserver(clipEventsObserver);
        _notificationsDispatcher.addPlaylistEventsObserver(playlistEventsObserver);
        _notificationsDispatcher.addTimelineEventsObserver(timelineEventsObserver);
        _notificationsDispatcher.addPlayerStateObserver(playerStateObserver);
        _notificationsDispatcher.addSdtiServersEventsObserver(sdtiServerConnectionStatusChangeObserver);

        // Registration comes before the refresh, so notifications sent while the data loads reach
        // the adapter.
        refreshGrid();

        return rootView;
    }

    private void refreshGrid()
    {
        clipsGridAdapter.refresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Compatibility is only reapplied when the connection service is bound, because the local
        // configuration is read from it.
        if (_serverController.isConnectionServiceBound())
        {
            final GlobalConfigData confData = _serverController.getLocalServerConfiguration();
            clipsGridAdapter.setLocalServerCompatibility(
                    confData.getServerConfig().getVideoStandard(),
                    confData.getServerConfig().getVideoCompressionType());
        }
    }

    @Override
    public void onDestroy()
    {
        EvsLog.d(TAG, "OnDestroy");
        super.onDestroy();
    }

    /**
     * Only the first selected server is used, and an empty list changes nothing. The return value
     * is always 0.
     */
    @Override
    public int onServersSelected(ArrayList<SelectableServer> selectedServers)
    {
        if (selectedServers.size() > 0)
        {
            selectServer(selectedServers.get(0).getServer());
        }
        return 0;
    }

    public int getCurrentServerId()
    {
        return clipsGridAdapter.getServerId();
    }

    @Override
    public void selectLocalServer()
    {
        // Does nothing when the local server is already shown, so the grid is not reloaded for no
        // reason.
        if (clipsGridAdapter.getServerId() != _serverController.getLocalServer().getSerialNumber())
        {
            // Local server selected.
            selectServer(_serverController.getLocalServer());
        }
    }

    /**
     * Stores the chosen server in the provider, then shows it. On the left tab with remote sync
     * on, the grid only moves directly when the LSM remote is already on that server. Otherwise
     * the remote is asked to switch to this server with the grid's current page and bank, and the
     * grid is not moved in this call.
     */
    public void selectServer(Server server)
    {
        final int serverId = server.getSerialNumber();
        final int stdi = server.getSdtiNumber();
        serverBankPageProvider.setServer(serverId, stdi);

        PersistentBoolean synchroPrefValue =
                (PersistentBoolean) _preferenceController.get("settings_remote_page_bank_synchro");

        if (getTag().equals("L1") && synchroPrefValue.getValue().booleanValue())
        {
            final LsmRemoteState lsmRemoteState = _serverController.getLsmRemoteState();
            if (lsmRemoteState != null && lsmRemoteState.getServerId() == serverId)
            {
                setServerPageBank(server.getSerialNumber(), serverBankPageProvider.getPage(),
                        serverBankPageProvider.getBank(), getUsedCameras(server));
            }
            else
            {
                // The LSM remote is on another server, so ask it to switch.
                _serverController.selectPageBankServer(clipsGridAdapter.getPageNumber(),
                        clipsGridAdapter.getBankNumber(), serverId);
            }
        }
        else
        {
            setServerPageBank(server.getSerialNumber(), serverBankPageProvider.getPage(),
                    serverBankPageProvider.getBank(), getUsedCameras(server));
        }
    }

    /**
     * With the filter on, this returns the preferred camera string whatever the server. Otherwise
     * a six-camera multicam version gives "ABCDEF" and any other count gives the twelve-letter
     * string.
     */
    private String getUsedCameras(Server server)
    {
        if (mCameraFilterModeEnabled)
        {
            return mPreferredCameras;
        }

        return ServerAvailableFunctionalities.getNumberOfCams(
                server.getMulticamVersion()) == NB_CAMERAS_6?
                        SIX_CAMERAS :
                            TWELVE_CAMERAS;
    }

    /**
     * Does nothing when the state does not change. The adapter gets the camera names for the shown
     * server, while the view gets the names for the local server, and then the grid is reloaded.
     */
    public void setCameraFilterModeEnabled(
            boolean isCameraFilterModeEnabled)
    {
        if (isCameraFilterModeEnabled != mCameraFilterModeEnabled)
        {
            mCameraFilterModeEnabled = isCameraFilterModeEnabled;
            clipsGridAdapter.setCameraNames(getUsedCameras(
                    _serverController.getConnectedServer(serverBankPageProvider.getServerId())));
            rootView.setCameraFilterModeEnabled(isCameraFilterModeEnabled,
                    getUsedCameras(_serverController.getLocalServer()));
            refreshGrid();
        }
    }

    /**
     * Sets the adapter's camera names before moving the grid, so the reload uses the new cameras.
     */
    private void setServerPageBank(int serverId, int page, int bank, String cameraNames)
    {
        clipsGridAdapter.setCameraNames(cameraNames);
        setServerPageBank(serverId, page, bank);
    }

    public int getSelectedServerId()
    {
        return clipsGridAdapter.getServerId();
    }

    /**
     * Selecting an empty cell makes it the single selected empty position; deselecting it clears
     * the position by passing null.
     */
    @Override
    public void onEmptyClipSelected(LsmId lsmId,
                                    boolean selected)
    {
        final EmptyPositionSelectionDispatcher dispatcher =
                _selectionController.getEmptyPositionSelectionDispatcher();

        if (selected)
        {
            dispatcher.setEmptyPosition(lsmId);
        }
        else
        {
            dispatcher.setEmptyPosition(null);
        }
    }

    /**
     * Selection of several clips at once. Mode 0 adds the clips when the default select-all mode
     * is MULTI and replaces the selection otherwise. Mode 1 always replaces, modes 2 and 3 add,
     * and other modes are ignored. Deselection removes all the given ids whatever the mode.
     */
    @Override
    public void onClipSelected(Collection<String> uniqueIds,
                               boolean selected,
                               int selectionMode)
    {

        final ClipsSelectionDispatcher clipsSelectionDispatcher =
                _selectionController.getClipsSelectionDispatcher();

        if (selected)
        {
            switch (selectionMode)
            {
                case 0:

                    if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
                    {
                        clipsSelectionDispatcher.addRange(uniqueIds);
                    }
                    else
                    {
                        clipsSelectionDispatcher.clearAndAddRange(uniqueIds);
                    }
                    break;
                case 1:
                    clipsSelectionDispatcher.clearAndAddRange(uniqueIds);
                    break;
                case 2:
                case 3:
                    clipsSelectionDispatcher.addRange(uniqueIds);
                    break;
                default:
                    break;
            }

        }
        else
        {
            clipsSelectionDispatcher.removeAll(uniqueIds);
        }
    }

    /**
     * Selection of a single cell. Unless the clip/camera mode is CAMERA, the cell's UmId is used
     * together with the other clips on its line, so the view passed in must then be a
     * ClipGridElementView. In CAMERA mode only clipId is used. Modes 0 and 1 replace or add
     * following the same rules as the several-clips overload, mode 2 adds the line as a plain clip
     * range, and mode 3 always adds only clipId.
     */
    @Override
    public void onClipSelected(View clipGridView, String clipId,
                               boolean selected,
                               int selectionMode)
    {
        final ClipsSelectionDispatcher clipsSelectionDispatcher =
                _selectionController.getClipsSelectionDispatcher();

        if (selected)
        {
            switch (selectionMode)
            {

                case 0:
                {
                    if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
                    {
                        if (_selectionController.getDefaultClipCamSelectMode() != SelectionModeState.SelectionMode.CAMERA)
                        {
                            final ClipGridElementView clipViewGrid =
                                    (ClipGridElementView) clipGridView;
                            clipsSelectionDispatcher.add(clipViewGrid.getUmId());
                            clipsSelectionDispatcher.addClipModeRange(
                                    ((ClipsGridView) getView()).getClipsOfTheSameLine(
                                            clipViewGrid));
                        }
                        else
                        {
                            clipsSelectionDispatcher.add(clipId);
                        }
                    }
                    else
                    {
                        if (_selectionController.getDefaultClipCamSelectMode() != SelectionModeState.SelectionMode.CAMERA)
                        {
                            final ClipGridElementView clipViewGrid =
                                    (ClipGridElementView) clipGridView;
                            clipsSelectionDispatcher.clearAndAdd(clipViewGrid.getUmId());
                            clipsSelectionDispatcher.addClipModeRange(
                                    ((ClipsGridView) getView()).getClipsOfTheSameLine(
                                            clipViewGrid));
                        }
                        else
                        {
                            clipsSelectionDispatcher.clearAndAdd(clipId);
                        }
                    }
                    break;
                }

                case 1:
                    if (_selectionController.getDefaultClipCamSelectMode() != SelectionModeState.SelectionMode.CAMERA)
                    {
                        final ClipGridElementView clipViewGrid =
                                (ClipGridElementView) clipGridView;
                        clipsSelectionDispatcher.clearAndAdd(clipViewGrid.getUmId());
                        clipsSelectionDispatcher.addClipModeRange(
                                ((ClipsGridView) getView()).getClipsOfTheSameLine(
                                        clipViewGrid));
                    }
                    else
                    {
                        clipsSelectionDispatcher.clearAndAdd(clipId);
                    }
                    break;

                case 2:
                    if (_selectionController.getDefaultClipCamSelectMode() != SelectionModeState.SelectionMode.CAMERA)
                    {
                        final ClipGridElementView clipViewGrid =
                                (ClipGridElementView) clipGridView;
                        clipsSelectionDispatcher.add(clipViewGrid.getUmId());
                        clipsSelectionDispatcher.addClipRange(
                                ((ClipsGridView) getView()).getClipsOfTheSameLine(
                                        clipViewGrid));
                    }
                    else
                    {
                        clipsSelectionDispatcher.add(clipId);
                    }
                    break;

                case 3:
                    clipsSelectionDispatcher.add(clipId);
                    break;
                default:
                    break;
            }
        }
        else
        {
            // In CLIP mode deselecting removes the whole line plus the cell's own UmId; a null
            // line list is treated as empty, so at least the UmId is removed.
            if (_selectionController.getDefaultClipCamSelectMode() == SelectionModeState.SelectionMode.CLIP)
            {
                final ClipsGridView clipsGridView = (ClipsGridView) getView();
                final ClipGridElementView gridElementView = (ClipGridElementView) clipGridView;
                ArrayList<String> idList = clipsGridView.getClipsOfTheSameLine(gridElementView);
                if (idList == null)
                {
                    idList = new ArrayList<>();
                }
                idList.add(gridElementView.getUmId());
                clipsSelectionDispatcher.removeAllClipMode(idList);
            }
            else
            {
                clipsSelectionDispatcher.remove(clipId);
            }
        }
    }

    @Override
    public void clearClipSelection()
    {
        final ClipsSelectionDispatcher clipsSelectionDispatcher =
                _selectionController.getClipsSelectionDispatcher();
        clipsSelectionDispatcher.clear();
    }

    /**
     * Adds the dragged clip to the selection and starts a drag for the whole selection; the shadow
     * builder's flag says whether more than one clip is being dragged. Returns false only when the
     * selection is still empty after the add.
     */
    @Override
    public boolean onClipDragged(View clipGridView, String clipId)
    {
        boolean result = true;
        final ClipsSelectionDispatcher clipsSelectionDispatcher =
                _selectionController.getClipsSelectionDispatcher();

        clipsSelectionDispatcher.add(clipId);

        if (clipsSelectionDispatcher.getElements().size() > 0)
        {
            final CustomDragShadowBuilder shadowBuilder =
                    new CustomDragShadowBuilder(clipGridView, 0,
                            clipsSelectionDispatcher.getElements().size() > 1);
            clipGridView.startDrag(null, shadowBuilder, null, 0);

            // Clear clipboard if it contains clip ids.
            Clipboard clipboard = _selectionController.getClipboard();
            // A clipboard holding clip ids is cleared once a drag starts. Clipboards of other
            // types are kept.
            if (clipboard.isTypeClip())
            {
                clipboard.clearClipElements();
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Puts the current selection on the clipboard in copy-or-cut mode, then marks the drop target
     * as the selected empty position. The clipboard is filled first, so it already holds the clips
     * when the empty-position observers run.
     */
    @Override
    public void onClipDropped(LsmId lsmId)
    {
        final ClipsSelectionDispatcher clipsSelectionDispatcher =
                _selectionController.getClipsSelectionDispatcher();
        final EmptyPositionSelectionDispatcher emptyPositionSelectionDispatcher =
                _selectionController.getEmptyPositionSelectionDispatcher();

        final Clipboard clipboard = _selectionController.getClipboard();
        clipboard.clear();
        clipboard.setClipCopyMode(Clipboard.CLIP_COPY_OR_CUT);
        clipboard.addClipIds(clipsSelectionDispatcher.getElements());

        emptyPositionSelectionDispatcher.setEmptyPosition(lsmId);
    }

    /**
     * This and the other activity delegations below cast the host activity to
     * IActivityDialogInterface, so the activity must implement it or the call throws
     * ClassCastException.
     */
    @Override
    public void onEditTimecode()
    {
        ((IActivityDialogInterface) getActivity()).onEditTimecode();
    }

    @Override
    public void onAddToClipBoard(int copyMode)
    {
        ((IActivityDialogInterface) getActivity()).onAddToClipboard(copyMode);
    }

    @Override
    public void onPaste()
    {
        ((IActivityDialogInterface) getActivity()).onPaste();
    }

    @Override
    public void onShortPaste()
    {
        ((IActivityDialogInterface) getActivity()).onShortPaste();
    }

    @Override
    public void onPasteContinguous()
    {
        ((IActivityDialogInterface) getActivity()).onPasteContinguous();
    }

    @Override
    public void onShortPasteContinguous()
    {
        ((IActivityDialogInterface) getActivity()).onShortPasteContinguous();
    }

    /**
     * Moves the grid to another page and bank on the same server and returns the adapter's result.
     * Banks of 10 or more become 1, for example bank 10 gives 1. Buttons are only updated when the
     * view exists.
     */
    public boolean setPageBank(int pageNumber,
                               int bankNumber)
    {
        if (bankNumber >= 10)
        {
            bankNumber = 1;
        }

        boolean result = clipsGridAdapter.setPageBankNumber(pageNumber, bankNumber);

        ClipsGridView fragmentView = (ClipsGridView) getView();
        if (fragmentView != null)
        {
            fragmentView.setPageButtonChecked(pageNumber, true);
            fragmentView.setBankButtonChecked(bankNumber, true);
        }
        return result;
    }

    /**
     * Moves the grid to a server, page and bank. It returns false without any change when the
     * server is not in the connected-server map. Banks of 10 or more become 1, as in setPageBank.
     */
    public boolean setServerPageBank(final int serverId,
                                     int pageNumber,
                                     int bankNumber)
    {
        Server server = (Server) _serverController.getAllConnectedServers().get(serverId);

        if (server == null)
        {
            EvsLog.e(TAG, "cancel setServerPageBank, server not synchronized yet");
            return false;
        }

        if (bankNumber >= 10)
        {
            bankNumber = 1;
        }

        // The old server id is read before the adapter changes, so the server name is only updated
        // when the server really changes.
        final int currentServId = clipsGridAdapter.getServerId();
        boolean result = clipsGridAdapter.setServerPageBankNumber(
                serverId, server.getSdtiNumber(), pageNumber, bankNumber);

        ClipsGridView fragmentView = (ClipsGridView) getView();
        if (fragmentView != null)
        {
            fragmentView.setPageButtonChecked(pageNumber, true);
            fragmentView.setBankButtonChecked(bankNumber, true);
            // The local flag is set again so the view matches the server just chosen.
            fragmentView.setLocal(_serverController.isLocal(serverId));
        }
        if (currentServId != serverId)
        {
            _activityInterface.updateServerName(server, getTag());
        }
        return result;
    }

    /**
     * Does nothing when the view does not exist yet or has been destroyed.
     */
    public void showWaitFrame(final boolean show)
    {
        final ClipsGridView fragmentView = (ClipsGridView) getView();
        if (fragmentView != null)
        {
            fragmentView.showWaitFrame(show);
        }
    }

    /**
     * Hides the wait frame and checks the buttons for the page and bank the adapter currently
     * holds, with no reload.
     */
    public void reset()
    {
        final ClipsGridView fragmentView = (ClipsGridView) getView();
        if (fragmentView != null)
        {
            fragmentView.showWaitFrame(false);
            fragmentView.setPageButtonChecked(clipsGridAdapter.getPageNumber(), true);
            fragmentView.setBankButtonChecked(clipsGridAdapter.getBankNumber(), true);
        }
    }

    /**
     * Only runs for a non-empty id while the "settings_remote_load_clip_playlist" preference is
     * on. The clip is cloned and, in CLIP mode, its camera is set to 'Z' before its LsmId is sent
     * with callClip.
     */
    @Override
    public void onClipPreload(String clipId)
    {
        if (clipId != null && !clipId.isEmpty()
                && _preferenceController.getBoolean("settings_remote_load_clip_playlist"))
        {
            final Clip clip;
            try
            {
                clip = ((Clip) _dataAccessController.getClip(clipId)).clone();
                if (clip != null)
                {
                    if (_selectionController.getDefaultClipCamSelectMode() == SelectionModeState.SelectionMode.CLIP)
                    {
                        clip.setCamera('Z');
                    }
                    _commandsController.callClip(clip.getLsmId());
                }
            }
            catch (Exception e)
            {
                // Log and ignore a clip that cannot be loaded.
                EvsLog.e(TAG, "Clip not found", e);
            }
        }
    }

    /**
     * Paired with desinitialize: the preference observer is added here and removed there,
     * independently of the view's observers.
     */
    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        _preferenceController.addObserver(preferenceChangeObserver);
    }

    @Override
    protected void desinitialize()
    {
        _preferenceController.deleteObserver(preferenceChangeObserver);
    }

    /**
     * Removes every observer that getMainView added; the controllers are checked for null first.
     * It then stops the adapter's pending work and detaches this fragment from the view, so late
     * callbacks do not reach it.
     */
    @Override
    protected void destroyMainView()
    {
        if (_selectionController != null)
        {
            _selectionController.deleteClipSelectionObserver(clipSelectionObserver);
            _selectionController.deleteEmptyPositionSelectionObserver(emptyPositionSelectionObserver);
        }

        if (_notificationsDispatcher != null)
        {
            _notificationsDispatcher.deleteClipEventsObserver(clipEventsObserver);
            _notificationsDispatcher.deletePlaylistEventsObserver(playlistEventsObserver);
            _notificationsDispatcher.deleteTimelineEventsObserver(timelineEventsObserver);
            _notificationsDispatcher.deletePlayerStateObserver(playerStateObserver);
            _notificationsDispatcher.deleteLocalServerEventsObserver(syncLostAdapterObserver);
            _notificationsDispatcher.deleteSdtiServersEventsObserver(sdtiServerConnectionStatusChangeObserver);

        }
        clipsGridAdapter.cancelWorkingTasks();
        rootView.setClipGridActionsListener(null);
    }

    @Override
    public void changeFocusedTab(int left)
    {
        ((IActivityDialogInterface) getActivity()).changeFocusedTab(this, left);
    }

    @Override
    public void showNetworkDialog()
    {
        ((IActivityDialogInterface) getActivity()).showNetworkDialog(this);
    }

    @Override
    protected String getLogTag()
    {
        return TAG;
    }

    @Override
    public void onDeleteClips()
    {
        ((IActivityDialogInterface) getActivity()).onDeleteClips();
    }

    @Override
    public void onArchiveClips()
    {
        ((IActivityDialogInterface) getActivity()).onArchiveClips();
    }

    @Override
    public void addSelectionToCurrentPositionInPlaylist()
    {
        ((IActivityDialogInterface) getActivity()).addSelectionToCurrentPositionInPlaylist();
    }

    /**
     * Switches the camera filter; setCameraFilterModeEnabled applies the change and reloads the
     * grid.
     */
    public void toggleCamerasFilter()
    {
        setCameraFilterModeEnabled(!mCameraFilterModeEnabled);
    }

    @Override
    public int getNavigationContentViewType()
    {
        return 1;
    }

    @Override
    protected int getRootViewId()
    {
        return R.id.right_view;
    }
}
