/*
 * Lays out the tablet's main screen from two integer view types, one per side, and keeps the
 * action-bar tabs, the content fragments and the tool fragment in step with them. Tab callbacks,
 * playlist open and close events, search mode and EpsioFx edition each change leftViewType and
 * rightViewType, then call refreshView. refreshView normalizes EpsioFx, rebuilds or updates the
 * tabs in tabsContainerLayout (left at index 0, right at index 1) and swaps fragments in one
 * transaction. Fragments are found by tags built from a side letter and the view type, so each
 * side keeps one detached instance per type for reuse. The last non-EpsioFx layout and each side's
 * opened playlist number (-1 for none) are kept in the PreferencesController, and several methods
 * read them back to restore a layout.
 */
package tv.evs.commons.navigation;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.evs.android.util.EnumSet;
import tv.evs.android.util.EvsLog;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.epsioFxTablet.main.EpsioEffectsMainFragment;
import tv.evs.epsioFxTablet.navigation.EpsioFxNavigationTabView;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.grid.ClipsGridFragment;
import tv.evs.lsmTablet.clip.list.ClipsListFragment;
import tv.evs.lsmTablet.clip.tools.ClipToolsFragment;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.navigation.ClipPlaylistNavigationTabView;
import tv.evs.lsmTablet.navigation.OnCameraFilterChangeListener;
import tv.evs.lsmTablet.navigation.OnClipPlaylistTabChangeListener;
import tv.evs.lsmTablet.notify.NotifyToolsFragment;
import tv.evs.lsmTablet.playlist.details.PlaylistDetailsFragment;
import tv.evs.lsmTablet.playlist.list.PlaylistsListFragment;
import tv.evs.lsmTablet.playlist.tools.PlaylistToolsFragment;
import tv.evs.lsmTablet.search.SearchToolsFragment;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.server.ServerSelectorParameters;
import tv.evs.lsmTablet.server.ServersListDialogFragment;
import tv.evs.lsmTablet.utils.FocusOnDialogDismiss;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Installs itself as the action bar's custom view and registers itself as the close, tab-change
 * and camera-filter listener of the tabs it creates, so every layout change made from a tab comes
 * back through the callbacks below.
 */
public class NavigationBarView extends LinearLayout implements OnNavigationTabCloseListener, 
OnClipPlaylistTabChangeListener, OnNavigationLockListener, OnServersSelectedListener, 
OnCameraFilterChangeListener {

	private static final String TAG = "NavigationBarView";

	/**
	 * View types held in leftViewType and rightViewType and in the layout preferences. NONE only
	 * means an empty right side. PLAYLIST_SPLIT has no fragment of its own and is drawn as a
	 * timeline list on the left plus playlist details in the right container.
	 * EPSIOFX_FAVORITEPRESETS is never written to the preferences.
	 */
	public static class ContentViewType extends EnumSet{
		public static final int NONE = 0;
		public static final int CLIP_GRID = 1;
		public static final int CLIP_LIST = 2;
		public static final int TIMELINE_LIST = 3;
		public static final int PLAYLIST_DETAILS = 4;
		public static final int PLAYLIST_SPLIT = 5;
		public static final int EPSIOFX_FAVORITEPRESETS = 6;

		public static boolean isClipView(int viewType) {
			return viewType == CLIP_GRID || viewType == CLIP_LIST;
		}

		/**
		 * PLAYLIST_SPLIT counts as a playlist view, so it is refused like the others when
		 * playlists are not allowed.
		 */
		public static boolean isPlaylistView(int viewType) {
			return viewType == TIMELINE_LIST
					|| viewType == PLAYLIST_DETAILS
					|| viewType == PLAYLIST_SPLIT;
		}
	}

	/**
	 * Keys of classToolBarFragmentMap. setToolBar also builds each tool fragment's tag as "TOOL"
	 * plus this value, e.g. "TOOL3" for NOTIFY.
	 */
	public static class ToolView extends EnumSet {
		public static final int CLIP = 0;
		public static final int PLAYLIST = 1;
		public static final int SEARCH = 2;
		public static final int NOTIFY = 3;
	}

	private ActionBar bar;

	private FragmentManager fragmentManager;

	private LsmTabletActivity activity;

	/**
	 * Maps a view type to the fragment class that refreshFragments instantiates the first time a
	 * side shows that type. Types with no entry, such as NONE, leave the side without a fragment.
	 */
	private SparseArray<Class<? extends ContentFragment>> classContentFragmentMap;

	private SparseArray<Class<? extends ContentFragment>> classToolBarFragmentMap;

	private LinearLayout tabsContainerLayout;

	private LinearLayout contentsContainerLayout;

	private TextView addTabButton;

	private View dividerView;

	private ContentFragment currentLeftFragment = null;

	/**
	 * Set to null by refreshFragments when the right side's type has no registered class.
	 * changeFocusedTab, onServersSelected and the F10 handler use that null to treat the right
	 * side as empty.
	 */
	private ContentFragment currentRightFragment = null;

	/**
	 * The tool fragment most recently attached or added by setToolBar. changeFocusedTab never
	 * moves focus to it when it is the notify tool.
	 */
	private ContentFragment currentToolFragment = null;

	private FrameLayout mainLockLayout;

	/**
	 * Whether search mode shows a timeline list on the right. onPlaylistViewEnabledInSearchMode
	 * only sets it true when isPlaylistAllowed is also true.
	 */
	private boolean mShowPlayist = true;

	/**
	 * Whether the tools container and the second divider stay visible while in search mode.
	 */
	private boolean mShowAdvancedSearch = true;

	/**
	 * Weight 1.9 against 1 for bigLayoutParams. In a LinearLayout whose children are MATCH_PARENT
	 * along its orientation, a larger weight yields the smaller share. That is how these params
	 * can end up as the narrower panel.
	 */
	private LayoutParams smallLayoutParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.9f);

	private LayoutParams bigLayoutParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

	/**
	 * When false, setContentView and onNavigationTabAdded replace or refuse playlist types, and
	 * the flag is passed to each tab's setContentViewType.
	 */
	private boolean isPlaylistAllowed = true;

	/**
	 * Makes setContentView ignore its arguments and build the search layout instead.
	 */
	private boolean searchMode = false;

	/**
	 * Selects the side whose fragment and tab receive the next onServersSelected call.
	 * showNetworkDialog sets it from the fragment the dialog was opened for.
	 */
	private boolean notifyLeftSideOnServerSelectionChange = true;

	/**
	 * Left is never left as NONE after refreshNavigationTabs. A right value of NONE means only one
	 * tab is shown.
	 */
	private int leftViewType;
	private int rightViewType;

	/**
	 * Last clip type and last playlist type of each side. onNavigationTabSwitchClipPlaylist swaps
	 * them so that switching a tab back restores what it showed before.
	 */
	int leftPreviousClipContentType = ContentViewType.CLIP_GRID;
	int leftPreviousPlaylistContentType = ContentViewType.TIMELINE_LIST;

	int rightPreviousClipContentType = ContentViewType.CLIP_GRID;
	int rightPreviousPlaylistContentType = ContentViewType.TIMELINE_LIST;

	public NavigationBarView(Context context, Bundle state) {
		this(context, null, state);
	}

	public NavigationBarView(Context context, AttributeSet attrs, Bundle state) {
		this(context, attrs, 0);
	}

	/**
	 * The context must be an LsmTabletActivity with an action bar. Its content view must already
	 * hold main_content_layout, main_divider_view and main_lock_layout, because these are looked
	 * up through the activity; if the lock layout is missing, the call to setOnTouchListener
	 * fails.
	 */
	public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		activity = (LsmTabletActivity) context;
		bar = activity.getActionBar();
		fragmentManager = activity.getFragmentManager();

		Activity hostActivity = (Activity) getContext();

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		hostActivity.getLayoutInflater().inflate(R.layout.app_navigation_bar, this, true);

		// setDisplayOptions replaces all display flags, so the bar shows only this custom view,
		// with no title or home.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(this);

		tabsContainerLayout = (LinearLayout) findViewById(R.id.navigation_bar_tabcontainer_layout);
		addTabButton = (TextView) findViewById(R.id.navigation_bar_addtab_button);

		addTabButton.setOnClickListener(addTabClickListener);

		classContentFragmentMap = new SparseArray<Class<? extends ContentFragment>>();
		classToolBarFragmentMap = new SparseArray<Class<? extends ContentFragment>>();

		contentsContainerLayout = (LinearLayout) activity.findViewById(R.id.main_content_layout);
		dividerView = activity.findViewById(R.id.main_divider_view);

		mainLockLayout = (FrameLayout) activity.findViewById(R.id.main_lock_layout);
		mainLockLayout.setOnTouchListener(new OnTouchListener() { // avoid events going through when the app is locked.

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// NONE and PLAYLIST_SPLIT get no class. refreshFragments turns a split into a left
		// TIMELINE_LIST and a right PLAYLIST_DETAILS.
		registerContentFragmentClass(ContentViewType.CLIP_GRID, ClipsGridFragment.class);
		registerContentFragmentClass(ContentViewType.CLIP_LIST, ClipsListFragment.class);
		registerContentFragmentClass(ContentViewType.TIMELINE_LIST, PlaylistsListFragment.class);
		registerContentFragmentClass(ContentViewType.PLAYLIST_DETAILS, PlaylistDetailsFragment.class);
		registerContentFragmentClass(ContentViewType.EPSIOFX_FAVORITEPRESETS, EpsioEffectsMainFragment.class);

		registerToolBarFragmentClass(ToolView.CLIP, ClipToolsFragment.class);
		registerToolBarFragmentClass(ToolView.PLAYLIST, PlaylistToolsFragment.class);
		registerToolBarFragmentClass(ToolView.SEARCH, SearchToolsFragment.class);
		registerToolBarFragmentClass(ToolView.NOTIFY, NotifyToolsFragment.class);
	}

	private void registerContentFragmentClass(int viewType, Class<? extends ContentFragment> fragmentClass) {
		classContentFragmentMap.put(viewType, fragmentClass);
	}

	private void registerToolBarFragmentClass(int toolviewType, Class<? extends ContentFragment> fragmentClass) {
		classToolBarFragmentMap.put(toolviewType, fragmentClass);
	}

	/**
	 * Shows the tool fragment for a ToolView value in main_tools_layout. If the current tool
	 * already has the tag, it is kept. Otherwise it is detached, and an earlier instance with that
	 * tag is re-attached or a new one is created from classToolBarFragmentMap. When there is no
	 * current tool, the tag lookup is skipped and a new instance is added. An unregistered type
	 * adds nothing. commitAllowingStateLoss lets this run even after the activity state has been
	 * saved.
	 */
	@SuppressLint("NewApi")
	public void setToolBar(int type) {
		String tag = "TOOL" + type;

		ContentFragment tool = null;
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

		if (currentToolFragment != null) {
			String tooltag = currentToolFragment.getTag();

			if (tooltag != null && tooltag.equals(tag)) {
				tool = currentToolFragment;
			} else {
				transaction.detach(currentToolFragment);
				tool = (ContentFragment) fragmentManager.findFragmentByTag(tag);
				if (tool != null) {
					transaction.attach(tool);
					currentToolFragment = tool;
				}
			}
		}

		if (tool == null) {
			Class<?> clazz = classToolBarFragmentMap.get(type);

			if (clazz != null) {
				tool = (ContentFragment) ContentFragment.instantiate(activity, clazz.getName());
				transaction.add(R.id.main_tools_layout, tool, tag);

				this.currentToolFragment = tool;
			}
		}

		transaction.commitAllowingStateLoss();
	}

	/**
	 * The flag is set first so that setContentView takes its search branch, which ignores these
	 * arguments anyway.
	 */
	public void enterSearchMode() {
		searchMode = true;
		setContentView(ContentViewType.CLIP_LIST, isPlaylistAllowed && mShowPlayist ? ContentViewType.TIMELINE_LIST : ContentViewType.NONE);
	}

	public boolean isInSearchMode() {
		return searchMode;
	}

	/**
	 * searchMode must be false before setContentView is called, or the saved left and right types
	 * would be ignored in favour of the search layout. The activity is told only after the layout
	 * is restored.
	 */
	public void leaveSearchMode() {
		searchMode = false;

		if (currentToolFragment != null) {
			SearchToolsFragment toolFragment = ((SearchToolsFragment) currentToolFragment);
		}

		setToolBar(ToolView.NOTIFY);

		PreferencesController pref = activity.getPreferencesController();
		setContentView(pref.getInteger("layout_left_panel_type"),
				pref.getInteger("layout_right_panel_type"));

		activity.leaveSearchMode();
	}

	public boolean isPlaylistAllowed() {
		return isPlaylistAllowed;
	}

	public void setPlaylistAllowed(boolean isPlaylistAllowed) {
		this.isPlaylistAllowed = isPlaylistAllowed;
	}

	/**
	 * In search mode the arguments are ignored: left becomes CLIP_LIST, right becomes
	 * TIMELINE_LIST or NONE, and the tools area follows mShowAdvancedSearch. Otherwise the tools
	 * area is shown and a NONE left is forced to CLIP_GRID. In that case the right argument is
	 * used only if it is also NONE, giving TIMELINE_LIST or CLIP_GRID. For example, (NONE,
	 * CLIP_LIST) keeps whatever right type is current.
	 */
	public void setContentView(int leftViewType, int rightViewType) {
		if (isInSearchMode()) {
			this.leftViewType = ContentViewType.CLIP_LIST;
			this.rightViewType = mShowPlayist && isPlaylistAllowed ? ContentViewType.TIMELINE_LIST : ContentViewType.NONE;

			if (mShowAdvancedSearch) {
				getToolsContainerView().setVisibility(View.VISIBLE);
				getSecondDevider().setVisibility(View.VISIBLE);
			} else {
				getToolsContainerView().setVisibility(View.GONE);
				getSecondDevider().setVisibility(View.GONE);
			}

		} else {

			getToolsContainerView().setVisibility(View.VISIBLE);
			getSecondDevider().setVisibility(View.VISIBLE);
			if (leftViewType == ContentViewType.NONE) {
				this.leftViewType = ContentViewType.CLIP_GRID; // force clip view in left side
				if (rightViewType == ContentViewType.NONE) {
					// no more views
					this.rightViewType = isPlaylistAllowed ? ContentViewType.TIMELINE_LIST : ContentViewType.CLIP_GRID; 
				}
			} else {
				if (ContentViewType.isPlaylistView(leftViewType) && !isPlaylistAllowed) {
					this.leftViewType = ContentViewType.CLIP_GRID;	
				} else {
					this.leftViewType = leftViewType;
				}

				// A refused right playlist type keeps the previous rightViewType rather than
				// falling back to a clip view.
				if (!(ContentViewType.isPlaylistView(rightViewType) && !isPlaylistAllowed)) {
					this.rightViewType = rightViewType;
				}
			}
		}

		refreshView();
	}

	private OnClickListener addTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onNavigationTabAdded();
		}
	};

	/**
	 * Adds the right tab only when fewer than two tabs exist. The right type comes from the saved
	 * preference: NONE becomes TIMELINE_LIST, and a refused playlist type becomes CLIP_GRID. A
	 * left split cannot stay split beside a right tab. It resolves to PLAYLIST_DETAILS when the
	 * left has an opened playlist, in which case the right side's opened playlist is cleared.
	 * Otherwise it resolves to TIMELINE_LIST.
	 */
	public void	onNavigationTabAdded() {
		if (tabsContainerLayout.getChildCount() < 2) {
			rightViewType =  activity.getPreferencesController().getInteger("layout_right_panel_type");
			if(rightViewType == ContentViewType.NONE) {
				rightViewType = ContentViewType.TIMELINE_LIST;
			}
			if (ContentViewType.isPlaylistView(rightViewType)  && !isPlaylistAllowed) {
				rightViewType = ContentViewType.CLIP_GRID;
			}

			// EpsioFx alone on the left is treated like a split, so it resolves to the playlist
			// list or details below.
			if(leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS) {
				leftViewType = ContentViewType.PLAYLIST_SPLIT;
			}

			if(leftViewType == ContentViewType.PLAYLIST_SPLIT) {
				PreferencesController preferencesController = activity.getPreferencesController();
				PersistentInteger time = (PersistentInteger) preferencesController.get("Left_playlist_list_opened_playlist");
				PersistentInteger timer = (PersistentInteger) preferencesController.get("Right_playlist_list_opened_playlist");
				int value = time.getValue();

				if(value != -1) {
					time.setValue(value);
					timer.setValue(-1);
					leftViewType = ContentViewType.PLAYLIST_DETAILS;
				} else {
					time.setValue(-1);
					leftViewType = ContentViewType.TIMELINE_LIST;
				}
			}

			// refreshView creates the right tab because rightViewType is no longer NONE. Saving
			// afterwards stores the resolved types.
			refreshView();

			saveLayoutPreferences();
		}
	}

	/**
	 * Closing an EpsioFx tab restores the saved type of whichever side showed EpsioFx. Otherwise
	 * the last remaining tab cannot be closed, and only the right tab changes anything. It is
	 * removed, the add button fades in, and a left playlist list or details becomes PLAYLIST_SPLIT
	 * so that details still use the right container. Closing the left tab of two changes no type.
	 */
	@Override
	public void onNavigationTabClosed(NavigationTabView tab) {
		if(tab instanceof EpsioFxNavigationTabView) {
			closeEpsioFxEdition();
		} else {
			if (tabsContainerLayout.getChildCount() == 1) {
				return;
			}

			if (tab == getRightNavigationTabView()) {
				tabsContainerLayout.removeView(tab);
				showAddTabButton();
				rightViewType = ContentViewType.NONE;

				// The saved left type replaces EpsioFx, so EpsioFx does not become the lone left
				// view when the right tab goes away.
				if(leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS) {
					leftViewType = activity.getPreferencesController().getInteger("layout_left_panel_type");
				}

				if(leftViewType == ContentViewType.PLAYLIST_DETAILS 
						|| leftViewType == ContentViewType.TIMELINE_LIST) {
					leftViewType = ContentViewType.PLAYLIST_SPLIT;
				} 
			}
		}

		refreshView();
		saveLayoutPreferences();
	}

	/**
	 * Starts fully transparent and fades to opaque over 1000 ms. refreshNavigationTabs calls this
	 * on every refresh that has no right side, so the fade replays each time.
	 */
	private void showAddTabButton() {
		addTabButton.setVisibility(View.VISIBLE);

		addTabButton.setAlpha(0f);
		addTabButton
		.animate()
		.setDuration(1000);

		addTabButton.animate().alpha(1f);
	}

	/**
	 * A true flag selects CLIP_LIST and false selects CLIP_GRID. The side's type is then read back
	 * from the tab rather than taken from the flag. Any tab other than the left one is treated as
	 * the right one.
	 */
	@Override
	public void onNavigationTabSwitchClipGridList(ClipPlaylistNavigationTabView tab, boolean grid) {
		if (grid) {
			tab.setContentViewType(ContentViewType.CLIP_LIST, isPlaylistAllowed);
		} else {
			tab.setContentViewType(ContentViewType.CLIP_GRID, isPlaylistAllowed);
		}

		if (tab == getLeftNavigationTabView()) {
			leftViewType =  tab.getContentViewType();
		} else {
			rightViewType = tab.getContentViewType();
		}

		refreshView();
		saveLayoutPreferences();
	}

	/**
	 * When the left tab switches to playlists with no right side, the left becomes PLAYLIST_SPLIT
	 * and remembers its clip type. In every other case the tab takes the remembered type of the
	 * target category, and the type it leaves is remembered for the other. For example, a right
	 * CLIP_LIST switched to playlists shows rightPreviousPlaylistContentType (TIMELINE_LIST at
	 * first) and stores CLIP_LIST for the way back.
	 */
	@Override
	public void onNavigationTabSwitchClipPlaylist(ClipPlaylistNavigationTabView tab, boolean playlist) {
		if (!(tab == getLeftNavigationTabView() && rightViewType == ContentViewType.NONE && playlist)){
			int type = tab.getContentViewType();

			if (tab == getLeftNavigationTabView()) {
				if (playlist) {

					// A split needs an empty right side, which this branch excludes when switching
					// to playlists, so the list is used instead.
					if(leftPreviousPlaylistContentType == ContentViewType.PLAYLIST_SPLIT) {
						leftPreviousPlaylistContentType = ContentViewType.TIMELINE_LIST;
					}
					tab.setContentViewType(leftPreviousPlaylistContentType, isPlaylistAllowed);
					this.leftViewType = leftPreviousPlaylistContentType;
					leftPreviousClipContentType = type;
				} else {
					tab.setContentViewType(leftPreviousClipContentType, isPlaylistAllowed);
					this.leftViewType = leftPreviousClipContentType;
					// Leaving a split stores PLAYLIST_SPLIT here. The check above turns it into
					// TIMELINE_LIST if the left switches back while a right side exists.
					leftPreviousPlaylistContentType = type;
				}
			} else {
				if (playlist) {
					tab.setContentViewType(rightPreviousPlaylistContentType, isPlaylistAllowed);
					rightViewType = rightPreviousPlaylistContentType;
					rightPreviousClipContentType = type;
				} else {
					tab.setContentViewType(rightPreviousClipContentType, isPlaylistAllowed);
					rightViewType = rightPreviousClipContentType;
					rightPreviousPlaylistContentType = type;
				}
			}
		} else {
			leftPreviousClipContentType = tab.getContentViewType();
			this.leftViewType = ContentViewType.PLAYLIST_SPLIT;
			tab.setContentViewType(ContentViewType.PLAYLIST_SPLIT, isPlaylistAllowed);
		}

		refreshView();
		saveLayoutPreferences();
	}

	/**
	 * EpsioFx is never written, so the preferences keep the last other type of each side.
	 * closeEpsioFxEdition, refreshView and onNavigationTabClosed read these values back to replace
	 * EpsioFx.
	 */
	private void saveLayoutPreferences() {
		PreferencesController pref = activity.getPreferencesController();
		PersistentInteger layoutLeftView = (PersistentInteger) pref.get("layout_left_panel_type");
		PersistentInteger layoutRightView = (PersistentInteger) pref.get("layout_right_panel_type");

		if(leftViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS) {
			layoutLeftView.setValue(leftViewType);	
		}

		if(rightViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS) {
			layoutRightView.setValue(rightViewType);	
		}
	}

	/**
	 * Tabs are identified only by their position in tabsContainerLayout: index 0 is left and index
	 * 1 is right. Returns null when that position is empty.
	 */
	public NavigationTabView getLeftNavigationTabView() {
		if (tabsContainerLayout.getChildCount() >= 1) {
			return (NavigationTabView) tabsContainerLayout.getChildAt(0);
		}
		return null;
	}

	public NavigationTabView getRightNavigationTabView() {
		if (tabsContainerLayout.getChildCount() >= 2) {
			return (NavigationTabView) tabsContainerLayout.getChildAt(1);
		}
		return null;
	}

	public FrameLayout getLeftContentContainerView() {
		return (FrameLayout) contentsContainerLayout.findViewById(R.id.main_fragment_container_1_layout);
	}

	public FrameLayout getRightContentContainerView() {
		return (FrameLayout) contentsContainerLayout.findViewById(R.id.main_fragment_container_2_layout);
	}

	private View getSecondDevider() {
		return contentsContainerLayout.findViewById(R.id.second_divider_view);
	}

	public ViewGroup getToolsContainerView() {
		return (ViewGroup) activity.findViewById(R.id.main_tools_container);
	}

	/**
	 * Any tab other than the left one opens the dialog for the right fragment. That fragment is
	 * null when the right side is empty, and then showNetworkDialog shows nothing.
	 */
	@Override
	public void onNavigationTabNetworkClicked(ClipPlaylistNavigationTabView tab) {
		ContentFragment fragment = currentLeftFragment;

		if (getLeftNavigationTabView() != tab) {
			fragment = currentRightFragment;
		}

		showNetworkDialog(fragment);
	}

	/**
	 * Looks up the grid fragment with the same "L"/"R" tag format that refreshFragments uses. It
	 * relies on a grid fragment with that tag being present in the FragmentManager.
	 */
	@Override
	public void onToggleCameraFilter(ClipPlaylistNavigationTabView tab) {
		if (tab == getLeftNavigationTabView()) {
			String tag = "L" + ContentViewType.toString(ContentViewType.CLIP_GRID);
			((ClipsGridFragment) fragmentManager.findFragmentByTag(tag)).toggleCamerasFilter();
		} else if(tab == getRightNavigationTabView()) {
			String tag = "R" + ContentViewType.toString(ContentViewType.CLIP_GRID);
			((ClipsGridFragment) fragmentManager.findFragmentByTag(tag)).toggleCamerasFilter();
		}
	}

	/**
	 * Does nothing in search mode. Otherwise it records which side the dialog serves, then builds
	 * selector parameters by fragment type. A clip list gets multiple choice with its current
	 * servers. A clip grid gets single choice with its one server. A playlists list gets single
	 * choice and shows playlists instead of clips. Any other fragment, such as playlist details,
	 * opens no dialog.
	 */
	public void showNetworkDialog(ContentFragment fragment) {
		if (isInSearchMode()) {
			return;
		}

		notifyLeftSideOnServerSelectionChange = fragment == currentLeftFragment;

		if (fragment != null) {

			ServersListDialogFragment dialog = null;

			if (fragment instanceof ClipsListFragment) {
				ClipsListFragment clipsFragment = (ClipsListFragment) fragment;

				ServerSelectorParameters selectorParameters = new ServerSelectorParameters();
				selectorParameters.setMultipleChoice(true);
				selectorParameters.setShowClipsInsteadOfPlaylists(true);
				selectorParameters.setDesableSynchronizingServers(true);
				selectorParameters.setSelectedServers(clipsFragment.getSelectedServers());

				dialog = ServersListDialogFragment.newInstance(selectorParameters);
			} else if (fragment instanceof ClipsGridFragment) {
				ClipsGridFragment clipsFragment = (ClipsGridFragment) fragment;

				// The grid holds a single server id, so it is wrapped as the only pre-selected
				// entry.
				ArrayList<SelectableServer> selectedServers = new ArrayList<SelectableServer>(1);
				Server selectedServer = new Server(clipsFragment.getSelectedServerId());
				selectedServers.add(new SelectableServer(selectedServer, true));

				ServerSelectorParameters selectorParameters = new ServerSelectorParameters();
				selectorParameters.setMultipleChoice(false);
				selectorParameters.setShowClipsInsteadOfPlaylists(true);
				selectorParameters.setDesableSynchronizingServers(true);
				selectorParameters.setSelectedServers(selectedServers);

				dialog = ServersListDialogFragment.newInstance(selectorParameters);

			} else if (fragment instanceof PlaylistsListFragment) {
				PlaylistsListFragment timelineFragment = (PlaylistsListFragment) fragment;

				ArrayList<SelectableServer> selectedServers = new ArrayList<SelectableServer>(1);
				Server selectedServer = new Server(timelineFragment.getSelectedServerId());
				selectedServers.add(new SelectableServer(selectedServer, true));

				ServerSelectorParameters selectorParameters = new ServerSelectorParameters();
				selectorParameters.setMultipleChoice(false);
				selectorParameters.setShowClipsInsteadOfPlaylists(false);
				selectorParameters.setDesableSynchronizingServers(true);
				selectorParameters.setSelectedServers(selectedServers);

				dialog = ServersListDialogFragment.newInstance(selectorParameters);
			}

			if(dialog != null) {
				FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
				// Removing an earlier dialog with the same tag in the same transaction makes a
				// second open replace it instead of stacking a new dialog on top.
				Fragment oldFragment = activity.getFragmentManager().findFragmentByTag("serverslistdialog");
				if (oldFragment != null) {
					fragmentTransaction.remove(oldFragment);
				}

				dialog.setOnServersSelectedListener(this);
				dialog.setOnDissmissListener(new FocusOnDialogDismiss(fragment.getView()));
				dialog.show(fragmentTransaction, "serverslistdialog");
			}
		}
	}

	/**
	 * Passes the choice to the fragment and the tab of the side recorded by the last
	 * showNetworkDialog, each only if it implements OnServersSelectedListener. The result is
	 * always 0.
	 */
	@Override
	public int onServersSelected(ArrayList<SelectableServer> servers) {
		ContentFragment tagetFragment = notifyLeftSideOnServerSelectionChange ? currentLeftFragment : currentRightFragment;

		if (tagetFragment != null && tagetFragment instanceof OnServersSelectedListener) {
			((OnServersSelectedListener) tagetFragment).onServersSelected(servers);
		}

		NavigationTabView tagetTab = notifyLeftSideOnServerSelectionChange ? getLeftNavigationTabView() : getRightNavigationTabView();

		if (tagetTab != null && tagetTab instanceof OnServersSelectedListener) {
			((OnServersSelectedListener) tagetTab).onServersSelected(servers);
		}

		return 0;
	}

	/**
	 * While locked, the overlay is shown and its touch listener swallows every touch. Otherwise
	 * the overlay is removed from layout.
	 */
	@Override
	public void onLockChanged(boolean locked) {
		mainLockLayout.setVisibility(locked ? View.VISIBLE : View.GONE);
	}

	/**
	 * Moves focus in the order left, right, tools. From the left, FOCUS_RIGHT goes to the right
	 * container, or to the tools when there is no right fragment. From the right, FOCUS_RIGHT goes
	 * to the tools and any other case goes to the left container. From the tools, FOCUS_LEFT goes
	 * to the right container, or to the left when there is no right fragment. The notify tool is
	 * never a target.
	 */
	public void changeFocusedTab(ContentFragment fragment, int direction) {
		ViewGroup nextFocusedView = null;

		// current fragment is left side
		if(fragment == currentLeftFragment) {
			if(direction == View.FOCUS_RIGHT && currentRightFragment != null) {
				nextFocusedView = getRightContentContainerView();
			} else if(direction == View.FOCUS_RIGHT 
					&& currentToolFragment != null 
					&& !(currentToolFragment instanceof NotifyToolsFragment)) { // go to the tools because right fragment doesnt exist
				nextFocusedView = getToolsContainerView();
			}
			// current fragment is right side
		} else if (fragment == currentRightFragment) {
			if(direction == View.FOCUS_RIGHT 
					&& currentToolFragment != null 
					&& !(currentToolFragment instanceof NotifyToolsFragment)) { // go to the tools
				nextFocusedView = getToolsContainerView();
			} else if (currentLeftFragment != null){
				nextFocusedView = getLeftContentContainerView();
			}
			// current fragment is tool tabbar
		} else if (fragment == currentToolFragment) {
			if(direction == View.FOCUS_LEFT && currentRightFragment != null) {
				// go to the right side
				nextFocusedView = getRightContentContainerView();
			} else if(direction == View.FOCUS_LEFT && currentLeftFragment != null) {
				// go to the left side
				nextFocusedView = getLeftContentContainerView();
			}
		}

		if(nextFocusedView != null) {
			nextFocusedView.requestFocus(View.FOCUS_DOWN);
		}
	}

	/**
	 * Tabs are refreshed before fragments because refreshNavigationTabs may still turn a NONE left
	 * into CLIP_GRID, and refreshFragments builds its tags from the final types.
	 */
	private void refreshView() {
		PreferencesController preferencesController = activity.getPreferencesController();

		// Leave the EpsioFx view unless it is shown alone on the left side
		if(leftViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS 
				|| rightViewType != ContentViewType.NONE) {

			// EpsioFx stays beside another side only when that side shows PLAYLIST_DETAILS. For
			// example, left EpsioFx with right CLIP_GRID becomes the saved left type, while left
			// EpsioFx with right PLAYLIST_DETAILS stays.
			if (leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS 
					&& rightViewType != ContentViewType.PLAYLIST_DETAILS) {
				leftViewType = preferencesController
						.getInteger("layout_left_panel_type");
			}
		
			if (rightViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS 
					&& leftViewType != ContentViewType.PLAYLIST_DETAILS) {
				rightViewType = 
						preferencesController.getInteger("layout_right_panel_type");
			}
		}
		
		refreshNavigationTabs();
		refreshFragments();
	}

	/**
	 * Brings the two tab views in line with the view types. A tab of the matching kind only has
	 * its type updated. A type that needs the other kind of tab (EpsioFx versus clip/playlist)
	 * removes the tab and creates a new one at the same index. New clip/playlist tabs start on the
	 * local server for both grid and playlists. The left one has no close button and a hidden
	 * header; the right one shows both.
	 */
	private void refreshNavigationTabs() {
		NavigationTabView left = null;
		NavigationTabView right = null;

		left = getLeftNavigationTabView();
		Server server = activity.getServerController().getLocalServer();

		if (left != null) {
			if (leftViewType == ContentViewType.NONE) {
				EvsLog.d(TAG, "Left tab must be different of none");
				leftViewType = ContentViewType.CLIP_GRID;
			}

			if (leftViewType != left.getContentViewType()) {
				if ((leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS 
						&& left instanceof ClipPlaylistNavigationTabView
						|| leftViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS 
						&& left instanceof EpsioFxNavigationTabView)) {
					left = null;
					tabsContainerLayout.removeViewAt(0);
				} else {
					((ClipPlaylistNavigationTabView) left).setContentViewType(leftViewType, isPlaylistAllowed);
				}
			}
		}

		if(left == null) {
			if (leftViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS) {
				ClipPlaylistNavigationTabView leftClip = new ClipPlaylistNavigationTabView(getContext());

				leftClip.setOnNavigationTabCloseListener(this);
				leftClip.setOnClipPlaylistTabChangeListener(this);
				leftClip.setOnCameraFilterChangeListener(this);
				leftClip.setCloseButtonVisible(false);
				leftClip.setGridServer(server, true);
				leftClip.setPlaylistServer(server, true);
				leftClip.setContentViewType(leftViewType, isPlaylistAllowed);

				left = leftClip;
			} else {
				EpsioFxNavigationTabView leftEpsioFx = new EpsioFxNavigationTabView(getContext());

				leftEpsioFx.setOnNavigationTabCloseListener(this);

				left = leftEpsioFx;
			}

			left.setTag("LTAB");
			left.setHeaderVisible(false);
			tabsContainerLayout.addView(left, 0);
		}

		right = getRightNavigationTabView();

		// A NONE right type removes any right tab, and the add button fades in at the end of this
		// method.
		if (right != null) {
			if (rightViewType == ContentViewType.NONE) {
				tabsContainerLayout.removeViewAt(1);
				right = null;
			} else if(rightViewType != right.getContentViewType()) {

				if ((rightViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS 
						&& right instanceof ClipPlaylistNavigationTabView
						|| rightViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS 
						&& right instanceof EpsioFxNavigationTabView)) {
					right = null;
					tabsContainerLayout.removeViewAt(1);
				} else {
					((ClipPlaylistNavigationTabView) right).setContentViewType(rightViewType, isPlaylistAllowed);
				}
			}
		}

		if(right == null && rightViewType != ContentViewType.NONE) {

			if (rightViewType != ContentViewType.EPSIOFX_FAVORITEPRESETS) {
				ClipPlaylistNavigationTabView rightClip = new ClipPlaylistNavigationTabView(getContext());

				rightClip.setOnNavigationTabCloseListener(this);
				rightClip.setOnClipPlaylistTabChangeListener(this);
				rightClip.setOnCameraFilterChangeListener(this);
				rightClip.setCloseButtonVisible(true);
				rightClip.setGridServer(server, true);
				rightClip.setPlaylistServer(server, true);
				rightClip.setContentViewType(rightViewType, isPlaylistAllowed);

				right = rightClip;
			} else {
				EpsioFxNavigationTabView rightEpsioFx = new EpsioFxNavigationTabView(getContext());

				rightEpsioFx.setOnNavigationTabCloseListener(this);

				right = rightEpsioFx;
			}

			right.setHeaderVisible(true);
			right.setTag("RTAB");
			tabsContainerLayout.addView(right, 1);
			// The add button is hidden whenever a right tab is created, since there is no room for
			// a third tab.
			addTabButton.setVisibility(View.GONE);
		}

		if(rightViewType == ContentViewType.NONE) {
			showAddTabButton();
		}
	}

	/**
	 * Sets container visibility and weights for the two types. Then, in one transaction, it
	 * detaches each side's old fragment and attaches or creates the fragment for the new type. A
	 * side whose tag is unchanged keeps its fragment, which is only re-attached if it was
	 * detached, for example by clear.
	 */
	private void refreshFragments() {
		PreferencesController preferencesController = activity.getPreferencesController();
		FrameLayout left = getLeftContentContainerView();
		FrameLayout right = getRightContentContainerView();

		int contentViewTypeLeft = leftViewType;
		int contentViewTypeRight = rightViewType;

		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// A split shows the timeline list on the left. The details it pairs with go into the right
		// container below.
		switch (leftViewType) {
		case ContentViewType.PLAYLIST_SPLIT:
			contentViewTypeLeft = ContentViewType.TIMELINE_LIST;
			break;

		case ContentViewType.TIMELINE_LIST:
			contentViewTypeLeft = ContentViewType.TIMELINE_LIST;
			break;
		}

		switch (rightViewType) {
		// With one tab, the right container is either GONE or, for a split or a lone EpsioFx left,
		// holds the left side's playlist details. It stays INVISIBLE, keeping its space, until a
		// playlist is opened on the left.
		case ContentViewType.NONE:
			dividerView.setVisibility(View.GONE);

			if (leftViewType == ContentViewType.PLAYLIST_SPLIT 
					|| leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS) {
				
				 if (preferencesController.getInteger("Left_playlist_list_opened_playlist")==-1) {
					 	right.setVisibility(View.INVISIBLE);
				 }
					contentViewTypeRight = ContentViewType.PLAYLIST_DETAILS;
			} else {
				right.setVisibility(View.GONE);
			}
			break;

		case ContentViewType.PLAYLIST_DETAILS:
			contentViewTypeRight = ContentViewType.PLAYLIST_DETAILS;
			break;
		}

		// A side showing a timeline list or playlist details gets smallLayoutParams when the other
		// side shows neither. Every other case uses bigLayoutParams. For example, left CLIP_GRID
		// with right TIMELINE_LIST gives the left big params and the right small ones.
		if (contentViewTypeLeft == ContentViewType.TIMELINE_LIST
				|| contentViewTypeLeft == ContentViewType.PLAYLIST_DETAILS) {
			if (contentViewTypeRight == ContentViewType.TIMELINE_LIST
					|| contentViewTypeRight == ContentViewType.PLAYLIST_DETAILS) {
				left.setLayoutParams(bigLayoutParams);
			} else {
				left.setLayoutParams(smallLayoutParams);
			}
		} else {
			left.setLayoutParams(bigLayoutParams);
		}

		if (contentViewTypeRight == ContentViewType.TIMELINE_LIST || contentViewTypeRight == ContentViewType.PLAYLIST_DETAILS) {
			if (contentViewTypeLeft == ContentViewType.TIMELINE_LIST || contentViewTypeLeft == ContentViewType.PLAYLIST_DETAILS) {
				right.setLayoutParams(bigLayoutParams);
			} else {
				right.setLayoutParams(smallLayoutParams);
			}
		} else {
			right.setLayoutParams(bigLayoutParams);
		}


		// The left list of a split gets the same tag as a plain left TIMELINE_LIST, so both share
		// one fragment instance.
		String fragmentTagLeft = "L" + ContentViewType.toString(contentViewTypeLeft);
		String fragmentTagRight = "R" + ContentViewType.toString(contentViewTypeRight);

		if (currentLeftFragment != null && currentLeftFragment.getTag().equals(fragmentTagLeft)) {
			if (currentLeftFragment != null && currentLeftFragment.isDetached()) {
				transaction.attach(currentLeftFragment);
			}
		} else {
			// Detached fragments stay in the FragmentManager, so a later switch back finds them by
			// tag and re-attaches them instead of creating new ones.
			if (currentLeftFragment != null) {
				transaction.detach(currentLeftFragment);
			}
			currentLeftFragment = (ContentFragment) fragmentManager.findFragmentByTag(fragmentTagLeft);
			if (currentLeftFragment != null) {
				transaction.attach(currentLeftFragment);
			} else {
				// A type with no registered class leaves currentLeftFragment null and the
				// container empty.
				Class<?> clazz = classContentFragmentMap.get(contentViewTypeLeft);
				if (clazz != null) {
					currentLeftFragment = (ContentFragment) ContentFragment.instantiate(activity, clazz.getName());
					transaction.add(left.getId(), currentLeftFragment, fragmentTagLeft);
				}
			}
		}

		if (fragmentTagRight != null) {
			if (currentRightFragment != null && currentRightFragment.getTag().equals(fragmentTagRight)) {
				if (currentRightFragment != null && currentRightFragment.isDetached()) {
					transaction.attach(currentRightFragment);
				}
			} else {
				if (currentRightFragment != null) {
					transaction.detach(currentRightFragment);
				}
				currentRightFragment = (ContentFragment) fragmentManager.findFragmentByTag(fragmentTagRight);
				if (currentRightFragment != null) {
					transaction.attach(currentRightFragment);
				} else {
					Class<?> clazz = classContentFragmentMap.get(contentViewTypeRight);
					if (clazz != null) {
						currentRightFragment = (ContentFragment) ContentFragment.instantiate(activity, clazz.getName());
						transaction.add(right.getId(), currentRightFragment, fragmentTagRight);
					}
				}
			}
		}

		transaction.commitAllowingStateLoss();
	}

	/**
	 * Detaches both content fragments and the tool but keeps the references, so the next
	 * refreshFragments with unchanged types re-attaches them. Unlike the other transactions here,
	 * this uses commit(), which throws if the activity has already saved its state.
	 */
	public void clear() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (currentLeftFragment != null) {
			transaction.detach(currentLeftFragment);
		}

		if (currentRightFragment != null) {
			transaction.detach(currentRightFragment);
		}

		Fragment tools = fragmentManager.findFragmentById(R.id.main_tools_layout);

		if (tools != null) {
			transaction.detach(tools);
		}

		transaction.commit();
	}

	@SuppressWarnings("unused")
	public void onSaveInstanceState(Bundle state) {

	}

	/**
	 * Clears the stored playlist number of each side that matches the timeline; both sides can
	 * match. A side showing that playlist's details goes back to the timeline list. A split keeps
	 * its type, and its right container turns invisible. Preferences and views are touched only if
	 * something matched.
	 */
	public void closePlaylist(TimelineId timeline) {
		PreferencesController preferencesController = activity.getPreferencesController();
		PersistentInteger left = (PersistentInteger) preferencesController.get("Left_playlist_list_opened_playlist");
		PersistentInteger right = (PersistentInteger) preferencesController.get("Right_playlist_list_opened_playlist");

		boolean refresh = false;

		if (left.getValue() ==  timeline.getNumber()) {
			refresh = true;

			left.setValue(-1);
			if (leftViewType == ContentViewType.PLAYLIST_DETAILS) {
				leftViewType = ContentViewType.TIMELINE_LIST;
			}
		}

		if (right.getValue() == timeline.getNumber()) {
			refresh = true;
			right.setValue(-1);
			if (rightViewType == ContentViewType.PLAYLIST_DETAILS) {
				rightViewType = ContentViewType.TIMELINE_LIST;
			}
		}

		if (refresh) {
			saveLayoutPreferences();
			refreshView();
		}
	}

	/**
	 * The tag's first letter picks the side, so the tag must not be empty. On the left, the number
	 * is stored and the side shows details, except in a split, where the details already sit in
	 * the right container and become visible once the number is set. On the right, the side always
	 * switches to details. Other letters only refresh.
	 */
	public void onPlaylistOpened(String tag, TimelineId id) {
		PreferencesController preferencesController = activity.getPreferencesController();
		PersistentInteger left = (PersistentInteger) preferencesController.get("Left_playlist_list_opened_playlist");
		PersistentInteger right = (PersistentInteger) preferencesController.get("Right_playlist_list_opened_playlist");

		if (tag.charAt(0) == 'L') {
			left.setValue(id.getNumber());

			if (leftViewType != ContentViewType.PLAYLIST_SPLIT) {
				leftViewType = ContentViewType.PLAYLIST_DETAILS;
			}
		}

		else if (tag.charAt(0) == 'R') {
			right.setValue(id.getNumber());
			rightViewType = ContentViewType.PLAYLIST_DETAILS;
		}

		refreshView();
		saveLayoutPreferences();
	}

	/**
	 * For 'L', the left returns to the list (a split stays a split) and its number is cleared. For
	 * 'R', the details in the right container belong to the left side when the left is a split or
	 * a lone EpsioFx, so the left number is cleared, and a lone EpsioFx becomes a split. Otherwise
	 * the right side returns to the list and its number is cleared.
	 */
	public void onPlaylistClosed(String tag, TimelineId id) {
		PreferencesController preferencesController = activity.getPreferencesController();
		PersistentInteger left = (PersistentInteger) preferencesController.get("Left_playlist_list_opened_playlist");
		PersistentInteger right = (PersistentInteger) preferencesController.get("Right_playlist_list_opened_playlist");

		if (tag.charAt(0) == 'L') {
			if (leftViewType != ContentViewType.PLAYLIST_SPLIT) {
				leftViewType = ContentViewType.TIMELINE_LIST;
			}

			left.setValue(-1);
		}

		else if (tag.charAt(0) == 'R') {
			if (leftViewType==ContentViewType.EPSIOFX_FAVORITEPRESETS && rightViewType==ContentViewType.NONE) {
				leftViewType=ContentViewType.PLAYLIST_SPLIT;
				left.setValue(-1);
			}
			else if (leftViewType == ContentViewType.PLAYLIST_SPLIT){
				left.setValue(-1);
			} else {
				rightViewType = ContentViewType.TIMELINE_LIST;
				right.setValue(-1);
			}
		}

		saveLayoutPreferences();
		refreshView();
	}

	public boolean isEpsioFxEditionOpened() {
		return leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS 
				|| rightViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS;
	}

	/**
	 * Puts back the saved type of each side that shows EpsioFx. Nothing is saved, because the
	 * restored values already come from the preferences.
	 */
	public void closeEpsioFxEdition() {	
		PreferencesController preferencesController = activity.getPreferencesController();

		if (leftViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS) {
			leftViewType = preferencesController.
					getInteger("layout_left_panel_type");
		}

		if (rightViewType == ContentViewType.EPSIOFX_FAVORITEPRESETS) {
			rightViewType = preferencesController.
					getInteger("layout_right_panel_type");
		}

		refreshView();
	}

	/**
	 * Opens EpsioFx on the side opposite the tag's letter: 'L' puts it on the right and any other
	 * letter on the left. Does nothing if a side already shows EpsioFx. In search mode
	 * setContentView ignores the request. refreshView then keeps EpsioFx only beside
	 * PLAYLIST_DETAILS or alone on the left.
	 */
	public void openEpsioFxEdition(String tag) {

		if(!isEpsioFxEditionOpened()) {
			if (tag.charAt(0) == 'L') {
				setContentView(leftViewType, ContentViewType.EPSIOFX_FAVORITEPRESETS);
			} else {
				setContentView(ContentViewType.EPSIOFX_FAVORITEPRESETS, rightViewType);
			}
		}
	}

	/**
	 * 0 is NONE for both sides. In search mode the search layout is rebuilt. Outside it, the
	 * layout resets to CLIP_GRID on the left and TIMELINE_LIST or CLIP_GRID on the right.
	 */
	public void onPlaylistViewEnabledInSearchMode(boolean isEnabled) {
		mShowPlayist = isEnabled && isPlaylistAllowed;

		setContentView(0,0);
	}

	/**
	 * Applies the visibility immediately, even outside search mode. setAdvancedSearchVisible only
	 * stores the flag for the next search-mode setContentView.
	 */
	public void onAdvancedSearchViewEnabled(boolean isVisible) {
		mShowAdvancedSearch = isVisible;

		if (mShowAdvancedSearch) {
			getToolsContainerView().setVisibility(View.VISIBLE);
			getSecondDevider().setVisibility(View.VISIBLE);
		} else {
			getToolsContainerView().setVisibility(View.GONE);
			getSecondDevider().setVisibility(View.GONE);
		}
	}

	public void clearAdvancedSearch() {
		// The current tool must be the search tool, as the cast requires.
		SearchToolsFragment fragment = ((SearchToolsFragment) currentToolFragment);
		fragment.resetFilters();
	}

	public void setAdvancedSearchVisible(boolean isVisible) {
		mShowAdvancedSearch = isVisible;
	}

	/**
	 * Ctrl+F toggles the camera filter button on each tab whose side shows CLIP_GRID, and consumes
	 * the key. F10 moves focus to a side showing a playlist fragment. When both sides do, it
	 * alternates: from a focused left to the right, otherwise to the left. F10 and every other key
	 * still reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_F && event.isCtrlPressed()){
			if (leftViewType == ContentViewType.CLIP_GRID) {
				// The casts rely on refreshNavigationTabs giving every non-EpsioFx type a
				// clip/playlist tab.
				ClipPlaylistNavigationTabView leftTabView = (ClipPlaylistNavigationTabView) getLeftNavigationTabView();
				leftTabView.toggleCameraFilterButton();
				if (rightViewType == ContentViewType.CLIP_GRID) {
					ClipPlaylistNavigationTabView rightTabview = (ClipPlaylistNavigationTabView) getRightNavigationTabView();
					rightTabview.toggleCameraFilterButton();
				}
			} else if (rightViewType == ContentViewType.CLIP_GRID){
				ClipPlaylistNavigationTabView rightTabView = (ClipPlaylistNavigationTabView) getRightNavigationTabView();
				rightTabView.toggleCameraFilterButton();
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_F10) {

			ViewGroup nextFocusedView = null;

			if(isPlaylistFragment(currentLeftFragment) 
					&& isPlaylistFragment(currentRightFragment)) {
				ViewGroup left = getLeftContentContainerView();
				ViewGroup right = getRightContentContainerView();
				if(left.hasFocus() && right.hasFocus()){
					nextFocusedView = left;
				} else if(left.hasFocus()){
					nextFocusedView = right;
				} else {
					nextFocusedView = left;
				}
			} else if (isPlaylistFragment(currentRightFragment)) {
				nextFocusedView = getRightContentContainerView();
			} else if (isPlaylistFragment(currentLeftFragment)) {
				nextFocusedView = getLeftContentContainerView();
			}

			if (nextFocusedView != null && !nextFocusedView.hasFocus()) {
				nextFocusedView.requestFocus();
			}

			return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * A null fragment gives false, because instanceof is false for null.
	 */
	private boolean isPlaylistFragment(ContentFragment fragment) {
		return (fragment instanceof PlaylistsListFragment 
				|| fragment instanceof PlaylistDetailsFragment) ? true : false;
	}
}
