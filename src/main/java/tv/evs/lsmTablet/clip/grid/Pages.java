package tv.evs.lsmTablet.clip.grid;

import java.util.ArrayList;
import java.util.Arrays;

public class Pages {
    /**
     * Ten pages, all shown by default; entry i holds the visibility of page i + 1.
     */
    private ArrayList<Boolean> mPagesVisible = new ArrayList<>(Arrays.asList(true, true, true, true, true, true, true, true, true, true));

    /**
     * Static, so the current page is shared by every Pages instance.
     */
    private static int mTargetPageIndex;

    /**
     * Kept by reference. Navigation reads entries 0 to 9, so the list needs at least ten.
     */
    public void setPagesVisible(ArrayList<Boolean> pagesVisible) {
        mPagesVisible = pagesVisible;
    }

    /**
     * Sets the target page index.
     * Caution: do not set the page index to something that is not visible
     *          Only use goToPrevious() and goToNext() to change page index and avoid out of range value
     */
    public void setCurrent(int target) {
        mTargetPageIndex = target;
    }

    public int getCurrent() {
        return mTargetPageIndex;
    }

    public void goToPrevious() {
        if (mTargetPageIndex == 1) {
            // Do not cycle
            return;
        }
        int target = mTargetPageIndex - 1;
        // Skips hidden pages but never goes below page 1. With only pages 1 and 4 visible, going
        // back from 4 lands on 1.
        while ((target > 1) && !mPagesVisible.get(target - 1)) {
            target--;
        }

        // If even the last candidate is hidden, the current page stays unchanged.
        if (mPagesVisible.get(target - 1)) {
            mTargetPageIndex = target;
        }
    }

    public void goToNext() {
        if (mTargetPageIndex == 10) {
            // Do not cycle
            return;
        }
        int target = mTargetPageIndex + 1;
        while ((target < 10) && !mPagesVisible.get(target - 1)) {
            target++;
        }

        if (mPagesVisible.get(target - 1)) {
            mTargetPageIndex = target;
        }
    }
}
