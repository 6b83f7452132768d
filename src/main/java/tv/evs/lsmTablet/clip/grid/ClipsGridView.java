/*
 * Displays a grid of clip cells as table rows with one cell per camera, plus page and bank radio
 * buttons, a row of recorder labels above the table and a horizontal scroll view around it. A
 * ClipsGridAdapter supplies cells, counts and trains. Its data-change notifications run
 * refreshView through InternalClipsObserver, and its train notifications run refreshTrains.
 * Checking a page or bank button calls the ClipGridNavigator unless the matching skip flag is set,
 * and swipes on the scroll view check the neighbouring button. Cell selection events become range,
 * single or select-all calls on a ClipsGridActionsListener, which must be set before range
 * selection or select-all runs, as those paths call it without a null check.
 */
package tv.evs.lsmTablet.clip.grid;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import tv.evs.commons.selection.MultiSelectionView;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.multicamGateway.data.clip.Clip;

/**
 * Receives selection callbacks through onSelectedViewsChanged, and hands itself to the navigator
 * and the actions dispatcher built in the constructor so they can drive page, bank and wait-frame
 * state through this view.
 */
public class ClipsGridView extends FrameLayout
    implements
        MultiSelectionView,
        IClipGridView {

    /**
     * Takes raw touch events for the vertical drag of the recorder labels and the table; both
     * onInterceptTouchEvent and the scroll view forward events to the one instance built in the
     * constructor.
     */
    public interface OnVerticalSwipeListener {
        boolean onTouchEvent(MotionEvent event);
    }
    
    
    protected static final String TAG = "ClipsGridView";
    /**
     * Row 0 holds the ten page radio button ids and row 1 their tail view ids; index i - 1 belongs
     * to page i, and setupPagesButtons always moves a button and its tail as a pair.
     */
    private int[][] mPagesButtonsIds = {{R.id.clipsgrid_page1_togglebutton, R.id.clipsgrid_page2_togglebutton
        , R.id.clipsgrid_page3_togglebutton, R.id.clipsgrid_page4_togglebutton
        , R.id.clipsgrid_page5_togglebutton, R.id.clipsgrid_page6_togglebutton
        , R.id.clipsgrid_page7_togglebutton, R.id.clipsgrid_page8_togglebutton
        , R.id.clipsgrid_page9_togglebutton, R.id.clipsgrid_page10_togglebutton}
        , {R.id.clipsgrid_page1_togglebutton_tail, R.id.clipsgrid_page2_togglebutton_tail
        , R.id.clipsgrid_page3_togglebutton_tail, R.id.clipsgrid_page4_togglebutton_tail
        , R.id.clipsgrid_page5_togglebutton_tail, R.id.clipsgrid_page6_togglebutton_tail
        , R.id.clipsgrid_page7_togglebutton_tail, R.id.clipsgrid_page8_togglebutton_tail
        , R.id.clipsgrid_page9_togglebutton_tail, R.id.clipsgrid_page10_togglebutton_tail}};
    /**
     * One flag per page, index i - 1 for page i, all visible by default; applyPagesPreferences
     * replaces the whole list, which needs at least ten entries because setupPagesButtons reads
     * indexes 0 to 9.
     */
    private ArrayList<Boolean> mPagesVisibilityStatus = new ArrayList<Boolean>(Arrays.asList(true, true,
        true, true, true, true, true, true, true, true));
    private ClipsGridAdapter clipsGridAdapter;
    /**
     * Keyed by page number 1 to 10 (and bank number 1 to 9 below), not by zero-based index, so
     * looking up key 0 finds no button.
     */
    private SparseArray<RadioButton> pageButtons;
    private SparseArray<RadioButton> bankButtons;
    private ViewGroup mRecordersLayout;
    private TableLayout clipsTableLayout;
    private ClipsGridActionsListener clipGridActionListener;
    /**
     * Besides bounding page numbers, maxPage is also the number of grid rows scanned when showing
     * the left and right indicators.
     */
    private final int maxPage = 10;
    private final int maxBank = 9;
    private ArrayList<View> leftIndicators;
    private ArrayList<View> rightIndicators;
    private CustomHorizontalScrollView scrollView;
    /**
     * Each skip flag is true only for the duration of one setChecked call in setPageButtonChecked
     * or setBankButtonChecked, so the listener can tell a programmatic check from a user tap.
     */
    private boolean skipPageCheckEvent = false;
    private boolean skipBankCheckEvent = false;
    /**
     * -1 means no pending request; set from outside through setLastSyncPageAsk and
     * setLastSyncBankAsk, and cleared whenever a button is checked through setPageButtonChecked or
     * setBankButtonChecked.
     */
    private int lastSyncPageAsk = -1;
    private int lastSyncBankAsk = -1;
    private CompoundButton.OnCheckedChangeListener pageChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // The button that loses its check also fires with isChecked false and is ignored here,
            // so the navigator is called once per change.
            if ((isChecked) && (!skipPageCheckEvent)) {
                // The tag is the page number 1 to 10 stored by setupPagesButtons.
                int pageNb = (Integer) buttonView.getTag();
                mClipGridNavigator.gotoPage(pageNb);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener bankChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if ((isChecked) && (!skipBankCheckEvent)) {
                // The tag is the bank number 1 to 9 stored by initBankButton.
                int bankNb = (Integer) buttonView.getTag();
                mClipGridNavigator.gotoBank(bankNb);
            }
        }
    };
    private InternalClipsObserver internalClipsObserver;
    private FrameLayout waitingFrame;
    private final RadioGroup mPagesToggleContainer;

    private boolean syncPageBankWithLsm = false;
    private ClipGridNavigator mClipGridNavigator;
    /**
     * Upper bound in pixels for both the table top and the recorders bottom while the grid is
     * dragged vertically.
     */
    private int mMaxCameraScrollMargin;
    private OnVerticalSwipeListener mVerticalSwipeListener;
    private ClipGridActionsDispatcher actionsDispatcher;
    /**
     * Grid position of the anchor cell of a range selection, -1 when no range is in progress;
     * endRangePositionSelection holds the cell reached on the previous range step, -1 until one
     * step has completed.
     */
    private int startRangePositionSelection = -1;
    /**
     * The table top recorded once in the constructor; the snap-back animation after a vertical
     * drag returns the table to this value.
     */
    private int mOriginalTop;
    private int endRangePositionSelection = -1;
    private boolean mCameraFilterModeEnabled;
    /**
     * Camera letters whose recorder labels stay visible while filter mode is on; refreshTrains
     * tests each label's letter with indexOf.
     */
    private String mFilteredCamera;
    /**
     * Re-reads every train from the adapter on any notification and ignores the observable and
     * data arguments.
     */
    private Observer mTrainsChangedObser = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            refreshTrains(clipsGridAdapter.getTrains());
        }
    };


    /**
     * The adapter is registered before the layout is inflated, and the navigator and dispatcher
     * are built from this view before any child view exists, so they must not reach child views
     * during construction.
     */
    public ClipsGridView(Context context, ClipsGridAdapter clipsGrid, ISelectionController selectionController) {
        super(context);
        pageButtons = new SparseArray<RadioButton>(maxPage);
        bankButtons = new SparseArray<RadioButton>(maxBank);
        leftIndicators = new ArrayList<View>(maxPage);
        rightIndicators = new ArrayList<View>(maxPage);
        internalClipsObserver = new InternalClipsObserver();
        if (clipsGridAdapter != null) {
            clipsGridAdapter.unregisterDataSetObserver(internalClipsObserver);
            clipsGridAdapter.removeTrainChangeObserver(mTrainsChangedObser);
        }
        clipsGridAdapter = clipsGrid;
        clipsGridAdapter.registerDataSetObserver(internalClipsObserver);
        clipsGridAdapter.addTrainChangeObserver(mTrainsChangedObser);
        mClipGridNavigator = new ClipGridNavigator(this);
        // getDimension returns pixels as a float; the cast truncates it to whole pixels.
        mMaxCameraScrollMargin = (int) getResources().getDimension(R.dimen.clip_grid_camera_scroll_margin);
        actionsDispatcher = new ClipGridActionsDispatcher(context, this, selectionController, mClipGridNavigator);

        // Initialize the root layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.app_clipsgrid, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.app_clipgrid_background));
        waitingFrame = (FrameLayout) this.findViewById(R.id.clipsgrid_waitingFrame);

        mPagesToggleContainer = (RadioGroup) findViewById(R.id.pages_container);

        // Banks are numbered 1 to 9 to match the keys of bankButtons and the button tags.
        initBankButton(R.id.clipsgrid_bank1_togglebutton, 1);
        initBankButton(R.id.clipsgrid_bank2_togglebutton, 2);
        initBankButton(R.id.clipsgrid_bank3_togglebutton, 3);
        initBankButton(R.id.clipsgrid_bank4_togglebutton, 4);
        initBankButton(R.id.clipsgrid_bank5_togglebutton, 5);
        initBankButton(R.id.clipsgrid_bank6_togglebutton, 6);
        initBankButton(R.id.clipsgrid_bank7_togglebutton, 7);
        initBankButton(R.id.clipsgrid_bank8_togglebutton, 8);
        initBankButton(R.id.clipsgrid_bank9_togglebutton, 9);

        // Must run after mPagesToggleContainer is found, because setupPagesButtons reorders the
        // page buttons inside it.
        setupPagesButtons();

        // Positions 1 to 9 come first and position 0 last, so list index 9 holds the position0
        // views; index i is paired with grid row i in displayLeftIndicators and
        // displayRightIndicators.
        leftIndicators.add(findViewById(R.id.clipsgrid_position1_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position2_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position3_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position4_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position5_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position6_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position7_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position8_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position9_leftindicator_view));
        leftIndicators.add(findViewById(R.id.clipsgrid_position0_leftindicator_view));

        rightIndicators.add(findViewById(R.id.clipsgrid_position1_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position2_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position3_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position4_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position5_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position6_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position7_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position8_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position9_rightindicator_view));
        rightIndicators.add(findViewById(R.id.clipsgrid_position0_rightindicator_view));

        scrollView = (CustomHorizontalScrollView) findViewById(R.id.clipsgrid_scrollview);

        // Indicators are recomputed on every scroll step, since the number of hidden columns
        // depends on scrollX.
        scrollView.setOnScrollListener(new CustomHorizontalScrollView.OnScrollListener() {

            public void onScroll() {
                displayVisibilityIndicators();
            }
        });

        // Each swipe checks the neighbouring page or bank with skipEvent false, so the navigator
        // is called. Past either end, for example page 0 or page 11, the number fails the bounds
        // check in setPageButtonChecked and nothing happens.
        scrollView.setOnSwipeListener(new CustomHorizontalScrollView.OnSwipeListener() {

            public void swipeUp() {
                setBankButtonChecked(clipsGridAdapter.getBankNumber() - 1, false);
            }

            public void swipeRight() {
                setPageButtonChecked(clipsGridAdapter.getPageNumber() + 1, false);
            }

            public void swipeLeft() {
                setPageButtonChecked(clipsGridAdapter.getPageNumber() - 1, false);
            }

            public void swipeDown() {
                setBankButtonChecked(clipsGridAdapter.getBankNumber() + 1, false);
            }
        });

        mVerticalSwipeListener = new OnVerticalSwipeListener() {

            // Turns single-pointer touch events into scroll-state changes and scroll deltas, which
            // the listener below uses to push the table down and grow the recorders row.
            private VerticalOverScrollDetector mVerticalOverScrollDetector = new VerticalOverScrollDetector(
                    new VerticalScrollListener() {

                        private static final String PROPERTY_BOTTOM = "bottom";
                        private static final String PROPERTY_TOP = "top";
                        
                        // 0 = idle, 1 = scrolling started
                        private int mCurrentState;

                        {
                            mCurrentState = 0;
                        }

                        @Override
                        public void onScrollStateChanged(int scrollState) {
                            // Moving from idle to scrolling only records the new state. Moving
                            // from scrolling back to idle starts the snap-back animation, and
                            // every other transition only records the state.
                            if (!(mCurrentState == 0
                                    && scrollState == 1)) {
                                if (mCurrentState == 1
                                        && scrollState == 0) {
                                    
                                    // Animates the recorders bottom down to its own top,
                                    // collapsing its height to zero, and the table top back to
                                    // mOriginalTop, both together over 500 ms. ObjectAnimator
                                    // reaches setBottom and setTop through the property names
                                    // bottom and top.
                                    ObjectAnimator topAnimator = ObjectAnimator.ofInt(mRecordersLayout, PROPERTY_BOTTOM,
                                            new int[]{mRecordersLayout.getBottom(), mRecordersLayout.getTop()});
                                    ObjectAnimator bottomAnimator = ObjectAnimator.ofInt(clipsTableLayout, PROPERTY_TOP,
                                            new int[]{clipsTableLayout.getTop(), mOriginalTop});
                                    AnimatorSet animatorSet =  new AnimatorSet();
                                    animatorSet.playTogether(topAnimator, bottomAnimator);
                                    animatorSet.setDuration(500);
                                    animatorSet.start();
                                }
                            }
                            mCurrentState = scrollState;
                        }

                        /**
                         * Translate view (table and recorders)
                         */
                        @Override
                        public void onScroll(float dx, float dy, float velocityX,
                                float velocityY) {
                            // Deltas count only while scrolling has started. With a margin of 80,
                            // a table top of 70 and dy 25, the new top is min(95, 80) = 80, so a
                            // downward drag stops at the margin.
                            if (mCurrentState == 1) {
                                if (dy > 0) {
                                    clipsTableLayout
                                            .setTop(Math.min(
                                                    clipsTableLayout
                                                            .getTop()
                                                            + (int) dy,
                                                    mMaxCameraScrollMargin));
                                    mRecordersLayout
                                            .setBottom(Math
                                                    .min(mRecordersLayout
                                                            .getBottom()
                                                            + (int) dy,
                                                            mMaxCameraScrollMargin));
                                } else {
                                    // An upward drag (dy zero or negative) shrinks both edges and
                                    // clamps them at 0; a bottom of 30 with dy -50 gives max(-20,
                                    // 0) = 0.
                                    mRecordersLayout.setBottom(Math.max(
                                            mRecordersLayout.getBottom()
                                                    + (int) dy, 0));
                                    clipsTableLayout.setTop(Math.max(
                                            clipsTableLayout.getTop()
                                                    + (int) dy, 0));
                                }

                            }
                        }
                    });

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only single-pointer events reach the detector, so multi-touch gestures do not
                // move the grid; both branches return true, and neither caller uses the result.
                if (event.getPointerCount() == 1) {
                    mVerticalOverScrollDetector.process(event);
                    return true;
                }
                return true;
            }
        };
        // The scroll view's events go to the same shared listener, whose result is dropped; false
        // is always returned.
        scrollView.setOnVerticalSwipeListener(new OnVerticalSwipeListener() {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                mVerticalSwipeListener.onTouchEvent(event);
                return false;
            }
        });
        mRecordersLayout = ((ViewGroup) findViewById(R.id.recorders));
        clipsTableLayout = (TableLayout) findViewById(R.id.clipsgrid_tablelayout);
        mOriginalTop = clipsTableLayout.getTop();
    }


    /**
     * True only when the server controller reports no state for controlled player 0. The context
     * must be an LsmTabletActivity or the cast throws.
     */
    public boolean allowSelectionChange() {
        LsmTabletActivity actvity = (LsmTabletActivity) getContext();
        return actvity.getServerController().getControlledPlayerState(0) == null;
    }


    /**
     * Active filter which display only train of an array of camera
     *
     * @param enabled
     * @param filteredCamera
     */
    public void setCameraFilterModeEnabled(boolean enabled, String filteredCamera) {
        // Refreshes only on a change. filteredCamera must not be null because equals is called on
        // it, while mFilteredCamera starts null, and equals(null) is false, so the first call
        // always refreshes, even with enabled false.
        if (mCameraFilterModeEnabled != enabled
         || !filteredCamera.equals(mFilteredCamera)) {
            mCameraFilterModeEnabled = enabled;
            mFilteredCamera = filteredCamera;
            refreshTrains(clipsGridAdapter.getTrains());
        }
    }

    /**
     * @param column
     *            the column label.
     * @return if the input column label is the last label in its row.
     */
    public boolean isLastCameraInRow(char column) {
        // Without an adapter, no camera counts as last in its row.
        if (clipsGridAdapter != null) {
            return clipsGridAdapter.isLastCameraInRow(column);
        }
        return false;
    }


    /**
     * @param column
     *            the column label.
     * @return if the input column label is the first label in its row.
     */
    public boolean isFirstCameraInRow(char column) {
        if (clipsGridAdapter != null) {
            return clipsGridAdapter.isFirstCameraInRow(column);
        }
        return false;
    }


    public ClipGridNavigator getNavigator() {
        return mClipGridNavigator;
    }


    /**
     * Apply the setting from Preference to the UI.
     */
    public void applyPagesPreferences(ArrayList<Boolean> pagesVisibilityStatus) {
        // Keeps the caller's list itself, so later changes to it affect the next setupPagesButtons
        // run. The buttons are reordered before the navigator learns the new visibility.
        mPagesVisibilityStatus = pagesVisibilityStatus;
        setupPagesButtons();
        mClipGridNavigator.setPagesVisible(mPagesVisibilityStatus);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch inside the grid passes through the vertical drag detector before any child
        // sees it; returning false never intercepts, so children still receive the full event
        // stream.
        mVerticalSwipeListener.onTouchEvent(ev);
        return false;
    }


    public ClipGridActionsDispatcher getActionsDispatcher() {
        return actionsDispatcher;
    }

    /**
     * The tag is what bankChangeListener reads back as the bank number, and the same number is the
     * key in bankButtons.
     */
    private void initBankButton(int id, int bank) {
        RadioButton tmp = (RadioButton) findViewById(id);
        tmp.setTag(Integer.valueOf(bank));
        tmp.setOnCheckedChangeListener(bankChangeListener);
        bankButtons.put(bank, tmp);
    }


    /**
     * Initialize visibility of the pages buttons and display them in order taking into account whether they
     * should be visible or not.
     */
    private void setupPagesButtons() {
        // visibleIndex counts the visible pages placed so far, starting at 1. Each visible button
        // goes to child index 2 * visibleIndex - 1 with its tail right after, leaving child 0 in
        // place.
        int visibleIndex = 1;
        for (int i = 1; i <= maxPage; ++i) {
            boolean visible = mPagesVisibilityStatus.get(i - 1);
            RadioButton tmp = (RadioButton) findViewById(mPagesButtonsIds[0][i - 1]);
            View tmpTail = findViewById(mPagesButtonsIds[1][i - 1]);

            tmp.setTag(Integer.valueOf(i));
            tmp.setOnCheckedChangeListener(pageChangeListener);
            pageButtons.put(i, tmp);

            // With pages 1 and 3 visible and page 2 hidden, page 1 goes to indexes 1 and 2, page 2
            // is moved to the end, and page 3 then takes indexes 3 and 4.
            int index = 2 * visibleIndex - 1;
            if (visible) {
                // Removing first is required because a view can have only one parent, and addView
                // on a view that still has one throws IllegalStateException.
                mPagesToggleContainer.removeView(tmp);
                mPagesToggleContainer.removeView(tmpTail);
                mPagesToggleContainer.addView(tmp, index);
                mPagesToggleContainer.addView(tmpTail, index + 1);
                tmp.setVisibility(VISIBLE);
                tmpTail.setVisibility(VISIBLE);
                visibleIndex++;
            } else {
                // Hidden pages are set INVISIBLE rather than GONE, so they still take space after
                // the visible ones, in page order at the end of the container.
                tmp.setVisibility(View.INVISIBLE);
                tmpTail.setVisibility(View.INVISIBLE);
                mPagesToggleContainer.removeView(tmp);
                mPagesToggleContainer.removeView(tmpTail);
                mPagesToggleContainer.addView(tmp);
                mPagesToggleContainer.addView(tmpTail);
            }
        }
    }


    /**
     * Display the right and/or left visibility indicators according to the missing clips which are not
     * displayed on the least left and/or right columns of the grid
     */
    private void displayVisibilityIndicators() {
        // The width of the first cell of the first row stands for every column. All indicators are
        // hidden first, so only those set below stay shown, and nothing is shown while the table
        // has no row or cell yet.
        TableRow row = (TableRow) clipsTableLayout.getChildAt(0);
        if (row != null) {
            ClipGridElementView firstClip = (ClipGridElementView) row.getChildAt(0);
            hideVisibilityIndicators();
            if (firstClip != null) {
                int gridWidth = clipsTableLayout.getWidth();
                int scrollWidth = scrollView.getWidth();
                int clipWidth = firstClip.getWidth();
                int scrollX = scrollView.getScrollX();

                displayLeftIndicators(gridWidth, scrollWidth, clipWidth, scrollX);
                displayRightIndicators(gridWidth, scrollWidth, clipWidth, scrollX);
            }
        }
    }


    /**
     * Display the left visibility indicators according to the missing clips which are not displayed on the
     * least left columns of the grid
     * 
     * @param gridWidth
     *            The width of the grid
     * @param scrollWidth
     *            The width of the grid's scroll view
     * @param clipWidth
     *            The width of a clip element view
     * @param scrollX
     *            The scroll distance of the scroll view
     */
    private void displayLeftIndicators(int gridWidth, int scrollWidth, int clipWidth, int scrollX) {
        // Nothing shows until more than one full column is scrolled off. The hidden column count
        // is scrollX / clipWidth; with clipWidth 100 and scrollX 250, columns 0 and 1 of each of
        // the ten rows are checked at positions i * cams + j.
        if (scrollX > clipWidth) {
            for (int i = 0; i < maxPage; ++i) {
                for (int j = 0; j < scrollX / clipWidth; ++j) {
                    if (clipsGridAdapter.isPositionNotEmpty(i * clipsGridAdapter.getNumberOfCams() + j)) {
                        (leftIndicators.get(i)).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Display the right visibility indicators according to the missing clips which are not displayed on the
     * least right columns of the grid
     * 
     * @param gridWidth
     *            The width of the grid
     * @param scrollWidth
     *            The width of the grid's scroll view
     * @param clipWidth
     *            The width of a clip element view
     * @param scrollX
     *            The scroll distance of the scroll view
     */
    private void displayRightIndicators(int gridWidth, int scrollWidth, int clipWidth, int scrollX) {
        // The width hidden on the right is the grid width minus the viewport minus the scroll
        // offset; with grid 1200, viewport 800 and scrollX 100 it is 300.
        int rightScrollWidth = gridWidth - scrollWidth - scrollX;

        if (rightScrollWidth > clipWidth) {
            for (int i = 0; i < maxPage; ++i) {
                // With 300 hidden pixels and clipWidth 100, three columns are checked from the
                // right, cams - 1, cams - 2 and cams - 3, and the first non-empty one lights that
                // row's indicator.
                for (int j = 0; j < rightScrollWidth / clipWidth; ++j) {
                    if (clipsGridAdapter.isPositionNotEmpty(i * clipsGridAdapter.getNumberOfCams()
                        + (clipsGridAdapter.getNumberOfCams() - j - 1))) {
                        rightIndicators.get(i).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Hide all right and left visibility indicators
     */
    private void hideVisibilityIndicators() {
        // Hides every indicator, so a later display step only has to turn on the rows it finds.
        for (View leftIndicator : leftIndicators) {
            leftIndicator.setVisibility(View.INVISIBLE);
        }

        for (View rightIndicator : rightIndicators) {
            rightIndicator.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Cells are visited in adapter order, so rows and cells are appended in sequence. setCamsCount
     * runs first so that shrinking the camera count hides surplus cells before any are reused.
     */
    protected void refreshView() {
        if (clipsGridAdapter == null) {
            return;
        }
        int nbOfElements = clipsGridAdapter.getCount();
        setCamsCount(clipsGridAdapter.getNumberOfCams());
        for (int i = 0; i < nbOfElements; ++i) {
            View oldView = obtainViewAt(i);
            // The returned view is used only when no cell exists yet; an existing cell stays in
            // the table and only its visibility may change here.
            View newView = clipsGridAdapter.getView(i, oldView, this);
            if (oldView == null) {
                // View is null, we have to insert a new view in the table layout
                TableRow.LayoutParams cellParam = new TableRow.LayoutParams();
                // setMargins takes pixels, so cells get a 2-pixel gap on every side whatever the
                // screen density.
                cellParam.setMargins(2, 2, 2, 2);
                newView.setLayoutParams(cellParam);
                TableRow row = obtainRowAt(i);
                // With 6 cameras, element 14 goes to row 14 / 6 = 2 at cell 14 % 6 = 2; ascending
                // order makes sure cells 0 and 1 of that row already exist.
                int cellIndex = i % clipsGridAdapter.getNumberOfCams();
                row.addView(newView, cellIndex, cellParam);
            } else if (oldView.getVisibility() == GONE) {
                oldView.setVisibility(View.VISIBLE);
            }
        }

        // Button alphas are restyled only when the adapter reports changed counts, and the flag is
        // then cleared so the next refresh skips this work.
        if (clipsGridAdapter.isNbClipsOnPageBankChanged()) {
            setPageBankButtonStyle();
            clipsGridAdapter.setNbClipsOnPageBankChanged(false);
        }

        refreshTrains(clipsGridAdapter.getTrains());
    }


    /**
     * Rows are scanned from the top and the scan stops at the first row whose visible count
     * already equals count. A row with 8 visible cells and count 6 gets children 6 and 7 set GONE,
     * while rows with fewer cells are left for refreshView to fill or show.
     */
    private void setCamsCount(int count) {
        for (int i = 0, lim = clipsTableLayout.getChildCount(); i < lim; ++i) {
            int childCount = getVisibleChildCount((TableRow) clipsTableLayout.getChildAt(i));
            if (childCount == count) {
                break;
            } else if (childCount > count) {
                hideChildren((ViewGroup) clipsTableLayout.getChildAt(i), count, childCount - count);
            }
        }
    }


    /**
     * Hides by child index from firstChild on, regardless of which children were visible before.
     */
    private void hideChildren(ViewGroup layout, int firstChild, int count) {
        for (int i = firstChild; i < firstChild + count; ++i) {
            layout.getChildAt(i).setVisibility(View.GONE);
        }
    }


    /**
     * Counts only VISIBLE children; INVISIBLE and GONE ones are both left out.
     */
    private int getVisibleChildCount(ViewGroup layout) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); ++i) {
            if (layout.getChildAt(i).getVisibility() == VISIBLE) {
                count++;
            }
        }
        return count;
    }


    /**
     * The row index is clipNumber / cams, so with 6 cameras clip 14 is in row 2. A missing row is
     * appended at the end, which gives it the right index only when every earlier row exists.
     */
    private TableRow obtainRowAt(int clipNumber) {
        TableRow row;
        int rowIndex = clipNumber / clipsGridAdapter.getNumberOfCams();

        row = (TableRow) clipsTableLayout.getChildAt(rowIndex);
        if (row == null) {
            row = new TableRow(getContext());
            clipsTableLayout.addView(row);
        }
        return row;
    }

    /**
     * Returns null when the row has fewer children than the column; the row itself is created if
     * it was missing.
     */
    public View obtainViewAt(int cellNumber) {
        TableRow row = obtainRowAt(cellNumber);

        return row.getChildAt(cellNumber % clipsGridAdapter.getNumberOfCams());
    }


    /**
     * Banks and pages with at least one clip are drawn at full alpha, and empty ones at 0.25.
     */
    private void setPageBankButtonStyle() {
        for (int i = 1; i <= maxBank; ++i) {
            RadioButton button = bankButtons.get(i);
            float alpha = clipsGridAdapter.getNbClipOnBank(i) > 0 ? 1.0f : 0.25f;
            button.setAlpha(alpha);
        }
        for (int i = 1; i <= maxPage; ++i) {
            RadioButton button = pageButtons.get(i);
            float alpha = clipsGridAdapter.getNbClipOnPage(i) > 0 ? 1.0f : 0.25f;
            button.setAlpha(alpha);
        }
    }


    public void setClipGridActionsListener(ClipsGridActionsListener log) {
        clipGridActionListener = log;
    }


    /**
     * Numbers outside 1 to 10 and an already-checked button are ignored. The listener runs inside
     * setChecked, so with skipEvent true it sees the flag and skips the navigator, and the flag is
     * reset right afterwards.
     */
    public void setPageButtonChecked(int number, boolean skipEvent) {
        if ((number > 0) && (number <= maxPage)) {
            RadioButton tmp = pageButtons.get(number);
            if (!tmp.isChecked()) {
                skipPageCheckEvent = skipEvent;
                lastSyncPageAsk = -1;
                tmp.setChecked(true);
                skipPageCheckEvent = false;
            }
        }
    }


    /**
     * Same pattern as setPageButtonChecked, with banks 1 to 9 and skipBankCheckEvent.
     */
    public void setBankButtonChecked(int number, boolean skipEvent) {
        if ((number > 0) && (number <= maxBank)) {
            RadioButton tmp = bankButtons.get(number);
            if (!tmp.isChecked()) {
                skipBankCheckEvent = skipEvent;
                lastSyncBankAsk = -1;
                tmp.setChecked(true);
                skipBankCheckEvent = false;
            }
        }
    }


    /**
     * Passes the request to the activity's server controller; the context must be an
     * LsmTabletActivity.
     */
    public void selectPageBankServer(int page, int bank, int serverId) {
        LsmTabletActivity actvity = (LsmTabletActivity) getContext();
        actvity.getServerController().selectPageBankServer(page, bank, serverId);
    }


    public void onDataLoaded() {
        mClipGridNavigator.onDataLoaded();
    }


    /**
     * This getter and the setters below delegate page, bank, server and loading state to the
     * adapter, which stays the one holder of that state.
     */
    public int getPageNumber() {
        return getAdapter().getPageNumber();
    }


    public int getBankNumber() {
        return getAdapter().getBankNumber();
    }


    public int getServerId() {
        return getAdapter().getServerId();
    }


    public void setPageNumber(int pageNumber) {
        getAdapter().setPageNumber(pageNumber);
    }


    public void setBankNumber(int bankNumber) {
        getAdapter().setBankNumber(bankNumber);
    }


    public boolean isDataLoading() {
        return getAdapter().isDataLoading();
    }


    public void setPageBankNumber(int pageNumber, int bankNumber) {
        getAdapter().setPageBankNumber(pageNumber, bankNumber);
    }


    /**
     * GONE removes the waiting frame from layout instead of only hiding it.
     */
    public void showWaitFrame(boolean visible) {
        waitingFrame.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }


    public int getLastSyncBankAsk() {
        return lastSyncBankAsk;
    }


    public int getLastSyncPageAsk() {
        return lastSyncPageAsk;
    }


    public void setLastSyncBankAsk(int bankNumber) {
        lastSyncBankAsk = bankNumber;
    }


    public void setLastSyncPageAsk(int pageNumber) {
        lastSyncPageAsk = pageNumber;
    }


    public boolean isSyncPageBankWithLsm() {
        return syncPageBankWithLsm;
    }


    public void setSyncPageBankWithLsm(boolean state) {
        syncPageBankWithLsm = state;
    }

    /**
     * A remote grid gets the network background drawable, and a local grid gets a plain gray
     * color.
     */
    public void setLocal(boolean isLocal) {
        if (!isLocal) {
            clipsTableLayout.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.app_clipgridelement_background_network));
        } else {
            clipsTableLayout.setBackgroundResource(R.color.evs_gray_05);
        }
    }

    /**
     * Each layout pass recomputes the indicators with the new widths and then reapplies the
     * adapter's data to the cells.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        displayVisibilityIndicators();
        refreshView();
        invalidate();
    }

    /**
     * Declaring the view opaque lets the framework skip drawing whatever lies behind it; the
     * background set in the constructor covers the area.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    public ClipsGridAdapter getAdapter() {
        return clipsGridAdapter;
    }

    /**
     * The position comes from the adapter's lookup by the cell's LSM id, not from where the cell
     * sits in the table.
     */
    public int getPositionForView(ClipGridElementView view) {
        int position = clipsGridAdapter.getPositionForLsmId(view.getLsmId());
        return position;
    }

    /**
     * Column is position % cams and row is position / cams. With 6 cameras, position 13 is column
     * 1, row 2, and FOCUS_RIGHT gives 14. Moves never wrap: rows are limited to 0 to 9, and the
     * ends of a row stop. Backward and forward act as left and right, and null is returned when
     * the cell does not move.
     */
    public ClipGridElementView getNextFocusableView(ClipGridElementView currentView, int direction) {
        ClipGridElementView nextView = null;
        int position = getPositionForView(currentView);
        int cellX = position % clipsGridAdapter.getNumberOfCams();
        int cellY = position / clipsGridAdapter.getNumberOfCams();

        switch (direction) {
            case View.FOCUS_DOWN:
                if (cellY < 9) {
                    // If we are between first and last row, we move the position to next row
                    cellY++;
                }
                break;
            case View.FOCUS_BACKWARD:
            case View.FOCUS_LEFT:
                if (cellX >= 1) {
                    cellX--;
                }
                break;
            case View.FOCUS_FORWARD:
            case View.FOCUS_RIGHT:
                if (cellX < clipsGridAdapter.getNumberOfCams() - 1) {
                    cellX++;
                }
                break;
            case View.FOCUS_UP:
                if (cellY >= 1) {
                    // If we are between first and last row, we move the position to previous row
                    cellY--;
                }
                break;
            default:
                break;
        }

        if ((position % clipsGridAdapter.getNumberOfCams() != cellX)
         || (position / clipsGridAdapter.getNumberOfCams() != cellY)) {
            int newPosition = cellY * clipsGridAdapter.getNumberOfCams() + cellX;
            // May still be null when the target row has no cell at that column.
            nextView = (ClipGridElementView) obtainViewAt(newPosition);
        }

        return nextView;
    }

    /**
     * Inclusive test that accepts its bounds in either order, so a range dragged up or left works
     * the same way.
     */
    private boolean isBetweenPosition(int start, int end, int val) {
        if (start <= end) {
            return (val >= start && val <= end);
        } else {
            return (val >= end && val <= start);
        }
    }

    /**
     * Compares the rectangle from the anchor to the previous end with the rectangle from the
     * anchor to the new position, over the box holding both. With 6 cameras, anchor 7 (1,1),
     * previous end 9 (3,1) and new 19 (1,3): cells (2,1) and (3,1) lie only in the old one, (1,2)
     * and (1,3) only in the new one, and (1,1) in both.
     */
    private void updateSelectedRangeUmids(int position) {
        // Does nothing before an anchor exists or when the position lookup returned -1.
        if (startRangePositionSelection == -1 || position == -1) {
            return;
        }

        Vector<String> selectedClips = new Vector<String>();
        Vector<String> deselectedClips = new Vector<String>();

        int startCellX = startRangePositionSelection % clipsGridAdapter.getNumberOfCams();
        int startCellY = startRangePositionSelection / clipsGridAdapter.getNumberOfCams();
        int endCellX = position % clipsGridAdapter.getNumberOfCams();
        int endCellY = position / clipsGridAdapter.getNumberOfCams();

        int minPosX = Math.min(startCellX, endCellX);
        int minPosY = Math.min(startCellY, endCellY);
        int maxPosX = Math.max(startCellX, endCellX);
        int maxPosY = Math.max(startCellY, endCellY);

        int endRangeCellX = -1;
        int endRangeCellY = -1;
        if (endRangePositionSelection != -1) {
            endRangeCellX = endRangePositionSelection % clipsGridAdapter.getNumberOfCams();
            endRangeCellY = endRangePositionSelection / clipsGridAdapter.getNumberOfCams();

            minPosX = Math.min(minPosX, endRangeCellX);
            minPosY = Math.min(minPosY, endRangeCellY);
            maxPosX = Math.max(maxPosX, endRangeCellX);
            maxPosY = Math.max(maxPosY, endRangeCellY);

        } else {
            // On the first step there is no old rectangle, so the selection is cleared and every
            // valid clip in the new rectangle is reported.
            clipGridActionListener.clearClipSelection();
        }


        boolean isInRangeSelect = false;
        boolean isInCurrentSelection = false;
        for (int i = minPosX; i <= maxPosX; i++) {
            for (int j = minPosY; j <= maxPosY; j++) {
                isInRangeSelect = false;
                if (endRangePositionSelection != -1
                 && isBetweenPosition(startCellX, endRangeCellX, i)
                 && isBetweenPosition(startCellY, endRangeCellY, j)) {
                    isInRangeSelect = true;
                }

                isInCurrentSelection = false;
                if (isBetweenPosition(startCellX, endCellX, i) && isBetweenPosition(startCellY, endCellY, j)) {
                    isInCurrentSelection = true;
                }

                // Cells in both rectangles are skipped, so only the difference between old and new
                // is reported, and empty or invalid clips are never reported.
                if (isInRangeSelect || isInCurrentSelection) {
                    int currentPosition = j * clipsGridAdapter.getNumberOfCams() + i;
                    Clip clip = clipsGridAdapter.getItem(currentPosition);
                    if (Clip.isValid(clip) && isInRangeSelect && !isInCurrentSelection) {
                        selectedClips.add(clip.getUmId());
                    } else if (Clip.isValid(clip) && !isInRangeSelect && isInCurrentSelection) {
                        deselectedClips.add(clip.getUmId());
                    }
                }
            }

        }

        // 3 = range selection
        if (selectedClips.size() > 0) {
            // Clips in the old rectangle only are reported with flag false, and clips in the new
            // rectangle only with flag true, the same flag onSelectAll uses for every clip.
            clipGridActionListener.onClipSelected(selectedClips, false, 3);
        }
        if (deselectedClips.size() > 0) {
            clipGridActionListener.onClipSelected(deselectedClips, true, 3);
        }
    }

    @Override
    public void onSelectedViewsChanged(View viewSelected, boolean isSelected, int selectionType) {
        // 3 = range selection
        if (selectionType == 3) {
            // The first range event anchors the range at this cell and clears any earlier
            // selection.
            if (startRangePositionSelection == -1) {
                startRangePositionSelection = getPositionForView((ClipGridElementView) viewSelected);
                clipGridActionListener.clearClipSelection();
            }
            ClipGridElementView clipElementView = (ClipGridElementView) viewSelected;
            int positionNewSelection = getPositionForView(clipElementView);
            updateSelectedRangeUmids(positionNewSelection);
            // The end is stored after the update so the next range event compares against this
            // rectangle.
            endRangePositionSelection = getPositionForView(clipElementView);
        } else {
            // Any other selection type ends range mode, so the next range event sets a new anchor.
            resetRangeSelection();
            String umidSelected = ((ClipGridElementView) viewSelected).getUmId();
            if (clipGridActionListener != null) {
                clipGridActionListener.onClipSelected(viewSelected, umidSelected, isSelected, selectionType);
            }
        }
    }


    /**
     * Returns the LSM ids of the other visible cells in the row holding the view, skipping null
     * ids and ids equal to the view's own. The result is null when no row holds the view, and an
     * empty list when the row has no other clip.
     */
    public ArrayList<String> getClipsOfTheSameLine(ClipGridElementView view) {
        ArrayList<String> selectedClips = null;
        boolean found = false;
        for (int i = 0; !found && i < clipsTableLayout.getChildCount(); i++) {
            TableRow row = (TableRow) clipsTableLayout.getChildAt(i);
            if (row.indexOfChild(view) >= 0) {
                selectedClips = new ArrayList<String>();
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j).getVisibility() == VISIBLE && ((ClipGridElementView) row.getChildAt(j)).getUmId() != null
                            && !((ClipGridElementView) row.getChildAt(j)).getUmId().equals(view.getUmId())) {
                        selectedClips.add(((ClipGridElementView) row.getChildAt(j)).getUmId());
                    }
                }
                found = true;
            }
        }
        return selectedClips;
    }

    /**
     * A row is scanned once for each of its cells whose id is in the list, so a row holding two
     * listed clips adds its other ids twice. The result is null when nothing is added.
     */
    public ArrayList<String> getClipsOfTheSameLine(List<String> selectedClipsElementUmids) {
        ArrayList<String> selectedClipsToLoad = null;
        for (int i = 0; i < clipsTableLayout.getChildCount(); i++) {
            TableRow row = (TableRow) clipsTableLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if(selectedClipsElementUmids.contains(((ClipGridElementView) row.getChildAt(j)).getUmId())) {
                    for (int k = 0; k < row.getChildCount(); k++) {
                        if (row.getChildAt(k).getVisibility() == VISIBLE && ((ClipGridElementView) row.getChildAt(k)).getUmId() != null
                                && !selectedClipsElementUmids.contains(((ClipGridElementView) row.getChildAt(k)).getUmId() )) {
                            if(selectedClipsToLoad == null) {
                                selectedClipsToLoad = new ArrayList<String>();
                            }
                            selectedClipsToLoad.add(((ClipGridElementView) row.getChildAt(k)).getUmId());
                        }
                    }
                }
            }
        }
        return selectedClipsToLoad;
    }

    /**
     * Walks every adapter position and does nothing when no valid clip exists; otherwise the range
     * is reset and the selection cleared before all clips are reported together.
     */
    public void onSelectAll() {
        Vector<String> selectedClips = new Vector<String>();

        for(int iClip = 0; iClip < clipsGridAdapter.getCount(); iClip++) {
            Clip clip = clipsGridAdapter.getItem(iClip);
            if(Clip.isValid(clip)) {
                selectedClips.add(clip.getUmId());
            }
        }

        if (selectedClips.size() > 0) {
            resetRangeSelection();
            clipGridActionListener.clearClipSelection();
            // 1 = multiple selection
            clipGridActionListener.onClipSelected(selectedClips, true, 1);
        }
    }

    public void resetRangeSelection() {
        startRangePositionSelection = -1;
        endRangePositionSelection = -1;
    }

    /**
     * Ends range mode and reports the empty cell's LSM id with the inverse of its current checked
     * state.
     */
    public void selectEmptyClip(ClipGridElementView emptyClipGridElementView) {
        startRangePositionSelection = -1;
        endRangePositionSelection = -1;
        if (clipGridActionListener != null) {
            clipGridActionListener.onEmptyClipSelected(emptyClipGridElementView.getLsmId(), !emptyClipGridElementView.isChecked());
        }
    }

    /**
     * This and the forwarding methods below, up to archiveClips, do nothing when no listener has
     * been set.
     */
    public void dragClip(ClipGridElementView clipGridElementView) {
        if (clipGridActionListener != null) {
            clipGridActionListener.onClipDragged(clipGridElementView, clipGridElementView.getUmId());
        }
    }

    public void dropClip(ClipGridElementView clipGridElementView) {
        if (clipGridActionListener != null) {
            clipGridActionListener.onClipDropped(clipGridElementView.getLsmId());
        }
    }

    public void preloadClip(ClipGridElementView clipGridElementView) {
        if (clipGridActionListener != null) {
            clipGridActionListener.onClipPreload(clipGridElementView.getUmId());
        }
    }
    
    public void changeFocusedTab(int tabIndexOffset) {
        if (clipGridActionListener != null) {
            clipGridActionListener.changeFocusedTab(tabIndexOffset);
        }
    }

    /**
     * Focus entering the grid always ends range mode before normal focus handling runs.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        resetRangeSelection();
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }


    public void showNetworkDialog() {
        if (clipGridActionListener != null) {
            clipGridActionListener.showNetworkDialog();
        }
    }


    public void gotoLocalServer() {
        if (clipGridActionListener != null) {
            clipGridActionListener.selectLocalServer();
        }
    }


    public void addToClipBoard(int copyMode) {
        if (clipGridActionListener != null) {
            clipGridActionListener.onAddToClipBoard(copyMode);
        }
    }


    public void pasteContiguous() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onPasteContinguous();
        }
    }


    public void shortPasteContiguous() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onShortPasteContinguous();
        }
    }


    public void paste() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onPaste();
        }
    }


    public void shortPaste() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onShortPaste();
        }
    }


    public void editTimecode() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onEditTimecode();
        }
    }


    public void deleteClips() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onDeleteClips();
        }
    }


    public void archiveClips() {
        if (clipGridActionListener != null) {
            clipGridActionListener.onArchiveClips();
        }
    }


    /**
     * Refreshes the grid when the adapter data changes.
     */
    private class InternalClipsObserver extends DataSetObserver {

        /**
         * Reapplies the new data to the cells, then hides the waiting frame that may have been
         * shown while loading.
         */
        @Override
        public void onChanged() {
            refreshView();
            showWaitFrame(false);
        }


        /**
         * Invalidation leaves the cells as they are.
         */
        @Override
        public void onInvalidated() {
        }
    }


    /**
     * Child i of the recorders layout stands for the letter 'A' + i, so child 2 shows the train
     * for 'C', and a missing train clears the text. The map must not be null and every child must
     * be a TextView.
     */
    public void refreshTrains(HashMap<Character, Clip> trains) {
        char c;
        for (int i = 0; i < mRecordersLayout.getChildCount(); ++i) {
            c =  (char) (i + 'A');
            Clip currentTrain = trains.get(c);
            if (currentTrain == null) {
                ((TextView) mRecordersLayout.getChildAt(i)).setText("");
            } else {
                ((TextView) mRecordersLayout.getChildAt(i)).setText(currentTrain.getClipName());
            }
            // With filter mode on, a label whose letter is not in mFilteredCamera is set GONE;
            // otherwise every label is made visible again.
            if (mCameraFilterModeEnabled && mFilteredCamera.indexOf(c) < 0) {
                mRecordersLayout.getChildAt(i).setVisibility(View.GONE);
            } else {
                mRecordersLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Forwards to the listener and does nothing when none is set.
     */
    public void addSelectionToCurrentPositionInPlaylist() {
        if (clipGridActionListener != null) {
            clipGridActionListener.addSelectionToCurrentPositionInPlaylist();
        }

    }
}
