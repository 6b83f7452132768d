/*
 * Routes actions on the playlists list (select, enter, drop, network, local server and key
 * presses) to the owning PlaylistsListLayout, which does the actual work. The base dispatcher is
 * given the layout's inner list view, while the layout itself is kept for the callbacks. Key
 * presses go first to the command shortcuts, then to left/right navigation, and only then to the
 * base class.
 */
package tv.evs.lsmTablet.playlist.list;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import tv.evs.lsmTablet.ListActionsDispatcher;

/**
 * Used to dispatch the different actions on the playlists list
 */
public class PlaylistListActionsDispatcher extends ListActionsDispatcher
{

	// ----------------------------- ATTRIBUTES ---------------------------- //
	private PlaylistsListLayout listView;

	// ---------------------------- CONSTRUCTORS ---------------------------- //
	public PlaylistListActionsDispatcher(PlaylistsListLayout listView, Context context)
	{
		// The base class works on the inner list widget, but callbacks below go to the enclosing
		// layout, so both references are needed.
		super(listView.getListView(), context);
		this.listView = listView;
	}

	// ------------------------------- GETTERS ------------------------------ //
	private PlaylistsListElementView getActionView(View view)
	{
		// When the event comes from something other than a list element, such as the list itself,
		// the layout's highlighted element is used instead; this can be null when nothing is
		// highlighted.
		return view instanceof PlaylistsListElementView ? (PlaylistsListElementView) view
																												: listView.getSelectedView();
	}

	// ------------------------------- METHODS ------------------------------ //
	@Override
	public boolean onSelect(View view, int position)
	{
		PlaylistsListElementView actionView = getActionView(view);
		if (actionView != null)
		{
			// Toggles the element: an unchecked element is reported as checked=true, and a checked
			// one as false.
			return onSelect(actionView, !actionView.isChecked(), position);
		}
		return false;
	}

	@Override
	public boolean onSelect(View view, boolean checked, int position)
	{
		if (view != null)
		{
			// The view must be a PlaylistsListElementView, because it is cast without a check; the
			// layout updates its selection set from it.
			listView.onSelectedViewsChanged((PlaylistsListElementView) view, checked, position);
			return true;
		}
		return false;
	}

	@Override
	public boolean onEnter(View view)
	{
		PlaylistsListElementView actionView = getActionView(view);
		if (actionView != null)
		{
			// Enter preloads the playlist of the given or highlighted element.
			listView.preloadPlaylist(actionView);
			return true;
		}
		return false;
	}

	@Override
	public boolean onChangeFocusedTab(View view, int keyCode)
	{
		listView.changeFocusedTab(keyCode);
		return true;
	}

	@Override
	public void startDrag(View view)
	{
		// Playlists are not draggable
	}

	@Override
	public void drop(View view)
	{
		// Drops on anything other than a playlist element are ignored, so only an element can be a
		// drop target.
		if (view != null && view instanceof PlaylistsListElementView)
		{
			PlaylistsListElementView element = (PlaylistsListElementView) view;
			listView.addToPlaylist(element);
		}
	}

	@Override
	public boolean onNetwork(View view)
	{
		listView.showNetworkDialog();
		return true;
	}

	@Override
	public boolean gotoLocalServer(View view)
	{
		listView.gotoLocalServer();
		return true;
	}

	/**
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// The order matters: shortcuts are checked before navigation, so Alt/Ctrl combinations are
		// never consumed as plain keys.
		if (onKeyCommands(view, keyCode, event))
		{
			return true;
		}
		if (onKeyNavigation(keyCode, event))
		{
			return true;
		}
		return super.onKey(view, keyCode, event);
	}

	private boolean onKeyCommands( View view, int keyCode, KeyEvent event )
	{
		// Alt+Z on key down archives. If the highlighted element is not yet checked, it is first
		// toggled to checked, so the archive always includes at least the highlighted playlist.
		if (event.isAltPressed() && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_Z)
		{
			PlaylistsListElementView selectedView = getSelectedView(view);
			if (selectedView != null)
			{
				if (!selectedView.isChecked())
				{
					onSelect(selectedView, 1);
				}
				listView.archiveSelectedPlaylists();
				return true;
			}
		}
		// Ctrl+Forward-Delete on key down deletes, using the same select-first rule as archiving.
		if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_FORWARD_DEL)
		{
			PlaylistsListElementView selectedView = getSelectedView(view);
			if (selectedView != null)
			{
				if (!selectedView.isChecked())
				{
					onSelect(selectedView, 1);
				}
				listView.deleteSelectedPlaylists();
				return true;
			}
		}
		return false;
	}

	private static PlaylistsListElementView getSelectedView( View view )
	{
		if (view instanceof ListView)
		{
			// Assumes every child of the list is a PlaylistsListElementView; a view that is not a
			// ListView yields null, so no shortcut fires.
			return (PlaylistsListElementView) ((ListView)view).getSelectedView();
		}
		return null;
	}

	private boolean onKeyNavigation( int keyCode, KeyEvent event )
	{
		// Left and right key-down events are consumed here, so they never reach the base class;
		// every other key falls through.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return true;
			}
		}
		return false;
	}


}
