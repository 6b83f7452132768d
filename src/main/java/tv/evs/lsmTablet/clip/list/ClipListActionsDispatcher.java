package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import tv.evs.lsmTablet.ListActionsDispatcher;
import tv.evs.lsmTablet.selection.Clipboard;

/**
 * Class used to dispatch and to apply the user actions on the clip list<br>
 * (Drag&drop, keyboards actions, navigation, etc.)
 */
public class ClipListActionsDispatcher extends ListActionsDispatcher {

	private ClipsListView listView;

	/**
	 * Constructor.
	 * @param listView The list view owner of the object.
	 * @param context A Context of the application.
	 */
	public ClipListActionsDispatcher(ClipsListView listView, Context context) {
		super(listView, context);
		this.listView = listView;
	}
	
	/**
	 * Falls back to the list's selected view when the event did not come from a list element.
	 * Returns null when nothing is selected.
	 */
	private ClipListElementView getActionView(View view) {
		if (view instanceof ClipListElementView) {
			return (ClipListElementView) view;
		}
		return (ClipListElementView) listView.getSelectedView();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Ctrl/Alt/Insert shortcuts are tried before navigation and the base dispatcher, so they
		// take precedence over the default key handling.
		if (onKeyCommands(v, keyCode, event)) {
			return true;
		}
		if (onKeyNavigation(keyCode, event)) {
			return true;
		}
		return super.onKey(v, keyCode, event);
	}

	private boolean onKeyNavigation(int keyCode, KeyEvent event) {
		// Key-up events return false here and fall through to the base dispatcher.
		if(event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		// Left and right keys are consumed without any action
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		}
		return false;
	}

	/**
	 * Only resolves a selection when the key came from the ListView itself. For any other view it
	 * returns null, and the shortcut does nothing.
	 */
	private static ClipListElementView getSelectedView(View v) {
		if(v instanceof ListView) {
			return (ClipListElementView) ((ListView)v).getSelectedView();
		}
		return null;
	}

	private boolean onKeyCommands(View v, int keyCode, KeyEvent event) {
		ClipListElementView selectedView;
		if(event.isCtrlPressed() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_FORWARD_DEL:
				selectedView = getSelectedView(v);
				if(selectedView!=null) {
					if(!selectedView.isChecked()) {
						// onSelect toggles the checked state, so calling it only on an unchecked
						// view always selects it. The command then covers at least the focused
						// clip. The same pattern is used by each shortcut below.
						onSelect(selectedView, 1);
					}
					listView.deleteClips();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_X:
				selectedView = getSelectedView(v);
				if(selectedView!=null) {
					if(!selectedView.isChecked()) {
						onSelect(selectedView, 1);
					}
					listView.addToClipboard(Clipboard.CLIP_CUT);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_C:
				selectedView = getSelectedView(v);
				if(selectedView!=null) {
					if(!selectedView.isChecked()) {
						onSelect(selectedView, 1);
					}
					listView.addToClipboard(Clipboard.CLIP_COPY);
					return true;
				}
				break;
			}
		}
		if(event.isAltPressed() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_T:
				selectedView = getSelectedView(v);
				if(selectedView != null) {
					// When the list does not allow a selection change, the timecode edit runs on
					// the current selection without adding the focused clip.
					if(listView.allowSelectionChange() && !selectedView.isChecked()) {
						onSelect(selectedView, 1);
					}
					listView.editTimecode();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_Z:
				selectedView = getSelectedView(v);
				if(selectedView!=null) {
					if(!selectedView.isChecked()) {
						onSelect(selectedView, 1);
					}
					listView.archiveClips();
					return true;
				}
				break;
			}
		}

		// Insert (without Shift) runs its action but still returns false. The event then also
		// reaches onKeyNavigation and the base onKey.
		if(  (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_INSERT)) {
			if(!event.isShiftPressed()) {
				selectedView = getSelectedView(v);
				if(selectedView != null) {
					if(!selectedView.isChecked()) {
						onSelect(selectedView, 1);
					}
					listView.addSelectionToCurrentPositionInPlaylist();
				}
			}
		}
		return false;
	}

	/**
	 * Applies an action of selection/deselection on a view.
	 * @param view The view.
	 * @param selectionMode The selection Mode.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onSelect(android.view.View, int)
	 */
	@Override
	public boolean onSelect(View view, int selectionMode) {
		// Toggles: a checked view is deselected and an unchecked one is selected.
		ClipListElementView v = getActionView(view);
		if(v != null) {
			return onSelect(v, !v.isChecked(), selectionMode);
		}
		return false;
	}

	/**
	 * Applies an action of selection/deselection on a view.
	 * @param view The view.
	 * @param isSelected true to select the list item view, false to deselect the list item view.
	 * @param selectionMode The selection Mode.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onSelect(android.view.View, boolean, int)
	 */
	@Override
	public boolean onSelect(View view, boolean isSelected, int selectionMode) {
		// A null view is not forwarded to the list and is reported as not handled.
		if(view != null) {
			listView.onSelectedViewsChanged(view, isSelected, selectionMode);
			return true;
		}
		return false;
	}

	/**
	 * Applies an action of pressing on enter on a view.
	 * @param view The view.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onEnter(android.view.View)
	 */
	@Override
	public boolean onEnter(View view) {
		ClipListElementView v = getActionView(view);
		if(v != null) {
			listView.preloadClip(v);
			return true;
		}
		return false;
	}

	/**
	 * Changes the focused tab from a view.
	 * @param view The view.
	 * @param tabIndex The index of the tab of the list to display.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onChangeFocusedTab(android.view.View, int)
	 */
	@Override
	public boolean onChangeFocusedTab(View view, int tabIndex) {
		listView.changeFocusedTab(tabIndex);
		return true;
	}

	/**
	 * Starts a drag action on a view.
	 * @param view The view.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#startDrag(android.view.View)
	 */
	@Override
	public void startDrag(View view) {
		ClipListElementView v = getActionView(view);
		if(v != null) {
			listView.dragClip(v);
		}
	}

	/**
	 * Nothing is done on a drop on a view.
	 * @param view The view.
	 */
	@Override
	public void drop(View view) {
	}

	/**
	 * Tells the main application to show the network drawer.
	 */
	@Override
	public boolean onNetwork(View view) {
		listView.showNetworkDialog();
		return true;
	}

	/**
	 * Overscrolls the list if we are at the end.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onAtEndOfListByKey()
	 */
	@Override
	public boolean onAtEndOfListByKey() {
		// Consumed at both ends of the list. The same overScroll call serves the start and the
		// end.
		listView.overScroll();
		return true;
	}

	/**
	 * Overscrolls the list if we are at the start.
	 * @see tv.evs.lsmTablet.ListActionsDispatcher#onAtStartOfListByKey()
	 */
	@Override
	public boolean onAtStartOfListByKey() {
		listView.overScroll();
		return true;
	}

	@Override
	public boolean gotoLocalServer(View view) {
		// Returning false leaves this action unhandled for the clip list.
		return false;
	}
}
