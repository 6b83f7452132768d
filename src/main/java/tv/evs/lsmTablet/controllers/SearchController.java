/*
 * Holds the clip search state and turns a typed query plus a pending search code into a single
 * quick filter, which it publishes to observers together with the advanced filters. A caller sets
 * a code with setSearchCode and then calls search, which routes the query by that code and resets
 * the code to -1. Each filter change goes through applyFilters, which builds a FilterData from the
 * quick filters, the advanced filters and the active flag and hands it to every registered
 * observer. The mode moves between Inactive, Active and Suspended; only the transitions between
 * Inactive and Active publish filters.
 */
package tv.evs.lsmTablet.controllers;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EnumSet;
import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.search.FilterData;
import tv.evs.lsmTablet.search.SearchClipSuggestionsProvider;

public class SearchController {

    private final static String TAG = "SearchController";
    /**
     * Starts Inactive and changes only through the four mode methods below, each of which acts
     * from exactly one state.
     */
    private int searchMode = SearchMode.Inactive;
    private ArrayList<String> mFoundClipUmIds;

    public ArrayList<String> getmFoundClipUmIds() {
        return mFoundClipUmIds;
    }

    public void setFoundClipUmIds(ArrayList<String> foundClipUmIds) {
        this.mFoundClipUmIds = foundClipUmIds;
    }

    // Tools
    private ClipFiltersDispatcher clipFiltersDispatcher = new ClipFiltersDispatcher();
    private ServerController serverController;

    // Search fields
    private Integer searchCode = -1;
    /**
     * Replaced by setClipAdvancedFilters with the caller's own array, so a later resetFilters
     * clears that array in place.
     */
    private SparseArray<Object> advancedfilters = new SparseArray<Object>();
    /**
     * Holds at most one entry at a time, because setQuickFilters clears it before each put.
     */
    private SparseArray<Object> quickfilters = new SparseArray<Object>();

    public SearchController(ServerController serverController) {
        this.serverController = serverController;
    }

    // ----------- Search utility methods ----------- */

    /* True when search mode is active or suspended */
    public boolean isSearchModeActive() {
        // Suspended still counts as active, so getFilterData reports searchModeActive true in both
        // states.
        return ((searchMode == SearchMode.Active) || (searchMode == SearchMode.Suspended));
    }

    public boolean isSearchModeSuspended() {
        return (searchMode == SearchMode.Suspended);
    }

    public void setSearchCode(Integer c) {
        this.searchCode = c;
    }

    /* Set the search mode active */
    public void setSearchMode() {
        // Acts only from Inactive; when Active or Suspended, calling it changes nothing and
        // publishes nothing.
        if (searchMode == SearchMode.Inactive) {
            this.searchMode = SearchMode.Active;
            EvsLog.d(TAG, "Search mode is active");
            applyFilters();
        }
    }

    /* Reset search mode inactive */
    public void resetSearchMode() {
        // Acts only from Active, so a Suspended search must be restarted before it can be reset.
        // Both filter sets are cleared before publishing, so observers receive empty filters with
        // the inactive flag.
        if (searchMode == SearchMode.Active) {
            this.searchMode = SearchMode.Inactive;
            EvsLog.d(TAG, "Search mode is inactive");
            resetFilters();
            applyFilters();
        }
    }

    /* Suspend SearchMode */
    public void suspendSearchMode() {
        // Publishes nothing; because isSearchModeActive also treats Suspended as active, the flag
        // observers see would not change anyway.
        if (this.searchMode == SearchMode.Active) {
            this.searchMode = SearchMode.Suspended;
            EvsLog.d(TAG, "Search mode is suspended");
        }
    }

    /* Restart a suspended SearchMode */
    public void restartSearchMode() {
        if (this.searchMode == SearchMode.Suspended) {
            this.searchMode = SearchMode.Active;
            EvsLog.d(TAG, "Search mode is active again");
        }
    }

    public void search(String s) {
        search(s, searchCode);
        // Reset after every search, so a query sent without a fresh setSearchCode takes the
        // default branch. For example, setSearchCode(3) then search("foo") yields quick filter {2:
        // "foo"}, and a second search("foo") goes through the timecode suggestion instead.
        searchCode = -1; // invalid search code
    }

    private void search(String s, Integer c) {
        EvsLog.d(TAG, "Start search with query: " + s + " and code: " + c.toString());
        // Codes 1 to 3 each map to one quick-filter key; any other value, including the -1 left
        // after a search, falls to the last branch.
        if (c == 1) // times
        {
            setQuickFilters(13, s);
        } else if (c == 2) // keywords
        {
            // Is lsm able to handle keywords
            if (serverController != null && ServerAvailableFunctionalities.isKeywordsAssignementAvailable(serverController.getLocalServer())) {
                // Reached only when the check above passes, otherwise this code sets no filter and
                // notifies no one. The keyword filter value is a one-element list, unlike the
                // plain strings used for the other keys.
                ArrayList<String> listOfKeywords = new ArrayList<String>();
                listOfKeywords.add(s);
                setQuickFilters(14, listOfKeywords);
            }
        } else if (c == 3) // name
        {
            setQuickFilters(2, s);
        } else  // Means search mode switched by user with the enter feature
        {
            // Use the local server video standard when available
            String suggestedTimecode = null;
            // Falls back to 0 when no local server is known; the value is passed unchanged to the
            // suggestion provider.
            int videoStandard = 0;
            if (serverController != null && serverController.getLocalServer() != null)
                videoStandard = serverController.getLocalServer().getVideoStandard();

            // A non-null suggestion, not the raw query, becomes the value under key 13, the same
            // key code 1 uses; null falls back to a text filter.
            suggestedTimecode = SearchClipSuggestionsProvider.getSuggestedTimecode(s, videoStandard);

            // Search on time code if it's possible
            if (suggestedTimecode != null) {
                EvsLog.d(TAG, "User press on enter & Suggested timecode != null: " + suggestedTimecode + " => search on time code");
                setQuickFilters(13, suggestedTimecode);
            } else // Search on clip name and keywords
            {
                EvsLog.d(TAG, "User press on enter & Suggested timecode == null: => search on clip name and keywords");

                // Is lsm able to handle keywords
                if (serverController != null && ServerAvailableFunctionalities.isKeywordsAssignementAvailable(serverController.getLocalServer())) {
                    // Key 15 is used only when keywords are supported; otherwise the query goes
                    // under key 2, as it does with code 3.
                    setQuickFilters(15, s);
                } else {
                    setQuickFilters(2, s);
                }
            }
        }
    }

    /* Search mode values enum */
    public class SearchMode extends EnumSet {
        /**
         * Plain int constants compared with == throughout this class; searchMode always holds one
         * of these three values.
         */
        public static final int Inactive = 0;
        public static final int Active = 1;
        public static final int Suspended = 2;
    }

    // ----------- Clip filters observers ----------- //

    public void addClipFiltersObserver(Observer obs) {
        clipFiltersDispatcher.addObserver(obs);
        EvsLog.d(TAG, "addClipFiltersObserver, count:" + Integer.toString(clipFiltersDispatcher.countObservers()));
    }

    public void deleteClipFiltersObserver(Observer obs) {
        clipFiltersDispatcher.deleteObserver(obs);
        EvsLog.d(TAG, "deleteClipFiltersObserver, count:" + Integer.toString(clipFiltersDispatcher.countObservers()));
    }

    /* Replace the advanced filters and notify observers */
    public void setClipAdvancedFilters(SparseArray<Object> filters) {
        // Stores the given array itself, so a later resetSearchMode clears it through
        // resetFilters.
        this.advancedfilters = filters;


        applyFilters();
    }


    /* Reset the quick filters and notify observers */
    public void resetClipQuickFilters() {
        // Advanced filters and the mode are kept, and observers get the new state at once.
        this.quickfilters.clear();
        applyFilters();
    }

    private class ClipFiltersDispatcher extends Observable {
        /**
         * setChanged must come first, because java.util.Observable's notifyObservers does nothing
         * unless the changed flag is set.
         */
        public void OnNewFilters(FilterData changedFilters) {
            setChanged();
            notifyObservers(changedFilters);
        }
    }

    public FilterData getFilterData() {
        FilterData filterData = new FilterData();
        // Both SparseArrays are passed as they stand; this method makes no copy.
        filterData.setQuickClipfilters(this.quickfilters);
        filterData.setAdvancedClipfilters(this.advancedfilters);
        filterData.setSearchModeActive(isSearchModeActive());

        return filterData;
    }

    private void setQuickFilters(int filter, Object value) {
        // Clearing first makes each quick search replace the previous one instead of combining
        // with it.
        this.quickfilters.clear();
        this.quickfilters.put(filter, value);

        applyFilters();
    }

    private void applyFilters() {
        // Builds a fresh FilterData on each call, so observers receive the current mode flag
        // together with both filter sets.
        clipFiltersDispatcher.OnNewFilters(getFilterData());
    }

    private void resetFilters() {
        this.advancedfilters.clear();
        this.quickfilters.clear();
    }
}
