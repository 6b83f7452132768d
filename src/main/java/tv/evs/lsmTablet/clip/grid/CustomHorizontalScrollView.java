package tv.evs.lsmTablet.clip.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of the clips grid. It reports its scroll changes, turns flings into
 * swipes and hands its touch events to a vertical swipe listener.
 * <p>
 * A swipe is named after the direction the finger moves. A horizontal fling is taken as a swipe
 * only when the content cannot scroll any further that way, so flings that scroll the grid do not
 * swipe as well. Flings are watched on every event that reaches this view, including those its
 * cells consume.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    /**
     * Told after each change of the horizontal scroll position.
     */
    public interface OnScrollListener {
        void onScroll();
    }

    /**
     * Told when a fling is taken as a swipe, named after the direction the finger moved.
     */
    public interface OnSwipeListener {
        void swipeUp();

        void swipeDown();

        void swipeLeft();

        void swipeRight();
    }

    private OnScrollListener onScrollListener;
    private OnSwipeListener onSwipeListener;
    private ClipsGridView.OnVerticalSwipeListener onVerticalSwipeListener;
    private GestureDetector swipeDetector;
    private int minSwipeDistance;
    private int minSwipeVelocity;

    public CustomHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A swipe must travel several touch slops and go faster than the framework's minimum
        // fling velocity, so taps and small drags on cells are never taken as swipes.
        minSwipeDistance = configuration.getScaledTouchSlop() * 4;
        minSwipeVelocity = configuration.getScaledMinimumFlingVelocity() * 2;
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return onSwipe(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    public void setOnVerticalSwipeListener(ClipsGridView.OnVerticalSwipeListener listener) {
        onVerticalSwipeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
    }

    /**
     * Every event is shown to the swipe detector before it is dispatched, so a fling is seen even
     * when a cell consumes the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The vertical swipe listener sees the event first; when it consumes it, the view does not
     * scroll with it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onVerticalSwipeListener != null && onVerticalSwipeListener.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns true when the fling was taken as a swipe. The longer axis of the move decides
     * between a horizontal and a vertical swipe.
     */
    private boolean onSwipe(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (onSwipeListener == null || e1 == null || e2 == null) {
            return false;
        }

        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();

        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) < minSwipeDistance || Math.abs(velocityX) < minSwipeVelocity) {
                return false;
            }
            // A finger moving right scrolls towards the left edge, so it swipes only once the
            // content is at that edge.
            if (dx > 0 && !canScrollHorizontally(-1)) {
                onSwipeListener.swipeRight();
                return true;
            }
            if (dx < 0 && !canScrollHorizontally(1)) {
                onSwipeListener.swipeLeft();
                return true;
            }
        } else {
            if (Math.abs(dy) < minSwipeDistance || Math.abs(velocityY) < minSwipeVelocity) {
                return false;
            }
            if (dy > 0) {
                onSwipeListener.swipeDown();
            } else {
                onSwipeListener.swipeUp();
            }
            return true;
        }
        return false;
    }
}
