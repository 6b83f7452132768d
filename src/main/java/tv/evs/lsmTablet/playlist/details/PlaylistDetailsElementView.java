/*
 * A playlist details row view: it inflates its layout, copies one PlaylistElementDataView's fields
 * into text, colours and icons, and shows the checked, on-air and insert-zone states through
 * drawable states. Touches on the root layout, on the transition info and, when effects are
 * enabled, on the two effect icons all go to one GestureDetector. A single tap, a double tap and a
 * long press are forwarded to the parent's actions dispatcher, so setListViewParent must be called
 * before gestures do anything. The icon list in iconsResIds is static, so every instance shares
 * it.
 */
package tv.evs.lsmTablet.playlist.details;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import tv.evs.android.util.EnumSet;
import tv.evs.commons.ui.UpdateAnimation;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.clip.LockInterface;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;
import tv.evs.multicamGateway.data.timeline.ElementId;

/**
 * Custom view for PlaylistDetails expandable view.
 */
public class PlaylistDetailsElementView extends FrameLayout implements Checkable, UpdateAnimation.UpdatedView,
    View.OnTouchListener, View.OnClickListener, GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {

  /**
   * Tag placed on both effect icons so that onClick can recognise them; a click on either icon
   * reports the same element id.
   */
  private static final int EPSIO_EFFECT_ICON_TAG = 0x01;
  /**
   * Stays -1 until setAdapterPosition is called.
   */
  private int adapterPosition = -1;

  /**
   * While null, clicks on an effect icon do nothing.
   */
  private OnEpsioEffectSelectionListener epsioEffectSelectionListener;

  /**
   * Created in setViewParams with this view as both the gesture and the double-tap listener;
   * onTouch feeds it every forwarded touch.
   */
  private GestureDetector doubleTapDetector;

  public interface OnInsertZoneHilightedListener {
    void onTopInsertZoneHilighted(int position, boolean isTopInserting);

    void onInsertZonePressed(boolean isInsertBefore, int position);

    void onElementDrag(int position);
  }

  /**
   * Receives the id of the currently bound element when one of its effect icons is clicked.
   */
  public interface OnEpsioEffectSelectionListener {
    void onEffectSelected(final ElementId id);
  }

  public static class InsertInPlaylistMode extends EnumSet {
    /* No insertion */
    public static final int None = -1;
    /* Insert new item in playlist before selected element */
    public static final int Before = 0;
    /* Insert new item in playlist after selected element */
    public static final int After = 1;
  }

  /**
   * Shared by all instances and filled only by the first one constructed;
   * setPlaylistElementDataView indexes it with the element's icon value.
   */
  protected static ArrayList<Integer> iconsResIds;

  /**
   * Backs the Checkable state read by onCreateDrawableState; the effect icon touch listeners also
   * read it to decide whether to forward touches.
   */
  protected boolean selected;
  /**
   * When true, onCreateDrawableState adds state_on_air.
   */
  protected boolean onAir;

  protected LinearLayout layoutRoot;

  protected TextView positionTextView;
  protected TextView clipIdTextView;
  protected TextView clipNameTextView;
  protected TextView elementDuration;

  protected ImageView archiveStatusImageView;
  protected ImageView protectedStatusImageView;

  protected Drawable archiveStatusReadyDrawable;
  protected Drawable archiveStatusStoredDrawable;
  protected Drawable protectedStatusUser;
  protected Drawable protectedStatusOther;

  protected View clipColor;
  protected ImageView clipIcon;

  protected View transitionInfoLayout;
  protected TextView videoEffectTypeTextView;
  protected TextView audioEffectTypeTextView;
  protected TextView videoEffectDurationTextView;
  protected TextView audioEffectDurationTextView;

  protected LinearLayout collapsableLayout;
  protected TextView keyword1TextView;
  protected TextView keyword2TextView;
  protected TextView keyword3TextView;

  protected TextView elementTcInTextView;
  protected PlaylistElementDataView playlistElementDataView;

  protected LinearLayout transitionInsertZoneLayout;

  private View clipPendingView;
  private View clipErrorView;

  /**
   * Drives state_drag_can_accept on the insert zone background through refreshInsertZone.
   */
  protected boolean TopInsertZoneHilighted = false;
  /**
   * setPlaylistElementDataView compares against this so refreshInsertZone runs only when the
   * highlight actually changes.
   */
  protected boolean insertPointHilighted = false;

  protected PlaylistDetailsView listViewParent;

  protected int currentElementType = -1;

  /**
   * Background captured from the inflated layout; restoreBackground returns to it and the
   * UpdateAnimation receives it through getCurrentBackground.
   */
  protected LayerDrawable currentBackground;
  protected LayerDrawable backgroundUpdated;

  /**
   * Takes this view as its UpdatedView, which supplies the root layout and the current and updated
   * backgrounds.
   */
  protected UpdateAnimation updateAnimation;

  private View transitionPendingView;
  private View transitionErrorView;

  protected FrameLayout transitionLayout;

  protected ImageView epsioClipEffectIcon;
  protected ImageView transitionEffectIcon;
  /**
   * Lets setEpsioFxEnabled act only when the requested value differs from the current one.
   */
  private boolean isEpsioFxEnabled = false;

  public PlaylistDetailsElementView(Context context) {
    super(context);
    setViewParams(context);
  }

  public PlaylistDetailsElementView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setViewParams(context);
  }

  public void setDuration(TimecodeSpan duration) {
    // duration must be non-null, because toString is called on it.
    elementDuration.setText(duration.toString());
  }

  public void onClick(final View currentView) {
    // Casting the tag to Integer needs an Integer tag; only the two effect icons get this view as
    // click listener, and both carry EPSIO_EFFECT_ICON_TAG. An element must already be bound,
    // because getPlaylistElementDataView() is dereferenced.
    switch ((Integer) currentView.getTag()) {
    case EPSIO_EFFECT_ICON_TAG:
      if (epsioEffectSelectionListener != null) {
        epsioEffectSelectionListener.onEffectSelected(getPlaylistElementDataView().getElementId());
      }
      break;
    default:
      break;
    }
  }

  public void setEpsioEffectSelectionListener(OnEpsioEffectSelectionListener listener) {
    epsioEffectSelectionListener = listener;
  }

  private void setViewParams(Context context) {
    final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is true, so the inflated views become children of this FrameLayout and the
    // findViewById calls below can find them.
    li.inflate(R.layout.app_epsio_playlist_details_element_view, this, true);

    doubleTapDetector = new GestureDetector(context, this);
    // The double-tap listener is set separately from the constructor's listener; without it
    // onDoubleTap would never be called.
    doubleTapDetector.setOnDoubleTapListener(this);

    layoutRoot = (LinearLayout) findViewById(R.id.playlistdetails_element_rootlayout);
    positionTextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_position_textview);
    clipIdTextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_clipid_textview);

    elementTcInTextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_tcin_textview);
    // Single line with an end ellipsis so a long timecode is cut off instead of wrapping the row.
    elementTcInTextView.setSingleLine();
    elementTcInTextView.setEllipsize(TextUtils.TruncateAt.END);

    clipNameTextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_clipname_textview);
    elementDuration = (TextView) layoutRoot.findViewById(R.id.duration_value);

    clipNameTextView.setSingleLine();
    clipNameTextView.setEllipsize(TextUtils.TruncateAt.END);

    transitionLayout = (FrameLayout) findViewById(R.id.playlistdetails_element_transitionlayout);
    transitionInfoLayout = transitionLayout.findViewById(R.id.transition_info);
    transitionInfoLayout.setClickable(true);
    // Touches on the transition info go through the same gesture handling as the root layout.
    transitionInfoLayout.setOnTouchListener(this);

    epsioClipEffectIcon = (ImageView) layoutRoot.findViewById(R.id.playlistdetails_element_epsio_effect);
    epsioClipEffectIcon.setTag(EPSIO_EFFECT_ICON_TAG);

    clipPendingView = layoutRoot.findViewById(R.id.clip_pending_icon);
    clipErrorView = layoutRoot.findViewById(R.id.clip_error_icon);

    transitionEffectIcon = (ImageView) transitionLayout.findViewById(R.id.transition_effect_icon);
    transitionEffectIcon.setTag(EPSIO_EFFECT_ICON_TAG);

    transitionPendingView = transitionInfoLayout.findViewById(R.id.transition_pending_icon);
    transitionErrorView = transitionInfoLayout.findViewById(R.id.transition_error_icon);

    videoEffectTypeTextView = (TextView) transitionLayout
        .findViewById(R.id.playlistdetails_element_videoeffect_type_textview);
    audioEffectTypeTextView = (TextView) transitionLayout
        .findViewById(R.id.playlistdetails_element_audioeffect_type_textview);
    videoEffectDurationTextView = (TextView) transitionLayout
        .findViewById(R.id.playlistdetails_element_videoeffect_duration_textview);
    audioEffectDurationTextView = (TextView) transitionLayout
        .findViewById(R.id.playlistdetails_element_audioeffect_duration_textview);

    // The icons start inert, matching isEpsioFxEnabled == false; only the clip icon is hidden, and
    // the transition icon keeps the visibility set by the layout.
    epsioClipEffectIcon.setOnClickListener(null);
    epsioClipEffectIcon.setClickable(false);
    epsioClipEffectIcon.setOnTouchListener(null);
    epsioClipEffectIcon.setVisibility(View.INVISIBLE);

    transitionEffectIcon.setOnClickListener(null);
    transitionEffectIcon.setClickable(false);
    transitionEffectIcon.setOnTouchListener(null);

    layoutRoot.setClickable(true);
    // Touches on the root layout reach onTouch and from there the gesture detector.
    layoutRoot.setOnTouchListener(this);

    collapsableLayout = (LinearLayout) layoutRoot.findViewById(R.id.playlistdetails_element_collapsable_layout);

    keyword1TextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_keyword1_textview);
    keyword2TextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_keyword2_textview);
    keyword3TextView = (TextView) layoutRoot.findViewById(R.id.playlistdetails_element_keyword3_textview);
    archiveStatusImageView = (ImageView) layoutRoot.findViewById(R.id.playlistdetails_element_archivestatus_imageview);
    protectedStatusImageView = (ImageView) layoutRoot
        .findViewById(R.id.playlistdetails_element_protectedstatus_imageview);
    clipColor = layoutRoot.findViewById(R.id.clip_color);
    clipIcon = (ImageView) layoutRoot.findViewById(R.id.clip_icon);

    transitionInsertZoneLayout = (LinearLayout) transitionLayout.findViewById(R.id.transition_insert_zone);
    transitionInsertZoneLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (listViewParent != null) {
          // Needs a bound element; it adds after this element's timeline id and position.
          listViewParent.addToPlaylist(getPlaylistElementDataView().getElementId().getTimelineId(),
              getPlaylistElementDataView().getPosition());
        }
      }
    });

    Resources res = getResources();
    archiveStatusReadyDrawable = res.getDrawable(R.drawable.app_ic_xfile_archive_ready);
    archiveStatusStoredDrawable = res.getDrawable(R.drawable.app_ic_xfile_archive_stored);
    protectedStatusUser = res.getDrawable(R.drawable.app_ic_clip_lock_white);
    protectedStatusOther = res.getDrawable(R.drawable.app_ic_clip_lock_red);
    // The root layout's background must be a LayerDrawable or this cast throws. It is captured
    // before any setBackgroundDrawable call, so it stays the inflated original.
    currentBackground = (LayerDrawable) layoutRoot.getBackground();

    backgroundUpdated = (LayerDrawable) res.getDrawable(R.drawable.app_playlistdetails_element_background_updated);

    updateAnimation = new UpdateAnimation(this);

    // Runs once per class; getResourceId stores -1 for any array entry that is not a resource.
    if (iconsResIds == null) {
      iconsResIds = new ArrayList<Integer>();
      TypedArray icons = context.getResources().obtainTypedArray(R.array.custom_icons);
      for (int i = 0; i < icons.length(); i++) {
        iconsResIds.add(icons.getResourceId(i, -1));
      }
      icons.recycle();
    }
  }

  public PlaylistDetailsView getListViewParent() {
    return listViewParent;
  }

  public void setListViewParent(PlaylistDetailsView listViewParent) {
    this.listViewParent = listViewParent;
    // listViewParent must be non-null here; its actions dispatcher also becomes this view's drag
    // listener.
    this.setOnDragListener(listViewParent.getActionsDispatcher());
  }

  /**
   * {@inheritDoc} Override in order to add the checkable, checked and custom
   * "on_air" states.
   */
  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // Reserves four extra slots because customStates has four entries. mergeDrawableStates copies
    // them after the last non-zero base state, unused entries included. Checked and on air gives
    // [checkable, checked, on_air, 0]; unchecked and on air gives [checkable, on_air, 0, 0].
    final int heightSpace = extraSpace + 4;
    final int[] states = super.onCreateDrawableState(heightSpace);
    final int[] customStates = new int[4];
    customStates[0] = android.R.attr.state_checkable;
    int offset;
    if (isChecked()) {
      offset = 2;
      customStates[1] = android.R.attr.state_checked;
    }
    else {
      offset = 1;
    }
    if (onAir) {
      customStates[offset] = R.attr.state_on_air;
    }
    mergeDrawableStates(states, customStates);
    return states;
  }

  public PlaylistElementDataView getPlaylistElementDataView() {
    return playlistElementDataView;
  }

  public void setDetailsMode(boolean isDetailsModeActivated) {
    // GONE, not INVISIBLE, so the collapsed row also gives up the keyword area's space.
    collapsableLayout.setVisibility(isDetailsModeActivated ? VISIBLE : GONE);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Checkable#isChecked()
   */
  @Override
  public boolean isChecked() {
    return selected;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Checkable#setChecked(boolean)
   */
  @Override
  public void setChecked(boolean checked) {
    this.selected = checked;
    // Makes onCreateDrawableState run again, so the checked state reaches the background.
    refreshDrawableState();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.Checkable#toggle()
   */
  @Override
  public void toggle() {
    setChecked(!selected);
  }

  /**
   * Maps a numeric video effect code to its label. Codes 0, 5, 6 and 130 to 133 all give the
   * "none" string; 65/81/97, 66/82/98 and 67/83/99 share the fade labels; for example 82 gives the
   * fade-from string. Any unlisted code gives "?".
   */
  protected String videoEffectTypeToString(int type) {
    final Resources res = getResources();
    String str = "?";
    switch (type) {
    case 0:
    case 5:
    case 6:
      str = res.getString(R.string.video_effect_type_none);
      break;

    case 1:
      str = res.getString(R.string.video_effect_type_cut);
      break;

    case 2:
      str = res.getString(R.string.video_effect_type_mix);
      break;

    case 3:
      str = res.getString(R.string.video_effect_type_wipe_left_right);
      break;

    case 4:
      str = res.getString(R.string.video_effect_type_wipe_right_left);
      break;

    case 65:
    case 81:
    case 97:
      str = res.getString(R.string.video_effect_type_fade_to);
      break;

    case 66:
    case 82:
    case 98:
      str = res.getString(R.string.video_effect_type_fade_from);
      break;

    case 67:
    case 83:
    case 99:
      str = res.getString(R.string.video_effect_type_fade_to_from);
      break;

    case 130:
    case 131:
    case 132:
    case 133:
      str = res.getString(R.string.video_effect_type_none);
      break;

    default:
      break;
    }

    return str;
  }

  /**
   * Audio counterpart of videoEffectTypeToString: 0 and 3 to 5 give "none", and 65 to 67 give the
   * mute fades. Unlisted codes give an empty string rather than "?".
   */
  protected String audioEffectTypeToString(int type) {
    final Resources res = getResources();
    String str = "";
    switch (type) {
    case 0:
    case 3:
    case 4:
    case 5:
      str = res.getString(R.string.audio_effect_type_none);
      break;

    case 1:
      str = res.getString(R.string.audio_effect_type_cut);
      break;

    case 2:
      str = res.getString(R.string.audio_effect_type_mix);
      break;

    case 65:
      str = res.getString(R.string.audio_effect_type_fadetomute);
      break;

    case 66:
      str = res.getString(R.string.audio_effect_type_fadefrommute);
      break;

    case 67:
      str = res.getString(R.string.audio_effect_type_fadetofrommute);
      break;

    default:
      break;

    }

    return str;
  }

  public boolean onDispatchedDrag(final View v, final int action) {
    // Starts true, so every action except a refused ACTION_DRAG_ENTERED returns true.
    boolean canAcceptElement = true;

    switch (action) {
    case DragEvent.ACTION_DRAG_ENTERED:
      // On enter, the parent decides whether this element can take the drop; a refusal returns
      // false and leaves the zone unhighlighted. With no parent, entering always highlights.
      if (listViewParent != null && !listViewParent.checkDropPlaylistElement(this)) {
        return false;
      }

      setTopInsertZoneHilighted(true);
      break;

    case DragEvent.ACTION_DRAG_EXITED:
      setTopInsertZoneHilighted(false);
      break;

    default:
      break;
    }

    return canAcceptElement;
  }

  /**
   * Add/remove drag-in states relative to the top insert zone of each list view
   * element.
   * 
   * @param value
   *          True if a drag element highlight the top insert zone of this list
   *          view element, false otherwise.
   */
  public void setTopInsertZoneHilighted(boolean value) {
    TopInsertZoneHilighted = value;
    refreshInsertZone();
  }

  public void startUpdateAnimation() {
    // Starts the animation built in setViewParams, which swaps between the two backgrounds.
    updateAnimation.animate();
  }

  public void setBackgroundUpdated() {
    // restoreBackground undoes this by going back to the captured original.
    layoutRoot.setBackgroundDrawable(backgroundUpdated);
  }

  public void restoreBackground() {
    layoutRoot.setBackgroundDrawable(currentBackground);
  }

  @Override
  public View getAnimatedView() {
    return layoutRoot;
  }

  @Override
  public Drawable getCurrentBackground() {
    return currentBackground;
  }

  @Override
  public Drawable getUpdateBackground() {
    return backgroundUpdated;
  }

  /**
   * A null pedv skips all field binding and keeps the previously bound element, but the checked,
   * on-air and highlight flags are still applied. The displayed position comes from
   * pedv.getPosition().
   */
  public void setPlaylistElementDataView(PlaylistElementDataView pedv, boolean checked, int position,
      boolean isOnAir, boolean hilighted) {
    if (pedv != null) {
      playlistElementDataView = pedv;
      elementTcInTextView.setText(playlistElementDataView.getTcIn());

      // Colour tells whether the timecode shown is a user timecode or an LTC one.
      if (playlistElementDataView.isUsrPrimaryTimeCode()) {
        elementTcInTextView.setTextColor(getResources().getColor(R.color.evs_usrTC));
      }
      else {
        elementTcInTextView.setTextColor(getResources().getColor(R.color.evs_ltcTC));
      }

      videoEffectTypeTextView.setText("V " + videoEffectTypeToString(playlistElementDataView.getVideoEffectType()));
      // The same video effect code selects both the label and the transition icon.
      transitionEffectIcon.setImageResource(videoEffectTypeToImageRessource(playlistElementDataView
          .getVideoEffectType()));

      // A null effect duration shows "--:--" instead of a short timecode.
      if (playlistElementDataView.getVideoEffectDuration() == null) {
        videoEffectDurationTextView.setText("--:--");
      }
      else {
        videoEffectDurationTextView.setText(playlistElementDataView.getVideoEffectDuration().toShortString());
      }
      audioEffectTypeTextView.setText("A " + audioEffectTypeToString(playlistElementDataView.getAudioEffectType()));

      if (playlistElementDataView.getAudioEffectDuration() == null) {
        audioEffectDurationTextView.setText("--:--");
      }
      else {
        audioEffectDurationTextView.setText(playlistElementDataView.getAudioEffectDuration().toShortString());
      }

      // Positions are zero-based, so position 0 shows "1. ".
      positionTextView.setText(Integer.toString(playlistElementDataView.getPosition() + 1) + ". ");
      clipIdTextView.setText(playlistElementDataView.getClipLsmId());
      clipNameTextView.setText(playlistElementDataView.getClipName());
      elementDuration.setText(playlistElementDataView.getDuration());

      keyword1TextView.setText(playlistElementDataView.getClipKeyword1());
      keyword2TextView.setText(playlistElementDataView.getClipKeyword2());
      keyword3TextView.setText(playlistElementDataView.getClipKeyword3());

      // Stored wins over ready-to-store; when neither holds, the icon is cleared so a reused row
      // shows no stale state.
      if (playlistElementDataView.isClipStored()) {
        archiveStatusImageView.setImageDrawable(archiveStatusStoredDrawable);
      }
      else if (playlistElementDataView.isClipReadyToStore()) {
        archiveStatusImageView.setImageDrawable(archiveStatusReadyDrawable);
      }
      else {
        archiveStatusImageView.setImageDrawable(null);
      }

      final int clipLockInterface = playlistElementDataView.getClipLockInterface();

      // An LSM lock is checked first, so a clip locked by LSM gets the white icon even though it
      // is also locked; other locks get the red icon.
      if (LockInterface.isLockedByLsm(clipLockInterface)) {
        protectedStatusImageView.setImageDrawable(protectedStatusUser);
      }
      else if (LockInterface.isLocked(clipLockInterface)) {
        protectedStatusImageView.setImageDrawable(protectedStatusOther);
      }
      else {
        protectedStatusImageView.setImageDrawable(null);
      }

      // -1 means no colour; INVISIBLE hides the swatch but keeps its space so columns stay
      // aligned.
      if (pedv.getColor() != -1) {
        clipColor.setBackgroundColor(pedv.getColor());
        clipColor.setVisibility(View.VISIBLE);
      }
      else {
        clipColor.setVisibility(View.INVISIBLE);
      }

      // -1 means no icon. Any other value is an index into iconsResIds, and a value outside its
      // range makes ArrayList.get throw.
      if (pedv.getIcon() == -1) {
        clipIcon.setVisibility(View.INVISIBLE);
      }
      else {
        clipIcon.setVisibility(View.VISIBLE);
        clipIcon.setImageResource(iconsResIds.get(pedv.getIcon()));
      }
    }

    // Fields are set directly instead of through setChecked, so a single refreshDrawableState at
    // the end covers both flags.
    this.selected = checked;
    this.onAir = isOnAir;
    if (insertPointHilighted != hilighted) {
      insertPointHilighted = hilighted;
      refreshInsertZone();
    }
    refreshDrawableState();
  }

  public void setPosition(int position) {
    // position is zero-based, like in setPlaylistElementDataView.
    positionTextView.setText(Integer.toString(position + 1) + ". ");
  }

  public void setClipId(String id) {
    clipIdTextView.setText(id);
  }

  public void setClipName(String name) {
    clipNameTextView.setText(name);
  }

  public void setVideoEffectType(int type) {
    // The "V " and "A " prefixes match the labels written by setPlaylistElementDataView.
    videoEffectTypeTextView.setText("V " + videoEffectTypeToString(type));
  }

  public void setAudioEffectType(int type) {
    audioEffectTypeTextView.setText("A " + audioEffectTypeToString(type));
  }

  public void setVideoEffectDuration(String duration) {
    videoEffectDurationTextView.setText(duration);
  }

  public void setAudioEffectDuration(String duration) {
    audioEffectDurationTextView.setText(duration);
  }

  public void setTcIn(String tcIn) {
    elementTcInTextView.setText(tcIn);
  }

  public void setBackgroundParams(LayerDrawable drawable) {
    // This does not change currentBackground, so restoreBackground later goes back to the inflated
    // background, not to this one.
    layoutRoot.setBackgroundDrawable(drawable);
  }

  /**
   * Applies the insert point and top insert zone highlight states to the
   * background of the insert zone.
   */
  protected void refreshInsertZone() {
    // Starts from the insert zone's current states and adds two slots for the custom states. Each
    // custom state is appended when its flag is on and zeroed wherever it appears when its flag is
    // off, which also clears one carried over from the previous state. With three existing states,
    // insert point on and top zone off, the result is [s0, s1, s2, insert_point_highlighted, 0].
    final int[] states = transitionInsertZoneLayout.getDrawableState();
    int[] newStates = Arrays.copyOf(states, states.length + 2);
    int offset = states.length;
    if (insertPointHilighted) {
      newStates[offset++] = R.attr.state_insert_point_highlighted;
    }

    if (TopInsertZoneHilighted) {
      newStates[offset++] = android.R.attr.state_drag_can_accept;
    }

    for (int i = 0; i < newStates.length; ++i) {
      if (!insertPointHilighted && newStates[i] == R.attr.state_insert_point_highlighted) {
        newStates[i] = 0;
      }
      if (!TopInsertZoneHilighted && newStates[i] == android.R.attr.state_drag_can_accept) {
        newStates[i] = 0;
      }
    }

    // The state goes straight to the background drawable, not through refreshDrawableState on the
    // layout.
    transitionInsertZoneLayout.getBackground().setState(newStates);
  }

  public boolean isEpsioFxEnabled() {
    return isEpsioFxEnabled;
  }

  public void setEpsioFxEnabled(boolean isEpsioFxEnabled) {
    // Acts only when the value changes, so calling it twice with the same value neither adds
    // listeners twice nor resets them.
    if (isEpsioFxEnabled && !this.isEpsioFxEnabled) {
      epsioClipEffectIcon.setOnClickListener(this);
      epsioClipEffectIcon.setClickable(true);
      epsioClipEffectIcon.setVisibility(View.VISIBLE);
      epsioClipEffectIcon.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // For an unselected row, touches on the icon also feed the gesture detector, so a tap
          // can reach onSingleTapUp and select the row. Returning false lets the icon's own click
          // handling run as well.
          if (!selected) {
            PlaylistDetailsElementView.this.onTouch(v, event);
          }
          return false;
        }
      });

      transitionEffectIcon.setOnClickListener(this);
      transitionEffectIcon.setClickable(true);
      transitionEffectIcon.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (!selected) {
            PlaylistDetailsElementView.this.onTouch(v, event);
          }
          return false;
        }
      });
      transitionEffectIcon.setVisibility(View.VISIBLE);

      this.isEpsioFxEnabled = isEpsioFxEnabled;
    }
    else if (!isEpsioFxEnabled && this.isEpsioFxEnabled) {
      epsioClipEffectIcon.setOnClickListener(null);
      epsioClipEffectIcon.setClickable(false);
      epsioClipEffectIcon.setOnTouchListener(null);
      epsioClipEffectIcon.setVisibility(View.INVISIBLE);

      transitionEffectIcon.setOnClickListener(null);
      transitionEffectIcon.setClickable(false);
      transitionEffectIcon.setOnTouchListener(null);
      this.isEpsioFxEnabled = isEpsioFxEnabled;
    }
  }

  public FrameLayout getTopInsertLayout() {
    return transitionLayout;
  }

  public void setEpsioTransitionEffectThumbnail(Drawable thumbnail) {
    // A null thumbnail falls back to the no-effect image rather than clearing the icon.
    if (thumbnail != null) {
      transitionEffectIcon.setImageDrawable(thumbnail);
    }
    else {
      transitionEffectIcon.setImageResource(R.drawable.btn_epsio_no_effect);
    }
  }

  public void setEpsioClipEffectThumbnail(Drawable thumbnail) {
    if (thumbnail != null) {
      epsioClipEffectIcon.setImageDrawable(thumbnail);
    }
    else {
      epsioClipEffectIcon.setImageResource(R.drawable.btn_epsio_no_effect);
    }
  }

  public void showClipPendingIcon(boolean show) {
    // INVISIBLE rather than GONE keeps the icon's space, so showing or hiding it does not shift
    // the row. The three methods below work the same way.
    if (show) {
      clipPendingView.setVisibility(VISIBLE);
    }
    else {
      clipPendingView.setVisibility(INVISIBLE);
    }
  }

  public void showTransitionPendingIcon(boolean show) {
    if (show) {
      transitionPendingView.setVisibility(VISIBLE);
    }
    else {
      transitionPendingView.setVisibility(INVISIBLE);
    }
  }

  public void showClipErrorIcon(boolean show) {
    if (show) {
      clipErrorView.setVisibility(VISIBLE);
    }
    else {
      clipErrorView.setVisibility(INVISIBLE);
    }
  }

  public void showTransitionErrorIcon(boolean show) {
    if (show) {
      transitionErrorView.setVisibility(VISIBLE);
    }
    else {
      transitionErrorView.setVisibility(INVISIBLE);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // The detector's result becomes the touch result; returning true on ACTION_DOWN keeps the rest
    // of the gesture coming to this listener.
    return doubleTapDetector.onTouchEvent(event);
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Ignore
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Ignore
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    // onSingleTapUp has already fired for the first tap, so a double tap first selects the element
    // and then asks the dispatcher to enter it.
    if (listViewParent != null) {
      return listViewParent.getActionsDispatcher().onEnter(this);
    }
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    if (listViewParent != null) {
      // A long press starts a drag of this element through the dispatcher.
      listViewParent.getActionsDispatcher().startDrag(this);
    }
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // Uses onSingleTapUp rather than onSingleTapConfirmed, so selection happens at once instead of
    // after the double-tap timeout.
    if (listViewParent != null) {
      return listViewParent.getActionsDispatcher().onSelect(this, 0);
    }
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    return false;
  }

  public int getAdapterPosition() {
    return adapterPosition;
  }

  public void setAdapterPosition(int adapterPosition) {
    this.adapterPosition = adapterPosition;
  }

  /**
   * Uses the same code groups as videoEffectTypeToString, but 130 to 133 and every unlisted code
   * fall to the no-effect image; for example 3 gives the left-to-right wipe icon.
   */
  protected int videoEffectTypeToImageRessource(int type) {
    int ret;

    switch (type) {
    case 0:
    case 5:
    case 6:
      ret = R.drawable.btn_epsio_no_effect;
      break;

    case 1:
      ret = R.drawable.app_ic_epsio_cut;
      break;

    case 2:
      ret = R.drawable.app_ic_epsio_mix;
      break;

    case 3:
      ret = R.drawable.app_ic_epsio_wipe_l_r;
      break;

    case 4:
      ret = R.drawable.app_ic_epsio_wipe_r_l;
      break;

    case 65:
    case 81:
    case 97:
      ret = R.drawable.app_ic_epsio_fade_to_white;
      break;

    case 66:
    case 82:
    case 98:
      ret = R.drawable.app_ic_epsio_fade_from_white;
      break;

    case 67:
    case 83:
    case 99:
      ret = R.drawable.app_ic_epsio_v_fade_white;
      break;

    default:
      ret = R.drawable.btn_epsio_no_effect;
      break;
    }

    return ret;
  }
}
