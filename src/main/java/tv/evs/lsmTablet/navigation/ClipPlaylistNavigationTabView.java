/*
 * Builds the title bar of a navigation tab that switches between clip and playlist content. It
 * shows the current server's SDTI number and name, and offers close, network and camera-filter
 * controls. Taps on the toggles and buttons go to an OnClipPlaylistTabChangeListener, an
 * OnCameraFilterChangeListener or the inherited navigation listener. setContentViewType rearranges
 * the controls for a content type and fills the server label from the grid or playlist server that
 * setGridServer and setPlaylistServer store. Two lock flags mute the toggle callbacks while that
 * method changes checked states from code.
 */
package tv.evs.lsmTablet.navigation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import tv.evs.commons.navigation.NavigationTabView;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.server.Server;

public class ClipPlaylistNavigationTabView extends NavigationTabView {
    private ToggleButton clipPlaylistSwitchToggleButton;
    private ToggleButton gridlistToggleButton;
    private ToggleButton cameraFilterToggleButton;
	
    private ImageButton closeButton;
    private ImageButton networkButton;
    private TextView serverNameTextView;
    private TextView serverSdtiNumberTextView;
    private OnClipPlaylistTabChangeListener onClipPlaylistTabChangeListener = null;
    private OnCameraFilterChangeListener onCameraFilterChangeListener = null;
    
    /**
     * Servers and locality flags are cached so the label can be rebuilt whenever the content type
     * or either server changes; a null server leaves the label empty.
     */
    private Server gridServer;
    private Server playlistServer;
    private boolean gridServerIsLocal = true;
    private boolean playlistServerIsLocal = true;
	
    /**
     * Set only while setContentViewType checks the switch from code, so that change is not
     * reported to the listener as a user action.
     */
    boolean togglePlaylistLock = false;
    private CompoundButton.OnCheckedChangeListener onClipPlaylistCheckedChanged = new CompoundButton.OnCheckedChangeListener() {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    if(togglePlaylistLock)
		return;
	    if(onClipPlaylistTabChangeListener != null) {
		onClipPlaylistTabChangeListener.onNavigationTabSwitchClipPlaylist(
			    ClipPlaylistNavigationTabView.this, isChecked);
	    }
	}
    };
    
    /**
     * Plays the same muting role as togglePlaylistLock, for the grid/list toggle.
     */
    boolean toggleGridListLock = false;
    private CompoundButton.OnCheckedChangeListener onGridListToggleButtonCheckedChanged = new CompoundButton.OnCheckedChangeListener() {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    if(toggleGridListLock)
		return;
	    
	    // Checking the grid/list toggle hides the camera filter and unchecking shows it, before
	    // the listener hears of the change.
	    cameraFilterToggleButton.setVisibility(isChecked ? View.GONE:View.VISIBLE);
	    
	    if(onClipPlaylistTabChangeListener != null) {
		onClipPlaylistTabChangeListener.onNavigationTabSwitchClipGridList(
			ClipPlaylistNavigationTabView.this, isChecked);
	    }
	}
    };
	
    public ClipPlaylistNavigationTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
    public ClipPlaylistNavigationTabView(Context context) {
        this(context, null);  
    }
	
    public ClipPlaylistNavigationTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Starts in content type 1 until setContentViewType is called. The layout is then inflated
        // through the hosting Activity's inflater, so the context must be an Activity or the cast
        // fails; headerLayout is kept for the parent class.
        contentViewType = 1;
		
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.app_navigation_tab, this, true);
        headerLayout = (FrameLayout) this.findViewById(R.id.navigation_tab_header_layout);
		
        closeButton = (ImageButton) this.findViewById(R.id.navigation_tab_close_imagebutton);
        closeButton.setOnClickListener(onCloseClickListener);
        // Neither image button takes focus, so tapping them does not pull focus from other views.
        closeButton.setFocusable(false);
        closeButton.setFocusableInTouchMode(false);
		
        networkButton = (ImageButton)this.findViewById(R.id.navigation_tab_clip_network_imagebutton);
        networkButton.setOnClickListener(onNetworkClickListener);
        networkButton.setFocusable(false);
        networkButton.setFocusableInTouchMode(false);
        
        serverSdtiNumberTextView = (TextView)this.findViewById(R.id.navigation_tab_sdti_number_textview);
        // Tapping the SDTI number or the server name acts like the network button.
        serverSdtiNumberTextView.setOnClickListener(onNetworkClickListener);
        serverNameTextView = (TextView)this.findViewById(R.id.navigation_epsio_tab_textview);
        serverNameTextView.setSingleLine();
        serverNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        serverNameTextView.setOnClickListener(onNetworkClickListener);
        
        gridlistToggleButton = (ToggleButton) this.findViewById(R.id.navigation_tab_clip_gridlist_togglebutton);
        
        cameraFilterToggleButton = (ToggleButton) this.findViewById(R.id.navigation_tab_clip_camera_filter_togglebutton);
        
        // The listener fields used here are assigned by field initializers. These run before this
        // constructor body even when declared further down, so the listeners are not null here.
        gridlistToggleButton.setOnCheckedChangeListener(onGridListToggleButtonCheckedChanged);
        cameraFilterToggleButton.setOnCheckedChangeListener(onCameraFilterToggleCheckChanged);
        
        clipPlaylistSwitchToggleButton = (ToggleButton) this.findViewById(R.id.navigation_tab_clipplaylist_switch_togglebutton);
        clipPlaylistSwitchToggleButton.setOnCheckedChangeListener(onClipPlaylistCheckedChanged);
    }
    
    /**
     * Reports every check change, including ones made from code by toggleCameraFilterButton and
     * setCameraFilterButtonChecked; no lock applies to it.
     */
    private CompoundButton.OnCheckedChangeListener onCameraFilterToggleCheckChanged = new CompoundButton.OnCheckedChangeListener() {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    if(onCameraFilterChangeListener != null) {
		onCameraFilterChangeListener.onToggleCameraFilter(ClipPlaylistNavigationTabView.this);
	    }
	}
    };
    
    public void setOnClipPlaylistTabChangeListener(OnClipPlaylistTabChangeListener listener) {
	this.onClipPlaylistTabChangeListener = listener;
    }  
    
    public void setOnCameraFilterChangeListener(OnCameraFilterChangeListener listener) {
	this.onCameraFilterChangeListener = listener;
    }
    
    private OnClickListener onCloseClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
	    // Closing is delegated to the navigation listener inherited from NavigationTabView;
	    // nothing happens without one.
	    if (ClipPlaylistNavigationTabView.this.onNavigationChangedListener != null)
                    ClipPlaylistNavigationTabView.this.onNavigationChangedListener.onNavigationTabClosed(
                            ClipPlaylistNavigationTabView.this);
	}
    };
    
    public void setCloseButtonVisible(boolean visible) {
	if(visible) {
	    closeButton.setVisibility(View.VISIBLE);
	} else {
	    closeButton.setVisibility(View.GONE);
	}
    }
    
    private OnClickListener onNetworkClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
            if (ClipPlaylistNavigationTabView.this.onClipPlaylistTabChangeListener != null)
                    ClipPlaylistNavigationTabView.this.onClipPlaylistTabChangeListener.onNavigationTabNetworkClicked(
                            ClipPlaylistNavigationTabView.this);
	}
    };
    
    /**
     * Stores the content type, enables or disables the clip/playlist switch, then sets visibility,
     * checked states and layout size per type. Types 1 and 2 differ only in the grid/list check
     * and camera filter visibility. Types 3 to 5 hide the grid, network and filter controls and
     * use the small layout. Any other value changes only the switch's enabled state and the label.
     */
    public void setContentViewType(int whatToDisplay, boolean clipPlaylistToggleButtonEnable) {
	this.contentViewType = whatToDisplay;
	
	clipPlaylistSwitchToggleButton.setEnabled(clipPlaylistToggleButtonEnable);
	
	// Both locks go up before any setChecked so the two toggle listeners return early, and the
	// tab's own changes are not echoed back to the listener.
	toggleGridListLock = true;
	togglePlaylistLock = true;
	switch(this.contentViewType) {
	case 1:
	    gridlistToggleButton.setVisibility(View.VISIBLE);
	    networkButton.setVisibility(View.VISIBLE);
	    gridlistToggleButton.setChecked(false);
	    clipPlaylistSwitchToggleButton.setChecked(false);
	    cameraFilterToggleButton.setVisibility(View.VISIBLE);
            setLayoutParams(bigLayoutParams);
	    break;
	case 2:
	    gridlistToggleButton.setVisibility(View.VISIBLE);
	    networkButton.setVisibility(View.VISIBLE);
	    gridlistToggleButton.setChecked(true);
	    clipPlaylistSwitchToggleButton.setChecked(false);
	    cameraFilterToggleButton.setVisibility(View.GONE);
            setLayoutParams(bigLayoutParams);
	    break;
	case 3:
	case 4:
	case 5:
	    gridlistToggleButton.setVisibility(View.GONE);
	    clipPlaylistSwitchToggleButton.setChecked(true);
	    networkButton.setVisibility(View.GONE);
	    cameraFilterToggleButton.setVisibility(View.GONE);
            setLayoutParams(smallLayoutParams);
	    break;
	default:
	    break;
	}
	
	// The label depends on the new type, so it is rebuilt here, still under the locks.
	updateServerNameTextView();
	
	// The locks must be cleared again, or later user taps on the toggles would be ignored.
	toggleGridListLock = false;
	togglePlaylistLock = false;
    }
    
    public void setGridServer(final Server server, boolean isLocal) {
	this.gridServer = server;
	this.gridServerIsLocal = isLocal;
	updateServerNameTextView();
    }
    
    public void setPlaylistServer(final Server server, boolean isLocal) {
	// Set the server name in the title bar.
	this.playlistServer = server;
	this.playlistServerIsLocal = isLocal;
	updateServerNameTextView();
    }
    
    /**
     * Picks the server to show: the grid server for type 1, or the playlist server for types 3 to
     * 5. Any other type, or a missing server, leaves both texts empty with local coloring. For a
     * server with SDTI number 4 the number label reads "4.". A remote server uses the network
     * color and dims the number to 65% opacity.
     */
    private void updateServerNameTextView() {
	String serverSdtiNumber = "";
	String serverName = "";
	boolean isLocal = true;
	
	if(this.contentViewType == 1 && gridServer != null) {
	    serverSdtiNumber = Integer.toString(gridServer.getSdtiNumber()) + ".";
	    serverName = gridServer.getDescription();
	    isLocal = gridServerIsLocal;
	    // For type 1 with a grid server, this also makes the camera filter visible again.
	    cameraFilterToggleButton.setVisibility(View.VISIBLE);
	}
	else if(  playlistServer != null && 
		 (this.contentViewType == 3
		   || this.contentViewType == 4
		   || this.contentViewType == 5)
		 ) {
	    serverSdtiNumber = Integer.toString(playlistServer.getSdtiNumber()) + ".";
	    serverName = playlistServer.getDescription();
	    isLocal = playlistServerIsLocal;
	}
	
	serverNameTextView.setText(serverName);
	serverSdtiNumberTextView.setText(serverSdtiNumber);
	
	int colorId = isLocal ? R.color.evs_white : R.color.evs_network;
	serverNameTextView.setTextColor(this.getResources().getColor(colorId));
	serverSdtiNumberTextView.setTextColor(this.getResources().getColor(colorId));
	serverSdtiNumberTextView.setAlpha(isLocal?1.0f:0.65f);
    }
    
    /**
     * Has effect only while the filter is visible; a toggle from here still reaches the camera
     * filter listener.
     */
    public void toggleCameraFilterButton() {
	if(this.cameraFilterToggleButton.getVisibility() == View.VISIBLE) {
	    this.cameraFilterToggleButton.toggle();
	}
    }
    
   /**
    * Also ignored while the button is hidden; CompoundButton fires the listener only when the
    * checked state actually changes.
    */
   public void setCameraFilterButtonChecked(final boolean isChecked) {
       if(this.cameraFilterToggleButton.getVisibility() == View.VISIBLE) {
	    this.cameraFilterToggleButton.setChecked(isChecked);
	}
   }
   
   /**
    * Returns the stored state even while the button is hidden.
    */
   public boolean isCameraFilterButtonChecked() {
       return this.cameraFilterToggleButton.isChecked();
   }
}
