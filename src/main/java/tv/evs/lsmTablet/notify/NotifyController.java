/*
 * Keeps two short lists for the local server, newest first: clips created on it, and pushes
 * recorded as a source clip paired with a destination clip. Clip notifications arrive through
 * clipEventsObserver once notificationsRegister has hooked both observers into a
 * NotificationsController. Successful events add entries, and a rolled-back creation removes its
 * clip. Connection notifications that name a different local server, compared by serial number,
 * empty both lists. After each change the whole list is broadcast to observers added through the
 * add methods.
 */
package tv.evs.lsmTablet.notify;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.notifications.ClipNotification;

public class NotifyController   {

    private ServerController serverController;
    

    /**
     * The data is cast to ClipNotification without a type check.
     */
    private Observer clipEventsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
        	processClipEvent((ClipNotification)data);
        }
    };
    
    /**
     * Other notification types are ignored. When no server is cached yet, or the notified server
     * has a different serial number, both lists are emptied and observers receive the empty lists;
     * a repeat notification for the same server leaves them alone.
     */
    private Observer localServerConnectionObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
        	if(data instanceof ServerConnectionStatusNotification) {
        		ServerConnectionStatusNotification notification =  ((ServerConnectionStatusNotification)data);
        		
        		if(localServer == null || localServer.getSerialNumber() != 
        				notification.getServerConnectionState().getServer().getSerialNumber()) {
            		localServer = notification.getServerConnectionState().getServer();
            		lastCreatedClips.clear();
            		lastPushedClips.clear();
            		if( lastCreatedClipsEventObserver != null ) {
            			lastCreatedClipsEventObserver.onDataChange(lastCreatedClips);
        			}
            		if( lastPushedClipsEventObserver != null ) {
            			lastPushedClipsEventObserver.onDataChange(lastPushedClips);
        			}
        		}
        	}
        }
    };
  
    /** Observer when the pushed clips are updated */
    private EventObserver<PushClipdata> lastPushedClipsEventObserver = new EventObserver<PushClipdata>();
    
    /** Observer when the created clips are updated */
    private EventObserver<Clip> lastCreatedClipsEventObserver = new EventObserver<Clip>();
    
    /**
     * The newest entry sits at index 0; created clips are capped at 28 and pushed entries at 6.
     */
    private ArrayList<Clip> lastCreatedClips = new ArrayList<Clip>();
    private ArrayList<PushClipdata> lastPushedClips = new ArrayList<PushClipdata>();
    
    /**
     * Cached only to detect a switch of local server; the update methods ask serverController
     * instead.
     */
    private Server localServer = null;
    
    public NotifyController(ServerController serverController) {
        this.serverController = serverController;
    }
    
    /**
     * Both observers must be registered here before any list can fill, and removed with
     * notificationsUnregister on the same dispatcher.
     */
    public void notificationsRegister(NotificationsController dispatcher) {
        dispatcher.addLocalServerEventsObserver(localServerConnectionObserver);
        dispatcher.addClipEventsObserver(clipEventsObserver);
    }
    
    public void notificationsUnregister(NotificationsController dispatcher) {
        dispatcher.deleteLocalServerEventsObserver(localServerConnectionObserver);
    	dispatcher.deleteClipEventsObserver(clipEventsObserver);
    }
    
    public void addLastPushedClipsObserver(Observer observer) {
    	lastPushedClipsEventObserver.addObserver(observer);
    }
    
    public void deleteLastPushedClipsObserver(Observer observer) {
    	lastPushedClipsEventObserver.deleteObserver(observer);
    }
    
    public void addLastCreatedClipsObserver(Observer observer) {
    	lastCreatedClipsEventObserver.addObserver(observer);
    }
    
    public void deleteLastCreatedClipsObserver(Observer observer) {
    	lastCreatedClipsEventObserver.deleteObserver(observer);
    }
    
    /**
     * Returns the live list, not a copy, so callers share the list this controller keeps editing.
     */
    public ArrayList<Clip> getLastCreatedClips() {
    	return lastCreatedClips;
    }
    
    public ArrayList<PushClipdata> getLastPushedClips() {
    	return lastPushedClips;
    }
    
    /**
     * Only successful or partially successful events add entries: types 2 and 8 go to the created
     * list, type 6 to the pushed list. A failed event rolled back with type 2 removes its clip
     * instead. Other types and outcomes are ignored.
     */
    public void processClipEvent(ClipNotification clipNotification)
    {
    	if(clipNotification.isSuccessfullOrPartiallySuccessfull()) {
    		switch (clipNotification.getClipEventType()) {
    		case 2:
    		case 8:
    		{
    			onClipCreated(clipNotification);
    			break;
    		}
            case 6:
            {
            	onClipPushed(clipNotification);
            	break;
            }
    		}
    	} else if(clipNotification.isFailedWithRollback()) {
    		switch (clipNotification.getClipEventType()) {
    		case 2:
    		{
    			onClipCreatedFailed(clipNotification);
    			break;
    		}
    		}
    	}
    }
    
    /***
     * Remove the clip from the last created clips list if failed
     */
    private void onClipCreatedFailed(ClipNotification clipNotification) {
    	Clip createdClip = clipNotification.getNewClip();
    	// Removal uses ArrayList.remove(Object), which matches by equals. Clips from other servers
    	// are skipped, and observers are told only when an entry was actually removed.
    	if(createdClip != null) {
    		Server localServer = serverController.getLocalServer();
    		if( localServer != null &&
        		createdClip.getServerId() == localServer.getSerialNumber()) {
    			if(lastCreatedClips.remove(createdClip)) {
    				if( lastCreatedClipsEventObserver != null ) {
    					lastCreatedClipsEventObserver.onDataChange(lastCreatedClips);
    				}
    			}
    		}
    	}
    }
    
    /***
     * Update the created clip(s) list if success
     */
    private void onClipCreated(ClipNotification clipNotification) {
    	if(clipNotification.getNewClip() != null) {
    		updateLastCreatedClips(clipNotification.getNewClip());
    	}
    }
    
    /***
     * Update the pushed clip(s) list if success
     */
    private void onClipPushed(ClipNotification clipNotification) {
		// Pairs the notification's clip as source with its new clip as destination; nothing is
		// recorded when there is no new clip.
		if(clipNotification.getNewClip() != null) {
			updateLastPushedClips(new PushClipdata(clipNotification.getClip(), clipNotification.getNewClip()));
		}
    }
    
    /**
     * Insert the last created clip at the head of the last created clip list
     */
    private void updateLastCreatedClips(Clip clip) {
    	
		Server localServer = serverController.getLocalServer();
		// Only clips whose server id matches the current local server's serial number are kept;
		// with no local server nothing is stored.
		if(localServer != null) {
			int serialNumber = localServer.getSerialNumber();
	    	if(clip.getServerId() == serialNumber) {
	    		lastCreatedClips.add(0,clip);
	    		// Example: with 28 entries, the new clip makes 29, and the entry at index 28, the
	    		// oldest, is dropped, leaving 28.
	    		int maxClipCreated = 28;
	    		if( lastCreatedClips.size() > maxClipCreated ) {
	    			lastCreatedClips.remove(maxClipCreated);
				}
	    		if( lastCreatedClipsEventObserver != null ) {
	    			lastCreatedClipsEventObserver.onDataChange(lastCreatedClips);
				}
	    	}
		}
    }
    
    /**
     * Insert the last pushed clip at the head of the last pushed clip list
     */
    private void updateLastPushedClips(PushClipdata clipData) {
		Server localServer = serverController.getLocalServer();
		// Unlike created clips, pushed entries are not filtered by server id; they only need a
		// local server to exist.
		if(localServer != null) {
    		lastPushedClips.add(0,clipData);
    		int maxClipPushed = 6;
    		if( lastPushedClips.size() > maxClipPushed ) {
    			lastPushedClips.remove(maxClipPushed);
			}
    		if( lastPushedClipsEventObserver != null ) {
    			lastPushedClipsEventObserver.onDataChange(lastPushedClips);
			}
		}
    }
    
    /**
     * Non-static inner class, so each instance holds a reference to its NotifyController.
     */
    public class PushClipdata {
    	
    	private Clip srcClip;
    	private Clip destClip;
    	
    	public PushClipdata(Clip srcClip, Clip destClip){
    		this.srcClip = srcClip;
    		this.destClip = destClip;
    	}
    	
    	public Clip getSrcClip() {
    		return this.srcClip;
    	}
    	
    	public Clip getDestClip() {
    		return this.destClip;
    	}
    	
    }
       
 
    
    /**
     * An Observable subclass whose only job is to broadcast a list to its observers.
     */
    private class EventObserver<T> extends Observable {
    	
    	public void onDataChange(ArrayList<T> arrayList) {
    		// setChanged must come first, because java.util.Observable skips notifyObservers while
    		// the changed flag is unset and clears the flag after notifying.
    		setChanged();
    		notifyObservers(arrayList);
    	}
    }
    
    
}
