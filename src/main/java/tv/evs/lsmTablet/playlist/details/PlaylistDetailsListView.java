/*
 * Extends a list view to pass the completion of insert, move, delete and update animations to one
 * registered listener, and to flash the background of rows whose playlist positions were updated.
 * It also routes drag events to each row's top insert zone and then to an optional footer drag
 * processor. dragState records, for each insert zone, the last drag action sent to it. A zone
 * therefore gets ENTERED once while the pointer stays inside, and EXITED only after an ENTERED.
 * The footer is captured in addFooterView, and footer drag handling runs only once both the footer
 * and a processor are set.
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
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.ui.EvsListView;
import tv.evs.commons.ui.UpdateAnimation;

public class PlaylistDetailsListView extends EvsListView {
    private static final String TAG = "PlaylistDetailsListView";

    private AnimationsEventsListener animationEventsListener;
    private PlaylistDetailsElementFooter footerView;
    private FooterDragProcessor footerDragProcessor = null;

    /**
     * Keyed by the hashCode of each row's top insert FrameLayout, and holding DragEvent action
     * constants. A missing key reads back as -1, meaning no event has been sent to that zone yet.
     */
    SparseIntArray dragState = new SparseIntArray();

    public PlaylistDetailsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors set the same inherited unit duration, so keep them in step.
        unitAnimDuration = 5;
    }

    public PlaylistDetailsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        unitAnimDuration = 5;
    }

    public void setFooterDragProcessor(FooterDragProcessor footerDragProcessor) {
        this.footerDragProcessor = footerDragProcessor;
    }

    @Override
    protected void refreshDeletedElements(boolean isRequestProcessed) {
        // Reads the field into a local so the null check and the call use the same reference. Only
        // the delete path logs a missing listener; the other refresh methods stay silent.
        AnimationsEventsListener listener = animationEventsListener;
        if (listener != null) {
            listener.onDeleteAnimationCompleted(isRequestProcessed);
        } else {
            EvsLog.d(getLogTag(), "delete anim listener is null!");
        }

    }

    @Override
    protected void refreshInsertedElements(boolean isRequestProcessed) {
        AnimationsEventsListener listener = animationEventsListener;
        if (listener != null) {
            listener.onInsertAnimationCompleted(isRequestProcessed);
        }

    }

    @Override
    protected void refreshMovedElements(boolean isRequestProcessed) {
        AnimationsEventsListener listener = animationEventsListener;
        if (listener != null) {
            listener.onMoveAnimationCompleted(isRequestProcessed);
        }
    }

    public void setAnimationsEventsListener(AnimationsEventsListener eventsListener) {
        this.animationEventsListener = eventsListener;
    }

    @Override
    protected void refreshUpdatedElements(boolean isRequestProcessed) {
        AnimationsEventsListener listener = animationEventsListener;
        if (listener != null) {
            listener.onUpdateAnimationCompleted(isRequestProcessed);
        }
    }

    /**
     * indexesArray holds element positions taken from getPlaylistElementDataView().getPosition(),
     * not child indexes. Each listed row animates "backgroundParams" from its current background
     * to the update background and back again. A child that is not a PlaylistDetailsElementView
     * throws ClassCastException, which is logged before the loop moves on. Every exit path clears
     * isLocked and reports through refreshUpdatedElements.
     */
    public void updateChildren(ArrayList<Integer> indexesArray) {


        ArrayList<ObjectAnimator> animList = new ArrayList<ObjectAnimator>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            try {
                if (!(v instanceof PlaylistDetailsElementFooter) && indexesArray.contains(((PlaylistDetailsElementView) v).getPlaylistElementDataView().getPosition()))
                    animList.add(ObjectAnimator.ofObject(v, "backgroundParams", updateEvaluator, ((UpdateAnimation.UpdatedView) v).getCurrentBackground(), ((UpdateAnimation.UpdatedView) v).getUpdateBackground(), ((UpdateAnimation.UpdatedView) v).getCurrentBackground()).setDuration(150));

            } catch (ClassCastException e) {
                EvsLog.e(getLogTag(), "", e);
            }
        }
        if (!animList.isEmpty()) {
            // Background highlight animation of the updated children.
            animSetXY = new AnimatorSet();
            animSetXY.playTogether(animList.toArray(new ObjectAnimator[animList.size()]));
            // AnimatorSet.setDuration applies 360 ms to every child animator, replacing the 150 ms
            // set on each one.
            animSetXY.setDuration(360);
            animSetXY.addListener(new Animator.AnimatorListener() {
                // Android calls onAnimationEnd after onAnimationCancel. This flag stops a
                // cancelled run from also reporting success, so cancellation reports false exactly
                // once.
                boolean animationCancelled = false;

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationCancelled) {
                        EvsLog.d(TAG, "Update children ended , canceled ? " + animationCancelled);
                    } else {
                        isLocked = false;
                        refreshUpdatedElements(true);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    this.animationCancelled = true;
                    EvsLog.d(TAG, "Update children cancelled ");
                    isLocked = false;
                    refreshUpdatedElements(false);
                }
            });

            animSetXY.start();
        } else {
            isLocked = false;
            refreshUpdatedElements(true);
        }
    }

    @Override
    protected void dispatchDragEventToChildren(DragEvent event) {


        // The insert zone's vertical bounds are the row's top plus the top and bottom of topDrop's
        // parent view. For example, with a row top of 200 and a parent spanning 0 to 40, the zone
        // is 200 to 240 with both ends excluded. A drag at y = 220 falls inside it.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PlaylistDetailsElementView) {
                try {
                    PlaylistDetailsElementView playlistItem = (PlaylistDetailsElementView) v;
                    FrameLayout topDrop = playlistItem.getTopInsertLayout();
                    int topYLimit = playlistItem.getTop() + ((View) topDrop.getParent()).getTop();
                    int bottomYLimit = playlistItem.getTop() + ((View) topDrop.getParent()).getBottom();
                    if (event.getY() > topYLimit && event.getY() < bottomYLimit) {
                        if (event.getAction() == DragEvent.ACTION_DROP) {
                            // A drop inside the zone is forwarded without changing dragState.
                            playlistItem.onDispatchedDrag(topDrop, DragEvent.ACTION_DROP);
                        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED || event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                            // The first test is already covered by the second, so this fires
                            // whenever the stored state is not ENTERED. Repeated LOCATION events
                            // therefore produce only one ENTERED call.
                            if (dragState.get(topDrop.hashCode(), -1) == -1 || dragState.get(topDrop.hashCode(), -1) != DragEvent.ACTION_DRAG_ENTERED) {
                                dragState.put(topDrop.hashCode(), DragEvent.ACTION_DRAG_ENTERED);
                                playlistItem.onDispatchedDrag(topDrop, DragEvent.ACTION_DRAG_ENTERED);
                            }
                        }
                    } else if (dragState.get(topDrop.hashCode(), -1) == DragEvent.ACTION_DRAG_ENTERED) {
                        // Reached only when the event lies outside the zone and the zone last
                        // received ENTERED, so rows that were never entered get no EXITED.
                        dragState.put(topDrop.hashCode(), DragEvent.ACTION_DRAG_EXITED);
                        playlistItem.onDispatchedDrag(topDrop, DragEvent.ACTION_DRAG_EXITED);
                    }
                } catch (ClassCastException e) {
                    EvsLog.e(getLogTag(), "", e);
                }
            }
        }
        //Process drag event on the footer
        if (footerView != null && footerDragProcessor != null) {
            // The footer processor receives every drag event, whatever its position or action.
            footerDragProcessor.processDragEvent(event);
        }
    }

    @Override
    public void addFooterView(View footer) {
        // The cast throws ClassCastException for any other footer type, before super adds the
        // view.
        footerView = (PlaylistDetailsElementFooter) footer;
        super.addFooterView(footer);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * For the update path, isRequestProcessed is true when the highlight finished or had no rows
     * to animate, and false when it was cancelled.
     */
    public interface AnimationsEventsListener {
        public void onInsertAnimationCompleted(boolean isRequestProcessed);

        public void onMoveAnimationCompleted(boolean isRequestProcessed);

        public void onDeleteAnimationCompleted(boolean isRequestProcessed);

        public void onUpdateAnimationCompleted(boolean isRequestProcessed);
    }

    /***
     * interface allowing to process Drag Event on the footer
     */
    public interface FooterDragProcessor {
        public void processDragEvent(DragEvent event);
    }


}
