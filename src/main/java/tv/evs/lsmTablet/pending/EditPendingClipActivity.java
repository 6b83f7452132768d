/*
 * Hosts the editing screen for the clip currently pending on the local server, keeping its name,
 * keywords, rating, archive status, icon and color in step with server notifications. initialize
 * must succeed first: it builds the controllers, registers the two observers, starts the action
 * mode, lays out ClipToolsView with either the keyword or the icon panel, then loads the server's
 * pending clip or closes. Pending-clip notifications then drive the screen: event types 0 and 1
 * refresh the display, 2 closes it, and 3 copies the edited metadata onto the saved clip. Edits
 * from the views change the shared pendingClip field, and updatePendingClip sends cloned snapshots
 * to the server one at a time on a single background thread.
 */
package tv.evs.lsmTablet.pending;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.epsioFxTablet.controllers.CommandController;
import tv.evs.lsmTablet.BaseActivity;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.lsmTablet.R;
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
import tv.evs.multicamGateway.ClipPendingCamSelectionMode;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;

/**
 * Edit pending clip Class
 */
public class EditPendingClipActivity extends BaseActivity implements IControllerProvider,
        OnKeywordsChangedListener, OnEditKeywordListener, OnClipUpdateListener, OnIconListener,
        OnColorPickerListener, ClipToolsView.ClipChangeListener, OnDeleteKeywordListener,
        IKeywordsProvider, EditPendingClipActionMode.OnMetadataStrategyChangeListener {

    private static final String TAG = "EditPendingClipActivity";
    /**
     * Main editing view; on save its clip name, not pendingClip's, is what gets copied onto the
     * stored clip.
     */
    private ClipToolsView clipToolsView;

    /**
     * Keyword list loaded once in initialize and handed to each new KeywordFragment; it stays null
     * if that load throws.
     */
    private ParcelableSparseArray _keywords;

    /**
     * Created in initialize, so it is null until then; onClipNameChanged and
     * onMetadataStrategyChanged check for null before sending.
     */
    private CommandsController commandsController;
    /**
     * Persistent preference whose stored value seeds the action mode and is overwritten on each
     * strategy change.
     */
    private PersistentInteger applyMetadataStrategySetting;

    private PreferencesController mPreferencesController;

    /**
     * Supplies the cam selection mode sent with every pending update and is told, through
     * notifyKeywordVisible, whether the keyword panel fills the content area.
     */
    private EditPendingClipActionMode mEditPendingClipActionMode;

    /**
     * Clip's pending
     */
    private Clip pendingClip = null;

    /**
     * Background executor sending pending clip updates in call order
     */
    private final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Clip pending notification observer
     */
    private Observer clipPendingNotificationObserver = new Observer() {

        // Runs for each clip pending event and sends it to the cancel, save or update handler by
        // event type; other payload types and unsuccessful notifications are ignored.
        @Override
        public void update(Observable observable, Object data) {
            if (data instanceof ClipPendingNotification) {
                ClipPendingNotification clipPendingNotification = (ClipPendingNotification) data;
                if (clipPendingNotification.isSuccessfullOrPartiallySuccessfull()) {
                    switch (clipPendingNotification.getClipPendingEventType()) {
                        case 0:
                        case 1:
                            // When the distant-workflow preference is on, update events do not
                            // touch the display or pendingClip.
                            if (!getPreferencesController().getBoolean("settings_active_distant_workflow")) {
                                onPendingClipUpdated(clipPendingNotification.getClip());
                            }
                            break;
                        // A cancel clears pendingClip and closes the screen.
                        case 2:
                            onPendingClipCanceled();
                            break;
                        // A save copies the local edits onto the received clip before closing.
                        case 3:
                            onPendingClipSaved(clipPendingNotification.getClip());
                            break;
                    }
                }
            }
        }
    };

    /**
     * Keywords notification observer. Refresh the keyword fragment.
     */
    private Observer mKeywordsObserver = new Observer() {

        // Pushes fresh keyword lists into the keyword fragment, but only if one is attached under
        // its tag.
        @Override
        public void update(Observable observable, Object data) {
            KeywordsNotification keywordsNotification = (KeywordsNotification) data;
            if (keywordsNotification.isSuccessfullOrPartiallySuccessfull()) {

                // The fragment is looked up by tag each time because it may have been replaced by
                // the icon or color picker.
                KeywordFragment kwdFragment = (KeywordFragment) getFragmentManager().findFragmentByTag("PendingKeywordsEdit");
                if (kwdFragment != null) {
                    kwdFragment.refresh(keywordsNotification.getKeywords());
                    // Clears the fragment's loading state once the new list is shown.
                    kwdFragment.setLoading(false);
                }
            }
            // Logged for every notification, successful or not.
            EvsLog.d(TAG, "KWD notif " + keywordsNotification);
        }
    };

    /**
     * Reads the preference again on each resume, so the view follows its current value.
     */
    @Override
    protected void internalOnResume() {
        clipToolsView.setLatin1Enabled(mPreferencesController.getBoolean("use_latin_1"));
    }

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Returns false without building or registering anything when there is no local server; every
     * later step depends on it.
     */
    @Override
    protected boolean initialize(Bundle savedInstanceState) {

        if (_serverController.getLocalServer() == null) {
            return false;
        }

        mPreferencesController = new PreferencesController(this);
        commandsController = new CommandsController(_serverController, mPreferencesController);

        applyMetadataStrategySetting = (PersistentInteger) mPreferencesController
                .get("settings_apply_metadata_strategy");

        // Both observers are added before the dispatcher is registered, so no early notification
        // is missed.
        _notificationsDispatcher.addClipPendingEventsObserver(this.clipPendingNotificationObserver);
        _notificationsDispatcher.addKeywordsEventsObserver(mKeywordsObserver);

        //Set keywords
        try {
            // A failure here is only logged; the screen still opens with a null keyword list.
            this._keywords = _dataAccessController.getKeywords();
        }
        catch (Exception e) {
            EvsLog.e(TAG, "", e);
        }

        // The action mode starts from the stored metadata strategy and reports later changes back
        // through onMetadataStrategyChanged.
        mEditPendingClipActionMode = new EditPendingClipActionMode(this, this, applyMetadataStrategySetting.getValue(), this);
        mEditPendingClipActionMode.start();

        _notificationsDispatcher.register();

        setContentView(R.layout.app_edit_pending_clip);

        clipToolsView = (ClipToolsView) findViewById(R.id.edit_pending_clip_tool_view);
        clipToolsView.setLatin1Enabled(mPreferencesController.getBoolean("use_latin_1"));
        // On initialise le ClipToolsView pour le clip pending

        clipToolsView.initializeForPendingClip(ServerAvailableFunctionalities.hasUnicodeInPendingClip(_serverController.getLocalServer()
                .getMulticamVersion()));

        clipToolsView.setOnClipUpdateListener(this);

        // The keywords panel and its edit and delete listeners are enabled only when the server
        // supports keyword assignment; otherwise the listeners are set to null so no keyword
        // callbacks arrive.
        if (ServerAvailableFunctionalities.isKeywordsAssignementAvailable(_serverController
                .getLocalServer())) {
            clipToolsView.setKeywordsPanelVisible(true);
            clipToolsView.setOnEditKeywordListener(this);
            clipToolsView.setOnDeleteKeywordListener(this);
        }
        else {
            clipToolsView.setKeywordsPanelVisible(false);
            clipToolsView.setOnEditKeywordListener(null);
            clipToolsView.setOnDeleteKeywordListener(null);
        }

        clipToolsView.setOnIconListener(this);
        clipToolsView.setOnColorPickerListener(this);
        clipToolsView.setClipChangeListener(this);

        KeywordFragment kwdFragment;
        IconPickerFragment iconPickerFrag;

        // The same capability check chooses the first content panel: the keyword fragment opened
        // on keyword 1, or the icon picker.
        if (ServerAvailableFunctionalities.isKeywordsAssignementAvailable(_serverController
                .getLocalServer())) {
            // The panel is added only when the layout has the content container.
            if (findViewById(R.id.edit_pending_clip_main_content_layout) != null) {

                kwdFragment = KeywordFragment.newInstance(1, null, _keywords, "current", 0, this);

                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.edit_pending_clip_main_content_layout, kwdFragment,
                                "PendingKeywordsEdit").commit();

                // Tells the action mode which panel is shown so its state matches the content
                // area.
                mEditPendingClipActionMode.notifyKeywordVisible(true);
            }
        }
        else {
            if (findViewById(R.id.edit_pending_clip_main_content_layout) != null) {

                iconPickerFrag = IconPickerFragment.newInstance(-1);

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.edit_pending_clip_main_content_layout, iconPickerFrag,
                                "PendingIconEdit").commit();

                mEditPendingClipActionMode.notifyKeywordVisible(false);
            }
        }
        // we need to check on creation if a clip pending sollicitation is done
        // so, we can look if exist pendingClip in ServerController
        if (!_serverController.isClipPending()) {
            // If nothing is pending, the screen closes at once; otherwise it is seeded with the
            // server's current pending clip through the normal update path.
            onPendingClipCanceled();
        }
        else {
            onPendingClipUpdated(_serverController.getPendingClip());
        }

        return true;
    }

    @Override
    protected void desinitialize() {
        EvsLog.d(TAG, "Deinitialize");
        // Removes the same two observers that initialize added.
        _notificationsDispatcher.deleteClipPendingEventsObserver(clipPendingNotificationObserver);
        _notificationsDispatcher.deleteKeywordsEventsObserver(mKeywordsObserver);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * @see BaseActivity
     */
    @Override
    public void connectionMulticamLost() {
        // Opens the settings screen, then finishes this one.
        LsmTabletActivity.gotoSettingsActivity(this, 5);
        gotoMainActivity();
    }

    /**
     * @see BaseActivity
     */
    @Override
    public void connectionEpsioFxLost() {
        // Same as above, for the other connection.
        LsmTabletActivity.gotoSettingsActivity(this, 4);
        gotoMainActivity();
    }

    /**
     * Go to main activity.
     */
    @Override
    public void gotoMainActivity() {
        //Finish the current activity.
        if (!isFinishing()) {
            // The isFinishing guard stops finish being called twice when cancel, save and
            // connection loss all lead here.
            finish();
        }
    }

    /**
     * Ignored while no clip is pending; otherwise merge yields the update operations against
     * pendingClip, and each new clip is queued in order with the current cam selection mode.
     */
    @Override
    public void onClipUpdateAsked(ClipToolsDataView clipToolsDataView) {
        if (pendingClip != null) {
            for (ClipToolsDataView.UpdateOperation uo : clipToolsDataView.merge(pendingClip)) {
                updatePendingClip(uo.getNewClip(),
                        mEditPendingClipActionMode.getClipPendingCamSelectionMode());
            }
        }
    }

    /**
     * when clip pending canceled
     */
    private void onPendingClipCanceled() {
        // Cleared before finishing so later callbacks see no pending clip.
        pendingClip = null;
        gotoMainActivity();
    }

    /**
     * call when a clip is saved with pending clip edition
     * 
     * @param receivedClip Pending clip to save
     */
    private void onPendingClipSaved(Clip receivedClip) {

        // Set whenever a field differs, so updateClip is sent only if at least one field really
        // changed.
        boolean modification = false;

        // The copy is edited while receivedClip is kept untouched and passed as the original to
        // updateClip.
        Clip realClip = receivedClip.clone();

        if (realClip == null) {
            EvsLog.d(TAG, "Clip null " + receivedClip.getLsmId());
        }
        EvsLog.d(TAG, "pending clip saved N: " + pendingClip.getClipName() + " KW1: " + pendingClip.getKeyword(0) +
                " KW2: " + pendingClip.getKeyword(1) + " KW3: " + pendingClip.getKeyword(2)
                + " KW4: " + pendingClip.getKeyword(3) + " KW5: "
                + pendingClip.getKeyword(4) + " Archived: " + pendingClip.isReadyToStore()
                + " Rating:" + pendingClip.getRating());

        // Main clip case
        if (mEditPendingClipActionMode.getClipPendingCamSelectionMode() == ClipPendingCamSelectionMode.PRIMARY_CAM
                && receivedClip.getCamPref() != 1) {
            // In PRIMARY_CAM mode, a received clip whose cam preference is not 1 closes the screen
            // without copying any metadata.
            gotoMainActivity();
            return;
        }

        // The name comes from what the tools view shows, not from pendingClip.
        if (!realClip.getClipName().equals(clipToolsView.getClipName())) {
            realClip.setClipName(clipToolsView.getClipName());
            modification = true;
        }

        // Update clip kwd as like pendingclip kwd
        if (!realClip.getKeyword(0).equals(pendingClip.getKeyword(0))) {
            // Each of the five keyword slots, 0 to 4, is compared and copied from pendingClip in
            // turn.
            realClip.setKeyword(0, pendingClip.getKeyword(0));
            modification = true;
        }

        if (!realClip.getKeyword(1).equals(pendingClip.getKeyword(1))) {
            realClip.setKeyword(1, pendingClip.getKeyword(1));
            modification = true;
        }

        if (!realClip.getKeyword(2).equals(pendingClip.getKeyword(2))) {
            realClip.setKeyword(2, pendingClip.getKeyword(2));
            modification = true;
        }

        if (!realClip.getKeyword(3).equals(pendingClip.getKeyword(3))) {
            realClip.setKeyword(3, pendingClip.getKeyword(3));
            modification = true;
        }

        if (!realClip.getKeyword(4).equals(pendingClip.getKeyword(4))) {
            realClip.setKeyword(4, pendingClip.getKeyword(4));
            modification = true;
        }

        // Archive status is copied by calling setReadyToStore or unArchive, whichever matches
        // pendingClip.
        if (realClip.isReadyToStore() != pendingClip.isReadyToStore()) {
            if (pendingClip.isReadyToStore()) {
                realClip.setReadyToStore();
            }
            else {
                realClip.unArchive();
            }
            modification = true;
        }

        // For example, with pendingClip rated 3 and the received clip rated 1, the copy is set to
        // 3 and the flag turns true.
        if (realClip.getRating() != pendingClip.getRating()) {
            realClip.setRating(pendingClip.getRating());
            modification = true;
        }

        // One updateClip call carries all changes, sent with the unmodified received clip and the
        // edited copy.
        if (modification) {
            commandsController.updateClip(receivedClip, realClip);
        }

        gotoMainActivity();
    }

    /**
     * call when the pending clip is updated.
     *
     * @param receivedClip Pending clip to update
     */
    private void onPendingClipUpdated(final Clip receivedClip) {

        // No data view yet means this is the first clip shown, so it is built from the received
        // clip with no comparison.
        if (this.clipToolsView.getClipToolsDataView() == null) {
            ClipToolsDataView clipToolsDataView = new ClipToolsDataView(receivedClip, getResources());

            try {
                clipToolsView.setClipToolsDataView(clipToolsDataView);

                KeywordFragment keywordFragment = (KeywordFragment) getFragmentManager()
                        .findFragmentByTag("PendingKeywordsEdit");
                // Only fragments that exist and are visible are refreshed; hidden ones are built
                // from the current data view when reopened.
                if (keywordFragment != null && keywordFragment.isVisible()) {
                    keywordFragment.refresh(clipToolsDataView);
                }

                ColorPickerFragment colorPickerFragment = (ColorPickerFragment) getFragmentManager()
                        .findFragmentByTag("PendingColorEdit");
                if (colorPickerFragment != null && colorPickerFragment.isVisible()) {
                    colorPickerFragment.refresh(clipToolsDataView);
                }

                IconPickerFragment iconPickerFragment = (IconPickerFragment) getFragmentManager()
                        .findFragmentByTag("PendingIconEdit");
                if (iconPickerFragment != null && iconPickerFragment.isVisible()) {
                    iconPickerFragment.refresh(clipToolsDataView);
                }
            }
            catch (Exception e) {
                EvsLog.e(TAG, "", e);
            }
        }
        else
        if (!equalPending(pendingClip, receivedClip) || pendingClip.getClipName() == null
                || pendingClip.getClipName().equals("")) {
            // Reached only when the metadata differs from the stored pendingClip or its stored
            // name is null or empty; with equal keywords, flags, icon, color and rating and a
            // non-empty name, the view is left as is.
            if (this.pendingClip != null) {
                try {
                    // A non-empty name already in the view replaces the received name, so text
                    // shown in the view is not overwritten by the incoming clip.
                    if (this.clipToolsView.getClipToolsDataView() != null
                            && this.clipToolsView.getClipToolsDataView().getClipName() != null
                            && !this.clipToolsView.getClipToolsDataView().getClipName().isEmpty()) {
                        receivedClip.setClipName(this.clipToolsView.getClipToolsDataView()
                                .getClipName());
                    }

                    ClipToolsDataView clipToolsDataView = new ClipToolsDataView(receivedClip, getResources());

                    clipToolsView.setClipToolsDataView(clipToolsDataView);

                    KeywordFragment keywordFragment = (KeywordFragment) getFragmentManager()
                            .findFragmentByTag("PendingKeywordsEdit");
                    if (keywordFragment != null && keywordFragment.isVisible()) {
                        keywordFragment.refresh(clipToolsDataView);
                    }

                    ColorPickerFragment colorPickerFragment = (ColorPickerFragment) getFragmentManager()
                            .findFragmentByTag("PendingColorEdit");
                    if (colorPickerFragment != null && colorPickerFragment.isVisible()) {
                        colorPickerFragment.refresh(clipToolsDataView);
                    }

                    IconPickerFragment iconPickerFragment = (IconPickerFragment) getFragmentManager()
                            .findFragmentByTag("PendingIconEdit");
                    if (iconPickerFragment != null && iconPickerFragment.isVisible()) {
                        iconPickerFragment.refresh(clipToolsDataView);
                    }
                }
                catch (Exception e) {
                    EvsLog.e(TAG, "", e);
                }
            }
        }
        // Stored on every path, so the next comparison is made against the latest received clip.
        this.pendingClip = receivedClip;
    }

    /**
     * Check if the fields of the clips pending are equal.
     * 
     * @param clipPending1 first {@link Clip}
     * @param clipPending2 second {@link Clip}
     */
    private boolean equalPending(Clip clipPending1, Clip clipPending2) {
        // False if either clip is null. It compares the five keywords with equals, then archive
        // status, icon, color and rating; the clip name is not compared and is checked by the
        // caller.
        return !(clipPending2 == null || clipPending1 == null) && clipPending1.getKeyword(0).equals(clipPending2.getKeyword(0))
                && clipPending1.getKeyword(1).equals(clipPending2.getKeyword(1))
                && clipPending1.getKeyword(2).equals(clipPending2.getKeyword(2))
                && clipPending1.getKeyword(3).equals(clipPending2.getKeyword(3))
                && clipPending1.getKeyword(4).equals(clipPending2.getKeyword(4))
                //Archive status
                && clipPending1.isReadyToStore() == clipPending2.isReadyToStore()
                //Icon
                && clipPending1.getIcon() == clipPending2.getIcon()
                //Color
                && clipPending1.getColor() == clipPending2.getColor()
                //Rating
                && clipPending1.getRating() == clipPending2.getRating();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard opened by the name field so it does not stay on screen after the
        // activity pauses.
        Utils.hideSoftKeyboard(clipToolsView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks from being accepted, while updates already queued still run.
        updateExecutor.shutdown();
    }

    /**
     * Keyword deletion has no effect on this screen.
     */
    @Override
    public void onDeleteKeyword(int keywordNumber) {
        // Do nothing

    }

    /**
     * called by the iconPicker view
     */
    @Override
    public void onIconAsked(int icon) {

        // If the icon picker is already visible, only its selection moves; otherwise a new picker,
        // preselected with the icon, replaces the content panel and the action mode is told the
        // keyword panel is hidden.
        IconPickerFragment iconPickerFrag = (IconPickerFragment) getFragmentManager()
                .findFragmentByTag("PendingIconEdit");

        if (iconPickerFrag != null && iconPickerFrag.isVisible()) {
            iconPickerFrag.setSelectedIcon(icon);
        }
        else {
            iconPickerFrag = IconPickerFragment.newInstance(icon);

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.edit_pending_clip_main_content_layout, iconPickerFrag,
                            "PendingIconEdit").commit();
            mEditPendingClipActionMode.notifyKeywordVisible(false);
        }
    }

    /**
     * Only the tools view is updated here.
     */
    @Override
    public void onIconPicked(int icon) {

        // update UI
        clipToolsView.setIcon(icon);
    }

    /**
     * called by the colorPicker view
     */
    @Override
    public void onColorAsked(int color) {

        // Same pattern as onIconAsked, for the color picker.
        ColorPickerFragment colorPickerFrag = (ColorPickerFragment) getFragmentManager()
                .findFragmentByTag("PendingColorEdit");

        if (colorPickerFrag != null && colorPickerFrag.isVisible()) {
            colorPickerFrag.setSelectedColor(color);
        }
        else {
            colorPickerFrag = ColorPickerFragment.newInstance(color);

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.edit_pending_clip_main_content_layout, colorPickerFrag,
                            "PendingColorEdit").commit();
            mEditPendingClipActionMode.notifyKeywordVisible(false);
        }
    }

    @Override
    public void onColorPicked(int color) {
        // update UI
        clipToolsView.setColor(color);
    }

    /**
     * called by the keyword view
     */
    @Override
    public void onEditKeyword(int keywordPosition) {

        // A visible keyword fragment is pointed at the new slot and refreshed; otherwise a new one
        // replaces the content panel, built from the view's current data.
        KeywordFragment keywordFragment = (KeywordFragment) getFragmentManager()
                .findFragmentByTag("PendingKeywordsEdit");

        if (keywordFragment != null && keywordFragment.isVisible()) {
            keywordFragment.setKeywordNumberToEdit(keywordPosition);
            keywordFragment.refresh(clipToolsView.getClipToolsDataView());
        }
        else {
            keywordFragment = KeywordFragment.newInstance(keywordPosition,
                    clipToolsView.getClipToolsDataView(), _keywords, "current", 0, this);

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.edit_pending_clip_main_content_layout, keywordFragment,
                            "PendingKeywordsEdit").commit();
            mEditPendingClipActionMode.notifyKeywordVisible(true);
        }
        // The chosen slot is highlighted in the tools view on both paths.
        clipToolsView.highlightKeyword(keywordPosition);
    }

    /**
     * Called by keyword fragment.
     */
    @Override
    public void onKeywordsSelected(ArrayList<Keyword> keywords) {

        // Keyword numbers are 1-based, so number 3 is stored in slot 2 of pendingClip; the
        // keywords are not sent to the server here.
        if (clipToolsView != null) {

            clipToolsView.setKeywords(keywords);
            EvsLog.d(TAG, "Updating keyword for pending ...");
            for (Keyword keyword : keywords) {
                EvsLog.d(TAG, "KW to onPreferencesChanged : " + keyword);
                pendingClip.setKeyword(keyword.getNumber() - 1, keyword.getKeyword());
            }
        }
    }

    /**
     * @see ClipToolsView.ClipChangeListener
     */
    @Override
    public void onClipNameChanged(String clipName) {
        // Sends the whole pendingClip, so rating, archive and keyword changes made locally go out
        // with the new name.
        if (pendingClip != null && commandsController != null) {
            pendingClip.setClipName(clipName);
            updatePendingClip(pendingClip, mEditPendingClipActionMode.getClipPendingCamSelectionMode());
        }
    }

    /**
     * @see ClipToolsView.ClipChangeListener
     */
    @Override
    public void onRatingChanged(int rating) {
        // Changes only the local pendingClip; the value reaches the server with the next full
        // update or is copied on save.
        if (pendingClip != null) {
            pendingClip.setRating(rating);
        }
    }

    /**
     * @see ClipToolsView.ClipChangeListener
     */
    @Override
    public void onArchiveStatusChanged(boolean isReadyToStore) {
        // Same as rating: changed only on the local pendingClip.
        if (pendingClip != null) {
            if (isReadyToStore) {
                pendingClip.setReadyToStore();
            }
            else {
                pendingClip.unArchive();
            }
        }
    }

    /**
     * @see IKeywordsProvider
     */
    @Override
    public ParcelableSparseArray getKeywords() {
        // Fetched again on each call rather than reading the cached list; if the fetch throws, an
        // empty array is returned instead of null.
        ParcelableSparseArray keywords = new ParcelableSparseArray();
        try {
            keywords = this._dataAccessController.getKeywords();
        }
        catch (Exception e) {
            EvsLog.e(TAG, "getKeywords ", e);
        }
        return keywords;
    }

    /**
     * @see IKeywordsProvider
     */
    @Override
    public boolean refreshKeywords() {
        // Delegates to the server controller and returns its result.
        return _serverController.RefreshKeywords();
    }

    /**
     * @see tv.evs.lsmTablet.IControllerProvider
     * @unimplemented
     */
    @Override
    public SearchController getSearchController() {
        // This screen provides no search, command or notification controllers to its fragments;
        // these getters return null.
        return null;
    }

    /**
     * @see tv.evs.lsmTablet.IControllerProvider
     * @unimplemented
     */
    @Override
    public CommandsController getCommandController() {
        return null;
    }

    /**
     * @see tv.evs.lsmTablet.IControllerProvider
     * @unimplemented
     */
    @Override
    public NotificationsController getNotificationsController() {
        return null;
    }

    /**
     * @see tv.evs.lsmTablet.IControllerProvider
     * @unimplemented
     */
    @Override
    public CommandController getEpsioCommandController() {
        return null;
    }

    @Override
    public PreferencesController getPreferencesController() {
        // The only controller this screen shares, set in initialize.
        return mPreferencesController;
    }

    /**
     * @see tv.evs.lsmTablet.action.EditPendingClipActionMode.OnMetadataStrategyChangeListener
     */
    @Override
    public void onMetadataStrategyChanged(int strategy) {

        // The strategy is saved first, then the current pendingClip is sent again so the server
        // gets it with the new strategy.
        this.applyMetadataStrategySetting.setValue(strategy);

        if (this.pendingClip != null && commandsController != null) {
            updatePendingClip(pendingClip, mEditPendingClipActionMode.getClipPendingCamSelectionMode());
        }
    }

    /**
     * Update pending clip with given cam selection mode in separate thread
     *
     * @param pendingClip           {@link Clip} to update
     * @param clipPendingCamSelMode Cam selection mode
     */
    private void updatePendingClip(final Clip pendingClip, final int clipPendingCamSelMode) {
        // Each call is queued on one background thread so the command stays off the UI thread,
        // and updates are sent in call order.
        final Clip clipSnapshot = pendingClip.clone();
        // The clone is taken on the calling thread before queueing, so later edits to pendingClip
        // do not change an update that is already waiting; the single thread runs the tasks one by
        // one in submission order.
        updateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread with the cam selection mode captured when the call
                // was made.
                commandsController.updatePendingClip(clipSnapshot, clipPendingCamSelMode);
            }
        });
    }
}
