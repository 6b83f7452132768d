/*
 * Turns tablet actions on clips, playlists, channels and keywords into MulticamGateway commands.
 * Each command picks its session through the shared ServerController, either from the object's own
 * server id or from the local server's serial number. Most commands run synchronously inside a try
 * block that only logs exceptions, so callers get no failure signal. Playlist commands are first
 * gated by isPlaylistEditable, which admits only playlists on the local server. Clip copy and move
 * share the position arithmetic in modifyLsmId: copyMoveClipsSamePosition keeps the clips'
 * relative layout, while copyMoveClipsContiguous searches free slots on a worker thread, using
 * camera availability read from the PreferencesController.
 */
package tv.evs.lsmTablet.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.multicamGateway.CopyMode;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.AudioEffectType;
import tv.evs.multicamGateway.data.timeline.AudioElement;
import tv.evs.multicamGateway.data.timeline.BoundType;
import tv.evs.multicamGateway.data.timeline.Element;
import tv.evs.multicamGateway.data.timeline.TimelineId;
import tv.evs.multicamGateway.data.timeline.VideoEffectType;
import tv.evs.multicamGateway.data.timeline.VideoElement;
import tv.evs.multicamGateway.data.util.Tuple2;

/**
 * Controller permitting to centralize & factorize commands sent to LSM.
 */
public class CommandsController
{	
	// tag used for logging
	private static final String TAG = "CommandsController";
	
	/// used to send commands on servers
	private ServerController serverController;	

   /// Instance holding user preferences
    private PreferencesController preferencesController;
    
///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
//
// THE PUBLIC API
//
///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////

    
	/**
	 * Constructor.
	 * 
	 * @param serverController used to send commands on servers.
	 * @param preferencesController the user preferences.
	 */
	public CommandsController(ServerController serverController, PreferencesController preferencesController)
	{
        // Both collaborators are kept for the object's lifetime and never replaced.
        // copyMoveClipsContiguous returns false when preferencesController is null, while
        // updateClip reads it inside its try block, so a null there ends in a logged exception and
        // no update.
        this.serverController = serverController;
        this.preferencesController = preferencesController;
	}	
	
	/**
	 * Sends newClip as the replacement for oldClip on the session of oldClip's server. The
	 * encoding preference is read on every call and applied to that session just before the
	 * update, so a change to "use_latin_1" affects the next update. archiveClip and unArchiveClip
	 * go through this path too.
	 */
	public void updateClip(Clip oldClip, Clip newClip)
    {
        EvsLog.d(TAG, "onPreferencesChanged clip " +  newClip.getLsmId());
        try
        {
            // 1 = Latin-1, 0 = UTF-8
            if (this.preferencesController.getBoolean("use_latin_1"))
            {
                MulticamGateway.setEncodingMode(
                serverController.getSession(oldClip.getServerId()),
                1);
            }
            else
            {
                MulticamGateway.setEncodingMode(
                serverController.getSession(oldClip.getServerId()),
                0);
            }

            // Both versions are passed to the gateway. A failure in the preference read, the
            // encoding change or the update is logged by the same catch.
            MulticamGateway.UpdateClip(
            	serverController.getSession(oldClip.getServerId()),
                oldClip,
                newClip);
        }
        catch (Exception e)
        {
            EvsLog.e(TAG, "Update clip command failed", e);
        }
    }

	/**
	 * Targets the local server's session whatever clip is passed, and selectedCams is forwarded
	 * unchanged. With no local server nothing is sent, and only the debug line is logged.
	 */
	public void updatePendingClip(Clip clip, int selectedCams)
    {
        EvsLog.d(TAG, "onPreferencesChanged pending clip, Cam selection mode = " +  Integer.toString(selectedCams));
        try
        {
            Server server = serverController.getLocalServer();
            if (server != null)
            {
                MulticamGateway.UpdatePendingClips(
            		serverController.getSession(server.getSerialNumber()),
                        	clip,
                            selectedCams);
            }
        }
        catch (Exception e)
        {
            EvsLog.e(TAG, "Update pending clip command failed", e);
        }
    }

    /**
     * Deletes on the clip's own server session; deleteInSysAx is forwarded as is and shown as
     * "force" in the log.
     */
    public void deleteClip(Clip clip, boolean deleteInSysAx)
    {
        EvsLog.d(TAG, "delete clip " + clip.getLsmId()  + ", force: " + Boolean.toString(deleteInSysAx));

        try
        {
            MulticamGateway.DeleteClip(
            	serverController.getSession(clip.getServerId()),
                    clip,
                    deleteInSysAx);
        }
        catch (Exception e)
        {
            EvsLog.e(TAG, "Delete clip command failed", e);
        }
    }

    /**
     * Marks a clone with setReadyToStore and hands the original and the clone to updateClip, so
     * archiving is an ordinary clip update and follows the encoding preference.
     */
    public void archiveClip(Clip clip)
    {
        EvsLog.d(TAG, "archive clip " + clip.getLsmId());

        Clip clip1 = clip.clone();
        clip1.setReadyToStore();
        updateClip(clip, clip1);
    }

    /**
     * Same pattern as archiveClip, but the clone gets unArchive; no debug line is written here.
     */
    public void unArchiveClip(Clip clip)
    {
        Clip clipArchive = clip.clone();
        clipArchive.unArchive();
        updateClip(clip, clipArchive);
    }

    /**
     * All clips go out in a single PushClips call on the local server's session, with destServer
     * as the target argument; the loop only logs. With no local server the clips are logged but
     * nothing is sent.
     */
    public void pushClip(ArrayList<Clip> clips, Server destServer)
    {
    	try
    	{
    		for (Clip clip : clips)
    		{
                EvsLog.d(TAG, "push clip " + clip.getLsmId() + " => " + destServer.getDescription());
    		}
    		Server server = serverController.getLocalServer();
	        if (server != null)
	        {
	            MulticamGateway.PushClips(
	            		serverController.getSession(server.getSerialNumber()),
	                    clips,
	                    destServer);
	        }
        }
        catch (Exception e)
        {
            EvsLog.e(TAG, "Push clip command failed", e);
        }
    }
    
    /**
     * Builds the destination clip from a clone whose server, page, bank, clip and camera come from
     * newId, then calls clearIds on it. The command goes to the session of newId's server, since
     * clip1 now carries that server id. Any copyMode other than MulticamGateway.COPY_MODE_LONG is
     * logged as "short" but forwarded unchanged.
     */
    public void copyClip(Clip clip, LsmId newId, int copyMode)
    {
    	EvsLog.d(TAG, "Copy clip " + clip.getLsmId() + " to " + newId + " with mode " + (copyMode == MulticamGateway.COPY_MODE_LONG ? "long" : "short") + " (" + copyMode + ")");

        Clip clip1 = clip.clone();
        clip1.setServerId(newId.getServerId());
        clip1.setPage(newId.getPage());
        clip1.setBank(newId.getBank());
        clip1.setClip(newId.getClip());
        clip1.setCamera(newId.getCamera());

        clip1.clearIds();
        

        try
        {
        	MulticamGateway.CopyClip(
        			serverController.getSession(clip1.getServerId()),
        			clip,
        			clip1,
        			copyMode);
        }
        catch (Exception e)
        {
        	EvsLog.e(TAG, "Copy clip command failed", e);
        }
    }
    
    /**
     * @param clips clips to copy/move.
     * @param newPosDestCamera the new position.
     * @param mode 0 = copy, 1 = move, 2 = move on the same server, copy otherwise.
     * @param copyMode long/short in case of copy
     */
    public void copyMoveClipsSamePosition(ArrayList<Clip> clips, LsmId newPosDestCamera, int mode, int copyMode)
    {
    	// Keeps the clips' layout relative to the first clip: the page, bank and clip offset from
    	// the first clip to the target is applied to every clip. Each clip keeps its own camera
    	// letter and takes the target's server and SDTI number. Example: a first clip at page 2
    	// bank 3 clip 4 with target clip 9 gives clipMod 5, so a clip at bank 3 clip 7 goes to 12,
    	// which modifyLsmId wraps to bank 4 clip 2. An empty list or a null target does nothing,
    	// and commands are sent one by one on the caller's thread.
    	if (clips.size() > 0 && newPosDestCamera != null)
    	{
    		// calculate offset (new position - old position)
    		Clip firstClip = clips.get(0);
    		
    		int pageMod = newPosDestCamera.getPage() - firstClip.getPage();
        	int bankMod = newPosDestCamera.getBank() - firstClip.getBank();
        	int clipMod = newPosDestCamera.getClip() - firstClip.getClip();
        	
        	for (int i = 0; i < clips.size(); i++)
        	{
        		// The id is taken from clone() because modifyLsmId writes its result into the
        		// LsmId it receives.
        		LsmId id = clips.get(i).getLsmId().clone();
        		id.setServerId(newPosDestCamera.getServerId());
        		id.setSdtiNumber(newPosDestCamera.getSdtiNumber());
        		// calculate position
        		modifyLsmId(id, pageMod, bankMod, clipMod, 0);
        		
            	// A mode matching none of the three Clipboard constants sends nothing for that
            	// clip and logs nothing.
            	if (mode == Clipboard.CLIP_COPY)
            	{
            		copyClip(clips.get(i), id, copyMode);
            	}
            	else if (mode == Clipboard.CLIP_CUT)
            	{
            		moveClip(clips.get(i), id);
            	}
            	else if (mode == Clipboard.CLIP_COPY_OR_CUT)
            	{
            		// If the source and destination server are the same, move the clips.
            		if (clips.get(i).getServerId() == id.getServerId())
            		{
	            		moveClip(clips.get(i),id);
            		}
            		else
            		{
            			copyClip(clips.get(i), id, copyMode);
            		}
            		
            	}
            		
            	
        	}
    	}
    }
    
    /**
     * Check if a camera is available or not by checking in the preferences.
     *
     */
    private class CameraHelper
    {
    	/**
    	 * Holds one entry per camera letter starting at 'A', filled once in the constructor, so
    	 * index c - 'A' holds the availability of camera c.
    	 */
    	private ArrayList<Boolean> camAvailabilies;
    	/**
    	 * Number of camera letters considered; letters from 'A' + mCamCount onward report
    	 * unavailable.
    	 */
    	private int mCamCount;
    	
    	/**
    	 * Preferences are read only here, so the helper holds a snapshot: a preference changed
    	 * while a contiguous copy runs does not affect it. A camCount of 0 or less leaves the list
    	 * empty and makes every camera unavailable.
    	 */
    	public CameraHelper(PreferencesController preferencesController, int camCount)
    	{
    		camAvailabilies = new ArrayList<Boolean>();
    		mCamCount = camCount;
    		
    		for (char c = 'A'; c <= 'A' + mCamCount - 1; c++)
        	{
    			camAvailabilies.add(internalIsCameraAvailable(preferencesController, c));
        	}
    	}
    	
    	/**
    	 * The range check keeps the list index in bounds; any letter outside 'A' to 'A' +
    	 * mCamCount - 1 returns false.
    	 */
    	public boolean isCameraAvailable(char c)
    	{
    		// filter incorrect character
    		if ((c >= 'A') && (c <= 'A' + mCamCount - 1))
    		{
    			return camAvailabilies.get((int)(c-'A'));
    		}
    		
    		return false;
    	}
    	
    	/**
    	 * Returns true as soon as one letter in range is available, and false when mCamCount is 0
    	 * or less.
    	 */
    	public boolean atLeastOneCamAvailable()
    	{
    		for (char c = 'A'; c <= 'A' + mCamCount - 1; c++)
        	{
    			if (isCameraAvailable(c))
    				return true;
        	}
    		
    		return false;
    	}
    	
        /**
         * Maps the letters 'A' to 'L' to their preference keys. Any other letter keeps the empty
         * key and counts as unavailable, so with more than twelve cameras the letters from 'M' on
         * are never available.
         */
        private boolean internalIsCameraAvailable(PreferencesController preferencesController, char camera)
        {
        	
        	String pref_key = "";
        	switch (camera)
        	{
        	case 'A':
        		pref_key = "settings_available_cameras_cam_A";
        		break;
        	case 'B':
        		pref_key = "settings_available_cameras_cam_B";
        		break;
        	case 'C':
        		pref_key = "settings_available_cameras_cam_C";
        		break;
        	case 'D':
        		pref_key = "settings_available_cameras_cam_D";
        		break;
        	case 'E':
        		pref_key = "settings_available_cameras_cam_E";
        		break;
        	case 'F':
        		pref_key = "settings_available_cameras_cam_F";
        		break;
        	case 'G':
        		pref_key = "settings_available_cameras_cam_G";
        		break;
        	case 'H':
        		pref_key = "settings_available_cameras_cam_H";
        		break;
        	case 'I':
        		pref_key = "settings_available_cameras_cam_I";
        		break;
        	case 'J':
        		pref_key = "settings_available_cameras_cam_J";
        		break;
        	case 'K':
        		pref_key = "settings_available_cameras_cam_K";
        		break;
        	case 'L':
        		pref_key = "settings_available_cameras_cam_L";
        		break;
        	default:
        		break;
        	}
        	        		
        	// The empty key marks a letter that has no preference, so no lookup is made for it.
        	if (!pref_key.isEmpty())
        		return preferencesController.getBoolean(pref_key);
        	
        	return false;
        }
    }
    
    /**
     * Copies or moves the clips, in a background thread, to the next free positions on available
     * cameras, starting from the given position.
     * 
     * @param clips the clips to move.
     * @param newPos the new clips position.
     * @param mode copy or move.
     * @return false if no camera is available.
     */
    public boolean copyMoveClipsContiguous(final ArrayList<Clip> clips, final LsmId newPos, final int mode, final int copyMode)
    {
    	// Returns whether any camera is available, not whether the clips were copied: the work
    	// runs later on a new thread, and its failures are only logged. The thread keeps using the
    	// caller's clips list and newPos and advances newPos in place, so the caller should
    	// neither change the list nor rely on newPos keeping its value. An empty list starts no
    	// thread but still returns the availability.
    	if (preferencesController == null)
    	{
    		return false;
    	}
    	
    	// get preferences & init state to call privateCopyMoveClipContiguous method
    	Server localServer = serverController.getLocalServer();
    	// Six cameras are assumed when there is no local server to ask; otherwise the count
    	// follows the server's Multicam version.
    	int camNumber = 6;
    	if (localServer != null)
    	{
    		camNumber = ServerAvailableFunctionalities.getNumberOfCams(localServer.getMulticamVersion());
    	}
    	// Declared final so the anonymous Runnable can capture it; its preference snapshot is
    	// taken here, on the caller's thread.
    	final CameraHelper cameraHelper = new CameraHelper(preferencesController, camNumber);
    	
    	// if no cam available, do nothing
    	boolean camAvailable = cameraHelper.atLeastOneCamAvailable();
    	
    	// execute the method in a thread
    	if (camAvailable && clips.size() > 0)
    	{
	    	Thread copyMoveThread = new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					try
					{
						privateCopyMoveClipContiguous(clips,  newPos, mode, cameraHelper, copyMode);
					}
					catch (Exception exception)
					{
						// Any exception, including an InterruptedException from the wait after a
						// move, stops the remaining clips and is only logged.
						EvsLog.e(TAG, "copy-move clips contiguous command failed", exception);
					}
				}
			});
	    	
	    	// The thread is started and not joined, so this method returns before any clip is
	    	// copied or moved.
	    	copyMoveThread.start();
    	}
    	
    	return camAvailable;
    }

    /**
     * Method called by the thread to copy-move clips contiguous.
     */
	private void privateCopyMoveClipContiguous(
			ArrayList<Clip> clips, LsmId newPos, int mode, CameraHelper cameraHelper, int copyMode) throws Exception
	{
		// startPos keeps the original target so that a full cycle of positions can be detected.
		// newPos is advanced in place and shared by all clips, so each clip's search starts one
		// step after the slot given to the previous clip; only the first clip tries newPos itself.
		// Steps follow the camera-first order of modifyLsmId, which, for a start inside its
		// ranges, cycles through 12 × 10 × 9 × 10 = 10800 positions before returning to startPos.
		LsmId startPos = newPos.clone();
    	
    	int failCount = 0;
    	boolean firstClip = true;
    	
		// go through all the clips on the same row and put them in contiguous mode
		for (Clip clip : clips)
    	{
			boolean clipFound = false;
			// failCount counts occupied slots on available cameras for the current clip. Its limit
			// is checked only at a position whose camera is unavailable: after 21 occupied slots,
			// the search ends at the next unavailable camera. With all cameras available, the
			// search runs until the full cycle.
			failCount = 0;
		
			// loop as long as a free space is not found
			while (true)
    		{
				if (!firstClip)
				{
					// increment the position
					incrementLsmId(newPos);
					// Back at the start means every position was tried, so this clip gets no slot
					// and the method returns, leaving the remaining clips unprocessed.
					if (startPos.equals(newPos))
					{
						// all positions have been tried
						break;
					}
				}
				else
				{
					firstClip = false;
				}
    			
    			if (cameraHelper.isCameraAvailable(newPos.getCamera()))
				{
					// A slot holding another clip is skipped; the clip's own current position
					// counts as free, so a clip already in place keeps its slot.
					if (MulticamGateway.getClipByLsmId(newPos) != null && !newPos.equals(clip.getLsmId()))
					{
						// position already used
						failCount++;
						continue;
					}
					
					// free position or current position
					clipFound = true;
					
					// leave the loop
					break;
				}
				else if (failCount > 20)
				{
					// leave the loop
					break;
				}
    		}
			
			// A found slot equal to the clip's own position sends nothing, but newPos stays there,
			// so the next clip starts after it.
			if (clipFound)
			{
				// double check to avoid sending the clip on itself
				if (!newPos.equals(clip.getLsmId()))
				{
					// Moves go through privateMoveClip, so same-server moves add the wait before
					// the next search.
					if (mode == Clipboard.CLIP_COPY)
	    			{
	    				copyClip(clip, newPos, copyMode);
	    			}
	    			else if (mode == Clipboard.CLIP_CUT)
	    			{
	    				privateMoveClip(clip, newPos);
	    			}
	    			else if (mode == Clipboard.CLIP_COPY_OR_CUT)
	            	{
	            		// If the source and destination server are the same, move the clips.
	            		if (clip.getServerId() == newPos.getServerId())
	            		{
		    				privateMoveClip(clip, newPos);
	            		}
	            		else
	            		{
	            			copyClip(clip, newPos, copyMode);
	            		}
	            		
	            	}
	    			else
	    			{
	    				// An unknown mode sends nothing, yet the slot is still consumed, and the
	    				// next clip searches past it.
	    				EvsLog.e(TAG, "unknown mode");
	    			}
				}
			}
			else
			{
				return;
			}
			
    	}
	}
	
	/**
	 * Sends the move, then blocks for 800 ms when source and target are on the same server;
	 * cross-server moves continue at once. Only the contiguous worker thread calls this, so the
	 * wait never blocks a caller's thread.
	 */
	private void privateMoveClip(Clip clip, LsmId newPos) throws InterruptedException
	{
		moveClip(clip, newPos);
		
		// wait after a move on the same server
		if (clip.getServerId() == newPos.getServerId())
		{
			Thread.sleep(800);
		}
	}

    /**
     * Does nothing when the target equals the clip's current id. The destination clone also takes
     * the target's SDTI number, and the command goes to the session of the source clip's server.
     */
    public void moveClip(Clip clip, LsmId newDestCam)
    {
    	// No need to perform action with the same Id
    	if (!clip.getLsmId().equals(newDestCam))
    	{
	    	EvsLog.d(TAG, "move clip " + clip.getLsmId() + " to "  + newDestCam);
	
	        Clip clip1 = clip.clone();
	        clip1.setServerId(newDestCam.getServerId());
	        clip1.setSdtiNumber(newDestCam.getSdtiNumber());
	        clip1.setPage(newDestCam.getPage());
	        clip1.setBank(newDestCam.getBank());
	        clip1.setClip(newDestCam.getClip());
	        clip1.setCamera(newDestCam.getCamera());
	
	        try
	        {
	        	MulticamGateway.MoveClip( 
	        			serverController.getSession(clip.getServerId()),
	        			clip,
	        			clip1);
	        }
	        catch (Exception e)
	        {
	        	EvsLog.e(TAG, "move clip command failed", e);
	        }
    	}
    }

    /**
     * Uses Call when the local server's Multicam version supports it and falls back to Preload
     * otherwise; with no local server nothing is sent.
     */
    public void callClip(LsmId clip)
    {
        EvsLog.d(TAG, "Call " + clip.toString());
        try
        {
            Server server = serverController.getLocalServer();
            if (server != null)
            {
                if (ServerAvailableFunctionalities.isCallClipFunctionalityAvailable(server.getMulticamVersion()))
                {
                    MulticamGateway.Call(
                        serverController.getSession(server.getSerialNumber()),
                            clip);
                }
                else
                {
                    MulticamGateway.Preload(
                    	serverController.getSession(server.getSerialNumber()),
                            clip);
                }
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Call clip command failed", exception);
        }
    }
    
    /**
     * Has no fallback: on a version without the call functionality, or with no local server, the
     * request is dropped without a log.
     */
    public void callClip(LsmId clip, ChannelId channel)
    {
        EvsLog.d(TAG, "Call " + clip.toString() + " on channel " + channel);
        try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isCallClipFunctionalityAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.Call(
                    serverController.getSession(server.getSerialNumber()),
                    clip,
                    channel);
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Call clip command failed", exception);
        }
    }

    /**
     * Gated by the same call-clip functionality check as callClip; otherwise the request is
     * dropped without a log.
     */
    public void loadTrainOnChannel(LsmId clip, ChannelId channel)
    {
        EvsLog.d(TAG, "Load train " + clip.toString() + " on channel " + channel);
        try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isCallClipFunctionalityAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.LoadTrainOnChannel(
                	serverController.getSession(server.getSerialNumber()),
                		clip,
                        channel);
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Load train command failed", exception);
        }
    }
    
    /**
     * The playPause byte is forwarded unchanged. A server without the play/pause/recue
     * functionality, or no local server, turns this into a no-op without a log.
     */
    public void PlayPauseOnChannel(ChannelId channelId, byte playPause)
    {
    	try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isPalyPauseRecueFunctionalitiesAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.PlayOnChannel(
                	serverController.getSession(server.getSerialNumber()),
                		channelId,
                		playPause);
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Play/Pause On Channel Command Failed", exception);
        }
    }
    
    /**
     * Channel-less form of PlayPauseOnChannel, with the same functionality gate and the same
     * silent no-op.
     */
    public void PlayPause(byte playPause)
    {
    	try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isPalyPauseRecueFunctionalitiesAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.Play(
                serverController.getSession(server.getSerialNumber()),
                	playPause);
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Play/Pause Command Failed", exception);
        }
    }
    
    /**
     * Uses the same gate as the play/pause commands; nothing is logged on success.
     */
    public void RecueOnChannel(ChannelId channelId)
    {
    	try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isPalyPauseRecueFunctionalitiesAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.RecueOnChannel(
                	serverController.getSession(server.getSerialNumber()),
                		channelId);
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Recue On Channel command failed", exception);
        }
    }
    
    /**
     * Channel-less recue with the same gate.
     */
    public void Recue()
    {
    	try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isPalyPauseRecueFunctionalitiesAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.Recue(
                	serverController.getSession(server.getSerialNumber()));
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Recue command failed", exception);
        }
    }

    /**
     * Same gate and silent drop as loadTrainOnChannel, without a channel argument.
     */
    public void loadTrain(LsmId clip)
    {
        EvsLog.d(TAG, "Load train " + clip.toString());
        try
        {
            Server server = serverController.getLocalServer();
            if (server != null && ServerAvailableFunctionalities.isCallClipFunctionalityAvailable(server.getMulticamVersion()))
            {
                MulticamGateway.LoadTrain(
                	serverController.getSession(server.getSerialNumber()),
                		clip);
            }
        }
        catch (Exception exception)
        {
            EvsLog.e(TAG, "Load train command failed", exception);
        }
    }

    /**
     * Refuses playlists outside the local server, then sends the preload to the local session with
     * playlerId forwarded unchanged.
     */
    public void preloadPlaylist(PlaylistHeader playlist, int playlerId)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        EvsLog.d(TAG, "preload " + playlist.toString());

        try
        {
            Server server = serverController.getLocalServer();
            if (server != null)
            {
                MulticamGateway.Preload(
                	serverController.getSession(server.getSerialNumber()),
                    playlist,
                    playlerId);
            }
        }
        catch (Exception e)
        {
            EvsLog.e(TAG, "Preload playlist command failed", e);
        }
    }

    /**
     * Deletion is sent as ClearPlaylist on the playlist's own server session, which the
     * editability check has already limited to the local server.
     */
    public void deletePlaylist(PlaylistHeader playlist)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        EvsLog.d(TAG, "Delete " + playlist.toString());
        try
        {
        	MulticamGateway.ClearPlaylist(
        		serverController.getSession(playlist.getServerId()),
        		playlist);
        }
        catch (Exception e)
        {
        	EvsLog.e(TAG, "Delete playlist command failed", e);
        }
    }

    /**
     * Only the editability check runs here; the order is produced by the SortPlaylist command.
     */
    public void sortPlaylist(PlaylistHeader playlist)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        EvsLog.d(TAG, "Sort " + playlist.toString());
        try
        {
        	MulticamGateway.SortPlaylist(
        		serverController.getSession(playlist.getServerId()),
        		playlist);
        }
        catch (Exception e)
        {
        	EvsLog.e(TAG, "Sort playlist command failed", e);
        }
    }

    /**
     * Both headers are forwarded, but only the first one is used for the editability check and to
     * pick the session.
     */
    public void updatePlaylist(PlaylistHeader playlist, PlaylistHeader modifiedPlaylist)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        EvsLog.d(TAG, "updatePlaylist: " +  playlist.getNumber());

        try
        {
        	MulticamGateway.UpdatePlaylist(
        		serverController.getSession(playlist.getServerId()),
        		playlist,
        		modifiedPlaylist);
        }
        catch (Exception e)
        {
        	EvsLog.e(TAG, "Update playlist command failed", e);
        }
    }

    /**
     * Turns clips into synced video/audio elements and inserts them at position. A clip is skipped
     * when it is invalid, when any of its four timecodes is null, or when no element can be built
     * because the local configuration is missing. If no element remains, no command is sent.
     */
    public void insertPlaylistElement(PlaylistHeader playlist, ArrayList<Clip> clips, int position)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        ArrayList<VideoAudioElement> elements = new ArrayList<VideoAudioElement>();

        for (Clip clip: clips)
        {
            // All four timecodes are checked before building, since setDefaultValue dereferences
            // shortIn, shortOut and fieldIn.
            if (Clip.isValid(clip) && clip.getShortIn() != null && clip.getShortOut() != null && clip.getFieldIn() != null && clip.getFieldOut() != null)
            {
                VideoAudioElement element = this.createSyncAudioVideoElement(clip);
                if (element != null)
                {
                    elements.add(element);
                }
            }
        }

        if (elements.size() > 0)
        {
            this.insertPlaylistElements(playlist, elements, position);
        }
    }

    /**
     * Editability is checked here as well, so direct callers get the same gate as
     * insertPlaylistElement; position and the list are forwarded unchanged.
     */
    public void insertPlaylistElements(PlaylistHeader playlist, ArrayList<VideoAudioElement> elements, int position)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        try
        {
            EvsLog.d(TAG, "insert " + elements.size() + " element(s) at pos " +  position + " in " +  playlist.toString());
            MulticamGateway.InsertVideoAudioElements(
            	serverController.getSession(playlist.getServerId()),
            	playlist,
                position,
                elements);
        }
        catch (Exception e)
        {
            EvsLog.e(TAG, "insert PL elements command failed", e);
        }
    }

	/**
     * Check if the movePlaylistElements command is allowed. It is allowed if the selected clips are contiguous and the drop position outside the range of selected clips.
     * @param elements the MsV elements to move (Element usage).
     * @param newPos the new position for the elements.
     * @return true if the movePlaylistElements command is allowed, false otherwise
     */
    public boolean checkMovePlaylistElementsArg(ArrayList<VideoAudioElement> elements, int newPos)
    {
    	// The caller's list is sorted in place by position as a side effect.
    	Tuple2<Integer, Integer> positions = privateCheckMovePlaylistElementsArg(elements, newPos);
    	
    	return positions.second >= 0;
    }
    
    /**
     * Sorts by position, then accepts the selection only if positions step by exactly one;
     * duplicates or gaps give -1. For a contiguous block at startPos, a drop before the block
     * keeps newPos, a drop past its end subtracts the block size, and drops from startPos to
     * startPos + size give -1. Example with positions 3, 4, 5: newPos 1 gives 1, newPos 8 gives 5,
     * and newPos 3 to 6 give -1. An empty list leaves startPos at -1, so any newPos of 0 or more
     * comes back unchanged.
     */
    private Tuple2<Integer, Integer> privateCheckMovePlaylistElementsArg(ArrayList<VideoAudioElement> elements, int newPos)
    {
    	// sort elements to be sure the user selection is in the right order
    	Collections.sort(elements, new Comparator<VideoAudioElement>()
    	{
            @Override
            public int compare(VideoAudioElement item1, VideoAudioElement item2)
            {
                // Compares instead of subtracting, so extreme positions cannot overflow the
                // result.
                return (item1.getPosition() == item2.getPosition()) ?
                    0 :
                    (item1.getPosition() < item2.getPosition()) ?
                    -1 :
                    1;
            }
        });

        boolean mvsAreContiguous = true;
        
        int targetPosition = -1;
        int contiguousPos = -1;
        int startPos = -1;
        
        for (VideoAudioElement veMsv : elements)
        {
        	if (contiguousPos < 0)
        	{
        		contiguousPos = veMsv.getPosition();
        		startPos = veMsv.getPosition();
        	}
        	else
        	{
        		// The pre-increment advances the expected position before comparing, so 5
        		// following 3 fails because 4 is expected.
        		if (veMsv.getPosition() != ++contiguousPos) 
        		{
        			mvsAreContiguous = false;
        			break;
        		}
        	}
        }
        
        // if in contiguous mode, the elements are not expected to be moved on the startPos position
        if (mvsAreContiguous)
        {
        	if (newPos < startPos)
        	{
        		targetPosition = newPos;
        	}
        	else if (newPos > startPos + elements.size())
        	{
        		targetPosition = newPos - elements.size();
        	}
        }
        
        // movePlaylistElements will have an effect if "targetPosition >= 0", i.e. for a
        // position outside [startPos; startPos + elements.size()]
        
        return new Tuple2<Integer, Integer>(startPos, targetPosition);
    }

    /**
     * Sends one move of elements.size() elements from startPos to the computed target, so only a
     * contiguous selection dropped outside itself produces a command; otherwise nothing is sent or
     * logged. The caller's list is sorted in place.
     */
    public void movePlaylistElements(PlaylistHeader playlist, ArrayList<VideoAudioElement> elements, int newPos)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }
        
        // Check if a movePlaylistElement call will be allowed.
        Tuple2<Integer, Integer> positions = privateCheckMovePlaylistElementsArg(elements, newPos);

        if (positions.second >= 0)
        {
	        try
	        {
	        	EvsLog.d(TAG, "Move " + elements.size() + " element(s) from pos " + positions.first + " to pos " + positions.second + " in " + playlist.toString());
	        	
	            MulticamGateway.MoveVideoAudioElement(
	            	serverController.getSession(playlist.getServerId()),
	            	playlist,
	            	positions.first,
	            	positions.second,
	            	elements.size());
	        }
	        catch (Exception e)
	        {
	        	EvsLog.e(TAG, "movePlaylistElements command failed", e);
	        }
        }
    }


    /**
     * Forwards the whole list in one call on the playlist's server session.
     */
    public void deletePlaylistElements(PlaylistHeader playlist, ArrayList<VideoAudioElement> elements)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        try
        {
            EvsLog.d(TAG, "Delete " + elements.size() + " element(s) in " + playlist.toString());
            MulticamGateway.DeleteVideoAudioElements(
            	serverController.getSession(playlist.getServerId()),
	                playlist,
	                elements);
        }
        catch (Exception e)
        {
        	EvsLog.e(TAG, "Delete PL elements command failed", e);
        }
    }

    /**
     * Forwards the whole list in one call on the playlist's server session, after the same
     * editability gate.
     */
    public void updatePlaylistElements(PlaylistHeader playlist, ArrayList<VideoAudioElement> elements)
    {
        if (!this.isPlaylistEditable(playlist.getId()))
        {
            return;
        }

        try
        {
            EvsLog.d(TAG, "Update " + elements.size() + " element(s) in " + playlist.toString());
	        MulticamGateway.UpdateVideoAudioElements(
	        	serverController.getSession(playlist.getServerId()),
	        	playlist,
	        	elements);
        }
        catch (Exception e)
        {
        	EvsLog.e(TAG, "Update PL elements command failed", e);
        }
    }

    /**
     * Only writes a debug line; no command is sent.
     */
    public void getPlaylerState()
    {
        EvsLog.d(TAG, "getPlaylerState");
    }
    
    /**
     * Only the destination must be local; the source may be on any server. The session is the
     * destination's, and index is forwarded unchanged.
     */
    public void mergePlaylists(PlaylistHeader sourcePlaylist, PlaylistHeader destinationPlaylist, int index)
    {
    	if (!this.isPlaylistEditable(destinationPlaylist.getId()))
    		return;
    
    	try
    	{
    		EvsLog.d(TAG, "Merge playlist " + sourcePlaylist.getId() + " in playlist " + destinationPlaylist.getId() + " at index " + Integer.toString(index));
    		MulticamGateway.MergePlaylists(
    			serverController.getSession(destinationPlaylist.getServerId()),
    			sourcePlaylist,
    			destinationPlaylist,
    			index);
    	}
    	catch (Exception e)
    	{
    		EvsLog.e(TAG, "Merge playlists command failed", e);
    	}
    }
    
    /**
     * The destination is given as an id and wrapped in a new PlaylistHeader. Only the destination
     * must be local, and its server's session is used; CopyMode.toString renders mode for the log.
     */
    public void copyPlaylists(PlaylistHeader sourcePlaylist, TimelineId destinationPlaylistId, boolean forceCopy, int mode)
    {
    	if (!this.isPlaylistEditable(destinationPlaylistId))
    		return;
    
    	try
    	{
    		EvsLog.d(TAG, "Copy playlist " + sourcePlaylist.getId() + " in playlist " + destinationPlaylistId + ", copyClip: " + Boolean.toString(forceCopy) + ", mode: " + CopyMode.toString(mode));
    		MulticamGateway.CopyPlaylists(
    			serverController.getSession(destinationPlaylistId.getServerId()),
    			sourcePlaylist,
    			new PlaylistHeader(destinationPlaylistId),
    			forceCopy,
    			mode);
    	}
    	catch (Exception e)
    	{
    		EvsLog.e(TAG, "Copy playlists command failed", e);
    	}
    }
    
    /**
     * The source must be on the local server; mode is forwarded as in copyPlaylists.
     */
    public void makeLocal(PlaylistHeader sourcePlaylist, int mode)
    {
    	if (!this.isPlaylistEditable(sourcePlaylist.getId()))
    		return;
    	try
    	{
    		EvsLog.d(TAG, "Make local " + sourcePlaylist.getId() + ", mode: " + CopyMode.toString(mode));
    		MulticamGateway.makeLocal(serverController.getSession(sourcePlaylist.getId().getServerId()),
                	sourcePlaylist,
                	mode);
    	}
    	catch (Exception e)
    	{
    		EvsLog.e(TAG, "Make local command failed", e);
		}
    }
    
    /**
     * Both source and destination must be local, and the command goes to the source server's
     * session.
     */
    public void movePlaylist(PlaylistHeader sourcePlaylist, TimelineId destinationPlaylist)
    {
    	if (!this.isPlaylistEditable(sourcePlaylist.getId()) || !this.isPlaylistEditable(destinationPlaylist))
    		return;
    	try
    	{
    		EvsLog.d(TAG, "Move " + sourcePlaylist.getId() + " to " + destinationPlaylist);
    		MulticamGateway.movePlaylist(serverController.getSession(sourcePlaylist.getId().getServerId()),
                	sourcePlaylist,
                	new PlaylistHeader(destinationPlaylist));
    	}
    	catch (Exception e)
    	{
    		EvsLog.e(TAG, "Move playlist command failed", e);
		}
    }
    
    
    ////////////// private functions used for the copy-move clip contiguous
    
    private void incrementLsmId(LsmId lsmId)
    {
    	// Takes one camera step; past the twelfth camera it carries into the next clip number, so
    	// the contiguous search walks all cameras of a clip before moving on. Example: clip 1
    	// camera 'L' becomes clip 2 camera 'A'.
    	modifyLsmId(lsmId, 0, 0, 0, +1);
    }
    
    /**
     * Increment/decrement a LsmId this way: cameras, clips, banks, pages
     * @param lsmId
     * @param pageMod the page modification
     * @param bankMod the bank modification
     * @param clipMod the clip modification
     * @param camMod the camera modification
     */
    private void modifyLsmId(LsmId lsmId, int pageMod, int bankMod, int clipMod, int camMod)
    {
    	// Writes the result back into the LsmId it gets: copyMoveClipsSamePosition passes clones,
    	// while the contiguous search passes its shared newPos. Example of a full carry: page 10,
    	// bank 9, clip 10, camera 'L' plus one camera gives index 12, so the camera becomes 'A'
    	// and the clip 11. Clip 11 becomes 1 with a bank carry, bank 10 becomes 1 with a page
    	// carry, and page 11 becomes 1.
    	int maxCam = 12;
    	
    	// Cameras are counted from 'A' = 0, and maxCam of 12 matches the twelve camera preference
    	// keys 'A' to 'L'. Clip, bank and page results below 1 wrap back with a borrow. A negative
    	// camera result from a negative offset is stored as it is.
    	int camera = ((int)(lsmId.getCamera()) - 'A') + camMod;
    	
    	// overflow
    	if (camera >= maxCam)
    	{
    		// Index 12, one past 'L', becomes 0 and adds one to the clip offset.
    		camera %= maxCam;
    		clipMod++;
    	}
    	
    	int clip = lsmId.getClip() + clipMod;

    	int maxClip = 10;
    	
    	// overflow
    	if (clip > maxClip)
    	{
    		// Clips run 1 to 10: clip 11 becomes 1 here and carries into the bank.
    		clip %= maxClip;
    		bankMod++;
    	}
    	else if (clip < 1)
    	{
    		// Example borrow: clip 3 with clipMod -3 gives 0, which becomes 10 with one bank taken
    		// away.
    		clip += maxClip;
    		bankMod--;
    	}
    	
    	int bank = lsmId.getBank() + bankMod;

    	int maxBank = 9;
    	
    	// overflow
    	if (bank > maxBank)
    	{
    		// Banks run 1 to 9: bank 10 becomes 1 and carries into the page.
    		bank %= maxBank;
    		pageMod++;
    	}
    	else if (bank < 1)
    	{
    		// Bank 0 becomes 9 with a borrow from the page.
    		bank += maxBank;
    		pageMod--;
    	}
    	
    	int page = lsmId.getPage() + pageMod;

    	int maxPage = 10;
    	
    	// overflow
    	if (page > maxPage)
    	{
    		// Pages run 1 to 10 with no carry, so page 11 wraps to 1 and the last position cycles
    		// back to the first.
    		page %= maxPage;
    	}
    	else if (page < 1)
    	{
    		page += maxPage;
    	}
    	
    	lsmId.setCamera((char)('A' + camera));
    	lsmId.setClip(clip);
    	lsmId.setBank(bank);
    	lsmId.setPage(page);

    }
    
    /**
     * Returns null when the local server configuration or its operation configuration is missing,
     * and insertPlaylistElement then skips the clip. Otherwise the video and audio elements get
     * the clip's bounds from setDefaultValue. Both then take the Mix effect with the same
     * configured video effect duration, replacing the zero duration set there.
     */
    private VideoAudioElement createSyncAudioVideoElement(Clip clip)
    {
    	// get local server configuration
    	GlobalConfigData localServerConfig = this.serverController.getLocalServerConfiguration();
    	
        if (localServerConfig == null ||
        	localServerConfig.getOperationConfig() == null)
        {
            return null;
        }

        VideoElement video = new VideoElement();
        AudioElement audio = new AudioElement();

        setDefaultValue(video, clip);
        setDefaultValue(audio, clip);
		
		serverController.getAssociatedLsm().getNumber();

        TimecodeSpan rapidToggleDuration = localServerConfig.getOperationConfig().getVideoEffectDuration();

		// effect type 2 with the configured video effect duration
		video.setEffectType(VideoEffectType.VideoEffectTypeMix);
		video.setEffectDuration(rapidToggleDuration);

		audio.setEffectType(AudioEffectType.AudioEffectTypeMix);
		audio.setEffectDuration(rapidToggleDuration);

		return new VideoAudioElement(video, audio);
    }

    /**
     * Fills the fields shared by video and audio elements: the video standard from shortIn, the
     * clip's UmId, a zero effect duration, and In/Out bounds relative to fieldIn. In is shortIn
     * minus fieldIn, raised one step when shortIn is odd; Out is shortOut minus fieldIn, lowered
     * one step when shortOut is odd, so both bounds move inward. Example: a span of 10 to an odd
     * shortIn gives In 11, and a span of 50 to an odd shortOut gives Out 49.
     */
    private void setDefaultValue(Element elem, Clip clip)
    {
        elem.setEffectDuration(new TimecodeSpan(clip.getShortIn().getVideoStandard(), 0));
        elem.setVideoStandard(clip.getShortIn().getVideoStandard());
        elem.setClipUmId(clip.getUmId());
        elem.setInBoundType(BoundType.BoundTypeRelativePrtCorrespondant);

        TimecodeSpan VEShift = TimecodeSpan.sub(clip.getShortIn(), clip.getFieldIn());

        if (clip.getShortIn().isOdd())
        {
            VEShift.inc();
        }

        elem.setIn(VEShift);
        elem.setOutBoundType(BoundType.BoundTypeRelativePrtOpposite);
        TimecodeSpan out = TimecodeSpan.sub(clip.getShortOut(), clip.getFieldIn());

        if (clip.getShortOut().isOdd())
        {
            out.dec();
        }

        elem.setOut(out);
    }
    
    /**
     * Every playlist command in this class calls this before sending; the answer comes from
     * ServerController.isLocal for the id's server.
     */
    public boolean isPlaylistEditable(TimelineId id)
    {
        // only playlists of the local server are editable
        return serverController.isLocal(id.getServerId());
    }

    /**
     * Stops at the first id that is not editable; an empty list returns true.
     */
    public boolean isPlaylistsEditable(List<TimelineId> trainIds)
    {
        boolean editable = true;

        int index = 0;
        while (editable && index < trainIds.size())
        {
            if (!this.isPlaylistEditable(trainIds.get(index)))
            {
                editable = false;
            }
            else
            {
                ++index;
            }
        }

        return editable;
    }
    
    
    /**
     * Does nothing for a null or empty crawler name or keyword list, or when there is no local
     * server. Otherwise the keywords go to the local session in one call.
     */
    public void ApplyKeywords(String crawlerName, List<Keyword> keywords)
    {
        if (crawlerName != null && keywords != null && !crawlerName.isEmpty() && keywords.size() > 0)
        {
            EvsLog.d(TAG, String.format("Apply keywords %s - #kwds = %d", crawlerName, keywords.size()));
            try
            {
            	Server server = serverController.getLocalServer();
                if (server != null)
                {
                    MulticamGateway.ApplyKeywords(
                    	serverController.getSession(server.getSerialNumber()),
                    	crawlerName,
                    	keywords);
                }
            }
            catch (Exception ex)
            {
                EvsLog.e(
                	TAG,
                	String.format("Applying keywords %s (#kwds = %d) failed ", crawlerName, keywords.size()),
                	ex);
            }
        }
    }
}
