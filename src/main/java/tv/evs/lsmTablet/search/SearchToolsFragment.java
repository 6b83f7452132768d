/*
 * Hosts the clip search tool panel: it builds or reuses a SearchToolsView, registers itself as
 * that view's listener for keyword, color, icon, server and filter events, and opens the matching
 * picker dialogs. Once the view is ready, it either rebuilds the filter map from the stored
 * "SearchFilter" preference or resets the view to default filters, depending on the keep-criteria
 * setting. Each advanced filter change is written back to that preference and passed to the search
 * controller. The integer keys of the SparseArray filter map must match between loadPreferences
 * and saveFilterAsPreferences. mSelectedServers holds the current server selection; it is seeded
 * from the view after loading and replaced by the server dialog's result.
 */
package tv.evs.lsmTablet.search;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentString;
import tv.evs.lsmTablet.BaseActivity;
import tv.evs.lsmTablet.clip.tools.ColorPickerDialogFragment;
import tv.evs.lsmTablet.clip.tools.IconPickerDialogFragment;
import tv.evs.lsmTablet.clip.tools.OnColorPickerListener;
import tv.evs.lsmTablet.clip.tools.OnEditKeywordListener;
import tv.evs.lsmTablet.clip.tools.OnFilterChangeListener;
import tv.evs.lsmTablet.clip.tools.OnIconListener;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.keyword.IKeywordsProvider;
import tv.evs.lsmTablet.keyword.KeywordsDialogFragment;
import tv.evs.lsmTablet.keyword.OnKeywordsChangedListener;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.server.ServerSelectorParameters;
import tv.evs.lsmTablet.server.ServersListDialogFragment;
import tv.evs.lsmTablet.utils.FocusOnDialogDismiss;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Keyword;

/**
 * @class SearchToolsFragment
 *
 * @brief Place to do the searches of clips
 */
public class SearchToolsFragment extends ContentFragment implements OnEditKeywordListener,
                                                                    OnKeywordsChangedListener,
                                                                    OnColorPickerListener,
                                                                    OnIconListener,
                                                                    OnFilterChangeListener,
                                                                    IKeywordsProvider,
                                                                    OnServerPickerListener,
                                                                    OnServersSelectedListener {

    /** The log tag. */
    public static final String TAG = "SearchToolsFragment";
    
    /** The root view. */
    private SearchToolsView rootView;
    
    /** List of selected servers */
    private ArrayList<SelectableServer> mSelectedServers;
        
    /**
     * Creates the main view of the content fragment.
     *
     * @param inflater The {@link LayoutInflater} to use to inflate views.
     * @param previousView The previous version of the view returned by this method when inflating the layout the last time, maybe null.
     * @return The created view.
     */
    @Override
    public View getMainView(LayoutInflater inflater, View previousView) {

        // Reuse the previous view if there is one.
        if (previousView == null) {
            // A fresh view gets its own PreferencesController built on the host activity.
            PreferencesController tabletPreferences = new PreferencesController(this.getActivity());
            this.rootView = new SearchToolsView(getActivity(), tabletPreferences);
        } else {
            // The cast assumes previousView is the SearchToolsView that an earlier call of this
            // method returned.
            this.rootView = (SearchToolsView) previousView;
        }

        // Add listeners directly.
        this.rootView.setOnColorPickerListener(this);

        //manage keywords coherency
        if (ServerAvailableFunctionalities.isKeywordsAssignementAvailable(this._serverController.getLocalServer())) {
            // The keyword panel is shown, and this fragment receives edit requests, only when the
            // local server supports keyword assignment; otherwise the panel is hidden and the
            // listener is set to null.
            this.rootView.setKeywordsPanelVisible(true);
            this.rootView.setOnEditKeywordListener(this);
        } else {
            this.rootView.setKeywordsPanelVisible(false);
            this.rootView.setOnEditKeywordListener(null);
        }
        this.rootView.setOnIconListener(this);
        this.rootView.setOnServerPickerListener(this);
        this.rootView.setOnFilterChangeListener(this);

        return this.rootView;
    }

    /**
     * To call when the main view has been loaded.
     */
    @Override
    protected void onViewReady() {
        // getMainView may not have run yet, and loadPreferences dereferences rootView throughout.
        if (this.rootView != null) {
            this.loadPreferences();
        }
    }
    
    /**
     * Load clip filters from preferences
     */
    private void loadPreferences() {
        
        // The cast assumes this key is registered as a PersistentBoolean; when the value is false,
        // the else branch resets the view to default filters instead.
        if(((PersistentBoolean) this._preferenceController.get("settings_keep_search_creteria")).getValue()) {
            // preference for the keep last search is enabled
            // the creteria will be loaded
            final PersistentString searchFilterPref = (PersistentString) this._preferenceController.get("SearchFilter");
            
            SearchFilter filters = new SearchFilter();
            // The stored preference string is parsed back into a SearchFilter, the same format
            // that saveFilterAsPreferences writes with toString.
            filters.fromString(searchFilterPref.getValue());
            
            EvsLog.d(TAG, "Load filter preferences: " + searchFilterPref.getValue());
            
            SparseArray<Object> allFilters = new SparseArray<Object>();
            
            final ArrayList<Object> selectedServers = new ArrayList<Object>();
            // With no saved servers, the selection falls back to a single SelectableServer for the
            // local server with APP_PAGES_SELECTED.
            if(filters.getSelectedServers().isEmpty()) {
                //no server was selected the default app pages was loaded
                SelectableServer defaultServer = new SelectableServer(this._serverController.getLocalServer(), 
                        true, SelectableServer.APP_PAGES_SELECTED);
                selectedServers.add(defaultServer);
                allFilters.put(21, selectedServers);
            } else {
                //there is some selected servers
                for(int n = 0; n < filters.getSelectedServers().size(); n++) {
                    selectedServers.add(filters.getSelectedServers().get(n));
                }
            }
            // Key 21 always ends up holding the server list, either the single default entry or
            // the saved servers copied in order.
            allFilters.put(21, selectedServers);
            // Only values that differ from the "unset" defaults are put in the map, so a missing
            // key means that filter is off; for example, a camPref of -1 adds nothing under key
            // 16.
            if(!filters.getClipName().isEmpty()) {
                allFilters.put(2, filters.getClipName());
            }
            if(!filters.getLsmId().isEmpty()) {
                allFilters.put(1, filters.getLsmId());
            }
            if(filters.getCamPref() >= 0) {
                allFilters.put(16, filters.getCamPref());
            }
            
            ArrayList<String> tmpKeywords = filters.getKeywords();
            // Keyword index i maps to key 3 + i, so the third saved keyword (i = 2) lands under
            // key 5. Empty entries are skipped, which can leave gaps between keys.
            for(int i =0; i < tmpKeywords.size(); i++) {
                if(!tmpKeywords.get(i).isEmpty()) {
                    // keyword filters start at key 3
                    allFilters.put(3 + i, tmpKeywords.get(i));
                }
            }
            // Boolean filters (keys 26, 22, 23, 24) are stored only when true.
            if(filters.getMatchKeywordsPositions()) {
                allFilters.put(26, filters.getMatchKeywordsPositions());
            }
            if(filters.getArchiveStatus() >= 0) {
                allFilters.put(18, filters.getArchiveStatus());
            }
            if(filters.getProtectStatus() >= 0) {
                allFilters.put(17, filters.getProtectStatus());
            }
            // For color and icon, -1 marks "no filter", matching the defaults used when saving.
            if(filters.getColor() != -1) {
                allFilters.put(20, filters.getColor());
            }
            if(filters.getIcon() != -1) {
                allFilters.put(19, filters.getIcon());
            }
            if(filters.getRatingOne()) {
                allFilters.put(22, filters.getRatingOne());
            }
            if(filters.getRatingTwo()) {
                allFilters.put(23, filters.getRatingTwo());
            }
            if(filters.getRatingThree()) {
                allFilters.put(24, filters.getRatingThree());
            }
            
            
            // The view receives the rebuilt map along with the local server.
            this.rootView.initializeFilter(allFilters, this._serverController.getLocalServer());            
        } else {
            //preference for keeping the search creteria is disabled
            //set basic search creteria
            this.rootView.resetFilters(this._serverController.getLocalServer());
        }
        // The selection is read back from the view after it is initialized, so the server dialog
        // opens with what the view currently shows.
        this.mSelectedServers = this.rootView.getSelectedServers();
    }
    
    
    /**
     * Method called when Fragment resumes
     */
    @Override
    public void onResume(){
        super.onResume();
    }
    
    /*
     * Listeners
     */
        
    /*
     * OnEditKeywordListener
     */
    
    @Override
    public void onEditKeyword(int keywordNumber) {
        
        // getView can be null before the view exists or after it is gone; in that case no dialog
        // is opened.
        SearchToolsView tmp = (SearchToolsView) this.getView();
        if (tmp != null) {
            
            // Only show the dialog if it is not already displayed.
            Fragment dialogFragment = this.getFragmentManager().findFragmentByTag("keywordsdialog");
            // A new dialog is created only when none exists under the tag or the existing one is
            // not resumed.
            if (dialogFragment == null || !dialogFragment.isResumed()) {
                
                // Whether the dialog allows creating new keywords depends on the local server's
                // multicam version.
                boolean enableNewKeywords = ServerAvailableFunctionalities.isKeywordFileEditionAvailable(_serverController.getLocalServer().getMulticamVersion());
                // Show a new one.
                DialogFragment dialog = KeywordsDialogFragment.newInstance(
                        keywordNumber, 
                        tmp.getKeywords(), 
                        this.getKeywordFileName(),
                        0, enableNewKeywords, this);
                
                // The target fragment routes results back here. The edit listener is the host
                // activity, and the cast requires that activity to be a BaseActivity.
                dialog.setTargetFragment(this, 0);
                ((KeywordsDialogFragment) dialog).setOnEditKeywordsListener(((BaseActivity) this.getActivity()));
                dialog.show(this.getFragmentManager(), "keywordsdialog");
                // The edited keyword slot is highlighted after the dialog is shown.
                tmp.highlightKeyword(keywordNumber);
            }
        }
    }
    
    /*
     * IColorPickerListener
     */
    
    @Override
    public void onColorAsked(int initialColor) {
        DialogFragment dialog = ColorPickerDialogFragment.newInstance(initialColor);
        dialog.setTargetFragment(this, 0);

        // Any earlier color picker is removed in the same transaction that show commits, so at
        // most one exists under the tag.
        final FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        final Fragment prev = this.getFragmentManager().findFragmentByTag("colorpickerdialog");
        if (prev != null) {
            ft.remove(prev);
        }
        dialog.show(ft, "colorpickerdialog");
    }

    /**
     * Relies on the view still being present when the picker reports its result.
     */
    @Override
    public void onColorPicked(int color) {
        ((SearchToolsView) this.getView()).setColor(color);
    }
    
    
    /*
     * IconPicker
     */
    
    
    @Override
    public void onIconAsked(final int initialIcon) {
        final DialogFragment dialog = IconPickerDialogFragment.newInstance(initialIcon);

        // As with the color picker, an earlier icon picker is removed in the transaction that show
        // commits.
        final FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        final Fragment prev = this.getFragmentManager().findFragmentByTag("iconpickerdialog");
        if (prev != null) {
            ft.remove(prev);
        }

        dialog.setTargetFragment(this, 0);
        dialog.show(ft, "iconpickerdialog");
    }
    
    /**
     * The picked value is passed to setIcon even though the parameter is named color.
     */
    @Override
    public void onIconPicked(int color) {
        ((SearchToolsView) this.getView()).setIcon(color);
    }
    
    /*
     * onFlitersChangedListener
     */
    
    @Override
    public void onAdvancedFiltersChange(SparseArray<Object> filters) {
        // The new filters are saved first and then forwarded, so the stored criteria match what
        // the search controller applies.
        EvsLog.d(TAG, "onAdvancedFiltersChange: " + filters.toString());
        this.saveFilterAsPreferences(filters);
        this._activityInterface.getSearchController().setClipAdvancedFilters(filters);
    }
    
    @Override
    public void onAdvancedFiltersInitialized(SparseArray<Object> filters) {
        // The initial map is forwarded without being written back, because it was itself produced
        // from the stored or default values.
        this._activityInterface.getSearchController().setClipAdvancedFilters(filters);
    }
    
    /**
     * Save the filters as preferences
     * 
     * @param selectedFilters the applayed filters map
     * 
     */
    
    private void saveFilterAsPreferences(final SparseArray<Object> selectedFilters) {
        // Each missing key falls back to the same "unset" value that loadPreferences tests for: ""
        // for text, -1 for integers and false for flags. The casts assume each key holds the
        // matching type.
        SearchFilter savedFilter = new SearchFilter();
        savedFilter.setSelectedServers((ArrayList<SelectableServer>)selectedFilters.get(21, null));
        savedFilter.setClipName((String)selectedFilters.get(2, ""));
        savedFilter.setLsmId((String)selectedFilters.get(1, ""));
        savedFilter.setCamPref((Integer)selectedFilters.get(16, -1));
        savedFilter.setMatchKeywordsPositions((Boolean)selectedFilters.get(26, false));
        
        ArrayList<String> tmpKeywords = new ArrayList<String>();
        // Exactly five keyword slots, keys 3 to 7, are saved, with absent ones stored as "". This
        // keeps list positions stable so that loading can map index i back to key 3 + i.
        tmpKeywords.add((String)selectedFilters.get(3, ""));
        tmpKeywords.add((String)selectedFilters.get(4, ""));
        tmpKeywords.add((String)selectedFilters.get(5, ""));
        tmpKeywords.add((String)selectedFilters.get(6, ""));
        tmpKeywords.add((String)selectedFilters.get(7, ""));
        savedFilter.setKeywords(tmpKeywords);
        
        savedFilter.setArchiveStatus((Integer)selectedFilters.get(18, -1));
        savedFilter.setProtectStatus((Integer)selectedFilters.get(17, -1));
        savedFilter.setRatingOne((Boolean)selectedFilters.get(22, false));
        savedFilter.setRatingTwo((Boolean)selectedFilters.get(23, false));
        savedFilter.setRatingThree((Boolean)selectedFilters.get(24, false));
        savedFilter.setColor((Integer)selectedFilters.get(20, -1));
        savedFilter.setIcon((Integer)selectedFilters.get(19, -1));
        
        EvsLog.d(TAG, "Save the filters as preference: " + savedFilter.toString());
        ((PersistentString) this._preferenceController.get("SearchFilter")).setValue(savedFilter.toString());
    }
    
    /**
     * Clear the filters fields
     */
    public void resetFilters() {
        // Does nothing when the view has not been created.
        if(this.rootView != null) {
            this.rootView.resetFilters(this._serverController.getLocalServer());
        }
    }
    
    /**
     * Destroy the main view of the content fragment.
     */
    @Override
    protected void destroyMainView() {
    }

    /**
     * Perform any final cleanup before the fragment main view has been destroyed.
     */
    @Override
    protected void desinitialize() {
        // The soft keyboard is hidden on the fragment view before teardown.
        Utils.hideSoftKeyboard(this.getView());
    }

    /**
     * Performs the initialization of fragment (except all what concerns the UI).
     */
    @Override
    protected void initialize(Bundle arguments) {
    }

    /**
     * Gets the log tag.
     *
     * @return The fragment log tag.
     */
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public ParcelableSparseArray getKeywords() {
        // If the data access call throws, the failure is logged and an empty ParcelableSparseArray
        // is returned instead.
        ParcelableSparseArray ret = new ParcelableSparseArray();
        try {
            ret = _dataAccessController.getKeywords();
        } catch (Exception ex) {
            EvsLog.e(TAG, "getKeywords ", ex);
        }
        return ret;
    }

    @Override
    public boolean refreshKeywords() {
        // Delegates directly to the server controller and returns its result.
        return _serverController.RefreshKeywords();
    }

    @Override
    public int getNavigationContentViewType() {
        // Reports content view type 0 to the navigation framework.
        return 0;
    }
    
    public String getKeywordFileName() {
        GlobalConfigData cfg = _serverController.getLocalServerConfiguration();
        // Returns "" when either the local server configuration or its operation config is absent.
        return cfg != null && cfg.getOperationConfig() != null ? cfg.getOperationConfig().getKeywordFilename() : "";
    }

    /**
     * this method is used to receive the results from the keyword dialog
     */
    @Override
    public void onKeywordsSelected(ArrayList<Keyword> keywords) {
        // Each received keyword is written into the view slot given by its number; nothing happens
        // if the view is gone.
        SearchToolsView tmp = (SearchToolsView) this.getView();
        
        if (tmp != null) {            
            // New keywords are received => update views
            for (Keyword keyword : keywords) {
                tmp.setKeyword(keyword.getNumber(), keyword.getKeyword());
            }
        }
    }
    
    /**
     * On Server picker asked
     */
    @Override
    public void onServersAsked() {
        // The server dialog is set up for multiple choice, clip listing and disabled synchronizing
        // servers, and it is preselected with the current selection.
        ServerSelectorParameters parameterPage = new ServerSelectorParameters();
        parameterPage.setMultipleChoice(true);
        parameterPage.setShowClipsInsteadOfPlaylists(true);
        parameterPage.setDesableSynchronizingServers(true);
        parameterPage.setSelectedServers(this.mSelectedServers);
        final ServersListDialogFragment dialogServer = ServersListDialogFragment.newInstance(parameterPage);

        if (dialogServer != null) {
            // This dialog uses the activity's fragment manager, unlike the color and icon pickers,
            // which use this fragment's manager; an earlier instance under the tag is removed in
            // the same transaction.
            final FragmentTransaction ft = this.getActivity().getFragmentManager().beginTransaction();
            final Fragment prev = this.getActivity().getFragmentManager().findFragmentByTag("serverslistdialog");
            if (prev != null) {
                ft.remove(prev);
            }

            dialogServer.setOnServersSelectedListener(this);
            // On dismiss, the dialog is given the fragment view through FocusOnDialogDismiss.
            dialogServer.setOnDissmissListener(new FocusOnDialogDismiss(this.getView()));
            dialogServer.show(ft, "serverslistdialog");
        }               
    }
    
    /*
     * OnServersSelectedListener
     */

    /**
     * On server selected.
     *
     * @param servers the servers
     * @return the int
     */
    @Override
    public int onServersSelected(ArrayList<SelectableServer> servers) {    
                
        // The new list replaces the stored selection and is pushed to the view together with the
        // local server. The method always returns 0.
        this.mSelectedServers = servers;
        this.rootView.refreshSelectedServers(this.mSelectedServers, this._serverController.getLocalServer());
        return 0;
    }
    
}
