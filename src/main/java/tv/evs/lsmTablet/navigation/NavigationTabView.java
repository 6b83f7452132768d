/*
 * Header strip for a content pane: a clip/playlist toggle, grid/list toggles, a network button, a
 * server label and a close button, all inflated from one layout in the constructor. User taps and
 * the setters funnel into two check-change handlers. These keep contentView and contentViewType in
 * step with the toggles, show or hide the clip-only buttons, refresh the server label and report
 * to the OnNavigationTabChangeListener. The handlers are field initialisers, which run before the
 * constructor body, so they exist when it registers them.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import tv.evs.clientMulticam.data.server.Server;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.server.OnServersSelectedListener;

/**
 * This class lets you display a navigation tab containing :
 * 	- Clip/playlist switch button, 
 * 	- the name of the current selected server,
 * 	- an eventually close button.
 * @project LSMTablet
 */
public class NavigationTabView extends LinearLayout implements OnServersSelectedListener
{
	private ToggleButton clipPlaylistSwitchToggleButton;
	private ToggleButton gridToggleButton;
	private ToggleButton listToggleButton;
	private ImageButton networkButton;
	private FrameLayout headerLayout;
	private TextView serverNameTextView;
	private TextView serverSdtiNumberTextView;
	private ImageButton closeButton;
	private Server gridServer;
	private Server playlistServer;
	/**
	 * Layout params swapped onto this view itself: weight 1 in clip mode, weight 2 in playlist
	 * mode.
	 */
	private LinearLayout.LayoutParams bigLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
	private LinearLayout.LayoutParams smallLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2);
	// 0: clips, 1: playlist
	private int contentView = 0;
	// 1: grid, 2: list
	private int contentViewType = 1;
	private OnNavigationTabChangeListener onNavigationChangedListener;
	/**
	 * Set while the grid/list handler runs, so the setChecked calls it makes re-enter the handler
	 * and return at once instead of recursing.
	 */
	private boolean toggleGridListLock = false;
	
	public NavigationTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NavigationTabView(Context context) {
		this(context, null, 0);
	}

	public NavigationTabView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.app_navigation_tab, this, true);
		
		// Header
		headerLayout = (FrameLayout)findViewById(R.id.navigation_tab_header_layout);
		
		// Header - Close button
		closeButton = (ImageButton)findViewById(R.id.navigation_tab_close_imagebutton);
		closeButton.setOnClickListener(this.onCloseClickListener);
		
		// Header - Network button
		networkButton = (ImageButton)findViewById(R.id.navigation_tab_clip_network_imagebutton);
		networkButton.setOnClickListener(onNetworkClickListener);
		
		// Header - Server name
		serverSdtiNumberTextView = (TextView) findViewById(R.id.navigation_tab_sdti_number_textview);
		// The SDTI number and the server name respond to taps the same way as the network button.
		serverSdtiNumberTextView.setOnClickListener(onNetworkClickListener);
		serverNameTextView = (TextView) findViewById(R.id.navigation_tab_server_textview);
		serverNameTextView.setSingleLine();
		serverNameTextView.setEllipsize(TextUtils.TruncateAt.END);
		serverNameTextView.setOnClickListener(onNetworkClickListener);
		
		// Header - Grid/list buttons
		gridToggleButton = (ToggleButton)findViewById(R.id.navigation_tab_clip_grid_togglebutton);
		gridToggleButton.setOnCheckedChangeListener(onGridListToggleButtonCheckedChanged);

		listToggleButton = (ToggleButton)findViewById(R.id.navigation_tab_clip_list_togglebutton);
		listToggleButton.setOnCheckedChangeListener(onGridListToggleButtonCheckedChanged);
		
		// Header - Clips/Playlist button
		clipPlaylistSwitchToggleButton = (ToggleButton)findViewById(R.id.navigation_tab_clipplaylist_switch_togglebutton);
		clipPlaylistSwitchToggleButton.setOnCheckedChangeListener(this.onClipPlaylistCheckedChanged);
	}

	/**
	 * Set an OnNavigationTabChangeListener to the current view.
	 * Allow you to react to Clip/Playlist view changes.
	 * @param listener
	 */
	public void setOnNavigationChangedListener(OnNavigationTabChangeListener listener) {
		this.onNavigationChangedListener = listener;
	}
	
	/**
	 * Set the view's close button visibility
	 * @param isCloseButtonVisible
	 */
	public void setCloseButtonVisible(boolean isCloseButtonVisible) {
		if (isCloseButtonVisible) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set the View's header visible
	 * @param isHeaderVisible
	 */
	public void setHeaderVisible(boolean isHeaderVisible) {
		headerLayout.setVisibility(isHeaderVisible ? View.VISIBLE : View.GONE);
	}

	public void setContentView(int contentView, boolean enabled) {
		this.contentView = contentView;
		
		// Runs the handler directly rather than through setChecked, so the buttons, the label and
		// the listener update even when the toggle already matches. The handler also overwrites
		// contentView, so any value other than 1 becomes 0; for example, setContentView(3, true)
		// ends in clip mode.
		onClipPlaylistCheckedChanged.onCheckedChanged(clipPlaylistSwitchToggleButton, contentView == 1);
		// Disabling only blocks user taps; the mode has already been applied above.
		clipPlaylistSwitchToggleButton.setEnabled(enabled);
	}
	
	public int getContentView() {
		return this.contentView;
	}
	
	public int getContentViewType() {
		return this.contentViewType;
	}
	
	public void setContentViewType(int contentViewType) {
		this.contentViewType = contentViewType;
		
		// Unchecking grid first makes the grid/list handler re-check it under its lock; checking
		// list then sets type 2, unchecks grid and notifies the listener. Types other than 1 and 2
		// are stored without touching the buttons.
		if (this.contentViewType == 2) {
			gridToggleButton.setChecked(false);
			listToggleButton.setChecked(true);
		} else if (this.contentViewType == 1) {
			gridToggleButton.setChecked(true);
			listToggleButton.setChecked(false);
		}
		
		updateServerNameTextView();
	}
	
	public void setGridServer(Server gridServer) {
		this.gridServer = gridServer;
		updateServerNameTextView();
	}

	public void setPlaylistServer(Server playlistServer) {
		this.playlistServer = playlistServer;
		updateServerNameTextView();
	}

	/**
	 * A server is shown only in clip grid mode (view 0, type 1) or in playlist mode (view 1), as
	 * its SDTI number plus a dot (12 gives "12.") and its description. List type, other views or a
	 * null server leave both fields empty.
	 */
	private void updateServerNameTextView()
	{
		String serverSdtiNumber = "";
		String serverName = "";
		
		switch (contentView) {
			case 0:
				if (contentViewType == 1 && gridServer != null) {
					serverSdtiNumber = Integer.toString(gridServer.getSdtiNumber()) + ".";
					serverName = gridServer.getDescription();
				}
				break;
			case 1:
				if (playlistServer != null) {
					serverSdtiNumber = Integer.toString(playlistServer.getSdtiNumber()) + ".";
					serverName = playlistServer.getDescription();
				}
				break;
	
			default:
				break;
		}
		
		serverNameTextView.setText(serverName);
		serverSdtiNumberTextView.setText(serverSdtiNumber);
	}

	/**
	 * Called when clip or playlist mode is changed
	 */
	private CompoundButton.OnCheckedChangeListener onClipPlaylistCheckedChanged = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The defaults describe playlist mode: clip-only buttons hidden, type 0 and weight 2.
			// Unchecked switches to clip mode and reads the type back from the grid toggle: a
			// checked grid gives 1, otherwise 2.
			int visibility = View.GONE;
			LayoutParams newLayoutParams = smallLayoutParams; 
			
			contentView = 1;
			contentViewType = 0;
			
			if (!isChecked) {
				visibility = View.VISIBLE;
				newLayoutParams = bigLayoutParams;
				contentView = 0;
				contentViewType = (gridToggleButton.isChecked() ? 1 : 2);
			}
			
			gridToggleButton.setVisibility(visibility);
			listToggleButton.setVisibility(visibility);
			networkButton.setVisibility(visibility);
			// Keeps the toggle in step when this handler is invoked directly from setContentView.
			clipPlaylistSwitchToggleButton.setChecked(isChecked);
			
			updateServerNameTextView();
			setLayoutParams(newLayoutParams);
			
			// Tell the listener
			if (onNavigationChangedListener != null) {
				onNavigationChangedListener.onNavigationTabContentViewChanged(NavigationTabView.this, contentView);
			}
		}
	};
	
	/**
	 * Called when the grid/list mode is toggled
	 */
	private CompoundButton.OnCheckedChangeListener onGridListToggleButtonCheckedChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!toggleGridListLock) {
				toggleGridListLock = true;
				
				// Checking one button unchecks the other, and unchecking the checked one is
				// undone, so a tap never leaves both unchecked. Only a check reaches the listener.
				if (isChecked) {
					if (buttonView == listToggleButton) {
						contentViewType = 2;
						gridToggleButton.setChecked(false);
					} else {
						contentViewType = 1;
						listToggleButton.setChecked(false);
					}
					if (onNavigationChangedListener != null) {
						// The listener receives contentView only; the new type is available from
						// getContentViewType.
						onNavigationChangedListener.onNavigationTabContentViewChanged(NavigationTabView.this, contentView);
					}
				} else {
					buttonView.setChecked(true);
				}
				
				updateServerNameTextView();
				
				toggleGridListLock = false;
			}
		}
	};
	
	/**
	 * Called when the close button is clicked
	 */
	private View.OnClickListener onCloseClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tell the listener
			if (onNavigationChangedListener != null) {
				onNavigationChangedListener.onNavigationTabClosed(NavigationTabView.this);
			}
		}
	};
	
	/**
	 * Called when the network button is clicked
	 */
	private View.OnClickListener onNetworkClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tell the listener (only in clip mode)
			if (contentView == 0 && onNavigationChangedListener != null) {
				onNavigationChangedListener.onNavigationTabNetworkClicked(NavigationTabView.this);
			}
		}
	};

	@Override
	public void onServersSelected(ArrayList<Server> servers) {
		// An empty list leaves the grid server unchanged, and only the first server is used.
		if (servers.size() > 0) {
			setGridServer(servers.get(0));
		}
	}

	public void refresh(Server server) {
		// Points both modes at the same server, so the label shows it in either mode except clip
		// list type.
		this.gridServer = server;
		this.playlistServer = server;
		updateServerNameTextView();
	}
}
