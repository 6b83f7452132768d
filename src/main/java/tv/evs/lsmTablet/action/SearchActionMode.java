/*
 * Provides the search contextual bar, whose custom view holds a search field, a Clear All button,
 * a playlist toggle and an advanced-search toggle, in that order, with thin dividers between them.
 * The three flag fields give the toggles their starting states each time onCreateActionMode builds
 * the view; the setters only store new values, and only setPlaylistAllowed touches views that
 * already exist. Emptying the query resets the clip quick filters, the toggles report to
 * ILayoutChangeListener, and Clear All empties the text and asks SearchActionListener to clear the
 * advanced filter. Closing the bar leaves and resets search mode unless another bar has suspended
 * it.
 */
package tv.evs.lsmTablet.action;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.INavigationInterface;
import tv.evs.lsmTablet.R;

public class SearchActionMode extends BaseActionMode implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * These ids let onCheckedChanged tell the two toggles apart, since both share one listener.
	 */
	protected static final int ID_SHOW_HIDE_PLAYLIST = 1;
	protected static final int ID_SHOW_HIDE_ADVANCED_SEARCH = 2;
	/**
	 * This is the tag set on the Clear All button; onClick compares it through autoboxed
	 * Integer.equals.
	 */
	private static final int TAG_CLEAR = 1;
    /**
     * This id is given to the SearchView so that setSearchQuery can find it again inside the
     * custom view.
     */
    protected static final int ID_SEARCH_VIEW = 1;

	// The text view from the searchView
	private TextView mTextView;

	private ILayoutChangeListener mLayoutChangeListener;
	private boolean mIsPlaylistVisible;
	private boolean mIsAdvancedSearchVisible;
	private boolean mIsPlaylistAllowed;
	private ToggleButton mShowPlaylists;
	private Button mCleanfilter;
	private View mDivider0;

	/**
	 * Search Action Listener Interface
	 * 
	 */
	public interface SearchActionListener {
		void clearAdvancedFilter();
	}

	/**
	 * This may stay null; onClick checks it before calling.
	 */
	SearchActionListener mSearchActionListener;

	public void setSearchActionListener(SearchActionListener listener) {
		mSearchActionListener = listener;
	}

	public SearchActionMode(Activity activity,
			IControllerProvider controllerProvider,
			INavigationInterface navigationInterface,
			ILayoutChangeListener layoutChangeListener,
			boolean isPlaylistVisible, boolean isAdvanceSearchVisible,
			boolean isPlaylistAllowed) {
		super(activity, controllerProvider, navigationInterface);
		mLayoutChangeListener = layoutChangeListener;
		mIsPlaylistVisible = isPlaylistVisible;
		mIsAdvancedSearchVisible = isAdvanceSearchVisible;
		mIsPlaylistAllowed = isPlaylistAllowed;
	}

	/** Callback dealing with the menu and handling its lifetime */
	private ActionMode.Callback searchActionModeCallback = new ActionMode.Callback() {

		private SearchView.OnQueryTextListener searchviewTextlistener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				// Returning false leaves the submit to SearchView's default handling, which uses
				// the searchable info set in onCreateActionMode.
				return false;

			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Only a change to empty text resets the quick filters. Non-empty text returns
				// false and is left to the default handling.
				if (newText.isEmpty()) {
					EvsLog.d("searchActionModeCallback", "resetClipQuickFilters");
					getControllerProvider().getSearchController().resetClipQuickFilters();
					return true;
				}

				return false;
			}
		};

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			EvsLog.d("SearchMode", "SearchActionMode::onDestroyActionMode");
			setActionMode(null);
			// When PlaylistElementActionMode has suspended search to open its own bar, this bar
			// closes without changing the search state. Otherwise the navigation bar leaves search
			// mode and the search state is reset.
			if (!getControllerProvider().getSearchController().isSearchModeSuspended()) {
				getNavigationBar().leaveSearchMode();
				getControllerProvider().getSearchController().resetSearchMode();
			}
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			EvsLog.d("SearchMode", "SearchActionMode::onCreateActionMode");
			mode.setTitle(R.string.search_clips);

			mode.setSubtitle("No clip found");

			// Contextual Bar
			SearchManager searchManager = (SearchManager) getActivity()
					.getSystemService(Context.SEARCH_SERVICE);
			LinearLayout customView = new LinearLayout(getActivity());
			customView.setOrientation(LinearLayout.HORIZONTAL);

			SearchView searchView = new SearchView(getActivity());

			// Looks up the platform id of SearchView's internal text field by name, so its hint
			// colour can be set and it can take focus.
			int textviewId = searchView.getContext().getResources()
					.getIdentifier("android:id/search_src_text", null, null);
			searchView.setId(ID_SEARCH_VIEW);
			mTextView = (TextView) searchView.findViewById(textviewId);
			mTextView.setHintTextColor(getActivity().getResources().getColor(R.color.evs_white_transparent));
			mTextView.requestFocus();
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getActivity().getComponentName()));
			searchView.setIconifiedByDefault(false); // Do not iconify the
														// widget
			searchView.setOnQueryTextListener(searchviewTextlistener);
			// The weights are 4 for the search field and 1 for each of the three buttons, so the
			// field takes 4/7 of the width left after the dividers. When the playlist toggle is
			// GONE, that becomes 4/6.
			LinearLayout.LayoutParams searchViewParams = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT, 4.0f);
			searchView.setLayoutParams(searchViewParams);
			customView.addView(searchView);

			// add a separator
			mDivider0 = new View(getActivity());
			// Each divider is 1 px wide, with 2 px side margins and 12 px top and bottom margins.
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
					1, LinearLayout.LayoutParams.MATCH_PARENT);
			dividerParams.setMargins(2, 12, 2, 12); // left, top, right, bottom
			mDivider0.setBackgroundColor(getActivity().getResources().getColor(R.color.evs_action_mode_separator));
			mDivider0.setLayoutParams(dividerParams);
			customView.addView(mDivider0);

			// Add the clear filter button
			mCleanfilter = new Button(getActivity());
			LinearLayout.LayoutParams clearFilterParams = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f); // width, height, weight
			mCleanfilter.setText("Clear All");
			// onClick identifies this button by its tag, not its id.
			mCleanfilter.setTag(TAG_CLEAR);
			mCleanfilter.setOnClickListener(SearchActionMode.this);

			mCleanfilter.setBackgroundResource(R.drawable.app_btn_toggle_action_mode_bg);
			mCleanfilter.setLayoutParams(clearFilterParams);
			customView.addView(mCleanfilter);

			// add a separator
			View divider = new View(getActivity());
			LinearLayout.LayoutParams dividerParams1 = new LinearLayout.LayoutParams(
					1, LinearLayout.LayoutParams.MATCH_PARENT);
			dividerParams1.setMargins(2, 12, 2, 12); // left, top, right, bottom
			divider.setBackgroundColor(getActivity().getResources().getColor(R.color.evs_action_mode_separator));
			divider.setLayoutParams(dividerParams1);
			customView.addView(divider);

			// Add the playlist view button
			mShowPlaylists = new ToggleButton(getActivity());
			mShowPlaylists.setId(ID_SHOW_HIDE_PLAYLIST);
			mShowPlaylists.setChecked(mIsPlaylistVisible);
			String playlistStr = getActivity().getResources().getString(
					R.string.playlist);
			mShowPlaylists.setText(playlistStr);
			mShowPlaylists.setTextOn(playlistStr);
			mShowPlaylists.setTextOff(playlistStr);
			LinearLayout.LayoutParams splayParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			mShowPlaylists.setLayoutParams(splayParams);
			customView.addView(mShowPlaylists);

			// The listener is attached after setChecked, so setting the initial state does not
			// fire onCheckedChanged.
			mShowPlaylists.setOnCheckedChangeListener(SearchActionMode.this);
			// The toggle and the divider right after it are hidden together; setPlaylistAllowed
			// relies on that divider being the next child.
			mShowPlaylists.setVisibility(mIsPlaylistAllowed ? View.VISIBLE
					: View.GONE);
			mShowPlaylists
					.setBackgroundResource(R.drawable.app_btn_toggle_action_mode_bg);

			// add a separator
			divider = new View(getActivity());
			LinearLayout.LayoutParams dividerParams2 = new LinearLayout.LayoutParams(
					1, LinearLayout.LayoutParams.MATCH_PARENT);
			dividerParams2.setMargins(2, 12, 2, 12); // left, top, right, bottom
			divider.setBackgroundColor(getActivity().getResources().getColor(R.color.evs_action_mode_separator));
			divider.setLayoutParams(dividerParams2);
			divider.setVisibility(mIsPlaylistAllowed ? View.VISIBLE
					: View.GONE);
			customView.addView(divider);

			ToggleButton showAdvancedSearch = new ToggleButton(getActivity());
			showAdvancedSearch.setId(ID_SHOW_HIDE_ADVANCED_SEARCH);
			String advancedSearchStr = getActivity().getResources().getString(R.string.advanced_search);
			showAdvancedSearch.setText(advancedSearchStr);
			showAdvancedSearch.setTextOn(advancedSearchStr);
			showAdvancedSearch.setTextOff(advancedSearchStr);

			// As with the playlist toggle, the initial checked state is set before the listener is
			// attached.
			showAdvancedSearch.setChecked(mIsAdvancedSearchVisible);

			showAdvancedSearch
					.setOnCheckedChangeListener(SearchActionMode.this);
			LinearLayout.LayoutParams showAdvancedSearchParam = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			showAdvancedSearch.setLayoutParams(showAdvancedSearchParam);
			showAdvancedSearch
					.setBackgroundResource(R.drawable.app_btn_toggle_action_mode_bg);

			customView.addView(showAdvancedSearch);

			mode.setCustomView(customView);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
			return false;
		}
	};

	/**
	 * Starting the search mode
	 * 
	 */
	@Override
	public void start() {
		if (getActionMode() == null) {
			EvsLog.d("SearchMode", "SearchActionMode::start");
			setActionMode(getActivity().startActionMode(
					searchActionModeCallback));
		}
	}

	/**
	 * Clear text QueryString
	 * 
	 */
	public void clearQueryString() {
		// The query is cleared only while the bar is open and the text is non-empty, without
		// submitting. The emptied text then reaches onQueryTextChange, which resets the quick
		// filters.
		if (getActionMode() != null) {
			LinearLayout layout = (LinearLayout) getActionMode()
					.getCustomView();

			// This relies on the SearchView being the first child of the custom layout.
			SearchView mSearchView = (SearchView) layout.getChildAt(0);
			if (mSearchView.getQuery().length() != 0) {
				mSearchView.setQuery("", false);
			}
		}
	}
	
	/**
	 * Set text QueryString from the fixed remote control code
	 * 
	 */
	public void setSearchQuery(String aFrCode){
		if (getActionMode() != null) {
			// The input is parsed as the prefix, then one character decoded as the search code,
			// then one skipped character, then the query, which is submitted. For example, the
			// prefix followed by "2:foo" sets code 2 and queries "foo". At least two characters
			// must follow the prefix, and the first must be a digit that Integer.decode accepts.
			// Input without the prefix is ignored.
			if(aFrCode.startsWith("rmtCompanionCode")){
				//extract the dynamic code characters
				int dynamicCharIndexBegin = "rmtCompanionCode".length();
				int dynamicCharIndexEnd = dynamicCharIndexBegin+1;
				String favoriteCodeStr = aFrCode.substring(dynamicCharIndexBegin, 
						dynamicCharIndexEnd);
				getControllerProvider().getSearchController().setSearchCode(Integer.decode(favoriteCodeStr));
				
				String dynamicCodeStr = aFrCode.substring(dynamicCharIndexBegin+2);
				SearchView searchView = (SearchView)getActionMode().getCustomView().findViewById(ID_SEARCH_VIEW);
				searchView.setQuery(dynamicCodeStr, true);
			}
			
		}
		
	}
	
	// Called when the playlist or the advanced search toggle button changes state
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no listener, the toggles only change their own checked state.
		if (mLayoutChangeListener != null) {
			if (buttonView.getId() == ID_SHOW_HIDE_PLAYLIST){
				mLayoutChangeListener.OnPlaylistViewEnabled(isChecked);
			}else if(buttonView.getId() == ID_SHOW_HIDE_ADVANCED_SEARCH) {
				mLayoutChangeListener.OnAdvancedSearchViewEnabled(isChecked);
			}

		}

	}
	
	// Set the playlist view state whether isEnable
	public void setPlaylistVisibleInSearchMode(boolean isEnable) {
		// The value is only stored; it takes effect when the bar is next built, or through
		// setPlaylistAllowed.
		mIsPlaylistVisible = isEnable;
	}

	// Set the advanced search view state whether isEnable
	public void setAdvancedSearchVisible(boolean isEnable) {
		mIsAdvancedSearchVisible = isEnable;
	}

	// Set whether the playlist toggle button is shown
	public void setPlaylistAllowed(boolean isAllowed) {
		// mShowPlaylists is null until the bar has been built once, and then only the flag is
		// stored. Otherwise the toggle and its trailing divider are shown or hidden together, and
		// the checked state is re-synced. Because the listener is attached, that re-sync can fire
		// onCheckedChanged when the state differs.
		mIsPlaylistAllowed = isAllowed;
		if (mShowPlaylists != null) {
			mShowPlaylists.setVisibility(mIsPlaylistAllowed ? View.VISIBLE
					: View.GONE);
			ViewGroup toggleParent = (ViewGroup) mShowPlaylists.getParent();
			toggleParent.getChildAt(toggleParent.indexOfChild(mShowPlaylists) + 1)
					.setVisibility(mIsPlaylistAllowed ? View.VISIBLE : View.GONE);
			mShowPlaylists.setChecked(mIsPlaylistVisible);
		}

	}

	@Override
	public void onClick(View v) {
		Object btnTag = v.getTag();
		// Views without a tag are ignored.
		if (btnTag == null) {
			return;
		}

		if (btnTag.equals(TAG_CLEAR)) {
			// mTextView is set in onCreateActionMode, so this relies on the bar having been built.
			// Emptying the field also triggers the quick-filter reset in onQueryTextChange.
			mTextView.setText("");
			if (mSearchActionListener != null) {
				mSearchActionListener.clearAdvancedFilter();
			}
		}

	}
}
