/*
 * Shows and edits the shared properties (color, icon, keywords) of the clips currently selected,
 * and sends the changes to the server. Once registered as a clip-selection observer, each
 * selection change reaches update, which rebuilds a ClipToolsDataView from the selected clips and
 * pushes it into the ClipToolsView. Picker dialogs are shown with this fragment as their target
 * and call back into onColorPicked, onIconPicked or onKeywordsSelected, which only change the
 * view. When the view asks for an update, onClipUpdateAsked merges its data into every selected
 * clip, checks network permissions, and then either warns the user or issues update commands.
 */
package tv.evs.lsmTablet.clip.tools;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.navigation.ContentFragment;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.BaseActivity;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.OnClipUpdateListener;
import tv.evs.lsmTablet.clip.tools.ClipToolsDataView.UpdateOperation;
import tv.evs.lsmTablet.keyword.IKeywordsProvider;
import tv.evs.lsmTablet.keyword.KeywordsDialogFragment;
import tv.evs.lsmTablet.keyword.OnKeywordsChangedListener;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;

/**
 * Fragment to define the ClipTools data transformation.
 */
public class ClipToolsFragment extends ContentFragment implements OnColorPickerListener,
        OnEditKeywordListener, OnKeywordsChangedListener, OnIconListener, OnClipUpdateListener,
        Observer, IKeywordsProvider, OnDeleteKeywordListener {

    public static final String TAG = "ClipToolsFragment";

    @Override
    public int getNavigationContentViewType() {
        return 0;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Must stay paired with the removal in desinitialize so that the selection controller
        // stops calling update once this fragment is torn down.
        this._selectionController.addClipSelectionObserver(this);
    }

    @Override
    protected void destroyMainView() {
    }

    @Override
    protected void desinitialize() {
        this._selectionController.deleteClipSelectionObserver(this);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onColorPicked(int color) {
        // The cast relies on getMainView having built a ClipToolsView; unlike the keyword
        // callbacks, there is no null check here.
        ClipToolsView mainView_ = (ClipToolsView) this.getView();
        mainView_.setColor(color);
    }

    @Override
    public void onColorAsked(int currentColor) {
        DialogFragment colorDialog = ColorPickerDialogFragment
                .newInstance(currentColor);
        // Targeting this fragment is how ColorPickerDialogFragment.onItemClick reaches
        // onColorPicked with the chosen color.
        colorDialog.setTargetFragment(this, 0);
        FragmentTransaction ft_ = this.getFragmentManager().beginTransaction();
        // Any previous picker under the same tag is removed in the same transaction that shows the
        // new one, so at most one color picker is attached.
        Fragment prev_ = this.getFragmentManager().findFragmentByTag("colorpickerdialog");
        if (prev_ != null) {
            ft_.remove(prev_);
        }
        colorDialog.show(ft_, "colorpickerdialog");
    }

    @Override
    public void onIconAsked(int currentIcon) {
        DialogFragment iconDialog = IconPickerDialogFragment.newInstance(currentIcon);
        FragmentTransaction ft_ = this.getFragmentManager().beginTransaction();
        Fragment lPrev = this.getFragmentManager().findFragmentByTag("iconpickerdialog");
        if (lPrev != null) {
            ft_.remove(lPrev);
        }
        // Same pattern as onColorAsked: the old icon picker is dropped and this fragment becomes
        // the target for the pick.
        iconDialog.setTargetFragment(this, 0);
        iconDialog.show(ft_, "iconpickerdialog");
    }

    @Override
    public void onIconPicked(int iconId) {
        ClipToolsView mainView_ = (ClipToolsView) this.getView();
        mainView_.setIcon(iconId);
    }

    @Override
    public void onEditKeyword(int keywordId) {
        ClipToolsView mainView_ = (ClipToolsView) this.getView();

        // There is no view before getMainView has run or after it has been destroyed, so there is
        // nothing to edit.
        if (mainView_ == null) {
            return;
        }

        Fragment prev = this.getFragmentManager().findFragmentByTag("keywordsdialog");

        // if user clicks constantly on edit button so only one dialog should be shown
        if (prev != null && prev.isResumed()) {
            return;
        }

        // keyword file edition depends on the Multicam version of the local server
        boolean additionalKeywordFilesEnabled = ServerAvailableFunctionalities
                .isKeywordFileEditionAvailable(this._serverController.getLocalServer()
                        .getMulticamVersion());
        // The dialog gets the keywords of the current selection, the local server's keyword file
        // name (empty when there is no configuration), and this fragment as its keyword provider
        // through getKeywords and refreshKeywords.
        DialogFragment keywordsDialog = KeywordsDialogFragment.newInstance(keywordId,
                mainView_.getClipToolsDataView().getKeywords(), this.getKeywordFileName(), 0,
                additionalKeywordFilesEnabled, this);

        // the parent activity listens to keyword edits
        ((KeywordsDialogFragment) keywordsDialog).setOnEditKeywordsListener((BaseActivity) this
                .getActivity());
        keywordsDialog.setTargetFragment(this, 0);
        keywordsDialog.show(this.getFragmentManager(), "keywordsdialog");
        // Marks the keyword being edited in the view while the dialog is open.
        mainView_.highlightKeyword(keywordId);
    }

    @Override
    public void onKeywordsSelected(ArrayList<Keyword> selectedKeywordSet) {
        ClipToolsView mainView_ = (ClipToolsView) this.getView();

        if (mainView_ == null) {
            return;
        }
        // Only the view changes here; nothing reaches the server until onClipUpdateAsked.
        mainView_.setKeywords(selectedKeywordSet);
    }

    /**
     * Rebuilds the view data from the clips selected right now. With an empty selection or a null
     * view, the view keeps its previous data. Any failure, such as a missing local server, is only
     * logged, so a refresh never throws to the observer caller.
     */
    private void updateView(ClipToolsView mainView) {
        try {
            List<String> clipsIdList = this._selectionController.getClipsSelectionDispatcher()
                    .getElements();
            ClipToolsDataView clipToolsDataView;

            if (mainView != null && clipsIdList.size() > 0) {
                clipToolsDataView = new ClipToolsDataView(this._dataAccessController
                        .getClips(clipsIdList), getActivity().getResources(),
                        this._serverController.getLocalServer().getSerialNumber());
                mainView.setClipToolsDataView(clipToolsDataView);

                // refresh keywords dialog if opened
                KeywordsDialogFragment prev = (KeywordsDialogFragment) this.getFragmentManager()
                        .findFragmentByTag("keywordsdialog");
                // The keywords dialog is refreshed only while it is actually showing, so it
                // matches the new selection instead of the one it opened with.
                if (prev != null && prev.getDialog() != null && prev.getDialog().isShowing()) {
                    prev.refresh(clipToolsDataView);
                }
            }
        } catch (Exception exception_) {
            EvsLog.e(TAG, "", exception_);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        ClipToolsView mainView = (ClipToolsView) this.getView();

        // Called by the selection controller; selection changes that arrive while no view exists
        // are ignored.
        if (mainView != null) {
            this.updateView(mainView);
        }
    }

    @Override
    public void onClipUpdateAsked(ClipToolsDataView newClipToolsDataView) {
        // Builds one list of update operations for the whole selection. Clips that cannot be
        // fetched are logged and skipped, so one missing clip does not block the rest. For
        // example, with three selected ids where one throws, only two clips are merged.
        ClipsSelectionDispatcher clipsSelectionDispatcher = this._selectionController
                .getClipsSelectionDispatcher();
        List<String> clipsIdList = clipsSelectionDispatcher.getElements();
        List<Clip> clipList = new ArrayList<Clip>();
        List<UpdateOperation> updateOperationList = new ArrayList<ClipToolsDataView.UpdateOperation>();

        for (String clipId : clipsIdList) {
            try {
                Clip clip = this._dataAccessController.getClip(clipId);
                if (clip != null) {
                    ArrayList<UpdateOperation> updateOperationListForClip =
                            newClipToolsDataView.merge(clip);
                    for (UpdateOperation ope : updateOperationListForClip) {
                        // A clip goes into the permission check only if at least one of its
                        // operations has update type 0 or 1; the break keeps it from being added
                        // twice.
                        if ((ope.getUpdateType() == 0)
                                || (ope.getUpdateType() == 1)) {
                            clipList.add(clip);
                            break;
                        }
                    }
                    // Every operation is kept, including those of clips left out of the permission
                    // check.
                    updateOperationList.addAll(updateOperationListForClip);
                }
            } catch (Exception e) {
                // Clip doesn't exist anymore
                EvsLog.e(TAG, "Clip not found", e);
            }
        }

        // Check if the current user can edit clip or not
        StringBuilder users = new StringBuilder();
        // The check fills users with the names to show when editing is refused.
        if (!this._serverController.isClipByNetworkAllowed(clipList, users)) {
            // Current user can't edit clip and must be warned

            // Build the main dialog
            EvsDialog dialogToShow = new EvsDialog(getActivity());
            dialogToShow.setTitle(R.string.Edit_clips_title);

            // Calculate the message to display
            String message = String.format(getActivity().getResources().getString(
                    R.string.Edit_protected_by_network_clips), users.toString());
            dialogToShow.setMessage(message);
            dialogToShow.setPositiveButton(android.R.string.ok, null);
            // On dismiss the view is rebuilt from the stored clips, so the rejected edits no
            // longer appear as pending.
            dialogToShow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClipToolsView mainView_ = (ClipToolsView) getView();
                    if (mainView_ != null) {
                        updateView(mainView_);
                    }
                }
            });

            dialogToShow.show();
        } else {
            // Clip update is allowed. Perform the needed action
            for (UpdateOperation ope : updateOperationList) {
                // Each operation carries both the old and the merged clip, and operations are sent
                // in selection order.
                this._commandsController.updateClip(ope.getOldClip(), ope.getNewClip());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instanceof test also rejects a null view. Reading the preference again here applies
        // a change made while the fragment was paused.
        if (this.getView() instanceof ClipToolsView) {
            ((ClipToolsView) this.getView()).setLatin1Enabled(this._preferenceController
                    .getBoolean("use_latin_1"));
        }
    }

    @Override
    public View getMainView(LayoutInflater inflater, View container) {
        ClipToolsView mainView;
        // A ClipToolsView passed in as container is reused; otherwise a new one is created.
        if (container == null) {
            mainView = new ClipToolsView(getActivity());
        } else {
            mainView = (ClipToolsView) container;
        }
        mainView.setLatin1Enabled(this._preferenceController
                .getBoolean("use_latin_1"));
        mainView.setOnColorPickerListener(this);
        mainView.setOnIconListener(this);

        // keywords edition
        if (ServerAvailableFunctionalities.isKeywordsAssignementAvailable(this._serverController
                .getLocalServer())) {
            mainView.setOnEditKeywordListener(this);
            mainView.setOnDeleteKeywordListener(this);
            mainView.setDeleteKeywordsControlsVisible(true);
        } else {
            mainView.setDeleteKeywordsControlsVisible(false);
            mainView.setOnEditKeywordListener(null);
            mainView.setOnDeleteKeywordListener(null);
        }
        mainView.setOnClipUpdateListener(this);

        EvsLog.d(TAG, "getMainView");
        // Fills the new view from the current selection before it is returned, because update only
        // runs on later selection changes.
        this.updateView(mainView);
        return mainView;
    }

    @Override
    public void onDeleteKeyword(int keywordId) {
    }

    /**
     * Returns a Parcelable objects which contains all keywords.
     *
     * @return a Parcelable objects which contains all keywords.
     */
    public ParcelableSparseArray getKeywords() {
        // If the fetch throws, an empty array is returned instead of null.
        ParcelableSparseArray keywordList = new ParcelableSparseArray();
        try {
            keywordList = this._dataAccessController.getKeywords();
        } catch (Exception exception_) {
            EvsLog.e(TAG, "getKeywords ", exception_);
        }
        return keywordList;
    }

    /**
     * Returns true if keywords refresh needed.
     *
     * @return true if keywords refresh needed.
     */
    public boolean refreshKeywords() {
        return this._serverController.RefreshKeywords();
    }

    /**
     * Returns the keyword file name of the server on which the tablet is authenticated.
     *
     * @return keyword file name
     */
    public String getKeywordFileName() {
        GlobalConfigData globalConfig = this._serverController.getLocalServerConfiguration();
        // Either missing level of configuration makes the result an empty string.
        if (globalConfig != null && globalConfig.getOperationConfig() != null) {

            return globalConfig.getOperationConfig().getKeywordFilename();
        }
        return "";
    }
}
