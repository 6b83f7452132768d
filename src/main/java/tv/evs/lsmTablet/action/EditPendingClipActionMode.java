/*
 * Runs the contextual action bar for editing a pending clip, which holds a keyword edit toggle, an
 * apply button and an all-camera/primary-camera toggle. start() launches the action mode through
 * the doneActionMode callback, whose createView inflates the bar and routes clicks back to this
 * object. The edit toggle switches the fragment tagged "PendingKeywordsEdit" between assign and
 * edit modes. Apply sends that fragment's keywords to the local server, first asking for a file
 * name when the configured one fails the name check. The camera toggle reports each real change
 * through OnMetadataStrategyChangeListener, and closing the bar finishes the activity.
 */
package tv.evs.lsmTablet.action;

import android.app.Activity;
import android.app.Fragment;
import android.text.InputFilter;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.ui.IinputValidator;
import tv.evs.commons.ui.OnProgressListener;
import tv.evs.commons.ui.TextPickerDialogFragment;
import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.keyword.KeywordFragment;
import tv.evs.lsmTablet.keyword.editor.KeywordsFile;
import tv.evs.multicamGateway.ClipPendingCamSelectionMode;

/**
 * Class to hold the selection mode created by call to
 * android.app.Activity#startActionMode.
 *
 */
public class EditPendingClipActionMode extends BaseActionMode implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Local keyword modes; setKeywordsMode maps each one onto the matching KeywordFragment mode,
     * and setButtonVisibility shows the apply button only in MODE_EDIT.
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_ASSIGN = 2;
    /**
     * Assigned only in createView; updateToggleButtons and setButtonVisibility dereference it, so
     * they need the bar's view to exist first.
     */
    private ToggleButton allCamToggleButton;
    private int mMode = MODE_ASSIGN;
    private int clipPendingCamSelectionMode = ClipPendingCamSelectionMode.ALL_CAM;
    private OnMetadataStrategyChangeListener onMetadataStrategyChangeListener;
    /**
     * When false, setButtonVisibility never queries the server and hides the edit and apply
     * controls.
     */
    private boolean keywordsVisible = true;
    /**
     * Interface to call back when the metadata strategy is changed thanks to the toggle button.
     */
    public interface OnMetadataStrategyChangeListener {
        /**
         * Call back when the metadata strategy is changed thanks to the toggle button.
         * @param metadataStrategy The new metadata strategy.
         */
        void onMetadataStrategyChanged(int metadataStrategy);
    }

    /**
     * Callback that builds and refreshes the custom view of the action bar; the view fields below
     * belong to the view built by the latest createView call.
     */
    private ActionMode.Callback doneActionMode = new ActionMode.Callback() {
        private ToggleButton editButton;
        private View applyButton;
        private View divider1;
        private View divider2;
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return createMenu(actionMode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode action, MenuItem item) {
            return true;
        }

        // Ending the action mode ends the whole activity, so dismissing the bar also closes this
        // screen.
        @Override public void onDestroyActionMode(ActionMode action) {
            getActivity().finish();
        }

        // Returns false because the menu itself is left unchanged; only the visibility of the
        // custom view is refreshed, which is what an invalidate() from notifyKeywordVisible
        // triggers.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            setButtonVisibility();
            return false;
        }
        // The menu is cleared because the bar shows only the custom view built by createView.
        private boolean createMenu(ActionMode actionMode, Menu menu) {
            menu.clear();
            actionMode.setCustomView(createView());
            setButtonVisibility();
            return true;
        }

        // Example: with keywords visible, the server supporting keyword assignment and mMode set
        // to MODE_EDIT, the edit toggle, apply button and first divider are shown; in MODE_ASSIGN
        // only the edit toggle stays. The camera toggle and second divider depend only on the
        // local server's multicam version.
        public void setButtonVisibility() {
            boolean isAR7Available = false;
            if (keywordsVisible) {
                isAR7Available = ServerAvailableFunctionalities
                        .isKeywordsAssignementAvailable(getControllerProvider()
                                .getServerController().getLocalServer());
            }
            this.editButton.setVisibility(isAR7Available ? View.VISIBLE : View.GONE);
            int visibility = (mMode == MODE_EDIT && isAR7Available) ? View.VISIBLE : View.GONE;
            this.applyButton.setVisibility(visibility);
            this.divider1.setVisibility(visibility);
            boolean showAllCamButton = false;
            if(ServerAvailableFunctionalities.isMetadataAssignationOnSpecificCameraAvailable(
                    getControllerProvider().getServerController().getLocalServer().getMulticamVersion())) {
                showAllCamButton =true;
            }
            this.divider2.setVisibility(showAllCamButton ? View.VISIBLE : View.GONE);
            allCamToggleButton.setVisibility(showAllCamButton ? View.VISIBLE : View.GONE);
        }


        // The inflated layout is attached to a new horizontal LinearLayout, which is returned as
        // the whole custom view.
        private View createView() {
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            getActivity().getLayoutInflater().inflate(R.layout.app_pending_clip_action_mode, ll, true);
            editButton = (ToggleButton)ll.findViewById(R.id.button_edit);
            divider1 = ll.findViewById(R.id.divider_1);
            applyButton = ll.findViewById(R.id.button_apply);
            divider2 = ll.findViewById(R.id.divider_2);
            allCamToggleButton = (ToggleButton) ll.findViewById(R.id.all_camera_pref_cam_only_toggle_button);
            // The camera toggle is set to its state before its listener is attached, so this
            // initial setChecked does not report a strategy change.
            updateToggleButtons();
            allCamToggleButton.setOnCheckedChangeListener(EditPendingClipActionMode.this);
            editButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A checked edit toggle selects MODE_EDIT and an unchecked one MODE_ASSIGN;
                    // visibility is refreshed so the apply button follows the mode.
                    setKeywordsMode(isChecked ? MODE_EDIT : MODE_ASSIGN);
                    setButtonVisibility();
                }
            });
            applyButton.setOnClickListener(EditPendingClipActionMode.this);
            return ll;
        }

    };

    /**
     * Constructor of the action mode corresponding to the selection mode
     *
     * @param activity the activity to which the action mode belongs to
     * @param controllerProvider the controller provider
     */
    public EditPendingClipActionMode(Activity activity,
                                     IControllerProvider controllerProvider,
                                     int clipPendingCamSelectionMode,
                                     OnMetadataStrategyChangeListener onMetadataStrategyChangeListener) {
        // No navigation interface is given; this class calls none of the base methods that use it.
        super(activity, controllerProvider, null);
        this.clipPendingCamSelectionMode = clipPendingCamSelectionMode;
        this.onMetadataStrategyChangeListener = onMetadataStrategyChangeListener;
    }

    /**
     * Getter for the update mode.
     * @return One of the {@link ClipPendingCamSelectionMode} values
     */
    public int getClipPendingCamSelectionMode() {
        return clipPendingCamSelectionMode;
    }

    /**
     * start the actionMode
     */
    @Override
    public void start() {
        // Only the first call starts an action mode; the stored mode is later used by finish() and
        // by notifyKeywordVisible.
        if (getActionMode() == null) {
            setActionMode(getActivity().startActionMode(doneActionMode));
        }
    }

    /**
     * mMode is updated even when the keyword fragment is absent, so the button visibility still
     * follows the chosen mode.
     */
    private void setKeywordsMode(int mode) {
        mMode = mode;
        Fragment f = getActivity().getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
        if(f != null) {
            if (mMode == MODE_ASSIGN) {
                ((KeywordFragment) f).switchMode(KeywordFragment.MODE_ASSIGN);
            } else if(mMode == MODE_EDIT) {
                ((KeywordFragment) f).switchMode(KeywordFragment.MODE_EDIT);
            }
        }
    }

    /**
     * Reads the keyword file name from the local server's operation configuration and does nothing
     * when the keyword fragment is missing.
     */
    private void apply(ActionMode mode) {
        final int localServerId = getControllerProvider().getServerController().getLocalServer().getSerialNumber();
        final KeywordFragment kwdFragment = (KeywordFragment) getActivity().getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
        String currentFileName= "";
        if (kwdFragment != null) {
            currentFileName =getControllerProvider().getServerController().getServerConfiguration(localServerId).getOperationConfig().getKeywordFilename();
            // A configured name that passes KeywordsFile.checkNameValidity is used directly;
            // otherwise the user must choose a name in a dialog.
            if(KeywordsFile.checkNameValidity(currentFileName)) {
                kwdFragment.setLoading(true);
                getControllerProvider().getDataAccessController().applyKeywords(getControllerProvider().getServerController().getSession(localServerId), kwdFragment.getKeywords(), currentFileName, new OnProgressListener() {
                    @Override
                    public void onFinished(int errorCode, Object objectParam) {

                    }

                    @Override
                    public void onProgress(int percentProgress) {

                    }
                });
                kwdFragment.setLoading(true);
            } else {
                // The dialog checks each entry with the same name rule as the configured file name
                // and accepts only characters passed by AsciiUsTextFilter.
                final TextPickerDialogFragment fragment = new TextPickerDialogFragment();
                fragment.setInputValidator(new IinputValidator() {
                    @Override
                    public boolean checkValidity(String inputText) {
                        return KeywordsFile.checkNameValidity(inputText);
                    }
                });
                fragment.setTitle(getActivity().getResources().getString(R.string.choose_keyword_file_name_title));
                fragment.setMessage(getActivity().getResources().getString(R.string.choose_keyword_file_name_message));
                fragment.setCanceledOnTouchOutside(true);
                fragment.setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onFinished(int errorCode, Object objectParam) {
                        // An error code of 0 means a valid name was entered, delivered as the
                        // String objectParam; any other code leaves the keywords unsent.
                        if (errorCode == 0) {
                            // The user has selected a valid file name
                            kwdFragment.setLoading(true);
                            String newFileName = (String) objectParam;
                            getControllerProvider().getDataAccessController().applyKeywords(getControllerProvider().getServerController().getSession(localServerId), kwdFragment.getKeywords(), newFileName, new OnProgressListener() {
                                @Override
                                public void onFinished(int errorCode, Object objectParam) {

                                }

                                @Override
                                public void onProgress(int percentProgress) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(int percentProgress) {

                    }
                });
                fragment.setInputFilters(new InputFilter[] { new AsciiUsTextFilter() });
                fragment.show(getActivity().getFragmentManager(), "kwd-file-name-picker");
            }
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Example: in ALL_CAM mode, unchecking the toggle gives PRIMARY_CAM, which differs, so the
        // field is updated and the listener is told; the resync below then sets the same state,
        // which does not fire this listener again.
        int newCamSelectionMode = clipPendingCamSelectionMode;
        if (buttonView.getId() == R.id.all_camera_pref_cam_only_toggle_button) {
            newCamSelectionMode = isChecked ? ClipPendingCamSelectionMode.ALL_CAM : ClipPendingCamSelectionMode.PRIMARY_CAM;
            if (newCamSelectionMode != clipPendingCamSelectionMode) {
                clipPendingCamSelectionMode = newCamSelectionMode;
                if (onMetadataStrategyChangeListener != null) {
                    onMetadataStrategyChangeListener.onMetadataStrategyChanged(clipPendingCamSelectionMode);
                }
            }
            updateToggleButtons();
        }
    }

    private void updateToggleButtons() {
        allCamToggleButton.setChecked(clipPendingCamSelectionMode == ClipPendingCamSelectionMode.ALL_CAM);
    }

    /**
     * Only the apply button uses this object as its click listener; the id check keeps other views
     * from triggering apply.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_apply) {
            apply(getActionMode());
        }
    }

    /**
     * Notify that the keywords visibility changed and refresh the action mode
     *
     */
    public void notifyKeywordVisible(boolean toShow) {
        // A repeated notification with the same value is ignored. Showing keywords again resets to
        // MODE_ASSIGN, and invalidate() rebuilds the visibility through onPrepareActionMode; this
        // requires start() to have run so that an action mode exists.
        if (keywordsVisible != toShow) {
            keywordsVisible = toShow;
            if (keywordsVisible) {
                mMode = MODE_ASSIGN;
            }
            getActionMode().invalidate();
        }
    }
}
