/*
 * Drives the contextual action bar shown while playlists are selected, turning menu taps into
 * playlist commands (merge, delete, remove all Epsio effects, cut, copy, paste, archive) sent
 * through the controller provider. start() suspends search and opens the mode,
 * onPlaylistSelectionChange rebuilds the title, subtitle and menu visibility on each selection
 * change, and the callback's handlers read the current selection and clipboard to decide what to
 * send. Closing the mode clears the selection and restarts search. The archive count and the
 * chosen paste option are fields shared between the selection update, the handlers and their
 * dialog listeners.
 */
package tv.evs.lsmTablet.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.lsmTablet.IControllerProvider;
import tv.evs.lsmTablet.INavigationInterface;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.capabilities.MergePlaylistCapability;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.lsmTablet.selection.PlaylistsSelectionDispatcher;
import tv.evs.lsmTablet.settings.ConfirmDeleteConfigurationHelper;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.timeline.TimelineId;

/**
 * Connects the long-click selection mode of the playlists with the User Friendly Interface.
 */
public class PlaylistActionMode extends BaseActionMode
{

	/**
	 * Number of selected non-empty playlists whose archive status is non-zero, recomputed by
	 * onPlaylistSelectionChange; archiveHandler reads it to choose between archiving and
	 * unarchiving, so it is only current after a selection update.
	 */
	private int mArchivedPlaylistsCount;

	/**
	 * Fixed at construction; when false the archive item is never shown and archiveHandler does
	 * nothing.
	 */
	private boolean mArchivePlaylistfunctionalityAvailable;

	private final MergePlaylistCapability mMergePlaylistCapability;

	public PlaylistActionMode(final Activity activity, final IControllerProvider controllerProvider,
			final INavigationInterface navigationInterface, final boolean archivePlaylistfunctionalityAvailable,
			final MergePlaylistCapability mergePlaylistCapability)
	{
		super(activity, controllerProvider, navigationInterface);

		mArchivePlaylistfunctionalityAvailable = archivePlaylistfunctionalityAvailable;
		mMergePlaylistCapability = mergePlaylistCapability;
	}

	/**
	 * One callback instance is reused for every action mode this object starts, so its
	 * selectedCopyMode field outlives a single paste dialog and is reset at the start of each
	 * copy-paste.
	 */
	private ActionMode.Callback playlistsActionModeCallback = new ActionMode.Callback()
	{

		@Override
		public void onDestroyActionMode(final ActionMode mode)
		{
			// Dropping the stored mode lets start() open a new one, since start() only acts while
			// getActionMode() returns null.
			setActionMode(null);

			getControllerProvider().getSelectionController().getPlaylistsSelectionDispatcher().clear();

			// Balances the suspendSearchMode() call made in start() before the mode was opened.
			restartSearchMode();
		}

		@Override
		public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
		{
			mode.getMenuInflater().inflate(R.menu.app_playlistslist_context_menu, menu);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
		{
			return false;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
		{

			switch (item.getItemId())
			{
				case R.id.playlistlistcab_merge_menuitem:
					mergePlaylistsHandler();
					break;

				case R.id.playlistlistcab_remove_menuitem:
					removePlaylistHandler();
					break;

				case R.id.playlistlistcab_remove_all_epsio_menuitem:
					removeAllEpsioEffectHandler();
					break;

				case R.id.playlistlistcab_cut_menuitem:
					cutHandler();
					break;

				case R.id.playlistlistcab_copy_menuitem:
					copyHandler();
					break;

				case R.id.playlistlistcab_paste_menuitem:
					pasteHandler();
					break;

				case R.id.playlistlistcab_archive_menuitem:
					archiveHandler();
					break;

				case R.id.playlistlistcab_select_menuitem:
					selectionModeChangeHandler(item);
					break;

				default:
					break;
			}

			// Returns false for every item, including the handled ones; each handler decides
			// itself whether to call finish().
			return false;
		}

		// Puts the first selected playlist in the clipboard in cut mode. The clipboard is cleared
		// and switched to cut mode even when that playlist has no header or no elements, which
		// leaves it empty; isEmpty() then keeps the paste item hidden.
		private void cutHandler()
		{
			// Cut the selected playlist into the Clipboard
			final Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
			final List<TimelineId> elements = getControllerProvider().getSelectionController().getPlaylistsSelectionDispatcher()
					.getElements();

			if (elements.size() > 0)
			{
				final PlaylistHeader playlistHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(elements.get(0));

				clipboard.clear();
				clipboard.setPlaylistCopyMode(Clipboard.PLAYLIST_CUT);

				if (playlistHeader != null && playlistHeader.getNbElements() > 0)
				{
					clipboard.addPlaylistIds(Arrays.asList(elements.get(0)));
				}
			}

			finish();
		}

		// Same flow as cutHandler but marks the clipboard as a copy, which later makes
		// pasteHandler offer copy options instead of a move.
		private void copyHandler()
		{
			// Copy the selected playlist into the Clipboard
			final Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
			final List<TimelineId> elements = getControllerProvider().getSelectionController().getPlaylistsSelectionDispatcher()
					.getElements();

			if (elements.size() > 0)
			{
				final PlaylistHeader playlistHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(elements.get(0));

				clipboard.clear();
				clipboard.setPlaylistCopyMode(Clipboard.PLAYLIST_COPY);

				if (playlistHeader != null && playlistHeader.getNbElements() > 0)
				{
					clipboard.addPlaylistIds(Arrays.asList(elements.get(0)));
				}
			}

			finish();
		}

		private void pasteHandler()
		{
			// Paste the content of the Clipboard into the selected playlist
			final Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();

			// Only the first clipboard id is used as the source; a missing source header skips
			// both paths but the clipboard is still cleared.
			if (clipboard.isTypePlaylist() && !clipboard.isEmpty())
			{
				final TimelineId id = clipboard.getPlaylistIds().get(0);

				final PlaylistHeader playlistHeaderSource = getControllerProvider().getDataAccessController().getPlaylistHeader(id);

				if (playlistHeaderSource != null)
				{
					if (clipboard.getPlaylistCopyMode() == Clipboard.PLAYLIST_COPY)
					{
						// Reset so the dialog opens with the first option checked, whatever was
						// picked in an earlier paste.
						selectedCopyMode = 0;
						// The destination is read now and captured by the OK listener, so the
						// command still targets this playlist after the clipboard is cleared below
						// and the selection changes.
						final TimelineId destTimelineId = getControllerProvider().getSelectionController().getPlaylistsSelectionDispatcher()
								.getElements().get(0);
						final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						final int copyOptions;
						// Local and remote sources list their options from different resource
						// arrays, so the meaning of an index depends on which array was shown.
						if (getControllerProvider().getServerController().isLocal(playlistHeaderSource.getServerId()))
						{
							copyOptions = R.array.copy_local_pl_options;
						}
						else
						{
							copyOptions = R.array.copy_sdti_pl_options;
						}
						builder.setTitle(R.string.Paste_PL_title);
						builder.setSingleChoiceItems(copyOptions, selectedCopyMode, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								selectedCopyMode = which;
							}
						});
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int which)
							{
								// Maps the checked row to command arguments: row 0 gives overwrite
								// false and index 0, row 1 gives overwrite true and index 1, row 2
								// gives overwrite true and index 0.
								final boolean overwrite = (selectedCopyMode == 0) ? false : true;
								final int index = (selectedCopyMode == 1) ? 1 : 0;
								getControllerProvider().getCommandController().copyPlaylists(playlistHeaderSource, destTimelineId, overwrite,
										index);
							}
						});
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();
					}
					else
					{
						if (clipboard.getPlaylistCopyMode() == Clipboard.PLAYLIST_CUT)
						{
							final TimelineId destTimelineId = getControllerProvider().getSelectionController().getPlaylistsSelectionDispatcher()
									.getElements().get(0);
							// With an Epsio FX server connected a move needs confirmation, and the
							// message names the source and destination numbers (for example 4 and
							// 9); otherwise the move is sent at once.
							if (getControllerProvider().getServerController().isEpsioFxServerConnected())
							{
								final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setTitle(R.string.move_playlist_title);
								builder.setMessage(String.format(getActivity().getResources().getString(R.string.move_playlist_message),
										Integer.toString(playlistHeaderSource.getNumber()), Integer.toString(destTimelineId.getNumber())));
								builder.setNegativeButton(R.string.cancel, null);
								builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(final DialogInterface dialog, final int which)
									{
										getControllerProvider().getCommandController().movePlaylist(playlistHeaderSource, destTimelineId);
									}
								});
								builder.show();
							}
							else
							{
								getControllerProvider().getCommandController().movePlaylist(playlistHeaderSource, destTimelineId);
							}
						}
					}
				}
				// Runs as soon as the dialog is shown, not when it is confirmed; the listeners
				// already hold the source header and destination, so cancelling still leaves an
				// empty clipboard.
				clipboard.clear();
			}

			finish();
		}

		// Row checked in the copy-paste dialog, written by the single-choice listener and read by
		// the OK listener.
		private int selectedCopyMode = 0;

		// Acts only when exactly two playlists are selected; any other count does nothing and
		// leaves the mode open. The capability is asked with the second header before the first,
		// the same order onPlaylistSelectionChange uses to show the merge item.
		private void mergePlaylistsHandler()
		{
			final PlaylistsSelectionDispatcher playlistsSelectionDispatcher = getControllerProvider()
					.getSelectionController().getPlaylistsSelectionDispatcher();
			final Resources resources = getActivity().getResources();
			if (playlistsSelectionDispatcher.getElements().size() == 2)
			{
				final TimelineId firstId = playlistsSelectionDispatcher.getElements().get(0);
				final TimelineId secondId = playlistsSelectionDispatcher.getElements().get(1);
				final PlaylistHeader firstHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(firstId);
				final PlaylistHeader secondHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(secondId);

				// The capability can refuse on headers that changed since the item was shown, so
				// the check is repeated here and its own error message is displayed.
				if (!mMergePlaylistCapability.isPossible(getControllerProvider().getServerController(), secondHeader, firstHeader))
				{
					final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

					alertBuilder.setTitle(R.string.merge_playlist_not_allowed_title);

					alertBuilder.setMessage(mMergePlaylistCapability.getErrorMessage());

					alertBuilder.setPositiveButton(android.R.string.ok, null);
					alertBuilder.show();
				}
				else
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.merge_playlist_title);
					builder.setMessage(String.format(
							resources.getString(R.string.merge_playlist_explanation),
							playlistsSelectionDispatcher.getElements().get(0).getNumber(),
							playlistsSelectionDispatcher.getElements().get(1).getNumber()));
					builder.setNegativeButton(R.string.cancel, null);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							// Selection and headers are read again at confirmation time rather
							// than captured, so the command uses the playlists selected when OK is
							// pressed.
							final PlaylistsSelectionDispatcher playlistsSelectionDispatcher = getControllerProvider()
									.getSelectionController()
									.getPlaylistsSelectionDispatcher();
							final PlaylistHeader playlistHeaderDest = getControllerProvider()
									.getDataAccessController()
									.getPlaylistHeader(playlistsSelectionDispatcher.getElements().get(0));

							if (playlistHeaderDest != null)
							{
								final PlaylistHeader playlistHeaderSrc = getControllerProvider()
										.getDataAccessController()
										.getPlaylistHeader(
												playlistsSelectionDispatcher.getElements()
														.get(1));
								// The playlist does not exist, as it is empty. We can use default
								// arguments.
								final PlaylistHeader playlistHeaderSrcTemp = (playlistHeaderSrc == null) ? new PlaylistHeader(
										playlistsSelectionDispatcher.getElements().get(1)) : playlistHeaderSrc;

								// mergePlaylists takes the source first: the first selected playlist
								// goes at the end of the second, the destination that isPossible
								// checks above.
								getControllerProvider().getCommandController().mergePlaylists(
										playlistHeaderDest,
										playlistHeaderSrcTemp,
										-1);
							}
							// Called even when the first header has disappeared, so the mode
							// closes without sending a merge.
							finish();
						}
					});
					builder.show();
				}
			}
		}

		// Toggles single versus multi-select as the default and lets the base class update the
		// item to match.
		private void selectionModeChangeHandler(final MenuItem item)
		{
			getControllerProvider().getSelectionController().toggleDefaultMultiSelect();
			onSelectionModeChanged(item);
		}

		// After confirmation, sends one remove-all-effects command for each selected id, empty
		// playlists included, then closes the mode.
		private void removeAllEpsioEffectHandler()
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.remove_all_epsio_effects_title);
			builder.setMessage(R.string.remove_all_epsio_effects_confirmation);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					for (final TimelineId id : getControllerProvider().getSelectionController()
							.getPlaylistsSelectionDispatcher().getElements())
					{
						getControllerProvider().getEpsioCommandController().RemoveAllElementEffects(id);
					}
					finish();
				}
			});
			builder.show();
		}
	};

	public ActionMode.Callback getActionModeCallback()
	{
		return playlistsActionModeCallback;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start()
	{
		// Guards against opening a second mode while one is active; search is suspended first and
		// restarted by onDestroyActionMode.
		if (getActionMode() == null)
		{
			getControllerProvider().getSearchController().suspendSearchMode();
			setActionMode(getActivity().startActionMode(playlistsActionModeCallback));
		}
	}

	/**
	 * Updates the action bar title, subtitle and menu items for the new playlist selection.
	 *
	 * @param playlistIdsList the selected playlists
	 */
	public void onPlaylistSelectionChange(final ArrayList<TimelineId> playlistIdsList)
	{

		// Update the Action Bar
		getActionMode().setTitle(String.valueOf(playlistIdsList.size()) + " playlist(s) selected");

		// Builds a comma-separated list where a local playlist shows its number and a remote one
		// adds its server's SDTI number: local 5 and remote 12 on SDTI 3 give "5, 12/3". If the
		// remote connection state or its server is null, only the number is shown.
		String subTitle = "";
		for (final TimelineId id : playlistIdsList)
		{
			if (!subTitle.isEmpty())
			{
				subTitle += ", ";
			}

			String sdi = Integer.toString(id.getNumber());
			if (!getControllerProvider().getServerController().isLocal(id.getServerId()))
			{
				final ServerConnectionState serverConnectionState = getControllerProvider().getServerController().getServerConnectionState(
						id.getServerId());
				if (serverConnectionState != null && serverConnectionState.getServer() != null)
				{
					sdi += "/" + serverConnectionState.getServer().getSdtiNumber();
				}
			}

			subTitle += sdi;
		}

		getActionMode().setSubtitle(subTitle);

		// Check the content of the Action Bar
		final MenuItem removeMenuItem = getActionMode().getMenu().findItem(R.id.playlistlistcab_remove_menuitem);
		// Most items below are hidden while an Epsio FX edition is open, while remove-all-effects
		// is shown only then.
		final boolean epsioFxEditionInProgress = getNavigationBar().isEpsioFxEditionOpened();

		boolean hasLocalEvent = false;
		boolean hasSDTIEvent = false;
		boolean allPlaylistEmpty = true;
		// Only playlists with a header and at least one element count; empty or unknown playlists
		// set none of the flags below and are never counted as archived.
		mArchivedPlaylistsCount = 0;
		for (final TimelineId id : playlistIdsList)
		{
			final PlaylistHeader playlistHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(id);

			if (playlistHeader != null && playlistHeader.getNbElements() > 0)
			{
				if (getControllerProvider().getServerController().isLocal(playlistHeader.getServerId()))
				{
					hasLocalEvent = true;
				}
				if (!getControllerProvider().getServerController().isLocal(playlistHeader.getServerId()))
				{
					hasSDTIEvent = true;
				}
				if (playlistHeader.getArchiveStatus() != 0)
				{
					mArchivedPlaylistsCount++;
				}

				allPlaylistEmpty = false;
			}
		}

		// A single archived playlist among the selection switches the item to unarchive, so a
		// mixed selection is unarchived as a whole.
		if (mArchivePlaylistfunctionalityAvailable)
		{
			if (mArchivedPlaylistsCount == 0)
			{
				getActionMode().getMenu().findItem(R.id.playlistlistcab_archive_menuitem).setTitle(
						getActivity().getResources().getString(R.string.archive));
				getActionMode().getMenu().findItem(R.id.playlistlistcab_archive_menuitem).setIcon(
						R.drawable.app_ic_menu_archive);
			}
			else
			{
				getActionMode().getMenu().findItem(R.id.playlistlistcab_archive_menuitem).setTitle(
						getActivity().getResources().getString(R.string.unarchive));
				getActionMode().getMenu().findItem(R.id.playlistlistcab_archive_menuitem).setIcon(
						R.drawable.app_ic_menu_unarchive);
			}
		}

		// Delete appears only when the selection has a non-empty local playlist and no non-empty
		// remote one.
		removeMenuItem.setVisible(hasLocalEvent && !hasSDTIEvent && !epsioFxEditionInProgress);
		getActionMode().getMenu().findItem(R.id.playlistlistcab_remove_all_epsio_menuitem).setVisible(
				hasLocalEvent && !hasSDTIEvent
						&& getControllerProvider().getServerController().isEpsioFxServerConnected()
						&& epsioFxEditionInProgress);

		final MenuItem cutMenuItem = getActionMode().getMenu().findItem(R.id.playlistlistcab_cut_menuitem);
		// Cut needs one selected playlist that is local and non-empty, and a local server whose
		// known multicam version supports moving playlists; the version is checked for null before
		// hasMovePlaylist is asked.
		cutMenuItem.setVisible(!epsioFxEditionInProgress && playlistIdsList.size() == 1 && hasLocalEvent
				&& getControllerProvider().getServerController().getLocalServer().getMulticamVersion() != null
				&& (ServerAvailableFunctionalities
				.hasMovePlaylist(getControllerProvider().getServerController().getLocalServer().getMulticamVersion()) == true)
				&& getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(0)) != null
				&& getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(0)).getNbElements() > 0);

		final MenuItem copyMenuItem = getActionMode().getMenu().findItem(R.id.playlistlistcab_copy_menuitem);
		// Copy needs one non-empty selected playlist, local or remote.
		copyMenuItem.setVisible(!epsioFxEditionInProgress && playlistIdsList.size() == 1
				&& getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(0)) != null
				&& getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(0)).getNbElements() > 0);

		final MenuItem pasteMenuItem = getActionMode().getMenu().findItem(R.id.playlistlistcab_paste_menuitem);
		boolean isPasteVisible = false;

		if (!epsioFxEditionInProgress && playlistIdsList.size() == 1)
		{
			final Clipboard clipboard = getControllerProvider().getSelectionController().getClipboard();
			final PlaylistHeader ph = getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(0));
			// Paste targets only a single local destination that is empty or has no header, and
			// only when the clipboard holds playlist ids.
			if (clipboard.isTypePlaylist() && !clipboard.isEmpty() && (ph == null || ph.getNbElements() == 0)
					&& getControllerProvider().getServerController().isLocal(playlistIdsList.get(0).getServerId()))
			{
				isPasteVisible = true;
			}
		}

		pasteMenuItem.setVisible(isPasteVisible);

		final MenuItem mergePlaylistMenuItem = getActionMode().getMenu().findItem(R.id.playlistlistcab_merge_menuitem);
		boolean mergeVisible = false;
		if (!epsioFxEditionInProgress && playlistIdsList.size() == 2)
		{
			final PlaylistHeader firstHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(0));
			final PlaylistHeader secondHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(playlistIdsList.get(1));
			// Both playlists must exist and be non-empty before the capability is consulted, so
			// empty selections never show merge.
			if (firstHeader != null && firstHeader.getNbElements() > 0
					&& secondHeader != null && secondHeader.getNbElements() > 0)
			{
				if (mMergePlaylistCapability.isPossible(getControllerProvider().getServerController(), secondHeader, firstHeader))
				{
					mergeVisible = true;
				}
			}
		}

		mergePlaylistMenuItem.setVisible(mergeVisible);

		setSelectionModeIcon(getActionMode().getMenu().findItem(R.id.playlistlistcab_select_menuitem));

		// Archive needs at least one non-empty local playlist; allPlaylistEmpty adds nothing here,
		// since hasLocalEvent is set only for a non-empty playlist.
		getActionMode().getMenu().findItem(R.id.playlistlistcab_archive_menuitem).setVisible(
				!epsioFxEditionInProgress && hasLocalEvent && !allPlaylistEmpty && mArchivePlaylistfunctionalityAvailable);
	}

	/**
	 * Applies one archive status to every selected playlist with a header: 1 when no selected
	 * playlist was counted as archived, otherwise 0. For example, selecting one archived and two
	 * unarchived playlists sets all three to 0. Each update sends a modified clone with the
	 * original header.
	 */
	public void archiveHandler()
	{
		if (mArchivePlaylistfunctionalityAvailable)
		{
			for (final TimelineId id : getControllerProvider().getSelectionController().getPlaylistsSelectionDispatcher().getElements())
			{
				final PlaylistHeader playlistHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(id);

				if (playlistHeader != null)
				{
					final int uiValue = mArchivedPlaylistsCount == 0 ? 1 : 0;
					final PlaylistHeader newPlaylistHeader = playlistHeader.clone();
					newPlaylistHeader.setArchiveStatus(uiValue);
					getControllerProvider().getCommandController().updatePlaylist(playlistHeader, newPlaylistHeader);
				}
			}
		}
	}

	public void removePlaylistHandler()
	{

		// A stored preference decides whether deletion asks for confirmation; both branches delete
		// only selected playlists that have a header and at least one element, then close the
		// mode.
		if (ConfirmDeleteConfigurationHelper.ConfirmPlaylistDeletion(
				getControllerProvider().getPreferencesController().getInteger(
						"settings_confirm_delete_configuration")))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.delete_playlists_title);
			builder.setMessage(R.string.delete_playlists_explanation);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					for (final TimelineId id : getControllerProvider().getSelectionController()
							.getPlaylistsSelectionDispatcher().getElements())
					{
						final PlaylistHeader playlistHeader = getControllerProvider().getDataAccessController().getPlaylistHeader(id);

						if (playlistHeader != null && playlistHeader.getNbElements() > 0)
						{
							getControllerProvider().getCommandController().deletePlaylist(playlistHeader);
						}
					}
					finish();
				}
			});
			builder.show();
		}
		else
		{
			for (final TimelineId id : getControllerProvider().getSelectionController()
					.getPlaylistsSelectionDispatcher().getElements())
			{
				final PlaylistHeader playlistHeader = getControllerProvider().getDataAccessController()
						.getPlaylistHeader(id);

				if (playlistHeader != null && playlistHeader.getNbElements() > 0)
				{
					getControllerProvider().getCommandController().deletePlaylist(playlistHeader);
				}
			}
			finish();
		}

	}

}
