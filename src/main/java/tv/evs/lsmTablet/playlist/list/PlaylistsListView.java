package tv.evs.lsmTablet.playlist.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import tv.evs.clientMulticam.data.timeline.TimelineId;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.navigation.OnLoadingListener;

/** List of the playlists. */
public class PlaylistsListView extends FrameLayout implements View.OnClickListener, OnLoadingListener {
  /** Listener for actions on the list of visible playlists. */
  private OnVisiblePlaylistsActionListener onVisiblePlaylistsActionListener;
  
  /** List of playslists. */
  private ListView listView;
  
  /** Adapter associated with the list of playlists. */
  private PlaylistsListAdapter adapter;
  
  /** Button for listing the visible playlists. */
  private Button visiblePlaylistsButton;
  
  /** View displayed when splitted on the right of the listview/button. */
  private View rightDividerView;
  
  /** Switches between the list of playlist and a progress wheel. */
  private ViewSwitcher viewSwitcher;
  
  /**
   * Constructor.
   * @param context Context.
   */
  public PlaylistsListView(Context context) {
    // Passes no attributes and style 0, so only the inflated layout configures the view.
    this(context, null, 0);
  }

  /**
   * Constructor.
   * @param context Context.
   * @param attrs Attributes.
   */
  public PlaylistsListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Constructor.
   * @param context Context.
   * @param attrs Attributes.
   * @param defStyle Style.
   */
  public PlaylistsListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    
    // Inflates the layout
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflates straight into this FrameLayout, so the views found below are its children.
    layoutInflater.inflate(R.layout.app_playlistslist, this, true);

    // Inits the listview
    this.listView = (ListView)findViewById(R.id.playlistslist_listview);
    // Shows the scrollbar on the left side of the list.
    this.listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
    
    // Inits the button
    this.visiblePlaylistsButton = (Button)findViewById(R.id.playlistslist_visibleplaylists_button);
    this.visiblePlaylistsButton.setOnClickListener(this);
    
    // Inits the divider
    this.rightDividerView = findViewById(R.id.playlistslist_right_divider_view);

    // Inits the viewswitcher
    this.viewSwitcher = (ViewSwitcher)findViewById(R.id.playlistslist_listview_viewswitcher);
    
    // Sets the scroll listener
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      // Any change of scroll state stops the adapter's item animations.
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        clearAnimation();
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }
    });
    
    // Starts on the list (child 1) until an adapter reports it is loading.
    onEndLoading();
  }
  
  /**
   * Defines if the view is splitted or not.
   * @param splitted True if the view is splitted.
   */
  public void setSplitted(boolean splitted) {
    // GONE rather than INVISIBLE, so the divider takes no space when not split.
    if (splitted) {
      this.rightDividerView.setVisibility(View.VISIBLE);
    } else {
      this.rightDividerView.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the currently open playlist.
   *
   * @param openedPlaylist Currently open playlist.
   */
  public void setOpenedPlaylist(TimelineId openedPlaylist) {
    // Requires setAdapter first; the adapter is null until then.
    this.adapter.setOpenedPlaylist(openedPlaylist);
  }

  /**
   * Sets the adapter.
   * @param adapter Adapter.
   */
  public void setAdapter(PlaylistsListAdapter adapter) {
    this.adapter = adapter;
    // Registers before reading isLoading() so later loading changes also switch the view.
    this.adapter.setOnLoadingListener(this);
    this.listView.setAdapter(adapter);
    
    // Matches the switcher to the adapter's current state, since it may already be loading.
    if (adapter.isLoading()) {
      onStartLoading();
    } else {
      onEndLoading();
    }
  }

  /** Notifies the listener when the button is clicked. */
  public void onClick(View view) {
    if (this.onVisiblePlaylistsActionListener != null) {
      this.onVisiblePlaylistsActionListener.onVisiblePlaylistsAsked();
    }
  }

  /**
   * Sets the listener for actions on the button.
   * @param onVisiblePlaylistsActionListener Listener for actions on the button.
   */
  public void setOnVisiblePlaylistsActionListener(OnVisiblePlaylistsActionListener onVisiblePlaylistsActionListener){
    this.onVisiblePlaylistsActionListener = onVisiblePlaylistsActionListener;
  }

  /** Notifies that the loading starts. */
  public void onStartLoading() {
    // Child 0 is the progress wheel.
    this.viewSwitcher.setDisplayedChild(0);
  }

  /** Notifies that the loading is progressing. */
  public void onLoadingProgress(int loadedPercentage) {
    // The percentage is ignored; the wheel just stays shown while loading.
    this.viewSwitcher.setDisplayedChild(0);
  }

  /** Notifies that the loading ends. */
  public void onEndLoading() {
    this.viewSwitcher.setDisplayedChild(1);
  }

  @Override
  public void clearAnimation() {
    // Null check because scrolling can happen before an adapter is set.
    if (this.adapter != null) {
      this.adapter.clearAnimation();
    }
  }
  
  /** Refreshes the list of playlists. */
  public void refresh() {
    // Like setOpenedPlaylist, only valid once setAdapter has run.
    this.adapter.refresh(false);
  }
}
