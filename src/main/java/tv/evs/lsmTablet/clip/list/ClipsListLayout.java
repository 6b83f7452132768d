/*
 * Hosts a clip list under a row of sort buttons, and shows a waiting overlay plus top and bottom
 * markers while pages of clips load. The constructor inflates the layout and gives each of the ten
 * sort buttons a sort code as its tag. It wires those buttons and the list's scroll and overscroll
 * events back to this class, then restores a saved sort or falls back to a default. A click on a
 * button turns its state into a direction, reports it to the sort listener, and has the adapter
 * sort and refresh. Scroll events cache the visible range and cancel pending page loads the user
 * has scrolled away from, while overscrolls at either end ask the adapter for more pages.
 * onEndLoading clears the cancel flags and hides the markers, so each load cycle can be cancelled
 * once.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.navigation.OnLoadingListener;
import tv.evs.commons.ui.ThreeStatesRadioButton;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.search.ClipSortType;

/**
 * Acts as the single listener for every sort button's check, click and long-click events, for the
 * adapter's loading callbacks and for the list's scroll and overscroll events, so all UI state
 * changes pass through one instance.
 */
public class ClipsListLayout extends RelativeLayout implements
    CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener, OnLoadingListener, AbsListView.OnScrollListener, ClipsListView.OverScrollListener {

    /**
     * Lets the host persist the sort column and direction whenever the user picks one. The sort
     * type arrives as the string ClipSortType gives for the button's tag code.
     */
    public interface OnSortChangeListener {
        /**
         * Callback interface to save in settings that user changed sorting
         * Thereby, user doesn't lose the change he made during LiveSearch.
         *
         * @param ascending current sort order.
         * @param sortType current sort type setting.
         */
        public void saveSortParameters(boolean ascending, String sortType);
    }

    private static final String TAG = "ClipsListLayout";

    /**
     * Container whose children are the sort buttons; setColumnsConfiguration empties and refills
     * it to reorder the columns.
     */
    private RadioGroup radioGroup;
    private ClipsListView listView;
    private FrameLayout waitingFrame;

    /**
     * Receives long clicks on column headers; may be null, in which case long clicks are swallowed
     * without effect.
     */
    private View.OnLongClickListener longClickListener;

    private ThreeStatesRadioButton lsmIdSortRadioButton;
    private ThreeStatesRadioButton clipNameSortRadioButton;
    private ThreeStatesRadioButton keyword1SortRadioButton;
    private ThreeStatesRadioButton keyword2SortRadioButton;
    private ThreeStatesRadioButton keyword3SortRadioButton;
    private ThreeStatesRadioButton keyword4SortRadioButton;
    private ThreeStatesRadioButton keyword5SortRadioButton;
    private ThreeStatesRadioButton shortinSortRadioButton;
    private ThreeStatesRadioButton durationSortRadioButton;
    private ThreeStatesRadioButton recorderNameRadioButton;

    /**
     * Markers above and below the list, made visible on overscroll when the adapter accepts a page
     * request and hidden again when loading ends.
     */
    private View header;
    private View footer;

    private ClipsListAdapter clipsListAdapter;

    private OnSortChangeListener onSortChangeListener;

    /**
     * Tag code of the active sort column: 0 to 8 or 16, matching the tag set on each button. Kept
     * in step with the last sort passed to the adapter.
     */
    private int currentSort = 0;

    private ClipListElementView animationElementView;

    /**
     * Snapshot from the latest onScroll call; onOverScrolled reads these because its own arguments
     * carry only pixel offsets, not item positions.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    /** This boolean flag indicates if the next page has already been cancelled from the last call, so we don't make new call */
    private boolean cancelNextPending = false;
    /** This boolean flag indicates if the previous page has already been cancelled from the last call, so we don't make new call */
    private boolean cancelPreviousPending = false;

    public ClipsListLayout(Context context, LayoutInflater inflater, ClipsListAdapter clipsListAdapter, OnLongClickListener longClickListener, boolean ascending, String sortType, boolean ascendingInit, boolean separationLine) {
        super(context);
        this.longClickListener = longClickListener;

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can resolve them.
        inflater.inflate(R.layout.app_clipslist, this, true);


        this.clipsListAdapter = clipsListAdapter;
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        lsmIdSortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_lsmid_sort_togglebutton);
        lsmIdSortRadioButton.setOnCheckedChangeListener(this);
        lsmIdSortRadioButton.setOnClickListener(this);
        lsmIdSortRadioButton.setOnLongClickListener(this);
        lsmIdSortRadioButton.setTag(0);

        clipNameSortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_clipname_sort_togglebutton);
        clipNameSortRadioButton.setOnCheckedChangeListener(this);
        clipNameSortRadioButton.setOnClickListener(this);
        clipNameSortRadioButton.setOnLongClickListener(this);
        clipNameSortRadioButton.setTag(1);

        keyword1SortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_keyword1_sort_togglebutton);
        keyword1SortRadioButton.setOnCheckedChangeListener(this);
        keyword1SortRadioButton.setOnClickListener(this);
        keyword1SortRadioButton.setOnLongClickListener(this);
        keyword1SortRadioButton.setTag(2);

        keyword2SortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_keyword2_sort_togglebutton);
        keyword2SortRadioButton.setOnCheckedChangeListener(this);
        keyword2SortRadioButton.setOnClickListener(this);
        keyword2SortRadioButton.setOnLongClickListener(this);
        keyword2SortRadioButton.setTag(3);

        keyword3SortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_keyword3_sort_togglebutton);
        keyword3SortRadioButton.setOnCheckedChangeListener(this);
        keyword3SortRadioButton.setOnClickListener(this);
        keyword3SortRadioButton.setOnLongClickListener(this);
        keyword3SortRadioButton.setTag(4);

        keyword4SortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_keyword4_sort_togglebutton);
        keyword4SortRadioButton.setOnCheckedChangeListener(this);
        keyword4SortRadioButton.setOnClickListener(this);
        keyword4SortRadioButton.setOnLongClickListener(this);
        keyword4SortRadioButton.setTag(5);

        keyword5SortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_keyword5_sort_togglebutton);
        keyword5SortRadioButton.setOnCheckedChangeListener(this);
        keyword5SortRadioButton.setOnClickListener(this);
        keyword5SortRadioButton.setOnLongClickListener(this);
        keyword5SortRadioButton.setTag(6);

        shortinSortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_shortin_sort_togglebutton);
        shortinSortRadioButton.setOnCheckedChangeListener(this);
        shortinSortRadioButton.setOnClickListener(this);
        shortinSortRadioButton.setOnLongClickListener(this);
        shortinSortRadioButton.setTag(7);

        durationSortRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_duration_sort_togglebutton);
        durationSortRadioButton.setOnCheckedChangeListener(this);
        durationSortRadioButton.setOnClickListener(this);
        durationSortRadioButton.setOnLongClickListener(this);
        durationSortRadioButton.setTag(8);

        recorderNameRadioButton = (ThreeStatesRadioButton)findViewById(R.id.clipslist_recorder_name_sort_togglebutton);
        recorderNameRadioButton.setOnCheckedChangeListener(this);
        recorderNameRadioButton.setOnClickListener(this);
        recorderNameRadioButton.setOnLongClickListener(this);
        // The recorder-name button uses tag 16 rather than 9, so its tag is the sort code passed
        // to the adapter and to ClipSortType, not its column position.
        recorderNameRadioButton.setTag(16);

        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);

        waitingFrame = (FrameLayout) findViewById(R.id.app_cliplist_waitingView);

        listView = (ClipsListView) findViewById(R.id.clipslist_listview);
        listView.setTopScrollMargin(30);
        listView.setBottomScrollMargin(70);

        // The adapter needs the list view and the animation element before any sort runs, so these
        // links are set up before the saved settings are applied below.
        this.clipsListAdapter.setListView(listView);
        listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        listView.setAnimationsEventsListener(clipsListAdapter);
        listView.setAdapter(this.clipsListAdapter);
        // Routes the adapter's start, progress and end of loading to this layout, which drives the
        // waiting frame and the cancel flags.
        this.clipsListAdapter.setLoadingListener(this);
        listView.setOnScrollListener(this);
        listView.setOverScrollListener(this);
        animationElementView = (ClipListElementView) findViewById(R.id.app_cliplist_element_for_animation);
        clipsListAdapter.setAnimationView(animationElementView);

        // Load saved user settings
        if (ClipSortType.toString(0).equals(sortType)) {
            lsmIdSortRadioButton.setChecked(true);
            lsmIdSortRadioButton.setAscending(ascending);
            currentSort = 0;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(1).equals(sortType)) {
            clipNameSortRadioButton.setChecked(true);
            clipNameSortRadioButton.setAscending(ascending);
            currentSort = 1;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(2).equals(sortType)) {
            keyword1SortRadioButton.setChecked(true);
            keyword1SortRadioButton.setAscending(ascending);
            currentSort = 2;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(3).equals(sortType)) {
            keyword2SortRadioButton.setChecked(true);
            keyword2SortRadioButton.setAscending(ascending);
            currentSort = 3;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(4).equals(sortType)) {
            keyword3SortRadioButton.setChecked(true);
            keyword3SortRadioButton.setAscending(ascending);
            currentSort = 4;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(5).equals(sortType)) {
            keyword4SortRadioButton.setChecked(true);
            keyword4SortRadioButton.setAscending(ascending);
            currentSort = 5;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(6).equals(sortType)) {
            keyword5SortRadioButton.setChecked(true);
            keyword5SortRadioButton.setAscending(ascending);
            currentSort = 6;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(7).equals(sortType)) {
            shortinSortRadioButton.setChecked(true);
            shortinSortRadioButton.setAscending(ascending);
            currentSort = 7;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(8).equals(sortType)) {
            durationSortRadioButton.setChecked(true);
            durationSortRadioButton.setAscending(ascending);
            currentSort = 8;
            clipsListAdapter.sort(currentSort, ascending);
        } else if (ClipSortType.toString(16).equals(sortType)) {
            recorderNameRadioButton.setChecked(true);
            recorderNameRadioButton.setAscending(ascending);
            currentSort = 16;
            clipsListAdapter.sort(currentSort, ascending);
        } else {
            lsmIdSortRadioButton.setChecked(true);
            lsmIdSortRadioButton.setAscending(ascendingInit);
            currentSort = 0;
            clipsListAdapter.sort(currentSort, ascendingInit);
        }

        listView = (ClipsListView) findViewById(R.id.clipslist_listview);
        listView.setTopScrollMargin(30);
        listView.setBottomScrollMargin(70);
        listView.setAdapter(this.clipsListAdapter);

        listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        listView.setAdapter(clipsListAdapter);
        clipsListAdapter.setListView(listView);

    }

    /**
     * Rebuilds the sort button row in the order the headers arrive. A button whose header is
     * unchecked stays in the group but is set to GONE.
     */
    public void setColumnsConfiguration (ArrayList<ClipsListHeader> headers, boolean keywordsEnabled) {

        // Removing all children first lets the loop re-add the buttons in the new order without
        // adding any view twice.
        radioGroup.removeAllViews();

        // A button whose id never appears in headers is not re-added and vanishes from the row;
        // ids outside 0 to 9 fall through the switch and add nothing.
        for (ClipsListHeader clipsListHeader : headers) {

            switch (clipsListHeader.getId()) {
                case 0:

                    radioGroup.addView(lsmIdSortRadioButton);
                    lsmIdSortRadioButton.setVisibility(clipsListHeader.isChecked() ? View.VISIBLE : View.GONE);
                    break;
                case 1:

                    radioGroup.addView(clipNameSortRadioButton);
                    clipNameSortRadioButton.setVisibility(clipsListHeader.isChecked() ? View.VISIBLE : View.GONE);
                    break;
                case 2:

                    radioGroup.addView(keyword1SortRadioButton);
                    // Keyword columns need both the header's checked flag and keywordsEnabled; for
                    // example, checked with keywords disabled gives GONE.
                    keyword1SortRadioButton.setVisibility(clipsListHeader.isChecked() && keywordsEnabled ? View.VISIBLE : View.GONE);
                    break;
                case 3:

                    radioGroup.addView(keyword2SortRadioButton);
                    keyword2SortRadioButton.setVisibility(clipsListHeader.isChecked() && keywordsEnabled ? View.VISIBLE : View.GONE);
                    break;
                case 4:

                    radioGroup.addView(keyword3SortRadioButton);
                    keyword3SortRadioButton.setVisibility(clipsListHeader.isChecked() && keywordsEnabled ? View.VISIBLE : View.GONE);
                    break;
                case 5:

                    radioGroup.addView(keyword4SortRadioButton);
                    keyword4SortRadioButton.setVisibility(clipsListHeader.isChecked() && keywordsEnabled ? View.VISIBLE : View.GONE);
                    break;
                case 6:

                    radioGroup.addView(keyword5SortRadioButton);
                    keyword5SortRadioButton.setVisibility(clipsListHeader.isChecked() && keywordsEnabled ? View.VISIBLE : View.GONE);
                    break;
                case 7:

                    radioGroup.addView(shortinSortRadioButton);
                    shortinSortRadioButton.setVisibility(clipsListHeader.isChecked() ? View.VISIBLE : View.GONE);
                    break;
                case 8:

                    radioGroup.addView(durationSortRadioButton);
                    durationSortRadioButton.setVisibility(clipsListHeader.isChecked() ? View.VISIBLE : View.GONE);
                    break;
                // Header id 9 maps to the recorder-name button, whose sort tag is 16, so header
                // ids and sort codes match only for 0 through 8.
                case 9:

                    radioGroup.addView(recorderNameRadioButton);
                    recorderNameRadioButton.setVisibility(clipsListHeader.isChecked() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        ThreeStatesRadioButton radioButton = (ThreeStatesRadioButton) buttonView;
        // Resetting the unchecked button's state to 1 means that a later click on it starts again
        // from the state that onClick maps to ascending.
        if (isChecked == false) {
            // Reset the state of a button that has been unchecked
            radioButton.state = 1;
        }
    }

    /**
     * Set the given listener as the one which will be notified when an action occurs on the list.
     *
     * @param listener the listener to notify
     */
    public void setClipListActionsListener(ClipListActionsListener listener) {
        // Must be called after construction, since it dereferences listView, which the constructor
        // assigns.
        this.listView.setClipListActionsListener(listener);
    }

    /**
     * Defines this as the listener which will be notified when a sorting radio button is clicked
     */
    @Override
    public void onClick(View radioButton) {
        // First we get the radio button
        ThreeStatesRadioButton threeStatesRadioButton = (ThreeStatesRadioButton) radioButton;

        // States 1 and 2 both lead to ascending and any other state value leads to descending. For
        // example, a button in state 1 clicked gives readyToAscending true.
        boolean readyToAscending = false;
        // Then, we want to know if we have to sort ascending or not
        if (threeStatesRadioButton.state == 1) {

            readyToAscending = true;
        } else if (threeStatesRadioButton.state == 2) {

            readyToAscending = true;
        } else {

            readyToAscending = false;
        }

        // Save the chosen sort parameters
        if (onSortChangeListener != null) {
            // The listener is optional; without one the sort still applies but is not persisted.
            // The tag is cast to Integer, which holds for every button wired in the constructor.
            onSortChangeListener.saveSortParameters(readyToAscending, ClipSortType.toString((Integer) threeStatesRadioButton.getTag()));
        }
        // Now we can set the radio button orientation

        threeStatesRadioButton.setAscending(readyToAscending);
        // Records the clicked button's code before sorting, so currentSort always matches the most
        // recent adapter sort.
        currentSort = (Integer)threeStatesRadioButton.getTag();
        clipsListAdapter.sort(currentSort, readyToAscending);
        // Sorting alone only sets the adapter's order; refresh is called afterwards to redisplay
        // the list in that order.
        clipsListAdapter.refresh();
    }

    /**
     * Defines this as the listener which will be notified when a column header is long clicked
     */
    @Override
    public boolean onLongClick(View header) {
        // Returning true marks the long click as consumed, so Android does not also deliver a
        // normal click to the button.
        if (longClickListener != null) {
            longClickListener.onLongClick(header);
        }
        return true;
    }

    public void showWaitFrame(boolean show) {
        // GONE rather than INVISIBLE, so the hidden frame takes up no layout space.
        waitingFrame.setVisibility (show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartLoading() {
        showWaitFrame(true);
    }

    @Override
    public void onEndLoading() {
        // A load has finished, so the cancel flags are cleared to let onScroll cancel the next
        // pending load once more.
        showWaitFrame(false);

        cancelNextPending = false;
        cancelPreviousPending = false;
        // INVISIBLE keeps the markers' space reserved, so the list does not shift when they
        // disappear.
        header.setVisibility(View.INVISIBLE);
        footer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingProgress(int pageNum) {
        // Each loaded page re-shows the frame, so it stays visible even if something hid it
        // between pages.
        showWaitFrame(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItemIn, int visibleItemCountIn, int totalItemCountIn) {
        // Cached for onOverScrolled, which needs item positions to tell whether the list is at its
        // top or bottom edge.
        firstVisibleItem = firstVisibleItemIn;
        visibleItemCount = visibleItemCountIn;
        totalItemCount = totalItemCountIn;

        // A pending next page is cancelled once the user scrolls away from the end.
        // cancelNextPending stops repeated cancel calls on every scroll event until onEndLoading
        // resets it.
        if (clipsListAdapter.nextPageIsPending() && !isLastItemVisible(firstVisibleItem, visibleItemCount, totalItemCount) && !cancelNextPending) {
            EvsLog.d(TAG, "Cancelling Loading for Next Page");
            cancelNextPending = true;
            clipsListAdapter.cancelWorkingTasks();
        }

        // A pending previous page is cancelled once more than four items lie above the view. For
        // example, firstVisibleItem 5 cancels it, while 4 leaves it loading.
        if (clipsListAdapter.previousPageIsPending() && firstVisibleItem > 4 && !cancelPreviousPending) {
            cancelPreviousPending = true;
            EvsLog.d(TAG, "Cancelling Loading for previous Page: " + firstVisibleItem);
            clipsListAdapter.cancelWorkingTasks();
        }
    }

    @Override
    public void onOverScrolled(ListView listView, int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // At the top edge the adapter is asked for the previous page, given the visible count. A
        // return value of 1 is what shows the header marker.
        if (firstVisibleItem == 0) {
            if (clipsListAdapter.getPreviousPage(visibleItemCount) == 1) {
                header.setVisibility(View.VISIBLE);
            }
        }
        // True when the last item is on screen. For example, first 20, count 10 and total 30 gives
        // 30 == 30, so the next page is requested from position 20.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            EvsLog.d(TAG, "Down over scroll ######");
            if (clipsListAdapter.getNextPage(firstVisibleItem) == 1) {
                footer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the given column configuration to the sort buttons and to the adapter
     */
    public void setHeaders(ArrayList<ClipsListHeader> preferences, boolean keywordsEnabled) {
        // Updates the buttons and the adapter with the same preferences, so the header row and the
        // list cells show the same columns.
        setColumnsConfiguration(preferences, keywordsEnabled);
        clipsListAdapter.setColumnsConfiguration(preferences, keywordsEnabled);
    }

    /**
     * Sets the callback to save sorting preference during LiveSearch.
     * Thereby, user doesn't lose the change he made during LiveSearch.
     *
     * @param onSortChangeListener callback to save sorting preference during LiveSearch
     */
    public void setOnSortChangeLister(OnSortChangeListener onSortChangeListener) {
        this.onSortChangeListener = onSortChangeListener;
    }

    /**
     * Returns true when the last item is visible or within a margin of 4 items of being visible,
     * so the next page is loaded before the last item is shown
     */
    private boolean isLastItemVisible (int first, int count, int total) {
        // Worked example: first 10, count 6 and total 21 gives 10 + 6 + 1 + 4 = 21 >= 21, so true,
        // with the last visible index at 15 and the last index at 20. The same range with total 22
        // gives false.
        return first + count + 1 + 4 >= total;
    }

    @Override
    public boolean isOpaque() {
        // Declaring the view opaque tells Android that it draws every pixel of its bounds, so
        // views behind it need not be drawn.
        return true;
    }
}
