package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;

import tv.evs.lsmTablet.utils.EvsListView;

/**
 * This class is the same as {@link EvsListView} but allows to be notified when animations are finished.
 */
public class EvsClipsListView extends EvsListView
{
	/**
	 * Listener used to notify when a certain type of animation finished.
	 */
	public static interface AnimationsEventsListener
	{
		/**
		 * Method that is called when a delete animation has been completed.
		 * @param isClipSelected	Is a clip selected after the animation completed.
		 */
		void onDeleteAnimationCompleted(boolean isClipSelected);
		
		/**
		 * Method that is called when an insert animation has been completed.
		 * @param isClipSelected	Is a clip selected after the animation completed.
		 */
		void onInsertAnimationCompleted(boolean isClipSelected);
		
		/**
		 * Method that is called when a move animation has been completed.
		 * @param isClipSelected	Is a clip selected after the animation completed.
		 */
		void onMoveAnimationCompleted(boolean isClipSelected);
		
		/**
		 * Method that is called when an update animation has been completed.
		 * @param isClipSelected	Is a clip selected after the animation completed.
		 */
		void onUpdateAnimationCompleted(boolean isClipSelected);
	}
	
	/**
	 * Used to notify when an animation completed;
	 */
	private AnimationsEventsListener animationEventsListener = null;
	
	/**
	 * Read by ongoingAnimations; animations count as running only while this is above zero.
	 */
	private int ongoigAnimations = 0;

	/**
	 * Instantiates a Clips List View for parsing the XML views within it.
	 * @param context	A Context of the application package implementing this class.
	 */
	public EvsClipsListView(final Context context)
	{
		super(context);
		// Replaces the base unit animation duration; all three constructors set the same 10, so
		// the view animates alike however it is created.
		super.unitAnimDuration = 10;
	}

	/**
	 * Instantiates a Clips List View for parsing the XML views within it.
	 * @param context		A Context of the application package implementing this class.
	 * @param attrs			Valid set of XML attributes.
	 */
	public EvsClipsListView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		super.unitAnimDuration = 10;
	}

	/**
	 * Instantiates a Clips List View for parsing the XML views within it, applying a style.
	 * @param context		A Context of the application package implementing this class.
	 * @param attrs			Valid set of XML attributes.
	 * @param defStyle		Default style.
	 */
	public EvsClipsListView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		super.unitAnimDuration = 10;
	}
	
	@Override
	protected void refreshDeletedElements(final boolean isClipSelected)
	{
		// Completion is only reported when a listener is set; without one the notification is
		// dropped.
		if (animationEventsListener != null)
		{
			animationEventsListener.onDeleteAnimationCompleted(isClipSelected);
		}
	}
	
	@Override
	public boolean ongoingAnimations()
	{
		return (ongoigAnimations > 0);
	}
	
	@Override
	protected void refreshInsertedElements(final boolean isClipSelected)
	{
		if (animationEventsListener != null)
		{
			animationEventsListener.onInsertAnimationCompleted(isClipSelected);
		}
	}
	
	@Override
	protected void refreshMovedElements(final boolean isClipSelected)
	{
		if (animationEventsListener != null)
		{
			animationEventsListener.onMoveAnimationCompleted(isClipSelected);
		}
	}
	
	@Override
	protected void refreshUpdatedElements(final boolean isClipSelected)
	{
		if (animationEventsListener != null)
		{
			animationEventsListener.onUpdateAnimationCompleted(isClipSelected);
		}
	}
	
	/**
	 * Empty override: this method passes no drag events on to the child rows.
	 */
	@Override
	protected void dispatchDragEventToChildren(final DragEvent event)
	{

	}
	
	/**
	 * Setter for the AnimationsEventsListener
	 * @param animationListener		The animation listener to set.
	 */
	public void setAnimationsEventsListener(final AnimationsEventsListener animationListener)
	{
		// Replaces any previous listener; null stops the completion notifications.
		animationEventsListener = animationListener;
	}

}
