/*
 * Drives the contextual action bar shown while clips or an empty clip position are selected, and
 * turns its menu choices into clipboard changes and server commands. start() opens the bar and
 * suspends search; the callback inflates the menu and starts listening to preferences, and on exit
 * clears the clip selection, restarts search and stops listening. onClipSelectionChange and
 * onEmpyLsmIdSelected rebuild the title and show the items that fit a clip selection or a paste
 * target. Copy and cut fill the shared clipboard, which the paste handlers later read together
 * with the selected empty position. Delete, archive and move first ask the server controller
 * whether network rules allow the clips, and show a dialog when they do not.
 */
package tv.evs.lsmTablet.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.configuration.OperationConfigData;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatus;
import tv.evs.commons.persistent.Persistent;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.INavigationInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.lsmTablet.selection.ClipsSelectionDispatcher;
import tv.evs.lsmTablet.selection.EmptyPositionSelectionDispatcher;
import tv.evs.lsmTablet.server.OnServersSelectedListener;
import tv.evs.lsmTablet.server.SelectableServer;
import tv.evs.lsmTablet.server.ServerSelectorParameters;
import tv.evs.lsmTablet.server.ServersListDialogFragment;
import tv.evs.lsmTablet.settings.ConfirmDeleteConfigurationHelper;
import tv.evs.multicamGateway.MulticamGateway;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.channels.Player;
import tv.evs.multicamGateway.data.channels.PlayerState;
import tv.evs.multicamGateway.data.clip.ArchiveStatus;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.config.InsertInPlaylistMode;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.server.DiscoveredServer;
import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.data.timeline.TimelineHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Keeps state for one bar at a time: the archived count from the last clip selection, the select
 * menu item, and whether the short copy variant is toggled on.
 */
public class ClipActionMode extends BaseActionMode {
    private static final String TAG = "ClipActionMode";
    /**
     * Set by onClipSelectionChange to the number of resolvable selected clips whose archive status
     * is not ArchiveStatusNone. archiveHandler reads it to choose between archiving every clip
     * (count 0) and unarchiving the stored ones (any other count).
     */
    int mArchivedClipsCount = 0;
    /**
     * Null until onCreateActionMode finds the select item in the inflated menu, which is why the
     * preference observer checks it before use.
     */
    private MenuItem mSelectMenuItem;
    private AsyncTask<Void, Integer, Integer> mPushClipHandler;
    /**
     * Toggled by the copy mode menu item. When true, the three paste items call the short
     * variants, which pass MulticamGateway.COPY_MODE_SHORT instead of COPY_MODE_LONG. It is not
     * reset when the bar closes.
     */
    private boolean mIsShortCopy = false;

    /**
     * Registered on the preferences controller in onCreateActionMode and removed in
     * onDestroyActionMode, so it only reacts while the bar is shown.
     */
    private Observer mPreferenceChangeController = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // The data argument is cast straight to Persistent, so every notification from the
            // preferences controller is expected to carry one.
            Persistent persistent = (Persistent) data;

            // Only the two selection-mode preferences matter here; any other changed setting is
            // ignored.
            if (persistent.getIdentifier().equals("select_all_mode") ||
                persistent.getIdentifier().equals("select_clip_mode")) {

                if (mSelectMenuItem != null) {
                    onSelectionModeChanged(mSelectMenuItem);
                }
            }
        }
    };

    public ClipActionMode(Activity activity, IControllerProvider controllerProvider, INavigationInterface navigationInterface) {
        super(activity,
                controllerProvider,
                navigationInterface);
    }

    @Override
    public void start() {
        // A bar that is already open is kept as it is, so repeated calls neither suspend search
        // again nor start a second action mode.
        if (getActionMode() == null) {
            // Search is suspended before the bar opens; onDestroyActionMode calls
            // restartSearchMode to undo this when the bar closes.
            getControllerProvider().getSearchController().suspendSearchMode();
            setActionMode(getActivity().startActionMode(clipsActionModeCallback));
        }
    }

    /**
     * Reconfigures the open bar for choosing a paste target. getActionMode() is used without a
     * null check, so this must only be called after start() has opened the bar.
     */
    public void onEmpyLsmIdSelected(LsmId empyLsmIdSelected) {
        // Hide unnessecary controls
        getActionMode().getMenu().findItem(R.id.clipcab_copy_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_cut_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_remove_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_push_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_paste_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_copyMode_menuitem).setVisible(false);

        getActionMode().getMenu().findItem(R.id.clipcab_paste_sameposition_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_paste_contiguous_menuitem).setVisible(false);

        // Adapt the ActionBar title and the paste menu items
        StringBuilder actionTitle = new StringBuilder("Push 'Paste' to ");
        // The title depends on the clipboard mode: 0 gives "copy", 1 gives "move" and 2 gives
        // "copy/move", and any other value adds no verb. Only 0 and 2 show the short/long copy
        // toggle again. For example, mode 1 with a local target gives "Push 'Paste' to move
        // clipboard to " followed by the short position string.
        switch (getControllerProvider().getSelectionController().getClipboard().getClipCopyMode()) {
        case 0: actionTitle.append("copy");
                getActionMode().getMenu().findItem(R.id.clipcab_copyMode_menuitem).setVisible(true);
                break;
        case 1: actionTitle.append("move");
                break;
        case 2:
                actionTitle.append("copy/move");
                getActionMode().getMenu().findItem(R.id.clipcab_copyMode_menuitem).setVisible(true);
                break;
        default: break;
        }
        actionTitle.append(" clipboard to ");

        // Positions on the local server are shown in short form; positions on other servers use
        // the full toString() form.
        if (getControllerProvider().getServerController().isLocal(empyLsmIdSelected.getServerId())) {
            actionTitle.append(empyLsmIdSelected.toShortString());
        } else {
            actionTitle.append(empyLsmIdSelected.toString());
        }

        getActionMode().setTitle(actionTitle.toString());
        // The subtitle is cleared so the names from an earlier clip selection do not stay on
        // screen.
        getActionMode().setSubtitle("");
        Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
        // A clipboard that holds exactly one clip gets the single paste item. More clips, or a
        // clipboard that is not of clip type, get the two multi-paste items (same position and
        // contiguous) instead.
        if (clipboard.isTypeClip() && clipboard.getNbElements() == 1) {
            getActionMode().getMenu().findItem(R.id.clipcab_paste_menuitem).setVisible(true);
        } else {
            getActionMode().getMenu().findItem(R.id.clipcab_paste_sameposition_menuitem).setVisible(true);
            getActionMode().getMenu().findItem(R.id.clipcab_paste_contiguous_menuitem).setVisible(true);
        }
        setSelectionModeIcon(getActionMode().getMenu().findItem(R.id.clipcab_select_menuitem));

    }

    /**
     * Reconfigures the bar for a clip selection. Every item is hidden first, then the title,
     * subtitle and archive item are rebuilt from the selected ids, and only then are the clip
     * actions shown.
     */
    public void onClipSelectionChange(ArrayList<String> selectedClipsIds) {
        // Hide unnecessary controls
        getActionMode().getMenu().findItem(R.id.clipcab_copyMode_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_copy_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_cut_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_remove_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_push_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_paste_menuitem).setVisible(false);

        getActionMode().getMenu().findItem(R.id.clipcab_paste_sameposition_menuitem).setVisible(false);
        getActionMode().getMenu().findItem(R.id.clipcab_paste_contiguous_menuitem).setVisible(false);

        // The title counts every id passed in, but the subtitle and the archive count use only ids
        // the data access controller can resolve. With three ids and one unknown, the title says 3
        // while only two names appear.
        getActionMode().setTitle(String.valueOf(selectedClipsIds.size()) + " clip(s) selected");
        String shortNames = "";
        // Reset before counting because the field lasts between selection changes, and
        // archiveHandler relies on it matching the current selection.
        mArchivedClipsCount = 0;
        for(String selectedClipId : selectedClipsIds) {
            Clip clip = getControllerProvider().getDataAccessController().getClip(selectedClipId);
            if (clip != null) {
                // Names are joined with ", ", so two local clips give their two short strings
                // separated by a comma.
                if (!shortNames.isEmpty()) {
                    shortNames += ", ";
                }
                if (getControllerProvider().getServerController().isLocal(clip.getServerId())) {
                    shortNames += clip.getLsmId().toShortString();
                } else {
                    shortNames += clip.getLsmId().toString();
                }
                // Any archive status other than ArchiveStatusNone counts as archived, so a single
                // such clip switches the archive item to unarchive.
                if (clip.getArchiveStatus() != ArchiveStatus.ArchiveStatusNone) {
                    mArchivedClipsCount++;
                }
            }
        }
        if (mArchivedClipsCount == 0) {
            getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setTitle(getActivity().getResources().getString(R.string.archive));
            getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setIcon(R.drawable.app_ic_menu_archive);
        } else {
            getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setTitle(getActivity().getResources().getString(R.string.unarchive));
            getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setIcon(R.drawable.app_ic_menu_unarchive);
        }
        getActionMode().setSubtitle(shortNames);

        // Display menu
        getActionMode().getMenu().findItem(R.id.clipcab_copy_menuitem).setVisible(true);
        getActionMode().getMenu().findItem(R.id.clipcab_cut_menuitem).setVisible(true);
        getActionMode().getMenu().findItem(R.id.clipcab_remove_menuitem).setVisible(true);
        getActionMode().getMenu().findItem(R.id.clipcab_archive_menuitem).setVisible(true);
        getActionMode().getMenu().findItem(R.id.clipcab_push_menuitem).setVisible(true);

        setSelectionModeIcon(getActionMode().getMenu().findItem(R.id.clipcab_select_menuitem));
    }

    /**
     * Handed to startActionMode in start(); the framework calls it to build the menu, to pass on
     * item taps and to report that the bar has ended.
     */
    private ActionMode.Callback clipsActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.app_clip_context_menu, menu);
            // The select item is kept so the preference observer can refresh its selection mode
            // when the setting changes.
            mSelectMenuItem = menu.findItem(R.id.clipcab_select_menuitem);
            // The observer is added only once the menu exists, and onDestroyActionMode removes it
            // again.
            getControllerProvider().getPreferencesController().addObserver(mPreferenceChangeController);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here. Item visibility
            // is managed by onClipSelectionChange and onEmpyLsmIdSelected instead.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
            case R.id.clipcab_copy_menuitem:copyHandler();
                                            break;
            case R.id.clipcab_cut_menuitem: cutHandler();
                                            break;
            // mIsShortCopy, set by the copy mode toggle, picks the short or long variant of each
            // of the three paste actions.
            case R.id.clipcab_paste_menuitem: if (mIsShortCopy) {
                                                    shortPasteHandler();
                                              } else {
                                                    pasteHandler();
                                              }
                                              break;
            // The toggle is handled in place without calling finish(), so the bar stays open and
            // the user can switch it before choosing a paste item.
            case R.id.clipcab_copyMode_menuitem: copyModeChangeHandler(item);
                                               break;
            case R.id.clipcab_paste_sameposition_menuitem:
                                              if (mIsShortCopy) {
                                                  shortPasteSamePositionHandler();
                                              } else {
                                                  pasteSamePositionHandler();
                                              }
                                              break;
            case R.id.clipcab_paste_contiguous_menuitem:
                                              if (mIsShortCopy) {
                                                  shortPasteContiguousHandler();
                                               } else {
                                                  pasteContiguousHandler();
                                               }
                                              break;
            case R.id.clipcab_remove_menuitem: removeHandler();
                                               break;
            case R.id.clipcab_archive_menuitem: archiveHandler();
                                                break;
            case R.id.clipcab_push_menuitem: pushHandler();
                                            break;

            // Both selection-mode items only toggle a default held by the selection controller.
            case R.id.clipcab_select_menuitem_clip: selectClipCamModeChangeHandler(item);
                                                      break;
            case R.id.clipcab_select_menuitem_all: selectAllModeChangeHandler(item);
                                                     break;
            }
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The reference is cleared first so that start() can open a new bar after this one
            // ends.
            setActionMode(null);
            // The clip selection is emptied here, so the handlers must read the selected ids
            // before the bar is closed.
            getControllerProvider().getSelectionController().getClipsSelectionDispatcher().clear();
            restartSearchMode();
            getControllerProvider().getPreferencesController().deleteObserver(mPreferenceChangeController);
        }
    };

    // 0 copies the selection to the clipboard, 1 cuts it
    public void addToClipboard(int copyMode) {
        // Any other value leaves the clipboard and the bar unchanged.
        switch(copyMode) {
        case Clipboard.CLIP_COPY: copyHandler();
                break;
        case Clipboard.CLIP_CUT: cutHandler();
                break;
        }
    }

    /**
     * Copy and cut differ only in the mode stored with the ids. That mode later decides whether
     * the paste methods send a copy or a move command.
     */
    private void copyHandler() {
        ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();
        Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
        // set clipboard content
        clipboard.clear();
        clipboard.setClipCopyMode(Clipboard.CLIP_COPY);
        clipboard.addClipIds(clipsSelectionDispatcher.getElements());
        // finish() comes after the ids are stored, because ending the bar clears the clip
        // selection in onDestroyActionMode.
        finish();
    }

    private void cutHandler() {
        ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();
        Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
        // set clipboard content
        clipboard.clear();
        clipboard.setClipCopyMode(Clipboard.CLIP_CUT);
        clipboard.addClipIds(clipsSelectionDispatcher.getElements());
        finish();
    }

    // removes the selected clips from the serversLSM
    public void removeHandler() {
        final ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();
        StringBuilder clipsProtectedByNetwork = new StringBuilder();

        final ArrayList<Clip> clipsToDelete = new ArrayList<Clip>();
        /*
         * Get all clips as objects
         */
        for(String selectedClipId : clipsSelectionDispatcher.getElements()) {
            Clip clip = getControllerProvider().getDataAccessController().getClip(selectedClipId);
            if (clip != null) {
                clipsToDelete.add(clip);
            }
        }

        /*
         * Check if we could delete ALL clips.
         */
        if (!getControllerProvider().getServerController().isClipByNetworkAllowed(clipsToDelete, clipsProtectedByNetwork)) {
            EvsDialog protectDialog = new EvsDialog(getActivity());
            protectDialog.setTitle(R.string.delete_clips_title);
            protectDialog.setMessage(String.format(getActivity().getResources()
                    .getString(R.string.delete_protected_by_network_clips), clipsProtectedByNetwork.toString()));
            protectDialog.setPositiveButton(android.R.string.ok, null);
            protectDialog.show();
            return;
        }

        /*
         * Check if we need to confirm the deletion from usability point of view.
         */
        int integer = getControllerProvider().getPreferencesController().getInteger("settings_confirm_delete_configuration");
        boolean confirmClipDeletion = ConfirmDeleteConfigurationHelper.ConfirmClipDeletion(integer);
        if (confirmClipDeletion) {
            final EvsDialog dialog = new EvsDialog(getActivity());
            dialog.setTitle(R.string.delete_clips_title);
            dialog.setMessage(R.string.delete_clips_explanation);
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(android.R.string.ok, new EvsDialog.OnClickListener() {
                @Override
                public boolean onClick(EvsDialog dialog, int whichButton) {
                    for(Clip clip : clipsToDelete) {
                        deleteClip(clip, false);
                    }
                    // The bar is closed only when the user confirms. Cancel keeps the bar and the
                    // selection so the user can choose again.
                    finish();
                    return true;
                }
            });
            dialog.show();
            return;
        }


        /*
         * Clips still recording need a confirmation before a forced deletion
         */
        for (final Clip clipToDelete : clipsToDelete) {
            // Each recording clip gets its own dialog and is force-deleted only if that dialog is
            // confirmed. Other clips are deleted at once without forcing.
            if (Clip.IsRecordInProgress(clipToDelete)) {
                EvsDialog dialog = new EvsDialog(getActivity());
                dialog.setTitle(R.string.delete_clips_title);
                // Clips on the local server are named by their short string and other clips by
                // their long string.
                if (clipToDelete.getServerId() == getControllerProvider().getServerController().getLocalServer().getSerialNumber()) {
                    dialog.setMessage(String.format(getActivity().getResources().getString(R.string.delete_growing_clip_explanation), clipToDelete.toUserShortString()));

                } else {
                    dialog.setMessage(String.format(getActivity().getResources().getString(R.string.delete_growing_clip_explanation), clipToDelete.toUserLongString()));
                }
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setPositiveButton(android.R.string.ok, new EvsDialog.OnClickListener() {
                    @Override
                    public boolean onClick(EvsDialog dialog, int which) {
                        deleteClip(clipToDelete, true);
                        finish();
                        return true;
                    }
                });
                dialog.show();


            } else {
                deleteClip(clipToDelete, false);
            }
        }
        // This runs right after the loop while any recording-clip dialogs are still shown. The
        // deletes those dialogs control are sent only when each one is confirmed.
        finish();
    }

    // archives or unarchives the selected clips
    public void archiveHandler() {
        final ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();
        ArrayList<Clip> clipsToArchive = new ArrayList<Clip>();
        for(String selectedClipId : clipsSelectionDispatcher.getElements()) {
            Clip clip = getControllerProvider().getDataAccessController().getClip(selectedClipId);
            // With a count of 0 the stored check is skipped. Otherwise a clip that is neither
            // stored nor ready to store is left out of the list.
            if (clip != null && (mArchivedClipsCount == 0 ||
                clip.isStored() || clip.isReadyToStore())) {
                clipsToArchive.add(clip);
            }
        }

        StringBuilder clipsProtectedByNetwork = new StringBuilder();
        // The network check covers the whole filtered list, so one protected clip stops every
        // archive or unarchive command and shows a dialog instead.
        if (!getControllerProvider().getServerController().isClipByNetworkAllowed(clipsToArchive, clipsProtectedByNetwork)) {
            EvsDialog protectDialog = new EvsDialog(getActivity());
            protectDialog.setTitle(R.string.archive_clips_title);
            protectDialog.setMessage(String.format(getActivity().getResources()
                    .getString(R.string.archive_protected_by_network_clips), clipsProtectedByNetwork.toString()));
            protectDialog.setPositiveButton(android.R.string.ok, null);
            protectDialog.show();

        } else {
            for (Clip clip : clipsToArchive) {
                if (mArchivedClipsCount == 0) {
                    getControllerProvider().getCommandController().archiveClip(clip);
                } else {
                    getControllerProvider().getCommandController().unArchiveClip(clip);
                }
            }
        }
        // The bar closes in both branches.
        finish();
    }

    // sends the push command line by line
    private void pushClipsLineByLine(SparseArray<ArrayList<Clip>> clipsToPush, Server destination1, Server destination2) {
        // SparseArray keeps its keys sorted in ascending order, so groups are pushed by ascending
        // key, which orders them by SDTI number, then bank, page and clip.
        for (int i = 0; i < clipsToPush.size(); i++) {
            ArrayList<Clip> clips = clipsToPush.get(clipsToPush.keyAt(i));

            if (destination1 != null) {
                getControllerProvider().getCommandController().pushClip(clips, destination1);
            }

            if (destination2 != null) {
                getControllerProvider().getCommandController().pushClip(clips, destination2);
            }
        }
    }

    // builds the clips lists by position
    private  SparseArray<ArrayList<Clip>> buildClipsToPushList(List<String> clipsElements) {
        // Put the selected clips in a map to ease the algorithm
        SparseArray<ArrayList<Clip>> clipsToPush = new SparseArray<ArrayList<Clip>>();

        for (String elementId : clipsElements) {
            Clip clip = getControllerProvider().getDataAccessController().getClip(elementId);

            if (clip != null) {
                // Get the clip lsm root position
                LsmId lsmId = clip.getLsmId();

                // Create the hash key
                int hashKey = lsmId.getClip()
                            + lsmId.getPage() * 10
                            + lsmId.getBank() * 100
                            + lsmId.getSdtiNumber() * 100000;

                ArrayList<Clip> clipsPerPosition = clipsToPush.get(hashKey);

                // The first clip at a key creates its list; later clips with the same key are
                // appended to it.
                if (clipsPerPosition == null) {
                    clipsPerPosition = new ArrayList<Clip>();

                    clipsToPush.put(hashKey, clipsPerPosition);

                }

                clipsPerPosition.add(clip);
            }
        }

        return clipsToPush;

    }

    // selects the push destination and pushes the selected clips
    private void pushHandler() {
        final ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();
        GlobalConfigData globalConfigData = getControllerProvider().getServerController().getLocalServerConfiguration();

        OperationConfigData operationConfigData = null;
        // Without a local configuration or its operation config nothing is pushed and the bar
        // stays open.
        if (globalConfigData != null) {
            operationConfigData = globalConfigData.getOperationConfig();
        }

        if (operationConfigData != null) {
            Server destination1 = null;

            if (operationConfigData.getPushTarget1()  != -1) {
                destination1 = new Server(operationConfigData.getPushTarget1());
            }

            Server destination2 = null;
            if (operationConfigData.getPushTarget2()  != -1) {
                destination2 = new Server(operationConfigData.getPushTarget2());
            }

            /*
             * No destination configured, we open the destinationselector
             */
            if (destination1 == null && destination2 == null) {
                List<DiscoveredServer> discoveredServers = getControllerProvider().getServerController().getDiscoveredServers();

                // No server discovered
                if (discoveredServers.size() == 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(R.string.Invalid_push_config_title);
                    alert.setMessage(String.format(getActivity().getResources().getString(R.string.Invalid_push_config_explanation), getControllerProvider().getServerController().getLocalServer().getDescription()));
                    alert.setPositiveButton(android.R.string.ok, null);
                    alert.show();
                    finish();
                } else {
                    ServerSelectorParameters param = new ServerSelectorParameters();
                    param.setMultipleChoice(false);
                    param.setShowClipsInsteadOfPlaylists(true);

                    param.setDesableSynchronizingServers(false);
                    param.setDiplayLocalServer(false);
                    // The list shown in the dialog comes from buildServerConnectionState, which
                    // leaves out the local server and numbers the others from 0.
                    param.setServers(buildServerConnectionState(
                            discoveredServers,
                            getControllerProvider().getServerController().getConnectionStateOfAllServers()));


                    ServersListDialogFragment serverse = ServersListDialogFragment.newInstance(param);

                    if (serverse != null) {
                        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                        // Any dialog already shown under the same tag is removed in the same
                        // transaction, so only one server list is on screen.
                        Fragment prev = getActivity().getFragmentManager().findFragmentByTag("serverslistdialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }

                        serverse.setOnServersSelectedListener(new OnServersSelectedListener() {

                            @Override
                            public int onServersSelected(final ArrayList<SelectableServer> servers) {
                                // Only servers.get(0) is used. If any selected clip already lives
                                // on that server, the push waits for a yes in a confirmation
                                // dialog and the listener returns 1; otherwise it pushes at once
                                // and returns 0.
                                if (areClipsComingFromServer(getControllerProvider().getDataAccessController().getClips(clipsSelectionDispatcher.getElements()),
                                        servers.get(0))) {

                                    // clips come from the destination server, we just ask if the user confirm
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle(R.string.push_destination_is_a_source_title);
                                    alert.setMessage(getActivity().getResources().getString(R.string.push_destination_is_a_source_description));
                                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The selection is read again when the user answers,
                                            // because the dialog is answered later and the bar
                                            // stays open until finish().
                                            ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();
                                            SparseArray<ArrayList<Clip>> clipsToPush = buildClipsToPushList(clipsSelectionDispatcher.getElements());

                                            pushClipsLineByLine(clipsToPush, servers.get(0).getServer(), null);
                                            finish();
                                        }
                                    });

                                    // Answering no only closes the dialog; the bar and the
                                    // selection stay, so another action can be chosen.
                                    alert.setNegativeButton(android.R.string.no, null);
                                    alert.show();
                                    return 1;
                                } else {
                                    // Clips from other servers, we just push the clips
                                    ClipsSelectionDispatcher clipsSelectionDispatcher = getControllerProvider().getSelectionController().getClipsSelectionDispatcher();

                                    SparseArray<ArrayList<Clip>> clipsToPush = buildClipsToPushList(clipsSelectionDispatcher.getElements());
                                    pushClipsLineByLine(clipsToPush, servers.get(0).getServer(), null);
                                    finish();
                                    return 0;
                                }
                            }
                        });

                        serverse.show(ft, "serverslistdialog");
                    }
                }
            } else { // Push targets configured
                // Configured targets skip every dialog: each non-null destination receives every
                // position group.
                SparseArray<ArrayList<Clip>> clipsToPush = buildClipsToPushList(clipsSelectionDispatcher.getElements());
                pushClipsLineByLine(clipsToPush, destination1, destination2);
                finish();
            }
        }

    }

    // Checks if any clip comes from the given server
    private boolean areClipsComingFromServer(List<Clip> clips, SelectableServer serversToCheck) {
        boolean isIt = false;
        int iteration = 0;
        while (!isIt && iteration < clips.size()) {
            Clip clip = clips.get(iteration);
            if (clip.getServerId() == serversToCheck.getServer().getSerialNumber()) {
                isIt = true;
            }
            iteration++;
        }

        return isIt;
    }

    // Builds the connection state list for the discovered remote servers
    private SparseArray<ServerConnectionState> buildServerConnectionState(List<DiscoveredServer> serverNameList, SparseArray<ServerConnectionState> serverStates) {
        SparseArray<ServerConnectionState> arrayToReturn = new SparseArray<ServerConnectionState>(serverNameList.size());
        int iteration = 0;
        for (DiscoveredServer server : serverNameList) {

            if (!getControllerProvider().getServerController().isLocal(server.getServer().getSerialNumber())) {
                // A known state is set to Synchronized on the same object held in serverStates and
                // then reused. A server with no state gets a new one with
                // SynchronizationNotApplied. For example, discovered [local, A, B] with only B
                // known puts a new state for A under key 0 and B's existing state under key 1.
                if (serverStates.get(server.getServer().getSerialNumber()) != null) {
                    serverStates.get(server.getServer().getSerialNumber()).setServerConnectionStatus(ServerConnectionStatus.Synchronized);
                    arrayToReturn.put(iteration, serverStates.get(server.getServer().getSerialNumber()));
                    iteration++;
                } else {
                    ServerConnectionState connectionState = new ServerConnectionState(server.getServer(), null, 0, ServerConnectionStatus.SynchronizationNotApplied, 0);
                    arrayToReturn.put(iteration, connectionState);
                    iteration++;
                }
            }

        }

        return arrayToReturn;
    }

    // public method to paste clips to the selected position
    public void pasteHandler() {
        paste(MulticamGateway.COPY_MODE_LONG);
    }

    public void shortPasteHandler() {
        paste(MulticamGateway.COPY_MODE_SHORT);
    }

    /**
     * Pastes only the first clipboard id to the selected empty position, passing shortMode on to
     * copyClip. A clipboard that is empty or not of clip type, or an id that no longer resolves,
     * sends nothing, but the bar is still closed.
     */
    private void paste(int shortMode) {
        Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
        EmptyPositionSelectionDispatcher emptyPositionSelectionDispatcher = getControllerProvider().getSelectionController().getEmptyPositionSelectionDispatcher();

        if (clipboard.isTypeClip() && !clipboard.isEmpty()) {
            String clipToPasteId = clipboard.getClipIds().get(0);
            Clip clipToPaste = getControllerProvider().getDataAccessController().getClip(clipToPasteId);

            if (clipToPaste != null) {
                LsmId emptyPosition = emptyPositionSelectionDispatcher.getEmptyPosition();

                // Copy sends copyClip. Cut goes through moveClip with its network check and then
                // empties the clipboard, so a second paste finds nothing. Copy-or-cut calls the
                // command controller's moveClip directly when the clip and the target share a
                // server, and copies when they do not.
                if (clipboard.getClipCopyMode() == Clipboard.CLIP_COPY) {
                    getControllerProvider().getCommandController().copyClip(clipToPaste, emptyPosition, shortMode);
                } else if (clipboard.getClipCopyMode() == Clipboard.CLIP_CUT) {
                    moveClip(clipToPaste, emptyPosition);
                    clipboard.clear();
                } else if (clipboard.getClipCopyMode() == Clipboard.CLIP_COPY_OR_CUT) {
                    if (clipToPaste.getServerId() == emptyPosition.getServerId()) {
                        getControllerProvider().getCommandController().moveClip(clipToPaste, emptyPosition);
                    } else {
                        getControllerProvider().getCommandController().copyClip(clipToPaste, emptyPosition, shortMode);
                    }

                }
            }
        }
        finish();
    }

    public void pasteSamePositionHandler() {
        pasteSamePosition(MulticamGateway.COPY_MODE_LONG);
    }

    public void shortPasteSamePositionHandler() {
        pasteSamePosition(MulticamGateway.COPY_MODE_SHORT);
    }


    /**
     * Collects every clipboard clip that still resolves and hands them to
     * copyMoveClipsSamePosition together with the clipboard mode and longplay. Only a non-empty
     * clipboard of clip type is used.
     */
    public void pasteSamePosition(int longplay) {
        Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
        EmptyPositionSelectionDispatcher emptyPositionSelectionDispatcher = getControllerProvider().getSelectionController().getEmptyPositionSelectionDispatcher();

        if (clipboard.isTypeClip() && !clipboard.isEmpty()) {
            ArrayList<Clip> clipsToMove = new ArrayList<Clip>();

            for(String elementId : clipboard.getClipIds()) {
                Clip clip = getControllerProvider().getDataAccessController().getClip(elementId);
                if (clip != null) {
                    clipsToMove.add(clip);
                }
            }

            copyMoveClipsSamePosition(clipsToMove,
                                      emptyPositionSelectionDispatcher.getEmptyPosition(),
                                      clipboard.getClipCopyMode(),
                                      longplay);

            // After a cut the clipboard is emptied, so the same clips are not pasted a second
            // time.
            if (clipboard.getClipCopyMode() == Clipboard.CLIP_CUT) {
                clipboard.clear();
            }
        }

        finish();
    }

    public void pasteContiguousHandler() {
        pasteContiguous(MulticamGateway.COPY_MODE_LONG);
    }

    public void shortPasteContiguousHandler() {
        pasteContiguous(MulticamGateway.COPY_MODE_SHORT);
    }

    /**
     * Works like pasteSamePosition but sends the clips to copyMoveClipsContiguous. Here the
     * clipboard is only checked for being non-empty, not for its type.
     */
    public void pasteContiguous(int longPlayMode) {
        Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
        EmptyPositionSelectionDispatcher emptyPositionSelectionDispatcher = getControllerProvider().getSelectionController().getEmptyPositionSelectionDispatcher();
        if (!clipboard.isEmpty()) {
            ArrayList<Clip> clipsToMove = new ArrayList<Clip>();
            for(String elementId : clipboard.getClipIds()) {
                Clip clip = getControllerProvider().getDataAccessController().getClip(elementId);
                if (clip != null) {
                    clipsToMove.add(clip);
                }

            }

            // A clone of the empty position is passed, so the command controller gets its own
            // LsmId instead of the dispatcher's object.
            copyMoveClipsContiguous(clipsToMove,
                                    emptyPositionSelectionDispatcher.getEmptyPosition().clone(),
                                    clipboard.getClipCopyMode(),
                                    longPlayMode);

            if (clipboard.getClipCopyMode() == Clipboard.CLIP_CUT) {
                clipboard.clear();
            }
        }

        // paste done, so close the CAB
        finish();
    }

    private void selectClipCamModeChangeHandler(MenuItem item) {
        getControllerProvider().getSelectionController().toggleDefaultClipCamSelect();
    }

    private void selectAllModeChangeHandler(MenuItem item) {
        getControllerProvider().getSelectionController().toggleDefaultMultiSelect();
    }

    /**
     * Flips the item's checked state and copies it into mIsShortCopy, which decides the paste
     * variant. The icon switches between the on and off checkbox to match.
     */
    private void copyModeChangeHandler(MenuItem item) {
        item.setChecked(!item.isChecked());
        mIsShortCopy = item.isChecked();
        if (mIsShortCopy) {
            item.setIcon(getActivity().getResources().getDrawable(R.drawable.checkbox_on_background));
        } else {
            item.setIcon(getActivity().getResources().getDrawable(R.drawable.checkbox_off_background));
        }
        EvsLog.d("ClipActionMode","ShortCopy ??" + mIsShortCopy);
    }

    /**
     * Moves one clip only if the network rules allow it. Otherwise an alert shows the protected
     * clip text and no command is sent.
     */
    private void moveClip(Clip clipToMove, LsmId destination)  {
        StringBuilder clipsProtectedByNetwork = new StringBuilder();

        if (getControllerProvider().getServerController().isClipByNetworkAllowed(clipToMove, clipsProtectedByNetwork)) {
            getControllerProvider().getCommandController().moveClip(clipToMove, destination);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.move_clips_title);
            alert.setMessage(String.format(getActivity().getResources()
                    .getString(R.string.move_protected_by_network_clips), clipsProtectedByNetwork.toString()));
            alert.setPositiveButton(android.R.string.ok, null);
            alert.show();
        }
    }

    /**
     * The network check runs only for Clipboard.CLIP_CUT; CLIP_COPY and CLIP_COPY_OR_CUT go
     * straight to the command controller.
     */
    private void copyMoveClipsSamePosition(ArrayList<Clip> clipsToMove, LsmId destination, int copyMode, int longNormal) {
        StringBuilder clipsProtectedByNetwork = new StringBuilder();

        if (copyMode == Clipboard.CLIP_CUT && !getControllerProvider().getServerController().isClipByNetworkAllowed(clipsToMove, clipsProtectedByNetwork)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.move_clips_title);
            alert.setMessage(String.format(getActivity().getResources()
                    .getString(R.string.move_protected_by_network_clips), clipsProtectedByNetwork.toString()));
            alert.setPositiveButton(android.R.string.ok, null);
            alert.show();
        } else {
            getControllerProvider().getCommandController().copyMoveClipsSamePosition(clipsToMove,
                                                                                     destination,
                                                                                     copyMode,
                                                                                     longNormal);
        }
    }

    private boolean copyMoveClipsContiguous(ArrayList<Clip> clipsToMove, LsmId destination, int copyAction, int longNormal) {
        StringBuilder clipsProtectedByNetwork = new StringBuilder();

        // Only the low bit of copyAction is tested, so 1 and 3 trigger the network check and 0 and
        // 2 do not. Mode 1 is the one labelled "move" in the paste title.
        if ((copyAction & 1) == 1 &&
            !getControllerProvider().getServerController().isClipByNetworkAllowed(clipsToMove, clipsProtectedByNetwork)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.move_clips_title);
            alert.setMessage(String.format(getActivity().getResources().getString(R.string.move_protected_by_network_clips), clipsProtectedByNetwork.toString()));
            alert.setPositiveButton(android.R.string.ok, null);
            alert.show();

        } else {
            // A false result from the command controller shows the no-cam-available alert instead
            // of a silent failure.
            if (!getControllerProvider().getCommandController().copyMoveClipsContiguous(clipsToMove,
                                                                                        destination,
                                                                                        copyAction,
                                                                                        longNormal)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(R.string.no_cam_available_title);
                alert.setMessage(R.string.no_cam_available_explanation);
                alert.setPositiveButton(android.R.string.ok, null);
                alert.show();
            }
        }

        return true;
    }

    /**
     * Each clip is checked again on its own just before its delete is sent, so a clip deleted from
     * a confirmation dialog is checked at the moment the user confirms.
     */
    public void deleteClip(final Clip clip, boolean forceDelete) {
        StringBuilder clipsProtectedByNetwork = new StringBuilder();

        if (getControllerProvider().getServerController().isClipByNetworkAllowed(clip, clipsProtectedByNetwork)) {
            getControllerProvider().getCommandController().deleteClip(clip, forceDelete);
        } else {
            final EvsDialog protectByNetworkDialog = new EvsDialog(getActivity());
            protectByNetworkDialog.setTitle(R.string.delete_clips_title);
            protectByNetworkDialog.setMessage(String.format(getActivity().getResources()
                    .getString(R.string.delete_protected_by_network_clips), clipsProtectedByNetwork.toString()));
            protectByNetworkDialog.setPositiveButton(android.R.string.ok, null);
            protectByNetworkDialog.show();
        }
    }

    /**
     * Inserts the given clips into the playlist on air on the first controlled channel that has
     * one. If none does, an alert is shown. The bar is closed either way.
     */
    public void addToOnAirPlaylist(ArrayList<String> clipsIds) {
        ArrayList<Clip> clipsToAdd = new ArrayList<Clip>();

        for(String selectedClipId : clipsIds) {
            Clip clip = getControllerProvider().getDataAccessController().getClip(selectedClipId);
            if (clip != null) {
                clipsToAdd.add(clip);
            }
        }

        TimelineId timelineIdToLoad = null;
        int positionToAdd = -1;

        HashMap<ChannelId, PlayerState> playerStates = getControllerProvider().getServerController().getLocalServerPlayerStates();
        List<Player> channels = getControllerProvider().getServerController().getCtrlPgms();

        if (channels != null) {
            for (Player channel : channels) {
                PlayerState playerState = playerStates.get(channel.getId());
                // Every channel's timeline id is remembered, but the loop stops only at the first
                // one whose server id is not -1. The check after the loop then ignores a
                // remembered id whose server id is -1.
                TimelineId playlistId = playerState.getTimelineIdOnAir();
                timelineIdToLoad = playlistId;
                if (playlistId.getServerId() != -1) {
                    // Clips are inserted at the on-air element's position, or one after it when
                    // the insert mode is After: an on-air element at 4 gives 4, or 5 in After
                    // mode.
                    positionToAdd = playerState.getElemPosOnAir();
                    GlobalConfigData globalConfigData = getControllerProvider().getServerController().getLocalServerConfiguration();
                    if (globalConfigData != null && globalConfigData.getOperationConfig().getInsertInPlaylistMode() == InsertInPlaylistMode.After) {
                        positionToAdd += 1;
                    }
                    break;
                }

            }
        }

        if (timelineIdToLoad != null && timelineIdToLoad.getServerId() != -1) {
            TimelineHeader onAirTimeline = getControllerProvider().getDataAccessController().getPlaylistOrTimelineHeader(timelineIdToLoad);
            // The header found for the on-air timeline is cast to PlaylistHeader for the insert
            // command.
            getControllerProvider().getCommandController().insertPlaylistElement((PlaylistHeader) onAirTimeline, clipsToAdd, positionToAdd);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(R.string.no_playlist_loaded_message).setTitle(R.string.no_playlist_loaded_title).setPositiveButton(R.string.ok, null);
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }

        finish();
    }
}
