/*
 * Builds the effects settings screen: a list of effect items backed by an EffectsAdapter, with a
 * category spinner in normal mode, or with the spinner hidden and a TransitionEffectsAdapter when
 * the arguments carry the transition extra. The list adapter calls back into this fragment to edit
 * a preset or clear its media. Each of these actions first asks EpsioFxGateway for the preset's
 * update status, then edits at once, asks for confirmation, or refuses with a dialog. Editing
 * opens a file picker; the chosen png or tga file is checked and sent to EpsioFx for the preset
 * remembered in editPresetId. Preset change notifications, observed between onCreate and
 * onDestroy, are forwarded to the adapter so the list stays current.
 */
package tv.evs.epsioFxTablet.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.ui.EvsSpinner;
import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.notifications.AllPresetsSetAsFavoriteNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxTablet.category.CategoriesAdapter;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.epsioFxTablet.effect.OnEditPresetListener;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.NotificationsController;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.utils.PackageUtils;

/**
 * Displays Effects settings item
 */
public class EffectsFragment extends PreferenceFragment implements AdapterView.OnItemClickListener, OnEditPresetListener {
	
	/**
	 * Extra tag Use to build fragment from EpsioFx transition.
	 */
	public static final String EXTRA_TRANSITION = "transition";
	
	/**
	 *  Bundle id that represent the Category/Effect/Preset item
     */
	public static final String ITEM_ID = "_id";

    /**
	 *  Bundle item level in categories tree.  It is define by {@linkplain #CATEGORY_LEVEL} or {@linkplain #EFFECT_LEVEL}
     */
	public static final String ITEM_LEVEL = "_level";
	
	/**
	 *  Bundle extra data.
	 */
	public static final String ITEM_EXTRA = "_extra";
	
	/**
	 *  Used with {@linkplain #ITEM_LEVEL}, define that the current level is at Category level.
	 */
	public static final int CATEGORY_LEVEL = 0;
	
	/**
	 *  Used with {@linkplain #ITEM_LEVEL}, define that the current level is at Effect level.
	 */
	public static final int EFFECT_LEVEL   = 1;
	
	private static final String TAG = "EffectsFragment";
	
	/**
	 * Created in build, so it stays null until onCreateView has run; notifyPresetChange checks for
	 * that before using it.
	 */
	private EffectsAdapter  effectsAdapter = null;

	private DataAccessController   dataAccessController;
	
	/**
	 * Holds the preset chosen for editing while the file picker activity is open, so
	 * onActivityResult knows which preset the picked file belongs to; null when the effect type
	 * has no file filter.
	 */
	private String  editPresetId;
	private NotificationsController notificationsDispatcher;
	/**
	 * Registered in onCreate and removed in onDestroy; casts every notification to
	 * PresetChangeNotification before handing it to notifyPresetChange.
	 */
	private Observer presetChangeEventObserver = new Observer() {
		
		@Override
		public void update(Observable observable, Object data) {
			PresetChangeNotification event = (PresetChangeNotification) data;
			Log.d(TAG, "PresetChangeNotification received: " + event.toString());
			notifyPresetChange(event);
		}
	};
	/**
	 * Accepted media extensions, used both to validate the picked file and to list the allowed
	 * formats in the error dialog.
	 */
	private static final String[] VALID_MEDIA_EXTENSTIONS = {
		"png",
		"tga"
	};
	
	/** The request code for the choose file activity. */
    private static final int MEDIA_SELECT_CODE = 2;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Bundle.getInt returns 0 for a missing key, so arguments without ITEM_LEVEL are built at
		// CATEGORY_LEVEL and a missing ITEM_ID gives id 0.
		int id    = getArguments().getInt(ITEM_ID);
		int level = getArguments().getInt(ITEM_LEVEL);
		String extra = getArguments().getString(ITEM_EXTRA);
		SettingsActivity settingsActivity = ((SettingsActivity)getActivity());
		dataAccessController = settingsActivity.getEpsioFxDataAccessController();
		
		View v = null;
		if (level == CATEGORY_LEVEL)
		{
			v =  build(inflater, CATEGORY_LEVEL, id, extra, settingsActivity.getLsmPreferencesController());
		}
		else if (level == EFFECT_LEVEL)
		{
			v =  build(inflater, EFFECT_LEVEL, id, extra, settingsActivity.getLsmPreferencesController());
		}
		else 
		{
			// Only the two declared levels are accepted; any other value, for example 2, fails
			// fast instead of showing an empty screen.
			throw new IllegalArgumentException("Level: " + level +" is unknown");
		}
		
		return v;
	}
	
	/**
	 * Both modes inflate the same layout and wire the same list; they differ only in the spinner's
	 * role and in which EffectsAdapter subclass is created with the given level and id.
	 */
	private View build(LayoutInflater inflater, int level, int id, String extra, PreferencesController lsmPreferencesController) {
		View v = null;
		ViewGroup container = null;
		// The transition mode is chosen only when the extra exactly equals EXTRA_TRANSITION; a
		// null or any other extra falls through to the clip effects mode.
		if (extra != null && extra.equals(EXTRA_TRANSITION)) {
			v =  inflater.inflate(R.layout.epsio_settings_main_effects, null);
			container = (ViewGroup)v.findViewById(R.id.list_container);
			EvsSpinner categoriesSpinner = (EvsSpinner) v.findViewById(R.id.effects_spinner);
			// In transition mode the category filter is not offered, so the adapter alone decides
			// what the list shows.
			categoriesSpinner.setVisibility(View.GONE);
			effectsAdapter = new TransitionEffectsAdapter(getActivity(), level, id, lsmPreferencesController, dataAccessController, this);
			
		} else {
			v =  inflater.inflate(R.layout.epsio_settings_main_effects, null);
			container = (ViewGroup)v.findViewById(R.id.list_container);
			EvsSpinner categoriesSpinner = (EvsSpinner) v.findViewById(R.id.effects_spinner);
			categoriesSpinner.setAdapter(new CategoriesAdapter(getActivity(), dataAccessController));
			// The listener reads effectsAdapter when a selection fires, so it uses the
			// ClipsEffectsAdapter assigned just after it; a selected category id re-filters the
			// list at EFFECT_LEVEL under that category.
			categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					EvsLog.d(TAG, "Item Selected: id " + id);
					// id -1 selects all categories
					if (id == -1L) {
						effectsAdapter.refresh(CATEGORY_LEVEL, 0);
					} else {
						effectsAdapter.refresh(EFFECT_LEVEL, (int) id);
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {	// nothing to do				
				}
			});
			effectsAdapter = new ClipsEffectsAdapter(getActivity(), level, id, lsmPreferencesController, dataAccessController, this);
			
		}
				
		// The empty view is optional in the layout; when present, the ListView shows it
		// automatically while the adapter has no rows.
		View emptyView = container.findViewById(R.id.empty);
		ListView list = (ListView)container.findViewById(R.id.list);
		if (emptyView != null) {
			list.setEmptyView(emptyView);
		}
		list.setAdapter(effectsAdapter);
		list.setOnItemClickListener(this);
		list.setSaveEnabled(true);
		list.setItemsCanFocus(true);
		list.setTextFilterEnabled(true); 

		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "ItemClicked");
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationsDispatcher = ((SettingsActivity) getActivity()).getNotificationsDispatcher();
		// Paired with the removal in onDestroy so the dispatcher drops its reference to this
		// fragment's observer once the fragment is gone.
		notificationsDispatcher.addEpsioFxPresetChangeEventsObserver(presetChangeEventObserver, 99);
		notificationsDispatcher.register();
	}
	
	@Override
	public void onDestroy() {
		notificationsDispatcher.deleteEpsioFxPresetChangeEventsObserver(presetChangeEventObserver);
		super.onDestroy();
	}
	
	@Override
	public void OnEditPreset(String fxPresetUid, int clipEffectType) {
		int ret = EpsioFxGateway.GetUpdatePresetStatusFromEpsioFx(fxPresetUid);
		switch (ret){
		case 0:
			EditPreset(fxPresetUid, clipEffectType);
			break;
		case 1:
		case 3:
			showEditNotAllowedDialog(ret, fxPresetUid);
			break;
		case 2:
			AlertDialog dialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.edit_preset_title);
			builder.setMessage(String.format(getResources().getString(R.string.edit_preset_used_in_playlist_explanation), 
											getPresetName(fxPresetUid)));
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditPreset(fxPresetUid, clipEffectType);
				}
			});
			dialog = builder.create();
			dialog.show();
			break;
		}
	}

	@Override
	public void OnClearAnimationFile(String fxPresetUid) {
		int ret = EpsioFxGateway.GetUpdatePresetStatusFromEpsioFx(fxPresetUid);
		switch (ret){
		case 0:
			clearTgaOrStillFile(fxPresetUid, false, true);
			break;
			
		case 1:
		case 3:
			showEditNotAllowedDialog(ret, fxPresetUid);					
			break;
			
		case 2:
			clearTgaOrStillFile(fxPresetUid, true, true);
			break;
		}
	}
	
	@Override
	public void OnClearStillFile(String fxPresetUid) {
		int ret = EpsioFxGateway.GetUpdatePresetStatusFromEpsioFx(fxPresetUid);
		switch (ret){
		case 0:
			clearTgaOrStillFile(fxPresetUid, false, false);
			break;
			
		case 1:
		case 3:
			showEditNotAllowedDialog(ret, fxPresetUid);					
			break;
			
		case 2:
			clearTgaOrStillFile(fxPresetUid, true, false);
			break;
		}
	}
	
	private void EditPreset(String fxPresetUid, int clipEffectType){
		String mimeType = "";
		switch (clipEffectType){
		case 1:
			mimeType = "file/*.png";
			break;
		case 2:
			mimeType = "file/*.tga";
			break;		
		}
		
		// Any other effect type leaves mimeType empty, so no picker is launched and the edited
		// preset is reset to null.
		if (mimeType.equals("")){
			editPresetId = null;
		}else{
			//Set the local attribute that tells which preset is being edited
			editPresetId = fxPresetUid;
			
			//Launch the activity to pick the file to edit
		    PackageUtils.pickFile(this, PackageUtils.getLSMConnectExternalStoragePath(), mimeType, MEDIA_SELECT_CODE);
		}	
	}
	
	/**
	 * @param presetId
	 * @return The name of a preset given its Id. If not found, the Id shall be returned
	 */
	private String getPresetName(String presetId){
		EpsioFxPreset preset = dataAccessController.getPreset(presetId);
		// Falls back to the id itself, so dialogs always have something to show even when the
		// preset is not in the local data.
		return (preset != null) ? preset.getName() : presetId;
	}
	
	/**
	 * Asks for confirmation, then removes TGA or Still from the preset through the EpsioFx gateway
	 * @param fxPresetUiForDialog TGA or Still's preset Id
	 * @param inPlaylist <code>true</code> if preset is used in a playlist.
	 * @param isTga <code>true</code> if it concerns clip as TGA (false for still pic).
	 */
	private void clearTgaOrStillFile(	final String fxPresetUiForDialog, 
										   boolean inPlaylist,
										   final boolean isTga)
	{
		AlertDialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String presetName = getPresetName(fxPresetUiForDialog);
		builder.setTitle(R.string.clear_tga_title);
		//set the dialog's message
		if (inPlaylist){
		    // Only the playlist variant formats the preset name into the message; the plain
		    // variant uses the resource text as is.
		    int stringId = isTga 	?  R.string.clear_tga_used_in_playlist_explanation 
		    		: R.string.clear_clip_effect_media_used_in_playlist_explanation;
			builder.setMessage(String.format(getResources().getString(stringId), presetName));
		}else{
			int stringId = isTga 	?  R.string.clear_tga_explanation
					: R.string.clear_clip_effect_media_explanation;
			builder.setMessage(stringId);
		}

		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is cleared until the user confirms; the same gateway call is made for
				// both TGA and still media, the isTga flag only chooses the message.
				EpsioFxGateway.ClearTgaToEpsioFx(fxPresetUiForDialog);
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Only statuses 1 and 3 produce a message; for any other value message stays null and no
	 * dialog appears.
	 */
	private void showEditNotAllowedDialog(int ret, String fxPresetUid){
		AlertDialog dialog;
		String message = null;
		
		switch (ret){
		case 1:
			message = getResources().getString(R.string.edit_preset_while_playing_out);
			break;
			
		case 3:
			message = String.format(getResources().getString(R.string.preset_not_found), getPresetName(fxPresetUid));
			break;
		}
		
		if (message != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.edit_preset_title);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			dialog.show();
		}	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EvsLog.d(TAG, "res " +resultCode);
        // Reacts only to the picker started by EditPreset and only when it returned RESULT_OK
        // (-1); a cancelled pick does nothing here.
        if (requestCode == MEDIA_SELECT_CODE && resultCode == -1) {
             // Get the file's content URI from the incoming Intent
             Uri returnUri = data.getData();
             
             EvsLog.d(TAG, "File Uri: " + returnUri.toString());
             try {
				String filePath = PackageUtils.getPath(getActivity(), returnUri);
				 EvsLog.d(TAG, "File Uri: " + filePath);
				 // A path that cannot be resolved or has another extension shows the format error
				 // dialog instead of starting a transfer.
				 if (filePath != null && isValidFileFormat(filePath)){
					 EpsioFxGateway.StartTgaTransferToEpsioFx(filePath, editPresetId);
				 }else{
                       showImportMediaErrorDialog();
                 }
			} catch (URISyntaxException e) {
				// A malformed URI is only logged; the user gets no dialog in that case.
				EvsLog.e(TAG, "", e);
			}
        }        
        // Called for every result so request codes this fragment does not handle still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
    * Show an error dialog when the provided file is not valid for media import
    */
    private void showImportMediaErrorDialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(R.string.file_format_error);
	    String msg = getResources().getString(R.string.file_format_error_msg);
	    // Appends each extension with a comma except after the last, so with png and tga the
	    // message ends in " png, tga".
	    for(int i = 0; i < VALID_MEDIA_EXTENSTIONS.length; i++) {
            if (i == VALID_MEDIA_EXTENSTIONS.length -1) {
                msg = msg + " " + VALID_MEDIA_EXTENSTIONS[i] ;
            }else {
                msg = msg + " " + VALID_MEDIA_EXTENSTIONS[i] + ",";
            }
        }
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, null);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create().show();
	}
	
	/** Check if the file format is accepted by the media import */
	private boolean isValidFileFormat(final String fileName) {
		boolean valid = false;
		// Stops at the first matching extension; for "logo.tga" the png check fails, the tga check
		// passes and the loop ends with true.
		for (int i = 0; !valid && i < VALID_MEDIA_EXTENSTIONS.length; i ++){
			valid = PackageUtils.checkFileExtension(fileName, VALID_MEDIA_EXTENSTIONS[i]);
		}
		return  valid;
    }
	
	/**
	 * Dispatches on the runtime type: single preset changes are applied to their row, the
	 * all-favorites notification sets every preset's favorite flag, and any other notification
	 * triggers a full refresh.
	 */
	public void notifyPresetChange(EpsioFxNotification event) {
		if (effectsAdapter != null) {
			if  (event instanceof PresetChangeNotification ) {
				effectsAdapter.notifyPresetChange((PresetChangeNotification)event);
			} else if (event instanceof AllPresetsSetAsFavoriteNotification) {
				AllPresetsSetAsFavoriteNotification allFxFavorite = (AllPresetsSetAsFavoriteNotification)event;
				effectsAdapter.setAllPresetAsFavorite(allFxFavorite.isFavorite());
			} else {
				effectsAdapter.refresh();
			}
		}
	}
	
}
