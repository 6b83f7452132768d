/*
 * A list of playlist detail rows that passes the base list's delete, insert, move and update
 * animation completions to one optional listener. It also flashes the background of updated rows
 * that are on screen. Drag events are routed to each row's top and bottom insert zones by
 * comparing the drag Y with the zones' vertical bounds. Per-zone state in dragState makes a zone
 * receive ENTERED once per entry, and EXITED only after an ENTERED.
 */
package tv.evs.lsmTablet.playlist.details;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.utils.EvsListView;
import tv.evs.lsmTablet.utils.UpdateAnimation;

public class EvsPlaylistDetailsListView extends EvsListView {
    
	/**
	 * Key is the insert layout's hashCode, value is the last action sent to it (ENTERED or
	 * EXITED); get(key, -1) gives -1 for a zone never seen. Entries are only added or overwritten
	 * here.
	 */
	SparseIntArray dragState = new SparseIntArray();
        
    public EvsPlaylistDetailsListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        unitAnimDuration = 5;
    }

    public EvsPlaylistDetailsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitAnimDuration = 5;
    }

    /**
     * In updateChildren, the flag is true when the animation ended and false when it was
     * cancelled.
     */
    public static interface AnimationsEventsListener {
        public void onUpdateAnimationCompleted(boolean isCompleted);
        
        public void onDeleteAnimationCompleted(boolean isCompleted);

        public void onMoveAnimationCompleted(boolean isCompleted);

        public void onInsertAnimationCompleted(boolean isCompleted);
    }
    
    private AnimationsEventsListener animationEventsListener;
    
    /**
     * Only the delete callback logs when no listener is set; the other three return silently.
     */
    @Override
    protected void refreshDeletedElements(boolean isCompleted) {
        if (animationEventsListener != null) {
            animationEventsListener.onDeleteAnimationCompleted(isCompleted);
        }
        else {
            EvsLog.d("EvsListView", "delete anime listener is null!");
        }
        
    }

    @Override
    protected void refreshInsertedElements(boolean isCompleted) {
        if (animationEventsListener != null) {
            animationEventsListener.onInsertAnimationCompleted(isCompleted);
        }
    }

    @Override
    protected void refreshMovedElements(boolean isCompleted) {
        if (animationEventsListener != null) {
            animationEventsListener.onMoveAnimationCompleted(isCompleted);
        }
    }
    
    public void setAnimationsEventsListener(AnimationsEventsListener animationListener) {
        this.animationEventsListener = animationListener;
    }
    
    @Override
    protected void refreshUpdatedElements(boolean isCompleted) {
        if (animationEventsListener != null) {
            animationEventsListener.onUpdateAnimationCompleted(isCompleted);
        }
    }
    
    /**
     * Only children currently attached are checked, and they are matched by their element's data
     * position, not by child index. Example: updatedElements [3, 7] with rows for positions 2–6 on
     * screen animates only the row at position 3.
     */
    public void updateChildren(ArrayList<Integer> updatedElements) {
        
        ArrayList<ObjectAnimator> arrayListObjectAnimators = new ArrayList<ObjectAnimator>();
        ObjectAnimator updateBgColorAnimation;
        
        for(int childCounter = 0; childCounter < getChildCount(); childCounter++) {
            View elt = getChildAt(childCounter);
            
            // The cast to UpdateAnimation.UpdatedView relies on PlaylistDetailsElementView
            // implementing it; otherwise this throws ClassCastException.
            if (elt instanceof PlaylistDetailsElementView) {
                PlaylistDetailsElementView playlistElement = (PlaylistDetailsElementView) elt;
                int position = playlistElement.getPlaylistElementDataView().getPosition();
                
                if (updatedElements.contains(position)) {
                    
                    // Three keyframes go from the current background to the update background and
                    // back, set through the view's setBackgroundParams by property name and
                    // interpolated by the inherited updateEvaluator.
                    updateBgColorAnimation = 
                            ObjectAnimator.ofObject((UpdateAnimation.UpdatedView) elt, "backgroundParams", updateEvaluator, 
                                    ((UpdateAnimation.UpdatedView) elt).getCurrentBackground(),
                                    ((UpdateAnimation.UpdatedView) elt).getUpdateBackground(),
                                    ((UpdateAnimation.UpdatedView) elt).getCurrentBackground())
                            .setDuration(150);
                    arrayListObjectAnimators.add(updateBgColorAnimation);
                }
            }
        }
        
        if (!arrayListObjectAnimators.isEmpty()) {
            AnimatorSet animSetXY = new AnimatorSet();
            ObjectAnimator[] objectAnimators = new ObjectAnimator[arrayListObjectAnimators.size()];
            objectAnimators = arrayListObjectAnimators.toArray(objectAnimators);
            
            animSetXY.playTogether(objectAnimators);
            // The set's duration overrides each child's 150 ms, so every flash lasts 5 × 72 = 360
            // ms.
            animSetXY.setDuration(5 * 72);
            
			animSetXY.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {
                    EvsLog.i("EvsListView", "Update Elts Animation Started");
                }
    
                @Override
                public void onAnimationRepeat(Animator animator)
                {
                }
    
                @Override
                public void onAnimationEnd(Animator animator)
                {
                    EvsLog.i("EvsListView", "Update Elts Animation Ended");
                    // isLocked is cleared on end, on cancel and when there is nothing to animate,
                    // always before the listener is told.
                    isLocked = false;
                    refreshUpdatedElements(true);
                }
    
                @Override
                public void onAnimationCancel(Animator animator)
                {
                    EvsLog.e("EvsListView", "-------------> Rm Elts Animation Canceled");
                    isLocked = false;
                    refreshUpdatedElements(false);
                }
            });
            animSetXY.start();
        }
        else {
            // No updated row is on screen, so completion is reported at once and synchronously.
            isLocked = false;
            refreshUpdatedElements(true);
        }
    }
    
	
    /**
     * Events are handled only for PlaylistDetailsElementView children. A zone's bounds are the
     * row's top in this list plus the top and bottom of the zone's parent inside the row. Example:
     * row top 200 and zone parent spanning 0–20 give 200–220; Y 210 is inside, while 200 and 220
     * are outside because both comparisons are strict.
     */
    @Override
    protected void dispatchDragEventToChildren(DragEvent event) {
        // Dispatching drag events to the children. 
        for (int childCounter = 0; childCounter < getChildCount(); childCounter++) {
        	
            View v = getChildAt(childCounter);
            if (v instanceof PlaylistDetailsElementView) {
				
                PlaylistDetailsElementView pDetailsElementView = (PlaylistDetailsElementView) v;
                
                final CustomFrameLayout topInsertLayout = pDetailsElementView.getTopInsertLayout();
                final CustomFrameLayout bottomInsertLayout = 
                        pDetailsElementView.getBottomInsertLayout();
				
                int topViewTop = pDetailsElementView.getTop()
                                 + ((View)topInsertLayout.getParent()).getTop();
		int topViewBotom = pDetailsElementView.getTop()
                                 + ((View)topInsertLayout.getParent()).getBottom();
		int bottomViewTop = pDetailsElementView.getTop()
                                + ((View)bottomInsertLayout.getParent()).getTop();
		int bottomViewBottom = pDetailsElementView.getTop()
					 + ((View)bottomInsertLayout.getParent()).getBottom();

                // Dispatching the event to the upper element of the hovered element
                if ((event.getY() > topViewTop) && (event.getY() < topViewBotom)) {
                    // A drop inside the zone goes straight to the row and leaves the recorded
                    // state unchanged, so it stays ENTERED.
                    if (event.getAction() == DragEvent.ACTION_DROP) {
                        pDetailsElementView.onDispatchedDrag(topInsertLayout, DragEvent.ACTION_DROP);
                    } else if ((event.getAction() == DragEvent.ACTION_DRAG_ENTERED) || (event.getAction() == DragEvent.ACTION_DRAG_LOCATION)) {
                    	
                        // ENTERED and LOCATION both map to one ENTERED, sent only if the zone's
                        // last recorded state is not ENTERED. This keeps the stream of LOCATION
                        // events from re-firing it.
                        if ((dragState.get(topInsertLayout.hashCode(), -1) == -1) ||
                                (dragState.get(topInsertLayout.hashCode(), -1) != DragEvent.ACTION_DRAG_ENTERED)) {
                        	
                            dragState.put(topInsertLayout.hashCode(), DragEvent.ACTION_DRAG_ENTERED);
                            pDetailsElementView.onDispatchedDrag(topInsertLayout, DragEvent.ACTION_DRAG_ENTERED);
                        }
                    }
                } else {
					
                    // Any event outside the zone, of any action type, sends EXITED only to a zone
                    // whose last state was ENTERED, so zones never entered get nothing.
                    if (dragState.get(topInsertLayout.hashCode(), -1) == DragEvent.ACTION_DRAG_ENTERED) {
                    	
                        dragState.put(topInsertLayout.hashCode(), DragEvent.ACTION_DRAG_EXITED);
                        pDetailsElementView.onDispatchedDrag(topInsertLayout, DragEvent.ACTION_DRAG_EXITED);
                    }
                }
                
                // Dispatching the event to the lower element of the hovered element
                if ((event.getY() > bottomViewTop) && (event.getY() < bottomViewBottom)) {
                	
                    // The bottom insert zone follows the same drop, enter and exit rules, tracked
                    // under its own key, so one event can affect both zones of a row
                    // independently.
                    if (event.getAction() == DragEvent.ACTION_DROP) {
                    	
                        pDetailsElementView.onDispatchedDrag(bottomInsertLayout, DragEvent.ACTION_DROP);
                    } else if ((event.getAction() == DragEvent.ACTION_DRAG_ENTERED) || (event.getAction() == DragEvent.ACTION_DRAG_LOCATION)) {
                    	
                        if ((dragState.get(bottomInsertLayout.hashCode(), -1) == -1) ||
                                (dragState.get(bottomInsertLayout.hashCode(), -1) != DragEvent.ACTION_DRAG_ENTERED)) {
                            dragState.put(bottomInsertLayout.hashCode(), DragEvent.ACTION_DRAG_ENTERED);
                            pDetailsElementView.onDispatchedDrag(bottomInsertLayout, DragEvent.ACTION_DRAG_ENTERED);
                        }
                    }
                } else {
                	
                    if (dragState.get(bottomInsertLayout.hashCode(), -1) == DragEvent.ACTION_DRAG_ENTERED) {
                        dragState.put(bottomInsertLayout.hashCode(), DragEvent.ACTION_DRAG_EXITED);
                        pDetailsElementView.onDispatchedDrag(bottomInsertLayout, DragEvent.ACTION_DRAG_EXITED);
                    }
                }
				
            }
        }
    }
}
