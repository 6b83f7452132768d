/*
 * Hosts a playlists list and a playlist details view in one frame, inflating either a split or a
 * single-pane layout. In single-pane mode, switching between list and details runs two inflated
 * animators together, and the view that leaves is set to GONE when the set ends. In split mode
 * both views stay shown, and only the list's opened playlist is updated. A switch is ignored while
 * the previous animation is still running. Adapters set through setPlaylistsListAdapter report
 * selections back here, and this view forwards them to its own optional listeners; most other
 * setters hand listeners straight to the child views.
 */
package tv.evs.lsmTablet.playlist;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.evs.clientMulticam.data.playlist.Playlist;
import tv.evs.clientMulticam.data.timeline.TimelineId;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsAdapter;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsElementView;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsView;
import tv.evs.lsmTablet.playlist.list.OnVisiblePlaylistsActionListener;
import tv.evs.lsmTablet.playlist.list.PlaylistsListAdapter;
import tv.evs.lsmTablet.playlist.list.PlaylistsListView;

/**
 * The constructor takes an inflater and a mode flag instead of the standard (Context,
 * AttributeSet) pair, so this view can only be built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class PlaylistView extends FrameLayout implements
		OnPlaylistDetailsSelectedListener, OnBackToPlaylistsListListener
{
	
	private PlaylistsListView playlistsListView;
	private PlaylistDetailsView playlistDetailsView;
	/**
	 * Fixed at construction; it picks the layout and decides whether transitions animate or just
	 * update the list's opened playlist.
	 */
	private boolean splitted = false;
	/**
	 * Starts as an empty, non-running set so the isRunning guards pass before the first
	 * transition; each animated transition replaces it.
	 */
	private AnimatorSet animatorSet = new AnimatorSet();
	
	public PlaylistView(Context context, LayoutInflater inflater,
							boolean splitted)
	{
		super(context);
		
		this.splitted = splitted;
		
		// Fills the parent in both directions.
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				2));
		if (splitted)
		{
			inflater.inflate(R.layout.app_playlist_split, this, true);
		}
		else
		{
			inflater.inflate(R.layout.app_playlist, this, true);
		}
		
		// Both layouts must contain these two ids; otherwise findViewById returns null and the
		// setup calls below throw a NullPointerException.
		playlistsListView = (PlaylistsListView) findViewById(R.id.playlist_playlistslist_view);
		playlistDetailsView = (PlaylistDetailsView) findViewById(R.id.playlist_playlistdetails_view);
		
		playlistsListView.setSplitted(splitted);
		playlistDetailsView.setOnBackToPlaylistsListListener(this);
		// The details header is shown only in single-pane mode.
		playlistDetailsView.setHeaderVisible(!splitted);
		playlistDetailsView.setSplitted(splitted);
	}
	
	/**
	 * A null id goes back to the list. Any other id is wrapped in a Playlist carrying only that id
	 * and routed through the same path as a user selection, so listeners and the animation fire as
	 * they would for a tap.
	 */
	public void setOpenedPlaylist(TimelineId playlistId)
	{
		if (playlistId == null)
		{
			onBackToPlaylistsList();
		}
		else
		{
			Playlist playlist = new Playlist();
			playlist.setId(playlistId);
			onPlaylistDetailsSelected(new PlaylistDataView(playlist));
		}
	}
	
	public PlaylistDetailsView getPlaylistDetailsView()
	{
		return playlistDetailsView;
	}
	
	public PlaylistsListView getPlaylistsListView()
	{
		return playlistsListView;
	}
	
	@Override
	public void onBackToPlaylistsList()
	{
		// A request that arrives while a transition is animating is dropped, not queued.
		if (!animatorSet.isRunning())
		{
			if(!splitted)
			{
				// The list was left GONE by the previous transition, so it must be made visible
				// and refreshed before it animates in.
				playlistsListView.setVisibility(View.VISIBLE);
				playlistsListView.refresh();
				
				AnimatorSet set1 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
						R.animator.evs_fragment_open_exit);
				set1.setTarget(playlistDetailsView);
				AnimatorSet set2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
						R.animator.evs_fragment_open_enter);
				set2.setTarget(playlistsListView);
				
				animatorSet = new AnimatorSet();
				animatorSet.addListener(new AnimatorListenerAdapter()
				{
					
					@Override
					public void onAnimationStart(Animator animation)
					{
					}
					
					@Override
					public void onAnimationEnd(Animator animation)
					{
						playlistDetailsView.setVisibility(View.GONE);
					}
				});
				// Both halves play together; only when the whole set ends is the details view
				// hidden.
				animatorSet.play(set1).with(set2);
				animatorSet.start();
			}
			else
			{
				playlistsListView.setOpenedPlaylist(null);
			}
			// The external listener is notified in both modes, before the details data is cleared.
			if (onBackToPlaylistsListListener != null)
			{
				onBackToPlaylistsListListener.onBackToPlaylistsList();
			}
			// The details data is cleared at once, even while the exit animation is still playing
			// on that view.
			playlistDetailsView.setPlaylistDataView(null);
			// This cancels only a legacy View animation on the list; the AnimatorSet started above
			// keeps running.
			playlistsListView.clearAnimation();
		}
	}
	
	@Override
	public void onPlaylistDetailsSelected(PlaylistDataView playlistDataView)
	{
		if (!animatorSet.isRunning())
		{
			// The external listener hears about the selection before the details view receives the
			// data.
			if (onPlaylistDetailsSelectedListener != null)
			{
				onPlaylistDetailsSelectedListener.onPlaylistDetailsSelected(playlistDataView);
			}
			playlistDetailsView.setPlaylistDataView(playlistDataView);
			
			if(!splitted)
			{
				playlistDetailsView.setVisibility(View.VISIBLE);
				playlistDetailsView.refresh();
				
				AnimatorSet set1 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
						R.animator.evs_fragment_close_exit);
				set1.setTarget(playlistsListView);
				AnimatorSet set2 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
						R.animator.evs_fragment_close_enter);
				set2.setTarget(playlistDetailsView);
				
				animatorSet = new AnimatorSet();
				animatorSet.addListener(new AnimatorListenerAdapter()
				{
					
					@Override
					public void onAnimationStart(Animator animation)
					{
					}
					
					@Override
					public void onAnimationEnd(Animator animation)
					{
						playlistsListView.setVisibility(View.GONE);
					}
				});
				animatorSet.play(set1).with(set2);
				animatorSet.start();
			}
			else
			{
				playlistsListView.setOpenedPlaylist(playlistDataView.getId());
			}
		}
	}
	
	/**
	 * Registering this view as both listeners on the adapter makes item taps go through the
	 * guarded transition methods above.
	 */
	public void setPlaylistsListAdapter(PlaylistsListAdapter playlistsListAdapter)
	{
		playlistsListView.setAdapter(playlistsListAdapter);
		playlistsListAdapter.setOnPlaylistDetailsSelectedListener(this);
		playlistsListAdapter.setOnBackToPlaylistsListListener(this);
	}
	
	public void setPlaylistDetailsAdapter(PlaylistDetailsAdapter playlistDetailsAdapter, PlaylistDetailsElementView.OnPlaylistDetailsElementDragListener onPlaylistDetailsElementDragListener)
	{
		playlistDetailsView.setAdapter(playlistDetailsAdapter, onPlaylistDetailsElementDragListener);
	}
	
	public void setOnPlaylistDoubleTapListener(OnPlaylistDoubleTapListener onPlaylistDoubleTapListener)
	{
		playlistDetailsView.setOnPlaylistDoubleTapListener(onPlaylistDoubleTapListener);
	}
	
	public void setOnVisiblePlaylistsAskedListener(OnVisiblePlaylistsActionListener onVisiblePlaylistsActionListener)
	{
		playlistsListView.setOnVisiblePlaylistsActionListener(onVisiblePlaylistsActionListener);
	}
	
	public void setOnSortTCListener(OnSortTCListener listener)
	{
		playlistDetailsView.setOnSortTCListener(listener);
	}
	
	public void setOnAddToPlaylistListener(OnAddToPlaylistListener listener)
	{
		playlistDetailsView.setOnAddToPlaylistListener(listener);
	}
	
	public void onTopInsertZoneHilighted(int position, boolean hilighted)
	{
	
	}
	
	public void onBottomInsertZoneHilighted(int position, boolean hilighted)
	{
	
	}
	
	public void setOnPlaylistSelectedListener(PlaylistsListAdapter.OnPlaylistSelectedListener
													  onPlaylistsSelectedListener)
	{
		playlistDetailsView.setOnPlaylistSelectedListener(onPlaylistsSelectedListener);
	}
	
	private OnPlaylistDetailsSelectedListener onPlaylistDetailsSelectedListener;
	
	public void setOnPlaylistDetailsSelectedListener(OnPlaylistDetailsSelectedListener onPlaylistDetailsSelectedListener)
	{
		this.onPlaylistDetailsSelectedListener = onPlaylistDetailsSelectedListener;
	}
	
	/**
	 * Like the details-selected listener, it may stay null; the back path checks for null before
	 * calling it.
	 */
	private OnBackToPlaylistsListListener onBackToPlaylistsListListener;
	
	public void setOnBackToPlaylistsListListener(OnBackToPlaylistsListListener onBackToPlaylistsListListener)
	{
		this.onBackToPlaylistsListListener = onBackToPlaylistsListListener;
	}
	
	public void setSelectedPlaylists(ArrayList<PlaylistDataView> selectedPlaylists)
	{
		playlistDetailsView.setSelectedPlaylists(selectedPlaylists);
	}
}
