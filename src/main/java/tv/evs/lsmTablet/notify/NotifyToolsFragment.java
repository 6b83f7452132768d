/*
 * Shows a tools panel with a clipboard summary and the lists of recently created and pushed clips.
 * initialize creates a NotifyController, registers it with the notifications dispatcher and
 * subscribes to both lists; desinitialize undoes these steps. getMainView builds or reuses the
 * NotifyToolsView, fills it with the current clipboard text and both lists, and subscribes to
 * clipboard changes. Later updates reach the view through three observers, which do nothing while
 * the fragment has no view.
 */
package tv.evs.lsmTablet.notify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timeline.ElementId;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class NotifyToolsFragment extends ContentFragment implements NotifyToolsView.OnClipboardListener {
    protected String  TAG = "NotifyToolsFragment";
 
    private NotifyToolsView rootView;
    
    private NotifyController _notificationsController;
    
    private Observer clipboardObserver = new Observer() {
        @Override
        public void update(Observable arg0, Object arg1) {
        	NotifyToolsView view = (NotifyToolsView)getView();
        	if(view != null) {
        		view.updateClipboardInfo(ClipBoardToString(_selectionController.getClipboard()));
        	}
        }
    };
    
    private Observer lastCreatedClipsObserver = new Observer() {
        @Override
        @SuppressWarnings("unchecked")
        public void update(Observable arg0, Object arg1) {
        	NotifyToolsView view = (NotifyToolsView)getView();
        	if(view != null) {
        		// The argument is the live list broadcast by NotifyController's EventObserver,
        		// hence the unchecked cast.
        		view.setLastCreatedClips((ArrayList<Clip>)arg1);
        	}
        }
    };
    
    private Observer lastPushedClipsObserver = new Observer() {
        @Override
        @SuppressWarnings("unchecked")
        public void update(Observable arg0, Object arg1) {
        	NotifyToolsView view = (NotifyToolsView)getView();
        	if(view != null) {
        		view.setLastPushedClips((ArrayList<NotifyController.PushClipdata>)arg1);
        	}
        }
    };
    
    /**
     * Builds a one-line clipboard summary by clipboard type; an empty clipboard, or one whose
     * entries cannot be resolved, yields an empty string.
     */
    private String ClipBoardToString(Clipboard clipboard) {
    	String text = "";
    	if(!clipboard.isEmpty())
    	{
    		if(clipboard.isTypeClip()) { 
		    	ArrayList<String> clipsStrings = new ArrayList<String>();
		    	// Clip ids that no longer resolve are skipped. Local clips use the short id form
		    	// and others the full form, joined with commas.
		    	for(String clipLsmId:clipboard.getClipIds()) {
		    		Clip clip = _dataAccessController.getClip(clipLsmId);
		    		if(clip != null) {
		    			if(_serverController.isLocal(clip.getServerId())) {
		    				clipsStrings.add(clip.getLsmId().toShortString());
		    			} else {
		    				clipsStrings.add(clip.getLsmId().toString());
		    			}
		    		}
		    	}
		    	if(clipsStrings.size() > 0)
		    		text = TextUtils.join(",", clipsStrings);
	    	} else if(clipboard.isTypePlaylist()) {
	    		ArrayList<String> playlistStrings = new ArrayList<String>();
	    		for(TimelineId timelineId:clipboard.getPlaylistIds()) {
	    			// Every playlist is listed, for example "PL12", or "PL12/3" for one on a
	    			// remote server.
	    			playlistStrings.add("PL" + playlistIdToString(timelineId));
	    		}
	    		text = TextUtils.join(",", playlistStrings);
	    	} else if(clipboard.isTypePlaylistElement()) {
	    		ArrayList<String> elementIdStrings = new ArrayList<String>();
		    	for(ElementId elementId:clipboard.getPlaylistElementIds()) {
		    		VideoAudioElement videoAudioElement = _dataAccessController.getVideoAudioElement(elementId);
		    		if(videoAudioElement != null) {
		    			// Positions are zero-based, so elements at positions 0 and 2 show as
		    			// "1,3"; unresolved elements are left out.
		    			elementIdStrings.add(Integer.toString(videoAudioElement.getPosition()+1));
		    		}
		    	}
		    	if(elementIdStrings.size() > 0) {
		    		// The playlist label comes from the first element id's timeline, giving for
		    		// example "Elem(s) 1,3 from PL12".
		    		String playlistId = playlistIdToString(clipboard.getPlaylistElementIds().get(0).getTimelineId());
		    		text = "Elem(s) " + TextUtils.join(",", elementIdStrings) + " from PL" + playlistId;
		    	}
	    	}
    	}
    	
    	return text;
    }
    
    /**
     * Returns the timeline number. "/" and the SDTI number are appended only for a remote server
     * whose connection state is known; otherwise the bare number is returned.
     */
    private String playlistIdToString(TimelineId timelineId) {
    	String text = Integer.toString(timelineId.getNumber());
    	if(!_serverController.isLocal(timelineId.getServerId())) {
    		ServerConnectionState serverConnectionState = _serverController.getServerConnectionState(timelineId.getServerId());
			if(serverConnectionState != null) {
				text = text + "/" + Integer.toString(serverConnectionState.getServer().getSdtiNumber());
			}
    	}
    	return text;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
    	// A new controller starts with empty lists, so each initialize begins with no recent
    	// clips.
    	this._notificationsController = new NotifyController(_serverController);
    	_notificationsController.notificationsRegister(_notificationsDispatcher);
    	_notificationsController.addLastCreatedClipsObserver(lastCreatedClipsObserver);
    	_notificationsController.addLastPushedClipsObserver(lastPushedClipsObserver);
    }

    @Override
    public View getMainView(LayoutInflater inflater, View view) {
    	// A passed-in view is reused and must be a NotifyToolsView, or the cast fails.
    	if(view == null) {
    		rootView = new NotifyToolsView(this.getActivity(), _inflater, _serverController);
    	} else {
    		rootView = (NotifyToolsView) view;
    	}
    	rootView.setOnClipboardListener(this);
    	// The clipboard observer is added on every call and removed only in desinitialize.
    	_selectionController.getClipboard().addObserver(clipboardObserver);
    	rootView.updateClipboardInfo(ClipBoardToString(_selectionController.getClipboard()));
    	rootView.setLastCreatedClips(_notificationsController.getLastCreatedClips());
    	rootView.setLastPushedClips(_notificationsController.getLastPushedClips());
        return rootView;
    }

    @Override
    protected void desinitialize() {
    	// Reverses initialize and the clipboard subscription from getMainView, so none of these
    	// observers keeps calling into this fragment.
    	_selectionController.getClipboard().deleteObserver(clipboardObserver);
    	_notificationsController.notificationsUnregister(_notificationsDispatcher);
    	_notificationsController.deleteLastCreatedClipsObserver(lastCreatedClipsObserver);
    	_notificationsController.deleteLastPushedClipsObserver(lastPushedClipsObserver);
    }

    @Override
    public int getNavigationContentViewType() {
    	return 0;
    }
    
    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void destroyMainView() {
    }

	@Override
	public void onClipboardCleared() {
		// Clears the shared clipboard held by the selection controller, not just the text shown in
		// this view.
		_selectionController.getClipboard().clear();
	}
}
