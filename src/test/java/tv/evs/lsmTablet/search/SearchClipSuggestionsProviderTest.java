/*
 * Checks two sides of clip search: the static timecode completion of partly typed digits, and the
 * quick filter a SearchController publishes for each submitted text. The second test records every
 * FilterData notification through an observer as a "key=value" string. The expected list therefore
 * depends on the order of the search and setSearchCode calls. It also shows that a chosen search
 * code lasts for one search only.
 */
package tv.evs.lsmTablet.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.controllers.SearchController;

/** The timecode offered for typed digits, and the quick filter chosen from the submitted text. */
@RunWith(RobolectricTestRunner.class)
public class SearchClipSuggestionsProviderTest {

    @Test
    public void typedDigitsCompleteToATimecode() {
        // A single "1" is read as the first hour digit, and every missing field is padded with
        // zeros.
        assertEquals("10:00:00:00", SearchClipSuggestionsProvider.getSuggestedTimecode("1", 0));
        assertEquals("23:00:00:00", SearchClipSuggestionsProvider.getSuggestedTimecode("23:", 0));
        assertEquals("12:30:00:00", SearchClipSuggestionsProvider.getSuggestedTimecode("12:3", 0));
        assertEquals("12:34:56:00", SearchClipSuggestionsProvider.getSuggestedTimecode("123456", 0));
        // With 0 as the second argument, the ';' typed before the frames comes out as ':'.
        assertEquals("12:34:56:10", SearchClipSuggestionsProvider.getSuggestedTimecode("12:34:56;1", 0));
        // With 2 as the second argument, the frames separator comes out as ';' instead.
        assertEquals("12:34:56;29", SearchClipSuggestionsProvider.getSuggestedTimecode("12345629", 2));
        // No hour can start with 3, so no completion is offered.
        assertNull(SearchClipSuggestionsProvider.getSuggestedTimecode("3", 0));
        assertNull(SearchClipSuggestionsProvider.getSuggestedTimecode("24", 0));
        // Minutes of 60 are out of range, so null is returned.
        assertNull(SearchClipSuggestionsProvider.getSuggestedTimecode("1260", 0));
        assertNull(SearchClipSuggestionsProvider.getSuggestedTimecode("123456300", 0));
        // Text that is not digits yields no timecode.
        assertNull(SearchClipSuggestionsProvider.getSuggestedTimecode("Cor", 0));
    }

    @Test
    public void quickFilterFollowsThePickedSuggestionOrElseTheText() {
        SearchController controller = new SearchController(new ServerController());
        List<String> filters = new ArrayList<>();
        // Each notification becomes one entry, with "none" when the quick filter is empty.
        controller.addClipFiltersObserver((observable, data) -> {
            SparseArray<Object> quick = ((FilterData) data).getQuickFilter();
            filters.add(quick.size() == 0 ? "none" : quick.keyAt(0) + "=" + quick.valueAt(0));
        });

        // With no search code chosen, digits that complete to a timecode filter on Tc.
        controller.search("1234");
        // Text that is not a timecode falls back to ClipNameOrAllKeyword.
        controller.search("Cor");
        controller.setSearchCode(SearchClipSuggestionsProvider.SEARCH_CODE_TIMECODE);
        controller.search("12:34:00:00");
        // The keyword code yields AllKeyword with a one-element list, shown as "[corner]".
        controller.setSearchCode(SearchClipSuggestionsProvider.SEARCH_CODE_KWD);
        controller.search("corner");
        controller.setSearchCode(SearchClipSuggestionsProvider.SEARCH_CODE_NAME);
        controller.search("Corner left");
        // The repeat of the same text gets ClipNameOrAllKeyword, so the name code was dropped
        // after one search.
        controller.search("Corner left");

        assertEquals(List.of(ClipFilterType.Tc + "=12:34:00:00", ClipFilterType.ClipNameOrAllKeyword + "=Cor",
                ClipFilterType.Tc + "=12:34:00:00", ClipFilterType.AllKeyword + "=[corner]",
                ClipFilterType.ClipName + "=Corner left", ClipFilterType.ClipNameOrAllKeyword + "=Corner left"),
                filters);
    }
}
