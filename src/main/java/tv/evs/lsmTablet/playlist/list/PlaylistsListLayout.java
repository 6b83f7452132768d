package tv.evs.lsmTablet.playlist.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.commons.selection.MultiSelectionView;
import tv.evs.lsmTablet.ActionsDispatcher;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistListElementListener;

/**
 * Playlists list view.
 */
public class PlaylistsListLayout extends RelativeLayout
    implements MultiSelectionView<PlaylistsListElementView>,
        PlaylistListElementListener, OnLoadingListener, View.OnClickListener {
  /**
   * A listener for various actions.
   */
  private PlaylistListActionsListener playlistListActionsListener;

  /**
   * Receives key events from this layout and from the list view, and is returned by
   * getActionsDispatcher.
   */
  private PlaylistListActionsDispatcher actionsDispatcher;

  private PlaylistListView listView;

  private Button visiblePlaylistsButton;

  /**
   * Waiting frame.
   */
  private FrameLayout waitingFrame;

  /**
   * Current adapter.
   */
  private PlaylistsListAdapter adapter;

  /**
   * Listener of visible playlists dialog ask and answer.
   */
  private OnVisiblePlaylistsActionListener onVisiblePlaylistsActionListener;

  /**
   * Lightweight constructor.
   * 
   * @param context
   *          is the context where this view is included
   * @param attrs
   *          is the xml attributes
   * @param defStyle
   *          is the custom style to apply to this view
   */
  public PlaylistsListLayout(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
    final LayoutInflater inflater =
        (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    initPlaylistsLayout(context, inflater);
  }

  /**
   * Default constructor.
   * 
   * @param context
   *          is the context where this view is included
   * @param attrs
   *          is the xml attributes
   */
  public PlaylistsListLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final LayoutInflater inflater =
        (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    initPlaylistsLayout(context, inflater);
  }

  /**
   * Default constructor.
   * 
   * @param context
   *          is the context where this view is included
   */
  public PlaylistsListLayout(final Context context) {
    super(context);
    final LayoutInflater inflater =
        (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    initPlaylistsLayout(context, inflater);
  }

  /**
   * Programmatic constructor.
   * 
   * @param context
   *          is the context where this view is included
   * @param inflater
   *          is the inflater which inflate this view
   */
  public PlaylistsListLayout(final Context context,
      final LayoutInflater inflater) {
    // The caller supplies the inflater here, unlike the other constructors, which look it up from
    // the context.
    super(context);

    initPlaylistsLayout(context, inflater);
  }

  /**
   * Setup basic behavior for this kind of view.
   * 
   * @param context
   *          is the context where this view is included
   * @param inflater
   *          is the inflater which inflate this view
   */
  private void initPlaylistsLayout(final Context context,
      final LayoutInflater inflater) {

    // Setup view hierarchy
    inflater.inflate(R.layout.app_playlistslist, this, true);

    // Main list view
    listView = (PlaylistListView) findViewById(R.id.playlistslist_listview);
    // Puts the scrollbar on the left edge of the list.
    listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);

    // Visible button
    visiblePlaylistsButton =
        (Button) findViewById(R.id.playlistslist_visibleplaylists_button);
    visiblePlaylistsButton.setOnClickListener(this);

    waitingFrame = (FrameLayout) findViewById(R.id.playlistslist_waitingFrame);

    // Any change of scroll state stops the row animations through the overridden clearAnimation
    // below. Per-item scroll callbacks are ignored.
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(final AbsListView view,
          final int scrollState) {
        PlaylistsListLayout.this.clearAnimation();
      }

      @Override
      public void onScroll(final AbsListView view, final int firstVisibleItem,
          final int visibleItemCount, final int totalItemCount) {
      }
    });

    // One dispatcher serves both this layout and the inner list, so key events reach it whichever
    // of the two holds focus.
    actionsDispatcher = new PlaylistListActionsDispatcher(this, context);
    setOnKeyListener(actionsDispatcher);
    listView.setOnKeyListener(actionsDispatcher);

    // Hides the waiting frame until an adapter reports loading. This must come after waitingFrame
    // is looked up, or it throws.
    onEndLoading();
  }

  /**
   * Show or hide the waiting frame.
   * 
   * @param show
   *          indicates if the waiting frame has to be shown or not
   */
  public void showWaitFrame(final boolean show) {
    waitingFrame.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * @return current actions dispatcher for this layout and inner views
   */
  @Override
  public ActionsDispatcher getActionsDispatcher() {
    return actionsDispatcher;
  }

  /**
   * @return the listView
   */
  public ListView getListView() {
    return listView;
  }

  /**
   * @param playlistListActionsListener
   *          the a listener for various actions
   */
  public void setPlaylistListActionsListener(
      final PlaylistListActionsListener playlistListActionsListener) {
    this.playlistListActionsListener = playlistListActionsListener;
  }

  /**
   * Associate an adapter to this view.
   * 
   * @param adapter
   *          is the adapter to associate with this view
   */
  public void setAdapter(final PlaylistsListAdapter adapter) {
    this.adapter = adapter;
    // Registers for loading callbacks before reading the current state, so a load that is already
    // running still shows the frame. A null adapter throws here.
    adapter.setOnLoadingListener(this);

    listView.setAdapter(adapter);

    // Matches the waiting frame to the adapter's state at attach time, because callbacks only
    // report later changes.
    if (adapter.isLoading()) {
      onStartLoading();
    } else {
      onEndLoading();
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(final View v) {
    // Only the visible-playlists button registers this listener, so every click is treated as a
    // request for that dialog. Nothing happens until a listener is set.
    if (onVisiblePlaylistsActionListener != null) {
      onVisiblePlaylistsActionListener.onVisiblePlaylistsAsked();
    }
  }

  /**
   * @param onVisiblePlaylistsActionListener
   *          listener of visible playlists dialog ask and answer
   */
  public void setOnVisiblePlaylistsActionListener(
      final OnVisiblePlaylistsActionListener onVisiblePlaylistsActionListener) {
    this.onVisiblePlaylistsActionListener = onVisiblePlaylistsActionListener;
  }

  /**
   * @see tv.evs.commons.navigation.OnLoadingListener#onStartLoading()
   */
  @Override
  public void onStartLoading() {
    showWaitFrame(true);
  }

  /**
   * @see tv.evs.commons.navigation.OnLoadingListener#onEndLoading()
   */
  @Override
  public void onEndLoading() {
    showWaitFrame(false);
  }


  /**
   * Clear Animation on all visible elements.
   * 
   * @see android.view.View#clearAnimation()
   */
  @Override
  public void clearAnimation() {
    // Delegates to the adapter. Before setAdapter this does nothing, which covers a scroll event
    // arriving early.
    if (adapter != null) {
      adapter.clearAnimation();
    }
  }

  /**
   * @see tv.evs.commons.navigation.OnLoadingListener#onLoadingProgress(int)
   */
  @Override
  public void onLoadingProgress(final int value) {
    // The progress value is ignored. Any progress report just keeps the waiting frame shown.
    showWaitFrame(true);
  }

  /**
   * Network lists get a drawable background and local lists a plain gray one. The
   * visible-playlists button is enabled only for local lists.
   */
  public void setLocal(final boolean isLocal) {
    if (!isLocal) {
      listView
          .setBackgroundDrawable(
              getResources()
                  .getDrawable(
                      R.drawable.app_clipgridelement_background_network));
    } else {
      listView.setBackgroundResource(R.color.evs_gray_05);
    }
    visiblePlaylistsButton.setEnabled(isLocal);
  }

  /**
   * @see tv.evs.lsmTablet.playlist.PlaylistListElementListener#preloadPlaylist(
   *      tv.evs.lsmTablet.playlist.list.PlaylistsListElementView)
   */
  @Override
  public void preloadPlaylist(final PlaylistsListElementView view) {
    // Like the other forwarding methods below, this does nothing while no actions listener is set.
    // The element's playlist id is passed with a fixed 0 as the second argument.
    if (playlistListActionsListener != null) {
      playlistListActionsListener.onPlaylistPreload(view.getPlaylistDataView()
          .getId(), 0);
    }
  }

  /**
   * @see tv.evs.lsmTablet.playlist.PlaylistListElementListener#closePlaylist(
   * tv.evs.lsmTablet.playlist.list.PlaylistsListElementView)
   */
  @Override
  public void closePlaylist(final PlaylistsListElementView view) {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.onPlaylistClosed(view.getPlaylistDataView()
          .getId());
    }
  }

  /**
   * @see tv.evs.lsmTablet.playlist.PlaylistListElementListener#openPlaylist(
   *      tv.evs.lsmTablet.playlist.list.PlaylistsListElementView)
   */
  @Override
  public void openPlaylist(final PlaylistsListElementView view) {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.onPlaylistOpened(view.getPlaylistDataView()
          .getId());
    }
  }

  /**
   * @see tv.evs.lsmTablet.playlist.PlaylistListElementListener#addToPlaylist(
   * tv.evs.lsmTablet.playlist.list.PlaylistsListElementView)
   */
  @Override
  public void addToPlaylist(final PlaylistsListElementView view) {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.onAdd(view.getPlaylistDataView().getId());
    }
  }

  /**
   * Passes the direction through unchanged to the actions listener.
   */
  public void changeFocusedTab(final int direction) {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.changeFocusedTab(direction);
    }
  }

  /**
   * @return current selected view
   */
  public PlaylistsListElementView getSelectedView() {
    // Returns null when the list has no selection. The cast assumes every row view is a
    // PlaylistsListElementView.
    return (PlaylistsListElementView) listView.getSelectedView();
  }

  /**
   * @see tv.evs.commons.selection.MultiSelectionView
   * #onSelectedViewsChanged(tv.evs.commons.selection.MultiSelectableView, boolean, int)
   */
  @Override
  public void onSelectedViewsChanged(final PlaylistsListElementView view,
      final boolean newSelection, final int eventSource) {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.onPlaylistSelected(view.getPlaylistDataView()
          .getId(), newSelection, eventSource);
    }
  }

  /**
   * Show dialog to switch between network and local
   */
  public void showNetworkDialog() {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.showNetworkDialog();
    }
  }

  /**
   * Go to localserver.
   */
  public void gotoLocalServer() {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.selectLocalServer();
    }
  }

  /**
   * Archive selected playlists.
   */
  public void archiveSelectedPlaylists() {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.archiveSelectedPlaylists();
    }
  }

  /**
   * Delete selected playlists.
   */
  public void deleteSelectedPlaylists() {
    if (playlistListActionsListener != null) {
      playlistListActionsListener.deleteSelectedPlaylists();
    }
  }

}
