/*
 * Builds the server-parameter settings panel and keeps each of its checkbox and list rows in step
 * with a persistent preference fetched from PreferencesController. The constructor inflates the
 * layout, wires every checkbox to this view as listener and tags it with a string that
 * onCheckStateChanged later matches to pick the preference to write. setCameraCount should run
 * before initialize, because it decides both whether the second camera panel shows and whether the
 * camera filter lists twelve or six letters. initialize then loads stored values into the rows and
 * installs list callbacks that write choices back. A change to the distant-workflow box is held
 * until the user confirms it in a dialog, which may restart the application through
 * ApplicationListener.
 */
package tv.evs.lsmTablet.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import tv.evs.commons.persistent.PersistentArrayBoolean;
import tv.evs.commons.persistent.PersistentBoolean;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.commons.persistent.PersistentString;
import tv.evs.commons.ui.OnCheckChangeListener;
import tv.evs.lsmTablet.ApplicationListener;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class ServerParametersView extends LinearLayout implements OnCheckChangeListener {

    /**
     * Labels for the page filter, shown as pages 1 to 10; the checked flags passed alongside them
     * take their length from the stored list, not from this array.
     */
    private static final String[] AVAILABLE_PAGES_NUMBERS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

    /**
     * The preference fields below stay null until initialize fetches them, which is why
     * onCheckStateChanged does nothing while mPreferencesController is still null.
     */
    private PersistentBoolean mMarkinOutPref;

    private PersistentBoolean mPageBankSynchPref;

    private PersistentBoolean mLoadClipPLSynchPref;

    /**
     * One preference per camera letter, A to L, each read from a key ending in that letter.
     */
    private PersistentBoolean camAPref;

    private PersistentBoolean camBPref;

    private PersistentBoolean camCPref;

    private PersistentBoolean camDPref;

    private PersistentBoolean camEPref;

    private PersistentBoolean camFPref;

    private PersistentBoolean camGPref;

    private PersistentBoolean camHPref;

    private PersistentBoolean camIPref;

    private PersistentBoolean camJPref;

    private PersistentBoolean camKPref;

    private PersistentBoolean camLPref;

    private PersistentBoolean keepSearchCreteria;

    private PersistentBoolean activeDistantWorkflow;

    private PersistentBoolean useLatin1;

    /**
     * Each checkbox row carries a tag string set in inflate; onCheckStateChanged tells the rows
     * apart only by that tag, so a tag and its matching branch must change together.
     */
    private CheckBoxPreferenceView mMarkinMarkoutSynch;

    private CheckBoxPreferenceView mPageBankSynch;

    private CheckBoxPreferenceView mClipPlaylist;

    private CheckBoxPreferenceView camA;

    private CheckBoxPreferenceView camB;

    private CheckBoxPreferenceView camC;

    private CheckBoxPreferenceView camD;

    private CheckBoxPreferenceView camE;

    private CheckBoxPreferenceView camF;

    private CheckBoxPreferenceView camG;

    private CheckBoxPreferenceView camH;

    private CheckBoxPreferenceView camI;

    private CheckBoxPreferenceView camJ;

    private CheckBoxPreferenceView camK;

    private CheckBoxPreferenceView camL;

    private CheckBoxPreferenceView mKeepSearchItems;

    private PreferenceListView mConfirmDelete;

    private PreferenceListView mSelectCamerasToWorkOn;

    private PreferenceListView mSelectPagesToWorkOn;

    private CheckBoxPreferenceView mActiveDistantWorkflow;

    private CheckBoxPreferenceView mUseLatin1;

    private PreferencesController mPreferencesController;

    private ApplicationListener mApplicationListener;

    /**
     * Container for the extra camera rows, shown only when the camera count is exactly 12.
     */
    private View mTwelveCamsPanel;

    /**
     * Stays 0 until setCameraCount runs, so an initialize call made earlier builds the six-letter
     * camera list.
     */
    private int mCameraCount;

    public ServerParametersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    /**
     * The same left_cam and right_cam ids appear in every camera row, so lookups are made on each
     * row view rather than on this view; the annotation silences the lint warning about repeated
     * ids.
     */
    @SuppressLint("CutPasteId")
    private void inflate(Context context) {
        // Attaches the layout's children to this view; every findViewById below depends on this
        // having run first.
        inflate(context, R.layout.app_preference_server_parameter_view, this);

        mMarkinMarkoutSynch = (CheckBoxPreferenceView) findViewById(R.id.markin_markout_synch);
        mMarkinMarkoutSynch.setTitle(getResources().getString(R.string.settings_edit_clip_on_markinout));
        mMarkinMarkoutSynch.setDescription(getResources().getString(R.string.settings_edit_clip_on_markinout_description));
        // This tag string must match the first branch in onCheckStateChanged or changes to the row
        // are silently dropped.
        mMarkinMarkoutSynch.setTag("tabletRemoteSynch");
        mMarkinMarkoutSynch.setOnCheckedChangeListener(this);

        mPageBankSynch = (CheckBoxPreferenceView) findViewById(R.id.page_bank_synchro);
        mPageBankSynch.setTitle(getResources().getString(R.string.settings_remote_page_bank_synchro));
        mPageBankSynch.setDescription(getResources().getString(R.string.settings_remote_page_bank_synchro_description));
        mPageBankSynch.setTag("PageBankSynch");
        mPageBankSynch.setOnCheckedChangeListener(this);

        mClipPlaylist = (CheckBoxPreferenceView) findViewById(R.id.load_clip_playlist);
        mClipPlaylist.setTitle(getResources().getString(R.string.settings_remote_load_clip_playlist));
        mClipPlaylist.setDescription(getResources().getString(R.string.settings_remote_load_clip_playlist_description));
        mClipPlaylist.setTag("LoadClipSynch");
        mClipPlaylist.setOnCheckedChangeListener(this);

        mConfirmDelete = (PreferenceListView) findViewById(R.id.confirm_delete_clips_playlists);

        mSelectCamerasToWorkOn = (PreferenceListView) findViewById(R.id.filter_out_some_cameras);

        mSelectPagesToWorkOn = (PreferenceListView) findViewById(R.id.filter_out_some_pages);

        mKeepSearchItems = (CheckBoxPreferenceView) findViewById(R.id.keep_search_items);
        mKeepSearchItems.setTitle(getResources().getString(R.string.settings_keep_search_items_title));
        mKeepSearchItems.setDescription(getResources().getString(R.string.settings_keep_search_items_Description));
        mKeepSearchItems.setTag("keepSearchItems");
        mKeepSearchItems.setOnCheckedChangeListener(this);

        // Six rows of two cameras each give the twelve letters A to L; each row is looked up first
        // so its left_cam and right_cam resolve inside that row only.
        View view1 = findViewById(R.id.cam_row_1);

        camA = (CheckBoxPreferenceView) view1.findViewById(R.id.left_cam);
        camA.setTag("camA");
        camA.setOnCheckedChangeListener(this);
        camA.setTitle(getResources().getString(R.string.settings_camera_A));

        camB = (CheckBoxPreferenceView) view1.findViewById(R.id.right_cam);
        camB.setTag("camB");
        camB.setOnCheckedChangeListener(this);
        camB.setTitle(getResources().getString(R.string.settings_camera_B));

        View view2 = findViewById(R.id.cam_row_2);

        camC = (CheckBoxPreferenceView) view2.findViewById(R.id.left_cam);
        camC.setTag("camC");
        camC.setOnCheckedChangeListener(this);
        camC.setTitle(getResources().getString(R.string.settings_camera_C));

        camD = (CheckBoxPreferenceView) view2.findViewById(R.id.right_cam);
        camD.setTag("camD");
        camD.setOnCheckedChangeListener(this);
        camD.setTitle(getResources().getString(R.string.settings_camera_D));

        View view3 = findViewById(R.id.cam_row_3);
        camE = (CheckBoxPreferenceView) view3.findViewById(R.id.left_cam);
        camE.setTag("camE");
        camE.setOnCheckedChangeListener(this);
        camE.setTitle(getResources().getString(R.string.settings_camera_E));

        camF = (CheckBoxPreferenceView) view3.findViewById(R.id.right_cam);
        camF.setTag("camF");
        camF.setOnCheckedChangeListener(this);
        camF.setTitle(getResources().getString(R.string.settings_camera_F));

        View view4 = findViewById(R.id.cam_row_4);
        camG = (CheckBoxPreferenceView) view4.findViewById(R.id.left_cam);
        camG.setTag("camG");
        camG.setOnCheckedChangeListener(this);
        camG.setTitle(getResources().getString(R.string.settings_camera_G));

        camH = (CheckBoxPreferenceView) view4.findViewById(R.id.right_cam);
        camH.setTag("camH");
        camH.setOnCheckedChangeListener(this);
        camH.setTitle(getResources().getString(R.string.settings_camera_H));

        View view5 = findViewById(R.id.cam_row_5);
        camI = (CheckBoxPreferenceView) view5.findViewById(R.id.left_cam);
        camI.setTag("camI");
        camI.setOnCheckedChangeListener(this);
        camI.setTitle(getResources().getString(R.string.settings_camera_I));

        camJ = (CheckBoxPreferenceView) view5.findViewById(R.id.right_cam);
        camJ.setTag("camJ");
        camJ.setOnCheckedChangeListener(this);
        camJ.setTitle(getResources().getString(R.string.settings_camera_J));

        View view6 = findViewById(R.id.cam_row_6);
        camK = (CheckBoxPreferenceView) view6.findViewById(R.id.left_cam);
        camK.setTag("camK");
        camK.setOnCheckedChangeListener(this);
        camK.setTitle(getResources().getString(R.string.settings_camera_K));

        camL = (CheckBoxPreferenceView) view6.findViewById(R.id.right_cam);
        camL.setTag("camL");
        camL.setOnCheckedChangeListener(this);
        camL.setTitle(getResources().getString(R.string.settings_camera_L));

        // Unlike the other rows, a change here is not saved at once but routed through a
        // confirmation dialog.
        mActiveDistantWorkflow = (CheckBoxPreferenceView) findViewById(R.id.distant_workflow);
        mActiveDistantWorkflow.setTitle(getResources().getString(R.string.active_distant_workflow));
        mActiveDistantWorkflow.setDescription(getResources().getString(R.string.active_distant_workflow_description));
        mActiveDistantWorkflow.setTag("ActiveWorkflow");
        mActiveDistantWorkflow.setOnCheckedChangeListener(this);

        mUseLatin1 = (CheckBoxPreferenceView) findViewById(R.id.use_latin_1);
        mUseLatin1.setTitle(getResources().getString(R.string.use_latin1_title));
        mUseLatin1.setDescription(getResources().getString(R.string.use_latin1_description));
        mUseLatin1.setTag("useLatin1");
        mUseLatin1.setOnCheckedChangeListener(this);

        this.setOrientation(VERTICAL);

        // Looked up once here so setCameraCount can toggle it later without another search.
        mTwelveCamsPanel = findViewById(R.id.twelve_cams_pannel);
    }

    /**
     * Only a count of exactly 12 shows the extra panel; 6, 8 or any other value hides it with
     * GONE, so it takes no layout space. The stored count also sizes the camera filter in
     * initialize, so this call has to come first.
     */
    public void setCameraCount(int cameraCount) {
        mCameraCount = cameraCount;
        if (cameraCount == 12) {
            mTwelveCamsPanel.setVisibility(View.VISIBLE);
        } else {
            mTwelveCamsPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the controller before anything else so check callbacks can reach the preferences,
     * then loads each boolean preference into its row and sets up the three list rows. Every get
     * result is cast to a fixed Persistent type, so a key bound to another type throws
     * ClassCastException here.
     */
    public void initialize(PreferencesController preferencesController) {
        mPreferencesController = preferencesController;

        mMarkinOutPref = (PersistentBoolean) preferencesController.get("settings_edit_clip_on_markinout");
        mMarkinMarkoutSynch.initChecked(mMarkinOutPref.getValue());

        mPageBankSynchPref = (PersistentBoolean) preferencesController.get("settings_remote_page_bank_synchro");
        mPageBankSynch.initChecked(mPageBankSynchPref.getValue());

        mLoadClipPLSynchPref = (PersistentBoolean) preferencesController.get("settings_remote_load_clip_playlist");
        mClipPlaylist.initChecked(mLoadClipPLSynchPref.getValue());

        camAPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_A");
        camA.initChecked(camAPref.getValue());

        camBPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_B");
        camB.initChecked(camBPref.getValue());

        camCPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_C");
        camC.initChecked(camCPref.getValue());

        camDPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_D");
        camD.initChecked(camDPref.getValue());

        camEPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_E");
        camE.initChecked(camEPref.getValue());

        camFPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_F");
        camF.initChecked(camFPref.getValue());

        camGPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_G");
        camG.initChecked(camGPref.getValue());

        camHPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_H");
        camH.initChecked(camHPref.getValue());

        camIPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_I");
        camI.initChecked(camIPref.getValue());

        camJPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_J");
        camJ.initChecked(camJPref.getValue());

        camKPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_K");
        camK.initChecked(camKPref.getValue());

        camLPref = (PersistentBoolean) preferencesController.get("settings_available_cameras_cam_L");
        camL.initChecked(camLPref.getValue());

        keepSearchCreteria = (PersistentBoolean) preferencesController.get("settings_keep_search_creteria");
        mKeepSearchItems.initChecked(keepSearchCreteria.getValue());

        activeDistantWorkflow = (PersistentBoolean) preferencesController.get("settings_active_distant_workflow");
        mActiveDistantWorkflow.initChecked(activeDistantWorkflow.getValue());

        useLatin1 = (PersistentBoolean) preferencesController.get("use_latin_1");
        mUseLatin1.initChecked(useLatin1.getValue());

        // Read now but only used at the end, when the confirm-delete list is filled.
        PersistentInteger confirmDeleteConfiguration = (PersistentInteger) preferencesController
                .get("settings_confirm_delete_configuration");

        PersistentString selectedCameras = (PersistentString) preferencesController.get("Selected_cameras");

        String[] cameraNames;
        boolean[] flags;
        // A count of 12 gives labels A to L; any other count gives A to F.
        if (mCameraCount == 12) {
            cameraNames = new String[12];
            flags = new boolean[12];
        } else {
            cameraNames = new String[6];
            flags = new boolean[6];
        }

        // Fills both arrays in place from the stored letter string, e.g. "ACE" with six cameras
        // gives labels A to F and flags true, false, true, false, true, false.
        preferenceToCameraConfiguration(selectedCameras.getValue(), cameraNames, flags);

        mSelectCamerasToWorkOn.setValues(cameraNames, flags);
        mSelectCamerasToWorkOn.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mSelectCamerasToWorkOn.setValidChoiceListener(new PreferenceListView.ValidChoiceListener() {

            @Override
            public void onItemsSelected(String[] choices, boolean[] selected) {
                // Turns the checked flags back into letters and stores them; the preference is
                // fetched again from the controller rather than reusing the local read earlier.
                String cameras = cameraConfigurationToPreference(selected);
                PersistentString selectedCameras = (PersistentString) mPreferencesController.get("Selected_cameras");
                selectedCameras.setValue(cameras);

            }
        });

        PersistentArrayBoolean persistentArrayBoolean = (PersistentArrayBoolean) mPreferencesController
                .get("Selected_Pages_To_WorkOn");
        // Copies the stored list into a primitive array because the list view takes boolean[]; its
        // length follows the stored list, whatever AVAILABLE_PAGES_NUMBERS holds.
        boolean[] selectedPages = new boolean[persistentArrayBoolean.getValue().size()];
        for (int i = 0; i < persistentArrayBoolean.getValue().size(); i++) {
            selectedPages[i] = persistentArrayBoolean.getValue().get(i);
        }
        mSelectPagesToWorkOn.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mSelectPagesToWorkOn.setValues(AVAILABLE_PAGES_NUMBERS, selectedPages);
        mSelectPagesToWorkOn.setValidChoiceListener(new PreferenceListView.ValidChoiceListener() {

            @Override
            public void onItemsSelected(String[] items, boolean[] states) {
                PersistentArrayBoolean persistentArrayBoolean = (PersistentArrayBoolean) mPreferencesController
                        .get("Selected_Pages_To_WorkOn");
                // Rebuilds the stored list with one entry per state the list view reports,
                // replacing the whole value rather than editing it.
                ArrayList<Boolean> array = new ArrayList<Boolean>();
                for (boolean state : states) {
                    array.add(state);
                }
                persistentArrayBoolean.setValue(array);
            }
        });

        // Single choice: the helper maps the stored value to the row index to pre-select and, in
        // the callback, maps the chosen index back to the value to store.
        mConfirmDelete.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mConfirmDelete.setValues(ConfirmDeleteConfigurationHelper.CONFIRM_DELETE_VALUES,
                ConfirmDeleteConfigurationHelper.getConfirmDeleteIndex(confirmDeleteConfiguration.getValue()));
        mConfirmDelete.setOnItemSelectedListener(new PreferenceListView.ItemSelectedListener() {

            @Override
            public void onItemSelected(String title, int confirmDeleteItem) {
                mPreferencesController.setValue("settings_confirm_delete_configuration",
                        ConfirmDeleteConfigurationHelper.getConfirmDeleteValue(confirmDeleteItem));
            }
        });
    }

    /**
     * Encodes the flags as a string of letters, where index i stands for 'A' plus i. Example:
     * false, true, true, false, false, true gives "BCF"; no flag set gives an empty string.
     */
    private String cameraConfigurationToPreference(boolean[] selectedCameras) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedCameras.length; i++) {
            if (selectedCameras[i]) {
                builder.append((char) ('A' + i));
            }
        }
        return builder.toString();
    }

    /**
     * Inverse of cameraConfigurationToPreference: writes the labels "A", "B" and so on into
     * cameras and sets each flag when its letter occurs anywhere in the string. Order and repeats
     * do not matter, letters past the array length are ignored, so "AG" with six cameras checks
     * only A, and an empty string leaves every flag false. A null preference throws
     * NullPointerException at indexOf.
     */
    private void preferenceToCameraConfiguration(String preference, String[] cameras, boolean[] states) {
        for (int i = 0; i < cameras.length; i++) {
            char cameraChar = (char) ('A' + i);
            cameras[i] = "" + cameraChar;
            if (preference.indexOf(cameraChar) >= 0) {
                states[i] = true;
            } else {
                states[i] = false;
            }
        }
    }

    /**
     * Constructor for creation from code; it inflates the same layout as the XML constructor.
     */
    public ServerParametersView(Context context) {
        super(context);
        inflate(context);
    }

    /**
     * Routes a checkbox change to the preference matching the view's tag. Changes arriving before
     * initialize are dropped because the preference fields are still null.
     */
    @Override
    public void onCheckStateChanged(View view, boolean state) {
        if (mPreferencesController != null) {
            if (view.getTag().equals("tabletRemoteSynch")) {
                mMarkinOutPref.setValue(state);
            } else if (view.getTag().equals("PageBankSynch")) {
                mPageBankSynchPref.setValue(state);
            } else if (view.getTag().equals("LoadClipSynch")) {
                mLoadClipPLSynchPref.setValue(state);
            } else if (view.getTag().equals("camA")) {
                camAPref.setValue(state);
            } else if (view.getTag().equals("camB")) {
                camBPref.setValue(state);
            } else if (view.getTag().equals("camC")) {
                camCPref.setValue(state);
            } else if (view.getTag().equals("camD")) {
                camDPref.setValue(state);
            } else if (view.getTag().equals("camE")) {
                camEPref.setValue(state);
            } else if (view.getTag().equals("camF")) {
                camFPref.setValue(state);
            } else if (view.getTag().equals("camG")) {
                camGPref.setValue(state);
            } else if (view.getTag().equals("camH")) {
                camHPref.setValue(state);
            } else if (view.getTag().equals("camI")) {
                camIPref.setValue(state);
            } else if (view.getTag().equals("camJ")) {
                camJPref.setValue(state);
            } else if (view.getTag().equals("camK")) {
                camKPref.setValue(state);
            } else if (view.getTag().equals("camL")) {
                camLPref.setValue(state);
            } else if (view.getTag().equals("keepSearchItems")) {
                keepSearchCreteria.setValue(state);
            } else if (view.getTag().equals("ActiveWorkflow") && state != activeDistantWorkflow.getValue()) {
                askUserToConfirmDistantWorkflowChange(state);
            } else if (view.getTag().equals("useLatin1")) {
                useLatin1.setValue(state);
            }
        }
    }

    /**
     * Asks before changing the distant-workflow setting. Yes stores the new state and restarts the
     * application; no, or cancelling, puts the checkbox back. Since the dialog only opens when
     * checked differs from the stored value, restoring !checked shows the stored value again.
     */
    private void askUserToConfirmDistantWorkflowChange(final boolean checked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.active_distant_workflow));
        builder.setMessage(getResources().getString(R.string.active_distant_workflow_warning_message));

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored before the restart request so the new value is in place when the
                // application comes back up.
                activeDistantWorkflow.setValue(checked);
                // Without a listener the value is still saved but no restart happens.
                if (mApplicationListener != null) {
                    mApplicationListener.restartApplication();
                }
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Undoes the user's click on the checkbox; the preference itself was never
                // changed.
                mActiveDistantWorkflow.initChecked(!checked);
            }
        });

        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it. Cancelling it with the back key counts
        // as no.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancel must restore the box the same way as no, otherwise it would show a state
                // that was never stored.
                mActiveDistantWorkflow.initChecked(!checked);
            }
        });
        dialog.show();
    }

    /**
     * Optional; it only decides whether confirming a distant-workflow change also restarts the
     * application.
     */
    public void setApplicationListener(ApplicationListener mApplicationListener) {
        this.mApplicationListener = mApplicationListener;
    }

}
