/*
 * Routes key, selection, enter, drag and drop events from the playlist details list to the
 * PlaylistDetailsView given at construction. It tells playlist rows, element rows and the list
 * itself apart by type; when the list itself is the target, the view's currently selected row is
 * used instead. Key handling tries Ctrl shortcuts first, then left/right arrow consumption, then
 * the ListActionsDispatcher base behaviour.
 */
package tv.evs.lsmTablet.playlist.details;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import tv.evs.lsmTablet.ListActionsDispatcher;
import tv.evs.lsmTablet.playlist.list.PlaylistsListElementView;

public class PlaylistDetailsActionsDispatcher extends ListActionsDispatcher {

    private PlaylistDetailsView listDetailsView;

    public PlaylistDetailsActionsDispatcher(PlaylistDetailsView listView, Context context) {
        // The base dispatcher gets the inner list view, while commands go to the details view kept
        // in the field.
        super(listView.getListView(), context);
        listDetailsView = listView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Short-circuit order matters: onKeyCommands always returns false, so its shortcuts never
        // stop the chain, while a left/right key-down ends it before the base class sees the key.
        boolean result = onKeyCommands(v, keyCode, event) ||
                         onKeyNavigation(keyCode, event) ||
                         super.onKey(v, keyCode, event);
        return result;
    }

    // Left/right arrows are consumed so they do not move the focus
    private boolean onKeyNavigation(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only key-down is consumed; the matching key-up still falls through to the base handler.
        if( event.getAction() == KeyEvent.ACTION_DOWN) {
           result = true;
           switch(keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                default:
                    result = false;
           }
        }
        return result;
    }

    private boolean onKeyCommands(View v, int keyCode, KeyEvent event) {

        // Shortcuts fire only while Ctrl is held and only on key-down, so releases do nothing
        // here.
        if( event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
             switch( keyCode ) {
                 case KeyEvent.KEYCODE_MOVE_HOME:
                    // scroll to the top of the list
                    listDetailsView.scrollTo(0);
                    break;
                 case KeyEvent.KEYCODE_MOVE_END:
                     // scroll to the bottom of the list
                     listDetailsView.scrollTo(1);
                    break;
                 case KeyEvent.KEYCODE_FORWARD_DEL:
                     listDetailsView.selectPlaylist();
                     listDetailsView.deletePlaylist();
                     break;
                 // Ctrl+A calls selectAll, then falls into the empty default, which changes
                 // nothing.
                 case KeyEvent.KEYCODE_A:
                     listDetailsView.selectAll();
                 default:
             }
        }

        return false;
    }

    @Override
    public boolean onSelect(View v, int position) {
        if( v instanceof PlaylistsListElementView ) {
            // Toggles the row: the checked state passed on is the opposite of the current one, so
            // a checked row is reported as unchecked.
            listDetailsView.onSelectedViewsChanged(v,
                    !((PlaylistsListElementView)v).isChecked(), position);
        } else if ( v instanceof PlaylistDetailsElementView) {
            listDetailsView.onSelectedViewsChanged(v,
                    !((PlaylistDetailsElementView)v).isChecked(), position);
        } else if( v instanceof PlaylistDetailsListView ) {
            // With focus on the list itself, the selected row is toggled; no selection, or a
            // selected view that is not an element row, is ignored.
            View view = listDetailsView.getSelectedView();
            if( view != null && view instanceof PlaylistDetailsElementView ) {
                listDetailsView.onSelectedViewsChanged(view,
                        !((PlaylistDetailsElementView)view).isChecked(), position);
            }
        }
        // Always reports the event handled, even when no view type matched.
        return true;
    }

    @Override
    public boolean onSelect(View v, boolean isChecked, int position) {
        // Here the caller supplies the checked state, and only element rows are forwarded.
        if( v instanceof PlaylistDetailsElementView) {
            listDetailsView.onSelectedViewsChanged(v, isChecked, position);
        }
        return true;
    }

    @Override
    public boolean onEnter(View v) {
        // Enter on a playlist row preloads the playlist; on an element row, or on the list with an
        // element row selected, it preloads that element.
        if( v instanceof PlaylistsListElementView ) {
            listDetailsView.preloadPlaylist((PlaylistsListElementView) v);
        } else if( v instanceof PlaylistDetailsElementView ) {
            listDetailsView.preloadPlaylistElement((PlaylistDetailsElementView) v);
        } else if( v instanceof PlaylistDetailsListView ) {
            View view = listDetailsView.getSelectedView();
            if( view != null && view instanceof PlaylistDetailsElementView ) {
                listDetailsView.preloadPlaylistElement((PlaylistDetailsElementView) view);
            }
        }
        return true;
    }

    @Override
    public boolean onChangeFocusedTab(View v, int fingerCount) {
        listDetailsView.changeFocusedTab(fingerCount);
        return true;
    }

    /**
     * Returning false leaves this action and onNetwork below unhandled by this dispatcher.
     */
    @Override
    public boolean gotoLocalServer(View view) {
        return false;
    }

    @Override
    public boolean onNetwork(View view) {
        return false;
    }

    @Override
    public void startDrag(View v) {
        // Only element rows can be dragged; null and other views are ignored.
        if (v != null && v instanceof PlaylistDetailsElementView) {
            listDetailsView.dragPlaylistElement((PlaylistDetailsElementView) v);
        }
    }

    @Override
    public void drop(View view) {
        // Each row kind goes to its own addToPlaylist overload; null and other views are ignored.
        if (view != null && view instanceof PlaylistsListElementView) {
            PlaylistsListElementView v = (PlaylistsListElementView) view;
            listDetailsView.addToPlaylist(v);
        } else if (view != null && view instanceof PlaylistDetailsElementView) {
            PlaylistDetailsElementView v = (PlaylistDetailsElementView) view;
            listDetailsView.addToPlaylist(v);
        }
    }

}
