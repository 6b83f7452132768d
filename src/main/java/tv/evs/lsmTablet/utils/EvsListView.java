package tv.evs.lsmTablet.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * This class is the base class for all the listview of the application.
 * 
 * This class is used to add on top of a simple listview an autoscroll capability when
 * the user drags an element towards the top/bottom of the listview.
 * 
 * This class also manages the animations of moved, inserted, deleted and updated
 * children of the listview.
 */
public abstract class EvsListView extends ListView
{
    /**
     * Action performed by the scroller.
     */
    protected static final int SCROLL_UP = 0;

    /**
     * Action performed by the scroller.
     */
    protected static final int SCROLL_DOWN = 1;

    /**
     * Scroll duration of one child height in millisecode.
     */
    protected static final int SCROLL_DURATION_BY_CHILD = 120;

    /**
     * Is backward scrolling enabled.
     */
    protected boolean backwardScrolling;

    /**
     * Is forward scrolling enabled.
     */
    protected boolean forwardScrolling;

    /**
     * Top scroll margine for drag and drop
     */
    protected int topScrollMargin;

    /**
     * Bottom scroll margine for drag and drop
     */
    protected int bottomScrollMargin;

    /**
     * Indicate that an animation is in progress.
     */
    protected boolean animationInProgress;

    /**
     * Count the number of ongoing animations
     */
    protected int ongoingAnimations;

    /**
     * Time duration of the animation affected to one child.
     */
    protected int unitAnimDuration;

    /**
     * Disable touch on listView in case of animation.
     */
    protected boolean isLocked;
    
    /**
     * TypeEvaluator to animate the background of the listView children
     */
    protected TypeEvaluator<Drawable> updateEvaluator;

    /**
     * Tag identifier
     */
    protected static final String TAG = "EvsListView";
    
    /**
     * Animation object used for animation of animations affected on moving, inserting,
     * updating or deleting children of the listView.
     */
    private AnimatorSet       animSetXY;

    /**
     * Interface method use to clean the dragged views before stopping the dragging
     * action.
     */
    protected abstract void dispatchDragEventToChildren(DragEvent event);

    /**
     * Called after a movement of a listView element.
     */
    protected abstract void refreshMovedElements(boolean shouldSendToDataSource);
    
    /**
     * Called after a deleting of a listView element.
     */
    protected abstract void refreshDeletedElements(boolean shouldSendToDataSource);

    /**
     * Called after an inserting of a listView element.
     */
    protected abstract void refreshInsertedElements(boolean shouldSendToDataSource);

    /**
     * Called after an updating of a listView element.
     */
    protected abstract void refreshUpdatedElements(boolean shouldSendToDataSource);

    /**
     * Constructor.
     * 
     * @param context context
     */
    public EvsListView(Context context)
    {
        super(context);

        initUpdateEvaluator();

        backwardScrolling = false;
        forwardScrolling = false;
        topScrollMargin = 0;
        bottomScrollMargin = 0;
        animationInProgress = false;
        ongoingAnimations = 0;

        unitAnimDuration = 5;
        isLocked = false;
    }

    /**
     * Constructor used.
     * 
     * @param context context
     * @param attrs attributes
     */
    public EvsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initUpdateEvaluator();

        backwardScrolling = false;
        forwardScrolling = false;
        topScrollMargin = 0;
        bottomScrollMargin = 0;
        animationInProgress = false;
        ongoingAnimations = 0;

        unitAnimDuration = 5;
        isLocked = false;
    }

    /**
     * Constructor used.
     * 
     * @param context context
     * @param attrs attributes
     * @param defStyle style
     */
    public EvsListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initUpdateEvaluator();

        backwardScrolling = false;
        forwardScrolling = false;
        topScrollMargin = 0;
        bottomScrollMargin = 0;
        animationInProgress = false;
        ongoingAnimations = 0;

        unitAnimDuration = 5;
        isLocked = false;

    }

    /**
     * Define the background evaluator
     */
    private void initUpdateEvaluator()
    {        
        // TypeEvaluator to animate the background of the listView children
        updateEvaluator = new TypeEvaluator<Drawable>()
        {
            
            @Override
            public Drawable evaluate(float fraction, Drawable startValue, Drawable endValue)
            {
                // The drawable switches abruptly at the middle of each keyframe interval instead
                // of blending. With the three keyframes used by updateChild (current, update,
                // current), the update background shows between overall fractions 0.25 and 0.75.
                if (fraction < 0.5)
                {
                    return startValue;
                }
                else
                {
                    return endValue;
                }
            }
        };
    }
    
    /**
     * Indicate if an animation is in progress
     * 
     * @param animationInProgress true if an animation is in progress
     */
    public void setAnimationInProgress(boolean animationInProgress)
    {
        this.animationInProgress = animationInProgress;
    }

    /**
     * Indicate if an animation is in progress.
     * 
     * @return true if an animation is in progress.
     */
    public boolean isAnimationInProgress()
    {
        return animationInProgress;
    }

    /**
     * Set the top scroll margin.
     * 
     * @param topScrollMargin Top scroll margin.
     */
    public void setTopScrollMargin(int topScrollMargin)
    {
        this.topScrollMargin = topScrollMargin;
    }

    /**
     * Set the bottom scroll margin.
     * 
     * @param bottomScrollMargin Bottom scroll margin.
     */
    public void setBottomScrollMargin(int bottomScrollMargin)
    {
        this.bottomScrollMargin = bottomScrollMargin;
    }

    /**
     * Stop the currently performed scrolling action.
     */
    public void stopScrolling()
    {
        // A zero-distance smooth scroll replaces the one in progress, which halts it. Both flags
        // are cleared so the next drag location can start a new scroll.
        this.smoothScrollBy(0, 0);
        forwardScrolling = false;
        backwardScrolling = false;
    }

    /**
     * Start a scroll action of given type.
     * 
     * @param action action to perform.
     */
    public void startScrolling(int action)
    {
        if (action == SCROLL_DOWN)
        {
            // Scrolls to the end, 10 pixels below the top, at 120 ms per remaining row. Example:
            // with 50 items and the last visible at 20, the duration is 120 * 30 = 3600 ms.
            smoothScrollToPositionFromTop(getCount(),
                                          10,
                                          SCROLL_DURATION_BY_CHILD * (getCount() - getLastVisiblePosition()));
            forwardScrolling = true;
        }
        else if (action == SCROLL_UP)
        {
            // Example: a first visible position of 10 gives 120 * 10 = 1200 ms to reach the top.
            this.smoothScrollToPositionFromTop(0, 10, SCROLL_DURATION_BY_CHILD * getFirstVisiblePosition());
            backwardScrolling = true;
        }
    }

    /**
     * Called when a drag action occured.
     */
    @Override
    public boolean dispatchDragEvent(DragEvent event)
    {
        switch (event.getAction())
        {
            case DragEvent.ACTION_DRAG_LOCATION:
                // The margins widen the trigger zones, so scrolling down starts once the drag
                // point is within bottomScrollMargin of getHeight(). The flag keeps a scroll from
                // being restarted on every location event.
                if (((event.getY() + bottomScrollMargin) > this.getHeight()) && (forwardScrolling == false))
                {
                    startScrolling(EvsListView.SCROLL_DOWN);
                }

                // Moving back out of the bottom zone stops the scroll, and the top zone below
                // works the same way.
                if (forwardScrolling && ((event.getY() + bottomScrollMargin) <= this.getHeight()))
                {
                    stopScrolling();
                }

                if (((event.getY() - topScrollMargin) < 0) && (backwardScrolling == false))
                {
                    startScrolling(EvsListView.SCROLL_UP);
                }

                if (((event.getY() - topScrollMargin) >= 0) && backwardScrolling)
                {
                    stopScrolling();
                }

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Ending or dropping the drag always stops any auto scroll, so the list does not
                // keep moving afterwards.
                if (forwardScrolling || backwardScrolling)
                {
                    stopScrolling();
                }
                break;

            case DragEvent.ACTION_DROP:
                if (forwardScrolling || backwardScrolling)
                {
                    stopScrolling();
                }
                break;
        }
        // Children see every drag event, whatever its action, before the default dispatch.
        dispatchDragEventToChildren(event);
        return super.dispatchDragEvent(event);
    }

    /**
     * Perform the child remove from the listView
     * 
     * @param childAdapterPosition Position of the child in the listView adapter
     */
    public void removeChild(int childAdapterPosition)
    {
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();
        // Touch moves are ignored from here until the animation ends or is cancelled.
        isLocked = true;
        ArrayList<ObjectAnimator> arrayListObjectAnimators = new ArrayList<ObjectAnimator>();

        if ((childAdapterPosition >= firstVisiblePos) && (childAdapterPosition <= lastVisiblePos))
        {
            // While other animations are counted, the removal is neither animated nor refreshed
            // here.
            if (ongoingAnimations != 0)
            {
                // do nothing

            }
            else
            {
                // Converts the adapter position to a child index. Example: adapter position 7,
                // first visible position 5 and one header give child index 3.
                int childPosition = childAdapterPosition - getFirstVisiblePosition() + getHeaderViewsCount();

                View viewToBeRemoved = getChildAt(childPosition);
                // A pivot of 0 makes the row collapse toward its top edge.
                viewToBeRemoved.setPivotY(0);
                ObjectAnimator animScale = ObjectAnimator.ofFloat(viewToBeRemoved, "scaleY", 1.0f, 0.0f);
                arrayListObjectAnimators.add(animScale);

                // With no row below to shift, the data is refreshed at once and the collapse
                // animator is never started.
                if (childPosition == (getChildCount() - getFooterViewsCount()) - 1)
                {
                    // element is the last one of the listView.
                    isLocked = false;
                    // do nothing except clear the listView element.
                    refreshDeletedElements(true);
                }
                else
                {
                    setAnimationInProgress(true);

                    // Every row below the removed one moves up by the removed row's height,
                    // closing the gap.
                    for (int idx = childPosition + 1; idx <= getChildCount() - 1; idx++)
                    {
                        ObjectAnimator animY = ObjectAnimator.ofFloat(getChildAt(idx),
                                                                      "y",
                                                                      getChildAt(idx).getTop()
                                                                              - getChildAt(childPosition).getHeight());
                        arrayListObjectAnimators.add(animY);
                    }

                    animSetXY = new AnimatorSet();
                    ObjectAnimator[] objectAnimators = arrayListObjectAnimators.toArray(new ObjectAnimator[arrayListObjectAnimators.size()]);

                    animSetXY.playTogether(objectAnimators);
                    animSetXY.setDuration(360L);

                    animSetXY.addListener(new Animator.AnimatorListener()
                    {
                        boolean animationCancelled;

                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            animationCancelled = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                            // do nothing

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Android calls onAnimationEnd after onAnimationCancel too. The flag
                            // keeps a cancelled animation from refreshing a second time with true.
                            if (!animationCancelled)
                            {
                                // Translation and scale are reset before the refresh so that rows
                                // rebound by the adapter start at their layout position and full
                                // size.
                                for (int i = 0; i < getChildCount(); i++)
                                {
                                    getChildAt(i).setTranslationY(0.0f);
                                    getChildAt(i).setScaleY(1.0f);
                                }
                                isLocked = false;
                                refreshDeletedElements(true);
                                setAnimationInProgress(false);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                            // Rows are put back in place and the list is refreshed without sending
                            // the change to the data source.
                            animationCancelled = true;

                            for (int i = 0; i < getChildCount(); i++)
                            {
                                getChildAt(i).setTranslationY(0.0f);
                                getChildAt(i).setScaleY(1.0f);
                            }
                            isLocked = false;
                            refreshDeletedElements(false);
                            setAnimationInProgress(false);
                        }
                    });
                    animSetXY.start();
                }
            }
        }
        else
        {
            isLocked = false;
            // the element is not visible therefore do nothing except clear the listView element.
            refreshDeletedElements(true);
        }
    }

    /**
     * Perform the child removes from the listView
     * 
     * @param childAdapterPositions Position of the child in the listView adapter
     */
    public void removeChilds(ArrayList<Integer> childAdapterPositions)
    {
        // childAdapterPositions must be non-empty, since get(0) is read below. Its first entry
        // must be the lowest position, because only rows after it are shifted.
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();

        ArrayList<ObjectAnimator> arrayListObjectAnimators = new ArrayList<ObjectAnimator>();

        int nbElementsCollapsed = 0;

        // The bound includes the last visible position.
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++)
        {
            // Each row at or after the first removed position moves up one row height per removed
            // row above it, measured with its own height. Removed rows are shifted, not scaled.
            // Example: removing [3, 5] with rows 0 to 8 visible leaves row 3 in place, moves rows
            // 4 and 5 up one row, and moves rows 6 and 7 up two.
            if (childAdapterPositions.contains(i) || i > childAdapterPositions.get(0))
            {
                if (nbElementsCollapsed > 0)
                {
                    View currentChild = getChildAt(i - getFirstVisiblePosition() + getHeaderViewsCount());

                    ObjectAnimator animY = ObjectAnimator.ofFloat(currentChild,
                                                                  "y",
                                                                  currentChild.getTop() - currentChild.getHeight()
                                                                          * nbElementsCollapsed);

                    arrayListObjectAnimators.add(animY);
                }
                if (childAdapterPositions.contains(i))
                {
                    nbElementsCollapsed++;
                }
            }
        }
        // When nothing needs shifting, such as when all removed rows lie below the visible range,
        // the list is refreshed at once.
        if (!arrayListObjectAnimators.isEmpty())
        {

            setAnimationInProgress(true);
            animSetXY = new AnimatorSet();
            ObjectAnimator[] objectAnimators = arrayListObjectAnimators.toArray(new ObjectAnimator[arrayListObjectAnimators.size()]);
            animSetXY.playTogether(objectAnimators);
            animSetXY.setDuration(360L);

            animSetXY.addListener(new Animator.AnimatorListener()
            {
                boolean animationCancelled;

                @Override
                public void onAnimationStart(Animator animation)
                {
                    animationCancelled = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    // do nothing

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // This is the same cancel-then-end guard as in removeChild.
                    if (!animationCancelled)
                    {
                        for (int i = 0; i < getChildCount(); i++)
                        {
                            getChildAt(i).setTranslationY(0.0f);
                        }
                        isLocked = false;
                        refreshDeletedElements(true);
                        setAnimationInProgress(false);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    animationCancelled = true;

                    for (int i = 0; i < getChildCount(); i++)
                    {
                        getChildAt(i).setTranslationY(0.0f);
                    }
                    isLocked = false;
                    refreshDeletedElements(false);
                    setAnimationInProgress(false);
                }
            });
            animSetXY.start();
        }
        else
        {
            isLocked = false;
            refreshDeletedElements(true);
        }
    }

    /**
     * Perform the child insert to the listView
     * 
     * @param childAdapterPosition Position of the child in the listView adapter
     * @param view the view of the inserted child
     */
    public void insertChild(int childAdapterPosition, final View view)
    {
        ArrayList<ObjectAnimator> arrayListObjectAnimators = new ArrayList<ObjectAnimator>();
        isLocked = true;
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();
        
        if ((childAdapterPosition >= firstVisiblePos) && (childAdapterPosition <= lastVisiblePos))
        {

            int childPosition = childAdapterPosition - getFirstVisiblePosition() + getHeaderViewsCount();

            View viewReference = getChildAt(childPosition);

            // have to re-set the layout params to avoid some unwanted behaviour.
            view.clearAnimation();
            // The overlay view must carry RelativeLayout.LayoutParams. Its top margin places it
            // over the row it is inserted before.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, viewReference.getTop(), 0, 0);
            view.setLayoutParams(params);
            // A pivot of 0 makes the overlay grow downward from its top edge.
            view.setPivotY(0);
            ObjectAnimator animScale = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
            arrayListObjectAnimators.add(animScale);
            setAnimationInProgress(true);
            
            // An insert past the last non-footer row has nothing below to shift, so it refreshes
            // at once.
            if (childPosition == (getChildCount() - getFooterViewsCount()))
            {
                // element is the last one of the listView.
                // do nothing except clear the listView element.
                refreshInsertedElements(true);
                isLocked = false;
                setAnimationInProgress(false);
            }
            else
            {
                // animate the children boundaries.
                for (int idx = childPosition; idx < getChildCount(); idx++)
                {
                    // Rows from the insertion point down move by the height of the row currently
                    // at that point, opening a gap for the overlay.
                    ObjectAnimator animY = ObjectAnimator.ofFloat(getChildAt(idx),
                                                                  "y",
                                                                  getChildAt(idx).getTop()
                                                                          + getChildAt(childPosition).getHeight());
                    arrayListObjectAnimators.add(animY);
                }

                animSetXY = new AnimatorSet();
                ObjectAnimator[] objectAnimators = arrayListObjectAnimators.toArray(new ObjectAnimator[arrayListObjectAnimators.size()]);
                animSetXY.playTogether(objectAnimators);
                animSetXY.setDuration(360L);

                animSetXY.addListener(new Animator.AnimatorListener()
                {
                    boolean animationCancelled;

                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        // The overlay shows only while the animation runs. Afterwards the
                        // refreshed row takes its place.
                        view.setVisibility(View.VISIBLE);
                        animationCancelled = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                        // do nothing

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // This is the same cancel-then-end guard as in removeChild.
                        if (!animationCancelled)
                        {
                            view.setVisibility(View.GONE);

                            for (int i = 0; i < getChildCount(); i++)
                            {
                                getChildAt(i).setTranslationY(0.0f);
                            }
                            isLocked = false;
                            refreshInsertedElements(true);
                            setAnimationInProgress(false);
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        animationCancelled = true;
                        view.setVisibility(View.GONE);
                        for (int i = 0; i < getChildCount(); i++)
                        {
                            getChildAt(i).setTranslationY(0.0f);
                        }
                        isLocked = false;
                        refreshInsertedElements(false);
                        setAnimationInProgress(false);
                    }
                });
                animSetXY.start();
            }
        }
        else
        {
            isLocked = false;
            // the element is not visible therefore do nothing except clear the listView element.
            refreshInsertedElements(true);
        }
    }

    /**
     * Perform a move of a specific child of the listView.
     * 
     * When both positions are visible, the source child collapses, the given view
     * develops at the destination and the children in between are shifted.
     * When only the source is visible the move is animated as a remove, when only
     * the destination is visible it is animated as an insert.
     * 
     * @param srcAdapterPos Position of the moved child in the listView adapter.
     * @param dstAdapterPos Position of the insertion of child in the listView adapter.
     * @param view the view of the inserted child
     */
    public void moveChild(int srcAdapterPos, int dstAdapterPos, final View view)
    {
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();
        ArrayList<ObjectAnimator> arrayListObjectAnimators = new ArrayList<ObjectAnimator>();

        // The full animation needs both positions on screen and no counted animations. The
        // branches below handle every other case.
        if ((srcAdapterPos >= firstVisiblePos) && (srcAdapterPos <= lastVisiblePos) && (dstAdapterPos >= firstVisiblePos)
                && (dstAdapterPos <= lastVisiblePos) && ongoingAnimations == 0)
        {
            // compute the moved children boundaries
            int dstChild = dstAdapterPos - getFirstVisiblePosition() + getHeaderViewsCount();
            // This uses the same position-to-child conversion as removeChild.
            int srcChild = srcAdapterPos - getFirstVisiblePosition() + getHeaderViewsCount();

            int actionValue;
            int indiceStart;
            int indiceEnd ;
            int collapsPivotYValue;
            int develPivotYValue ;
            // collapse and develop animation
            if (srcAdapterPos < dstAdapterPos)
            {
                // move down
                actionValue = -1;
                // Moving down, rows src+1 to dst move up one row. The source collapses toward its
                // top and the new view grows from its bottom.
                indiceStart = srcChild + 1;
                indiceEnd = dstChild;
                collapsPivotYValue = 0;
                develPivotYValue = view.getHeight();
            }
            else
            {
                // move up
                actionValue = 1;
                // Moving up, rows dst to src-1 move down one row. The source collapses toward its
                // bottom and the new view grows from its top. Both pivots use the height of the
                // given view.
                indiceStart = dstChild;
                indiceEnd = srcChild - 1;
                collapsPivotYValue = view.getHeight();
                develPivotYValue = 0;
            }

            //---- Here are collected the different animation need for the element to move
            // instructions for collapsing the src element.
            View vSrcChild = getChildAt(srcChild);

            ObjectAnimator collapseAnim = ObjectAnimator.ofFloat(vSrcChild, "scaleY", 1.0f, 0.0f);
            arrayListObjectAnimators.add(collapseAnim);

            vSrcChild.setPivotY(collapsPivotYValue);

            // instructions for developing the dst element.
            View vDstChild = getChildAt(dstChild);

            // have to re-set the layout params to avoid some unwanted behaviour.
            view.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // As in insertChild, the view must carry RelativeLayout.LayoutParams, and it is placed
            // over the destination row.
            params.setMargins(0, vDstChild.getTop(), 0, 0);
            view.setLayoutParams(params);            

            view.setPivotY(develPivotYValue);
            
            ObjectAnimator developAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
            arrayListObjectAnimators.add(developAnim);  

            setAnimationInProgress(true);

            // collect moved children from the droped position to the dragged one
            for (int idx = indiceStart; idx <= indiceEnd; idx++)
            {
                // All shifted rows use the height of the row at indiceStart, so rows are assumed
                // to share one height. Example: src 2 and dst 5 on screen move rows 3 to 5 up by
                // row 3's height.
                ObjectAnimator animY = ObjectAnimator.ofFloat(getChildAt(idx),
                                                              "y",
                                                              getChildAt(idx).getTop()
                                                                      + getChildAt(indiceStart).getHeight()
                                                                      * actionValue);
                arrayListObjectAnimators.add(animY);
            }

            // collect animation and start them all at the same time.
            animSetXY = new AnimatorSet();
            ObjectAnimator[] objectAnimators = arrayListObjectAnimators.toArray(new ObjectAnimator[arrayListObjectAnimators.size()]);
            animSetXY.playTogether(objectAnimators);
            animSetXY.setDuration(360L);

            animSetXY.addListener(new Animator.AnimatorListener()
            {
                boolean animationCancelled;
                @Override
                public void onAnimationStart(Animator animation)
                {
                    view.setVisibility(View.VISIBLE);
                    animationCancelled = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    // do nothing.                    
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (!animationCancelled)
                    {
                        view.setVisibility(View.GONE);
                        for (int i = 0; i < getChildCount(); i++)
                        {
                            getChildAt(i).setTranslationY(0.0f);
                            // Scale is reset too, because the source row was collapsed to 0.
                            getChildAt(i).setScaleY(1.0f);
                        }
                        isLocked = false;
                        refreshMovedElements(true);
                        setAnimationInProgress(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    animationCancelled = true;
                    view.setVisibility(View.GONE);
                    for (int i = 0; i < getChildCount(); i++)
                    {
                        getChildAt(i).setTranslationY(0.0f);
                        getChildAt(i).setScaleY(1.0f);
                    }
                    isLocked = false;
                    refreshMovedElements(false);
                    setAnimationInProgress(false);
                }
            });
            animSetXY.start();
        }
        else if ((srcAdapterPos >= firstVisiblePos) && (srcAdapterPos <= lastVisiblePos)
                && !((dstAdapterPos >= firstVisiblePos) && (dstAdapterPos <= lastVisiblePos))
                && ongoingAnimations == 0)
        {
            // interpret this action as a remove.
            removeChild(srcAdapterPos);
        }
        else if (!((srcAdapterPos >= firstVisiblePos) && (srcAdapterPos <= lastVisiblePos))
                && ((dstAdapterPos >= firstVisiblePos) && (dstAdapterPos <= lastVisiblePos))
                && ongoingAnimations == 0)
        {
            // interpret this action as an insert
            if (srcAdapterPos < dstAdapterPos)
            {
                // A source off screen with a visible destination is animated as an insert. When
                // moving down, the overlay goes after the destination row.
                insertChild(dstAdapterPos + 1, view);            
            }
            else
            {
                insertChild(dstAdapterPos, view);
            }
        }
        else if (!((srcAdapterPos >= firstVisiblePos) && (srcAdapterPos <= lastVisiblePos))
                && !((dstAdapterPos >= firstVisiblePos) && (dstAdapterPos <= lastVisiblePos))
                && ongoingAnimations != 0)
        {
            // do nothing.
        }
        else
        {
            // no animation on moved elements
            if (!((srcAdapterPos >= firstVisiblePos) && (srcAdapterPos <= lastVisiblePos))
                    && !((dstAdapterPos >= firstVisiblePos) && (dstAdapterPos <= lastVisiblePos))
                    && ongoingAnimations == 0)
            {
                // The data is refreshed without animation only when neither position is visible
                // and nothing is animating. When animations are counted and either position is
                // visible, nothing happens.
                refreshMovedElements(true);
            }
        }
    }

    /**
     * Perform an update of a specific child of the listView :
     * 
     * @param childAdapterPosition Position of the child in the listView adapter
     */
    public void updateChild(int childAdapterPosition)
    {
        int firstVisiblePos = getFirstVisiblePosition();
        int lastVisiblePos = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();

        if ((childAdapterPosition >= firstVisiblePos) && (childAdapterPosition <= lastVisiblePos)
                && ongoingAnimations == 0)
        {
            int updatedChild = childAdapterPosition - getFirstVisiblePosition() + getHeaderViewsCount();
            // The child must implement UpdateAnimation.UpdatedView. Over 600 ms the animator sets
            // its "backgroundParams" property to the drawables chosen by updateEvaluator, flashing
            // the update background and then returning to the current one.
            View childToUpdate = getChildAt(updatedChild);

            // Create an animation of the background of views.
            ObjectAnimator updateBgColorAnimation = ObjectAnimator.ofObject(((UpdateAnimation.UpdatedView) childToUpdate),
                                                                            "backgroundParams",
                                                                            updateEvaluator,
                                                                            ((UpdateAnimation.UpdatedView) childToUpdate).getCurrentBackground(),
                                                                            ((UpdateAnimation.UpdatedView) childToUpdate).getUpdateBackground(),
                                                                            ((UpdateAnimation.UpdatedView) childToUpdate).getCurrentBackground()).setDuration(600L);

            setAnimationInProgress(true);

            animSetXY = new AnimatorSet();
            animSetXY.addListener(new Animator.AnimatorListener()
            {
                boolean animationCancelled;
                @Override
                public void onAnimationStart(Animator animation)
                {
                    animationCancelled = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    // do nothing.                    
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (!animationCancelled)
                    {
                        refreshUpdatedElements(true);
                        setAnimationInProgress(false);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    refreshUpdatedElements(false);
                    setAnimationInProgress(false);
                    // The flag is set before onAnimationEnd follows, so a cancelled update
                    // refreshes only once.
                    animationCancelled = true;
                }
            });
            animSetXY.play(updateBgColorAnimation);
            animSetXY.start();
        }
        else
        {
            // An update outside the visible rows, or one made while animations are counted, just
            // refreshes.
            refreshUpdatedElements(true);
            isLocked = false;
        }
    }

    /**
     * Disable the move touch events while the listView is locked by an animation.
     * 
     * @param ev Event dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only moves are swallowed while locked, so down and up events still reach the list.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && isLocked == true)
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tells if an ongoing animation is occuring
     */
    public boolean ongoingAnimations()
    {
        return (ongoingAnimations > 0);
    }

    /**
     * Cancel the ongoing animations
     */
    public void clearOnGoingAnimations()
    {
        // Only the most recently created set is cancelled. Its cancel listener refreshes with
        // false and unlocks the list.
        if (animSetXY != null)
        {
            animSetXY.cancel();
        }
    }
}
