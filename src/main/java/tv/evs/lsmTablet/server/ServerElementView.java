package tv.evs.lsmTablet.server;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.lsmTablet.R;

/**
 * View for the list of Server. It handles the inclusion of servers to selection. Allow to put one or several servers, and to select each page of the server.
 */
public class ServerElementView extends LinearLayout implements View.OnKeyListener {

	/**
	 * Layout that we will press to select the server.
	 */
	private LinearLayout serverInfolayout;
	
	/**
	 * Shows the SDTI number.
	 */
	private TextView sdtiNumberTextView;
	/**
	 * Indicate if the element is active or not in the server list, if its "Session lost" or not.
	 */
	private ImageView statusImage;
	/**
	 * Button to connect the server.
	 */
	private Button connectButton;
	/**
	 * Name of the server.
	 */
	private TextView nameTextView;
	/**
	 * If selected it is on.
	 */
	private CheckBox checkedBox;
	/**
	 * If selected it is on.
	 */
	private RadioButton radioButton;
	/**
	 * Nb Clip or PL display.
	 */
	private TextView nbClipOrPlTextView;
	/**
	 * ViewSwitcher for the progress bar and toggle button/checkbox.
	 */
	private ViewSwitcher viewSwitcher;


	/**
	 * The progress bar.
	 */
	private ProgressBar progressBar;
	/**
	 * Text for the progress bar, top, middle.
	 */
	private TextView progressTextview;
	/**
	 * Text for the progress bar, bottom, left.
	 */
	private TextView progressLeftTextView;
	/**
	 * Text for the progress bar, bottom, right.
	 */
	private TextView progressRightTextView;
	
	
	
	/**
	 * Page toggle buttons, pages 1 to 9 then page 0.
	 */
	private ToggleButton pageToggleButtons[];
	/**
	 * All page toggle button
	 */
	private ToggleButton allPageToggleButton;

	/**
	 * Listener to know if and when the connect button is pressed.
	 */
	private IServerConnectListener serverConnectListener;
	/**
	 * Listener to know if and when the select check box is selected
	 */
	private OnServerSelectedListener onServerSelectedListener;
	/**
	 * Temporary variable used during initialization to not send listener callback back to back.
	 */
	private boolean initializing = false;
	/**
	 * Temporary variable used during all page toggle button pressed to not send listener callback back to back.
	 */
	private boolean AllpagesToggleButtonPressed = false;
	/**
	 * Temporary variable used during checkbox pressed to not send listener callback back to back.
	 */
	private boolean CheckboxButtonPressed = false;
	/**
	 * Temporary variable used to know if selector is multi-choice or not
	 */
	private boolean isMultiSelect = false;
	/**
	 * Temporary variable used to know if clips or playlists must be displayed
	 */
	private boolean showClpInsteadOfPl = true;

	/**
	 * Connection mode, decides whether the connect button is shown.
	 */
	private final int serverConnectionMode;

	/**
	 * State of the corresponding server to display.
	 */
	private ServerConnectionState serverConnectionState;

	/**
	 * Constructor.
	 * @param pContext The context needed by the element.
	 * @param pServerConnectListener Listener called when the users click on the server connect.
	 * @param pOnServerSelectedListener Listener called when the user select/deselect a server
	 * @param pIsMultiSelect True if the selector is multi-choice mode, else single choice
	 * @param pShowClpInsteadOfPl True if the clip count instead of the playlist count must be displayed
	 * @param pPosition The position in the list of the element.
	 * @param pServerConnecitonMode the connection mode that can be used.
	 */
	public ServerElementView(final Context pContext, IServerConnectListener pServerConnectListener, OnServerSelectedListener pOnServerSelectedListener, boolean pIsMultiSelect, boolean pShowClpInsteadOfPl, final int pPosition, final int pServerConnecitonMode) {
		// Both listeners may be null; every callback checks them before use.
		super(pContext);
		serverConnectListener = pServerConnectListener;
		onServerSelectedListener = pOnServerSelectedListener;
		serverConnectionMode = pServerConnecitonMode;
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		LayoutInflater layoutInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.app_serverlist_element, this, true);
		isMultiSelect = pIsMultiSelect;
		showClpInsteadOfPl = pShowClpInsteadOfPl;

		serverInfolayout = (LinearLayout) findViewById(R.id.serverlist_element_server_info_layout);
		// In multi-choice mode a tap flips the checkbox. In single-choice mode a tap only checks
		// the radio button and never unchecks it. In both cases the checked-change listener below
		// sends the notification.
		serverInfolayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				EvsLog.d("ServerElementView", "serverInfolayout clicked");
				if (isMultiSelect) {
					checkedBox.setChecked(!checkedBox.isChecked());
				} else {
					radioButton.setChecked(true);	
				}
			}
		});
		
		
		sdtiNumberTextView = (TextView) findViewById(R.id.serverlist_element_sdti_number_textview);
		statusImage = (ImageView) findViewById(R.id.serverlist_element_status_image);
		statusImage.setImageResource(R.drawable.app_ic_custom_alert_med);		
		connectButton = (Button) findViewById(R.id.serverlist_element_connect_button);
		connectButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (serverConnectListener != null) {
					// Reports the position fixed at construction; setServer does not change it.
					serverConnectListener.onServerConnect(pPosition);
				}				
			}
		});
				
		// Mode 0 never shows the connect button. Mode 1 shows or hides it again on each setServer.
		connectButton.setVisibility( (serverConnectionMode == 0) ? View.GONE : View.VISIBLE);
		
		nameTextView = (TextView) findViewById(R.id.serverlist_element_name_textview);
		checkedBox = (CheckBox) findViewById(R.id.serverlist_element_checkedbox);
		checkedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Programmatic changes made inside setServer must not reach the listener.
				if (!initializing) {
					// Blocks the all-page listener from notifying, so checking the box produces a
					// single notification.
					CheckboxButtonPressed = true;
					// getSelectableServer reads serverConnectionState, so setServer must have run
					// first. The all-page toggle is synced only when checking and every page
					// toggle is already on. If it is already checked, setChecked(true) does not
					// fire its listener.
					if (isChecked && getSelectableServer().AreAllPagesSelected()) {
						allPageToggleButton.setChecked(true);
					}
					CheckboxButtonPressed = false;
					notifyServerSelectedChange();
				}
			}
		});
		
		radioButton = (RadioButton) findViewById(R.id.serverlist_element_radiobutton);
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Notifies on both check and uncheck.
				if (!initializing) {
					notifyServerSelectedChange();
				}
			}
		});

		
		nbClipOrPlTextView = (TextView) findViewById(R.id.serverlist_element_nbclip_textview);	
		viewSwitcher = (ViewSwitcher) findViewById(R.id.serverlist_element_viewswitcher);
		progressBar = (ProgressBar) findViewById(R.id.serverlist_element_progressbar);
		progressTextview = (TextView) findViewById(R.id.serverlist_element_progress_textview);
		progressLeftTextView = (TextView) findViewById(R.id.serverlist_element_progress_left);
		progressRightTextView = (TextView) findViewById(R.id.serverlist_element_progress_right);
		
		
		// Index i holds page i+1, and index 9 holds page 10, labelled 0. getSelectableServer and
		// onKey both rely on this order.
		pageToggleButtons = new ToggleButton [10];
		pageToggleButtons[0] = (ToggleButton) findViewById(R.id.serverlist_element_page1_togglebutton);
		pageToggleButtons[1] = (ToggleButton) findViewById(R.id.serverlist_element_page2_togglebutton);
		pageToggleButtons[2] = (ToggleButton) findViewById(R.id.serverlist_element_page3_togglebutton);
		pageToggleButtons[3] = (ToggleButton) findViewById(R.id.serverlist_element_page4_togglebutton);
		pageToggleButtons[4] = (ToggleButton) findViewById(R.id.serverlist_element_page5_togglebutton);
		pageToggleButtons[5] = (ToggleButton) findViewById(R.id.serverlist_element_page6_togglebutton);
		pageToggleButtons[6] = (ToggleButton) findViewById(R.id.serverlist_element_page7_togglebutton);
		pageToggleButtons[7] = (ToggleButton) findViewById(R.id.serverlist_element_page8_togglebutton);
		pageToggleButtons[8] = (ToggleButton) findViewById(R.id.serverlist_element_page9_togglebutton);
		pageToggleButtons[9] = (ToggleButton) findViewById(R.id.serverlist_element_page0_togglebutton);
		for (int i=0;i<10;i++) {
			pageToggleButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// While the all-page toggle fans out to the ten page toggles, their own
					// callbacks are skipped. The listener then gets one notification instead of
					// eleven.
					if (!initializing && !AllpagesToggleButtonPressed) {
						notifyServerSelectedChange();
					}
				}
			});
		}
 
		allPageToggleButton = (ToggleButton) findViewById(R.id.serverlist_element_all_page_togglebutton); 
		allPageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Raised before the loop and cleared after it, so only the ten cascaded page
				// callbacks are muted, not the notification below.
				AllpagesToggleButtonPressed = true;
				for (int i=0;i<10;i++) {
					pageToggleButtons[i].setChecked(isChecked);
				}
				AllpagesToggleButtonPressed = false;
				// Inside the checkbox handler the checkbox sends the notification itself.
				if (!initializing && !CheckboxButtonPressed) {
					notifyServerSelectedChange();
				}
			}
		});
		
		if (isMultiSelect) {
			checkedBox.setVisibility(View.VISIBLE);
			radioButton.setVisibility(View.GONE);
		} else {
			checkedBox.setVisibility(View.GONE);
			radioButton.setVisibility(View.VISIBLE);
		}
			
		// Stays hidden until setServer chooses which child to show.
		viewSwitcher.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Set the server correspond to this element.
	 * @param pServerConnectionState The server to display in this element.
	 * @param pServer The selection state of the server.
	 * @param pServerConnectionPossible Indicate if servers that are not synchronized must be disabled.
	 * @param pNbClipOrPlaylistForThisServer The number of clips or playlists to display.
	 * @param pEnabled Indicate if the element is displayed as enabled.
	 */
	public void setServer(ServerConnectionState pServerConnectionState, SelectableServer pServer,
			boolean pServerConnectionPossible, int pNbClipOrPlaylistForThisServer,
			boolean pEnabled) {
		this.serverConnectionState = pServerConnectionState;
		// Silences every widget listener while the widgets are set from the model; cleared at the
		// end of this method.
		initializing = true;		
		String info = "";
		sdtiNumberTextView.setText(Integer.toString(pServerConnectionState.getServer().getSdtiNumber()) + ".");		
		// Disabled rows use the network colour and, for the SDTI number, 65% opacity.
		int color = ((pEnabled) ? R.color.evs_white : R.color.evs_network);
		sdtiNumberTextView.setTextColor(this.getResources().getColor(color));
		sdtiNumberTextView.setAlpha((pEnabled ? 1.f : 0.65f));
		// -1 means no progress bar. Statuses 0, 1, 6 and 7 show the bar at 0 and status 2 shows
		// the sync progress. Statuses 3, 4, 5, 8 and unknown values show the clip or playlist
		// count instead.
		int progress = -1;
		switch (pServerConnectionState.getServerConnectionStatus()) {
			case 0:
				info = "Connect pending...";
				progress = 0;
				break;
			case 1:
				info = "Connecting...";
				progress = 0;
				break;
			case 2:
				info = "Synchronizing...";
				progress = pServerConnectionState.getSynchronisationProgress();
				break;
			// The only statuses with no text and no bar; they also hide the alert icon and stay
			// selectable.
			case 3: // synchronized
			case 8: // working offline
				break;
			case 4:
				info = "Disconnecting";
				break;
			case 5:
				info = "Disconnected";
				break;
			case 6:
				info = "Syncronization lost";
				progress = 0;
				break;
			case 7:
				info = "Connection failed - "+pServerConnectionState.getErrordescription();
				progress = 0;
				break;
			default:
				info = "???";
				break;
		}
		
		nameTextView.setText(pServerConnectionState.getServer().getDescription());
		nameTextView.setTextColor(this.getResources().getColor(color));
		if (pServerConnectionState.getServerConnectionStatus() == ServerConnectionStatus.Synchronized
				|| pServerConnectionState.getServerConnectionStatus() == ServerConnectionStatus.SynchronizationNotApplied) {
			statusImage.setVisibility(View.GONE);
		} else {
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.app_ic_custom_alert_med);		
		}

		
		
		// For a progress of 42 the texts read "42%" and "42/100". Child 1 is the progress view.
		if (progress >= 0) {
			progressTextview.setText(info);
			progressBar.setProgress(progress);
			progressLeftTextView.setText(Integer.toString(progress) +"%");
			progressRightTextView.setText(Integer.toString(progress) +"/100");			
			viewSwitcher.setDisplayedChild(1);
			viewSwitcher.setVisibility(View.VISIBLE);
			nbClipOrPlTextView.setVisibility(View.INVISIBLE);
		} else {
			// A negative count hides the text; 12 shows "(12 CLP)" or "(12 PL)".
			nbClipOrPlTextView.setVisibility((pNbClipOrPlaylistForThisServer >= 0) ? View.VISIBLE : View.INVISIBLE);
			String clp = (showClpInsteadOfPl) ? " CLP)" :  " PL)";
			nbClipOrPlTextView.setText((pNbClipOrPlaylistForThisServer >= 0) ? "(" + Integer.toString(pNbClipOrPlaylistForThisServer) + clp  : "");
			nbClipOrPlTextView.setTextColor(this.getResources().getColor(color));
			if (isMultiSelect) {
				// Child 0 holds the page toggles, shown only in multi-choice mode.
				viewSwitcher.setDisplayedChild(0);
				viewSwitcher.setVisibility(View.VISIBLE);
			}
			else {
				// Single-choice rows have no page selection, so the switcher takes no space.
				viewSwitcher.setVisibility(View.GONE);
			}			
		}
		
		
		// When pServerConnectionPossible is false every server is selectable. Otherwise only
		// statuses 3 and 8 are.
		boolean askToBeSelectable = true;
		if (pServerConnectionPossible && pServerConnectionState.getServerConnectionStatus() != ServerConnectionStatus.Synchronized && pServerConnectionState.getServerConnectionStatus() != ServerConnectionStatus.SynchronizationNotApplied) {
			askToBeSelectable = false;
		}
		if (isMultiSelect) {
			checkedBox.setEnabled(askToBeSelectable);
			checkedBox.setChecked(pServer.isSelected());
			// Page controls are usable only while the server is selected.
			allPageToggleButton.setEnabled(pServer.isSelected());
			// Set before the per-page loop: its listener sets all ten toggles, then the loop
			// overwrites each one with the model's bit, so the per-page values win.
			allPageToggleButton.setChecked(pServer.AreAllPagesSelected());
			for (int i=0;i<10;i++) {
				pageToggleButtons[i].setEnabled(pServer.isSelected());
				pageToggleButtons[i].setChecked(pServer.isPageSelected(i+1));
			}
		}
		else {
			radioButton.setEnabled(askToBeSelectable);
			radioButton.setChecked(pServer.isSelected());				
		}
			
		// Only mode 1 adjusts the button per status; other modes keep the constructor's choice.
		if (serverConnectionMode == 1) {	
			// Connect button only after a failed connection that was not rejected for error 13
			int visibility = 	(pServerConnectionState.getServerConnectionStatus() == ServerConnectionStatus.ConnectionError && pServerConnectionState.getError() != 13) ? View.VISIBLE : View.GONE;
			connectButton.setVisibility(visibility);
		}

		initializing = false;		
	}
	
	/**
	 * A server has been selected or deselected. Notify by the listener if we have one.
	 */
	private void notifyServerSelectedChange() {
		
		if (onServerSelectedListener != null) {
			onServerSelectedListener.onServerSelectedChange(getSelectableServer());
		}
	}
	
	/**
	 * Returns the selectedServer 
	 */
	public SelectableServer getSelectableServer() {
		// Starts from no pages. Pages are filled only in multi-choice mode, so a single-choice
		// result always has a page mask of 0.
		int pages=0;
		SelectableServer server = new SelectableServer(serverConnectionState.getServer(), isServerSelected(), pages);
		if (isMultiSelect) {
			for (int i=0;i<10;i++) {
				server.setPageSelected(i+1, pageToggleButtons[i].isChecked());
			}
		}
		return server;
	}
	
	/**
	 * Toggle if the server is selected or deselected
	 */
	private void toggleServerSelected() {
		if (isMultiSelect) {
			checkedBox.toggle();
		}
		else {
			radioButton.toggle();
		}
	}
	
	/**
	 * Returns the selection state of the server
	 */
	private boolean isServerSelected() {
		return (isMultiSelect ? checkedBox.isChecked() :  radioButton.isChecked());
	}
	
	/**
	 * Toggle if the page is selected or deselected
	 */
	private void togglePageSelected(int pagePosIndex) {
		// Page keys act only in multi-choice mode on a selected server, the same condition under
		// which the page toggles are enabled.
		if (isMultiSelect && isServerSelected()) {
			pageToggleButtons[pagePosIndex].toggle();
		}
	}
	
	/**
	 * Toggle if all the pages are selected or deselected
	 */
	private void toggleAllPageSelected() {
		if (isMultiSelect && isServerSelected()) {
			allPageToggleButton.toggle();
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean isEventTreated = false;
		
		// Only key-down is handled; key-up and repeats of other actions return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {		
			if (keyCode == KeyEvent.KEYCODE_SPACE) { //Space key pressed
				toggleServerSelected();
				isEventTreated = true;
			}
			else if (keyCode == KeyEvent.KEYCODE_ENTER) { //Enter key pressed
				// Enter toggles only in single-choice mode but is consumed in both modes. A
				// RadioButton's toggle checks it and never unchecks it.
				if (!isMultiSelect) {
					toggleServerSelected();					
				}
				isEventTreated = true;				
			}			
			else if (keyCode == KeyEvent.KEYCODE_A) { // 'A' key pressed 
				toggleAllPageSelected();
				isEventTreated = true;
			}
			else if (keyCode == KeyEvent.KEYCODE_0) { // '0' key pressed 
				// The 0 key selects index 9, which is page 10.
				togglePageSelected(9);
				isEventTreated = true;
			}
			else if (keyCode == KeyEvent.KEYCODE_1) { // '1' key pressed 
				togglePageSelected(0);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_2) { // '2' key pressed 
				togglePageSelected(1);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_3) { // '3' key pressed 
				togglePageSelected(2);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_4) { // '4' key pressed 
				togglePageSelected(3);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_5) { // '5' key pressed 
				togglePageSelected(4);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_6) { // '6' key pressed 
				togglePageSelected(5);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_7) { // '7' key pressed 
				togglePageSelected(6);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_8) { // '8' key pressed 
				togglePageSelected(7);
				isEventTreated = true;				
			}
			else if (keyCode == KeyEvent.KEYCODE_9) { // '9' key pressed 
				togglePageSelected(8);
				isEventTreated = true;				
			}
		}
		
		// Handled keys are consumed even when the toggle does nothing, e.g. a digit while the
		// server is unselected.
		return isEventTreated;
	}
}
