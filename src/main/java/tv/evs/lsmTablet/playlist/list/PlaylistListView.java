/*
 * A list view that turns off EvsListView's own handling: deleted, inserted, moved and updated
 * elements are not refreshed, and drag events are not forwarded to child views. Each of these base
 * hooks is overridden with an empty body. The class also supplies its own log tag. Its three
 * constructors only pass their arguments on to the superclass.
 */
package tv.evs.lsmTablet.playlist.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

import tv.evs.commons.ui.EvsListView;

/**
 * Dummy override of EvsListView to remove any inherited logic
 */
public class PlaylistListView extends EvsListView
{

	// ----------------------------- ATTRIBUTES --------------------------- //
	/**
	 * Tag used for the Log.
	 */
	private static final String TAG = "PlaylistListView";

	// ---------------------------- CONSTRUCTORS --------------------------- //
	public PlaylistListView( Context context, AttributeSet attrs, int defStyle ){
		// These are the standard Android view constructors: this one inflates from XML with a
		// default style, the next without one, and the last creates the view from code.
		super( context, attrs, defStyle );
	}

	public PlaylistListView( Context context, AttributeSet attrs ){
		super( context, attrs );
	}

	public PlaylistListView( Context context ){
		super( context );
	}

	// -------------------------------- GETTERS ------------------------------ //
	/**
	 * @see tv.evs.commons.ui.EvsListView#getLogTag()
	 */
	@Override
	protected String getLogTag()
	{
		// The base class uses this tag for its log output, so messages from this list can be told
		// apart from other EvsListView subclasses.
		return TAG;
	}
	
	// ------------------------------- OVERRIDES ------------------------------- //
	/**
	 * @see tv.evs.commons.ui.EvsListView#refreshDeletedElements(boolean)
	 */
	@Override
	protected void refreshDeletedElements( boolean animate )
	{
		// ignore
	}

	/**
	 * @see tv.evs.commons.ui.EvsListView#refreshInsertedElements(boolean)
	 */
	@Override
	protected void refreshInsertedElements( boolean animate )
	{
		// ignore
	}
	
	/**
	 * @see tv.evs.commons.ui.EvsListView#refreshMovedElements(boolean)
	 */
	@Override
	protected void refreshMovedElements( boolean animate )
	{
		// ignore
	}

	/**
	 * @see tv.evs.commons.ui.EvsListView#refreshUpdatedElements(boolean)
	 */
	@Override
	protected void refreshUpdatedElements( boolean animate )
	{
		// ignore
	}

	/**
	 * @see tv.evs.commons.ui.EvsListView#dispatchDragEventToChildren(android.view.DragEvent)
	 */
	@Override
	protected void dispatchDragEventToChildren( DragEvent event )
	{
		// ignore
	}
}
