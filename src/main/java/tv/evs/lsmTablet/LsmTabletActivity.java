/*
 * Runs the main tablet screen for a Multicam server. Once a local server is known, it builds the
 * command, search and preference controllers and the action modes. It then subscribes observers to
 * the selection dispatchers, the notification dispatcher and the preferences, and turns menu
 * items, keyboard shortcuts and dialog callbacks into command-controller calls. Selection events
 * flow from the dispatchers to the observers, which start or finish action modes and switch the
 * navigation bar toolbar. The observers dereference objects that initialize creates, so initialize
 * must succeed before any notification arrives. desinitialize removes the notification and
 * preference observers that initialize added, and a timer refreshes the server capacity view every
 * ten seconds until onPause cancels it.
 */
package tv.evs.lsmTablet;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.navigation.NavigationBarView;
import tv.evs.commons.navigation.NavigationTabView;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.RemainingCapacityView;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxTablet.controllers.CommandController;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.action.ClipActionMode;
import tv.evs.lsmTablet.action.ILayoutChangeListener;
import tv.evs.lsmTablet.action.PlaylistActionMode;
import tv.evs.lsmTablet.action.PlaylistElementActionMode;
import tv.evs.lsmTablet.action.SearchActionMode;
import tv.evs.lsmTablet.capabilities.MergePlaylistCapability;
import tv.evs.lsmTablet.clip.grid.ClipsGridFragment;
import tv.evs.lsmTablet.clip.tools.EditTcDialogfragment;
import tv.evs.lsmTablet.clip.tools.OnEditTcListener;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.controllers.SearchController;
import tv.evs.lsmTablet.navigation.ClipPlaylistNavigationTabView;
import tv.evs.lsmTablet.pending.EditPendingClipActivity;
import tv.evs.lsmTablet.search.SearchClipSuggestionsProvider;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.utils.UserNotification;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.server.LsmRemoteState;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ChannelConfigNotification;
import tv.evs.multicamGateway.notifications.ClipEventType;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingEventType;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.LSMRemoteStateNotifcation;
import tv.evs.multicamGateway.notifications.MulticamNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

/**
 * Most of the interface methods below delegate to the navigation bar, the action modes or the
 * command controllers. The selection, server, data-access and notification objects prefixed with
 * an underscore are inherited fields that this class reads but never assigns.
 */
public class LsmTabletActivity extends BaseActivity implements
        SearchManager.OnDismissListener, IActivityDialogInterface, INavigationInterface, 
        IControllerProvider, RenameDialog.OnNameChangeListener, OnEditTcListener {

    /** Navigation bar view. */
    private NavigationBarView navigationBar;
    private static final String TAG = "LsmTabletActivity";
    /**
     * Created in initialize. The selection observers call start on this mode when a selection
     * appears and finish when it empties, so they depend on it being non-null.
     */
    private ClipActionMode clipActionMode;
    /**
     * Built in initialize with the archive availability and merge capability of the local server's
     * Multicam version, so it reflects the server that was local at that time.
     */
    private PlaylistActionMode playlistsActionMode;
    private PlaylistElementActionMode playlistElementsActionMode;
    /**
     * Receives the current playlist and advanced-search visibility flags at creation, and
     * mSearchLayoutChangeListener keeps it in step afterwards.
     */
    private SearchActionMode searchActionMode;
    private CommandController _epsioCommandController;
    /**
     * Assigned in initialize, or created lazily by getSearchController if a caller needs it
     * earlier; the selection observers test its search mode before switching toolbars.
     */
    private SearchController searchController;
    private DataAccessController epsioDataAccessController;
    /**
     * Null until onCreateOptionsMenu runs. Every code path that refreshes the selection-mode icon
     * checks it first, because the menu can be created before or after initialize.
     */
    private MenuItem selectMenuItem;
    private CommandsController commandsController;
    private PreferencesController preferencesController;
    /**
     * Exists only after initialize inflates app_main. Search mode hides or shows it, and
     * refreshRemainingCapacityOnServer writes capacity and progress into it.
     */
    private RemainingCapacityView mServerRemainingCapacity;

    /**
     * Indicates whether current capability allows or not playlists.
     */
    private boolean mPlaylistAllowed;

    /**
     * Timer refreshing the server remaining capacity values.
     */
    private Timer mRemainingCapacityTimer;

    /**
     * Observer used to handle a {@link ClipPendingNotification}.
     */
    private Observer clipPendingNotificationObserver = new Observer() {
        // The edit screen opens only when three conditions hold: the pending-clip command
        // succeeded at least partially, the edit-on-mark preference is on, and the event type is
        // clip-under-creation.
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof ClipPendingNotification) {
                ClipPendingNotification notification = (ClipPendingNotification) data;

                // The preference is read as a PersistentBoolean and unboxed on every notification,
                // so a toggle in settings takes effect on the next mark without a restart.
                if (notification.isSuccessfullOrPartiallySuccessfull()
                        && ((PersistentBoolean) preferencesController
                                .get("settings_edit_clip_on_markinout"))
                                .getValue().booleanValue() == true) {
                    if (notification.getClipPendingEventType() == ClipPendingEventType.ClipPendingEventTypeClipUnderCreation) {
                        gotoEditPendingClipActivity();
                    }
                }
            }
        }
    };

    /**
     * Observer used when the user changes a preference (selection modes, Latin-1 encoding).
     */
    private Observer preferenceChangeObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Every preference change arrives here as a Persistent, and only its identifier
            // decides the reaction.
            Persistent persistent = (Persistent) data;

            // Either selection-mode preference redraws the select menu icon. The redraw is skipped
            // until the options menu exists.
            if (persistent.getIdentifier().equals("select_all_mode")
                    || persistent
                            .getIdentifier()
                            .equals("select_clip_mode")) {
                if (selectMenuItem != null) {
                    updateSelectionModeIcon(selectMenuItem);
                }
            } else if (persistent.getIdentifier().equals("use_latin_1")) {
                // The encoding update needs the server controller and a local server, so it is
                // skipped while the controller is absent.
                if (_serverController != null) {
                    updateMetaDataEncodingMode();
                }
            }
        }
    };

    /**
     * Observer to manage auto select pgm.
     */
    private Observer channelConfigChangeObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            ChannelConfigNotification notification = (ChannelConfigNotification) data;
            // Fires for every channel configuration change. The work is done only when a call
            // media dialog is open.
            EvsLog.d(TAG, "Channel config Changed: " + notification.toString());
            
            processChannelConfigNotification(notification);
        }

        /**
         * Apply the controlled PGMs and fx mode to the opened call media dialog.
         * 
         * @param notification the channel config notification
         */
        private void processChannelConfigNotification(ChannelConfigNotification notification) {
            // Uses the same tag that processCallMedia shows the dialog under. When no dialog is
            // showing, the lookup returns null and nothing is applied.
            CallMediaDialog callMediaDialog = (CallMediaDialog) getFragmentManager()
                    .findFragmentByTag("load-fragment");

            if (callMediaDialog != null && _serverController.getCtrlPgms() != null) {
                ArrayList<Integer> controlledPGMs = getControlledPGMs();
                LsmRemoteState lsmRemoteState = _serverController.getLsmRemoteState();
                // Without a remote LSM state the fx mode falls back to 0, the same default that
                // processCallMedia uses.
                int fxMode = (lsmRemoteState != null) ? lsmRemoteState.getFxMode() : 0;
                
                callMediaDialog.applyPgmConfig(new PgmConfig(controlledPGMs, fxMode));
            }
        }
    };

    /**
     * Observer used to show server connection status errors.
     */
    private Observer sdtiServerConnectionErrorNotificationObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Only connection-status notifications reach the toast; any other payload from the
            // SDTI servers dispatcher is ignored.
            if (data instanceof ServerConnectionStatusNotification) {
                UserNotification.showToastErrorMessage((MulticamNotification) data,
                        LsmTabletActivity.this);
            }
        }
    };

    /**
     * Observer used to handle the disconnection of the Epsio Fx.
     */
    private Observer epsioFxConnectionObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            EpsioFxConnectionStatusNotification notification = (EpsioFxConnectionStatusNotification) arg;

            EvsLog.d(TAG, "connection Status: " + notification.toString());

            // A status of 0 while the Epsio Fx edition tab is open makes the playlist element
            // action bar rebuild its menu items.
            if (notification.getConnectionStatus() == 0
                    && getNavigationBar().isEpsioFxEditionOpened()) {
                playlistElementsActionMode.updateMenuItemsOfPlElementActionBar();
            }
        }
    };

    /**
     * Observer used to detect new local server selected and update capacity view.
     */
    private Observer localServerEventObserver = new Observer() {
        @Override
        public void update(Observable arg0, Object arg1) {
            if (arg1 instanceof ServerConnectionStatusNotification) {
                ServerConnectionStatusNotification notification = (ServerConnectionStatusNotification) arg1;

                // Only a connection status value of 3 triggers a capacity refresh and a re-push of
                // the metadata encoding mode for the local server; other states are ignored.
                if (notification.getServerConnectionState().getServerConnectionStatus() == 3) {
                    refreshRemainingCapacityOnServer(_serverController.getLocalServer());
                    updateMetaDataEncodingMode();
                }
            }
        }
    };

    /**
     * Shares the timeline dispatcher with timelineErrorNotificationObserver: this one reacts to
     * successes, the other reports errors.
     */
    private Observer timelineEventsObserver = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            TimelineNotification notification = (TimelineNotification) arg;

            // On a successful or partly successful timeline command, the navigation bar closes any
            // tab showing that timeline id.
            if (notification.isSuccessfullOrPartiallySuccessfull()) {
                navigationBar.closePlaylist(notification.getTimelineHeader().getId());
            }
        }
    };

    /**
     * Observer used to handle error notification on clip commands.
     */
    private ClipErrorNotificationObserver clipErrorNotificationObserver = new ClipErrorNotificationObserver();

    /**
     * Observer used to handle error notification on playlist commands.
     */
    private ErrorNotificationObserver playlistErrorNotificationObserver = new ErrorNotificationObserver();

    /**
     * Observer used to handle error notification on timeline commands.
     */
    private ErrorNotificationObserver timelineErrorNotificationObserver = new ErrorNotificationObserver();
    
    /**
     * Observer used to handle error notification on playlist element commands.
     */
    private ErrorNotificationObserver playlistElementErrorNotificationObserver = new ErrorNotificationObserver();

    /**
     * Observer used to handle error notification on clip pending commands.
     */
    private ErrorNotificationObserver pendingClipErrorNotificationObserver = new ErrorNotificationObserver();

    /**
     * Observer used to handle error notification on transport commands.
     */
    private ErrorNotificationObserver transportErrorNotificationObserver = new ErrorNotificationObserver();

    /**
     * Observer used to handle error notification on keywords commands.
     */
    private ErrorNotificationObserver keywordsErrorNotificationObserver = new ErrorNotificationObserver();
    /**
     * Observer used to handle error/sucess notification on page/bank/server state change.
     */
    private LSMRemoteStateChangeNotificationObserver lSMRemoteStateChangeNotificationObserver = new LSMRemoteStateChangeNotificationObserver();

    /**
     * Indicates if the playlist panel is visible.
     */
    protected boolean mIsPlaylistVisible = true;

    /**
     * Indicates if the search panel advanced search panel is visible.
     */
    protected boolean mIsAdvancedSearchVisible = true;

    /**
     * Holds the most recent clip rename dialog so its listeners stay attached; an open one is
     * found again through its fragment tag, not through this field.
     */
    private RenameDialog clipNameDialog;
    /**
     * Clips whose timecodes are being edited.
     */
    private List<Clip> editTimecodeClips;

    
    /** Time stamp of the last search query. */
    private long lastSearchTimeStamp = 0;
    
    /** The last value of search query. */
    private String lastSearchQuery = "";

    /**
     * Used by the lock menu item. The action mode's lifetime is the lock period, and the
     * navigation bar is told when it starts and when it ends.
     */
    private ActionMode.Callback lockedActionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            navigationBar.onLockChanged(false);
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu arg1) {
            // Title and subtitle tell the user what the lock means and how to leave it; returning
            // true is what lets the mode actually start.
            actionMode.setTitle(R.string.lock_description);
            actionMode.setSubtitle(R.string.lock_description_unlock);
            navigationBar.onLockChanged(true);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem arg1) {
            // The switch has only a default branch, so every item click returns false and the mode
            // ends only through its own close control.
            switch (arg1.getItemId()) {
            default:
                break;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
            // Returning false tells the framework the menu was not changed on prepare.
            return false;
        }
    };
    /**
     * Built in initialize from the local server's Multicam version.
     * insertSelectedPlaylistInPlaylist asks it whether a merge is possible and which error text to
     * show.
     */
    private MergePlaylistCapability mergePlaylistCapability;

    /**
     * Observer used to react to clip selection event.
     */
    private Observer clipsSelectedObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // The clip dispatcher publishes the selected clip UmIds as strings.
            ArrayList<String> selection = (ArrayList<String>) data;

            // A non-empty selection starts the clip action mode before handing it the ids; an
            // empty one ends the mode.
            if (selection.size() > 0) {
                clipActionMode.start();
                clipActionMode.onClipSelectionChange(selection);
            } else {
                clipActionMode.finish();
            }

            // In search mode the search toolbar stays in place. Outside it, no clip shows the
            // notify toolbar and one or more clips show the clip toolbar.
            if (!searchController.isSearchModeActive()) {
                if (selection.size() == 0) {
                    navigationBar.setToolBar(NavigationBarView.ToolView.NOTIFY);
                } else {
                    navigationBar.setToolBar(NavigationBarView.ToolView.CLIP);
                }
            }
        }
    };

    /**
     * Observer used to react to empty position selection event.
     */
    private Observer emptyPositionSelectedObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            LsmId emptyPosition = (LsmId) data;

            // An empty slot only becomes a paste target when the clipboard holds clips. A null
            // position, an empty clipboard or a clipboard of playlists is ignored.
            if (emptyPosition != null && !_selectionController.getClipboard().isEmpty()
                    && _selectionController.getClipboard().isTypeClip()) {
                clipActionMode.start();
                clipActionMode.onEmpyLsmIdSelected(emptyPosition);
            }
        }
    };

    /**
     * Observer used to react to playlist selection event.
     */
    private Observer playlistsSelectedObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            ArrayList<TimelineId> selection = (ArrayList<TimelineId>) data;

            // The playlist action mode follows the size of the selection: it starts for one or
            // more playlists and finishes when none is left.
            if (selection.size() != 0) {
                playlistsActionMode.start();
                playlistsActionMode.onPlaylistSelectionChange(selection);
            } else {
                playlistsActionMode.finish();
            }

            if (!searchController.isSearchModeActive()) {
                // The playlist toolbar appears only for exactly one playlist. For example, with
                // two playlists selected and no element selected, the action mode stays active but
                // the toolbar falls back to notify.
                if (selection.size() != 1) {
                    // A selected playlist element keeps the current toolbar, so clearing the
                    // playlist selection does not hide the toolbar the elements need.
                    if (!_selectionController.PlaylistElementSelected()) {
                        navigationBar.setToolBar(NavigationBarView.ToolView.NOTIFY);
                    }
                } else {
                    navigationBar.setToolBar(NavigationBarView.ToolView.PLAYLIST);
                }
            }
        }
    };

    /**
     * Observer used to react to playlist element selection event.
     */
    private Observer playlistElementsSelectedObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            List<ElementId> selection = (List<ElementId>) data;

            // Same start-or-finish rule as the playlist observer, applied to the playlist element
            // action mode.
            if (selection.size() != 0) {
                playlistElementsActionMode.start();
                playlistElementsActionMode.onPlaylistElementSelectionChange(selection);
            } else {
                playlistElementsActionMode.finish();
            }

            if (!searchController.isSearchModeActive()) {
                if (selection.size() == 0) {
                    // Falling back to notify is skipped while a playlist is still selected, so the
                    // two observers do not undo each other's toolbar.
                    if (!_selectionController.PlaylistSelected()) {
                        navigationBar.setToolBar(NavigationBarView.ToolView.NOTIFY);
                    }
                } else {
                    navigationBar.setToolBar(NavigationBarView.ToolView.PLAYLIST);
                }
            }

        }
    };

    /** The volatile name buffer between key down and rename dialog . */
    private String volatilNameBuffer = "";
    /** The 'persistent' name buffer. */
    private String persistentNameBuffer = "";

    /**
     * Update the meta data encoding mode.
     */
    private void updateMetaDataEncodingMode() {
        // Does nothing before preferencesController exists. It calls getSerialNumber on the local
        // server, so a local server must already be known.
        if (preferencesController != null) {
            boolean useLatin1 = preferencesController
                    .getBoolean("use_latin_1");

            // 1 when Latin-1 encoding is enabled, 0 otherwise.
            int encodingMode = (useLatin1) ? 1 : 0;

            // The mode is set on the session of the local server only; remote servers' sessions
            // are not touched here.
            MulticamGateway.setEncodingMode(_serverController.getSession(_serverController.getLocalServer()
                    .getSerialNumber()), encodingMode);
        }
    }

    public void leaveSearchMode() {
        // Undoes the hiding that enableSearchMode may apply to the capacity view.
        mServerRemainingCapacity.setVisibility(View.VISIBLE);
    }

    /**
     * This method should be overridden by child class in order to retrieve some context information.
     * 
     * @param savedInstanceState
     *            The eventually saved instance.
     */
    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        // Shows the loading layout only on a fresh start; initialize later replaces it with
        // app_main.
        if (savedInstanceState == null) {
            setContentView(R.layout.app_loading);
        }
    }

    /**
     * This method allows selecting the adequate server and initialize the adequate view and the
     * listeners/dispatchers that are server dependant.
     * 
     * @param savedInstanceState
     *            The eventually saved instance.
     * @return {@code true} if initialization completed without issue, {@code false} otherwise.
     */
    @Override
    protected boolean initialize(Bundle savedInstanceState) {
        // Order matters here: preferences come first because the encoding update and the commands
        // controller read them, and observers are attached only after the action modes they call
        // into exist.
        EvsLog.d(TAG, "initialize...");

        // Returns before creating any controller or observer, so a false result leaves the
        // activity with nothing to tear down.
        if (_serverController.getLocalServer() == null) {
            return false;
        }

        preferencesController = new PreferencesController(this);
        updateMetaDataEncodingMode();

        epsioDataAccessController = getEpsioDataAccessController();
        commandsController = new CommandsController(_serverController, preferencesController);
        _epsioCommandController = new CommandController(_serverController);

        searchController = new SearchController(_serverController);

        // Both the merge capability and the archive flag are fixed from the local server's version
        // at this point; they are not rebuilt when the local server changes.
        mergePlaylistCapability = new MergePlaylistCapability(_serverController.getLocalServer()
                .getMulticamVersion(), getActivity());
        playlistsActionMode = new PlaylistActionMode(this, this, this,
                ServerAvailableFunctionalities
                        .isArchivePlaylistsAvailable(_serverController.getMulticamVersion(_serverController
                                .getLocalServer().getSerialNumber())), mergePlaylistCapability);
        clipActionMode = new ClipActionMode(this, this, this);
        playlistElementsActionMode = new PlaylistElementActionMode(this, this, this);
        // On this call mPlaylistAllowed still holds its earlier value (false on a first start).
        // The setPlaylistAllowed call further down updates the mode once the server has been
        // checked.
        searchActionMode = new SearchActionMode(this, this, this, mSearchLayoutChangeListener,
                mIsPlaylistVisible, mIsAdvancedSearchVisible, mPlaylistAllowed);

        // Clearing the advanced filter from the search action bar is forwarded to the navigation
        // bar, which owns the filter views.
        searchActionMode.setSearchActionListener(new SearchActionMode.SearchActionListener() {
            @Override
            public void clearAdvancedFilter() {
                navigationBar.clearAdvancedSearch();
            }
        });

        // The selection controller receives the Persistent objects themselves, not their values,
        // so it reads preference changes as they happen.
        _selectionController.setPersistentSelectAllMode(preferencesController
                .get("select_all_mode"));
        _selectionController.setPersistentSelectClipMode(preferencesController
                .get("select_clip_mode"));

        // The clipboard observer is registered before the selection observers; all of them call
        // into clipActionMode, which was created above.
        _selectionController.getClipboard().addObserver(clipboardObserver);
        _selectionController.getClipsSelectionDispatcher().addObserver(clipsSelectedObserver);
        _selectionController.getEmptyPositionSelectionDispatcher()
                .addObserver(emptyPositionSelectedObserver);
        _selectionController.getPlaylistsSelectionDispatcher()
                .addObserver(playlistsSelectedObserver);
        _selectionController.getPlaylistElementsSelectionDispatcher().addObserver(
                playlistElementsSelectedObserver);

        ((SearchManager) getSystemService(Context.SEARCH_SERVICE)).setOnDismissListener(this);

        /** Listen to error notifications. */
        _notificationsDispatcher.addClipEventsObserver(clipErrorNotificationObserver);
        // Each error observer below is a separate instance, so desinitialize can remove it from
        // its own dispatcher without touching the others.
        _notificationsDispatcher.addPlaylistEventsObserver(playlistErrorNotificationObserver);

        // Two observers share the timeline dispatcher: one closes playlists on success, the other
        // reports errors.
        _notificationsDispatcher.addTimelineEventsObserver(timelineEventsObserver);
        _notificationsDispatcher.addTimelineEventsObserver(timelineErrorNotificationObserver);

        _notificationsDispatcher.addPlaylistElemEventsObserver(playlistElementErrorNotificationObserver);
        _notificationsDispatcher
                .addSdtiServersEventsObserver(sdtiServerConnectionErrorNotificationObserver);
        // The pending-clip dispatcher likewise feeds both the edit-screen observer and the error
        // toast observer.
        _notificationsDispatcher.addClipPendingEventsObserver(clipPendingNotificationObserver);
        _notificationsDispatcher.addClipPendingEventsObserver(pendingClipErrorNotificationObserver);
        _notificationsDispatcher.addTransportEventsObserver(transportErrorNotificationObserver);
        _notificationsDispatcher.addLSMRemoteStateEventsObserver(lSMRemoteStateChangeNotificationObserver);
        _notificationsDispatcher.addChannelConfigEventsObserver(channelConfigChangeObserver);
        _notificationsDispatcher.addKeywordsEventsObserver(keywordsErrorNotificationObserver);

        /** Observer for the connection with Epsio Fx. */
        _notificationsDispatcher.addEpsioFxConnectionEventsObserver(epsioFxConnectionObserver, 99);

        /** Observer for the server connection. */
        _notificationsDispatcher.addLocalServerEventsObserver(localServerEventObserver);

        // Registered last, after the menu icon and encoding observers' dependencies exist.
        preferencesController.addObserver(preferenceChangeObserver);

        // Looks up the suggestions provider by its authority and casts the local instance to
        // inject the controllers. getLocalContentProvider returns the object only when the
        // provider runs in this process; otherwise it returns null.
        ContentProviderClient providerClient = getContentResolver()
                .acquireContentProviderClient(
                        "tv.evs.lsmTablet.search.SearchClipSuggestionsProvider");
        SearchClipSuggestionsProvider localContentProvider = (SearchClipSuggestionsProvider) providerClient
                .getLocalContentProvider();
        localContentProvider.setDataAccessController(_dataAccessController);
        localContentProvider.setServerController(_serverController);
        // The client is released straight away; the provider keeps the injected controllers.
        providerClient.release();

        // Runs before setContentView so that a server change clears the preferences before the
        // panel types are read below.
        initPreferences(_serverController.getLocalServer());

        // inflate layout and initialize views.
        setContentView(R.layout.app_main);
        // Must come after setContentView(R.layout.app_main), because the view lives in that
        // layout.
        mServerRemainingCapacity = (RemainingCapacityView) findViewById(R.id.server_remaining_capacity);

        // The saved state lets the navigation bar restore its tabs after a configuration change.
        navigationBar = new NavigationBarView(this, savedInstanceState);

        // enable search toolbar by default.
        navigationBar.setToolBar(NavigationBarView.ToolView.NOTIFY);

        // The getLocalServer() check at the top already guarantees a local server, so this branch
        // runs whenever initialize gets this far.
        if (_serverController.getLocalServer() != null) {
            mPlaylistAllowed = ServerController.isPlaylistAllowed(_serverController
                    .getLocalServer());

            EvsLog.i("LsmTabletActivity", "setLayout - PL " + (mPlaylistAllowed ? "allowed" : "NOT allowed"));
            
            navigationBar.setPlaylistAllowed(mPlaylistAllowed);
            searchActionMode.setPlaylistAllowed(mPlaylistAllowed);
            searchActionMode.setAdvancedSearchVisible(mIsAdvancedSearchVisible);
            navigationBar.setAdvancedSearchVisible(mIsAdvancedSearchVisible);
            // The left and right panel content types come from preferences, which initPreferences
            // may have just reset.
            navigationBar.setContentView(
                    preferencesController.getInteger("layout_left_panel_type"),
                    preferencesController.getInteger("layout_right_panel_type"));

            // Does the first capacity fill and starts the ten-second refresh timer, unless one is
            // already running.
            refreshRemainingCapacityOnServer(_serverController.getLocalServer());
        }

        // Covers the case where the options menu was created before initialize ran.
        if (selectMenuItem != null) {
            updateSelectionModeIcon(selectMenuItem);
        }

        return true;
    }

    /**
     * This method should be overriden by child class in order to desinitialize it based on the
     * process done in initialize method.
     */
    @Override
    protected void desinitialize() {
        // Removes each notification observer that initialize added, plus the preference observer.
        // The selection and clipboard observers are not removed here.
        EvsLog.d(TAG, "Deinitialize");
        _notificationsDispatcher.deleteClipEventsObserver(clipErrorNotificationObserver);
        
        _notificationsDispatcher.deletePlaylistEventsObserver(playlistErrorNotificationObserver);
        
        _notificationsDispatcher.deleteTimelineEventsObserver(timelineEventsObserver);
        _notificationsDispatcher.deleteTimelineEventsObserver(timelineErrorNotificationObserver);
        
        _notificationsDispatcher
                .deletePlaylistElemEventsObserver(playlistElementErrorNotificationObserver);
        
        _notificationsDispatcher
                .deleteSdtiServersEventsObserver(sdtiServerConnectionErrorNotificationObserver);
        
        _notificationsDispatcher.deleteClipPendingEventsObserver(clipPendingNotificationObserver);
        _notificationsDispatcher
                .deleteClipPendingEventsObserver(pendingClipErrorNotificationObserver);
        _notificationsDispatcher.deleteTransportEventsObserver(transportErrorNotificationObserver);
        _notificationsDispatcher.deleteLSMRemoteStateEventsObserver(lSMRemoteStateChangeNotificationObserver);
        _notificationsDispatcher.deleteChannelConfigEventsObserver(channelConfigChangeObserver);
        _notificationsDispatcher.deleteKeywordsEventsObserver(keywordsErrorNotificationObserver);
        
        // The Epsio Fx observer is removed without the extra argument it was added with.
        _notificationsDispatcher.deleteEpsioFxConnectionEventsObserver(epsioFxConnectionObserver);
        _notificationsDispatcher.deleteLocalServerEventsObserver(localServerEventObserver);

        preferencesController.deleteObserver(preferenceChangeObserver);
    }

    /** Called when comming from background. */
    @Override
    protected void internalOnResume() {
        // A new navigation bar is built only when initPreferences reports a changed server (1) or
        // a changed playlist permission (2); a result of -1 keeps the current bar.
        EvsLog.d(TAG, "internalOnResume");

        // ignore the resume if the connection service is not bound.
        if (_serverController == null || !_serverController.isConnectionServiceBound()) {
            return;
        }
        
        int initResult = initPreferences(_serverController.getLocalServer());

        if (navigationBar != null
                && (initResult == 1
                || initResult == 2)) {

            // clear existing navigation bar and create a new one.
            navigationBar.clear();
            // The old bar is cleared before a new one is created from the state saved when the
            // activity was first created.
            navigationBar = new NavigationBarView(this, _savedInstanceState);

            // enable search toolbar by default.
            navigationBar.setToolBar(NavigationBarView.ToolView.NOTIFY);

            if (_serverController.getLocalServer() != null) {
                boolean playlistAllowed = ServerController.isPlaylistAllowed(_serverController
                        .getLocalServer());

                EvsLog.i("LsmTabletActivity", "setLayout - PL " + (playlistAllowed ? "allowed" : "NOT allowed"));
                
                navigationBar.setPlaylistAllowed(playlistAllowed);
                
                // The field is refreshed so that later search action mode updates use the new
                // permission.
                mPlaylistAllowed = playlistAllowed;
                searchActionMode.setPlaylistAllowed(mPlaylistAllowed);
                navigationBar.setAdvancedSearchVisible(mIsAdvancedSearchVisible);
                navigationBar.setPlaylistAllowed(mPlaylistAllowed);

                // Panel types are read again because a server change clears the preferences.
                navigationBar.setContentView(
                        preferencesController.getInteger("layout_left_panel_type"),
                        preferencesController.getInteger("layout_right_panel_type"));
            }
        }

        if (_selectionController != null) {
            // Any clipboard content is dropped on every resume that gets past the guard above.
            _selectionController.getClipboard().clear();
        }

        // onPause cancels and nulls the timer, so this call creates a fresh one for the current
        // local server.
        refreshRemainingCapacityOnServer(_serverController.getLocalServer());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the select menu item so the preference and initialize paths can
        // redraw its icon later.
        getMenuInflater().inflate(R.menu.app_main_menu, menu);
        selectMenuItem = menu.findItem(R.id.menu_general_select);

        // The icon needs the selection controller's modes, so it is drawn here only when the
        // controller exists; initialize redraws it otherwise.
        if (_selectionController != null) {
            updateSelectionModeIcon(selectMenuItem);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the navigation bar store its tabs; it is null if initialize has not run.
        if (navigationBar != null) {
            navigationBar.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ones, so no item reaches the superclass
        // handler.
        switch (item.getItemId()) {
        case R.id.menu_search:
            enableSearchMode();
            break;
        case R.id.menu_multi_select:
            _selectionController.toggleDefaultMultiSelect();
            break;
        case R.id.menu_clip_camera:
            _selectionController.toggleDefaultClipCamSelect();
            break;
        case R.id.menu_settings:
            // Flags 6 set bits 2 and 4. gotoSettingsActivity only tests bits 1 and 4, so this
            // reorders settings to the front without the start-mode extra.
            gotoSettingsActivity(this, 6);
            break;
        case R.id.menu_lock:
            // The connection service is started explicitly before the lock mode begins.
            startService(new Intent(this, ConnectionService.class));
            startActionMode(lockedActionModeCallback);
            break;
        default:
            break;
        }
        return true;
    }
    
    /**
     * Enable the search mode in the application.
     */
    private void enableSearchMode() {
        // The guard makes a repeated request (menu or F8) a no-op while search mode is already
        // active.
        if (!navigationBar.isInSearchMode()) {
            navigationBar.setToolBar(NavigationBarView.ToolView.SEARCH);
            navigationBar.enterSearchMode();
            searchActionMode.start();
            searchController.setSearchMode();
            
            // Whether the capacity view hides during search comes from a boolean resource;
            // leaveSearchMode makes it visible again.
            mServerRemainingCapacity.setVisibility(getResources()
                    .getBoolean(R.bool.hide_capacity_in_search_mode) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Starts settings activity.
     * 
     * @param context the context to use to start activity
     * @param flags bit 1 starts the settings in startup mode, bit 4 reorders the activity to front
     */
    public static void gotoSettingsActivity(Context context, int flags) {
        // Worked flags: 1 adds START_MODE 1 only; 4 only reorders; 5 does both; 6 reorders only,
        // because bit 2 is never tested.
        Intent intent = new Intent(context, SettingsActivity.class);

        if ((flags & 1) == 1) {
            intent.putExtra("START_MODE", 1);
        }

        if ((flags & 4) == 4) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        context.startActivity(intent);
    }

    /**
     * Starts EditPendingClipActivity activity.
     */
    public void gotoEditPendingClipActivity() {
        // Launched from the pending-clip observer when the clip being created should be edited
        // straight away.
        EvsLog.d(TAG, "gotoEditPendingClipActivity");
        startActivity(new Intent(LsmTabletActivity.this, EditPendingClipActivity.class));
    }

    @Override
    public void onDismiss() {
        // Only logs; dismissing the system search dialog changes no state.
        EvsLog.d(TAG, "onDismiss");
    }

    /**
     * The body is empty and super is not called, so the back key never leaves this activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Empty implementation: a request to go to the main activity does nothing here.
     */
    @Override
    public void gotoMainActivity() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        EvsLog.d(TAG, "Intent received: " + intent.toString());
        setIntent(intent);

        /*
         * If called from search manager.
         */
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            
            // Repeats of the same query within 300 ms are dropped. For example, "abc" searched at
            // t=1000 and sent again at t=1200 gives a delay of 200 and is skipped; sent again at
            // t=1400 it gives 400 against the unchanged stamp and runs.
            if (query != null) {
                long tic = System.currentTimeMillis();
                long delay = tic - lastSearchTimeStamp;
                // A different query always runs at once, whatever the delay; only the stamp of a
                // query that actually runs is stored.
                if ((!query.equals(lastSearchQuery)) || delay > 300) {
                    lastSearchTimeStamp = tic;
                    lastSearchQuery = query;
                    searchController.search(query);
                }
            }
        }
        /*
         * If called with a data uri, use it as search query.
         */
        else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // A view intent's data URI is put into the search field as text; it does not start a
            // search by itself.
            Uri uri = intent.getData();

            if (uri != null) {
                setSearchQuery(uri.toString());
            }
        } else if (Intent.ACTION_RUN.equals(intent.getAction())) {
            // Handles the ACTION_RUN intent that restartSearchMode sends, reopening the suspended
            // search and its action bar.
            searchController.restartSearchMode();
            searchActionMode.start();
        }
    }

    public void setSearchQuery(String query) {
        // Fills the query field of the search action mode, which has to exist, so this is only
        // usable after initialize.
        searchActionMode.setSearchQuery(query);
    }

    /**
     * Restart last active search mode on displayed.
     */
    @Override
    public void restartSearchMode() {
        // Only a suspended search is restarted, by sending this activity an ACTION_RUN intent that
        // onNewIntent handles.
        if (searchController.isSearchModeSuspended()) {
            Intent intent = new Intent(this, LsmTabletActivity.class);
            intent.setAction(Intent.ACTION_RUN);
            startActivity(intent);
        }
    }

    @Override
    public NavigationBarView getNavigationBar() {
        return navigationBar;
    }

    public CommandsController getCommandsController() {
        return commandsController;
    }

    @Override
    public PreferencesController getPreferencesController() {
        return preferencesController;
    }

    @Override
    public SearchController getSearchController() {
        // Created lazily so callers can use it before initialize; initialize still replaces it
        // with its own instance.
        if (searchController == null) {
            searchController = new SearchController(getServerController());
        }
        return searchController;
    }

    @Override
    protected String getTag() {
        return "LsmTabletActivity";
    }

    @Override
    public void connectionMulticamLost() {
        // Flags 5 open settings with START_MODE 1 and reorder an existing settings activity to the
        // front.
        gotoSettingsActivity(LsmTabletActivity.this, 5);
    }

    @Override
    public void connectionEpsioFxLost() {
        // Flags 4 reorder settings to the front without the start-mode extra.
        gotoSettingsActivity(LsmTabletActivity.this, 4);
    }

    /**
     * Init or update shared preference according current server connected.
     * 
     * @param server the server whose identifier must be compared with existing one in SP.
     * @return -1 if nothing changed; 1 if a new server identifier has been stored and the
     *         preferences reset; 2 if the playlist allowed setting has been updated.
     */
    public int initPreferences(Server server) {
        // Created here if missing, because internalOnResume can call this before initialize.
        if (preferencesController == null) {
            preferencesController = new PreferencesController(this);
        }

        // The server must be non-null; its serial number and playlist permission are compared with
        // the stored "Local_Server_Id" and "Playlist_allowed" settings.
        int currentServerId = server.getSerialNumber();
        boolean currentPlaylistAllowed = ServerController.isPlaylistAllowed(server);
 
        PersistentInteger serverIdSetting = 
                (PersistentInteger) preferencesController.get("Local_Server_Id");
        
        PersistentBoolean playlistAllowedSettings = 
                (PersistentBoolean) preferencesController.get("Playlist_allowed");

        // Both stored values are unboxed, so both settings must hold a value.
        int storedServerId = serverIdSetting.getValue().intValue();
        boolean storedPlaylistAllowed = playlistAllowedSettings.getValue().booleanValue();

        int result = -1;

        // The server id is checked first. When both the id and the permission differ, only 1 is
        // returned and the permission branch is not reached. Example: stored id 12, current 12,
        // stored permission false, current true gives 2 and stores true.
        if (currentServerId != storedServerId) {
            // Store current server Id.
            serverIdSetting.setValue(Integer.valueOf(currentServerId));
            
            // Reset preferences.
            preferencesController.clear();

            result = 1;
        } else if (storedPlaylistAllowed != currentPlaylistAllowed) {
            playlistAllowedSettings.setValue(Boolean.valueOf(currentPlaylistAllowed));
            result = 2;
        }

        return result;
    }

    @Override
    public void finish() {
        // Only delegates to the superclass.
        super.finish();
    }

    /**
     * Update the server name displayed by the left or the right panel.
     */
    @Override
    public void updateServerName(Server server, String lsmIdWorspace) {
        // A workspace id starting with "L" targets the tab tagged LTAB, and anything else targets
        // RTAB.
        NavigationTabView navigationTab = null;

        if (lsmIdWorspace.startsWith("L")) {
            navigationTab = (NavigationTabView) getNavigationBar().findViewWithTag("LTAB");
        } else {
            navigationTab = (NavigationTabView) getNavigationBar().findViewWithTag("RTAB");
        }

        if (navigationTab != null) {
            // Content type 1 updates the clip grid's server; types 3, 4 and 5 update the playlist
            // server; every other type, or a missing tab, is ignored.
            switch (navigationTab.getContentViewType()) {
            case 1:
                ClipPlaylistNavigationTabView navTab = null;
                navTab = (ClipPlaylistNavigationTabView) navigationTab;
                navTab.setGridServer(server, _serverController.isLocal(server.getSerialNumber()));
                break;
            case 3:
            case 4:
            case 5:
                ClipPlaylistNavigationTabView navTab1 = null;
                navTab1 = (ClipPlaylistNavigationTabView) navigationTab;
                navTab1.setPlaylistServer(server,
                        _serverController.isLocal(server.getSerialNumber()));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Callback called when an Epsio Effect is selected to be edited.
     * 
     * @param effectName the selected effect.
     */
    @Override
    public void onEpsioEffectSelectedForEdition(String effectName) {
        EvsLog.d(TAG, "---> Epsio Selected Effect: " + effectName);
        // Opening may not succeed, so the action bar is refreshed only when the edition tab is
        // actually open afterwards.
        getNavigationBar().openEpsioFxEdition(effectName);

        if (getNavigationBar().isEpsioFxEditionOpened()) {
            playlistElementsActionMode.updateMenuItemsOfPlElementActionBar();
        }
    }

    @Override
    public void onPlaylistOpened(String userName, TimelineId id) {
        getNavigationBar().onPlaylistOpened(userName, id);
    }

    @Override
    public void onPlaylistClosed(String userName, TimelineId id) {
        getNavigationBar().onPlaylistClosed(userName, id);
    }

    @Override
    public void changeFocusedTab(ContentFragment source, int direction) {
        getNavigationBar().changeFocusedTab(source, direction);
    }

    @Override
    public DataAccessController getEpsioDataAccessController() {
        // Created lazily; initialize calls this getter so the field and later callers share one
        // instance.
        if (epsioDataAccessController == null) {
            epsioDataAccessController = new DataAccessController();
        }
        return epsioDataAccessController;
    }

    @Override
    public NotificationsController getNotificationsController() {
        // The notification dispatcher is handed out as the NotificationsController type.
        return _notificationsDispatcher;
    }

    @Override
    public CommandsController getCommandController() {
        return commandsController;
    }

    @Override
    public CommandController getEpsioCommandController() {
        return _epsioCommandController;
    }

    /**
     * Update the selection mode icons depending the persistence selected.
     * 
     * @param menu the root menu item to update.
     */
    @Override
    public void updateSelectionModeIcon(MenuItem menu) {
        // Both resource ids stay 0 unless the select-all mode is 0 or 1 and the clip mode is 2 or
        // 3; any other pair leaves the main icon unchanged.
        int selectAllResId = 0;
        int selectOneResId = 0;
        int selectAllMode = _selectionController.getDefaultSelectAllMode();
        int selectClipMode = _selectionController.getDefaultClipCamSelectMode();
        SubMenu subMenu = menu.getSubMenu();

        if (selectAllMode == 0
                && selectClipMode == 2) {
            selectAllResId = R.drawable.app_ic_menu_select_mode_none;
            selectOneResId = R.drawable.app_ic_menu_select_mode_single_clip_unchecked;
            menu.setIcon(R.drawable.app_ic_menu_select_mode_none);
        } else if (selectAllMode == 0
                && selectClipMode == 3) {
            selectAllResId = R.drawable.app_ic_menu_select_mode_none;
            selectOneResId = R.drawable.app_ic_menu_select_mode_single_clip_checked;
            menu.setIcon(R.drawable.app_ic_menu_select_mode_single_clip_checked);
        } else if (selectAllMode == 1
                && selectClipMode == 2) {
            selectAllResId = R.drawable.app_ic_menu_select_mode_multi_camera;
            selectOneResId = R.drawable.app_ic_menu_select_mode_single_clip_unchecked;
            menu.setIcon(R.drawable.app_ic_menu_select_mode_multi_camera);
        } else if (selectAllMode == 1
                && selectClipMode == 3) {
            selectAllResId = R.drawable.app_ic_menu_select_mode_multi_camera;
            selectOneResId = R.drawable.app_ic_menu_select_mode_single_clip_checked;
            // The only pair whose main icon differs from its sub-item icons. For example, mode 1
            // with clip mode 3 shows multi_clip on the main item, while the sub-items show
            // multi_camera and single_clip_checked.
            menu.setIcon(R.drawable.app_ic_menu_select_mode_multi_clip);
        }

        // With a sub menu, items 0 and 1 receive the select-all and single-clip icons. Without
        // one, the main icon is set again from the select-all mode alone, replacing what the pair
        // chose above.
        if (subMenu != null) {
            MenuItem selectAll = subMenu.getItem(0);
            MenuItem selectOne = subMenu.getItem(1);
            selectAll.setIcon(selectAllResId);
            selectOne.setIcon(selectOneResId);
        } else if (selectAllMode == 0) {
            menu.setIcon(R.drawable.app_ic_menu_select_mode_none);
        } else {
            menu.setIcon(R.drawable.app_ic_menu_select_mode_multi_camera);
        }
    }

    /**
     * Called when the select mode is changed by the user to update the icon
     * 
     * @param item the modified item
     */
    @Override
    public void onSelectionModeChanged(MenuItem item) {
        // A null item is ignored, because updateSelectionModeIcon dereferences it.
        if (item != null) {
            updateSelectionModeIcon(item);
        }
    }

    /**
     * Close the Epsio FX Edition Tab.
     */
    public void closeEpsioFxEdition() {
        // The local variable holds the same object as the field, read through the getter; it may
        // be null before initialize.
        NavigationBarView navigationBar = getNavigationBar();
        if (navigationBar != null) {
            navigationBar.closeEpsioFxEdition();
        }
    }

    @Override
    public void showNetworkDialog(ContentFragment source) {
        getNavigationBar().showNetworkDialog(source);
    }

    @Override
    public void onAddToClipboard(int copyMode) {
        // The copy mode is passed through unchanged to the clip action mode.
        clipActionMode.addToClipboard(copyMode);
    }

    @Override
    public void onPaste() {
        // Only a clip clipboard can be pasted. One clip uses the normal paste; several clips use
        // the same-position paste.
        if (_selectionController.getClipboard().isTypeClip()) {
            if (_selectionController.getClipboard().getNbElements() == 1) {
                clipActionMode.pasteHandler();
            } else {
                clipActionMode.pasteSamePositionHandler();
            }
        }
    }

    @Override
    public void onShortPaste() {
        // Same split as onPaste, using the short-paste handlers.
        if (_selectionController.getClipboard().isTypeClip()) {
            if (_selectionController.getClipboard().getNbElements() == 1) {
                clipActionMode.shortPasteHandler();
            } else {
                clipActionMode.shortPasteSamePositionHandler();
            }
        }
    }

    @Override
    public void onPasteContinguous() {
        // The contiguous paste does not depend on the element count, but the clipboard must still
        // hold clips.
        if (_selectionController.getClipboard().isTypeClip()) {
            clipActionMode.pasteContiguousHandler();
        }
    }

    @Override
    public void onShortPasteContinguous() {
        if (_selectionController.getClipboard().isTypeClip()) {
            clipActionMode.shortPasteContiguousHandler();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tested first, so any key whose character code is 19 or more goes to the rename buffer
        // and never reaches the shortcut branches below. The character is passed as a
        // one-character name with overwrite false.
        if (event.getUnicodeChar() >= 19) {
            processKeyForRenameSelectedElements("" + (char) event.getUnicodeChar(), false);
        }
        /*
         * Rename playlist/media element.
         */
        else if (event.getKeyCode() == KeyEvent.KEYCODE_F1) {
            // F1 reopens the rename dialog with the last name kept in persistentNameBuffer, with
            // overwrite set.
            processKeyForRenameSelectedElements(persistentNameBuffer, true);
        }

        /*
         * Check CallMedia state
         */
        else if (event.getKeyCode() == KeyEvent.KEYCODE_F3) {
            processCallMedia();
        }

        /*
         * Open search panel
         */
        else if (event.getKeyCode() == KeyEvent.KEYCODE_F8) {
            // F8 clears the selection before entering search mode, so the search toolbar is not
            // replaced by a selection toolbar.
            if (_selectionController != null) {
                _selectionController.clear();
            }
            enableSearchMode();

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_P && event.isAltPressed()) {
            processPlayPauseCommand();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_R && event.isAltPressed()) {
            processRecueCommand();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_Y && event.isAltPressed()) {
            processLoopCommand();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_INSERT && event.isShiftPressed()) {
            // insert clip into On Air Playlist
            if (searchController.isSearchModeActive()) {
                // Shift+Insert acts only in search mode, and only on the clips the current search
                // found; an empty or null result does nothing.
                final ArrayList<String> clipUmIds = searchController.getmFoundClipUmIds();
                if (null != clipUmIds && !clipUmIds.isEmpty()) {
                    // More than 100 found clips shows an alert and inserts nothing. For example,
                    // 100 clips are inserted, while 101 only show the alert.
                    if (clipUmIds.size() > 100) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setMessage(R.string.too_mutch_clips_to_insert_message)
                                .setTitle(R.string.too_much_clips_to_insert_title)
                                .setPositiveButton(R.string.ok, null);
                        AlertDialog alert = mBuilder.create();
                        alert.show();

                    } else {
                        clipActionMode.addToOnAirPlaylist(clipUmIds);
                    }
                }
            }

        }

        /*
         * Search Bar
         */
        else if (event.getKeyCode() == KeyEvent.KEYCODE_F && event.isCtrlPressed()) {
            // Ctrl+F is forwarded to the navigation bar, which handles the search bar.
            navigationBar.onKeyDown(keyCode, event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_F2) {
            // Toggle clip cam mode
            if (_selectionController != null) {
                // F2 switches the default clip-camera selection mode, the same toggle as the menu
                // item.
                _selectionController.toggleDefaultClipCamSelect();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_F10) {
            navigationBar.onKeyDown(event.getKeyCode(), event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_META_LEFT) {
            // The left meta key opens settings with flags 6, like the menu item.
            gotoSettingsActivity(this, 6);
        } else if (event.isCtrlPressed() && event.getKeyCode() == KeyEvent.KEYCODE_M) {
            // Multi Select Mode
            _selectionController.toggleDefaultMultiSelect();
        }
        // Every key, handled or not, is also passed to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Send a loop play command to the controlled channels.
     */
    private void processLoopCommand() {
        // Loop is PlayPause with argument 1, and play/pause uses 0. Each transport shortcut is
        // ignored while the server controller reports no controlled channels.
        if (_serverController.getCtrlPgms() != null) {
            commandsController.PlayPause((byte) 1);
        }
    }

    /**
     * Send a recue command to the controlled channels.
     */
    private void processRecueCommand() {
        if (_serverController.getCtrlPgms() != null) {
            commandsController.Recue();
        }
    }

    /**
     * Send a play/pause command to the controlled channels.
     */
    private void processPlayPauseCommand() {
        if (_serverController.getCtrlPgms() != null) {
            commandsController.PlayPause((byte) 0);
        }
    }

    /**
     * With no controlled channels, no dialog opens. Otherwise a dialog tagged "load-fragment" is
     * created once and only updated on later F3 presses.
     */
    private void processCallMedia() {
        if (_serverController.getCtrlPgms() == null) {
            return;
        }
        ArrayList<Integer> controlledPgms = getControlledPGMs();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        CallMediaDialog dialog = (CallMediaDialog) getFragmentManager().findFragmentByTag(
                "load-fragment");
        LsmRemoteState lsmRemoteState = _serverController.getLsmRemoteState();
        // Same fx mode default of 0 as the channel config observer.
        int fxMode = (lsmRemoteState != null) ? lsmRemoteState.getFxMode() : 0;

        if (dialog == null) {
            dialog = new CallMediaDialog();
            // A new dialog gets its fx mode and channel list as arguments and is initialized with
            // this activity before it is shown.
            dialog.setArguments(dialog.buildArguments(fxMode, controlledPgms));
            dialog.initialize(this);
            dialog.show(ft, "load-fragment");
        } else {
            // An open dialog is refreshed in place instead of being stacked a second time.
            dialog.applyPgmConfig(new PgmConfig(controlledPgms, fxMode));
        }
    }

    /**
     * The caller must first check that getCtrlPgms is non-null; each player becomes its id number.
     * For example, players numbered 1 and 3 give [1, 3].
     */
    private ArrayList<Integer> getControlledPGMs() {
        List<Player> ctrlPgms = _serverController.getCtrlPgms();

        ArrayList<Integer> idPgms = new ArrayList<Integer>();
        for (Player pgm : ctrlPgms) {
            idPgms.add(Integer.valueOf(pgm.getId().getNumber()));
        }
        return idPgms;
    }

    /**
     * Open or update the rename dialog of the selected clips or playlists.
     * 
     * @param key the typed text
     * @param overwrite passed to the rename dialog
     */
    private void processKeyForRenameSelectedElements(String key, boolean overwrite) {
        // Selected clips take priority: playlists are renamed only when no clip is selected, and
        // with neither selected the key is dropped.
        if (_selectionController != null
                && _selectionController.getClipsSelectionDispatcher().getElements().size() > 0) {
            processKeyForRenameClips(key, overwrite);
        } else if (_selectionController != null
                && _selectionController.getPlaylistsSelectionDispatcher().getElements().size() > 0) {
            processKeyForRenamePlaylists(key, overwrite);
        }
    }

    /**
     * asciiOnly stays true only while each selected playlist's server version reports Unicode
     * playlist-name support; the first one that does not makes it false for good.
     */
    private void processKeyForRenamePlaylists(String key, boolean overwrite) {
        boolean asciiOnly = true;

        for (TimelineId timelineId : _selectionController.getPlaylistsSelectionDispatcher()
                .getElements()) {
            if (asciiOnly
                    && ServerAvailableFunctionalities.hasUnicodePlaylistName(_serverController
                            .getMulticamVersion(timelineId.getServerId()))) {
                asciiOnly = true;
            } else {
                asciiOnly = false;
            }
        }

        // When asciiOnly is false, any character above 0x7F aborts without a dialog. Example: a
        // server without that support plus a typed character 0xE9 returns here.
        if (!asciiOnly) {
            for (int i = 0; i < key.length(); i++) {
                if (key.charAt(i) > 0x7F) {
                    return;
                }
            }
        }

        // The transaction is used only when a new dialog is shown.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // An open playlist rename dialog is only given volatilNameBuffer again, and that value
        // becomes persistentNameBuffer; the new key is not appended here.
        if (prev != null) {
            ((RenameDialog) prev).updateName(volatilNameBuffer);
            persistentNameBuffer = volatilNameBuffer;
        } else {
            // A new dialog starts from the typed key. The same text is pushed into the dialog and
            // kept as persistentNameBuffer, so F1 can reopen it.
            volatilNameBuffer = key;

            boolean useLatin1 = preferencesController
                    .getBoolean("use_latin_1");

            // The same factory as clip rename, with 2 where clip rename passes 1, and the playlist
            // count, the start name, the Latin-1 preference and the overwrite flag.
            RenameDialog dialog = RenameDialog.newInstance(asciiOnly, 2,
                    _selectionController.getPlaylistsSelectionDispatcher().getElements().size(),
                    volatilNameBuffer, useLatin1, overwrite);

            dialog.updateName(volatilNameBuffer);
            persistentNameBuffer = volatilNameBuffer;
            // Confirming renames the selected playlists; cancelling does nothing.
            dialog.setOnDismissListener(new RenameDialog.OnDismissListener() {
                @Override
                public void onPositiveAction(String newName) {
                    onPlaylistUpdateAsked(newName);
                }

                @Override
                public void onNegativeAction() {
                }
            });
            dialog.show(ft, "dialog");
        }
    }


    /**
     * Clip rename uses its own "rename-fragment" tag, so it does not collide with the playlist
     * dialog tagged "dialog".
     */
    private void processKeyForRenameClips(String key, boolean overwrite) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("rename-fragment");
        // An open clip dialog is only given volatilNameBuffer again, which is then stored as
        // persistentNameBuffer.
        if (prev != null) {
            ((RenameDialog) prev).updateName(volatilNameBuffer);
            persistentNameBuffer = volatilNameBuffer;
        } else {
            volatilNameBuffer = key;
            boolean useLatin1 = preferencesController
                    .getBoolean("use_latin_1");

            // Clip rename always passes true where the playlist path passes its computed
            // asciiOnly.
            clipNameDialog = RenameDialog.newInstance(true, 1,
                    _selectionController.getClipsSelectionDispatcher().getElements().size(),
                    volatilNameBuffer, useLatin1,
                    overwrite);

            persistentNameBuffer = volatilNameBuffer;
            // The activity listens to name edits, so onNameChanged keeps persistentNameBuffer
            // equal to the text in the dialog.
            clipNameDialog.setOnNameChangeListener(this);

            clipNameDialog.setOnDismissListener(new RenameDialog.OnDismissListener() {

                @Override
                public void onPositiveAction(String newName) {
                    // Confirming renames the selected clips; cancelling does nothing.
                    onClipUpdateAsked(newName);
                }

                @Override
                public void onNegativeAction() {
                }
            });

            clipNameDialog.show(ft, "rename-fragment");
        }
    }

    /**
     * Update clip name for the selected clips.
     * 
     * @param newName the clip name
     */
    public void onClipUpdateAsked(String newName) {
        // All or nothing: the scan stops at the first clip that is missing or blocked by its
        // network, and then no clip is renamed at all.
        Clip clip;
        ClipsSelectionDispatcher selector = _selectionController.getClipsSelectionDispatcher();

        StringBuilder protectedNetworks = new StringBuilder();
        boolean isEditable = true;
        ArrayList<Clip> clips = new ArrayList<Clip>();

        for (int i = 0; i < selector.getElements().size() && isEditable; i++) {
            clip = _dataAccessController.getClip(selector.getElements().get(i));

            // The network check appends the blocking network names to protectedNetworks, which
            // fill the message below.
            if (clip == null
                    || !_serverController.isClipByNetworkAllowed(clip, protectedNetworks)) {
                isEditable = false;
            } else {
                clips.add(clip);
            }
        }

        if (isEditable) {
            for (Clip oldClip : clips) {
                // Each command gets the untouched clip and a renamed clone, so the old name stays
                // available to the command.
                Clip newClip = oldClip.clone();
                newClip.setClipName(newName);

                commandsController.updateClip(oldClip, newClip);
            }
        } else {
            EvsLog.d(TAG, "Clips not editable " + protectedNetworks.toString());
            EvsDialog renameMessage = new EvsDialog(getActivity());

            renameMessage.setTitle(R.string.rename_clips_title);

            // The protected networks gathered during the scan are formatted into the message.
            renameMessage.setMessage(String.format(getActivity().getResources().getString(
                    R.string.rename_protected_by_network_clips), protectedNetworks.toString()));

            renameMessage.setPositiveButton(android.R.string.ok, null);

            renameMessage.show();
        }
    }

    /** Update playlist name for the selected playlists. */
    protected void onPlaylistUpdateAsked(String newName) {
        // The editable check covers the whole selection first, so either every playlist is
        // processed or none is.
        PlaylistHeader pl;
        PlaylistHeader newPl;

        PlaylistsSelectionDispatcher selector = _selectionController
                .getPlaylistsSelectionDispatcher();
        if (commandsController.isPlaylistsEditable(selector.getElements())) {
            for (TimelineId id : selector.getElements()) {
                pl = _dataAccessController.getPlaylistHeader(id);
                if (pl != null) {
                    newPl = pl.clone();
                    newPl.setUserName(newName);
                    // Compared after setUserName, so a playlist whose name would not change sends
                    // no command. Missing headers are skipped.
                    if (!newPl.getUserName().equals(pl.getUserName())) {
                        commandsController.updatePlaylist(pl, newPl);
                    }
                }
            }
        } else {
            EvsLog.e(TAG, "Playlist is not editable");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.rename_playlists_title);
            builder.setMessage(String.format(getActivity().getResources().getString(
                    R.string.rename_network_playlist_not_allowed)));
            builder.setPositiveButton(android.R.string.ok, null);

            builder.show();
        }
    }

    /**
     * Method call by renamed dialog onNameChanged event.
     */
    @Override
    public void onNameChanged(String newName) {
        // Keeps the text typed in the dialog so F1 can reopen the dialog with it.
        persistentNameBuffer = newName;
    }

    /**
     * Get the state of the first controlled channel.
     * 
     * @return the state.
     */
    private PlayerState getFirstOnAirPlayerState() {

        // Index 0 is the first controlled channel; the caller treats null as nothing on air.
        return _serverController.getControlledPlayerState(0);
    }

    /**
     * Handle edit timecode clicked.
     */
    @Override
    public void onEditTimecode() {
        // With a state for the first controlled channel, only its on-air clip is edited with
        // on-air timecodes. Without one, the selected clips are edited with off-air timecodes.
        ClipsSelectionDispatcher selector = _selectionController.getClipsSelectionDispatcher();
        List<String> clipIds;

        PlayerState firstOnAirState = getFirstOnAirPlayerState();
        // 0: off air timecodes, 1: on air timecodes.
        int targetTimeCode;

        // Just select on air clip if a channel is playing.
        if (firstOnAirState == null) {
            clipIds = selector.getElements();
            targetTimeCode = 0;
        } else {
            clipIds = new ArrayList<String>();
            clipIds.add(firstOnAirState.getUmIdClipOnAir());
            targetTimeCode = 1;
        }

        // The clips are kept in editTimecodeClips because onTcEdited, called later by the dialog,
        // works on this same list.
        editTimecodeClips = _dataAccessController.getClips(clipIds);
        // If no clip is found, no dialog opens.
        if (editTimecodeClips.size() > 0) {

            DialogFragment overwriteTcDialogFragment = null;

            // show OffAir TimeCodes if no more channel is on air
            if (targetTimeCode == 0) {
                overwriteTcDialogFragment = EditTcDialogfragment.newInstance(editTimecodeClips);
            }
            // show on air TimeCodes if at least one channel is on air
            else if (targetTimeCode == 1) {
                overwriteTcDialogFragment = EditTcDialogfragment.newInstance(firstOnAirState,
                        _dataAccessController.getClip(firstOnAirState.getUmIdClipOnAir()));
            }

            // Create and show the dialog
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Remove existing fragment
            Fragment prev = getFragmentManager().findFragmentByTag("ClipToolsEditTc");
            // An existing timecode dialog is removed in the same transaction, so only one stays on
            // screen.
            if (prev != null) {
                ft.remove(prev);
            }

            overwriteTcDialogFragment.show(ft, "ClipToolsEditTc");
        }

    }

    /**
     * Ask to change timecode of list of clips.
     * 
     * @param startTcTod start TC in TOD
     * @param startTcUsr start TC in USR
     * @param selectedTimeCode the indice to define the selected time code
     */
    @Override
    public void onTcEdited(Timecode startTcTod, Timecode startTcUsr, int selectedTimeCode) {
        StringBuilder protectedNetworks = new StringBuilder();
        // All or nothing again: one network-protected clip blocks the edit for every clip in the
        // list.
        boolean isEditable = _serverController.isClipByNetworkAllowed(editTimecodeClips,
                protectedNetworks);

        if (!isEditable) {
            EvsDialog renameMessage = new EvsDialog(this);

            renameMessage.setTitle(R.string.Edit_clips_title);

            renameMessage.setMessage(String.format(this.getResources().getString(
                    R.string.Edit_protected_by_network_clips), protectedNetworks.toString()));

            renameMessage.setPositiveButton(android.R.string.ok, null);

            renameMessage.show();
        } else {
            Clip oldClip;
            for (Clip c : editTimecodeClips) {
                // The clone keeps the state before the edit, and the clip in the list is then
                // changed in place and sent as the new version.
                oldClip = c.clone();
                // A null timecode leaves that field as it was, and selectedTimeCode 2 leaves the
                // primary timecode unchanged.
                if (startTcTod != null) {
                    c.setCurrentTODTcShortIn(startTcTod);
                }
                if (startTcUsr != null) {
                    c.setCurrentUsrTcShortIn(startTcUsr);
                }
                if (selectedTimeCode != 2) {
                    c.setCurrentPrimaryTimecode(selectedTimeCode);
                }
                commandsController.updateClip(oldClip, c);
            }
        }
    }

    @Override
    public void onDeleteClips() {
        // Deletion runs only while the clipboard holds clips.
        if (_selectionController.getClipboard().isTypeClip()) {
            clipActionMode.removeHandler();
        }
    }

    @Override
    public void onDeleteSelectedPlaylists() {
        // Each of these handlers runs only when its selection is not empty.
        if (!_selectionController.getPlaylistsSelectionDispatcher().getElements().isEmpty()) {
            playlistsActionMode.removePlaylistHandler();
        }
    }

    @Override
    public void onArchiveClips() {
        if (!_selectionController.getClipsSelectionDispatcher().getElements().isEmpty()) {
            clipActionMode.archiveHandler();
        }
    }

    @Override
    public void onArchiveSelectedPlaylists() {
        if (!_selectionController.getPlaylistsSelectionDispatcher().getElements().isEmpty()) {
            playlistsActionMode.archiveHandler();
        }
    }

    @Override
    public void addSelectionToCurrentPositionInPlaylist() {
        if (_selectionController.getClipboard().isTypeClip()) {
            ClipsSelectionDispatcher selector = _selectionController.getClipsSelectionDispatcher();
            // The selected clip ids go to the on-air playlist, but only when the clipboard holds
            // clips.
            clipActionMode.addToOnAirPlaylist((ArrayList<String>) selector.getElements());
        }
    }

    /**
     * Pause the refresh of remaining capacity.
     */
    @Override
    public void onPause() {
        // Nulling the timer after cancelling lets the next refresh create a new one; a cancelled
        // Timer cannot be scheduled again.
        super.onPause();

        if (mRemainingCapacityTimer != null) {
            mRemainingCapacityTimer.cancel();
            mRemainingCapacityTimer = null;
        }
    }

    /** Number of active recorders on the current server. */
    private int mNbRecorders = 0;

    /**
     * Refresh server remaining capacity and number of recorders.
     * 
     * @param server the server whose remaining capacity must be refreshed. 
     */
    private void refreshRemainingCapacityOnServer(final Server server) {

        // Any exception while counting active trains counts as 0 recorders. The count feeds both
        // capacity calls and the timer ticks.
        try {
            mNbRecorders = _dataAccessController.getActiveTrains(server.getSerialNumber()).size();
        } catch (Exception e) {
            mNbRecorders = 0;
        }

        // Capacity and percentage are read from the session of the given server, not always the
        // local one.
        mServerRemainingCapacity.setRemainingCapacity(MulticamGateway.getTotalRemainingCapacity(
                _serverController.getSession(server.getSerialNumber()),
                server.getSerialNumber(), mNbRecorders));
        mServerRemainingCapacity.setProgress(MulticamGateway.getTotalRemainingPercentage(
                _serverController.getSession(server.getSerialNumber()),
                server.getSerialNumber(), mNbRecorders));

        try {
            mNbRecorders = _dataAccessController.getActiveTrains(server.getSerialNumber()).size();
        } catch (Exception e) {
            mNbRecorders = 0;
        }

        // Only one timer runs. Its task keeps using the server it was created with until onPause
        // cancels it, so a call for another server only updates the view once.
        if (mRemainingCapacityTimer == null) {
            mRemainingCapacityTimer = new Timer();
            // Runs at once and then every 10000 ms on the timer thread. The view changes are
            // posted with runOnUiThread, and each tick reads the current mNbRecorders.
            mRemainingCapacityTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mServerRemainingCapacity
                                    .setRemainingCapacity(MulticamGateway
                                            .getTotalRemainingCapacity(_serverController
                                                    .getSession(server.getSerialNumber()), server
                                                    .getSerialNumber(), mNbRecorders));
                            mServerRemainingCapacity.setProgress(MulticamGateway
                                    .getTotalRemainingPercentage(_serverController
                                            .getSession(server.getSerialNumber()), server
                                            .getSerialNumber(), mNbRecorders));
                        }
                    });
                }
            }, 0, 10000);
        }
    }

    @Override
    public void insertSelectionInPlaylist(TimelineId playlistId, int position, Server server) {
        TimelineHeader tmp = _dataAccessController.getPlaylistOrTimelineHeader(playlistId);
        // Only a track-synchronized PlaylistHeader can receive items; other headers or a missing
        // one skip straight to clearing the selection.
        if (tmp != null && tmp.isTrackSynchronized() && tmp instanceof PlaylistHeader) {
            PlaylistHeader header = (PlaylistHeader) tmp;

            // -1 means append. For example, a playlist with 7 elements gets position 7.
            if (position == -1) {
                position = header.getNbElements();
            }

            // Priority: selected clips first, then selected or copied playlist elements, then a
            // single playlist from the selection or a one-item playlist clipboard.
            if (!_selectionController.getClipsSelectionDispatcher().isEmpty()) {
                insertSelectedClipsInPlaylist(header, position);
            } else if (!_selectionController.getPlaylistElementsSelectionDispatcher().isEmpty()
                    || (_selectionController.getClipboard().isTypePlaylistElement() 
                            && !_selectionController.getClipboard().isEmpty())) {
                insertSelectedPlaylistElementsInPlaylist(header, position);
            } else {
                if (_selectionController.getPlaylistsSelectionDispatcher().getElements().size() == 1
                        || (_selectionController.getClipboard().isTypePlaylist() && _selectionController
                                .getClipboard().getNbElements() == 1)) {
                    insertSelectedPlaylistInPlaylist(header, position, server);
                }
            }
        }
        // The selection is cleared on every call, even when nothing was inserted.
        _selectionController.clear();
    }

    /**
     * Insert a playlist into another playlist.
     * 
     * @param targetPlaylist the target where to insert the playlist. 
     * @param position the position where to insert the playlist.
     * @param server the server whose multicam version decides if insertion at a position is available
     */
    private void insertSelectedPlaylistInPlaylist(final PlaylistHeader targetPlaylist,
            int position, Server server) {
        PlaylistHeader sourcePlaylist;
        // The selection takes priority over the clipboard as the source; fromClipboard decides
        // whether the clipboard is emptied after a confirmed merge.
        final boolean fromSelection = !_selectionController.getPlaylistsSelectionDispatcher()
                .isEmpty();
        final boolean fromClipboard = !fromSelection;

        TimelineId sourcePlaylistId = fromSelection ? _selectionController
                .getPlaylistsSelectionDispatcher().getElements().get(0) : _selectionController
                .getClipboard().getPlaylistIds().get(0);

        sourcePlaylist = _dataAccessController.getPlaylistHeader(sourcePlaylistId);

        // A missing or empty source playlist does nothing.
        if (sourcePlaylist != null && sourcePlaylist.getNbElements() > 0) {
            final PlaylistHeader srcPlaylist = sourcePlaylist;
            final PlaylistHeader destPlaylist = targetPlaylist;
            // A position at or past the end becomes -1, a merge at the end. Example: with 5
            // destination elements, position 5 gives -1 and position 2 stays 2.
            final int positionIndex = position >= destPlaylist.getNbElements() ? -1 : position;

            // An insert at a given position on a server version without that feature does nothing:
            // no dialog and no command.
            if (positionIndex >= 0
                    && !ServerAvailableFunctionalities
                            .isMergePlAtASpecificPositionAvailable(server.getMulticamVersion())) {
                // nothing to do
            } else if (!mergePlaylistCapability.isPossible(_serverController, destPlaylist,
                    srcPlaylist)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.merge_playlist_not_allowed_title);
                builder.setMessage(mergePlaylistCapability.getErrorMessage());
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                // A position of 0 or more shows the insert title and text; -1 shows the merge
                // ones.
                builder.setTitle(positionIndex >= 0 ? R.string.insert_playlist_title
                        : R.string.merge_playlist_title);
                builder.setMessage(buildPLMergeExplanationMessage(positionIndex, srcPlaylist,
                        destPlaylist));
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The merge runs only on OK, and the clipboard is emptied only when it was
                        // the source.
                        commandsController.mergePlaylists(srcPlaylist, destPlaylist, positionIndex);
                        if (fromClipboard) {
                            _selectionController.getClipboard().clear();
                        }
                    }
                });

                builder.show();
            }
        }
    }

    /**
     * Build the body of confirmation message box for a merge playlist.
     * 
     * @param position the insertion position, negative for a merge at the end
     * @param srcPlaylist the playlist to insert
     * @param destPlaylist the target playlist
     * @return the formated message.
     */
    private String buildPLMergeExplanationMessage(int position, PlaylistHeader srcPlaylist,
            PlaylistHeader destPlaylist) {

        // Playlists on a remote server get their server's SDTI number with two digits. For
        // example, playlist 12 on a remote server numbered 3 reads "12/03", and a local one reads
        // "12".
        String srcPlaylistStr = srcPlaylist.getId().getNumber() + "";
        String destPlaylistStr = destPlaylist.getId().getNumber() + "";
        if (!_serverController.isLocal(srcPlaylist.getServerId())) {
            srcPlaylistStr += "/"
                    + String.format(Locale.US, "%02d", _serverController
                            .getServerConnectionState(srcPlaylist.getServerId()).getServer()
                            .getSdtiNumber());
        }
        if (!_serverController.isLocal(destPlaylist.getServerId())) {
            destPlaylistStr += "/"
                    + String.format(Locale.US, "%02d", _serverController
                            .getServerConnectionState(destPlaylist.getServerId()).getServer()
                            .getSdtiNumber());
        }
        // Both labels go into the insert or merge explanation string, source first.
        return String.format(getResources().getString(
                position >= 0 ? R.string.insert_playlist_explanation
                              : R.string.merge_playlist_explanation), srcPlaylistStr, destPlaylistStr);
    }

    private void insertSelectedPlaylistElementsInPlaylist(PlaylistHeader playlist, int position) {
        List<ElementId> itemsId;
        boolean fromSelection = !_selectionController.getPlaylistElementsSelectionDispatcher()
                .isEmpty();

        if (fromSelection) {
            // Selected elements take priority over the elements in the clipboard.
            itemsId = _selectionController.getPlaylistElementsSelectionDispatcher().getElements();
        } else {
            itemsId = _selectionController.getClipboard().getPlaylistElementIds();
        }

        if (itemsId != null) {
            ArrayList<VideoAudioElement> elements = new ArrayList<VideoAudioElement>();
            VideoAudioElement element;
            TimelineId originTimelineId = null;

            // The origin is the timeline of the first id, and elements no longer found are
            // dropped.
            for (ElementId id : itemsId) {
                if (originTimelineId == null) {
                    originTimelineId = id.getTimelineId();
                }
                element = _dataAccessController.getVideoAudioElement(id);

                if (element != null) {
                    elements.add(element);
                }
            }

            if (elements.size() > 0) {
                // Only selected elements already in the target playlist are moved; elements from
                // another playlist or from the clipboard are inserted as copies.
                if (playlist.getId().equals(originTimelineId)
                        && fromSelection) {
                    commandsController.movePlaylistElements(playlist, elements, position);
                } else {
                    commandsController.insertPlaylistElements(playlist, elements, position);
                }
            }
        }

        // A clipboard source is emptied even when none of its elements could be inserted.
        if (!fromSelection) {
            _selectionController.getClipboard().clear();
        }
    }

    private void insertSelectedClipsInPlaylist(PlaylistHeader currentPlaylist, int position) {
        ClipsSelectionDispatcher selector = _selectionController.getClipsSelectionDispatcher();

        ArrayList<Clip> clips = new ArrayList<Clip>();

        // Clips that can no longer be found are skipped; the remaining ones keep their selection
        // order.
        for (String clipUmId : selector.getElements()) {
            Clip clip = _dataAccessController.getClip(clipUmId);

            if (clip != null) {
                clips.add(clip);
            }
        }

        commandsController.insertPlaylistElement(currentPlaylist, clips, position);
    }

    private class LSMRemoteStateChangeNotificationObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // Each remote state notification is passed on for page, bank, server and fx mode
            // handling.
            onLsmRemoteStateChange((LSMRemoteStateNotifcation) arg);
        }
    }
    /**
     * Called when the LSM remote state (server, page, bank, fx mode) changes.
     * 
     * @param notification the LSM remote state notification
     */
    private void onLsmRemoteStateChange(LSMRemoteStateNotifcation notification) {
        // Nothing is done before preferencesController exists, and that includes the fx mode
        // update.
        if (preferencesController != null) {
            if (preferencesController
                    .getBoolean("settings_remote_page_bank_synchro")) {
                // Only the left clip grid, the fragment tagged "L1", follows the remote page and
                // bank, and only while it is visible.
                ClipsGridFragment grid = (ClipsGridFragment) getFragmentManager().findFragmentByTag(
                                "L1");
                if (grid != null && grid.isVisible()) {
                    // A non-zero error code resets the grid, and the left tab's server label is
                    // set back to the grid's current server.
                    if (notification.getErrorCode() != 0) {
                        EvsLog.d(TAG, "Error during change server and page/bank");
                        grid.reset();
                        NavigationTabView navTabview = (NavigationTabView) navigationBar
                                .findViewWithTag("LTAB");
                        if (navTabview != null
                                && navTabview instanceof ClipPlaylistNavigationTabView) {
                            Server server = (Server) _serverController.getAllConnectedServers().get(
                                    grid.getCurrentServerId());
                            ((ClipPlaylistNavigationTabView) navTabview).setGridServer(server,
                                    _serverController.isLocal(grid.getCurrentServerId()));
                        }
                    } else {
                        // When the server is unchanged, only the page and bank move. The wait
                        // frame shows when the bank is between 1 and 9 and the grid accepts the
                        // change.
                        if (grid.getCurrentServerId() == notification.getLsmRemoteState()
                                .getServerId()) {
                            EvsLog.d(TAG, "Change page/bank on left glip grid");
                            if (notification.getLsmRemoteState().getBankNumber() > 0
                                    && notification.getLsmRemoteState().getBankNumber() < 10
                                    && grid.setPageBank(notification.getLsmRemoteState()
                                            .getPageNumber(), notification.getLsmRemoteState()
                                            .getBankNumber())) {
                                grid.showWaitFrame(true);
                            }

                        } else {
                            // For another server, it must be among the connected servers; the same
                            // bank range applies before the grid switches server, page and bank
                            // together.
                            Server server = (Server) _serverController.getAllConnectedServers().get(
                                    notification.getLsmRemoteState().getServerId());
                            if (server != null) {
                                if (notification.getLsmRemoteState().getBankNumber() > 0
                                        && notification.getLsmRemoteState().getBankNumber() < 10) {

                                    EvsLog.d(TAG, "Change server and page/bank on left glip grid");

                                    if (grid.setServerPageBank(server.getSerialNumber(),
                                            notification.getLsmRemoteState().getPageNumber(),
                                            notification.getLsmRemoteState().getBankNumber())) {
                                        grid.showWaitFrame(true);
                                    }
                                }
                            } else {
                                EvsLog.d(TAG, "Fail change server and page/bank server not found");
                            }
                        }
                    }
                } else {
                    EvsLog.d(TAG, "Page bank not change fragment not found");
                }
            }
            // The fx mode is pushed to an open call media dialog whether or not page and bank sync
            // is on.
            updatefxModeInCallClipDialog(notification.getLsmRemoteState().getFxMode());
        }
    }

    /**
     * Update the fx mode of the opened call media dialog.
     * 
     * @param fxMode the new fx mode
     */
    private void updatefxModeInCallClipDialog(int fxMode) {
        // Looked up by the same tag that processCallMedia uses; with no dialog open, nothing
        // happens.
        CallMediaDialog prev = (CallMediaDialog) getFragmentManager().findFragmentByTag(
                "load-fragment");
        if (prev != null) {
            prev.updateFxMode(fxMode);
        }
    }

    /**
     * Passed to the search action mode in initialize. Field initializers run before any lifecycle
     * method, so it is already set then, even though it is declared further down.
     */
    private ILayoutChangeListener mSearchLayoutChangeListener = new ILayoutChangeListener() {
        @Override
        public void OnPlaylistViewEnabled(boolean enabled) {
            // The navigation bar changes first, then the flag is stored, so a later initialize or
            // search action mode update starts from the shown state.
            navigationBar.onPlaylistViewEnabledInSearchMode(enabled);
            mIsPlaylistVisible = enabled;
            searchActionMode.setPlaylistVisibleInSearchMode(mIsPlaylistVisible);
        }

        @Override
        public void OnAdvancedSearchViewEnabled(boolean enabled) {
            navigationBar.onAdvancedSearchViewEnabled(enabled);
            mIsAdvancedSearchVisible = enabled;
            searchActionMode.setAdvancedSearchVisible(mIsAdvancedSearchVisible);
        }
    };

    /**
     * Registered on the clipboard in initialize. An empty clipboard with an empty slot selected
     * leaves nothing to paste, so the clip action mode ends.
     */
    private Observer clipboardObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (_selectionController.getClipboard().isEmpty()
                    && _selectionController.getEmptyPositionSelectionDispatcher()
                            .IsEmptyPositionSelected()) {
                clipActionMode.finish();
            }
        }
    };

    /**
     * Observer showing clip command errors and asking confirmation to delete protected clips.
     */
    private class ClipErrorNotificationObserver implements Observer {
        /** Protected clips waiting for a delete confirmation. */
        private ArrayList<Clip> clipsToDelete = new ArrayList<Clip>();

        /**
         * Ask the user to confirm the deletion of a protected clip.
         * 
         * @param notification the clip notification
         * @return {@code true} if the notification has been handled.
         */
        private boolean processClipProtectedNotifications(ClipNotification notification) {
            // Deletion refused because the clip is protected.
            if (notification.getClipEventType() == ClipEventType.ClipEventTypeDeleted
                    && (notification.getErrorCode() == 34 || notification.getErrorCode() == 35)) {
                // Delete refusals with error 34 or 35 are queued in clipsToDelete and each one
                // opens its own confirmation dialog.
                final Clip clip = notification.getClip();

                if (clip != null) {
                    clipsToDelete.add(clip);

                    EvsDialog deleteMessage = new EvsDialog(LsmTabletActivity.this);
                    deleteMessage.setTitle(R.string.delete_clips_title);

                    // A clip on the local server is named in short form, and a clip on a remote
                    // server in long form.
                    if (clip.getServerId() == _serverController.getLocalServer().getSerialNumber()) {
                        deleteMessage.setMessage(String.format(getResources().getString(
                                R.string.delete_protected_clip_explanation), clip.toUserShortString()));
                    } else {
                        deleteMessage.setMessage(String.format(getResources().getString(
                                R.string.delete_protected_clip_explanation), clip.toUserLongString()));
                    }

                    deleteMessage.setNegativeButton(R.string.cancel, null);
                    deleteMessage.setPositiveButton(android.R.string.ok, new EvsDialog.OnClickListener() {
                        @Override
                        public boolean onClick(EvsDialog dialog, int which) {
                            // A confirmation deletes the clip named by this dialog. Cancel
                            // leaves the clip queued.
                            if (clipsToDelete.remove(clip)) {
                                // The true flag repeats the delete for the confirmed clip.
                                clipActionMode.deleteClip(clip, true);
                            }
                            return true;
                        }
                    });

                    deleteMessage.show();
                    // Returning true means the protected case was handled, so the caller shows no
                    // toast for it.
                    return true;
                }
            }
            return false;
        }

        @Override
        public void update(Observable o, Object arg) {
            ClipNotification notification = (ClipNotification) arg;

            // Notifications without a positive ticket are ignored. Handled protected deletes get a
            // dialog instead of a toast, and every other notification goes to the toast helper.
            if (notification != null && notification.getTicket() > 0
                    && !processClipProtectedNotifications(notification)) {
                UserNotification.showToastErrorMessage(notification, LsmTabletActivity.this);
            }
        }
    }

    /**
     * Observer showing the error of a notification to the user.
     */
    private class ErrorNotificationObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // One class serves every command dispatcher: the notification is cast to
            // MulticamNotification, and the toast helper decides what the user sees.
            UserNotification.showToastErrorMessage((MulticamNotification) arg, LsmTabletActivity.this);
        }
    }
}
