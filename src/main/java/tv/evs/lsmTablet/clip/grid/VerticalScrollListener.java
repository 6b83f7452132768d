package tv.evs.lsmTablet.clip.grid;

/**
 * Interface used to listen to the vertical over scroll detection
 */
public interface VerticalScrollListener {
    /**
     * Values passed to onScrollStateChanged; they match the detector's state codes.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_SCROLL_DOWN = 1;

    void onScrollStateChanged(int state);

    void onScroll(float dx, float dy, float scrollX, float scrollY);
}
