/*
 * Keeps a playlist tools view in step with what the user has selected and with server
 * notifications, and sends the user's edits back as commands. Observers on playlist selection,
 * playlist-element selection, playlist events and EpsioFx element-effect events all end up in
 * onSelectedPlaylistChange or onSelectedPlaylistElementChange, or in a header refresh. Those
 * methods read headers, clips, elements and presets from the data-access controllers and push them
 * into the view. Edits made in the view come back through the listener callbacks and go to the
 * commands controller. initialize registers the observers and desinitialize removes them;
 * getMainView sets rootView and the dispatcher fields, which
 * processEpsioFxElementEffectsNotification then reads.
 */
package tv.evs.lsmTablet.playlist.tools;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.OnPlaylistUpdatedListener;
import tv.evs.lsmTablet.selection.PlaylistElementsSelectionDispatcher;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.timecode.OnValueChangeListener;
import tv.evs.lsmTablet.timecode.TimecodePickerDialog;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.notifications.PlaylistEventType;
import tv.evs.multicamGateway.notifications.PlaylistNotification;

/**
 * The Class PlaylistToolsFragment.
 */
public class PlaylistToolsFragment extends ContentFragment implements
		OnValueChangeListener, OnPlaylistElementUpdatedListener,
		OnPlaylistUpdatedListener {

	/** The Constant TAG. */
	public static final String TAG = "PlaylistToolsFragment";

	/** The playlist elements dispatcher. */
	private PlaylistElementsSelectionDispatcher playlistElementsDispatcher;
	
	/** The playlists dispatcher. */
	private PlaylistsSelectionDispatcher playlistsDispatcher;

	/** The root playlist tools view. */
	private PlaylistToolsView rootView;

	/**
	 * Builds a observer which will be called as soon as the playlists
	 * selection dispatcher changes.
	 */
	private Observer playlistsSelectionObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			// getView is null before the view is created and after it is destroyed, so selection
			// changes that arrive then are dropped rather than cast and dereferenced.
			PlaylistToolsView rootMainView = (PlaylistToolsView) getView();
			if (rootMainView != null) {
				// The data is cast to an ArrayList of the selected playlist ids, so the dispatcher
				// must pass that type.
				onSelectedPlaylistChange(rootMainView, (ArrayList<TimelineId>) data);
			}
		}
	};

	/**
	 * Builds a observer which will be called as soon as the playlist elements
	 * selection dispatcher changes.
	 */
	private Observer playlistElementsSelectionObserver = new Observer() {

        // Mirrors the playlist observer, with the data cast to an ArrayList of the selected
        // element ids.
        public void update(Observable observable, Object data) {
            PlaylistToolsView rootMainView = (PlaylistToolsView) getView();
            if (rootMainView != null) {
                onSelectedPlaylistElementChange(rootMainView, (ArrayList<ElementId>) data);
            }
        }
    };

    /**
     * Refreshes only the header part of the view when a playlist is updated and its elements are
     * the ones on display.
     */
    private Observer playlistEventObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            PlaylistNotification playlistNotification = (PlaylistNotification) data;
            PlaylistToolsView rootMainView = (PlaylistToolsView) getView();
            if (rootMainView != null) {
                // Event types other than Updated are ignored here.
                if (playlistNotification.getPlaylistEventType() == PlaylistEventType.PlaylistEventTypeUpdated) {
                    List<TimelineId> playlistSelectedIds = _selectionController.getPlaylistsSelectionDispatcher()
                            .getElements();
                    List<ElementId> elementSelectedIds = _selectionController.getPlaylistElementsSelectionDispatcher()
                            .getElements();
                    // Refreshes only when the updated playlist is not itself selected and the
                    // first selected element belongs to it; for example, with playlist P1 selected
                    // and elements of P2 selected, an update of P2 refreshes the view and an
                    // update of P1 does not.
                    if ((playlistSelectedIds == null
                            || (playlistSelectedIds != null && !playlistSelectedIds
                                    .contains(playlistNotification.getNewPlaylistHeader().getId())))
                            && elementSelectedIds != null
                            && elementSelectedIds.size() > 0
                            && elementSelectedIds.get(0).getTimelineId()
                                    .equals(playlistNotification.getNewPlaylistHeader().getId())) {
                        String auxClipId = playlistNotification.getNewPlaylistHeader().getAuxClipId();
                        Clip auxClip = null;
                        if (auxClipId != null) {
                            auxClip = _dataAccessController.getClip(auxClipId);
                        }
                        // Without an aux clip the flag stays true, so an absent clip is reported
                        // to the view as local.
                        boolean isAuxClipLocal = true;
                        if (auxClip != null) {
                            isAuxClipLocal = _serverController.isLocal(auxClip.getServerId());
                        }
                        rootMainView.updatePlaylistHeader(
                                playlistNotification.getNewPlaylistHeader(),
                                auxClip,
                                _serverController.isLocal(playlistNotification
                                        .getNewPlaylistHeader().getServerId()),
                                isAuxClipLocal);
                    }
                }
            }
        }
    };

    private Observer epsioFxElementEffectsEventsObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            // The cast assumes the dispatcher only sends EpsioFxElementEffectsNotification objects
            // to this observer.
            EpsioFxElementEffectsNotification epsioFxElementEffectsNotification = (EpsioFxElementEffectsNotification) data;
            EvsLog.d(TAG, epsioFxElementEffectsNotification.toString());
            processEpsioFxElementEffectsNotification(epsioFxElementEffectsNotification);
        }
    };

    /**
     * Only the new timecode reaches the view; the old value and the context argument are not used.
     */
    @Override
	public void onValueChange(Timecode oldValue, Timecode newValue, int context) {
		PlaylistToolsView rootMainView = (PlaylistToolsView) getView();
		if (rootMainView != null) {
			rootMainView.notifyTcRegenRefChange(newValue);
		}
	}

	/**
	 * Shows a new instance of time code picker dialog.
	 */
	private void showTcDialog() {
		PlaylistToolsView rootView = (PlaylistToolsView) getView();
		// The dialog opens only when the view exists and already holds a regen reference timecode,
		// which becomes its initial value.
		if(rootView != null && rootView.getRegenRefTimecode() != null) {
	        Timecode initialValue = rootView.getRegenRefTimecode();
	        
			TimecodePickerDialog tpd = TimecodePickerDialog.newInstance(
					initialValue, false, false, false);
			// The target fragment is this instance. It will be notified once
			// the time code is changed.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Removing any dialog still registered under the same tag keeps a single picker on
			// screen; show then registers the new one under that tag.
			Fragment prev = getFragmentManager().findFragmentByTag("Time code picker dialog fragment");
			if (prev != null) {
				ft.remove(prev);
			}
			tpd.setTargetFragment(this, 0);
			tpd.show(ft, "Time code picker dialog fragment");
		}
	}

	/**
	 * On selected playlist change.
	 * 
	 * @param rootMainView the root playlist tools view
	 * @param list the list of selected playlist ids
	 */
	private void onSelectedPlaylistChange(final PlaylistToolsView rootMainView,
			final List<TimelineId> list) {

		// Only a single selected playlist is shown; with zero or several selected ids the view
		// keeps its current content. The list must not be null, since size is called on it.
		if (rootMainView != null && list.size() == 1) {
			PlaylistHeader playlistHeader = _dataAccessController.getPlaylistHeader(list.get(0));
			Clip auxiliaryClip = null;
			
			// When the header is not found, a bare header built from the id is shown instead, and
			// no aux clip lookup is made.
			if(playlistHeader == null) {
				playlistHeader = new PlaylistHeader(list.get(0));
			} else if(playlistHeader.getAuxClipId() != null){
				auxiliaryClip = _dataAccessController.getClip(playlistHeader.getAuxClipId());
			}
			
			boolean isAuxClipLocal = true;
			if (auxiliaryClip != null) {
				isAuxClipLocal = _serverController.isLocal(auxiliaryClip.getServerId());
			}
			
			// Whether unicode playlist names are allowed depends on the multicam version of the
			// server that owns the playlist.
			rootMainView.setPlaylist(playlistHeader, 
									auxiliaryClip, 
									ServerAvailableFunctionalities.hasUnicodePlaylistName(
													_serverController.getMulticamVersion(playlistHeader.getServerId())), 
									_serverController.isLocal(playlistHeader.getServerId()),
									isAuxClipLocal,
									isLatin1Enabled());
			
			// Showing a whole playlist always hides the EpsioFx information panel.
			rootMainView.showEpsioInformationView(false);
		}
	}

	/**
	 * On selected playlist elements change.
	 * 
	 * @param rootMainView the root playlist tools view
	 * @param elementsIds the list of element ids
	 */
	private void onSelectedPlaylistElementChange(final PlaylistToolsView rootMainView, final List<ElementId> elementsIds) {

		// An empty selection leaves the view unchanged.
		if (rootMainView != null && elementsIds.size() > 0) {
		    ArrayList<VideoAudioElement> videoAudioElements = new ArrayList<VideoAudioElement>();
		    ArrayList<String> elementPresetNames = new ArrayList<String>();
		    ArrayList<String> transitionPresetNames = new ArrayList<String>();
		    for (ElementId elementId : elementsIds) {
		      // Ids with no element are skipped, so videoAudioElements can be shorter than
		      // elementsIds.
		      VideoAudioElement videoAudioElement = _dataAccessController.getVideoAudioElement(elementId);
		      if(videoAudioElement != null) {
		          videoAudioElements.add(videoAudioElement);
		          // Preset names are collected only for elements on a local server while EpsioFx
		          // is synchronized, so the two name lists can hold fewer entries than
		          // videoAudioElements. Each element toggles the EpsioFx panel, so the last
		          // element found sets its final visibility.
		          if (_serverController.isLocal(videoAudioElement.getId().getTimelineId().getServerId())
		                  && _serverController.isEpsioFxServerSynchronized()) {
		              rootMainView.showEpsioInformationView(true);
		              EpsioFxElementEffect  elementEffect = _epsioDataAccessController.GetElementEffect(videoAudioElement.getId().getTimelineId(),
		                      videoAudioElement.getId().getId());

		                // A missing preset adds an empty string, which keeps the element and
		                // transition name lists the same length, one entry per looked-up element.
		                EpsioFxPreset preset =  _epsioDataAccessController.getPreset(elementEffect.getPlElementPresetState().getPresetId());
		                EpsioFxPreset transitionPreset = _epsioDataAccessController.getPreset(elementEffect.getTransitionPresetState().getPresetId());
		                if(preset != null) {
		                    elementPresetNames.add(preset.getName());
		                } else {
		                    elementPresetNames.add("");
		                }
		                if(transitionPreset != null) {
		                    transitionPresetNames.add(transitionPreset.getName());
		                } else {
		                    transitionPresetNames.add("");
		                }
		          } else {
		              rootMainView.showEpsioInformationView(false);
		          }
		      }
		    }

		    PlaylistHeader playlistHeader = null;
		    Clip auxiliaryClip = null;

			if(videoAudioElements.size() > 0) {
				// The header and aux clip come from the timeline of the first element found.
				playlistHeader = _dataAccessController.getPlaylistHeader(videoAudioElements.get(0).getId().getTimelineId());
				if(playlistHeader != null && playlistHeader.getAuxClipId() != null) {
					auxiliaryClip = _dataAccessController.getClip(playlistHeader.getAuxClipId());
				}
			}

			if(playlistHeader != null) {
                boolean isPlaylistLocal = _serverController.isLocal(playlistHeader.getServerId());
                boolean isAuxClipLocal = true;
                if (auxiliaryClip != null) {
                    isAuxClipLocal = _serverController.isLocal(auxiliaryClip.getServerId());
                }

                // Preset names are passed to the view only while EpsioFx is synchronized;
                // otherwise the overload without them is used.
                if(_serverController.isEpsioFxServerSynchronized()) {
                    rootMainView.setPlaylistElements(playlistHeader, auxiliaryClip,
                            videoAudioElements, elementPresetNames, transitionPresetNames,
                            isPlaylistLocal,
                            isAuxClipLocal);
                } else {
                    rootMainView.setPlaylistElements(playlistHeader, auxiliaryClip,
                            videoAudioElements,
                            isPlaylistLocal,
                            isAuxClipLocal);
                }

			}
		}
	}

	/**
	 * Applies the given effects to the selected playlist elements; 0 leaves an effect unchanged.
	 *
	 * @param aVideoEffect the a video effect
     * @param anAudioEffect the an audio effect
	 */
	@Override
	public void onPlaylistElementUpdateAsked(int aVideoEffect, int anAudioEffect) {
	  // The dispatcher is read fresh from the selection controller here instead of using the
	  // field. All elements are sent under the header of the first element's timeline. For
	  // example, aVideoEffect 3 with anAudioEffect 0 sets every element's video effect to 3 and
	  // keeps its audio effect.
	  PlaylistElementsSelectionDispatcher playlistElementsDispatcher = _selectionController
	      .getPlaylistElementsSelectionDispatcher();
      try {
          PlaylistHeader currentPlaylistHeader = null;
          ArrayList<VideoAudioElement> videoElementsList = new ArrayList<VideoAudioElement>();
          for (ElementId currentPlaylistElementId : playlistElementsDispatcher.getElements()) {
            if(currentPlaylistHeader == null) {
                currentPlaylistHeader = _dataAccessController.getPlaylistHeader(currentPlaylistElementId.getTimelineId());
            }
            VideoAudioElement elementUpdated = _dataAccessController.getVideoAudioElement(currentPlaylistElementId);
            if (aVideoEffect != 0) {
                elementUpdated.setVideoEffectType(aVideoEffect);
            }
            if (anAudioEffect != 0) {
                elementUpdated.setAudioEffectType(anAudioEffect);
            }
              videoElementsList.add(elementUpdated);
          }
          // With no selected elements the header stays null and no command is sent.
          if(currentPlaylistHeader != null){
              _commandsController.updatePlaylistElements(currentPlaylistHeader, videoElementsList);
          }
      } catch (Exception e) {
          EvsLog.e(TAG, e.getMessage(), e);
      }
	}

	@Override
	public void onPlaylistUpdateAsked(PlaylistHeader currentPlaylistHeader, PlaylistHeader updatedPlaylistHeader){
	    // Passes both headers straight to the commands controller.
	    _commandsController.updatePlaylist(currentPlaylistHeader,updatedPlaylistHeader);
	}

	@Override
	public View getMainView(LayoutInflater inflater, View convertView) {
		// Only a newly built view gets the click handler that opens the timecode dialog; a reused
		// view keeps the handler it got when it was built.
		if (convertView == null) {
			rootView = new PlaylistToolsView(getActivity(), _inflater,
											_serverController.getLocalServerConfiguration());
			rootView.findViewById(R.id.playlisttools_tcregen_ref_textview)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showTcDialog();
						}
					});
		} else {
			rootView = (PlaylistToolsView) convertView;
		}

		// Set the listener on the current root playlist tools view
		rootView.setOnPlaylistUpdatedListener(this);
		rootView.setOnEffectsUpdatedListener(this);

		// Gets the elements dispatchers
		playlistElementsDispatcher = _selectionController.getPlaylistElementsSelectionDispatcher();
		// These fields are later read by processEpsioFxElementEffectsNotification, so getMainView
		// must have run before such a notification is handled.
		playlistsDispatcher = _selectionController.getPlaylistsSelectionDispatcher();

		// Following sequence:
		// 1. check if there is playlist selected
		//   a. if there is a selection, display it
		//   b. if no playlist selected
		//      i. check if there is playlist element selected
		//         - if there is a selection display it
		// 2. if nothing selected
		//    - default state (nothing displayed)
		if (!playlistsDispatcher.isEmpty()) {
			onSelectedPlaylistChange(rootView, playlistsDispatcher.getElements());

		} else if (!playlistElementsDispatcher.isEmpty()) {
			onSelectedPlaylistElementChange(rootView, playlistElementsDispatcher.getElements());
		}

		return rootView;
	}

	/**
	 * Registers all four observers; every one of them is removed again in desinitialize.
	 */
	@Override
	protected void initialize(Bundle savedInstanceState) {
		// Whenever the selection of playlists is updated, inform the view.
		_selectionController.addPlaylistSelectionObserver(playlistsSelectionObserver);

		// Whenever the selection of playlist elements is updated, inform the
		// view.
		_selectionController.addPlaylistElementSelectionObserver(playlistElementsSelectionObserver);
		
		_notificationsDispatcher.addPlaylistEventsObserver(playlistEventObserver);
		// The effect observer is registered with an extra argument of 1, which the other
		// registrations do not take.
		_notificationsDispatcher.addEpsioFxElementEffectsEventsObserver(epsioFxElementEffectsEventsObserver,
		        1);
	}

	@Override
	protected void desinitialize() {
		// Stop being notified about playlists selection changes.
		_selectionController.deletePlaylistSelectionObserver(playlistsSelectionObserver);

		// Stop being notified about playlist elements selection changes.
		_selectionController.deletePlaylistElementSelectionObserver(playlistElementsSelectionObserver);
		
		_notificationsDispatcher.deletePlaylistEventsObserver(playlistEventObserver);
		_notificationsDispatcher.deleteEpsioFxElementEffectsEventsObserver(epsioFxElementEffectsEventsObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pushes the current local server configuration to the view each time the fragment
		// resumes, provided a view and a server controller exist.
		if(rootView != null && _serverController != null) {
			rootView
					.setLocalServerConfig(_serverController.getLocalServerConfiguration());
		}
	}

	@Override
	protected void destroyMainView() {
	    // Hides the soft keyboard attached to the fragment's view when the main view is destroyed.
	    Utils.hideSoftKeyboard(getView());
	}

	@Override
	public int getNavigationContentViewType() {
		// Always reports navigation content view type 0.
		return 0;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

    /**
     * Process EpsioFx element effects notifications.
     *
     * @param epsioFxElementEffectsNotification the {@link EpsioFxElementEffectsNotification}
     */
    public void processEpsioFxElementEffectsNotification(EpsioFxElementEffectsNotification epsioFxElementEffectsNotification) {
          // Uses the same condition as the playlist event observer, keyed on the notification's
          // timeline. When it matches, the whole element view is reloaded, preset names included.
          List<TimelineId> playlistSelectedIds = _selectionController
                  .getPlaylistsSelectionDispatcher().getElements();
          List<ElementId> elementSelectedIds = _selectionController.getPlaylistElementsSelectionDispatcher()
                  .getElements();
          if ((playlistSelectedIds == null
                  || (playlistSelectedIds != null && !playlistSelectedIds.contains(epsioFxElementEffectsNotification.getTimelineId())))
                  && elementSelectedIds != null && elementSelectedIds.size() > 0
                  && elementSelectedIds.get(0).getTimelineId().equals(epsioFxElementEffectsNotification.getTimelineId())) {
              // Passes the rootView field and the dispatcher field set in getMainView, not getView
              // and the selection controller's dispatcher.
              onSelectedPlaylistElementChange(rootView, playlistElementsDispatcher.getElements());
          }
    }

    /**
     * Gets whether or not Latin 1 character set should be enabled.
     * @return True if Latin 1 character set should be enabled.
     */
    public boolean isLatin1Enabled() {
    	// Returns true only when a preference controller exists and its "use_latin_1" preference
    	// is true; any other case, including a missing controller, gives false. The result is
    	// passed to the view by onSelectedPlaylistChange.
    	if    (   _preferenceController != null
    	       && _preferenceController.getBoolean("use_latin_1") ) {
    		
    		return true;
    	}
    	
    	return false;
    }
}
