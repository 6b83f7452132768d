/*
 * Runs a two-state machine over successive events. A move that goes down while drifting less than
 * 20 pixels sideways switches from idle to scrolling and notifies the listener. Further such moves
 * are reported through onScroll with the accumulated vertical distance. An up or cancel returns to
 * idle and clears all tracking. The listener may be null, and state is still tracked.
 */
package tv.evs.lsmTablet.clip.grid;

import android.view.MotionEvent;

/**
 * Detects a downward swipe from the touch events passed to process() and informs
 * the VerticalScrollListener (usually the GridView holder class).
 *
 * It only reads the move and up events it is given and does not consume them.
 */
public class VerticalOverScrollDetector {

    private VerticalScrollListener mVerticallScrollListener;

    private int mState = STATE_IDLE;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLL_DOWN = 1;

    private float mLastMoveX = 0f;
    private float mLastMoveY = 0f;
    private float mDx = 0f;
    private float mDy = 0f;
    private static final int MAX_SCROLL_DOWN_PIXELS = 20;
    private float mtotalVerticalScroll = 0f;

    public VerticalOverScrollDetector(VerticalScrollListener listener) {
        this.mVerticallScrollListener = listener;
    }

    public void process(MotionEvent event) {
        int action = event.getAction();

        // Deltas are taken from the last accepted position, which starts at 0,0.
        mDx = event.getX() - mLastMoveX;
        mDy = event.getY() - mLastMoveY;

        switch (mState) {
            case STATE_IDLE: {
                if ((Math.abs(mDx) < MAX_SCROLL_DOWN_PIXELS) && (action == MotionEvent.ACTION_MOVE) && (mDy > 0)) {
                    mState = STATE_SCROLL_DOWN;
                    if (mVerticallScrollListener != null) {
                        mVerticallScrollListener.onScrollStateChanged(VerticalScrollListener.STATE_SCROLL_DOWN);
                    }
                    mtotalVerticalScroll += mDy;
                }
                // In idle, every event, including a down, becomes the new reference, so the first
                // move after touch-down is measured from that down.
                mLastMoveX = event.getX();
                mLastMoveY = event.getY();
                break;
            }
            case STATE_SCROLL_DOWN: {

                // Only ACTION_UP or ACTION_CANCEL ends the scroll and resets all tracking.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mState = STATE_IDLE;
                    mDx = 0f;
                    mDy = 0f;
                    mLastMoveX = 0f;
                    mLastMoveY = 0f;
                    mtotalVerticalScroll = 0f;
                    if (mVerticallScrollListener != null) {
                        mVerticallScrollListener.onScrollStateChanged(VerticalScrollListener.STATE_IDLE);
                    }
                } else {
                    if ((Math.abs(mDx) < MAX_SCROLL_DOWN_PIXELS) && (action == MotionEvent.ACTION_MOVE)) {
                        if (mVerticallScrollListener != null)
                            mVerticallScrollListener.onScroll(mDx, mDy, 0, mtotalVerticalScroll);
                        mtotalVerticalScroll += mDy;

                        // A move drifting 20 pixels or more sideways leaves the reference
                        // unchanged. For example, last x 100 and event x 125 give dx 25, so the
                        // next event is still measured from x 100.
                        mLastMoveX = event.getX();
                        mLastMoveY = event.getY();
                    }
                }
            }
            default:
                break;

        }
    }
}
