/*
 * Acts as the action bar's custom view and drives the main screen. One or two navigation tabs in
 * the bar decide which content fragments fill the left and right frames of the activity's content
 * layout, and a separate tools fragment fills the tools area. Tab events arrive through the
 * listener callbacks and are folded into one combined ContentView code by getContentViewFromTabs.
 * That code reaches updateContentView, which runs ContentFragmentLoader at once with a loading
 * placeholder and again 100 ms later with the real fragments. Fragments are found by tag (a side
 * prefix plus the registered key) so detached ones are reused, and the shared LayoutState from the
 * hosting activity records the tab layout so search mode can replace it and later restore it.
 */
package tv.evs.lsmTablet.navigation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tv.evs.android.util.EnumSet;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.grid.ClipsGridFragment;
import tv.evs.lsmTablet.clip.list.ClipsListFragment;
import tv.evs.lsmTablet.clip.tools.ClipToolsFragment;
import tv.evs.lsmTablet.notify.NotifyToolsFragment;
import tv.evs.lsmTablet.playlist.PlaylistFragment;
import tv.evs.lsmTablet.playlist.PlaylistSplittedFragment;
import tv.evs.lsmTablet.playlist.tools.PlaylistToolsFragment;
import tv.evs.lsmTablet.search.SearchToolsFragment;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.ServersListDialogFragment;

/**
 * Must be created with an LsmTabletActivity as its context, because the constructor casts the
 * context to it and reads its action bar, fragment manager and content views. It also serves as
 * the listener for the server selection dialog it opens.
 */
public class NavigationBarView extends LinearLayout implements
        OnNavigationTabChangeListener, OnNavigationChangeListener, OnServersSelectedListener {

    private ActionBar bar;
    private FragmentManager fragmentManager;
    private Activity activity;
    /**
     * Fragments now shown in the left and right frames. ContentFragmentLoader compares their tags
     * with the target tags to decide whether a frame must change, and onNavigationTabClosed
     * exchanges the two references.
     */
    private Fragment currentLeftFragment = null;
    private Fragment currentRightFragment = null;
    /**
     * Last fragment returned by updateToolsBar; getCurrentToolsFragment exposes it and clear
     * removes it.
     */
    private Fragment currentToolsFragment = null;
    /**
     * Keyed by the ContentView name, with the ContentViewType name appended for clip views. For
     * example, CLIP with GRID gives the key CLIPGRID, and the same key with an L or R prefix
     * becomes the fragment's tag.
     */
    private HashMap<String, Class<? extends ContentFragment>> classContentFragmentMap;
    /**
     * Keyed by the ToolView name alone, such as SEARCH.
     */
    private HashMap<String, Class<? extends ToolsFragment>> classToolBarFragmentMap;
    /**
     * Starts at 0, which equals ToolView.CLIP, so a first CLIP request keeps a tools fragment
     * already found in the tools layout instead of replacing it.
     */
    private int currentToolBar = 0;

    private LinearLayout tabsContainerLayout;
    private TextView addTabButton;
    /**
     * ContentFragmentLoader sets the 1.9 and 1 weights on the frames, and in several cases puts
     * the same params object on both frames. With MATCH_PARENT sizes, a LinearLayout shares out
     * the overflow by weight, so the 1.9 frame ends narrower. Setting aside the divider, the split
     * is about 1/2.9 against 1.9/2.9 of the space along the container's orientation.
     */
    private LinearLayout.LayoutParams smallLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (float) 1.9);
    private LinearLayout.LayoutParams bigLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (float) 1);
    /**
     * Flipped each time the left tab is closed. When false, left-frame fragments are tagged with
     * an L prefix and right-frame ones with R. When true, the prefixes are swapped to match the
     * frames that were physically moved.
     */
    private boolean switched = false;
    /**
     * Set while setTabsFromContentView rebuilds the tabs, so that
     * onNavigationTabContentViewChanged ignores changes made during the rebuild.
     */
    private boolean dummyLock = false;
    /**
     * Taken from the activity. setLayoutstate writes the current tab layout into it, while
     * setLayout, leaveSearchMode and the tab rebuild read it back, including isPlaylistAllowed.
     */
    private LayoutState layoutState = null;
    /**
     * While true, setLayoutState leaves layoutState untouched, so the search layout is not saved
     * over the user's layout.
     */
    private boolean searchMode = false;
    /**
     * Overlay toggled by onLockChanged. Its touch listener returns true, so every touch is
     * consumed while it is visible.
     */
    private FrameLayout mainLockLayout;

    private LinearLayout contentsContainerLayout;
    private View dividerView;
    /** True when server selection changes are sent to the left side. */
    private boolean notifyLeftSideOnServerSelectionChange = true;

    /**********************/
    /* Listeners position */
    /**********************/

    // Listener for new tab creation
    private OnClickListener addTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Allows at most two tabs: a click with two tabs present does nothing, and the button
            // is hidden once the second tab is added.
            if (NavigationBarView.this.tabsContainerLayout.getChildCount() < 2) {
                NavigationTabView tab = new NavigationTabView(getContext());
                // Works only because the hosting activity is an LsmTabletActivity, as the
                // constructor already requires.
                LsmTabletActivity lsmTabletActivity = (LsmTabletActivity) activity;
                Server localServer = lsmTabletActivity.getServerController()
                        .getLocalServer();
                // Initialize new tab
                boolean enabled = NavigationBarView.this.layoutState
                        .isPlaylistAllowed();
                tab.setOnNavigationChangedListener(NavigationBarView.this);
                tab.setContentView(ContentView.CLIP, enabled);
                // RTAB marks the right-hand tab; setTabsFromContentView uses the same LTAB and
                // RTAB values.
                tab.setTag("RTAB");
                tab.setCloseButtonVisible(true);
                tab.setHeaderVisible(true);
                tab.setGridServer(localServer);
                tab.setPlaylistServer(localServer);
                // Add it inside the tabs container
                NavigationBarView.this.tabsContainerLayout.addView(tab);
                // Hide add button
                NavigationBarView.this.addTabButton
                        .setVisibility(View.GONE);
                // Now hide header for left tab!
                NavigationTabView leftTab = getLeftNavigationTabView();
                // If the container was empty before the click, the new tab is child 0 and is
                // therefore the left tab, so it also loses its header.
                leftTab.setHeaderVisible(false);
                // +update content view
                onNavigationTabContentViewChanged(tab, tab.getContentView());
            }
        }
    };

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both casts throw ClassCastException unless the view is inflated with an
        // LsmTabletActivity context.
        activity = (Activity) context;
        LsmTabletActivity lsmTabletActivity = (LsmTabletActivity) activity;
        this.layoutState = lsmTabletActivity.getLayoutState();

        bar = activity.getActionBar();
        fragmentManager = activity.getFragmentManager();

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

        ((Activity) getContext()).getLayoutInflater().inflate(
                R.layout.app_navigation_bar, this, true);

        // Setup action bar view
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The whole view, with the tab container and add button inflated above, becomes the action
        // bar's custom view, which is why the tabs appear in the bar.
        bar.setCustomView(this);

        this.tabsContainerLayout = (LinearLayout) this
                .findViewById(R.id.navigation_bar_tabcontainer_layout);
        this.addTabButton = (TextView) findViewById(R.id.navigation_bar_addtab_button);
        this.addTabButton.setOnClickListener(this.addTabClickListener);

        /******************************/
        /* Register content fragments */
        /******************************/
        this.classContentFragmentMap = new HashMap<String, Class<? extends ContentFragment>>();
        this.classToolBarFragmentMap = new HashMap<String, Class<? extends ToolsFragment>>();

        // Looked up in the activity rather than in this view. The content layout must hold the
        // left frame as child 0 and the right frame as child 2, as the container getters read
        // them.
        this.contentsContainerLayout = (LinearLayout) activity
                .findViewById(R.id.main_content_layout);
        this.dividerView = activity.findViewById(R.id.main_divider_view);

        // Déclare un mainLockLayout blocant les touch events.
        this.mainLockLayout = (FrameLayout) activity
                .findViewById(R.id.main_lock_layout);
        // Returning true consumes every touch event that reaches the overlay, so views under it
        // receive none while it is visible.
        this.mainLockLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The keys registered here are CLIPGRID, CLIPLIST, PLAYLIST, PLAYLIST_SPLIT and LOADING.
        // No class is registered for CLIPTIMELINE, so that combination finds nothing in the map
        // and leaves its frame without a fragment.
        this.registerContentFragmentClass(ContentView.CLIP,
                ContentViewType.GRID, ClipsGridFragment.class);
        this.registerContentFragmentClass(ContentView.CLIP,
                ContentViewType.LIST, ClipsListFragment.class);
        this.registerContentFragmentClass(ContentView.PLAYLIST,
                PlaylistFragment.class);
        this.registerContentFragmentClass(ContentView.PLAYLIST_SPLIT,
                PlaylistSplittedFragment.class);
        this.registerContentFragmentClass(ContentView.LOADING,
                LoadingFragment.class);

        // Tools keys are CLIP, PLAYLIST, SEARCH and NOTIFY; updateToolsBar can instantiate only
        // these four.
        this.registerToolBarFragmentClass(ToolView.CLIP, ClipToolsFragment.class);
        this.registerToolBarFragmentClass(ToolView.PLAYLIST, PlaylistToolsFragment.class);
        this.registerToolBarFragmentClass(ToolView.SEARCH, SearchToolsFragment.class);
        this.registerToolBarFragmentClass(ToolView.NOTIFY, NotifyToolsFragment.class);
    }

    // Fragment enum for registration
    public static class ContentView extends EnumSet {
        /**
         * CLIP, PLAYLIST and the two-part values 3 to 6 describe tab layouts, as built by
         * getContentViewFromTabs. PLAYLIST_SPLIT and LOADING are used only as fragment keys.
         */
        public static final int CLIP = 0;
        public static final int PLAYLIST = 1;
        public static final int PLAYLIST_SPLIT = 2;
        public static final int CLIP_CLIP = 3;
        public static final int CLIP_PLAYLIST = 4;
        public static final int PLAYLIST_CLIP = 5;
        public static final int PLAYLIST_PLAYLIST = 6;
        public static final int LOADING = 7;

        /**
         * Returns null for any value outside 0 to 7. The names become map keys and fragment tags,
         * so renaming one changes which fragments are found.
         */
        public static String toString(int value) {
            String s = null;
            switch (value) {
                case CLIP:
                    s = "CLIP";
                    break;
                case PLAYLIST:
                    s = "PLAYLIST";
                    break;
                case PLAYLIST_SPLIT:
                    s = "PLAYLIST_SPLIT";
                    break;
                case CLIP_CLIP:
                    s = "CLIP_CLIP";
                    break;
                case CLIP_PLAYLIST:
                    s = "CLIP_PLAYLIST";
                    break;
                case PLAYLIST_CLIP:
                    s = "PLAYLIST_CLIP";
                    break;
                case PLAYLIST_PLAYLIST:
                    s = "PLAYLIST_PLAYLIST";
                    break;
                case LOADING:
                    s = "LOADING";
                    break;
            }

            return s;
        }
    }

    public static class ContentViewType extends EnumSet {
        /**
         * NONE tells ContentFragmentLoader to keep a tab's current view type rather than overwrite
         * it.
         */
        public static final int NONE = 0;
        public static final int GRID = 1;
        public static final int LIST = 2;
        public static final int TIMELINE = 3;

        /**
         * Returns null for values outside 0 to 3; the name is appended to CLIP to build clip
         * fragment keys.
         */
        public static String toString(int value) {
            String s = null;
            switch (value) {
                case NONE:
                    s = "NONE";
                    break;
                case GRID:
                    s = "GRID";
                    break;
                case LIST:
                    s = "LIST";
                    break;
                case TIMELINE:
                    s = "TIMELINE";
                    break;
            }

            return s;
        }
    }

    public static class ToolView extends EnumSet {
        public static final int CLIP = 0;
        public static final int PLAYLIST = 1;
        public static final int SEARCH = 2;
        public static final int NOTIFY = 3;

        /**
         * Returns null for unknown values, which then match no registered tools class.
         */
        public static String toString(int value) {
            String s = null;
            switch (value) {
                case CLIP:
                    s = "CLIP";
                    break;

                case PLAYLIST:
                    s = "PLAYLIST";
                    break;
                case SEARCH:
                    s = "SEARCH";
                    break;
                case NOTIFY:
                    s = "NOTIFY";
                    break;

            }
            return s;
        }
    }

    /** Update ContentFragments to space fragments layout on screen. */
    private class ContentFragmentLoader implements Runnable {

        /**
         * Combined layout code chosen for the two frames, such as CLIP_PLAYLIST.
         */
        private int contentview;
        /**
         * View types pushed onto the tabs before loading, or NONE to keep each tab's own type.
         */
        private int leftViewtype;
        private int rightViewtype;
        /**
         * When true, any frame whose fragment must change gets the LoadingFragment instead of its
         * target fragment.
         */
        private boolean loading = false;

        public ContentFragmentLoader(int contentview, int leftViewtype,
                int rightViewtype, boolean loading) {
            this.contentview = contentview;
            this.leftViewtype = leftViewtype;
            this.rightViewtype = rightViewtype;
            this.loading = loading;
        }

        @Override
        public void run() {
            //refresh view layout and setup content views
            String classTagL = null;
            String classTagR = null;
            // Both frames are fetched anew on every run because onNavigationTabClosed reorders the
            // children of the content layout.
            FrameLayout leftFrame = getLeftContentContainerView();
            FrameLayout rightFrame = getRightContentContainerView();
            int leftContentViewType = 0;
            int rightContentViewType = 0;

            // Refresh types when navigation tabs exists
            NavigationTabView leftTab = getLeftNavigationTabView();
            if (leftTab != null) {
                // A requested type overrides the tab's type only when it is not NONE and differs
                // from it. The tab's resulting type then drives the clip key, so the tab and the
                // content stay in step.
                if (leftViewtype != ContentViewType.NONE
                        && leftViewtype != leftTab.getContentViewType())
                    leftTab.setContentViewType(leftViewtype);
                leftContentViewType = leftTab.getContentViewType();
            }
            NavigationTabView rightTab = getRightNavigationTabView();
            if (rightTab != null) {
                if (rightViewtype != ContentViewType.NONE
                        && rightViewtype != rightTab.getContentViewType())
                    rightTab.setContentViewType(rightViewtype);
                rightContentViewType = rightTab.getContentViewType();
            }

            // Setup content weigths
            leftFrame.setVisibility(View.VISIBLE);
            rightFrame.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Each case picks the frame weights and a key for each side; single-pane cases leave
            // classTagR null. For example, PLAYLIST_CLIP with right type LIST gives left key
            // PLAYLIST and right key CLIPLIST, with the narrower weight on the left.
            switch (contentview) {
                // Only clip view must be displayed
                case ContentView.CLIP:
                    leftFrame.setLayoutParams(bigLayoutParams);
                    rightFrame.setLayoutParams(bigLayoutParams);
                    classTagL = ContentView.toString(contentview) + ContentViewType.toString(leftContentViewType);
                    rightFrame.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    break;
                // Only Playlist must be displayed
                case ContentView.PLAYLIST:
                    leftFrame.setLayoutParams(bigLayoutParams);
                    rightFrame.setLayoutParams(bigLayoutParams);
                    // A lone playlist uses the PLAYLIST_SPLIT key and so gets
                    // PlaylistSplittedFragment, while a playlist beside clips gets
                    // PlaylistFragment.
                    classTagL = ContentView.toString(ContentView.PLAYLIST_SPLIT);
                    rightFrame.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    break;
                // Left tab will use the small layout parameters
                case ContentView.PLAYLIST_CLIP:
                    leftFrame.setLayoutParams(smallLayoutParams);
                    rightFrame.setLayoutParams(bigLayoutParams);
                    classTagL = ContentView.toString(ContentView.PLAYLIST);
                    classTagR = ContentView.toString(ContentView.CLIP) + ContentViewType.toString(rightContentViewType);
                    break;
                // Two clip panes
                case ContentView.CLIP_CLIP:
                    leftFrame.setLayoutParams(bigLayoutParams);
                    rightFrame.setLayoutParams(bigLayoutParams);
                    classTagL = ContentView.toString(ContentView.CLIP) + ContentViewType.toString(leftContentViewType);
                    classTagR = ContentView.toString(ContentView.CLIP) + ContentViewType.toString(rightContentViewType);
                    break;
                // Two panes only Playlist
                case ContentView.PLAYLIST_PLAYLIST:
                    leftFrame.setLayoutParams(smallLayoutParams);
                    rightFrame.setLayoutParams(smallLayoutParams);
                    classTagL = ContentView.toString(ContentView.PLAYLIST);
                    classTagR = ContentView.toString(ContentView.PLAYLIST);
                    break;
                // Right tab will use the small layout parameters (Clip + Playlist)
                case ContentView.CLIP_PLAYLIST:
                    leftFrame.setLayoutParams(bigLayoutParams);
                    rightFrame.setLayoutParams(smallLayoutParams);
                    classTagL = ContentView.toString(ContentView.CLIP) + ContentViewType.toString(leftContentViewType);
                    classTagR = ContentView.toString(ContentView.PLAYLIST);
                    break;
                default:
                    break;
            }

            // Get a new FT
            ft = fragmentManager.beginTransaction();
            // Check LEFT container
            Fragment f;
            // The tag is compared before any loading substitution, so a frame whose fragment
            // already matches is left alone and never shows the placeholder. Example, unswitched:
            // the current tag is LCLIPLIST and the target is LCLIPGRID. The loading run places
            // LoadingFragment under LLOADING, then the delayed run sees LLOADING differs from
            // LCLIPGRID and shows the grid.
            if (currentLeftFragment == null
                    || !currentLeftFragment.getTag().equals(
                    (switched ? "R" : "L") + classTagL)) {
                if (this.loading == true) {
                    classTagL = ContentView
                            .toString(ContentView.LOADING);
                }
                if (currentLeftFragment != null) {
                    ft.detach(currentLeftFragment);
                }
                f = fragmentManager.findFragmentByTag((switched ? "R" : "L")
                        + classTagL);
                // A fragment already in the manager under this tag is reattached, keeping its
                // instance, instead of being recreated. Otherwise a new one is built from the
                // registered class. With no registered class, f stays null and the frame is left
                // empty.
                if (f == null) {
                    Class<? extends Fragment> fragmenClass = NavigationBarView.this.classContentFragmentMap
                            .get(classTagL);
                    if (fragmenClass != null) {
                        // Create fragment
                        f = Fragment
                                .instantiate(activity, fragmenClass.getName());
                        // Add into the container
                        ft.add(leftFrame.getId(), f,
                                (switched ? "R" : "L")
                                        + classTagL);
                    }
                } else {
                    ft.attach(f);
                }
                // Recorded even when null, so the next run treats the left frame as having no
                // current fragment.
                currentLeftFragment = f;
            }

            // RIGHT Case
            if (classTagR != null) {
                // Same steps as the left side with the prefix reversed: R when unswitched, L when
                // switched.
                if (currentRightFragment == null
                        || !currentRightFragment
                        .getTag()
                        .equals((switched ? "L" : "R")
                                + classTagR)) {
                    if (this.loading == true) {
                        classTagR = ContentView
                                .toString(ContentView.LOADING);
                    }
                    // Detach current
                    if (currentRightFragment != null) {
                        ft.detach(currentRightFragment);
                    }
                    // Find if exists
                    f = fragmentManager
                            .findFragmentByTag((switched ? "L" : "R") + classTagR);
                    if (f == null) {
                        Class<? extends Fragment> fragmenClass = NavigationBarView.this.classContentFragmentMap
                                .get(classTagR);
                        if (fragmenClass != null) {
                            // Create fragment
                            f = Fragment.instantiate(activity,
                                    fragmenClass.getName());

                            // Add into the container
                            ft.add(
                                    rightFrame.getId(),
                                    f,
                                    (switched ? "L" : "R")
                                            + classTagR);
                        }
                    } else {
                        // Only a detached fragment is attached here; one that is still attached is
                        // simply adopted as current.
                        if (f.isDetached())
                            ft.attach(f);
                    }

                    currentRightFragment = f;
                } else {
                    // The target is already current; it is only reattached if it is in a detached
                    // state.
                    if (currentRightFragment.isDetached())
                        ft.attach(currentRightFragment);
                }
            } else {
                // In a single-pane layout the right fragment is detached rather than removed, so
                // it can still be found under its tag when a two-pane layout returns. The
                // reference is dropped.
                if (currentRightFragment != null
                        && !currentRightFragment.isDetached()) {
                    ft.detach(currentRightFragment);
                }

                currentRightFragment = null;
            }

            // Every detach, attach and add of this run goes out in this one commit.
            ft.commit();
        }
    }

    /**
     * Utility assigning relation between a fragment class and its enum value.
     */
    private void registerContentFragmentClass(int contentview,
            Class<? extends ContentFragment> fragmentClass) {
        // Stores a key made of the ContentView name only, such as PLAYLIST.
        classContentFragmentMap.put(ContentView.toString(contentview),
                fragmentClass);
    }

    private void registerContentFragmentClass(int contentview,
            int contentviewtype, Class<? extends ContentFragment> fragmentClass) {
        // Stores a key made of both names joined with no separator, such as CLIPLIST.
        classContentFragmentMap.put(ContentView.toString(contentview)
                + ContentViewType.toString(contentviewtype), fragmentClass);
    }

    private void registerToolBarFragmentClass(int toolview,
            Class<? extends ToolsFragment> fragmentClass) {
        // Stores a key made of the ToolView name only.
        classToolBarFragmentMap.put(
                ToolView.toString(toolview),
                fragmentClass);
    }

    /**
     * Reuses the fragment in the tools layout when the requested tool equals currentToolBar.
     * Otherwise it replaces that fragment with a new instance inside the caller's transaction,
     * which the caller must commit. The requested value must be a registered ToolView whenever a
     * new instance is needed, because the class comes from the map.
     */
    private Fragment updateToolsBar(int toolview, FragmentTransaction ft) {
        Fragment f = fragmentManager
                .findFragmentById(R.id.main_tools_layout);
        Class<? extends Fragment> fragmenClass = classToolBarFragmentMap
                .get(ToolView.toString(toolview));
        if (f == null || toolview != currentToolBar) {
            f = Fragment.instantiate(activity,
                    fragmenClass.getName());
            ft.replace(R.id.main_tools_layout, f);
            // Update currently displayed toolbar.
            currentToolBar = toolview;
        }

        currentToolsFragment = f;
        return f;
    }

    /**
     * Runs one loader at once with loading set, then posts a second one 100 ms later without it.
     * This gives two commits: first the placeholders for the frames that change, then the real
     * fragments. new Handler() binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the UI thread.
     */
    private void updateContentView(int contentView, int leftViewType,
            int rightViewType) {
        new ContentFragmentLoader(contentView, leftViewType, rightViewType,
                true).run();
        new Handler().postDelayed(
                new ContentFragmentLoader(contentView, leftViewType,
                        rightViewType, false), 100);
    }

    /**
     * Uses its own transaction, committed right after updateToolsBar has queued any replacement.
     */
    public void setToolBar(int toolView) {
        // Get instance or create
        FragmentTransaction ft = activity.getFragmentManager()
                .beginTransaction();
        updateToolsBar(toolView, ft);
        // Complete transaction
        ft.commit();
    }

    /**
     * Rebuilds the tabs and the content from the values saved in layoutState.
     */
    public void setLayout() {
        // Apply layout
        this.setContentView(layoutState.getContentView(),
                layoutState.getLeftContentViewType(),
                layoutState.getRightContentViewType());
    }

    public Fragment getCurrentToolsFragment() {
        return this.currentToolsFragment;
    }

    /**
     * Update layout state depending on current tab configurations.
     */
    public void setLayoutState() {
        // Skipped in search mode, so the user's layout saved by enterSearchMode survives until
        // leaveSearchMode restores it.
        if (!this.searchMode) {
            // Update layout infos
            setLayoutstate(this.layoutState);
        }
    }

    public void enterSearchMode() {
        // Calls the private setLayoutstate directly, because setLayoutState would skip saving once
        // searchMode is true. A second call while already searching saves the search layout
        // itself. Example: with a CLIP grid tab and a PLAYLIST tab and playlists allowed,
        // CLIP_PLAYLIST with left GRID is saved and CLIP_PLAYLIST with left LIST is shown.
        this.searchMode = true;
        setLayoutstate(this.layoutState);
        // Show the clip list, with the playlist on the right when allowed.
        this.setContentView(layoutState.isPlaylistAllowed() ? ContentView.CLIP_PLAYLIST
                : ContentView.CLIP, ContentViewType.LIST, ContentViewType.NONE);
    }

    /**
     * Check if the search mode is enabled or not.
     * 
     * @return true if search mode is enabled, false otherwize.
     */
    public boolean isInSearchMode() {
        return this.searchMode;
    }

    /**
     * Restores the values saved by enterSearchMode, which setLayoutState has left unchanged while
     * searchMode was true.
     */
    public void leaveSearchMode() {
        this.searchMode = false;
        this.setContentView(layoutState.getContentView(),
                layoutState.getLeftContentViewType(),
                layoutState.getRightContentViewType());
    }

    /**
     * Set or overwrite layout state owned or cached by the tablet client.
     * 
     * @param layoutPreferences the state to be filled in.
     */
    private void setLayoutstate(LayoutState layoutPreferences) {
        // A missing tab records NONE. The content view comes from getContentViewFromTabs, so an
        // empty tab bar records CLIP.
        NavigationTabView leftTab = getLeftNavigationTabView();
        NavigationTabView rightTab = getRightNavigationTabView();
        int leftContentViewType = ContentViewType.NONE;
        int rightContentViewType = ContentViewType.NONE;

        if (leftTab != null) {
            leftContentViewType = leftTab.getContentViewType();
        }

        if (rightTab != null) {
            rightContentViewType = rightTab.getContentViewType();
        }

        layoutPreferences.setContentView(getContentViewFromTabs(leftTab,
                rightTab));
        layoutPreferences.setLeftContentViewType(leftContentViewType);
        layoutPreferences.setRightContentViewType(rightContentViewType);
    }

    /**
     * The tabs are rebuilt before the loader runs, because the loader reads view types from the
     * new tabs and applies the requested types to them.
     */
    private void setContentView(int contentview, int leftViewType,
            int rightViewType) {
        setTabsFromContentView(contentview);
        updateContentView(contentview, leftViewType, rightViewType);
    }

    /**
     * Closing the right tab just removes it. Closing the left tab first swaps the two content
     * frames, the fragment references and the tag prefixes, so the right-hand content stays on
     * screen and becomes the left side.
     */
    @Override
    public void onNavigationTabClosed(NavigationTabView view) {
        // Cannot close when only one tab is left
        if (this.tabsContainerLayout.getChildCount() != 1) {
            // Closing the left tab: the right one takes its place
            if (view == this.getLeftNavigationTabView()) {
                // Switch contents
                View v1 = this.contentsContainerLayout.getChildAt(0);
                View v2 = this.contentsContainerLayout.getChildAt(1);
                // Moving children 1 and 0 to the end turns a, b, c into c, b, a. The frame that
                // was child 2 becomes child 0 and is then returned by getLeftContentContainerView.
                this.contentsContainerLayout.removeView(v1);
                this.contentsContainerLayout.removeView(v2);
                this.contentsContainerLayout.addView(v2);
                this.contentsContainerLayout.addView(v1);

                // Swap fragments
                if (currentLeftFragment != null && currentRightFragment != null) {
                    // Swapped only when both sides hold a fragment; if either is null, both
                    // references stay as they were.
                    Fragment temp = currentLeftFragment;
                    currentLeftFragment = currentRightFragment;
                    currentRightFragment = temp;
                }

                // Switch position boolean
                switched = switched ? false : true;

            }
            // Close the tab
            this.tabsContainerLayout.removeView(view);
            // Show the add tab button
            showAddTabButton();
            // The remaining tab is now the left tab: it loses its close button and header, and the
            // content reloads as a single pane. NONE keeps the tab's type. Example: after closing
            // the left tab of CLIP grid plus PLAYLIST, switched is true, the target left tag
            // becomes RPLAYLIST_SPLIT, and the current RPLAYLIST fragment is replaced.
            NavigationTabView tab = this.getLeftNavigationTabView();
            if (tab != null) {
                tab.setCloseButtonVisible(false);
                tab.setHeaderVisible(false);
                updateContentView(tab.getContentView(), ContentViewType.NONE,
                        ContentViewType.NONE);
            }
        }
    }

    /** Show the add tab button. */
    private void showAddTabButton() {
        // Alpha is reset to 0 before the 1000 ms fade to 1, so the button fades in even if it was
        // already visible.
        addTabButton.setVisibility(View.VISIBLE);
        addTabButton.setAlpha(0);
        addTabButton.animate().setDuration(1000);
        addTabButton.animate().alpha(1);
    }

    @Override
    public void onNavigationTabContentViewChanged(NavigationTabView view,
            int contentView) {
        // Ignored during setTabsFromContentView. Otherwise it rebuilds the combined layout from
        // both tabs and passes NONE so each tab keeps its own view type.
        if (!dummyLock) {
            int target = getContentViewFromTabs(getLeftNavigationTabView(),
                    getRightNavigationTabView());

            updateContentView(target, ContentViewType.NONE,
                    ContentViewType.NONE);
        }
    }

    /**
     * Always discards the existing tabs and builds fresh ones on the local server, then adds one
     * or two depending on contentview. Only the single-pane cases show the add button. Values
     * without a case, such as LOADING or PLAYLIST_SPLIT, leave the container empty with the button
     * hidden.
     */
    private void setTabsFromContentView(int contentview) {
        // Update tab contents
        LsmTabletActivity lsmTabletActivity = (LsmTabletActivity) activity;
        Server localServer = lsmTabletActivity.getServerController()
                .getLocalServer();

        // rights calculation
        boolean enabled = layoutState.isPlaylistAllowed();

        // Guards onNavigationTabContentViewChanged until the new tabs are in place; it is cleared
        // at the end of this method.
        dummyLock = true;
        tabsContainerLayout.removeAllViews();
        NavigationTabView tab1 = new NavigationTabView(getContext());
        tab1.setOnNavigationChangedListener(this);
        tab1.setCloseButtonVisible(true);
        tab1.setHeaderVisible(false);
        tab1.setGridServer(localServer);
        tab1.setPlaylistServer(localServer);
        NavigationTabView tab2 = new NavigationTabView(getContext());
        tab2.setOnNavigationChangedListener(this);
        tab2.setCloseButtonVisible(true);
        tab2.setHeaderVisible(true);
        tab2.setGridServer(localServer);
        tab2.setPlaylistServer(localServer);
        this.addTabButton.setVisibility(View.GONE);
        tab1.setTag("LTAB");
        tab2.setTag("RTAB");

        // The left tab never shows a close button. In two-tab layouts the right tab keeps its
        // close button and header, while the left tab keeps its header hidden.
        switch (contentview) {
            case ContentView.CLIP:
                tab1.setContentView(ContentView.CLIP, enabled);
                tab1.setCloseButtonVisible(false);
                tabsContainerLayout.addView(tab1);
                showAddTabButton();
                break;
            case ContentView.PLAYLIST:
                tab1.setContentView(ContentView.PLAYLIST, enabled);
                tab1.setCloseButtonVisible(false);
                tabsContainerLayout.addView(tab1);
                showAddTabButton();
                break;
            case ContentView.CLIP_CLIP:
                tab1.setContentView(ContentView.CLIP, enabled);
                tab1.setCloseButtonVisible(false);
                tab2.setContentView(ContentView.CLIP, enabled);
                tabsContainerLayout.addView(tab1);
                tabsContainerLayout.addView(tab2);
                break;
            case ContentView.CLIP_PLAYLIST:
                tab1.setContentView(ContentView.CLIP, enabled);
                tab1.setCloseButtonVisible(false);
                tab2.setContentView(ContentView.PLAYLIST, enabled);
                tabsContainerLayout.addView(tab1);
                tabsContainerLayout.addView(tab2);
                break;
            case ContentView.PLAYLIST_CLIP:
                tab1.setContentView(ContentView.PLAYLIST, enabled);
                tab1.setCloseButtonVisible(false);
                tab2.setContentView(ContentView.CLIP, enabled);
                tabsContainerLayout.addView(tab1);
                tabsContainerLayout.addView(tab2);
                break;
            case ContentView.PLAYLIST_PLAYLIST:
                tab1.setContentView(ContentView.PLAYLIST, enabled);
                tab1.setCloseButtonVisible(false);
                tab2.setContentView(ContentView.PLAYLIST, enabled);
                tabsContainerLayout.addView(tab1);
                tabsContainerLayout.addView(tab2);
                break;
        }

        dummyLock = false;
    }

    private int getContentViewFromTabs(NavigationTabView leftTab,
            NavigationTabView rightTab) {
        // Two tabs map to one of the four pairs, and one tab maps to its own view. The fallback is
        // CLIP, both with no tabs and for any pair outside the four checked. Example: a left
        // PLAYLIST tab with a right CLIP tab gives PLAYLIST_CLIP.
        int result = ContentView.CLIP;

        if (leftTab != null) {
            if (rightTab == null) {
                result = leftTab.getContentView();
            } else {
                if (leftTab.getContentView() == ContentView.CLIP
                        && rightTab.getContentView() == ContentView.CLIP) {
                    result = ContentView.CLIP_CLIP;
                } else if (leftTab.getContentView() == ContentView.CLIP
                        && rightTab.getContentView() == ContentView.PLAYLIST) {
                    result = ContentView.CLIP_PLAYLIST;
                } else if (leftTab.getContentView() == ContentView.PLAYLIST
                        && rightTab.getContentView() == ContentView.CLIP) {
                    result = ContentView.PLAYLIST_CLIP;
                } else if (leftTab.getContentView() == ContentView.PLAYLIST
                        && rightTab.getContentView() == ContentView.PLAYLIST) {
                    result = ContentView.PLAYLIST_PLAYLIST;
                }
            }
        }

        return result;
    }

    /*******/
    /* GET */
    /*******/
    public NavigationTabView getLeftNavigationTabView() {
        // Child 0 of the tab container, or null when no tab exists.
        NavigationTabView result = null;
        if (this.tabsContainerLayout.getChildCount() >= 1) {
            result = (NavigationTabView) this.tabsContainerLayout.getChildAt(0);
        }

        return result;
    }

    public NavigationTabView getRightNavigationTabView() {
        // Child 1 of the tab container, or null when only one tab exists.
        NavigationTabView result = null;
        if (this.tabsContainerLayout.getChildCount() >= 2) {
            result = (NavigationTabView) this.tabsContainerLayout.getChildAt(1);
        }

        return result;
    }

    public FrameLayout getLeftContentContainerView() {
        // Child 0 of the content layout, or null if it is empty.
        FrameLayout result = null;
        if (this.contentsContainerLayout.getChildCount() >= 1) {
            result = (FrameLayout) this.contentsContainerLayout.getChildAt(0);
        }
        return result;
    }

    public FrameLayout getRightContentContainerView() {
        FrameLayout result = null;
        // Reads child 2, so the content layout must have at least three children for a right frame
        // to be returned.
        if (this.contentsContainerLayout.getChildCount() >= 3) {
            result = (FrameLayout) this.contentsContainerLayout.getChildAt(2);
        }
        return result;
    }

    /**************/
    /* LISTENERS */
    /**************/

    @Override
    public void onNavigationTabNetworkClicked(NavigationTabView view) {
        // Get the prevailing fragment (left or right)
        Fragment f = this.currentLeftFragment;
        // Any view other than the current left tab is treated as the right tab. The flag records
        // the side so onServersSelected later routes the dialog's answer there.
        this.notifyLeftSideOnServerSelectionChange = true;
        
        if (this.getLeftNavigationTabView() != view) {
            f = this.currentRightFragment;
            this.notifyLeftSideOnServerSelectionChange = false;
        }
        
        if (f != null) {
            // Create the servers list dialog.
            // Check the fragment type.
            ServersListDialogFragment serversListDialogFragment = null;
            // A clip list passes true with its selected server ids, and a grid passes false with
            // its single selected id. Any other fragment type, a playlist for example, opens no
            // dialog.
            if (f instanceof ClipsListFragment) {
                ClipsListFragment clipsListFragment = (ClipsListFragment) f;
                serversListDialogFragment = ServersListDialogFragment.newInstance(
                        true, clipsListFragment.getSelectedServersIds());
            } else if (f instanceof ClipsGridFragment) {
                ClipsGridFragment clipsGridFragment = (ClipsGridFragment) f;
                serversListDialogFragment = ServersListDialogFragment.newInstance(
                        false, clipsGridFragment.getSelectedServerId());
            }
            
            if (serversListDialogFragment != null) {
                FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
                // A dialog still present under the same tag is removed in the transaction that
                // shows the new one, so only one stays.
                Fragment prev = this.activity.getFragmentManager().findFragmentByTag(
                        "serverslistdialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                
                // Show the servers list dialog.
                serversListDialogFragment.setOnServersSelectedListener(this);
                // show adds the dialog under the tag and commits the transaction passed in.
                serversListDialogFragment.show(ft, "serverslistdialog");
            }
        }
    }

    /**
     * Notify the selected servers.
     */
    @Override
    public void onServersSelected(ArrayList<Server> servers) {
        // The side comes from the last network click, so the local name holds the right fragment
        // when the flag is false. Fragments that do not implement OnServersSelectedListener get no
        // notification.
        Fragment currentLeftFragment;
        if (this.notifyLeftSideOnServerSelectionChange) {
            currentLeftFragment = this.currentLeftFragment;
        } else {
            currentLeftFragment = this.currentRightFragment;
        }
        // The fragment must respect the OnServersSelectedListener interface.
        if (currentLeftFragment != null && 
                currentLeftFragment instanceof OnServersSelectedListener) {
            // Notification to the content fragment.
            ((OnServersSelectedListener) currentLeftFragment).onServersSelected(servers);
        }
        
        // Notify the matching navigation tab as well.
        OnServersSelectedListener leftNavigationTabView;
        // The tab on the same side is notified after its fragment, with the same server list.
        if (this.notifyLeftSideOnServerSelectionChange) {
            leftNavigationTabView = this.getLeftNavigationTabView();
        } else {
            leftNavigationTabView = this.getRightNavigationTabView();
        }
        if (leftNavigationTabView != null &&
                leftNavigationTabView instanceof OnServersSelectedListener) {
            leftNavigationTabView.onServersSelected(servers);
        }
    }

    @Override
    public void onToolsChanged(int toolview) {
        // A tools change from a tab goes straight to setToolBar, which reuses the fragment when
        // the tool is unchanged.
        this.setToolBar(toolview);
    }

    @Override
    public void onContentChanged(int contentview, int leftcontentviewtype,
            int rightcontentviewtype) {
        // Rebuilds the tabs from contentview, then reloads the fragments with the requested view
        // types.
        this.setContentView(contentview, leftcontentviewtype,
                rightcontentviewtype);
    }

    @Override
    public void onLockChanged(boolean lock) {
        // GONE, not INVISIBLE, so an unlocked screen lets the overlay take no space and no
        // touches.
        this.mainLockLayout.setVisibility(lock ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes only the three current fragments, in one transaction. The fields keep their
     * references, and fragments detached earlier and cached by tag remain in the manager.
     */
    public void clear() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (this.currentLeftFragment != null) {
            ft.remove(this.currentLeftFragment);
        }

        if (this.currentRightFragment != null) {
            ft.remove(this.currentRightFragment);
        }

        if (this.currentToolsFragment != null) {
            ft.remove(this.currentToolsFragment);
        }

        ft.commit();
    }

    /**
     * Passes the server to each existing tab; with no tabs nothing happens.
     */
    public void refresh(Server server) {
        NavigationTabView leftTab = this.getLeftNavigationTabView();
        NavigationTabView rightTab = this.getRightNavigationTabView();

        if (leftTab != null) {
            leftTab.refresh(server);
        }

        if (rightTab != null) {
            rightTab.refresh(server);
        }
    }

}
