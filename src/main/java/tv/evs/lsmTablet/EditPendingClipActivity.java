/*
 * Lets the user edit the clip the local server holds as pending: a ClipToolsView shows the clip,
 * and one keyword, icon or color picker fragment at a time fills the main content area. initialize
 * must find a local server before anything is built; it then registers observers, loads keywords,
 * starts the action mode, builds the layout and loads the server's current pending clip, or
 * finishes at once if there is none. Pending-clip notifications flow into onPendingClipUpdated or
 * onPendingClipCanceled, which keep pendingClip and the view in step. User edits go back to the
 * server through commandsController, always with the camera selection mode that the action mode
 * currently holds.
 */
package tv.evs.lsmTablet;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.epsioFxTablet.controllers.CommandController;
import tv.evs.lsmTablet.action.EditPendingClipActionMode;
import tv.evs.lsmTablet.clip.OnClipUpdateListener;
import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;
import tv.evs.lsmTablet.clip.tools.ClipToolsView;
import tv.evs.lsmTablet.clip.tools.ColorPickerFragment;
import tv.evs.lsmTablet.clip.tools.IconPickerFragment;
import tv.evs.lsmTablet.clip.tools.OnColorPickerListener;
import tv.evs.lsmTablet.clip.tools.OnDeleteKeywordListener;
import tv.evs.lsmTablet.clip.tools.OnEditKeywordListener;
import tv.evs.lsmTablet.clip.tools.OnIconListener;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.controllers.SearchController;
import tv.evs.lsmTablet.keyword.IKeywordsProvider;
import tv.evs.lsmTablet.keyword.KeywordFragment;
import tv.evs.lsmTablet.keyword.OnKeywordsChangedListener;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;

/**
 * Acts as its own listener for the clip tools view, the pickers, the keyword fragment and the
 * action mode, so every edit event comes back to this class.
 */
public class EditPendingClipActivity extends BaseActivity implements IControllerProvider,
																	  OnKeywordsChangedListener,
																	  OnEditKeywordListener,
																	  OnClipUpdateListener,
																	  OnIconListener,
																	  OnColorPickerListener,
																	  ClipToolsView.ClipNameChangeListener,
																	  OnDeleteKeywordListener,
																	  IKeywordsProvider,
                                                                      EditPendingClipActionMode.OnMetadataStrategyChangeListener
{

    /** LOG TAG */
    private final static String TAG = "EditPendingClipActivity";

    /** Commands controller to send clip pending update */
    private CommandsController commandsController;
	/**
	 * Loaded from the "settings_apply_metadata_strategy" preference in initialize, handed to the
	 * action mode at start, and overwritten in onMetadataStrategyChanged.
	 */
	private PersistentInteger applyMetadataStrategySetting;

    /** Clip Tools View */
    private ClipToolsView clipToolsView;

	/** Keys of clip to fill */
	private ParcelableSparseArray _keywords;

    /**
     * Supplies the camera selection mode sent with every pending clip update, and is told whether
     * the keyword fragment is the one on screen.
     */
    private EditPendingClipActionMode editPendingClipActionMode;

    /** Clip pending received from local server */
    private Clip pendingClip = null;

    /** Observer for clip pending notifications */
    private Observer clipPendingNotificationObserver = new Observer() {

        // Runs for every event from the clip pending observable; the notified clip replaces
        // pendingClip and the view only through the handlers below.
        @Override
        public void update(Observable observable, Object data)
        {
            // Any other payload is ignored.
            if(data instanceof ClipPendingNotification)
            {
                ClipPendingNotification clipPendingNotification = (ClipPendingNotification)data;
                // Failed notifications change nothing.
                if(clipPendingNotification.isSuccessfullOrPartiallySuccessfull())
                {
                    switch(clipPendingNotification.getClipPendingEventType())
                    {
						// Types 0 and 1 both pass the notified clip to onPendingClipUpdated, types
						// 2 and 3 both cancel and close the activity, and any other type is
						// ignored.
						case 0:
						case 1:
						{
                            onPendingClipUpdated(clipPendingNotification.getClip());
							break;
						}
                        case 2:
                        {
                            onPendingClipCanceled();
                            break;
                        }
                        case 3:
                        {
                            onPendingClipCanceled();
                            break;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
            }
        }
    };

	private Observer mKeywordsObserver = new Observer() {

		// Refreshes the keyword fragment with the list carried by the notification.
		@Override
		public void update(Observable observable, Object data)
		{
			// The data is cast without a type check, so this observer must only receive
			// KeywordsNotification objects.
			KeywordsNotification notif = (KeywordsNotification)data;
			if (notif.isSuccessfullOrPartiallySuccessfull())
			{
				// The tag matches the one used when the keyword fragment is added or replaced; the
				// lookup gives null while an icon or color picker has taken its place, and the
				// notification is then dropped.
				KeywordFragment kwdFragment = (KeywordFragment) getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
				if (kwdFragment != null)
				{
					kwdFragment.refresh(notif.getKeywords());
					// Loading ends only after a successful notification; a failed one leaves the
					// fragment's loading state as it was.
					kwdFragment.setLoading(false);
				}
			}
			// Logged for failed notifications too.
			EvsLog.d(TAG, "KWD notif " + data);
		}
	};
	
    @Override
    protected void internalOnCreate(Bundle savedInstanceState)
    {
    }

    @Override
    protected void internalOnResume()
    {
    }

    /**
     * Returns false without building anything when no local server exists, so clipToolsView,
     * commandsController and pendingClip all stay null in that case.
     */
    @Override
    protected boolean initialize(Bundle savedInstanceState)
    {
        boolean result = false;
		if (_serverController.getLocalServer() != null)
		{
			commandsController = new CommandsController(_serverController, null);
			// The cast assumes the preference stored under this key is a PersistentInteger.
			applyMetadataStrategySetting = (PersistentInteger) new PreferencesController(this).get("settings_apply_metadata_strategy");

			// add observers
			_notificationsDispatcher.addClipPendingEventsObserver(clipPendingNotificationObserver);
			_notificationsDispatcher.addKeywordsEventsObserver(mKeywordsObserver);
	        // Initialize keywords
	        try
	        {
	        	// If reading fails, the error is logged and _keywords stays null; that null is
	        	// then passed on to any keyword fragment built later.
	        	_keywords = _dataAccessController.getKeywords();
	        }
	        catch (Exception e)
	        {
				EvsLog.e(TAG, "", e);
	        }

            // The action mode starts with the saved strategy value, so its first camera selection
            // mode matches the stored preference.
            editPendingClipActionMode = new EditPendingClipActionMode(
                    this, this, applyMetadataStrategySetting.getValue(), this);
            editPendingClipActionMode.start();
			// Initialize HMI
			_notificationsDispatcher.register();
			// The layout must be set before findViewById, or clipToolsView would be null.
			setContentView(R.layout.app_edit_pending_clip);
			clipToolsView = (ClipToolsView)findViewById(R.id.edit_pending_clip_tool_view);
			clipToolsView.initializeForPendingClip();
			clipToolsView.setOnClipUpdateListener(this);
			// Init keywords
			if(ServerAvailableFunctionalities.isKeywordsAssignementAvailable(_serverController.getLocalServer()))
			{
                clipToolsView.setKeywordsPanelVisible(true);
				clipToolsView.setOnEditKeywordListener(this);
				clipToolsView.setOnDeleteKeywordListener(this);
			}
			else
			{
                clipToolsView.setKeywordsPanelVisible(false);
				clipToolsView.setOnEditKeywordListener(null);
				clipToolsView.setOnDeleteKeywordListener(null);
			}
			clipToolsView.setOnIconListener(this);
			clipToolsView.setOnColorPickerListener(this);
			clipToolsView.setClipNameChangeListener(this);
			// The same check picks the first fragment: a keyword editor for keyword 1 with no clip
			// data yet, or else an icon picker started with -1.
			if(ServerAvailableFunctionalities.isKeywordsAssignementAvailable(_serverController.getLocalServer()))
			{
				// Add keyword edit fragment
				if (findViewById(R.id.edit_pending_clip_main_content_layout) != null)
				{
					KeywordFragment kwdFragment = KeywordFragment.newInstance(1, null, _keywords, "current", 0, this);
					// Added the first time; later switches use replace, so only one fragment sits
					// in the container.
					getFragmentManager().beginTransaction().add(R.id.edit_pending_clip_main_content_layout, kwdFragment, "PendingKeywordsEdit").commit();
                    editPendingClipActionMode.notifyKeywordVisible(true);
				}
			}
			else
			{
				if (findViewById(R.id.edit_pending_clip_main_content_layout) != null)
				{
					IconPickerFragment iconFragment = IconPickerFragment.newInstance(-1);
					getFragmentManager().beginTransaction().replace(R.id.edit_pending_clip_main_content_layout, iconFragment, "PendingIconEdit").commit();
                    editPendingClipActionMode.notifyKeywordVisible(false);
				}
			}

			// Initialize pending clip
			if(!_serverController.isClipPending())
			{
				onPendingClipCanceled();
			}
			else
			{
				onPendingClipUpdated(_serverController.getPendingClip());
			}
			result = true;
		}

        return result;
    }

    /**
     * Removes both observers but does not unregister the dispatcher itself.
     */
    @Override
    protected void desinitialize()
    {
		EvsLog.d(TAG, "Deinitialize");
		// remove observers
		_notificationsDispatcher.deleteClipPendingEventsObserver(clipPendingNotificationObserver);
		_notificationsDispatcher.deleteKeywordsEventsObserver(mKeywordsObserver);
    }
	
	@Override
	public void connectionMulticamLost()
	{
        // Opens the settings screen with 5, or with 4 for the EpsioFx loss below, then closes this
        // activity.
        LsmTabletActivity.gotoSettingsActivity(this, 5);
		finish();
	}

	@Override
	public void connectionEpsioFxLost()
	{
        LsmTabletActivity.gotoSettingsActivity(this, 4);
        finish();
	}

    public void initPreferences(ServerConnectionState localServerConnectionState)
    {		
    }

    @Override
    public void gotoMainActivity()
    {
		finish();
    }

    /**
     * Every controller getter of this provider returns null, so callers get no controller from
     * this activity.
     */
    @Override
    public NotificationsController getNotificationsController()
    {
        return null;
    }

    @Override
    public CommandsController getCommandController()
    {
        return null;
    }

    @Override
    public CommandController getEpsioCommandController()
    {
        return null;
    }

    @Override
    public SearchController getSearchController()
    {
        return null;
    }

    @Override
    public PreferencesController getPreferencesController()
    {
        return null;
    }

    /**
     * merge compares the edited data with the last pending clip and yields a list of operations;
     * each new clip is sent in order on the calling thread, and nothing is sent while no clip is
     * pending.
     */
    @Override
    public void onClipUpdateAsked(ClipToolsDataView updateableClip)
    {
        if(pendingClip != null)
        {
            ArrayList<ClipToolsDataView.UpdateOperation> UpdateOperations = updateableClip.merge(pendingClip);
            for(ClipToolsDataView.UpdateOperation updateOperation : UpdateOperations)
            {
                commandsController.updatePendingClip(updateOperation.getNewClip(),
                                                     editPendingClipActionMode.getClipPendingCamSelectionMode());
            }
        }
    }

    /**
     * Perform operations when no pending clip exists anymore.
     */
    private void onPendingClipCanceled()
    {
        // Cleared before finishing so later name or strategy changes send nothing.
        pendingClip = null;
		gotoMainActivity();
    }

    /**
     * Perform operations when a new pending clip or a clip pending update is received
     */
    private void onPendingClipUpdated(Clip newPendingClip)
    {
        // On the first clip the view has no data yet, so it is filled with the clip as received,
        // whatever it holds.
        if(clipToolsView.getClipToolsDataView() == null)
        {
            ClipToolsDataView clipToolsDataView = new ClipToolsDataView(newPendingClip, getResources());
            try
            {
                clipToolsView.setClipToolsDataView(clipToolsDataView);
                // refresh current keyword fragment view
                KeywordFragment kwdFragment = (KeywordFragment) getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
                if (kwdFragment != null && kwdFragment.isVisible())
                {
                    kwdFragment.refresh(clipToolsDataView);
                }
                // refresh current color selection fragment view
                ColorPickerFragment colorFragment = (ColorPickerFragment) getFragmentManager().findFragmentByTag("PendingColorEdit");
                if (colorFragment != null && colorFragment.isVisible())
                {
                    colorFragment.refresh(clipToolsDataView);
                }
                // refresh current icon selection fragment view
                IconPickerFragment iconFragment = (IconPickerFragment) getFragmentManager().findFragmentByTag("PendingIconEdit");
                if (iconFragment != null && iconFragment.isVisible())
                {
                    iconFragment.refresh(clipToolsDataView);
                }
            }
            catch(Exception e)
            {
                EvsLog.e(TAG, "", e);
            }
        }
        else
            if((!equalPending(pendingClip,newPendingClip) || (pendingClip.getClipName()==null) || (pendingClip.getClipName().equals("")))&&pendingClip!=null)
        {
            try
            {
                // A non-empty name from the view is copied onto the new pending clip before
                // the view is rebuilt.
                if(clipToolsView.getClipToolsDataView()!=null && clipToolsView.getClipToolsDataView().getClipName()!=null && !clipToolsView.getClipToolsDataView().getClipName().isEmpty())
                {
                    newPendingClip.setClipName(clipToolsView.getClipToolsDataView().getClipName());
                }

                ClipToolsDataView clipToolsDataView = new ClipToolsDataView(newPendingClip, getResources());
                clipToolsView.setClipToolsDataView(clipToolsDataView);
                // refresh current keyword fragment view
                KeywordFragment kwdFragment = (KeywordFragment) getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
                if (kwdFragment != null && kwdFragment.isVisible())
                {
                    kwdFragment.refresh(clipToolsDataView);
                }
                // refresh current color selection fragment view
                ColorPickerFragment colorFragment = (ColorPickerFragment) getFragmentManager().findFragmentByTag("PendingColorEdit");
                if (colorFragment != null && colorFragment.isVisible())
                {
                    colorFragment.refresh(clipToolsDataView);
                }
                // refresh current icon selection fragment view
                IconPickerFragment iconFragment = (IconPickerFragment) getFragmentManager().findFragmentByTag("PendingIconEdit");
                if (iconFragment != null && iconFragment.isVisible())
                {
                    iconFragment.refresh(clipToolsDataView);
                }
            }
            catch(Exception e)
            {
                EvsLog.e(TAG, "", e);
            }
        }
        // Stored in every case, even when the view is left unchanged, so the next comparison is
        // made against the latest clip.
        pendingClip = newPendingClip;
    }


    /**
     * True only when both clips are non-null and keywords 0 to 4, ready-to-store flag, icon, color
     * and rating all match; name and other fields are ignored. Each getKeyword result must be
     * non-null for equals to be called on it.
     */
    private boolean equalPending(Clip oldClip, Clip newClip)
    {
        boolean res = false;
        if(newClip != null && oldClip != null && oldClip.getKeyword(0).equals(newClip.getKeyword(0)) && oldClip.getKeyword(1).equals(newClip.getKeyword(1)) && oldClip.getKeyword(2).equals(newClip.getKeyword(2))
                && oldClip.getKeyword(3).equals(newClip.getKeyword(3)) && oldClip.getKeyword(4).equals(newClip.getKeyword(4)) && oldClip.isReadyToStore() == newClip.isReadyToStore()
                && oldClip.getIcon() == newClip.getIcon() && oldClip.getColor() == newClip.getColor() && oldClip.getRating() == newClip.getRating()) res = true;
        return res;
    }

    @Override
    protected String getTag()
    {
        return TAG;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Hides the keyboard opened for the clip name field.
    	Utils.hideSoftKeyboard(clipToolsView);
    }

	/**
	 * A visible icon picker only changes its selection; otherwise a new one replaces whatever
	 * fragment fills the content area, and the action mode is told the keyword fragment is gone.
	 */
	@Override
    public void onIconAsked(int icon)
	{
        IconPickerFragment iconFragment = (IconPickerFragment) getFragmentManager().findFragmentByTag("PendingIconEdit");
        if(iconFragment != null && iconFragment.isVisible())
        {
            iconFragment.setSelectedIcon(icon);
        }
        else
        {
            iconFragment = IconPickerFragment.newInstance(icon);
            getFragmentManager().beginTransaction().replace(R.id.edit_pending_clip_main_content_layout, 
                                                            iconFragment, "PendingIconEdit").commit();
            editPendingClipActionMode.notifyKeywordVisible(false);
        }
    }
	
	@Override
	public void onIconPicked(int icon)
	{
		clipToolsView.setIcon(icon);
	}
	
	@Override
    public void onColorAsked(int color)
    {
        // Same pattern as onIconAsked, using the color picker and its own tag.
        ColorPickerFragment colorFragment = (ColorPickerFragment) getFragmentManager().findFragmentByTag("PendingColorEdit");
        if(colorFragment != null && colorFragment.isVisible())
        {
            colorFragment.setSelectedColor(color);
        }
        else
        {
            colorFragment = ColorPickerFragment.newInstance(color);
            getFragmentManager().beginTransaction().replace(R.id.edit_pending_clip_main_content_layout, 
                    										colorFragment, "PendingColorEdit").commit();
            editPendingClipActionMode.notifyKeywordVisible(false);
        }
	}
	
	@Override
	public void onColorPicked(int color)
	{
		clipToolsView.setColor(color);
	}
	
	/**
	 * Reuses a visible keyword fragment by pointing it at the new keyword number and refreshing it
	 * from the current data; otherwise builds a new one from the same data and the loaded
	 * keywords.
	 */
	@Override
	public void onEditKeyword(int number)
	{
        KeywordFragment kwdFragment = (KeywordFragment) getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
        if(kwdFragment != null && kwdFragment.isVisible())
        {
            kwdFragment.setKeywordNumberToEdit(number);
            kwdFragment.refresh(clipToolsView.getClipToolsDataView());
        }
        else
        {
            kwdFragment = KeywordFragment.newInstance(number, clipToolsView.getClipToolsDataView(), _keywords, "current", 0, this);
            getFragmentManager().beginTransaction().replace(R.id.edit_pending_clip_main_content_layout, 
                    										kwdFragment, "PendingKeywordsEdit").commit();
            editPendingClipActionMode.notifyKeywordVisible(true);
        }
        // The keyword is highlighted in both cases.
        clipToolsView.highlightKeyword(number);		
	}

	@Override
	public void onKeywordsSelected(ArrayList<Keyword> selectedKeywords)
	{
        // clipToolsView is null when initialize returned false.
        if(clipToolsView != null)
        {
            clipToolsView.setKeywords(selectedKeywords);
        }
	}

    @Override
    public void onClipNameChanged(String name)
    {
        // The name is written into pendingClip itself, so later merges and resends carry it.
        if(pendingClip != null && commandsController != null)
        {
            pendingClip.setClipName(name);
            final Clip clipToSend = pendingClip;
            // The send runs on a new thread, so this method returns without waiting for it.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Uses the pending clip captured when the thread is started.
                    commandsController.updatePendingClip(clipToSend, editPendingClipActionMode.getClipPendingCamSelectionMode());
                }
            }).start();
        }
    }

	@Override
	public void onDeleteKeyword(int number) {
	}

	/**
	 * Returns an empty array when reading the keywords throws.
	 */
	@Override
	public ParcelableSparseArray getKeywords() {
		ParcelableSparseArray keywords = new ParcelableSparseArray();
		try
    	{
			keywords = _dataAccessController.getKeywords();
    	}
    	catch(Exception e)
    	{
			EvsLog.e(TAG, "getKeywords ", e);
    	}
    	return keywords;
	}

	@Override
	public boolean refreshKeywords() {
		return _serverController.RefreshKeywords();
	}

    @Override
    public void onMetadataStrategyChanged(int applyMetaDataStrategy)
    {
        // The new strategy is saved even when no clip is pending; the current pending clip is then
        // resent on a new thread, with the camera selection mode the action mode holds when that
        // thread runs.
        applyMetadataStrategySetting.setValue(applyMetaDataStrategy);
        if(pendingClip != null && commandsController != null)
        {

            final Clip clipToResend = pendingClip;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    commandsController.updatePendingClip(clipToResend, editPendingClipActionMode.getClipPendingCamSelectionMode());
                }
            }).start();
        }
    }
}
