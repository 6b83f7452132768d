/*
 * Keeps an on-air display element in step with the player state of the first controlled player
 * channel. At construction it looks up that player's state and fills the view with the name, ID,
 * remaining time and speed of the clip or playlist on air. The view is hidden when the player is
 * idle or the on-air clip has bank, page and clip all equal to 10. Three Observer objects are
 * handed out for registration: clip and playlist notifications rename the shown item when it
 * matches what is on air, and player-state notifications call ProcessPlayerStateChange. A
 * PlayerTimer wraps a java.util.Timer that fires every 100 ms and posts each tick to the main
 * looper.
 */
package tv.evs.lsmTablet.onAirDisplay;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.ui.OnAirItemView;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.notifications.ClipEventType;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;

public class OnAirItemModel {
    private static final String TAG = "OnAirItemModel";
    /**
     * Stays null when there is no controlled player or no state for it. The observers check this
     * before calling updateClip or updatePlaylist.
     */
    private PlayerState mPlayerState;
    private final ServerController       mServerController;
    private final DataAccessController  mDataAccessController;

    /**
     * Compared against PlayerState.getMode() to pick how updateView fills the display.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_CLIP = 1;
    private static final int MODE_PLAYLIST = 2;
    private static final int MODE_TIMELINE = 3;
    
    private PlayerTimer mPlayerTimer;
    private OnAirItemView mOnAirItemView;

    /**
     * Constructor.
     * 
     * @param aOnAirItemView The user interface of the On Air display elements
     * @param aServerController The serverController used to get the informations
     * @param aDataAccessController The controller used to look up clips and playlists
     */
    public OnAirItemModel(OnAirItemView aOnAirItemView, ServerController aServerController,
                          DataAccessController aDataAccessController) {
        mOnAirItemView = aOnAirItemView;
        
        mServerController = aServerController;
        mDataAccessController = aDataAccessController;
        
        // The state must be loaded first, because updateView does nothing while mPlayerState is
        // null.
        initializePlayerState();
        
        updateView();
        
        // Timer ticks run on a background thread, so each tick is posted through a main-looper
        // Handler before touching the view. The timer is only built here, and ticks begin once
        // start is called.
        mPlayerTimer = new PlayerTimer(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ProcessPlayerStateChange();
                    }
                });
            }
        });
    }
    
    private Observer mClipObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            ClipNotification notif = (ClipNotification) data;
            // Skips null notifications and tickets of zero or less. Clip changes matter only in
            // clip mode and only for ClipEventTypeUpdated, and updateClip then checks the UmId.
            if (null != notif && notif.getTicket() > 0) {
                if (mPlayerState != null && mPlayerState.getMode() == MODE_CLIP) {
                    if (notif.getClipEventType() == ClipEventType.ClipEventTypeUpdated) {
                        updateClip(notif.getNewClip());
                    }
                }
            }
        }
    };
    
    private Observer mPlaylistsObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            PlaylistNotification notif = (PlaylistNotification) data;
            if (null != notif && notif.getTicket() > 0) {
                // Any playlist notification in playlist mode is passed on, while timeline mode is
                // not; updatePlaylist then compares IDs.
                if (mPlayerState != null && mPlayerState.getMode() == MODE_PLAYLIST)
                {
                    updatePlaylist(notif.getNewPlaylistHeader());
                }
            }
        }
    };

    private Observer mPlayerStateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Ignores the observable and the data, and reacts only to the fact that a change
            // happened.
            ProcessPlayerStateChange();
        }
    };
    
    public Observer getClipObserver() {
        return mClipObserver;
    }
    
    public Observer getPlaylistsObserver() {
        return mPlaylistsObserver;
    }

    public Observer getPlayerStateObserver() {
        return mPlayerStateObserver;
    }
    
    /**
     * Calls get(0), so the controlled-player list must not be empty.
     */
    private Player getFirstControlledPlayer() {
        List<Player> playlistPlayers = mServerController.getCtrlPgms();
        return playlistPlayers.get(0);
    }
    
    private void initializePlayerState() {
        List<Player> playlistPlayers = mServerController.getCtrlPgms();
        HashMap<ChannelId, PlayerState> playerStateList = mServerController.getLocalServerPlayerStates();

        // Player states are keyed by channel ID. Both the player and its state must exist,
        // otherwise mPlayerState keeps its previous value.
        if (playlistPlayers.size() > 0 && playerStateList.get(playlistPlayers.get(0).getId()) != null) {
            mPlayerState = playerStateList.get(playlistPlayers.get(0).getId());
        }
    }
    
    private void updateView() {
        
        if (mPlayerState != null) {
            // These defaults survive for a mode outside 0 to 3: an empty name, an ID of " - ",
            // zero time and speed, and video standard 1.
            int videoStandard = 1;
            String mediaName = "";
            String mediaId = "";
            long remainingTime = 0;
            int speed = 0;
    
            // The clip is fetched before the mode is checked because isTrain needs it, so the
            // lookup must return a non-null clip even in idle mode.
            final Clip clip = mDataAccessController.getClip(mPlayerState.getUmIdClipOnAir());

            if (mPlayerState.getMode() == MODE_IDLE || isTrain(clip)) {
                mOnAirItemView.setVisibility(View.GONE);
                return;
            } 
            
            if (mPlayerState.getMode() == MODE_CLIP) {
                videoStandard = clip.getVideoStandard();
                mediaName = clip.getClipName();
                remainingTime = mPlayerState.getRemainingTime();
                speed = mPlayerState.getOnAirSpeed();

                final LsmId clipId = clip.getLsmId();
                // Clips on the local server show the short ID, and remote clips the full ID.
                mediaId = (mServerController.isLocal(clip.getServerId())) ? clipId
                        .toShortString() : clipId.toString();
        
                mOnAirItemView.setVisibility(View.VISIBLE);
            } else if (mPlayerState.getMode() == MODE_PLAYLIST || mPlayerState.getMode() == MODE_TIMELINE) {
                final PlaylistHeader playlist = mDataAccessController.getPlaylistHeader(mPlayerState.getTimelineIdOnAir());
                videoStandard = clip.getVideoStandard();
                
                mediaName = playlist.getUserName();
                remainingTime = mPlayerState.getRemainingTime();
                speed = mPlayerState.getOnAirSpeed();
        
                // A local playlist numbered 5 gives "PL 5". For a remote one,
                // playlist.getId().getNumber() is appended with no separator.
                mediaId = "PL "
                        + playlist.getNumber()
                        + ((mServerController.isLocal(playlist.getServerId())) ? "" : playlist.getId().getNumber());
        
                mOnAirItemView.setVisibility(View.VISIBLE);
            } else {
                mediaId = " - ";
            }
            
            mOnAirItemView.setName(mediaName);
            mOnAirItemView.setId(mediaId);
            EvsLog.d(TAG, "Remaining Time: " + new TimecodeSpan(videoStandard, remainingTime).toString());
            // TimecodeSpan formats the raw remaining time according to videoStandard.
            mOnAirItemView.setRemainingTime(new TimecodeSpan(videoStandard, remainingTime).toString());
            mOnAirItemView.setSpeed(speed);
        }
    }
    
    private void ProcessPlayerStateChange() {
        
    }
    
    private boolean isTrain(Clip aClip) {
        // True only when bank, page and clip all equal 10.
        return (aClip.getLsmId().getBank() == 10 
                && aClip.getLsmId().getPage() == 10 
                && aClip.getLsmId().getClip() == 10);
    }
    
    private void updatePlaylist(PlaylistHeader newPlaylist) {
        // Renames the view only when the changed playlist is the timeline now on air.
        if (mPlayerState.getTimelineIdOnAir().equals(newPlaylist.getId())) {
            mOnAirItemView.setName(newPlaylist.getUserName());
        }
    }
    
    private void updateClip(Clip newClip) {
        // Clips are matched by UmId, the same key updateView used to look up the on-air clip.
        if (newClip.getUmId().equals(mPlayerState.getUmIdClipOnAir())) {
            mOnAirItemView.setName(newClip.getClipName());
        }
    }
  
    private class PlayerTimer {
        private TimerTask mTimerTask;
        private boolean mIsRunning;
        private Timer mTimer;

        public PlayerTimer(TimerTask aTimerTask) {
            mTimerTask = aTimerTask;
            mIsRunning = false;
        }

        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * The mIsRunning flag stops a second Timer from being started. The task runs at once and
         * then every 100 ms.
         */
        public void start() {
            if (mIsRunning)
                return;

            mIsRunning = true;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimerTask.run();
                }
            }, 0, 100);
        }

        public void stop() {
            if (!mIsRunning)
                return;

            mIsRunning = false;
            // A cancelled java.util.Timer cannot schedule again, so start builds a fresh Timer
            // each time.
            mTimer.cancel();
        }
    };
}
