/*
 * Displays one playlist (or timeline) and its elements inside a content fragment and keeps that
 * display in step with the servers. getMainView builds or reuses the PlaylistDetailsView and its
 * PlaylistDetailsAdapter, registers one observer per notification stream, and destroyMainView
 * removes them again. Which server and playlist to show comes from two persistent preferences,
 * whose keys depend on whether the fragment tag starts with 'L' or 'R' and on the split-layout
 * preference; getServerFromPreferenceAndUpdateViewAndAdapter reads them and pushes the result into
 * the adapter and the view. User actions coming back from the view (select, drag, drop, add, sort,
 * make local, close) are turned into selection-dispatcher updates, server commands or calls on the
 * hosting activity.
 */
package tv.evs.lsmTablet.playlist.details;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.configuration.OperationConfigDataNotification;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.lsmTablet.IActivityDialogInterface;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.playlist.OnMakeLocalListener;
import tv.evs.lsmTablet.playlist.OnPlaylistOpenCloseListener;
import tv.evs.lsmTablet.playlist.OnSortTCListener;
import tv.evs.lsmTablet.playlist.PlaylistDataView;
import tv.evs.lsmTablet.selection.CustomDragShadowBuilder;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.selection.SelectionModeState;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.utils.SyncLostAdapterObserver;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.config.InsertInPlaylistMode;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlayerStateNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TimelineNotification;

/**
 * The fragment which contains everything to display a playlist and its content
 */
public class PlaylistDetailsFragment extends ContentFragment
                                     implements OnServersSelectedListener,
                                                OnSortTCListener,
                                                PlaylistDetailsActionsListener,
                                                PlaylistDetailsElementView.OnEpsioEffectSelectionListener,
                                                OnPlaylistOpenCloseListener,
                                                PlaylistDetailsAdapter.OnRefreshErrorListener,
                                                OnMakeLocalListener
{
    private final static String TAG = "PlaylistDetailsFragment";

    /**
     * The view returned by getMainView; updateView and the config observer write to it, so it must
     * be set before any of them runs.
     */
    private PlaylistDetailsView rootView;

    /**
     * Wraps the adapter so that local-server events reach it; it is created only when a new view
     * is built and is reused with that adapter afterwards.
     */
    private SyncLostAdapterObserver syncLostPlaylistListAdapterObserver;

    /**
     * Each notification observer below casts its payload to the type of its stream and hands it to
     * playlistDetailsAdapter, so they all depend on getMainView having assigned the adapter before
     * the dispatcher delivers anything.
     */
    private Observer clipEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {

            playlistDetailsAdapter.processNotification((ClipNotification) data);
        }

    };

    private Observer playlistEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            playlistDetailsAdapter.processNotification((PlaylistNotification) data);
        }
    };

    private Observer timelineEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            TimelineNotification timelineNotification = (TimelineNotification)data;
            playlistDetailsAdapter.processNotification(timelineNotification);

        }
    };

    private Observer playlistElemEvenstObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            playlistDetailsAdapter.processNotification((PlaylistElementNotification) data);
        }
    };

    /**
     * An observer for playlist selected.
     */
    private Observer playlistsSelectionObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            // getView() can be null when the selection changes while no view is attached, hence
            // the null check before updating the checked playlists.
            PlaylistDetailsView playlistDetailsView = (PlaylistDetailsView) getView();
            if(playlistDetailsView!=null){
                playlistDetailsView.setSelectedPlaylists((ArrayList<TimelineId>) data);
            }

        }
    };

    /**
     * An observer for playlist element selected.
     */
    private Observer playlistElementsSelectionObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            // Element selection is forwarded to the adapter only, which marks the matching rows;
            // the payload is the dispatcher's list of selected element ids.
            playlistDetailsAdapter.setSelectedPlaylistElements((ArrayList<ElementId>) data);
        }
    };

    /**
     * Created in getMainView together with a new view, or taken back from a reused view, so there
     * is one adapter per PlaylistDetailsView.
     */
    private PlaylistDetailsAdapter playlistDetailsAdapter;

    /**
     * A player state change can start or stop this playlist on air, so after the adapter has
     * processed it the header's on-air flag is recomputed from the adapter's own view of the
     * players.
     */
    private Observer playerStateObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {

            PlayerStateNotification notification = (PlayerStateNotification) data;
            playlistDetailsAdapter.processNotification(notification);

            PlaylistDetailsView playlistDetailsView = (PlaylistDetailsView) getView();
            if(playlistDetailsView!=null){
                playlistDetailsView.getPlaylistHeaderView().setOnAir(playlistDetailsAdapter.isTimelineIdOnAir(playlistDetailsAdapter
                                                                                                                      .getPlaylistId()));
            }
        }
    };

    /**
     * Reacts to SDTI server connection changes: the adapter is always told, and if the server that
     * owns the open playlist has lost synchronization the server and playlist are resolved again
     * from the preferences.
     */
    private Observer sdtiServersEventsObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {

            ServerConnectionStatusNotification notif = (ServerConnectionStatusNotification) data;
            playlistDetailsAdapter.onSdtiServerConnectionStatusChanged(notif);

            ServerConnectionState sdtiServerConnectionState = notif.getServerConnectionState();
            TimelineId timelineId = playlistDetailsAdapter.getPlaylistId();
            // The playlist id carries its server's serial number, so comparing it with the
            // notifying server's serial tells whether the open playlist is affected; with no
            // playlist open nothing more is done.
            if (timelineId != null
                 && timelineId.getServerId() == sdtiServerConnectionState.getServer().getSerialNumber())
            {
                if (ServerConnectionStatus.isSynchronizationLost(sdtiServerConnectionState.getServerConnectionStatus()))
                {

                    getServerFromPreferenceAndUpdateViewAndAdapter();
                }
            }
        }
    };

    /**
     * Operation configuration changes go to the adapter and, when a view exists, to the view as
     * well.
     */
    private Observer operationConfigChangeObserver = new Observer()
    {

        @Override
        public void update(Observable observable,
                           Object notification)
        {
            OperationConfigDataNotification notif = (OperationConfigDataNotification) notification;
            playlistDetailsAdapter.processConfigChangeNotification(notif);
            if (rootView != null)
            {
                rootView.processConfigChangeNotification(notif);
            }
        }
    };


    /**
     * Index of the option picked in the make-local dialog; onMakeLocal resets it to 0, the first
     * option, before each dialog.
     */
    private int selectedCopyMode = 0;

    /**
     * Preference keys for the open playlist number and the server serial; getMainView and
     * preferenceObserver set them from the tag side and split mode, and
     * getServerFromPreferenceAndUpdateViewAndAdapter reads through them, so they must be set
     * before that call.
     */
    private String openedPlaylistPreferenceId;
    private String serverIdPreferenceId;
    // State variable to know if we are in split mode or not
    private boolean isInSplitMode = false;

    @Override
    protected void desinitialize()
    {

    }

    @Override
    protected String getLogTag()
    {
        return TAG;
    }

    @Override
    public int getNavigationContentViewType()
    {
        return 4;
    }

    @Override
    protected void initialize(Bundle arg0)
    {

    }

    /**
     * EpsioFx element-effect notifications are logged and passed to the adapter unchanged.
     */
    private Observer epsioFxElementEffectsEventsObserver = new Observer()
    {

        @Override
        public void update(Observable o,
                           Object arg)
        {
            EpsioFxElementEffectsNotification notif = (EpsioFxElementEffectsNotification) arg;
            EvsLog.d(TAG, notif.toString());
            playlistDetailsAdapter.processEpsioFxElementEffectsNotification(notif);
        }
    };

    /**
     * On EpsioFx connection changes the adapter is refreshed for every status except 2; a
     * notification with status 2 leaves the list as it is.
     */
    private Observer epsioFxConnectionObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object data)
        {
            EpsioFxConnectionStatusNotification notif = (EpsioFxConnectionStatusNotification) data;
            EvsLog.d(TAG, "connection Status: " + notif.toString());
            if (notif.getConnectionStatus() != 2)
            {
                playlistDetailsAdapter.refresh();
            }
        }
    };

    /**
     * Watches all persistent preferences and acts only on three keys: the two this fragment
     * currently reads its playlist and server from, and the left panel layout type.
     */
    private Observer preferenceObserver = new Observer()
    {
        @Override
        public void update(Observable observable,
                           Object data)
        {

            Persistent persistent = (Persistent) data;
            // If my preference serverId has changed or my preference opened playlist has changed, then update the adapter.
            if (persistent.getIdentifier().equals(openedPlaylistPreferenceId) || persistent.getIdentifier().equals(serverIdPreferenceId))
            {
                getServerFromPreferenceAndUpdateViewAndAdapter();
            }
            else if (persistent.getIdentifier().equals("layout_left_panel_type"))
            {
                // Split mode is on exactly when the layout type preference equals 5, the same test
                // getMainView uses.
                isInSplitMode = _preferenceController.getInteger("layout_left_panel_type") == 5;

                // The first character of the fragment tag decides the side: a tag starting with
                // 'L' only reacts by closing its playlist when split mode turns on, and one
                // starting with 'R' rebinds itself to other preference keys.
                if(getTag().charAt(0)=='L' && isInSplitMode){
                    // The left view closes its playlist in split mode.
                    playlistDetailsAdapter.setPlaylistId(null, null, true);
                }
                else if (getTag().charAt(0)=='R' )
                {
                    // In split mode the right fragment follows the left side's preferences, so
                    // both sides track the same playlist and server; leaving split mode switches
                    // it back to its own keys.
                    if (isInSplitMode)
                    {
                        openedPlaylistPreferenceId = "Left_playlist_list_opened_playlist";
                        serverIdPreferenceId = "Left_Playlist_Server";
                    }
                    else
                    {
                        openedPlaylistPreferenceId = "Right_playlist_list_opened_playlist";
                        serverIdPreferenceId = "Right_Playlist_Server";
                    }
                    // The header is hidden in split mode; getView() may be null when no view is
                    // attached, so the visibility change is skipped then while the reload below
                    // still runs.
                    PlaylistDetailsView pl = (PlaylistDetailsView) getView();
                    if(pl!=null){
                        pl.getPlaylistHeaderView().setVisibility(isInSplitMode ? View.GONE : View.VISIBLE);
                    }

                    getServerFromPreferenceAndUpdateViewAndAdapter();
                }
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Close the EpsioFx edition when it can't be used
        if (_searchController == null || !_serverController.isEpsioFxServerConnected())
        {
            ((LsmTabletActivity) getActivity()).closeEpsioFxEdition();
        }
    }

    /**
     * Sorts the playlist TC by asking Server
     */
    @Override
    public void onSortTC()
    {
        // Sorting needs a playlist open and its header known to the data layer; if either is
        // missing nothing is sent to the server.
        TimelineId playlistId = playlistDetailsAdapter.getPlaylistId();
        if(playlistId!=null){
            PlaylistHeader plHeader = _dataAccessController.getPlaylistHeader(playlistId);
            if (plHeader != null)
            {
                _commandsController.sortPlaylist(plHeader);
            }
        }
    }

    /**
     * Shows the warning before sorting the playlist TC
     */
    @Override
    public void onSortTCAsked()
    {
        DialogFragment newFragment = SortTCWarningDialogFragment.newInstance();

        // Any earlier dialog under the same tag is removed in the same transaction that shows the
        // new one, so at most one sort warning is on screen.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Get dialog if exists, remove it
        final Fragment dialogFragment = getFragmentManager().findFragmentByTag("sortTcDialog");
        if (dialogFragment != null)
        {
            ft.remove(dialogFragment);
        }

        // The target fragment lets the dialog reach this fragment; the request code is not used.
        newFragment.setTargetFragment(PlaylistDetailsFragment.this, 0 /*not used*/);
        newFragment.show(ft, "sortTcDialog");
    }

    @Override
    public void onMakeLocal(final TimelineId playlistId)
    {
        // Reset so that the dialog always opens with the first option checked, whatever was chosen
        // last time.
        selectedCopyMode = 0;

        // The dialog is offered only when the playlist's server is local and its header is
        // available; otherwise the call does nothing.
        if(_serverController.isLocal(playlistId.getServerId())){
            final PlaylistHeader playlistHeader = _dataAccessController.getPlaylistHeader(playlistId);
            if (playlistHeader != null)
            {

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.Makelocal_PL_title);
                // Each click on an option only records its index; nothing is sent until OK is
                // pressed.
                builder.setSingleChoiceItems(R.array.pl_make_local_options, selectedCopyMode,
                                             new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which)
                        {
                            selectedCopyMode = which;
                        }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The chosen index is mapped to the action code: the first option
                            // (index 0) sends 1 and any other option sends 0, e.g. picking index 1
                            // calls makeLocal with 0.
                            int action = selectedCopyMode == 0 ? 1 : 0;
                            _commandsController.makeLocal(playlistHeader, action);
                        }
                });
                // Cancel just dismisses the dialog without a command.
                builder.setNegativeButton(R.string.cancel, null);

                builder.show();
            }
        }
    }

    /**
     * Builds the main view on first call (view == null) or reattaches to an existing one, then, in
     * both cases, registers every observer and opens the playlist named by the preferences.
     */
    @Override
    public View getMainView(LayoutInflater inflater, View view)
    {
        if (view == null)
        {
            boolean splitted;
            // The split flag given to the new view comes from the saved state key "splitted" when
            // there is one, otherwise it is false.
            if(_savedInstanceState!=null){
                splitted = _savedInstanceState.getBoolean("splitted");
            }else
            {
                splitted = false;
            }
            rootView = new PlaylistDetailsView(getActivity(), _inflater, splitted);

            // The fragment is also passed as the adapter's refresh-error listener, which is why it
            // implements onEpsioFxRefreshError.
            playlistDetailsAdapter = new PlaylistDetailsAdapter(getActivity(), rootView, _dataAccessController, _epsioDataAccessController, _serverController, this);
            playlistDetailsAdapter.setEpsioEffectSelectionListener(this);

            // Built once with the adapter so that the same observer instance can be removed in
            // destroyMainView.
            syncLostPlaylistListAdapterObserver = new SyncLostAdapterObserver(playlistDetailsAdapter);

            rootView.setOnPlaylistOpenCloseListener(this);
            rootView.setAdapter(playlistDetailsAdapter);
            rootView.setOnSortTCListener(this);
            rootView.setOnMakeLocalListener(this);
        }
        else
        {
            // A reused view already holds its adapter, so the fragment takes that adapter back
            // instead of creating a new one, and marks the header as opened.
            rootView = (PlaylistDetailsView) view;
            rootView.getPlaylistHeaderView().setOpened(true);
            playlistDetailsAdapter = rootView.getAdapter();
        }
        // Set on both paths because destroyMainView clears it to null.
        rootView.setListDetailsActionsListener(this);

        // The adapter is seeded with the current local player states and insert mode before any
        // notification arrives, so on-air marks and insert positions are right from the start.
        GlobalConfigData configData = _serverController.getLocalServerConfiguration();

        HashMap<ChannelId, PlayerState> playerStates = _serverController.getLocalServerPlayerStates();
        playlistDetailsAdapter.initializeCurrentPlayersState(playerStates);
        playlistDetailsAdapter.setInsertInPlaylistMode(configData.getOperationConfig().getInsertInPlaylistMode());

        // Register all the notification observers required by the adapter
        _selectionController.addPlaylistSelectionObserver(playlistsSelectionObserver);
        _selectionController.addPlaylistElementSelectionObserver(playlistElementsSelectionObserver);

        // Register observers
        _notificationsDispatcher.addLocalServerEventsObserver(syncLostPlaylistListAdapterObserver);
        // Each registration here is matched by a delete in destroyMainView; adding a stream here
        // without removing it there would keep this fragment receiving events after its view is
        // gone.
        _notificationsDispatcher.addSdtiServersEventsObserver(sdtiServersEventsObserver);

        _notificationsDispatcher.addClipEventsObserver(clipEventsObserver);
        _notificationsDispatcher.addPlaylistEventsObserver(playlistEventsObserver);
        _notificationsDispatcher.addTimelineEventsObserver(timelineEventsObserver);
        _notificationsDispatcher.addPlaylistElemEventsObserver(playlistElemEvenstObserver);
        _notificationsDispatcher.addPlayerStateObserver(playerStateObserver);
        // The EpsioFx observers are added with an extra argument of 1, which their delete calls do
        // not take.
        _notificationsDispatcher.addEpsioFxElementEffectsEventsObserver(epsioFxElementEffectsEventsObserver, 1);
        _notificationsDispatcher.addEpsioFxConnectionEventsObserver(epsioFxConnectionObserver, 1);
        _notificationsDispatcher.addOperationConfigEventsObserver(operationConfigChangeObserver);

         // The preference observer is registered before the preference keys are set below; until
         // then its key comparisons simply fail for the two playlist keys.
         _preferenceController.addObserver(preferenceObserver);

        EvsLog.d("PlaylistFragment", "Tag = " + getTag());

        // Deduce if we are in split mode or not.
        if(getTag().charAt(0) == 'L'){
            isInSplitMode=false;
            openedPlaylistPreferenceId = "Left_playlist_list_opened_playlist";
            serverIdPreferenceId = "Left_Playlist_Server";
        }
        else
        {
            // For a tag not starting with 'L', split mode is read from the layout type preference;
            // in split mode it uses the left side's keys, otherwise its own right-side keys.
            isInSplitMode = _preferenceController.getInteger("layout_left_panel_type")==5;
            if(isInSplitMode){
                openedPlaylistPreferenceId = "Left_playlist_list_opened_playlist";
                serverIdPreferenceId = "Left_Playlist_Server";
            }
            else
            {
                openedPlaylistPreferenceId = "Right_playlist_list_opened_playlist";
                serverIdPreferenceId = "Right_Playlist_Server";
            }
        }

        // The header is hidden whenever split mode is on, matching what preferenceObserver does
        // when the layout changes later.
        if (isInSplitMode)
        {
            rootView.getPlaylistHeaderView().setVisibility(View.GONE);
        }
        else
        {
            rootView.getPlaylistHeaderView().setVisibility(View.VISIBLE);
        }

        // Now we know which playlist and server we have to open and this will also
        // update the adapter & view!
        getServerFromPreferenceAndUpdateViewAndAdapter();
        // Returned after the playlist has been loaded, so the view is already filled when it is
        // attached.
        return rootView;

    }


    /**
     * Reads the server serial and playlist number from the two current preference keys and opens
     * them, doing nothing when no valid connected server is found for the stored serial.
     */
    private void getServerFromPreferenceAndUpdateViewAndAdapter(){
        // Now we know which playlist and server we have to open and this will also
        // update the adapter & view!
        PersistentInteger playlistPreference = (PersistentInteger) _preferenceController.get(openedPlaylistPreferenceId);
        PersistentInteger serverPreference = (PersistentInteger) _preferenceController.get(serverIdPreferenceId);

        // The server comes from the server controller by stored serial, so a disconnected server
        // yields an invalid result and the currently shown playlist is left unchanged.
        Server server = getConnectedServer(serverPreference.getValue());
        if (Server.isValid(server))
        {
            int playlistId = playlistPreference.getValue();

            // We update the preferences with the used values to have the name ok.
            if (serverPreference.getValue() != server.getSerialNumber())
            {
                // When the returned server has a different serial than the stored one, the
                // preference is rewritten with it so that later reads and the displayed server
                // name agree.
                serverPreference.setValue(server.getSerialNumber());
            }

            if (playlistPreference.getValue() != playlistId)
            {
                playlistPreference.setValue(playlistId);
            }

           // A playlist number of 0 or less opens the server with no playlist, see
           // updateViewAndAdapter.
           updateViewAndAdapter(server, playlistId);

        }


    }

    /**
     * Mirrors the registrations done in getMainView, removing each observer from the selection
     * controller, the notifications dispatcher and the preference controller.
     */
    @Override
    protected void destroyMainView()
    {

        // Detach selection observers
        _selectionController.deletePlaylistSelectionObserver(playlistsSelectionObserver);
        _selectionController.deletePlaylistElementSelectionObserver(playlistElementsSelectionObserver);

        // remove notification observers
        _notificationsDispatcher.deleteClipEventsObserver(clipEventsObserver);
        _notificationsDispatcher.deletePlaylistEventsObserver(playlistEventsObserver);
        _notificationsDispatcher.deleteTimelineEventsObserver(timelineEventsObserver);
        _notificationsDispatcher.deletePlaylistElemEventsObserver(playlistElemEvenstObserver);
        _notificationsDispatcher.deletePlayerStateObserver(playerStateObserver);

        _notificationsDispatcher.deleteLocalServerEventsObserver(syncLostPlaylistListAdapterObserver);
        _notificationsDispatcher.deleteSdtiServersEventsObserver(sdtiServersEventsObserver);
        _notificationsDispatcher.deleteEpsioFxElementEffectsEventsObserver(epsioFxElementEffectsEventsObserver);
        _notificationsDispatcher.deleteEpsioFxConnectionEventsObserver(epsioFxConnectionObserver);
        _notificationsDispatcher.deleteOperationConfigEventsObserver(operationConfigChangeObserver);


        _preferenceController.deleteObserver(preferenceObserver);


        // Pending adapter work is cancelled and the actions listener cleared so that the view
        // stops calling back into this fragment.
        playlistDetailsAdapter.cancelWorkingTasks();
        rootView.setListDetailsActionsListener(null);

    }

    @Override
    public void onEffectSelected(ElementId elemId)
    {
        ((IActivityDialogInterface) getActivity()).onEpsioEffectSelectedForEdition(getTag());
    }

    /**
     * Tells the activity which side (by tag) closed which playlist, then empties the element
     * selection, since the selected elements belonged to that playlist.
     */
    @Override
    public void onPlaylistClosed(TimelineId playlistId)
    {
        EvsLog.d(TAG, "Close playlist " + playlistId);
        ((IActivityDialogInterface) getActivity()).onPlaylistClosed(getTag(), playlistId);
        _selectionController.getPlaylistElementsSelectionDispatcher().clear();

    }

    @Override
    public void onPlaylistOpened(TimelineId playlistId)
    {

    }

    /**
     * Only the first selected server is used; an empty list or an invalid server changes nothing,
     * and the method always returns 0.
     */
    @Override
    public int onServersSelected(ArrayList<SelectableServer> selectedServers)
    {

        if(selectedServers.size()>0){
            Server server = selectedServers.get(0).getServer();
            if (Server.isValid(server))
            {

                ((PersistentInteger) _preferenceController.get(serverIdPreferenceId)).setValue(server.getSerialNumber());
                int number;
                // The currently open playlist number is kept and reopened on the new server; with
                // no playlist open -1 is passed, which opens the server with no playlist.
                TimelineId timelineId = playlistDetailsAdapter.getPlaylistId();
                if(timelineId!=null){
                    number = timelineId.getNumber();
                }else
                {
                    number = -1;
                }

                updateViewAndAdapter(server, number);
            }

        }
        return 0;
    }

    /**
     * Builds the timeline id from the server serial and playlist number and sends it to both the
     * adapter and the view; e.g. server serial 3 and playlist 12 give TimelineId(3, 12), while -1
     * or 0 give null and leave no playlist open.
     */
    private void updateViewAndAdapter(Server server, int playlistId){
        TimelineId timelineId = null;
        if(playlistId>0)
        {
            timelineId = new TimelineId(server.getSerialNumber(), playlistId);
        }
        // Locality is computed once and shared by the adapter and the header so both agree on
        // whether the server is local.
        boolean isLocal = _serverController.isLocal(server.getSerialNumber());

        playlistDetailsAdapter.setPlaylistId(timelineId,
                                             server,
                                             isLocal);

        updateView(server, isLocal, timelineId);
    }

    /**
     * Updates the header for the open playlist (data, checked state, on-air flag) and, in every
     * case, the local flag and the server name shown by the activity.
     */
    private void updateView(Server server, boolean isLocal, TimelineId timelineId)
    {
        // With no playlist, only the local flag and the server name are updated.
        if(timelineId!=null){
            TimelineHeader playlistOrTimelineHeader = _dataAccessController.getPlaylistOrTimelineHeader(timelineId);
            if(playlistOrTimelineHeader!=null){
                rootView.setOpenedPlaylist(new PlaylistDataView(playlistOrTimelineHeader, server.getSdtiNumber(), isLocal));
            }
            else
            {
                // When no header is known yet for the id, a bare PlaylistHeader built from the id
                // is shown instead, so the header still shows which playlist is open.
                rootView.setOpenedPlaylist(new PlaylistDataView(new PlaylistHeader(timelineId), server.getSdtiNumber(), isLocal));
            }

            // The header checkbox reflects whether this playlist is in the current playlist
            // selection.
            boolean isChecked = _selectionController.getPlaylistsSelectionDispatcher().getElements().contains(timelineId);
            rootView.getPlaylistHeaderView().setChecked(isChecked);


            // As we have just set an opened playlist, we must check if the playlist is in PGM and if thats the case, change the OnAir
            // indicator
            HashMap<ChannelId, PlayerState> playerStates = _serverController.getLocalServerPlayerStates();
            // Only the players returned by getCtrlPgms are checked; the flag is set when one of
            // them has this exact timeline on air, and this loop never clears it, clearing being
            // left to the player state observer.
            List<Player> ctrlPgms = _serverController.getCtrlPgms();
            if (ctrlPgms != null)
            {
                Iterator<Player> itl = ctrlPgms.iterator();

                // Loop on the servers to check if one is on air.
                while (itl.hasNext())
                {

                    PlayerState tmpPlayerState = playerStates.get(itl.next().getId());
                    // Players without a known state or with an empty on-air timeline are skipped
                    // before the comparison.
                    if (tmpPlayerState != null && !TimelineId.isEmpty(tmpPlayerState.getTimelineIdOnAir()))
                    {

                        if (tmpPlayerState.getTimelineIdOnAir().equals(timelineId))
                        {
                            rootView.getPlaylistHeaderView().setOnAir(true);
                            break;
                        }
                    }
                }
            }
        }
        // Runs whether or not a playlist is open, so switching to a server with no playlist still
        // updates locality and the name.
        rootView.setLocal(_serverController.isLocal(server.getSerialNumber()));
        _activityInterface.updateServerName(server, getTag());
    }

    private Server getConnectedServer(int serverId){
        return _serverController.getConnectedServer(serverId);
    }

    /**
     * Shows a simple alert naming the playlist whose EpsioFx effects could not be loaded; it has
     * only an OK button and triggers no retry.
     */
    @Override
    public void onEpsioFxRefreshError(PlaylistHeader plHeader)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(plHeader.toString());
        builder.setMessage("Getting EpsioFx effects for " + plHeader.toString() + " failed.");
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * Applies a selection change for a group of elements; when deselecting, all given ids are
     * removed whatever selectMode is.
     */
    @Override
    public void onPlaylistElementSelected(Vector<ElementId> elementIdList, boolean isSelected, int selectMode)
    {
        PlaylistElementsSelectionDispatcher selectionDispatcher = _selectionController.getPlaylistElementsSelectionDispatcher();
        if(isSelected){
            switch (selectMode)
            {
                // Mode 0 follows the default select-all mode: MULTI adds the elements to the
                // current selection, any other mode replaces the selection with them.
                case 0:
                {
                    if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
                    {
                        selectionDispatcher.addRange(elementIdList);
                    }
                    else
                    {
                        selectionDispatcher.clearAndAddRange(elementIdList);
                    }
                    break;
                }
                // Mode 1 always replaces the current selection.
                case 1:
                {
                    selectionDispatcher.clearAndAddRange(elementIdList);
                    break;
                }
                // Modes 2 and 3 both add to the selection; any other selectMode value leaves the
                // selection unchanged.
                case 2:
                case 3:
                {
                    selectionDispatcher.addRange(elementIdList);
                    break;
                }
            }
        }
        else
        {
            selectionDispatcher.removeAll(elementIdList);
        }

    }

    /**
     * Dragging an element first makes it part of the selection, then starts a platform drag that
     * carries no data of its own; the drop side works from the selection dispatcher.
     */
    @Override
    public void onPlaylistElementDragged(View view, ElementId elemId)
    {
        PlaylistElementsSelectionDispatcher selectionDispatcher = _selectionController.getPlaylistElementsSelectionDispatcher();
        // In MULTI mode the dragged element joins the existing selection, otherwise it becomes the
        // only selected element.
        if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
        {
            selectionDispatcher.add(elemId);
        }
        else
        {
            selectionDispatcher.clearAndAdd(elemId);
        }
        // The last shadow builder argument tells it whether several elements are being dragged,
        // e.g. true when two or more are selected.
        if (selectionDispatcher.getElements().size() > 0)
        {
            // Create a drag shadow builder for several objects
            View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view,
                                                                               1,
                                                                               selectionDispatcher.getElements().size() > 1);
            view.startDrag(null, shadowBuilder, null, 0);
        }

    }

    /**
     * Decides whether the current element selection may be dropped at targetPosition in
     * playlistId; only a move inside the same playlist is checked by the commands controller,
     * every other case is accepted.
     */
    @Override
    public boolean checkDropPlaylistElement(TimelineId playlistId, int targetPosition)
    {
        ISelectionController selectionController = _selectionController;
        CommandsController commandsController = _commandsController;
        PlaylistElementsSelectionDispatcher selectedElements = selectionController.getPlaylistElementsSelectionDispatcher();

        // With nothing selected there is nothing to check, so the drop is allowed.
        if (selectedElements.isEmpty()) { return true; }

        selectedElements = selectionController.getPlaylistElementsSelectionDispatcher();
        ArrayList<VideoAudioElement> selectedPlaylListElements = new ArrayList<>();
        Iterator<ElementId> itElemId = selectedElements.getElements().iterator();
        // The source playlist is taken from the first selected element in iteration order; the
        // elements themselves are looked up one by one in the data layer.
        TimelineId selectedPlaylistId = null;
        while(itElemId.hasNext()){
            ElementId elemId = itElemId.next();
            if(selectedPlaylistId==null){
                selectedPlaylistId=elemId.getTimelineId();
            }
            VideoAudioElement videoAudioElement = _dataAccessController.getVideoAudioElement(elemId);
            selectedPlaylListElements.add(videoAudioElement);
        }
        // Example: elements selected from playlist A and dropped on A are validated as a move to
        // targetPosition; dropped on B the method returns true without validation.
        if (selectedPlaylistId!=null && playlistId.equals(selectedPlaylistId)){
            return commandsController.checkMovePlaylistElementsArg(selectedPlaylListElements, targetPosition);
        }
        return true;

    }

    /**
     * Preloads the playlist at the given position on its player, only when the remote load setting
     * is on and the playlist header is known.
     */
    @Override
    public void onPlaylistElementPreload(TimelineId playlistId, int position)
    {
        if (_preferenceController.getBoolean("settings_remote_load_clip_playlist"))
        {
            // Load the clip on the associated player
            PlaylistHeader plHeader = _dataAccessController.getPlaylistHeader(playlistId);
            if (plHeader != null)
            {
                _commandsController.preloadPlaylist(plHeader, position);
            }
        }
    }

    /**
     * The tab change is delegated to the hosting activity with this fragment as the source.
     */
    @Override
    public void changeFocusedTab(int selectedTab){
        ((IActivityDialogInterface)getActivity()).changeFocusedTab(this, selectedTab);
    }

    @Override
    public void onDeleteSelectedPlaylists()
    {
        ((IActivityDialogInterface)getActivity()).onDeleteSelectedPlaylists();
    }

    /**
     * Asks the activity to insert the current selection into playlistId at position on the server
     * shown by the adapter; position -1 comes from the single-argument overload when the playlist
     * is not on air.
     */
    @Override
    public void onAddPlaylistElement(TimelineId playlistId, int position)
    {
        ((IActivityDialogInterface)getActivity()).insertSelectionInPlaylist(playlistId, position, playlistDetailsAdapter.getServer());
    }



    /**
     * Computes the insert position from the players: if a controlled PGM player has this playlist
     * on air, the element on air is used, otherwise -1.
     */
    @Override
    public void onAddPlaylistElement(final TimelineId playlistId)
    {
        HashMap<ChannelId, PlayerState> playerStates = _serverController.getLocalServerPlayerStates();
        // Stays -1 when no controlled player plays this playlist or getCtrlPgms returns null.
        int position = -1;
        List<Player> ctrlPgms = _serverController.getCtrlPgms();
        if (ctrlPgms != null)
        {
            Iterator<Player> playerIterator = ctrlPgms.iterator();

            // Loop on the servers to check if one is on air.
            while (playerIterator.hasNext())
            {

                PlayerState playerState = playerStates.get(playerIterator.next().getId());
                if (playerState != null && playerState.getTimelineIdOnAir().equals(playlistId))
                {
                    // The on-air position is moved one step when the insert mode is After, e.g.
                    // element 4 on air gives position 5; in any other mode, or without
                    // configuration, it stays 4.
                    position = playerState.getElemPosOnAir();

                    GlobalConfigData globalConfigData = _serverController.getLocalServerConfiguration();
                    _serverController.getAssociatedLsm().getNumber();
                    if (globalConfigData != null
                        && globalConfigData.getOperationConfig().getInsertInPlaylistMode() == InsertInPlaylistMode.After)
                    {
                        position++;
                    }
                    break;
                }
            }
        }
        // The first player found on air with this playlist decides the position, since the loop
        // breaks right after it.
        onAddPlaylistElement(playlistId, position);

    }

    /**
     * Updates the playlists selection; playlists whose track is not synchronized can't be selected.
     */
    @Override
    public void onPlaylistSelected(TimelineId timelineId, boolean isSelected, int selectMode){

        // The header lookup decides whether the playlist may be selected at all.
        PlaylistsSelectionDispatcher selectionDispatcher = _selectionController.getPlaylistsSelectionDispatcher();

        TimelineHeader timelineHeader = _dataAccessController.getPlaylistOrTimelineHeader(timelineId);

        // Selection rules match onPlaylistElementSelected: mode 0 follows the default select-all
        // mode, mode 1 replaces, modes 2 and 3 add, other modes do nothing, and deselecting
        // removes the id.
        if(timelineHeader!=null && timelineHeader.isTrackSynchronized()){
            if (isSelected) {
                switch (selectMode)
                {
                    case 0:
                    {
                        if (_selectionController.getDefaultSelectAllMode() == SelectionModeState.SelectionMode.MULTI)
                        {
                            selectionDispatcher.add(timelineId);
                        }
                        else
                        {
                            selectionDispatcher.clearAndAdd(timelineId);
                        }
                        break;
                    }
                    case 1:
                    {
                        selectionDispatcher.clearAndAdd(timelineId);
                        break;
                    }
                    case 2:
                    case 3:
                    {
                        selectionDispatcher.add(timelineId);
                        break;
                    }
                }
            }else{
                selectionDispatcher.remove(timelineId);
            }
        }
        else if(isSelected){
            // A request to select an unknown or unsynchronized playlist removes it from the
            // selection instead, so such a playlist never stays selected.
            selectionDispatcher.remove(timelineId);
        }

    }

}
