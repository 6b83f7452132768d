/*
 * Shows a contextual bar for the playlist elements the user has selected, and turns its menu
 * choices into commands on that selection. start() suspends search mode and opens the bar with the
 * callback, which inflates the menu and sends each item to a handler. The handlers copy the
 * selected element ids to the clipboard, delete the elements, or reset EpsioFx presets, and each
 * handler except the select toggle then calls finish(). The base class holds the action mode. When
 * the bar is destroyed, that reference is reset, the selection is cleared and search mode is
 * restarted. Selection changes update the title and which menu items are visible.
 */
package tv.evs.lsmTablet.action;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxPresetState;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.INavigationInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.ElementId;

public class PlaylistElementActionMode extends BaseActionMode 
{	
	/** Callback dealing with the menu and handling its lifetime */
	private ActionMode.Callback playlistElementsActionModeCallback = new ActionMode.Callback() 
	{
		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// The reference is cleared first so that a later start() call, which only opens a bar
			// when getActionMode() is null, can open a new one.
			setActionMode(null);
			// Clearing the selection
            getControllerProvider().getSelectionController().getPlaylistElementsSelectionDispatcher()
                .clear();
            // This pairs with the suspendSearchMode call in start(), so the search state is
            // brought back once the element bar goes away.
            restartSearchMode();
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) 
		{
			// Inflating the menu to be used
			MenuInflater menuInflater = mode.getMenuInflater();
			menuInflater.inflate(R.menu.app_playlistdetails_context_menu, menu);
			
			// Returning true lets Android create the action mode; returning false would abort it.
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
		{
			// Returning false tells Android the menu is unchanged; item visibility is set instead
			// by updateMenuItemsOfPlElementActionBar.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
		{
			switch (item.getItemId()) {
			case R.id.playlistdetailscab_copy_menuitem:
                copyElementHandler();
				break;
				
			case R.id.playlistdetailscab_remove_menuitem:
                removeElementHandler();
				break;
				
			// Both EpsioFx items share one handler, which tells clip from transition by the item
			// id.
			case R.id.playlistdetailscab_remove_epsio_clip_effect_menuitem:
			case R.id.playlistdetailscab_remove_epsio_transition_effect_menuitem:
				removeEpsioEffectHandler(item);
				break;
				
			case R.id.playlistdetailscab_select_menuitem:
				selectionModeChangeHandler(item);
				break;
						
			default:
				break;
			}	
			// This returns false for every item, handled or not; the handlers close the bar
			// themselves through finish() where they need to.
			return false;
		}

        // The ids are read from the current selection and added to the clipboard before finish()
        // is called.
        private void copyElementHandler() {
            PlaylistElementsSelectionDispatcher elementsSelectionDispatcher =
                getControllerProvider().getSelectionController().getPlaylistElementsSelectionDispatcher();

            getControllerProvider().getSelectionController().getClipboard().addPlaylistElementIds(
                elementsSelectionDispatcher.getElements());

            finish();
        }

        private void removeElementHandler() {
            PlaylistElementsSelectionDispatcher elementsSelectionDispatcher =
                getControllerProvider().getSelectionController().getPlaylistElementsSelectionDispatcher();

            // While EpsioFx edition is open with its server connected nothing is deleted; the bar is only closed.
            boolean epsioContext = getControllerProvider().getServerController().isEpsioFxServerConnected()
                && getNavigationBar().isEpsioFxEditionOpened();

            if (!epsioContext) {
                // Retrieving the playlist elements from the data access controller
                ArrayList<VideoAudioElement> elements = new ArrayList<VideoAudioElement>();
                // The header is looked up only once, from the first selected element's timeline,
                // and every collected element is deleted under that one header.
                PlaylistHeader playlistHeader = null;
                for (ElementId elementId : elementsSelectionDispatcher.getElements()) {
                    if (playlistHeader == null) {
                        playlistHeader = getControllerProvider().getDataAccessController().
                            getPlaylistHeader(elementId.getTimelineId());
                    }
                    VideoAudioElement element = getControllerProvider().getDataAccessController().
                        getVideoAudioElement(elementId);

                    // Elements the data access controller no longer returns are logged and
                    // skipped, so the delete only covers those still present.
                    if (element != null) {
                        elements.add(element);
                    } else {
                        EvsLog.d("PlaylistElementActionMode", "PL element does not exist anymore!!!");
                    }
                }

                // The header stays null on an empty selection, and also when the lookup returns
                // null; then no delete command is sent.
                if (playlistHeader != null) {
                    getControllerProvider().getCommandController().deletePlaylistElements(
                        playlistHeader, elements);
                }
            }

            finish();
        }

        // For each selected element on a local server, the current effect is fetched and one fresh
        // preset state overwrites either its clip or its transition preset. All valid effects are
        // then sent in a single call.
        private void removeEpsioEffectHandler(MenuItem item) {
            ArrayList<EpsioFxElementEffect> elements = new ArrayList<EpsioFxElementEffect>();
            EpsioFxElementEffect epsioFxElementEffect = null;

            PlaylistElementsSelectionDispatcher elementsSelectionDispatcher =
                getControllerProvider().getSelectionController().getPlaylistElementsSelectionDispatcher();

            // When this is true the clip preset is reset; when it is false the transition item was
            // chosen.
            boolean isClip = item.getItemId() == R.id.playlistdetailscab_remove_epsio_clip_effect_menuitem;

            for (ElementId elementId : elementsSelectionDispatcher.getElements()) {
                boolean isLocal = getControllerProvider().getServerController().isLocal(elementId.
                    getTimelineId().getServerId());

                // Elements on non-local servers are skipped without a log entry. Local ones count
                // only if an effect is returned and its element id matches the selected id.
                if (isLocal) {
                    // Retrieving from Epsio Controller
                    epsioFxElementEffect = getControllerProvider().getEpsioDataAccessController().
                        GetElementEffect(elementId.getTimelineId(), elementId.getId());

                    // Valid element effect ?
                    if (epsioFxElementEffect != null && epsioFxElementEffect.getPlElementId() == elementId.getId()) {
                        // Each effect gets its own newly constructed EpsioFxPresetState in place
                        // of the one it had.
                        if (isClip) {
                            EpsioFxPresetState epsioFxPresetState = new EpsioFxPresetState();
                            epsioFxElementEffect.setPlElementPresetState(epsioFxPresetState);
                        } else {
                            EpsioFxPresetState epsioFxPresetState = new EpsioFxPresetState();
                            epsioFxElementEffect.setTransitionPresetState(epsioFxPresetState);
                        }

                        elements.add(epsioFxElementEffect);
                    } else {
                        EvsLog.d("PlaylistElementActionMode", "epsioFxElementEffect is NULL or INVALID!!");
                    }
                }
            }

            // The command is sent only if at least one effect was collected. The timeline is taken
            // from the first selected element, so two valid local effects from timeline T produce
            // one call carrying T and both effects.
            if (elements.size() > 0) {
                getControllerProvider().getEpsioCommandController().SetElementsEffects(
                    elementsSelectionDispatcher.getElements().get(0).getTimelineId(), elements);
            }

            finish();
        }

        // The default multi-select flag is toggled before onSelectionModeChanged receives the
        // item, so that call sees the new mode.
        private void selectionModeChangeHandler(MenuItem item) {
            getControllerProvider().getSelectionController().toggleDefaultMultiSelect();
            onSelectionModeChanged(item);
        }
	};
	
    /**
     * Constructor
     * @param activity
     * @param controllerProvider
     * @param navigationInterface
     */
    public PlaylistElementActionMode(Activity activity, IControllerProvider controllerProvider, 
        INavigationInterface navigationInterface) 
    {
        super(activity, controllerProvider, navigationInterface);
    }
	
    public ActionMode.Callback getActionModeCallback()
    {
    	return playlistElementsActionModeCallback;
    }
    
    @Override
    public void start()
    {
    	// This guard stops repeated start() calls from stacking bars. Search is suspended before
    	// the bar opens so that SearchActionMode.onDestroyActionMode skips its leave-and-reset
    	// path.
    	if(getActionMode() == null)
    	{
    		getControllerProvider().getSearchController().suspendSearchMode();
    		
    		setActionMode(getActivity().startActionMode(playlistElementsActionModeCallback));
    	}
    }
  
    /**
     * Bar displaying the "n element(s) selected" when the EVS button Select is in Select Mode
     */
    public void onPlaylistElementSelectionChange(List<ElementId> selectedElements)
    {
    	// There is no null check here, unlike updateMenuItemsOfPlElementActionBar, so this must
    	// only be called while the bar is open. A list of 3 ids gives the title "3 playlist
    	// element(s) selected".
    	getActionMode().setTitle(String.valueOf(selectedElements.size()) + " playlist element(s) selected");
    	getActionMode().setSubtitle("");

        updateMenuItemsOfPlElementActionBar();
    	
    	MenuItem menuItem = getActionMode().getMenu().findItem(R.id.playlistdetailscab_select_menuitem);
    	setSelectionModeIcon(menuItem);
    }
  
    /**
     * Locality is judged only from the first selected element's server. On an empty selection
     * isLocal stays false, so all three items are hidden.
     */
    public void updateMenuItemsOfPlElementActionBar()
    {
    	if (getActionMode() != null)
    	{
    		MenuItem removePLElement = getActionMode().getMenu().findItem(R.id.playlistdetailscab_remove_menuitem);
    		  
    		PlaylistElementsSelectionDispatcher elementsSelectionDispatcher =
                getControllerProvider().getSelectionController().getPlaylistElementsSelectionDispatcher();
    		
    		boolean isLocal = false;
    		
    		if (!elementsSelectionDispatcher.getElements().isEmpty()) {
    			isLocal = getControllerProvider().getServerController().isLocal(
                    elementsSelectionDispatcher.getElements().get(0).getTimelineId().getServerId());
    		}

            // remove PL element is visible only if server is local and EpsioFx is not opened;
            // otherwise the EpsioFx effect removal items are shown instead
            boolean isEpsioFx = getControllerProvider().getServerController().isEpsioFxServerConnected()
                && getNavigationBar().isEpsioFxEditionOpened();

    		// A local server with EpsioFx closed shows only the remove item; a local server with
    		// EpsioFx open shows only the two effect items; a non-local server shows none of them.
    		removePLElement.setVisible((isLocal && !isEpsioFx));
    		
    		MenuItem removeEpsioFxClipEffectItem = getActionMode().getMenu().
    				findItem(R.id.playlistdetailscab_remove_epsio_clip_effect_menuitem);

    		removeEpsioFxClipEffectItem.setVisible((isLocal && isEpsioFx));
    		
    		MenuItem removeEpsioFxTransitionEffectItem = getActionMode().getMenu().
    				findItem(R.id.playlistdetailscab_remove_epsio_transition_effect_menuitem);
  
    		removeEpsioFxTransitionEffectItem.setVisible((isLocal && isEpsioFx));
    	}
    }
}
