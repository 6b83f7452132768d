package tv.evs.lsmTablet.clip.grid;

import android.os.CountDownTimer;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;

/**
 * Management of Navigation in ClipGrid
 * <br>
 * The navigation target (page and bank) is tracked locally.
 * When timer expires the next page or bank is triggered.
 * When data is loaded the local page/bank values are reset to the loaded ones,
 * unless a navigation is pending.
 */
class ClipGridNavigator {

    private final static String TAG = "ClipGridNavigator";
    /**
     * the view this presenter decorates
     */
    private final IClipGridView mClipGridView;


    /**
     * Page number at model loading
     */
    private int mLoadedPageNumber;

    /**
     * Bank number at model loading
     */
    private int mLoadedBankNumber;

    /**
     * Timer that launches command to change Bank or Page
     */
    private final EvsCountDownTimer mNavigationTimer;

    /**
     * If set to true the navigation to the target page/bank is triggered as soon as current model load is finished
     *
     * @see #onDataLoaded()
     * @see #gotoNextBank()
     * @see #gotoPreviousBank()
     * @see #gotoNextPage()
     * @see #gotoPreviousPage()
     */
    private boolean mIsLoadingScheduled;

    /**
     * One entry per page (index = page - 1) holding the target bank for that page, kept within
     * 1..9 by the bank steps. The array is static, so it is shared by every navigator instance,
     * and page numbers outside 1..10 throw ArrayIndexOutOfBoundsException.
     */
    private static int[] banksCount = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};


    private Pages pages =  new Pages();

    ClipGridNavigator(IClipGridView clipGridView) {
        this.mClipGridView = clipGridView;

        mLoadedPageNumber = mClipGridView.getPageNumber();
        mLoadedBankNumber = mClipGridView.getBankNumber();

        //Init the Local bank for the local given page
        pages.setCurrent(mLoadedPageNumber);
        // Only the loaded page's entry is rewritten here; the other pages keep whatever the shared
        // array held before.
        banksCount[pages.getCurrent() - 1] = mLoadedBankNumber;
        EvsLog.d(TAG, "# going init bank to " + banksCount[pages.getCurrent() - 1]
                + " Pages to " + pages.getCurrent());
        mIsLoadingScheduled = false;
        // 200 ms countdown with ticks ignored. Each page or bank step cancels and restarts it, so
        // only the last step of a burst navigates. Example: from bank 2, three next-bank presses
        // 100 ms apart send one request for bank 5 about 200 ms after the last press.
        mNavigationTimer = new EvsCountDownTimer(200, 10) {
            @Override
            public void onFinish() {
                EvsLog.d(TAG, "Timer: Target Bank " + banksCount[pages.getCurrent() - 1]);
                EvsLog.d(TAG, "Timer: Target Page " + pages.getCurrent());
                // The target is read at expiry, not when the timer started, so every step made
                // during the countdown is included.
                gotoPageBank(pages.getCurrent(), banksCount[pages.getCurrent() - 1]);
            }

            @Override
            public void onTick(long millisLeft) {
            }
        };

        EvsLog.d(TAG, "Current Page= " + mClipGridView.getPageNumber()
                + " Bank= " + mClipGridView.getBankNumber());
    }

    /**
     * Go to the requested page number
     *
     * @param newPage the new page number
     */
    void gotoPage(int newPage) {
        // In sync mode nothing changes locally. The request goes to the server, and the last-asked
        // value stops the same page from being requested again.
        if (mClipGridView.getPageNumber() != newPage) {
            if (mClipGridView.isSyncPageBankWithLsm()) {
                if (mClipGridView.getLastSyncPageAsk() != newPage) {
                    mClipGridView.setLastSyncPageAsk(newPage);
                    mClipGridView.showWaitFrame(true);
                    mClipGridView.selectPageBankServer(newPage, mClipGridView.getBankNumber(),
                            mClipGridView.getServerId());
                }
            } else {
                mClipGridView.showWaitFrame(true);
                mClipGridView.setPageNumber(newPage);
                mClipGridView.setPageButtonChecked(newPage, true);
            }
        }
    }

    /**
     * Go to the requested bank number
     *
     * @param bankNumber the new bank number
     */
    void gotoBank(int bankNumber) {
        EvsLog.d(TAG, "gotoBank: " + bankNumber + " currentBankNumber: "
                + mClipGridView.getBankNumber());
        // Asking for the current bank does nothing except log an error.
        if (mClipGridView.getBankNumber() != bankNumber) {
            if (mClipGridView.isSyncPageBankWithLsm()) {
                EvsLog.d(TAG, "gotoBank Sync with LSM? Yes, Last sync asked "
                        + mClipGridView.getLastSyncBankAsk());
                if (mClipGridView.getLastSyncBankAsk() != bankNumber) {
                    mClipGridView.setLastSyncBankAsk(bankNumber);
                    mClipGridView.showWaitFrame(true);
                    mClipGridView.selectPageBankServer(mClipGridView.getPageNumber(), bankNumber,
                            mClipGridView.getServerId());
                }
            } else {
                mClipGridView.showWaitFrame(true);
                mClipGridView.setBankNumber(bankNumber);
                mClipGridView.setBankButtonChecked(bankNumber, true);
            }
        } else {
            EvsLog.e(TAG, "gotoBank " + bankNumber + " but current is "
                    + mClipGridView.getBankNumber());
        }
    }

    /**
     * Go to the requested page and bank numbers
     *
     * @param pageNumber the new page number
     * @param bankNumber the new bank number
     */
    void gotoPageBank(int pageNumber, int bankNumber) {
        EvsLog.d(TAG, "gotoPageBank: Page" + pageNumber + " bank: " + bankNumber);
        // Navigates if either value differs. In sync mode the request is skipped only when both
        // match the last values asked.
        if (mClipGridView.getBankNumber() != bankNumber
                || mClipGridView.getPageNumber() != pageNumber) {
            if (mClipGridView.isSyncPageBankWithLsm()) {
                EvsLog.d(TAG, "gotoBank Sync with LSM? Yes, Last sync asked "
                        + mClipGridView.getLastSyncBankAsk());
                if (mClipGridView.getLastSyncBankAsk() != bankNumber
                        || mClipGridView.getLastSyncPageAsk() != pageNumber) {
                    mClipGridView.setLastSyncBankAsk(bankNumber);
                    mClipGridView.setLastSyncPageAsk(pageNumber);

                    mClipGridView.showWaitFrame(true);
                    mClipGridView.selectPageBankServer(pageNumber, bankNumber,
                            mClipGridView.getServerId());
                }
            } else {
                mClipGridView.showWaitFrame(true);
                mClipGridView.setPageBankNumber(pageNumber, bankNumber);
                mClipGridView.setBankButtonChecked(bankNumber, true);
                mClipGridView.setPageButtonChecked(pageNumber, true);
            }
        }
    }

    /**
     * Moves the local target to the previous page.
     * If data is loading, the change is postponed until the load is finished,
     * if not the navigation timer is restarted.
     */
    void gotoPreviousPage() {
        pages.goToPrevious();
        EvsLog.d(TAG, "# going to Page" + pages.getCurrent());
        // No timer while loading, since onDataLoaded applies the target once the load ends.
        if (mClipGridView.isDataLoading()) {
            mIsLoadingScheduled = true;
        } else {
            mNavigationTimer.cancel();
            mNavigationTimer.start();
        }
    }

    /**
     * Moves the local target to the next page.
     * If data is loading, the change is postponed until the load is finished,
     * if not the navigation timer is restarted.
     */
    void gotoNextPage() {
        pages.goToNext();
        EvsLog.d(TAG, "# going to Page" + pages.getCurrent());
        if (mClipGridView.isDataLoading()) {
            mIsLoadingScheduled = true;
        } else {
            mNavigationTimer.cancel();
            mNavigationTimer.start();
        }
    }

    /**
     * Moves the local target to the previous bank of the current page.
     * If data is loading, the change is postponed until the load is finished,
     * if not the navigation timer is restarted.
     */
    void gotoPreviousBank() {
        //Avoid to go below 1
        if (banksCount[pages.getCurrent() - 1] > 1) {
            banksCount[pages.getCurrent() - 1]--;
        }

        EvsLog.d(TAG, "# going to Bank" + banksCount[pages.getCurrent() - 1]);

        if (mClipGridView.isDataLoading()) {
            EvsLog.d(TAG, "# Busy loading Bank " + banksCount[pages.getCurrent() - 1]
                    + " Will wait");
            mIsLoadingScheduled = true;
        } else {
            EvsLog.d(TAG, "# loading Bank " + banksCount[pages.getCurrent() - 1]
                    + " Will be done next timer expiration");
            mNavigationTimer.cancel();
            mNavigationTimer.start();
        }
    }

    /**
     * Moves the local target to the next bank of the current page.
     * If data is loading, the change is postponed until the load is finished,
     * if not the navigation timer is restarted.
     */
    void gotoNextBank() {
        //avoid to go up 9
        if (banksCount[pages.getCurrent() - 1] < 9) {
            banksCount[pages.getCurrent() - 1]++;
        }

        EvsLog.d(TAG, "# going to Bank" + banksCount[pages.getCurrent() - 1]);

        EvsLog.d(TAG, "is View Busy? " + mClipGridView.isDataLoading()
                + " LoadedBank " + mLoadedBankNumber);

        if (mClipGridView.isDataLoading()) {
            mIsLoadingScheduled = true;
        } else {
            mNavigationTimer.cancel();
            mNavigationTimer.start();
        }
    }


    /**
     * To signal that data load procedure finished
     * This launches a new navigation request if gotoPreviousBank/Page or gotoNextBank/Page
     * was called previously while the view was busy loading
     *
     * @see #gotoNextBank()
     * @see #gotoPreviousBank()
     * @see #gotoPreviousPage()
     * @see #gotoNextPage()
     */
    public void onDataLoaded() {

        mLoadedBankNumber = mClipGridView.getBankNumber();
        mLoadedPageNumber = mClipGridView.getPageNumber();

        EvsLog.d(TAG, "Data Loaded: Page = " + mLoadedPageNumber + "Bank= "+ mLoadedBankNumber);

        // The running timer will call gotoPageBank with the latest target, so acting here too
        // would send a second request.
        if (mNavigationTimer.isRunning()) {
            // Nothing to do
            return;
        }

        // With no pending step, the local targets follow what was actually loaded. Every page gets
        // the loaded bank, so the per-page bank targets are discarded.
        if (!mIsLoadingScheduled) {
            // Reset the local table with the given bank
            pages.setCurrent(mLoadedPageNumber);
            for (int index = 0; index < banksCount.length; index++) {
                banksCount[index] = mLoadedBankNumber;
            }
        } else {
            // Both differ: one combined request. Only one differs: a single bank or page request.
            // The flag is cleared when a request is issued, or when the target already equals the
            // loaded page and bank.
            if ((banksCount[pages.getCurrent() - 1] != mLoadedBankNumber)
                    && (pages.getCurrent()) != mLoadedPageNumber) {
                EvsLog.e(TAG, "Going to Page/Bank " + pages.getCurrent()
                        + "/" + banksCount[pages.getCurrent() - 1]);
                gotoPageBank(pages.getCurrent(), banksCount[pages.getCurrent() - 1]);
                mIsLoadingScheduled = false;
            } else if (banksCount[pages.getCurrent() - 1] != mLoadedBankNumber) {
                EvsLog.d(TAG, "Going to Bank " + banksCount[pages.getCurrent() - 1]);
                gotoBank(banksCount[pages.getCurrent() - 1]);
                mIsLoadingScheduled = false;
            } else if ((pages.getCurrent()) != mLoadedPageNumber) {
                EvsLog.d(TAG, "Going to Page " + pages.getCurrent());
                gotoPage(pages.getCurrent());
                mIsLoadingScheduled = false;
            } else {
                mIsLoadingScheduled = false;
            }
        }
    }

    public void setPagesVisible(ArrayList<Boolean> listView) {
        pages.setPagesVisible(listView);
    }

    /**
     * Wraps CountDownTimer to track whether a countdown is pending, which onDataLoaded needs.
     */
    private abstract class EvsCountDownTimer {
        /**
        * CountDownTimer object
        */
        CountDownTimer mInternalCountDownTimer;

        /**
        * Indicate if the timer is running
        */
        private boolean mIsRunning;

        /**
        * Default constructor
        *
        * @param millisInFuture the number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
        * @param countDownInterval the interval along the way to receive onTick(long) callbacks.
        */
        public EvsCountDownTimer(long millisInFuture, long countDownInterval) {
            this.mInternalCountDownTimer = new CountDownTimer(millisInFuture,
                    countDownInterval) {
                @Override
                public void onTick(long millisTillFinished) {
                    EvsCountDownTimer.this.onTick(millisTillFinished);
                }

                @Override
                public void onFinish() {
                    // Cleared before the callback, so isRunning() already reads false while
                    // onFinish runs.
                    mIsRunning = false;
                    EvsCountDownTimer.this.onFinish();
                }
            };
        }

        /**
        * Starts the internal timer
        *
        * @see CountDownTimer#start()
        */
        public CountDownTimer start() {
            CountDownTimer countDownTimer = mInternalCountDownTimer.start();
            mIsRunning = true;
            return countDownTimer;
        }

        /**
        * Cancels the internal timer
        *
        * @see CountDownTimer#cancel()
        */
        public void cancel() {
            // mIsRunning is left unchanged here; in this class every cancel() is followed directly
            // by start().
            mInternalCountDownTimer.cancel();
        }

        /**
        *
        * @return true if the timer is running
        */
        public boolean isRunning() {
            return mIsRunning;
        }

        /**
        * Callback fired when the timer is running for each count down. It will be called after "countDownInterval" time has elapsed.
        *
        * @param millisTillFinished The amount of time until finished.
        */
        public abstract void onTick(long millisTillFinished);

        /** Callback fired when the time is up. */
        public abstract void onFinish();

    }
}
