/*
 * Stores the pane layout choices (the main content view plus left and right view types) in three
 * persisted integers, and filters what the getters report while playlists are disallowed. Setters
 * write the raw value unchanged, so a stored choice is hidden rather than lost and reappears once
 * setPlaylistAllowed(true) is called. The playlistAllowed flag itself is not persisted and starts
 * false.
 */
package tv.evs.lsmTablet.navigation;

import tv.evs.lsmTablet.persistent.Persistent;
import tv.evs.lsmTablet.persistent.PersistentInteger;

/**
 * @project LSMTablet
 */
public class LayoutState
{
	private PersistentInteger persistentContentView;
	private PersistentInteger persistentLeftContentViewType;
	private PersistentInteger persistentRightContentViewType;

	private boolean playlistAllowed = false;

	/**
	 * Each argument must be a PersistentInteger; the casts throw ClassCastException otherwise.
	 */
	public LayoutState(Persistent persistentContentView, Persistent persistentLeftContentViewType, Persistent persistentRightContentViewType)
	{
		this.persistentContentView = (PersistentInteger) persistentContentView;
		this.persistentLeftContentViewType = (PersistentInteger) persistentLeftContentViewType;
		this.persistentRightContentViewType = (PersistentInteger) persistentRightContentViewType;
	}

	public int getContentView() {
		int contentView = this.persistentContentView.getValue().intValue();

		// Views not available without playlists fall back to view 0
		if (!playlistAllowed) {
			switch (contentView) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
				contentView = 0;
				break;

			default:
				break;
			}
		}

		return contentView;
	}

	public void setContentView(int contentView) {
		this.persistentContentView.setValue(contentView);
	}

	public int getLeftContentViewType() {
		int contentViewType = persistentLeftContentViewType.getValue().intValue();

		// Only grid (1) and list (2) types are allowed without playlists
		if (!playlistAllowed && contentViewType != 1 && contentViewType != 2) {
			contentViewType = 1;
		}
		return contentViewType;
	}

	public void setLeftContentViewType(int leftContentViewType) {
		this.persistentLeftContentViewType.setValue(leftContentViewType);
	}

	public int getRightContentViewType() {
		int contentViewType = persistentRightContentViewType.getValue().intValue();

		// Uses the already filtered content view: stored view 2 with right type 5 reads as view 0,
		// giving type 0; view 3 with type 0 gives type 1; other views keep the stored type.
		if (!playlistAllowed) {
			int contentView = getContentView();
			if (contentView == 0) {
				contentViewType = 0;
			} else if (contentView == 3 && contentViewType != 1 && contentViewType != 2) {
				contentViewType = 1;
			}
		}
		return contentViewType;
	}

	public void setRightContentViewType(int rightContentViewType) {
		this.persistentRightContentViewType.setValue(rightContentViewType);
	}

	public boolean isPlaylistAllowed() {
		return playlistAllowed;
	}

	public void setPlaylistAllowed(boolean playlistAllowed) {
		this.playlistAllowed = playlistAllowed;
	}
}
