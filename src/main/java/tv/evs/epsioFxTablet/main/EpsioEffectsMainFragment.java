/*
 * Shows two grids of favorite presets, clip effects and transition effects, each backed by a
 * FavoriteEffectsAdapter that loads asynchronously. Each grid's empty view starts as a loading
 * indicator and is swapped for a "none found" view, whose button opens settings, when a load
 * reports zero favorites. Preset change notifications refresh both adapters at once while the
 * fragment is resumed; otherwise a flag defers the refresh to onResume. Clicking a favorite
 * applies its preset to the selected playlist elements, or, when none are selected, to every
 * element of the selected playlist after an optional confirmation dialog. The observer is added in
 * initialize and removed in desinitialize.
 */
package tv.evs.epsioFxTablet.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxPresetStatus;
import tv.evs.epsioFxGateway.notifications.EpsioFxNotification;
import tv.evs.epsioFxTablet.controllers.PreferencesController;
import tv.evs.epsioFxTablet.preset.EpsioPresetDataView;
import tv.evs.epsioFxTablet.preset.EpsioPresetFavoriteView;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class EpsioEffectsMainFragment extends ContentFragment implements AdapterView.OnItemClickListener
{
    private static final String TAG = "EpsioEffectsMainFragment";
    private LinearLayout rootView;
    
    private GridView favoriteTransitionEffectsGrid;
    private FavoriteEffectsAdapter favoriteTransitionEffectsAdapter;
    private View noTransitionsFoundView;
    private View transitionsLoadingView;
    
    private GridView favoriteClipEffectsGrid;
    private FavoriteEffectsAdapter favoriteClipEffectsAdapter;
    private View noClipsFoundView;
    private View clipsLoadingView;
    
    private NotificationsController notificationsDispatcher;
    /**
     * Starts true, so notifications that arrive before the first onResume only set refreshRequest.
     */
    private boolean paused = true;
    /**
     * Set when a notification arrives while paused; consumed by onResume.
     */
    private boolean refreshRequest = false;

    @Override
    protected View getMainView(LayoutInflater inflater, View currentMainView)
    {
        // The first call inflates the layout and records the inflater in the inherited _inflater.
        // Later calls reuse the given view and rebind the grids, adapters and listeners to it.
        if (currentMainView == null)
        {
            rootView = (LinearLayout) inflater.inflate(R.layout.app_epsio_effects_main, null);
            _inflater = inflater;
        }
        else
        {
            rootView = (LinearLayout) currentMainView;
        }

        // Setup the Favorite Clip Effects container
        favoriteClipEffectsGrid = (GridView) rootView.findViewById(R.id.favorite_clips_effects);
        
        // Adapters outlive view recreation. An existing adapter is refreshed rather than rebuilt,
        // and constructing a new one already starts its first load.
        if (favoriteClipEffectsAdapter == null)
        {
            favoriteClipEffectsAdapter = new FavoriteClipsEffectsAdapter(getActivity(), 
                                                                         _epsioDataAccessController,
                                                                         _preferenceController);
        }
        else
        {
            favoriteClipEffectsAdapter.refresh();
        }
        
        favoriteClipEffectsGrid.setAdapter(favoriteClipEffectsAdapter);
        favoriteClipEffectsGrid.setOnItemClickListener(this);

        clipsLoadingView = rootView.findViewById(R.id.loading_clips_effects);
        noClipsFoundView = rootView.findViewById(R.id.no_clips_effects_found);
        View chooseClipsEffects = noClipsFoundView.findViewById(R.id.choose_clips_effects);
        chooseClipsEffects.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                goToSettingsActivity();
            }
        });
        // While a load is pending the adapter's getCount returns 0, so the grid shows this loading
        // view.
        favoriteClipEffectsGrid.setEmptyView(clipsLoadingView);
                
        favoriteClipEffectsAdapter.setDataLoadingListener(new DataLoadingListener()
        {            
            @Override
            public void onDataLoadingFinished(int numberOfFavorites)
            {
                // The current empty view is hidden before the swap. Zero favorites makes the "not
                // found" view the empty view. Any other count restores the loading view, which
                // shows again during the next load while the count reads 0.
                favoriteClipEffectsGrid.getEmptyView().setVisibility(View.GONE);
                if (numberOfFavorites == 0)
                {
                    favoriteClipEffectsGrid.setEmptyView(noClipsFoundView);
                }
                else
                {
                    favoriteClipEffectsGrid.setEmptyView(clipsLoadingView);
                }
            }
        });
        
        // Setup the Favorite Transition Effects container
        favoriteTransitionEffectsGrid = (GridView) rootView.findViewById(R.id.favorite_transition_effects);

        // Same setup as the clip grid, for transition favorites.
        if (favoriteTransitionEffectsAdapter == null)
        {
            favoriteTransitionEffectsAdapter = new FavoriteTransitionEffectsAdapter(getActivity(), 
                                                                                    _epsioDataAccessController,
                                                                                    _preferenceController);
        }
        else
        {
            favoriteTransitionEffectsAdapter.refresh();
        }
                
        favoriteTransitionEffectsGrid.setAdapter(favoriteTransitionEffectsAdapter);
        favoriteTransitionEffectsGrid.setOnItemClickListener(this);

        transitionsLoadingView = rootView.findViewById(R.id.loading_transition_effects);
        noTransitionsFoundView = rootView.findViewById(R.id.no_transition_effects_found);
        View chooseTransitionEffects = noTransitionsFoundView.findViewById(R.id.choose_transition_effects);
        chooseTransitionEffects.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                goToSettingsActivity();
            }
        });
        // The loading view is the initial empty view, as for the clip grid.
        favoriteTransitionEffectsGrid.setEmptyView(transitionsLoadingView);
                
        favoriteTransitionEffectsAdapter.setDataLoadingListener(new DataLoadingListener()
        {            
            @Override
            public void onDataLoadingFinished(int numberOfFavorites)
            {
                // Same swap as the clip grid: hide the current empty view, then choose "not found"
                // when there are zero favorites and loading otherwise.
                favoriteTransitionEffectsGrid.getEmptyView().setVisibility(View.GONE);
                if (numberOfFavorites == 0)
                {
                    favoriteTransitionEffectsGrid.setEmptyView(noTransitionsFoundView);
                }
                else
                {
                    favoriteTransitionEffectsGrid.setEmptyView(transitionsLoadingView);
                }
            }
        });
        
        return rootView;
    }

    protected void goToSettingsActivity()
    {
        LsmTabletActivity.gotoSettingsActivity(getActivity(), 6);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        paused = false;
        
        // Runs the refresh deferred while paused once for both adapters, however many
        // notifications arrived, then clears the flag.
        if (refreshRequest)
        {
            favoriteClipEffectsAdapter.refresh();
            favoriteTransitionEffectsAdapter.refresh();
            refreshRequest = false;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
        paused = true;
    }
    
    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        // The hosting activity must be an LsmTabletActivity, or this cast throws
        // ClassCastException.
        notificationsDispatcher = ((LsmTabletActivity) getActivity()).getNotificationsController();
        notificationsDispatcher.addEpsioFxPresetChangeEventsObserver(presetChangeEventObserver, 99);
        notificationsDispatcher.register();
    }

    @Override
    protected void destroyMainView()
    {
        
    }
    
    @Override
    protected void desinitialize()
    {
        // Mirrors initialize, so the dispatcher stops holding and calling this fragment's
        // observer.
        notificationsDispatcher.deleteEpsioFxPresetChangeEventsObserver(presetChangeEventObserver);
        notificationsDispatcher.unregister();
    }

    private Observer presetChangeEventObserver = new Observer()
    {
        @Override
        public void update(Observable observable, Object data)
        {
            // While resumed, the notification is handled now and any pending request is dropped.
            // Each adapter clears its list and reloads, and also evicts the changed preset's
            // thumbnail when the notification is a PresetChangeNotification.
            if (!paused)
            {
                refreshRequest = false;
                EpsioFxNotification epsioFxNotification = (EpsioFxNotification) data;
                favoriteTransitionEffectsAdapter.receiveNotification(epsioFxNotification);
                favoriteClipEffectsAdapter.receiveNotification(epsioFxNotification);
            }
            else
            {
                // While paused, only the flag is set, so later notifications collapse into one
                // refresh in onResume.
                refreshRequest = true;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {

        EvsLog.d(TAG, "Item Selected id " + id);
        
        // An empty element selection switches to the apply-to-whole-playlist branch below.
        List<ElementId> selectedElements =
        _selectionController.getPlaylistElementsSelectionDispatcher().getElements();

        if(selectedElements.isEmpty())
        {
            // If no element selected in playlist, apply effect on all elements of the selected playlist
            PlaylistsSelectionDispatcher playlistSelectionDispatcher = _selectionController.getPlaylistsSelectionDispatcher();
            // With no playlist selected the click does nothing. When playlists are selected, only
            // the first is used.
            if(playlistSelectionDispatcher.getElements().size() > 0)
            {
                // The favorite view's tag is the clone of the preset data that the adapter's
                // getView stored.
                EpsioPresetFavoriteView item = (EpsioPresetFavoriteView) v;
                final EpsioPresetDataView selectedPreset = (EpsioPresetDataView) item.getTag();
                final TimelineId tlId = (TimelineId) playlistSelectionDispatcher.getElements().get(0);

                // A playlist on a non-local server is ignored without feedback.
                if (_serverController.isLocal(tlId.getServerId()))
                {
                    // Check if we need to show the confirmation dialog
                    if(_epsioFxPreferenceController.getBoolean(PreferencesController.PreferenceId.EpsioFxShowSetEffectOnAllElementDialog))
                    {
                        // A dialog is diplayed. A checkbox allows to disable it.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        
                        // The confirmation shows only while the stored flag is true, which is its
                        // default.
                        alertDialog.setTitle(R.string.Add_epsio_effect_on_all_element_title);
                
                        // Set the message of the dialog
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View layout = inflater.inflate(R.layout.app_checkbox_dialog, null);
                
                        final TextView message = (TextView) layout.findViewById(R.id.checkbox_dialog_message);
                        final CheckBox checkbox = (CheckBox) layout.findViewById(R.id.checkbox_dialog_check);
                        
                        // The confirmation text is formatted with the preset name, then the
                        // playlist number.
                        message.setText(String.format(getActivity().getResources().getString(R.string.Add_epsio_effect_on_all_element_confirmation), 
                                                   selectedPreset.getName(), tlId.getNumber()));
                                
                        // The custom layout carries both the message and the "don't ask again"
                        // checkbox.
                        alertDialog.setView(layout);
                
                        // Cancel button
                        alertDialog.setNegativeButton(R.string.cancel, null);
                        // OK button
                        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                PersistentBoolean showSetEffectOnAllElementDialog = 
                                        (PersistentBoolean) _epsioFxPreferenceController.get(PreferencesController.PreferenceId.EpsioFxShowSetEffectOnAllElementDialog);
                                
                                // A checked box means "don't ask again", so the stored value is
                                // its inverse. It is only saved when OK is pressed; Cancel applies
                                // nothing and leaves the flag unchanged.
                                showSetEffectOnAllElementDialog.setValue(!checkbox.isChecked());
                                
                                applyPresetOnAllElement(tlId, selectedPreset);
                            }
                        });
                        
                        alertDialog.show();
                    }
                    else
                    {
                        // The dialog was disabled earlier, so the preset is applied at once.
                        applyPresetOnAllElement(tlId, selectedPreset);
                    }
                }
            }
        }
        else
        {
        
            // Collects the updated effects of the selected elements so they can be sent together.
            List<EpsioFxElementEffect> Effects = new ArrayList<EpsioFxElementEffect>();
            EpsioPresetFavoriteView item = (EpsioPresetFavoriteView) v;
            EpsioPresetDataView selectedPreset = (EpsioPresetDataView) item.getTag();
            ElementId selectedElementId;
    
            for(int i = 0; i < selectedElements.size(); i++)
            {
                selectedElementId = (ElementId) selectedElements.get(i);
                // Elements whose timeline is on a non-local server are skipped.
                if (_serverController.isLocal(selectedElementId.getTimelineId().getServerId()))
                {
                    EpsioFxElementEffect epsioFxElementEffect = _epsioDataAccessController.GetElementEffect(selectedElementId.getTimelineId(),
                                                                                                            selectedElementId.getId());
                    // The fetched effect must belong to the same element id. For example, asking
                    // for element 5 and getting an effect for element 7 skips that element and
                    // logs it.
                    if(epsioFxElementEffect != null && epsioFxElementEffect.getPlElementId() == selectedElementId.getId())
                    {
                        applyPresetToElementEffect(epsioFxElementEffect, selectedPreset);
                        Effects.add(epsioFxElementEffect);
                    }
                    else
                    {
                        EvsLog.d(TAG, "epsioFxElementEffect is NULL or INVALID!!");
                    }
                }
            }
    
            // All effects are sent at once
            _epsioCommandController.SetElementsEffects(selectedElements.get(0).getTimelineId(), Effects);
        }
    }

    /**
     * A new element effect carrying only the preset state is sent with ApplyAllElementEffects for
     * the whole timeline.
     */
    private void applyPresetOnAllElement(TimelineId tlId, EpsioPresetDataView selectedPreset)
    {
        EpsioFxElementEffect epsioFxAllElementsEffect = new EpsioFxElementEffect();
        
        applyPresetToElementEffect(epsioFxAllElementsEffect, selectedPreset);

        _epsioCommandController.ApplyAllElementEffects(tlId, epsioFxAllElementsEffect);
    }

    /**
     * The category name is compared exactly and case-sensitively with "Transition". That case sets
     * the transition preset state; any other category sets the element's own preset state. Either
     * way the status becomes PENDING and the other state is left untouched.
     */
    private void applyPresetToElementEffect(EpsioFxElementEffect epsioFxElementEffect, EpsioPresetDataView selectedPreset)
    {
        if (selectedPreset.getEffectCategoryName().equals("Transition"))
        {
            epsioFxElementEffect.getTransitionPresetState().setPresetId(selectedPreset.getPresetId());
            epsioFxElementEffect.getTransitionPresetState().setPresetStatus(EpsioFxPresetStatus.PENDING);
        }
        else
        {
            epsioFxElementEffect.getPlElementPresetState().setPresetId(selectedPreset.getPresetId());
            epsioFxElementEffect.getPlElementPresetState().setPresetStatus(EpsioFxPresetStatus.PENDING);
        }
    }

    @Override
    public int getNavigationContentViewType()
    {
        return 0;
    }

    @Override
    protected String getLogTag()
    {
        return TAG;
    }
}
