/*
 * Shows one playlist header as a list row (number, name, duration, clip count, archive icon) and
 * forwards user actions to a PlaylistListElementListener. Callers push data through
 * setPlaylistHeader or refreshPlaylistHeader; both redraw through refreshPlaylistHeaderView and
 * then call refreshDrawableState, so onCreateDrawableState can add custom states (checked, on air,
 * empty, timeline, touch mode) for the selectors. Taps on the info area pass through a
 * GestureDetector: a single tap asks the listener's actions dispatcher to select the row, and a
 * double tap asks it to enter. The open and add buttons call the listener directly, and only for
 * track-synchronized playlists. A key event switches the row out of touch mode and a touch
 * switches it back.
 */
package tv.evs.lsmTablet.playlist.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.commons.ui.UpdateAnimation;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.PlaylistDataView;
import tv.evs.lsmTablet.playlist.PlaylistListElementListener;
import tv.evs.lsmTablet.utils.PackageUtils;

public class PlaylistsListElementView extends FrameLayout implements Checkable, UpdateAnimation.UpdatedView,
		View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	// Keys that switch the view out of touch mode without being processed
	public static final int[] keyboardModeActivators = { KeyEvent.KEYCODE_SPACE,
		KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
		KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP,
		KeyEvent.KEYCODE_TAB};

	/**
	 * Starts at -1 until a caller assigns a position; this class only stores and returns it.
	 */
	private int adapterPosition = -1;
	private PlaylistDataView playlistDataView;
	/**
	 * Set only through setOpened; the open button reads it to choose between closePlaylist and
	 * openPlaylist.
	 */
	private boolean playlistOpened = false;
	private boolean checked = false;
	private boolean onAir = false;
	/**
	 * When true, setOpened(true) hides the split link layout instead of showing it. A change takes
	 * effect at the next setOpened call.
	 */
	private boolean detailsMode = false;

	/**
	 * Starts true. dispatchKeyEvent clears it, onTouch sets it again, and it is reported as
	 * state_is_in_touch_mode.
	 */
	private boolean touchMode = true;

	/**
	 * Archive status last drawn. setPlaylistHeader compares against it to skip redundant redraws;
	 * it is only updated for synchronized playlists.
	 */
	private int currentArchiveStatus = 0;

	private GestureDetector doubleTapDetector;

	// GUI objects
	private TextView numberTextView;
	private TextView nameTextView;
	private ImageButton openPlaylistButton;
	private Button addToPlaylistButton;
	private TextView durationTextView;
	private TextView numberOfClipsTextView;
	private LinearLayout rootLayout;
	/**
	 * Background taken from the inflated root layout. It is handed to UpdateAnimation through
	 * getCurrentBackground, together with backgroundUpdate through getUpdateBackground.
	 */
	private LayerDrawable backgroundNormal;
	private LayerDrawable backgroundUpdate;
	private LinearLayout infoLayout;
	private FrameLayout splitLinkLayout;
	private View rightBorderView;
	private final Drawable archiveStatusReadyDrawable;
	private final Drawable archiveStatusStoredDrawable;
	private ImageView archiveStatusImageView;

	// Ui animation
	private UpdateAnimation updateAnimation;

	private PlaylistListElementListener playlistListElementlistener;

	/**
	 * Static, so the first constructed row loads the arrows and every later row reuses the same
	 * Drawable objects.
	 */
	private static Drawable arrowUp;
	private static Drawable arrowDown;

	public PlaylistsListElementView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		final Resources resources = getResources();

		final LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with attachToRoot true, so the layout's children become children of this
		// FrameLayout; every findViewById below depends on this.
		factory.inflate(R.layout.app_playlistslist_element, this, true);

		setForeground(resources
				.getDrawable(R.drawable.app_playlistlist_element_foreground));
		// This view is the gesture listener. Because onDown returns true, onTouch consumes the
		// down event and the info layout keeps receiving the rest of the gesture.
		doubleTapDetector = new GestureDetector(context, this);
		doubleTapDetector.setOnDoubleTapListener(this);

		if (arrowUp == null) {
			arrowUp = resources
					.getDrawable(R.drawable.app_ic_playlist_arrow_up);
		}

		if (arrowDown == null) {
			arrowDown = resources
					.getDrawable(R.drawable.app_ic_playlist_arrow_down);
		}

		// Configuring action buttons
		openPlaylistButton = (ImageButton) findViewById(R.id.playlistslist_element_openplaylist_button);

		// The open button cannot take focus, so key navigation lands on the row rather than on the
		// button.
		openPlaylistButton.setFocusable(false);
		openPlaylistButton.setFocusableInTouchMode(false);

		openPlaylistButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Clicks are ignored when there is no data, the playlist is a timeline, or no
				// listener is set. Example: a click while closed calls openPlaylist, then
				// setOpened(true) swaps the icon to arrowUp.
				if (playlistDataView != null
						&& playlistDataView.isTrackSynchronized()
						&& playlistListElementlistener != null) {
					if (playlistOpened) {

						playlistListElementlistener
								.closePlaylist(PlaylistsListElementView.this);
						setOpened(false);
					} else {

						playlistListElementlistener
								.openPlaylist(PlaylistsListElementView.this);
						setOpened(true);
					}
				}

			}
		});

		addToPlaylistButton = (Button) findViewById(R.id.playlistslist_element_addtoplaylist_button);

		addToPlaylistButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (playlistListElementlistener != null
						&& playlistDataView != null
						&& playlistDataView.isTrackSynchronized()) {
					playlistListElementlistener
							.addToPlaylist(PlaylistsListElementView.this);
				}
			}
		});

		// Configuring TextViews
		numberTextView = (TextView) findViewById(R.id.playlistslist_element_number_textview);
		nameTextView = (TextView) findViewById(R.id.playlistslist_element_name_textview);
		durationTextView = (TextView) findViewById(R.id.playlistslist_element_duration_textview);
		numberOfClipsTextView = (TextView) findViewById(R.id.playlistslist_element_numberofclips_textview);

		// Configuring background
		rootLayout = (LinearLayout) findViewById(R.id.playlistslist_element_root_layout);
		// The cast requires the root layout's background to be a LayerDrawable; any other drawable
		// throws ClassCastException here.
		backgroundNormal = (LayerDrawable) rootLayout.getBackground();

		backgroundUpdate = (LayerDrawable) resources
				.getDrawable(R.drawable.app_playlistlist_element_background_update);

		infoLayout = (LinearLayout) findViewById(R.id.playlistslist_element_info_layout);
		// Only the info layout feeds the gesture detector, so touches on the buttons never trigger
		// select or enter.
		infoLayout.setOnTouchListener(this);
		splitLinkLayout = (FrameLayout) findViewById(R.id.playlistslist_element_splitlink_layout);
		rightBorderView = (View) findViewById(R.id.playlistslist_element_rightborder_view);

		nameTextView.setSingleLine();
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);

		archiveStatusReadyDrawable = resources
				.getDrawable(R.drawable.app_ic_xfile_archive_ready);
		archiveStatusStoredDrawable = resources
				.getDrawable(R.drawable.app_ic_xfile_archive_stored);
		archiveStatusImageView = (ImageView) findViewById(R.id.archive_status);

		updateAnimation = new UpdateAnimation(this);

		// Applies the initial checkable and touch-mode states once the children exist.
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(final int extraSpace) {
		// Reserves six slots: state_checkable plus at most five conditional states, matching
		// newStateTab's length. Adding a state means growing both numbers. Unused entries stay 0,
		// and 0 ends a state set. Example: checked in touch mode gives {checkable, checked, touch
		// mode, 0, 0, 0}.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 6);
		final int[] newStateTab = new int[6];
		int externalDrawableStateCount = 0;
		newStateTab[externalDrawableStateCount] = android.R.attr.state_checkable;
		externalDrawableStateCount++;

		if (isChecked()) {
			newStateTab[externalDrawableStateCount] = android.R.attr.state_checked;
			externalDrawableStateCount++;
		}

		if (isOnAir()) {
			newStateTab[externalDrawableStateCount] = R.attr.state_on_air;
			externalDrawableStateCount++;
		}

		if (isEmpty()) {
			newStateTab[externalDrawableStateCount] = R.attr.state_empty;
			externalDrawableStateCount++;
		}

		if (isTimeline()) {
			newStateTab[externalDrawableStateCount] = R.attr.state_is_timeline;
			externalDrawableStateCount++;
		}

		if (touchMode) {
			newStateTab[externalDrawableStateCount] = R.attr.state_is_in_touch_mode;
			externalDrawableStateCount++;
		}

		mergeDrawableStates(drawableState, newStateTab);

		return drawableState;
	}

	public PlaylistsListElementView(final Context context,
			final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlaylistsListElementView(final Context context,
			final boolean detailsModeEnabled) {
		this(context, null, 0);
		// Assigned after the delegated constructor has finished; only setOpened reads it.
		detailsMode = detailsModeEnabled;
	}

	/**
	 * Rafraîchit l'en-tête de la playlist
	 * 
	 * @param newPlaylistDataView
	 *            la playlistDataView
	 */
	public void refreshPlaylistHeader(final PlaylistDataView newPlaylistDataView) {
		// The first call builds this row's own PlaylistDataView from the argument, and later calls
		// refresh that instance in place. The text views and drawable state are always redrawn.
		if (playlistDataView == null) {
			playlistDataView = new PlaylistDataView(newPlaylistDataView);
		} else {
			playlistDataView.refresh(newPlaylistDataView);
		}
		refreshPlaylistHeaderView();
		refreshDrawableState();
	}

	public void setPlaylistHeader(final PlaylistDataView newPlaylistDataView,
			final boolean newChecked, final boolean newOnAir) {
		// A null argument is ignored entirely, including newChecked and newOnAir.
		if (newPlaylistDataView != null) {
			final Resources resources = getResources();
			final int nbElements = newPlaylistDataView.getNbElements();
			final String clipsText = String.format(
					resources.getString(R.string.nb_clips), nbElements);

			boolean refreshPlaylistHeaderView = true;

			// Compares references: a different instance is always adopted and redrawn, while the
			// same instance is redrawn only when a displayed value differs.
			if (playlistDataView != newPlaylistDataView) {
				playlistDataView = newPlaylistDataView;

			} else {
				// Mirrors the synchronized branch of refreshPlaylistHeaderView, where duration is
				// blank for zero elements. For an empty playlist with a non-empty user name the
				// name view holds "", so the check fails and the row redraws.
				if (nameTextView.getText().equals(
						newPlaylistDataView.getUserName())
						&& durationTextView
								.getText()
								.equals(newPlaylistDataView.getNbElements() == 0 ? ""
										: newPlaylistDataView.getDuration()
												.toString())
						&& numberOfClipsTextView.getText().equals(clipsText)
						&& currentArchiveStatus == newPlaylistDataView
								.getArchiveStatus()) {
					refreshPlaylistHeaderView = false;
				}
			}

			if (refreshPlaylistHeaderView) {
				refreshPlaylistHeaderView();
			}

			// Checked and on-air flags are applied whether or not the text was redrawn.
			checked = newChecked;
			onAir = newOnAir;
			refreshDrawableState();
		}
	}

	/**
	 * Gère l'affichage des textViews
	 */
	private void refreshPlaylistHeaderView() {
		final Resources resources = getResources();
		// Formats the nb_clips resource string with the element count.
		final String clipsText = String.format(
				resources.getString(R.string.nb_clips),
				playlistDataView.getNbElements());
		// The SDTI number is shown in both the synchronized and the timeline branch.
		numberTextView.setText(playlistDataView.getSdtiNumber());
		if (playlistDataView.isTrackSynchronized()) {
			numberOfClipsTextView.setText(clipsText);

			// An empty synchronized playlist keeps its clip count but blanks the name and
			// duration.
			if (playlistDataView.getNbElements() == 0) {
				nameTextView.setText("");
				durationTextView.setText("");
			} else {
				nameTextView.setText(playlistDataView.getUserName());
				durationTextView.setText(playlistDataView.getDuration()
						.toString());
			}
			addToPlaylistButton.setText("+");

			addToPlaylistButton.setEnabled(true);

			// Status 1 shows the ready icon and 2 shows the stored icon. Any other value clears
			// the icon and hides it with INVISIBLE, so the layout keeps its space.
			switch (playlistDataView.getArchiveStatus()) {
			case 1:
				archiveStatusImageView
						.setImageDrawable(archiveStatusReadyDrawable);
				archiveStatusImageView.setVisibility(View.VISIBLE);
				break;
			case 2:
				archiveStatusImageView
						.setImageDrawable(archiveStatusStoredDrawable);
				archiveStatusImageView.setVisibility(View.VISIBLE);
				break;

			default:
				archiveStatusImageView.setImageDrawable(null);
				archiveStatusImageView.setVisibility(View.INVISIBLE);
				break;
			}

			// Recorded for the skip check in setPlaylistHeader.
			currentArchiveStatus = playlistDataView.getArchiveStatus();

		} else {
			// A timeline shows only its number and name, disables the add button, and leaves
			// currentArchiveStatus unchanged.
			nameTextView.setText(playlistDataView.getUserName());
			numberOfClipsTextView.setText("");
			durationTextView.setText("");
			addToPlaylistButton.setText("");
			addToPlaylistButton.setEnabled(false);
			archiveStatusImageView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Gère l'etat ouvert ou non
	 * 
	 * @param isOpened
	 *            l'etat de la playlist
	 */
	public void setOpened(final boolean isOpened) {
		if (isOpened) {
			if (!detailsMode) {
				splitLinkLayout.setVisibility(VISIBLE);
			} else {
				splitLinkLayout.setVisibility(GONE);
			}
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout
					.getLayoutParams();
			// Margins are in pixels. When opened, the right margin drops from 8 to 0 and the right
			// border view is hidden; closing restores both.
			lp.setMargins(8, 4, 0, 4);
			rootLayout.setLayoutParams(lp);
			rightBorderView.setVisibility(GONE);
		} else {
			splitLinkLayout.setVisibility(GONE);
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout
					.getLayoutParams();
			lp.setMargins(8, 4, 8, 4);
			rootLayout.setLayoutParams(lp);
			rightBorderView.setVisibility(VISIBLE);
		}

		playlistOpened = isOpened;
		// For a timeline, the open button is blanked and disabled whatever isOpened is. With no
		// data yet, the arrow is shown and the button enabled.
		if (playlistDataView != null && !playlistDataView.isTrackSynchronized()) {
			openPlaylistButton.setImageDrawable(null);
			openPlaylistButton.setEnabled(false);
		} else {
			openPlaylistButton.setImageDrawable(isOpened ? arrowUp : arrowDown);
			openPlaylistButton.setEnabled(true);
		}
	}

	/**
	 * @return the playlistDataView
	 */
	public PlaylistDataView getPlaylistDataView() {
		return playlistDataView;
	}

	/**
	 * 
	 * @return true si la playlist n'est pas synchronisée (timeline)
	 */
	public boolean isTimeline() {
		// Null data is not a timeline, whereas isEmpty below treats null data as empty.
		return playlistDataView != null && !playlistDataView.isTrackSynchronized();

	}

	/**
	 * 
	 * @return true si la playlist est vide
	 */
	public boolean isEmpty() {
		return playlistDataView == null || playlistDataView.getNbElements() == 0;

	}

	/**
	 * @see android.widget.Checkable#isChecked()
	 */
	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @see android.widget.Checkable#setChecked(boolean)
	 */
	@Override
	public void setChecked(final boolean newState) {
		checked = newState;
		refreshDrawableState();
	}

	/**
	 * @return the onAir
	 */
	public boolean isOnAir() {
		return onAir;
	}

	public void setOnAir(final boolean newState) {
		onAir = newState;
		refreshDrawableState();
	}

	/**
	 * Lance l'anim
	 */
	public synchronized void startUpdateAnimation() {
		// Synchronized on this view instance, so concurrent callers start the animation one at a
		// time.
		updateAnimation.animate();
	}

	/**
	 * 
	 * @see tv.evs.commons.ui.UpdateAnimation.UpdatedView#getAnimatedView()
	 */
	@Override
	public View getAnimatedView() {
		return rootLayout;
	}

	/**
	 * @see tv.evs.commons.ui.UpdateAnimation.UpdatedView#getCurrentBackground()
	 */
	@Override
	public Drawable getCurrentBackground() {
		return backgroundNormal;
	}

	/**
	 * @see tv.evs.commons.ui.UpdateAnimation.UpdatedView#getUpdateBackground()
	 */
	@Override
	public Drawable getUpdateBackground() {
		return backgroundUpdate;
	}

	/**
	 * @see tv.evs.commons.ui.UpdateAnimation.UpdatedView#setBackgroundParams(android.graphics.drawable.LayerDrawable)
	 */
	@Override
	public void setBackgroundParams(final LayerDrawable newDrawable) {
		getAnimatedView().setBackgroundDrawable(newDrawable);
	}

	public void setDetailsMode(final boolean newDetailsMode) {
		// Only stores the flag; nothing is re-laid out until the next setOpened call.
		detailsMode = newDetailsMode;
	}

	/**
	 * @see android.widget.Checkable#toggle()
	 */
	@Override
	public void toggle() {
		checked = !checked;
		refreshDrawableState();
	}

	/**
	 * 
	 * @return playlist listener
	 */
	public PlaylistListElementListener getPlaylistListElementListener() {
		return playlistListElementlistener;
	}

	public void setPlaylistListElementListener(
			final PlaylistListElementListener newListener) {
		// The listener must be non-null, because its actions dispatcher is fetched at once and
		// becomes this row's drag listener.
		playlistListElementlistener = newListener;
		setOnDragListener(playlistListElementlistener
				.getActionsDispatcher());
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Only the first key event after touch input changes the mode. If that key is space, tab
		// or a D-pad direction, it is consumed. Example: DPAD_DOWN in touch mode only switches
		// modes, and a second DPAD_DOWN is dispatched normally.
		if (touchMode) {
			touchMode = false;
			refreshDrawableState();
			if (PackageUtils.contain(keyboardModeActivators, event.getKeyCode())) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (!touchMode) {
			touchMode = true;
			refreshDrawableState();
		}
		// Lets the FrameLayout handle the event too; the detector's result decides whether the
		// info layout consumes it.
		super.onTouchEvent(event);
		return doubleTapDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDoubleTap(final MotionEvent event) {
		if (playlistListElementlistener != null) {
			// A double tap on the info area is routed to the dispatcher's onEnter; with no
			// listener, the event is reported as unhandled.
			return playlistListElementlistener.getActionsDispatcher().onEnter(
					this);
		} else {
			return false;
		}
	}

	@Override
	public boolean onDoubleTapEvent(final MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDown(final MotionEvent event) {
		// Returning true here is what makes onTouch claim the gesture, so that taps and double
		// taps are detected.
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent event) {
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent event) {
		if (playlistListElementlistener != null) {
			// A single tap selects through the dispatcher, passing 0 as the second argument.
			return playlistListElementlistener.getActionsDispatcher().onSelect(
					this, 0);
		} else {
			return false;
		}
	}

	public int getAdapterPosition() {
		return adapterPosition;
	}

	public void setAdapterPosition(final int adapterPosition) {
		// Stored only for callers such as an adapter; nothing in this class reads it.
		this.adapterPosition = adapterPosition;
	}

}
