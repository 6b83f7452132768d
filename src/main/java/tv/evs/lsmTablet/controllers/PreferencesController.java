/*
 * Defines each of the app's preferences as a key string and a typed persistent holder, and
 * registers each holder in the inherited preferences map under that key. Each holder is built with
 * a context, a category name, its key, a default value and a final boolean flag. The constructor
 * builds all holders, puts them in the map, registers the two categories "Layout" and "Settings",
 * and only then calls load(), so every holder exists before load() runs. The nested idList array
 * gives the same keys a fixed order, and the two overrides expose its length and its entries by
 * position. The 55 ids appear once each in the constants, in idList and in the map, so a new
 * preference needs an entry in all three.
 */
package tv.evs.lsmTablet.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import tv.evs.commons.controllers.AbstractPreferencesController;
import tv.evs.commons.persistent.PersistentArrayBoolean;
import tv.evs.commons.persistent.PersistentArrayInteger;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.commons.persistent.PersistentString;
import tv.evs.lsmTablet.search.ClipSortType;
import tv.evs.multicamGateway.ClipPendingCamSelectionMode;

/**
 * Keeps one private persistent field per preference id; within this class the fields are reached
 * only through the inherited preferences map, under the same key each was built with.
 */
public class PreferencesController extends AbstractPreferencesController
{
	/**
	 * Holds the key strings for every preference. Each string value is passed both to a holder's
	 * constructor and to preferences.put, so editing a value changes the key that holder is built
	 * and registered with.
	 */
	public static class PreferenceId
	{
		/*
		 *   Layout preference category
		 */
		public static final String VisiblePlaylists 						= "visible_playlists";
		public static final String LayoutLeftPanelType 						= "layout_left_panel_type";
		public static final String LayoutRightPanelType 					= "layout_right_panel_type";
        /**
         * SelectAllMode and SelectClipMode are grouped with the layout keys here, but their
         * holders are built with the "Settings" category.
         */
        public static final String SelectAllMode 		                    = "select_all_mode";
        public static final String SelectClipMode 						    = "select_clip_mode";
		public static final String LeftClipGridServer 						= "Left_Clip_Grid_Server";
		public static final String RightClipGridServer 						= "Right_Clip_Grid_Server";
		public static final String LeftClipGridSdtiNumber 					= "Left_Clip_Grid_SdtiNumber";
		public static final String RightClipGridSdtiNumber 					= "Right_Clip_Grid_SdtiNumber";
		public static final String RightPlaylistListOpenedPlaylist 			= "Right_playlist_list_opened_playlist";
		public static final String LeftPlaylistListOpenedPlaylist 			= "Left_playlist_list_opened_playlist";
		/**
		 * The holder for this key is the field LocalServerId, not a field with the key's own
		 * spelling.
		 */
		public static final String Local_Server_Id                          = "Local_Server_Id";
		public static final String Playlist_allowed                         = "Playlist_allowed";
		public static final String LeftListSortMember                       = "Left_List_Sort_Member";
		/**
		 * The constant name says ascending sort but the stored key string says sort order; its
		 * holder is a boolean, true by default, built with the "Settings" category.
		 */
		public static final String LeftListAscendingSort                    = "Left_List_Sort_Order";
		public static final String RightListSortMember                      = "Right_List_Sort_Member";
		public static final String RightListAscendingSort                   = "Right_List_Sort_Order";
		public static final String LeftPlaylistServer                       = "Left_Playlist_Server";
		public static final String RightPlaylistServer                      = "Right_Playlist_Server";
		public static final String LeftClipGridPageBanks 					= "Left_Clip_Grid_Page_Banks";
		public static final String RightClipGridPageBanks 					= "Right_Clip_Grid_Page_Banks";
		/**
		 * ActiveDistantWorkflow and UseLatin1 sit with the layout constants, but idList lists them
		 * with the settings and their holders use the "Settings" category.
		 */
		public static final String ActiveDistantWorkflow                   = "settings_active_distant_workflow";
        public static final String UseLatin1 = "use_latin_1";

        /*
		 *	 Settings preference category
		 */
        public static final String XtServerIpAddress = "settings_xtserver_ipaddress";
		public static final String RemoteLsmIndex = "settings_remote_lsm_index";
		public static final String ConfirmDeleteConfiguration = "settings_confirm_delete_configuration";
		public static final String EditClipOnMarkInMarkOut = "settings_edit_clip_on_markinout";
		public static final String RemotePageBankSynchro = "settings_remote_page_bank_synchro";
		public static final String RemoteLoadClipPlaylist = "settings_remote_load_clip_playlist";
		/**
		 * Header keys come in left and right pairs: a status key backed by a boolean list and an
		 * ids key backed by an integer list, both ten entries long by default.
		 */
		public static final String ClipListLeftHeadersStatus = "settings_clips_list_left_headers_status";
		public static final String ClipListLeftHeadersIds = "settings_clips_list_left_headers_ids";
		public static final String ClipListRightHeadersStatus = "settings_clips_list_right_headers_status";
		public static final String ClipListRightHeadersIds = "settings_clips_list_right_headers_ids";
		/**
		 * Twelve camera keys, suffixed A through L, each backed by a boolean holder; the suffixes
		 * are the same twelve letters as the SelectedCameras default.
		 */
		public static final String AvailableCamerasCamA = "settings_available_cameras_cam_A";
		public static final String AvailableCamerasCamB = "settings_available_cameras_cam_B";
		public static final String AvailableCamerasCamC = "settings_available_cameras_cam_C";
		public static final String AvailableCamerasCamD = "settings_available_cameras_cam_D";
		public static final String AvailableCamerasCamE = "settings_available_cameras_cam_E";
		public static final String AvailableCamerasCamF = "settings_available_cameras_cam_F";
		public static final String AvailableCamerasCamG = "settings_available_cameras_cam_G";
		public static final String AvailableCamerasCamH = "settings_available_cameras_cam_H";
		public static final String AvailableCamerasCamI = "settings_available_cameras_cam_I";
		public static final String AvailableCamerasCamJ = "settings_available_cameras_cam_J";
		public static final String AvailableCamerasCamK = "settings_available_cameras_cam_K";
		public static final String AvailableCamerasCamL = "settings_available_cameras_cam_L";
		/**
		 * The key string keeps this exact spelling; correcting it would change the key the holder
		 * is built with.
		 */
		public static final String KeepSearchCreteria                       = "settings_keep_search_creteria";

		/* Hidden Settings */
		public static final String SelectedPagesToWorkOn                    = "Selected_Pages_To_WorkOn";
		public static final String ApplyMetadataStrategy					= "settings_apply_metadata_strategy";
		public static final String ServerUpgradeModeStarted 				= "server_upgrade_mode_started";
		public static final String ShouldAnimateEpsioFxSettingsHeader 		= "should_animate_epsio_fx_header";
		public static final String AppVersionCode                           = "app_version_code";
		public static final String SelectedCameras                          = "Selected_cameras";
		public static final String SearchFilter                             = "SearchFilter";
		/**
		 * These two are not final, unlike the other keys; idList takes their values when the class
		 * is initialised, so a later assignment here would not change the array entries.
		 */
		public static String leftPagesFilter                                = "leftPageFilter";
		public static String rightPagesFilter                               = "rightPageFilter";

		/* Keep the ids in a list */
		public static String[] idList =
		{			
			//Layout
				VisiblePlaylists, LayoutLeftPanelType, LayoutRightPanelType, SelectAllMode, SelectClipMode, LeftClipGridServer, RightClipGridServer,
				LeftClipGridSdtiNumber, RightClipGridSdtiNumber, RightPlaylistListOpenedPlaylist, LeftPlaylistListOpenedPlaylist, Local_Server_Id, Playlist_allowed,
                LeftListSortMember, LeftListAscendingSort, RightListSortMember, RightListAscendingSort, LeftPlaylistServer,  RightPlaylistServer,
                LeftClipGridPageBanks, RightClipGridPageBanks,


				//Settings
				XtServerIpAddress, RemoteLsmIndex, ConfirmDeleteConfiguration, EditClipOnMarkInMarkOut, RemotePageBankSynchro, RemoteLoadClipPlaylist,
				ClipListLeftHeadersStatus, ClipListLeftHeadersIds, ClipListRightHeadersStatus, ClipListRightHeadersIds, AvailableCamerasCamA, AvailableCamerasCamB, AvailableCamerasCamC,
                AvailableCamerasCamD, AvailableCamerasCamE, AvailableCamerasCamF, AvailableCamerasCamG, AvailableCamerasCamH, AvailableCamerasCamI, AvailableCamerasCamJ,
                AvailableCamerasCamK, AvailableCamerasCamL, ApplyMetadataStrategy, ShouldAnimateEpsioFxSettingsHeader, ServerUpgradeModeStarted, AppVersionCode, SelectedCameras,
                SelectedPagesToWorkOn, KeepSearchCreteria, ActiveDistantWorkflow, UseLatin1, SearchFilter, leftPagesFilter, rightPagesFilter};

	}

    /**
     * Ten integers by default, 11 through 19 followed by 10.
     */
    private PersistentArrayInteger visiblePlaylists;
    /**
     * The left panel type defaults to 1 and the right one to 3.
     */
    private PersistentInteger LayoutLeftPanelType;
    private PersistentInteger LayoutRightPanelType;
    private PersistentInteger PersistentSelectAllMode;
    private PersistentInteger PersistentClipSelectMode;
	/**
	 * The grid server, SDTI number, opened playlist and playlist server integers all default to
	 * -1.
	 */
	private PersistentInteger LeftGridServer;
    private PersistentInteger RightGridServer;
    private PersistentInteger LeftGridSdtiNumber;
	private PersistentInteger RightGridSdtiNumber;
	private PersistentInteger RightPlaylistListOpenedPlaylist;
    private PersistentInteger LeftPlaylistListOpenedPlaylist;
    /**
     * Unlike the other layout holders, this one is built with a false final flag and the
     * "Settings" category.
     */
    private PersistentInteger LocalServerId;
    private PersistentBoolean Playlist_allowed;
    /**
     * String holders whose default is ClipSortType.toString(0) on both sides; the matching
     * ascending booleans default to true.
     */
    private PersistentString LeftListSortMember;
    private PersistentBoolean LeftListAscendingSort;
    private PersistentString RightListSortMember;
    private PersistentBoolean RightListAscendingSort;
    private PersistentInteger LeftPlaylistServer;
    private PersistentInteger RightPlaylistServer;
    /**
     * Integer lists per side, each defaulting to its own new empty ArrayList.
     */
    private PersistentArrayInteger LeftClipGridPageBanks;
    private PersistentArrayInteger RightClipGridPageBanks;


    /*
	 *	 Settings preference category
	 */
    private PersistentString XtServerIpAddress;
    /**
     * Integer holder defaulting to 0.
     */
    private PersistentInteger RemoteLsmIndex;
	/**
	 * An integer holder, not a boolean, defaulting to 3.
	 */
	private PersistentInteger ConfirmDeleteConfiguration;
	private PersistentBoolean EditClipOnMarkInMarkOut;
	private PersistentBoolean RemotePageBankSynchro;
	private PersistentBoolean RemoteLoadClipPlaylist;
	/**
	 * Parallel left and right header lists; statuses default to ten trues and ids to 0 through 9.
	 */
	private PersistentArrayBoolean ClipListLeftHeadersStatus;
	private PersistentArrayInteger ClipListLeftHeadersIds;
	private PersistentArrayBoolean ClipListRightHeadersStatus;
	private PersistentArrayInteger ClipListRightHeadersIds;
	/**
	 * Defaults: A to D true, E and F false, G to J true, K and L false, so eight of the twelve
	 * start true.
	 */
	private PersistentBoolean AvailableCamerasCamA;
	private PersistentBoolean AvailableCamerasCamB;
	private PersistentBoolean AvailableCamerasCamC;
	private PersistentBoolean AvailableCamerasCamD;
	private PersistentBoolean AvailableCamerasCamE;
	private PersistentBoolean AvailableCamerasCamF;
	private PersistentBoolean AvailableCamerasCamG;
	private PersistentBoolean AvailableCamerasCamH;
	private PersistentBoolean AvailableCamerasCamI;
	private PersistentBoolean AvailableCamerasCamJ;
	private PersistentBoolean AvailableCamerasCamK;
	private PersistentBoolean AvailableCamerasCamL;
	private PersistentBoolean KeepSearchCreteria;
	/**
	 * Boolean list defaulting to ten true entries.
	 */
	private PersistentArrayBoolean SelectedPagesToWorkOn;
    private PersistentBoolean ActiveDistantWorkflow;
    private PersistentBoolean UseLatin1;

	/** Which metadata should be applied by default */
    private PersistentInteger ApplyMetadataStrategy;
	/**
	 * Defaults to true; the other hidden booleans default to false except the two page filters.
	 */
	private PersistentBoolean ShouldAnimateEpsioFxSettingsHeader;
    /**
     * The only settings boolean built with a true final flag.
     */
    private PersistentBoolean ServerUpgradeModeStarted;
    private PersistentInteger AppVersionCode;
	/**
	 * Defaults to the twelve letters A through L in order.
	 */
	private PersistentString SelectedCameras;
    private PersistentString SearchFilter;
    private PersistentBoolean leftPagesFilter;
    private PersistentBoolean rightPagesFilter;


	/**
	 * Builds every holder from the given context, fills the inherited map, registers the
	 * categories, then loads; later lookups through the map depend on all of these steps having
	 * run.
	 */
	public PreferencesController(Context context)
	{
		// Java runs the superclass constructor first; the preferences map and the
		// registerPreferenceCategory and load methods used below all come from that class.
		super(context);

		// Wrapping Arrays.asList in new ArrayList gives a resizable list instead of the fixed-size
		// view asList returns; the same pattern is used for every list default below.
		visiblePlaylists = new PersistentArrayInteger(context, "Layout", PreferenceId.VisiblePlaylists,
		new ArrayList<Integer>(Arrays.asList(11,
		12,
		13,
		14,
		15,
		16,
		17,
		18,
		19,
		10)), true);

		// Panel types are plain integers here: 1 for the left panel and 3 for the right.
		LayoutLeftPanelType                 = new PersistentInteger(context, "Layout", PreferenceId.LayoutLeftPanelType, 1, true);
		LayoutRightPanelType                = new PersistentInteger(context, "Layout", PreferenceId.LayoutRightPanelType, 3, true);
        // Built with the "Settings" category though its key sits in the layout group.
        PersistentSelectAllMode             = new PersistentInteger(context, "Settings", PreferenceId.SelectAllMode, 0, true);
        PersistentClipSelectMode = new PersistentInteger(context,
                "Settings", PreferenceId.SelectClipMode,
                2, true);
		// Every grid server and SDTI number starts at -1, as do the opened playlist indexes.
		LeftGridServer                      = new PersistentInteger(context, "Layout", PreferenceId.LeftClipGridServer, -1, true);
        RightGridServer                     = new PersistentInteger(context, "Layout", PreferenceId.RightClipGridServer, -1, true);
        LeftGridSdtiNumber                  = new PersistentInteger(context, "Layout", PreferenceId.LeftClipGridSdtiNumber, -1, true);
        RightGridSdtiNumber                 = new PersistentInteger(context, "Layout", PreferenceId.RightClipGridSdtiNumber, -1, true);
		RightPlaylistListOpenedPlaylist     = new PersistentInteger(context, "Layout", PreferenceId.RightPlaylistListOpenedPlaylist, -1, true);
        LeftPlaylistListOpenedPlaylist      = new PersistentInteger(context, "Layout", PreferenceId.LeftPlaylistListOpenedPlaylist, -1, true);
        // Its final flag is false, unlike the neighbouring layout holders, and its category is
        // "Settings".
        LocalServerId                       = new PersistentInteger(context, "Settings", PreferenceId.Local_Server_Id, -1, false);
        Playlist_allowed                    = new PersistentBoolean(context, "Layout", PreferenceId.Playlist_allowed, true, true);
        // Both sort members default to the string form of sort type 0, so left and right lists
        // start with the same sort.
        LeftListSortMember                  = new PersistentString(context, "Layout", PreferenceId.LeftListSortMember, ClipSortType.toString(0), true);
        // The ascending flags use the "Settings" category while the sort members use "Layout".
        LeftListAscendingSort               = new PersistentBoolean(context, "Settings", PreferenceId.LeftListAscendingSort, true, true);
        RightListSortMember                 = new PersistentString(context, "Layout", PreferenceId.RightListSortMember, ClipSortType.toString(0), true);
        RightListAscendingSort              = new PersistentBoolean(context, "Settings", PreferenceId.RightListAscendingSort, true, true);
        LeftPlaylistServer                  = new PersistentInteger(context, "Layout", PreferenceId.LeftPlaylistServer, -1, true);
        RightPlaylistServer                 = new PersistentInteger(context, "Layout", PreferenceId.RightPlaylistServer, -1, true);
        // Left and right each get a separate empty ArrayList, so their defaults are not the same
        // list object.
        LeftClipGridPageBanks               = new PersistentArrayInteger(context, "Layout", PreferenceId.LeftClipGridPageBanks, new ArrayList<Integer>(), true);
        RightClipGridPageBanks              = new PersistentArrayInteger(context, "Layout", PreferenceId.RightClipGridPageBanks, new ArrayList<Integer>(), true);

		// Each put uses the same constant that was passed to the holder, so the map key and the
		// holder's key always agree; idList, not the order of these puts, fixes the index of each
		// id.
		preferences.put(PreferenceId.VisiblePlaylists, visiblePlaylists);
		preferences.put(PreferenceId.LayoutLeftPanelType, LayoutLeftPanelType);
		preferences.put(PreferenceId.LayoutRightPanelType, LayoutRightPanelType);
        preferences.put(PreferenceId.SelectAllMode, PersistentSelectAllMode);
        preferences.put(PreferenceId.SelectClipMode, PersistentClipSelectMode);
        preferences.put(PreferenceId.LeftClipGridSdtiNumber, LeftGridSdtiNumber);
		preferences.put(PreferenceId.RightClipGridSdtiNumber, RightGridSdtiNumber);
        preferences.put(PreferenceId.LeftClipGridServer, LeftGridServer);
        preferences.put(PreferenceId.RightClipGridServer, RightGridServer);
		preferences.put(PreferenceId.RightPlaylistListOpenedPlaylist, RightPlaylistListOpenedPlaylist);
        preferences.put(PreferenceId.LeftPlaylistListOpenedPlaylist, LeftPlaylistListOpenedPlaylist);
        // The map key is Local_Server_Id while the field is LocalServerId.
        preferences.put(PreferenceId.Local_Server_Id, LocalServerId);
        preferences.put(PreferenceId.Playlist_allowed, Playlist_allowed);
        preferences.put(PreferenceId.LeftListSortMember, LeftListSortMember);
        preferences.put(PreferenceId.LeftListAscendingSort, LeftListAscendingSort);
        preferences.put(PreferenceId.RightListSortMember, RightListSortMember);
        preferences.put(PreferenceId.RightListAscendingSort, RightListAscendingSort);
        preferences.put(PreferenceId.LeftPlaylistServer, LeftPlaylistServer);
        preferences.put(PreferenceId.RightPlaylistServer, RightPlaylistServer);
        preferences.put(PreferenceId.LeftClipGridPageBanks, LeftClipGridPageBanks);
        preferences.put(PreferenceId.RightClipGridPageBanks, RightClipGridPageBanks);

		/*
		 *	 Settings preference category
		 */
        XtServerIpAddress = new PersistentString(context, "Layout", PreferenceId.XtServerIpAddress, "255.255.255.255", false);
        RemoteLsmIndex = new PersistentInteger(context, "Settings", PreferenceId.RemoteLsmIndex, 0, false);
		// Integer default 3, with a false final flag like the rest of this run.
		ConfirmDeleteConfiguration = new PersistentInteger(context, "Settings", PreferenceId.ConfirmDeleteConfiguration, 3, false);
		EditClipOnMarkInMarkOut = new PersistentBoolean(context, "Settings", PreferenceId.EditClipOnMarkInMarkOut, false, false);
		RemotePageBankSynchro = new PersistentBoolean(context, "Settings", PreferenceId.RemotePageBankSynchro, false, false);
        RemoteLoadClipPlaylist = new PersistentBoolean(context, "Settings", PreferenceId.RemoteLoadClipPlaylist, false, false);
		// The status and id lists for each side both have ten entries, ten trues and 0 through 9;
		// the right side gets its own lists built the same way.
		ClipListLeftHeadersStatus = new PersistentArrayBoolean(context, "Settings", PreferenceId.ClipListLeftHeadersStatus,
		new ArrayList<Boolean>(Arrays.asList(true, true, true, true, true, true, true, true, true, true)), true);
	    ClipListLeftHeadersIds = new PersistentArrayInteger(context, "Settings", PreferenceId.ClipListLeftHeadersIds,
		new ArrayList<Integer>(Arrays.asList(0, 1, 2,
		3, 4, 5,
		6, 7, 8,
		9)), true);
		ClipListRightHeadersStatus = new PersistentArrayBoolean(context, "Settings", PreferenceId.ClipListRightHeadersStatus,
		new ArrayList<Boolean>(Arrays.asList(true, true, true, true, true, true, true, true, true, true)), true);
	    ClipListRightHeadersIds = new PersistentArrayInteger(context, "Settings", PreferenceId.ClipListRightHeadersIds,
		new ArrayList<Integer>(Arrays.asList(0, 1, 2,
		3, 4, 5,
		6, 7, 8,
		9)), true);
		// The default pattern runs true, true, true, true, false, false, true, true, true, true,
		// false, false for A through L.
		AvailableCamerasCamA = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamA, true, false);
		AvailableCamerasCamB = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamB, true, false);
		AvailableCamerasCamC = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamC, true, false);
		AvailableCamerasCamD = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamD, true, false);
		AvailableCamerasCamE = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamE, false, false);
		AvailableCamerasCamF = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamF, false, false);
		AvailableCamerasCamG = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamG, true, false);
		AvailableCamerasCamH = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamH, true, false);
		AvailableCamerasCamI = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamI, true, false);
		AvailableCamerasCamJ = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamJ, true, false);
		AvailableCamerasCamK = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamK, false, false);
		AvailableCamerasCamL = new PersistentBoolean(context, "Settings", PreferenceId.AvailableCamerasCamL, false, false);
		KeepSearchCreteria = new PersistentBoolean(context, "Settings", PreferenceId.KeepSearchCreteria, false, false);
		// Ten true entries, the same length as the header lists.
		SelectedPagesToWorkOn = new PersistentArrayBoolean(context, "Settings", PreferenceId.SelectedPagesToWorkOn, new ArrayList<Boolean>(Arrays.asList(true, true, true, true, true, true, true, true, true, true)), false);
        ActiveDistantWorkflow              = new PersistentBoolean(context, "Settings", PreferenceId.ActiveDistantWorkflow, false, false);
        UseLatin1                          = new PersistentBoolean(context, "Settings", PreferenceId.UseLatin1, false, false);
		// The default comes from the ALL_CAM constant of ClipPendingCamSelectionMode rather than a
		// literal.
		ApplyMetadataStrategy = new PersistentInteger(context, "Settings", PreferenceId.ApplyMetadataStrategy, ClipPendingCamSelectionMode.ALL_CAM, false);
		ShouldAnimateEpsioFxSettingsHeader = new PersistentBoolean(context, "Settings", PreferenceId.ShouldAnimateEpsioFxSettingsHeader, true, false);
        // Unlike the other settings booleans, this one is built with a true final flag.
        ServerUpgradeModeStarted = new PersistentBoolean(context, "Settings", PreferenceId.ServerUpgradeModeStarted, false, true);
        AppVersionCode = new PersistentInteger(context, "Settings", PreferenceId.AppVersionCode, 0, false);
	    // The default string lists all twelve camera letters, A through L.
	    SelectedCameras = new PersistentString(context, "Settings", PreferenceId.SelectedCameras, "ABCDEFGHIJKL", true);
        // String holder with a true final flag.
        SearchFilter = new PersistentString(context, "Settings", PreferenceId.SearchFilter, "",  true);
        // Both page filters default to true with a false final flag.
        leftPagesFilter = new PersistentBoolean(context, "Settings", PreferenceId.leftPagesFilter, true, false);
        rightPagesFilter = new PersistentBoolean(context, "Settings", PreferenceId.rightPagesFilter, true, false);


        // Registers the settings group; each key is the same constant used to build its holder.
        preferences.put(PreferenceId.XtServerIpAddress, XtServerIpAddress);
        preferences.put(PreferenceId.RemoteLsmIndex, RemoteLsmIndex);
		preferences.put(PreferenceId.ConfirmDeleteConfiguration, ConfirmDeleteConfiguration);
		preferences.put(PreferenceId.EditClipOnMarkInMarkOut, EditClipOnMarkInMarkOut);
		preferences.put(PreferenceId.RemotePageBankSynchro, RemotePageBankSynchro);
        preferences.put(PreferenceId.RemoteLoadClipPlaylist, RemoteLoadClipPlaylist);
		preferences.put(PreferenceId.ClipListLeftHeadersStatus, ClipListLeftHeadersStatus);
		preferences.put(PreferenceId.ClipListLeftHeadersIds, ClipListLeftHeadersIds);
		preferences.put(PreferenceId.ClipListRightHeadersStatus, ClipListRightHeadersStatus);
		preferences.put(PreferenceId.ClipListRightHeadersIds, ClipListRightHeadersIds);
		preferences.put(PreferenceId.AvailableCamerasCamA, AvailableCamerasCamA);
		preferences.put(PreferenceId.AvailableCamerasCamB, AvailableCamerasCamB);
		preferences.put(PreferenceId.AvailableCamerasCamC, AvailableCamerasCamC);
		preferences.put(PreferenceId.AvailableCamerasCamD, AvailableCamerasCamD);
		preferences.put(PreferenceId.AvailableCamerasCamE, AvailableCamerasCamE);
		preferences.put(PreferenceId.AvailableCamerasCamF, AvailableCamerasCamF);
		preferences.put(PreferenceId.AvailableCamerasCamG, AvailableCamerasCamG);
		preferences.put(PreferenceId.AvailableCamerasCamH, AvailableCamerasCamH);
		preferences.put(PreferenceId.AvailableCamerasCamI, AvailableCamerasCamI);
		preferences.put(PreferenceId.AvailableCamerasCamJ, AvailableCamerasCamJ);
		preferences.put(PreferenceId.AvailableCamerasCamK, AvailableCamerasCamK);
		preferences.put(PreferenceId.AvailableCamerasCamL, AvailableCamerasCamL);
		preferences.put(PreferenceId.KeepSearchCreteria, KeepSearchCreteria);
		preferences.put(PreferenceId.SelectedPagesToWorkOn, SelectedPagesToWorkOn);
        preferences.put(PreferenceId.ActiveDistantWorkflow, ActiveDistantWorkflow);
        preferences.put(PreferenceId.UseLatin1, UseLatin1);
		preferences.put(PreferenceId.ApplyMetadataStrategy, ApplyMetadataStrategy);
		preferences.put(PreferenceId.ShouldAnimateEpsioFxSettingsHeader, ShouldAnimateEpsioFxSettingsHeader);
		preferences.put(PreferenceId.ServerUpgradeModeStarted, ServerUpgradeModeStarted);
		preferences.put(PreferenceId.AppVersionCode, AppVersionCode);
		preferences.put(PreferenceId.SelectedCameras, SelectedCameras);
        // The page filters are put before SearchFilter, though idList lists SearchFilter first;
        // only idList order matters for getPreferenceId.
        preferences.put(PreferenceId.leftPagesFilter, leftPagesFilter);
        preferences.put(PreferenceId.rightPagesFilter, rightPagesFilter);
        preferences.put(PreferenceId.SearchFilter, SearchFilter);

		// Registering categories so we know which keys are used by App
		registerPreferenceCategory("Layout".toString());
		// String.toString returns the string itself, so the names registered are exactly the two
		// category literals given to every holder in this constructor.
		registerPreferenceCategory("Settings".toString());

		// Now that all the defaults have been defined, we can use local versions
		load();
	}

	/**
	 * Returns 55, the length of idList, so valid positions for getPreferenceId run from 0 to 54.
	 */
	@Override
	protected int getPreferencesCount()
	{
		return PreferenceId.idList.length;
	}

	/**
	 * Returns the key at a position in idList: 0 gives VisiblePlaylists, 21 gives
	 * XtServerIpAddress (the first settings key after the 21 layout keys), 54 gives
	 * rightPagesFilter; a position outside 0 to 54 throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected String getPreferenceId(int index)
	{
		// The array is read at call time, so reordering idList changes which key each position
		// returns.
		return PreferenceId.idList[index];
	}
}
