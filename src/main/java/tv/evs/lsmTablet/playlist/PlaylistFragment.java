/*
 * Shows a list of playlists and the details of one opened playlist by wiring two adapters to a
 * PlaylistView, then turns user actions from that view and the adapters into selection changes and
 * server commands. onCreateView picks which stored "opened playlist" preference to use from the
 * fragment tag, builds both adapters, and registers observers on the activity's selection
 * controller, notifications dispatcher and preferences controller. onDestroyView removes those
 * same observers. The observers forward notifications to both adapters, so they depend on
 * onCreateView having already assigned the adapters. Opening and leaving a playlist only write
 * that preference: a playlist number when one is opened, -1 for the list.
 */
package tv.evs.lsmTablet.playlist;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.playlist.AudioVideoElement;
import tv.evs.clientMulticam.data.playlist.Playlist;
import tv.evs.clientMulticam.data.timeline.TimelineId;
import tv.evs.clientMulticam.notifications.ClipNotification;
import tv.evs.clientMulticam.notifications.PlayerStateNotification;
import tv.evs.clientMulticam.notifications.PlaylistElementNotification;
import tv.evs.clientMulticam.notifications.PlaylistNotification;
import tv.evs.clientMulticam.notifications.TimelineNotification;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.SelectionController;
import tv.evs.lsmTablet.navigation.ContentFragment;
import tv.evs.lsmTablet.persistent.Persistent;
import tv.evs.lsmTablet.persistent.PersistentArrayInteger;
import tv.evs.lsmTablet.persistent.PersistentInteger;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsAdapter;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsElementView;
import tv.evs.lsmTablet.playlist.details.SortTCWarningDialogFragment;
import tv.evs.lsmTablet.playlist.list.OnVisiblePlaylistsActionListener;
import tv.evs.lsmTablet.playlist.list.PlaylistsListAdapter;
import tv.evs.lsmTablet.playlist.list.VisiblePlaylistsDialogFragment;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.CustomDragShadowBuilder;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.utils.SyncLostAdapterObserver;

/**
 * Displays playlists on the interface.
 */
public class PlaylistFragment extends ContentFragment implements OnVisiblePlaylistsActionListener,

OnSortTCListener, OnAddToPlaylistListener, OnBackToPlaylistsListListener,
OnPlaylistDetailsSelectedListener, PlaylistsListAdapter.OnPlaylistSelectedListener,
PlaylistDetailsAdapter.OnPlaylistElementSelectedListener,
PlaylistDetailsElementView.OnPlaylistDetailsElementDragListener,
OnPlaylistDoubleTapListener {

  /**
   * Adapter managing the list of playlists.
   */
  private PlaylistsListAdapter mPlaylistListAdapter;
  /**
   * Preference corresponding to the opened playlist.
   */
  private PersistentInteger mOpenedPlaylistPreference;

  /**
   * Adapter managing the playlist.
   */
  private PlaylistDetailsAdapter mPlaylistDetailsAdapter;

  /**
   * Clip observer.
   */
  private Observer mClipEventsObserver = new Observer() {
        // Both adapters get the same notification object. The cast assumes this observer is only
        // registered for clip events, so any other payload type throws ClassCastException.
        @Override
        public void update(Observable observable, Object data) {
          mPlaylistListAdapter.processNotification((ClipNotification) data);
          mPlaylistDetailsAdapter.processNotification((ClipNotification) data);
        }
      };

  /**
   * Playlist observer.
   */
  private Observer mPlaylistEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
          // The list adapter is updated before the details adapter, the same order as for clip
          // events.
          mPlaylistListAdapter.processNotification((PlaylistNotification) data);
          mPlaylistDetailsAdapter.processNotification((PlaylistNotification) data);
        }
      };

  /**
   * Timeline observer.
   */
  private Observer mTimelineEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
          // A timeline notification may concern a playlist that is currently opened on this side,
          // so it is checked before the adapters see it.
          TimelineNotification notif = (TimelineNotification) data;
          // Only the timeline number is compared, not the server serial. For example, with the
          // preference at 12, a notification for timeline 12 clears the opened playlist in the
          // view. The preference itself keeps 12, and the adapters then still process the
          // notification.
          if (notif.getTimeline().getId().getNumber() == mOpenedPlaylistPreference.getValue()) {
            ((PlaylistView) getView()).setOpenedPlaylist(null);

          }
          mPlaylistListAdapter.processNotification(notif);
          mPlaylistDetailsAdapter.processNotification(notif);
        }
      };

  /**
   * Playlist element observer.
   */
  private Observer mPlaylistElemEvenstObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
          // Here the details adapter is updated first, the reverse of the other data observers.
          mPlaylistDetailsAdapter.processNotification((PlaylistElementNotification) data);
          mPlaylistListAdapter.processNotification((PlaylistElementNotification) data);
        }
      };

  /**
   * Observer for playlists selection.
   */
  private Observer mPlaylistsSelectionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
          // The payload is a raw ArrayList of the selected playlists. The same list instance goes
          // to both the adapter and the view, so their selection highlighting stays in step.
          mPlaylistListAdapter.setSelectedPlaylists((ArrayList) data);
          PlaylistView view = (PlaylistView) getView();
          view.setSelectedPlaylists((ArrayList) data);
        }
      };
      
  /**
   * Observer for playlist elements selection.
   */
  private Observer mPlaylistElementsSelectionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
          // Element selection only matters to the details adapter. The list adapter and the view
          // are not told.
          mPlaylistDetailsAdapter.setSelectedPlaylistElements((ArrayList) data);
        }
      };

  /**
   * Observer for player states.
   */
  private Observer mPlayerStateObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
          PlayerStateNotification notification = (PlayerStateNotification) data;
          // Each adapter processes the same player state notification, which keeps the states set
          // in onCreateView current.
          mPlaylistDetailsAdapter.processNotification(notification);
          mPlaylistListAdapter.processNotification(notification);
        }
      };

  /**
   * Observer for Preference change.
   */
  private Observer mPreferenceChangeObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
          // The preferences controller reports every changed preference through this single
          // observer, so the identifier decides what to do.
          Persistent preference = (Persistent) data;
          // Only the visible playlists list is handled here. A change to the opened-playlist
          // preference is ignored by this observer.
          if (preference.getIdentifier().equals("visible_playlists")) {
            PersistentArrayInteger visiblePlaylists = (PersistentArrayInteger) preference;
            // The adapter gets the preference's new value and then refresh(true), so a selection
            // made in the visible-playlists dialog shows up in the list.
            mPlaylistListAdapter.setVisiblePlaylists(visiblePlaylists.getValue());
            mPlaylistListAdapter.refresh(true);
          }
        }
      };
      
  /**
   * Sync lost observer for playlists list adapter.
   */
  private SyncLostAdapterObserver mSyncLostPlaylistListAdapterObserver = null;
  
  /**
   * Sync lost observer for playlist details adapter.
   */
  private SyncLostAdapterObserver mSyncLostPlaylistDetailsAdapterObserver = null;

  /**
   * Get the visible playlists preference instance.
   * 
   * @return The preference.
   */
  private PersistentArrayInteger getVisiblePlaylistPreference() {
    // Assumes the hosting activity is an LsmTabletActivity and that the "visible_playlists" entry
    // is a PersistentArrayInteger. Otherwise the casts throw.
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    PersistentArrayInteger visiblePlaylistPreference =
        (PersistentArrayInteger) activity.getPreferencesController().get(
            "visible_playlists");
            
    return visiblePlaylistPreference;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
  {
    super.onCreateView(inflater, container, savedInstanceState);

    EvsLog.d("PlaylistFragment", "Tag = " + this.getTag());

    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    // Get opened playlist preference.
    String openedPlaylistPreferenceId;
    // The tag tells whether this is the left or the right playlist fragment,
    // split view included.
    if (this.getTag().equals("LPLAYLIST")
        || this.getTag().equals("LPLAYLIST_SPLIT")) {
      // Left fragments, split or not, share one stored opened playlist, and every other tag uses
      // the right-side key. The fragment must have been added with a tag, because getTag() is
      // dereferenced here.
      openedPlaylistPreferenceId = "Left_playlist_list_opened_playlist";
    } else {
      // Right playlist fragment
      openedPlaylistPreferenceId = "Right_playlist_list_opened_playlist";
    }
    // This preference holds the number of the playlist opened on this side, or -1 after
    // onBackToPlaylistsList.
    mOpenedPlaylistPreference =
        (PersistentInteger) activity.getPreferencesController().get(openedPlaylistPreferenceId);

    // Get preference.
    PersistentArrayInteger visiblePlaylistPreference = getVisiblePlaylistPreference();

    // Initialize adapters.
    mPlaylistListAdapter =
        new PlaylistsListAdapter(activity.getDataAccessController(), activity.getServerController(),
            new ArrayList<Integer>(new ArrayList<Integer>(visiblePlaylistPreference.getValue())));

    // This fragment receives the list adapter's add, selection and double-tap callbacks. The
    // visible playlists were passed to the adapter as a new ArrayList, so later changes to that
    // list do not touch the preference's own list.
    mPlaylistListAdapter.setOnAddToPlaylistListener(this);
    mPlaylistListAdapter.setOnPlaylistSelectedListener(this);
    mPlaylistListAdapter.setOnPlaylistDoubleTapListener(this);

    // Seeds the adapter with the current player states, so it is correct before the first
    // PlayerStateNotification arrives.
    mPlaylistListAdapter.setCurrentPlayersState(activity
      .getServerController().getLocalServerPlayerStates());

    mPlaylistDetailsAdapter =
        new PlaylistDetailsAdapter(activity, activity.getDataAccessController());

    // The details adapter reports drops and element selection back to this fragment, the same as
    // the list adapter.
    mPlaylistDetailsAdapter.setOnAddToPlaylistListener(this);
    mPlaylistDetailsAdapter.setOnPlaylistElementSelectedListener(this);
      
    // Retrieve the split state from the saved instance state.
    boolean splitted = savedInstanceState != null ?
        savedInstanceState.getBoolean("splitted") : false;
      
    // The split flag comes from the saved state under "splitted" and is false on a first creation,
    // when the Bundle is null.
    PlaylistView playlistView = new PlaylistView(getActivity(), inflater, splitted);
    playlistView.setPlaylistsListAdapter(mPlaylistListAdapter);
    playlistView.setPlaylistDetailsAdapter(mPlaylistDetailsAdapter, this);
    playlistView.setOnVisiblePlaylistsAskedListener(this);
    playlistView.setOnSortTCListener(this);

      playlistView.setOnAddToPlaylistListener(this);
      playlistView.setOnBackToPlaylistsListListener(this);
      playlistView.setOnPlaylistDetailsSelectedListener(this);
      playlistView.setOnPlaylistDoubleTapListener(this);
      playlistView.setOnPlaylistSelectedListener(this);
      // The details adapter is given the header view of the details panel. onSortTC later reads
      // the playlist back from it through getPlaylistHeader.
      mPlaylistDetailsAdapter.setPlaylistHeaderView(playlistView.getPlaylistDetailsView()
          .getPlaylistHeaderView());

    mPlaylistDetailsAdapter.setCurrentPlayersState(activity
      .getServerController().getLocalServerPlayerStates());

    // Register observers.
    activity.getSelectionController().addPlaylistSelectionObserver(mPlaylistsSelectionObserver);
    // Each registration here has a matching removal in onDestroyView. A missed removal would leave
    // the dispatchers calling observers that reference the adapters of a destroyed view.
    activity.getSelectionController().addPlaylistElementSelectionObserver(
      mPlaylistElementsSelectionObserver);
    activity.getNotificationsDispatcher().addClipEventsObserver(mClipEventsObserver);
    activity.getNotificationsDispatcher().addPlaylistEventsObserver(mPlaylistEventsObserver);
    activity.getNotificationsDispatcher().addTimelineEventsObserver(mTimelineEventsObserver);
    activity.getNotificationsDispatcher().addPlaylistElemEventsObserver(mPlaylistElemEvenstObserver);
    activity.getNotificationsDispatcher().addPlayerStateObserver(mPlayerStateObserver);
    
    // Each adapter is wrapped in its own SyncLostAdapterObserver. The list adapter's wrapper
    // listens to local server events and the details adapter's wrapper listens to SDTI server
    // events.
    mSyncLostPlaylistListAdapterObserver = new SyncLostAdapterObserver(mPlaylistListAdapter, false);
    mSyncLostPlaylistDetailsAdapterObserver = new SyncLostAdapterObserver(mPlaylistDetailsAdapter, false);
    activity.getNotificationsDispatcher().addLocalServerEventsObserver(mSyncLostPlaylistListAdapterObserver);
    activity.getNotificationsDispatcher().addSdtiServersEventsObserver(mSyncLostPlaylistDetailsAdapterObserver);
    // Register preference change observer.
    activity.getPreferencesController().addObserver(mPreferenceChangeObserver);

    // Init the opened playlist in the view, only for a visible playlist numbered
    // from 10 to 99 on the local server.
    TimelineId playlistId = null;
    // A playlist is opened at start only when the stored number is from 10 to 99 and is also in
    // the visible list. For example, with the preference at 12 and visible playlists [10, 12, 15],
    // the view opens TimelineId(local serial, 12). A value of -1, or 20 when 20 is not visible,
    // leaves playlistId null.
    if (mOpenedPlaylistPreference.getValue() >= 10
        && mOpenedPlaylistPreference.getValue() <= 99
        && visiblePlaylistPreference.getValue().contains(mOpenedPlaylistPreference.getValue())) {
      playlistId =
          new TimelineId(activity.getServerController().getLocalServer().getSerialNumber(),
              mOpenedPlaylistPreference.getValue());
    }

    playlistView.setOpenedPlaylist(playlistId);

    // Both adapters are refreshed last, after their listeners, header view, player states and
    // observers are all in place.
    mPlaylistListAdapter.refresh(true);
    mPlaylistDetailsAdapter.refresh(true);

    return playlistView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // getActivity() is still expected to return the LsmTabletActivity here, because unregistering
    // needs its controllers.
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();

    // Remove observers.
    activity.getSelectionController().deletePlaylistSelectionObserver(mPlaylistsSelectionObserver);
    activity.getSelectionController().deletePlaylistElementSelectionObserver(
      mPlaylistElementsSelectionObserver);
    // Removes exactly the observer instances added in onCreateView. The fields keep the same
    // objects for the fragment's lifetime, so these deletions match the earlier additions.
    activity.getNotificationsDispatcher().deleteClipEventsObserver(mClipEventsObserver);
    activity.getNotificationsDispatcher().deletePlaylistEventsObserver(mPlaylistEventsObserver);
    activity.getNotificationsDispatcher().deleteTimelineEventsObserver(mTimelineEventsObserver);
    activity.getNotificationsDispatcher().deletePlaylistElemEventsObserver(
      mPlaylistElemEvenstObserver);
    activity.getNotificationsDispatcher().deletePlayerStateObserver(mPlayerStateObserver);
    
    activity.getNotificationsDispatcher().deleteLocalServerEventsObserver(mSyncLostPlaylistListAdapterObserver);
    activity.getNotificationsDispatcher().deleteSdtiServersEventsObserver(mSyncLostPlaylistDetailsAdapterObserver);
    
    // Remove preference change observer.
    activity.getPreferencesController().deleteObserver(mPreferenceChangeObserver);
  }

  @Override
  public int getNavigationContentView() {
    return 1;
  }

  @Override
  public int getNavigationContentViewType() {
    return 0;
  }

  @Override
  public void onVisiblePlaylistsAsked() {
    // Get visible playlists preference.
    PersistentArrayInteger visiblePlaylistPreference = getVisiblePlaylistPreference();

    // Show visible playlists dialog.
    DialogFragment dialog =
        VisiblePlaylistsDialogFragment.newInstance(new ArrayList<Integer>(visiblePlaylistPreference
            .getValue()));
            
    // The old dialog is removed and the new one is shown in the same transaction.
    FragmentTransaction ft = this.getFragmentManager().beginTransaction();

    // Ensure that there's never more than one dialog opened
    Fragment prev = this.getFragmentManager().findFragmentByTag("visiblePlaylistsDialog");
    // findFragmentByTag finds a dialog still open under the same tag, so a second request replaces
    // it instead of stacking a copy.
    if (prev != null) {
      ft.remove(prev);
    }
    
    // With this fragment as target and request code 0, the dialog can reach it through
    // getTargetFragment() to report the chosen playlists.
    dialog.setTargetFragment(this, 0);

    dialog.show(ft, "visiblePlaylistsDialog");
  }

  /**
   * The chosen list is copied before it is stored. The list adapter is not updated here; it only
   * changes through mPreferenceChangeObserver.
   */
  @Override
  public void onVisiblePlaylistsSelected(ArrayList<Integer> selectedVisiblePlaylists) {
    // Set preference
    ArrayList<Integer> visiblePlaylists = new ArrayList<Integer>(selectedVisiblePlaylists);
    // Get visible playlists preference.
    PersistentArrayInteger visiblePlaylistPreference = getVisiblePlaylistPreference();
    // Set preference as visible playlists.
    visiblePlaylistPreference.setValue(visiblePlaylists);
  }

  @Override
  public void onSortTC() {
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    CommandsController commandController = activity.getCommandsController();
    // The playlist to sort is taken from the details header. When no header playlist is set,
    // getPlaylistHeader returns null and no command is sent.
    PlaylistDataView playlistDataView = mPlaylistDetailsAdapter.getPlaylistHeader();
    if (playlistDataView != null) {
      Playlist playlistToSort = playlistDataView.getPlaylist();
      commandController.sortPlaylist(playlistToSort);
    }
  }

  /**
   * This only shows the warning dialog. The actual sort command is sent from onSortTC.
   */
  @Override
  public void onSortTCAsked() {
    // Display a warning message before sorting elements of the currently opened
    // playlist.
    DialogFragment newFragment = SortTCWarningDialogFragment.newInstance();
    FragmentTransaction ft = this.getFragmentManager().beginTransaction();
    
    // Ensure that there's never more than one dialog opened
    Fragment prev = this.getFragmentManager().findFragmentByTag("sortTcDialog");
    if (prev != null) {
      ft.remove(prev);
    }
    
    // The target fragment lets the warning dialog call back into this fragment, the same way as
    // the visible-playlists dialog.
    newFragment.setTargetFragment(this, 0);
    
    newFragment.show(ft, "sortTcDialog");
  }

  @Override
  public void onAdd(PlaylistDataView playlistDataView) {
    // Appending means inserting at index equal to the element count. For example, a playlist with
    // 5 elements receives the selection at position 5, after its last element.
    int position = playlistDataView.getNbElements();
    onAddAt(playlistDataView, position);
  }

  @Override
  public void onAddAt(PlaylistDataView playlistDataView, int position) {
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    SelectionController selectionController = activity.getSelectionController();
    CommandsController commandController = activity.getCommandsController();
    // Clips to playlist.
    if (!selectionController.getClipsSelectionDispatcher().isEmpty()) {
      ClipsSelectionDispatcher dispatcher = selectionController.getClipsSelectionDispatcher();
      commandController.insertPlaylistElement(playlistDataView.getPlaylist(),
        dispatcher.getElements(), position);
    } else if (!selectionController.getPlaylistElementsSelectionDispatcher().isEmpty()) {
      // Playlist elements moved within the same playlist or inserted into another playlist.
      PlaylistElementsSelectionDispatcher dispatcher =
          selectionController.getPlaylistElementsSelectionDispatcher();
      ArrayList<AudioVideoElement> elements = new ArrayList<AudioVideoElement>();
      Playlist srcPlaylist = null;
      // The source playlist ends up being that of the last selected element. A selection spanning
      // several playlists is therefore treated as coming from that one playlist.
      for (PlaylistElementDataView pe : dispatcher.getElements()) {
        srcPlaylist = pe.getPlaylist();
        elements.add(pe.getAudioVideoElement());
      }
      if (srcPlaylist != null) {
        // Dropping onto the source playlist reorders its elements with a move. Dropping onto any
        // other playlist inserts copies of them through insertPlaylistElements.
        if (playlistDataView.getPlaylist().equals(srcPlaylist)) {
          // Move playlist elements within the playlist.
          commandController.movePlaylistElements(playlistDataView.getPlaylist(), elements, position);
        } else {
          // Insert playlist elements into another playlist.
          commandController.insertPlaylistElements(playlistDataView.getPlaylist(), elements,
            position);
        }
      }
    }

    // Reset selection.
    selectionController.clear();

  }

  @Override
  public void onPlaylistDetailsSelected(PlaylistDataView playlistDataView) {
    // Open the playlist details.
    mOpenedPlaylistPreference.setValue(playlistDataView.getNumber());
    // Reset playlist selection.
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    activity.getSelectionController().getPlaylistsSelectionDispatcher().clear();
  }

  @Override
  public void onBackToPlaylistsList() {
    // Open the playlist list.
    mOpenedPlaylistPreference.setValue(-1);
    // Reset playlist element selection.
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    // Element selection belongs to the details panel that is being closed, so it is reset.
    activity.getSelectionController().getPlaylistElementsSelectionDispatcher().clear();
  }

  @Override
  public void onPlaylistSelected(PlaylistDataView playlistDataView, boolean selected) {
    // Manage playlists selection.
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    PlaylistsSelectionDispatcher dispatcher =
        activity.getSelectionController().getPlaylistsSelectionDispatcher();
    // Only track-synchronized playlists can stay selected. Selecting an unsynchronized one removes
    // it from the dispatcher instead, and deselecting it changes nothing.
    if (playlistDataView.isTrackSynchronized()) {
      if (selected) {
        dispatcher.add(playlistDataView);
      } else {
        dispatcher.remove(playlistDataView);
      }
    } else {
      if (selected) {
        dispatcher.remove(playlistDataView);
      }
    }
  }

  @Override
  public void onPlaylistElementSelected(PlaylistElementDataView pe, boolean selected) {
    // Manage playlist elements selection.
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    PlaylistElementsSelectionDispatcher dispatcher =
        activity.getSelectionController().getPlaylistElementsSelectionDispatcher();
    if (selected) {
      dispatcher.add(pe);
    } else {
      dispatcher.remove(pe);
    }
  }

  /**
   * The dragged items are carried by the playlist-element selection dispatcher, not by drag data.
   * The drop side reads them back from the selection controller, as onAddAt does.
   */
  @Override
  public boolean onPlaylistDetailsElementDragged(View v,
      PlaylistElementDataView playlistElementDataView) {
    boolean retValue = false;

    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    PlaylistElementsSelectionDispatcher dispatcher =
        activity.getSelectionController().getPlaylistElementsSelectionDispatcher();

    // The touched element joins the selection before the drag starts, so dragging an unselected
    // element still drags it together with anything already selected.
    dispatcher.add(playlistElementDataView);

    if (dispatcher.getElements().size() > 0) {
      // Instantiates the drag shadow builder.
      View.DragShadowBuilder shadow =
          new CustomDragShadowBuilder(v, 1, dispatcher.getElements().size() > 1);
      // Starts the drag.
      v.startDrag(null, // No data to copy/move
          shadow, // The drag shadow builder
          null, // No need to use local data
          0 // No additional flags
          );
      // Returning true tells the caller that a drag was started for this element.
      retValue = true;
    }

    return retValue;
  }

  @Override
  public boolean onPlaylistDetailsElementDragEntered(View v,
      PlaylistElementDataView playlistElementDataView, int targetPosition) {
    // Dropping is allowed by default, so clip drags and drops into a different playlist are always
    // accepted at this point.
    boolean canDropData = true;
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    SelectionController selectionController = activity.getSelectionController();
    CommandsController commandController = activity.getCommandsController();

    // Check if we can drop selection.
    if (!selectionController.getPlaylistElementsSelectionDispatcher().isEmpty()) {
      // Only a move within the same playlist needs to be checked.
      PlaylistElementsSelectionDispatcher dispatcher =
          selectionController.getPlaylistElementsSelectionDispatcher();
      ArrayList<AudioVideoElement> elements = new ArrayList<AudioVideoElement>();
      Playlist srcPlaylist = null;
      for (PlaylistElementDataView pe : dispatcher.getElements()) {
        srcPlaylist = pe.getPlaylist();
        elements.add(pe.getAudioVideoElement());
      }
      if (srcPlaylist != null) {
        // Only a move within the same playlist is checked. For example, dragging elements of
        // playlist 12 over playlist 12 at targetPosition 3 asks checkMovePlaylistElementsArg
        // whether that move is valid, while hovering over playlist 15 returns true without any
        // check.
        if (playlistElementDataView.getPlaylist().equals(srcPlaylist)) {
          canDropData =
              commandController.checkMovePlaylistElementsArg(srcPlaylist, elements, targetPosition);
        }
      }
    }

    return canDropData;
  }

  @Override
  public void onPlaylistDoubleTap(Playlist playlist) {
    LsmTabletActivity activity = (LsmTabletActivity) this.getActivity();
    // The double tap preloads the playlist only when the "settings_remote_load_clip_playlist"
    // setting is on. Otherwise it does nothing.
    boolean loadClipOrPlaylist = activity.getPreferencesController().getBoolean("settings_remote_load_clip_playlist");
    if (loadClipOrPlaylist) {
      activity.getCommandsController().preloadPlaylist(playlist);
    }
  }

}
