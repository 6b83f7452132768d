package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import tv.evs.commons.selection.MultiSelectionView;
import tv.evs.commons.ui.EvsListView;
import tv.evs.lsmTablet.LsmTabletActivity;

/**
 * List view that hands animation completions, over-scroll and clip actions to listeners. Each
 * hand-off is skipped while its listener is null.
 */
public class ClipsListView extends EvsListView implements MultiSelectionView
{

   private AnimationsEventsListener animationEventsListener;
   
   private static final String TAG = "ClipsListView";   private OverScrollListener overScrollListener = null;
   private ClipListActionsListener clipListActionsListener;
   private ClipListActionsDispatcher actionsDisptacher;
   /**
    * Number of animations currently running on the list.
    */
   private int ongoigAnimations = 0;
   
   /**
    * Constructor.
    * @param context The current context.
    * @param attrs The attributes of the XML tag that is inflating the view.
    */
   public ClipsListView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      // initListView creates another dispatcher that replaces this one. Only that later instance
      // is registered as the key listener.
      actionsDisptacher = new ClipListActionsDispatcher(this, context);
      initListView(context);
   }
   
   public boolean allowSelectionChange()
   {
      // Selection may change only while controlled player state 0 is null. The context must be an
      // LsmTabletActivity, or the cast throws ClassCastException.
      return ((LsmTabletActivity)getContext()).getServerController().getControlledPlayerState(0) == null;
   }
   
   
   
   public ClipsListView(Context context)
   {
      super(context);
      initListView(context);
   }
   

   public ClipsListView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      initListView(context);
   }
   
   private void initListView(Context context)
   {
      actionsDisptacher = new ClipListActionsDispatcher(this, context);
      setOnKeyListener(actionsDisptacher);
      // Inherited from EvsListView. All three constructors set it through this method.
      unitAnimDuration = 10;
   }
   
   public ClipListActionsDispatcher getActionsDispatcher()
   {
      return actionsDisptacher;
   }
   
   public void setClipListActionsListener(ClipListActionsListener actionsListener)
   {
      this.clipListActionsListener = actionsListener;
   }
   
   

   /**
    * Informs that the delete animation has completed. If the list was
    * registered to receive animation events it will receive an
    * {@link AnimationsEventsListener} notification.
    */
   @Override
   protected void refreshDeletedElements(boolean allAnimationsFinished)
   {
      if (animationEventsListener != null)
      {
         animationEventsListener.onDeleteAnimationCompleted(allAnimationsFinished);
      }
   }

   /**
    * Returns true if animations are currently running on the list.
    */
   @Override
   public boolean ongoingAnimations()
   {
      // True while the counter is above zero.
      return ongoigAnimations > 0;
   }

   /**
    * Informs that the add animation has completed. If the list was
    * registered to receive animation events it will receive an
    * {@link AnimationsEventsListener} notification.
    */
   @Override
   protected void refreshInsertedElements(boolean allAnimationsFinished)
   {
      if (animationEventsListener != null)
      {
         animationEventsListener.onInsertAnimationCompleted(allAnimationsFinished);
      }
   }

   /**
    * Informs that the move animation has completed. If the list was
    * registered to receive animation events it will receive an
    * {@link AnimationsEventsListener} notification.
    */
   @Override
   protected void refreshMovedElements(boolean allAnimationsFinished)
   {
      if (animationEventsListener != null)
      {
         animationEventsListener.onMoveAnimationCompleted(allAnimationsFinished);
      }
   }

   /**
    * Informs that the update animation has completed. If the list was
    * registered to receive animation events it will receive an
    * {@link AnimationsEventsListener} notification.
    */
   @Override
   protected void refreshUpdatedElements(boolean allAnimationsFinished)
   {
      if (animationEventsListener != null)
      {
         animationEventsListener.onUpdateAnimationCompleted(allAnimationsFinished);
      }
   }

   /**
    * Registers an {@link AnimationsEventsListener}.
    * @param listener The listener to be registered.
    */
   public void setAnimationsEventsListener(AnimationsEventsListener listener)
   {
      animationEventsListener = listener;
   }

   @Override
   protected String getLogTag()
   {
      return TAG;
   }

   /**
    * The empty body means no drag event reaches the children through this method.
    */
   @Override
   protected void dispatchDragEventToChildren(DragEvent event)
   {
   }

   
   
   /**
    * The listener is called after the base over-scroll handling has run.
    */
   @Override
   protected void onOverScrolled(int scrollX, int scrollY,
         boolean clampedX, boolean clampedY)
   {
      super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
      if (overScrollListener!=null)
      {
         overScrollListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
      }
   }
   
   public interface OverScrollListener
   {
      public void onOverScrolled(ListView listView, int scrollX, int scrollY,
            boolean clampedX, boolean clampedY);
   }

   public interface AnimationsEventsListener
   {
      public void onDeleteAnimationCompleted(boolean allAnimationsFinished);

      public void onInsertAnimationCompleted(boolean allAnimationsFinished);

      public void onMoveAnimationCompleted(boolean allAnimationsFinished);

      public void onUpdateAnimationCompleted(boolean allAnimationsFinished);
   }

   public void setOverScrollListener(OverScrollListener listener)
   {
      overScrollListener = listener;
   }
   
   /**
    * The empty body skips any base-class data-changed handling.
    */
   @Override
   protected void handleDataChanged()
   {
   }
   
   public void preloadClip(ClipListElementView clipListElementView)
   {
      if(clipListActionsListener != null)
      {
         clipListActionsListener.onClipPreload(clipListElementView.getClipElemDataView().getUmId());
      }
   }

   @Override
   public void onSelectedViewsChanged(View v, boolean checked, int position)
   {
      // Every selectable child must be a ClipListElementView, or the cast throws. The clip is
      // reported by its UM id.
      ClipListElementView clipView = (ClipListElementView) v;
      String clipId = clipView.getClipElemDataView().getUmId();
      if(clipListActionsListener != null)
      {
         clipListActionsListener.onClipSelected(clipId, checked, position);
      }
   }

   public void dragClip(ClipListElementView clipElemView)
   {
      if(clipListActionsListener != null)
      {
         clipListActionsListener.onClipDragged(clipElemView, clipElemView.getClipElemDataView().getUmId());
      }
   }

   public void changeFocusedTab(int position)
   {
      if(clipListActionsListener != null)
      {
         clipListActionsListener.changeFocusedTab(position);
      }
   }

   public void showNetworkDialog()
   {
      if (clipListActionsListener!=null)
      {
         clipListActionsListener.showNetworkDialog();
      }
   }

   /**
    * Notifies the over scroll listener with zero scroll values.
    */
   public void overScroll()
   {
      if (overScrollListener!=null)
      {
         overScrollListener.onOverScrolled(ClipsListView.this, 0, 0, false, false);
      }
   }

   /**
    * Informs the clip list actions listener to dispatch the method
    * call for "add to Clipboard".
    * @param copyMode Copy (0) or cut (1), passed to the listener.
    */
   public void addToClipboard(int copyMode)
   {
      if (clipListActionsListener != null)
      {
         clipListActionsListener.onAddToClipboard(copyMode);
      }
   }


   /**
    * Informs the clip list actions listener to dispatch the method
    * call for "delete".
    */
   public void deleteClips()
   {
      if (clipListActionsListener != null)
      {
         clipListActionsListener.onDeleteClips();
      }
   }
   
   /**
    * Informs the clip list actions listener to dispatch the method
    * call for "edit timecode".
    */
   public void editTimecode()
   {
      if (clipListActionsListener != null)
      {
         clipListActionsListener.onEditTimecode();
      }
   }


   /**
    * Informs the clip list actions listener to dispatch the method
    * call for "Archive".
    */
   public void archiveClips()
   {
      if (clipListActionsListener!=null)
      {
         clipListActionsListener.onArchiveClips();
      }
   }

   /**
    * Informs the clip list actions listener to dispatch the method
    * call for "add selection to playlist".
    */
   public void addSelectionToCurrentPositionInPlaylist()
   {
      if (clipListActionsListener!=null)
      {
         clipListActionsListener.addSelectionToCurrentPositionInPlaylist();
      }
   }

}
