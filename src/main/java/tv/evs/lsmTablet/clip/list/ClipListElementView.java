package tv.evs.lsmTablet.clip.list;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tv.evs.commons.ui.UpdateAnimation;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

/**
 * Encapsulates the display of the clip data and of an update
 * animation and implements the Checkable interface so
 * that it can be used in a list view for selection purpose.
 */
public class ClipListElementView extends LinearLayout
                 implements Checkable,
                            UpdateAnimation.UpdatedView,
                            TypeEvaluator<LayerDrawable>,
                            GestureDetector.OnGestureListener,
                            GestureDetector.OnDoubleTapListener {

    /**
     * The list of icon resource id.
     */
    private static ArrayList<Integer> iconsResIds;

    /**
     * The clip data shown by this view.
     */
    private ClipElementDataView clipElemDataView;

    /**
     * Treats "doubleTap" events on the clip item.
     */
    private GestureDetector doubleTapDetector;

    /**
     * The parent list through which actions done on the
     * current clip item are dispatched.
     */
    private ClipsListView clipListParent;

    /**
     * The auxiliary clip icon item in the GUI.
     */
    private View auxView;

    /**
     * The container of the GUI columns
     */
    private LinearLayout columnsContainer;

    /**
     * The color icon item in the GUI.
     */
    private View colorView;

    /**
     * The custom icon item in the GUI.
     */
    private ImageView customIcon;

    /**
     * The key-word icons item in the GUI.
     */
    private ImageView kwIcons;

    /**
     * The {@link ImageView} used to display the protection status
     * of the clip.
     */
    private ImageView protectedIcon;

    /**
     * The {@link ImageView} used to display the archive status of the clip.
     */
    private ImageView archiveIcon;

    /**
     * The {@link ProgressBar} used to know if the clip is in recording mode
     * or in creation mode.
     */
    private ProgressBar growingProgress;

    /**
     * The current status of the animation for the update of this list item.
     * Default value is false.
     */
    private boolean animationInProgress = false;

    /**
     * The TextView used to display the LSMid of the clip.
     */
    private TextView lsmIdTextView;

    /**
     * The frame containing the LSMid TextView.
     */
    private FrameLayout lsmIdFrame;

    /**
     * The TextView used to display the name of the clip.
     */
    private TextView nameTextView;

    /**
     * The TextView used to display the first keyword of the clip.
     */
    private TextView kwd1TextView;

    /**
     * The TextView used to display the second keyword of the clip.
     */
    private TextView kwd2TextView;

    /**
     * The TextView used to display the third keyword of the clip.
     */
    private TextView kwd3TextView;

    /**
     * The TextView used to display the fourth keyword of the clip.
     */
    private TextView kwd4TextView;

    /**
     * The TextView used to display the fifth keyword of the clip.
     */
    private TextView kwd5TextView;

    /**
     * The TextView used to display the shortIn timecode of the clip.
     */
    private TextView shortinTextView;

    /**
     * The TextView used to display the duration of the clip.
     */
    private TextView durationTextView;

    /**
     * The TextView used to display the recorder name of the clip.
     */
    private TextView recorderNameTextView;

    /**
     * The background of the view.
     */
    private Drawable currentBackground;

    /**
     * The background used to animate an update of the clip data.
     */
    private LayerDrawable backgroundUpdate;

    /**
     * The drawable for a clip protected by the user.
     */
    private Drawable protectedStatusUser;

    /**
     * The drawable for a clip protected by another user.
     */
    private Drawable protectedStatusOther;

    /**
     * The drawable for a clip ready to be archived.
     */
    private Drawable archiveStatusReadyDrawable;

    /**
     * The drawable for an archived clip.
     */
    private Drawable archiveStatusStoredDrawable;

    /**
     * Runs the background animation displayed when the clip is updated.
     */
    private UpdateAnimation updateAnimation;

    private boolean sizeChanged = true;
    private int height = 0;
    private int width = 0;
    private int adapterPosition = -1;

    public ClipListElementView(Context context) {
        super(context);
        setViewParams(context);
    }

    public ClipListElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the children are not inflated; onMeasure then falls back to plain
        // measuring.
        if (!isInEditMode()) {
            setViewParams(context);
        }
    }

    public ClipListElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewParams(context);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves room for up to five custom states: checkable, checked, on-air, incompatible and
        // network. Adding a state means raising both this 5 and the array size below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);
        int[] customIntstates = null;
        int index = 0;

        // Slots not filled stay 0, which ends a state set, so unused entries are not treated as
        // states.
        customIntstates = new int[5];

        // Checkable
        customIntstates[index++] = android.R.attr.state_checkable;
        // Add it only if is checked.
        if (isChecked) {
            customIntstates[index++] = android.R.attr.state_checked;
        }

        if (onAir) {
            customIntstates[index++] = R.attr.state_on_air;
        }
        if (!isCompatible) {
            customIntstates[index++] = R.attr.state_incompatible_with_local_server;
        }
        if (!local) {
            // No increment: this is the last slot that can be filled, and at most all five are
            // used.
            customIntstates[index] = R.attr.state_network;
        }
        mergeDrawableStates(drawableState, customIntstates);

        return drawableState;
    }

    /**
     * Field initializers run only after super() returns. If the base constructor builds the
     * drawable state, it sees these flags at their Java defaults (local and isCompatible false).
     * The refreshDrawableState() at the end of setViewParams rebuilds it with the values below.
     */
    private boolean isChecked = false;

    private boolean onAir = false;

    private boolean local = true;

    private boolean isCompatible = true;

    private void setViewParams(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_cliplist_element, this, true);
        setOrientation(VERTICAL);
        // AbsListView.LayoutParams lets the item be used directly as a list row.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        doubleTapDetector = new GestureDetector(context, this);
        doubleTapDetector.setOnDoubleTapListener(this);

        growingProgress = (ProgressBar) findViewById(R.id.cliplist_element_growing_progress);

        columnsContainer = (LinearLayout) findViewById(R.id.columns_container);
        lsmIdFrame = (FrameLayout) findViewById(R.id.cliplist_element_lsmid_frame);
        lsmIdTextView = (TextView) findViewById(R.id.cliplist_element_lsmid_textview);
        nameTextView = (TextView) findViewById(R.id.cliplist_element_name_textview);
        kwd1TextView = (TextView) findViewById(R.id.cliplist_element_kwd1_textview);
        kwd2TextView = (TextView) findViewById(R.id.cliplist_element_kwd2_textview);
        kwd3TextView = (TextView) findViewById(R.id.cliplist_element_kwd3_textview);
        kwd4TextView = (TextView) findViewById(R.id.cliplist_element_kwd4_textview);
        kwd5TextView = (TextView) findViewById(R.id.cliplist_element_kwd5_textview);

        shortinTextView = (TextView) findViewById(R.id.cliplist_element_shortin_textview);
        durationTextView = (TextView) findViewById(R.id.cliplist_element_duration_textview);
        recorderNameTextView = (TextView) findViewById(R.id.cliplist_element_recorder_name_textview);

        auxView = findViewById(R.id.cliplist_element_aux);

        Resources res = getResources();
        currentBackground = res.getDrawable(R.drawable.app_cliplistelement_background);
        backgroundUpdate = (LayerDrawable) res.getDrawable(R.drawable.app_cliplistelement_background_update);

        updateAnimation = new UpdateAnimation(this);

        colorView = findViewById(R.id.cliplist_element_color_view);
        customIcon = (ImageView) findViewById(R.id.cliplist_element_customicon_imageview);
        kwIcons = (ImageView) findViewById(R.id.cliplist_element_keywords_imageview);
        protectedIcon = (ImageView) findViewById(R.id.cliplist_element_protectedstatus_imageview);
        protectedStatusUser = res.getDrawable(R.drawable.app_ic_clip_lock_white);
        protectedStatusOther = res.getDrawable(R.drawable.app_ic_clip_lock_red);
        archiveIcon = (ImageView) findViewById(R.id.cliplist_element_archivestatus_imageview);
        archiveStatusReadyDrawable = res.getDrawable(R.drawable.app_ic_xfile_archive_ready);
        archiveStatusStoredDrawable = res.getDrawable(R.drawable.app_ic_xfile_archive_stored);

        // Static and filled once, from the first context, for all instances. Entries that are not
        // resources are stored as -1. The icon index of a clip is used directly as a position in
        // this list.
        if (iconsResIds == null) {
            iconsResIds = new ArrayList<Integer>();
            TypedArray resIds = context.getResources().obtainTypedArray(R.array.custom_icons);
            for (int i = 0; i < resIds.length(); ++i) {
                iconsResIds.add(resIds.getResourceId(i, -1));
            }
            resIds.recycle();
        }

        setBackgroundDrawable(currentBackground);
        // Recomputes the state from the initialized flags, replacing any state built during the
        // base constructor.
        refreshDrawableState();
    }

    /**
     * Advice the given view that an animation is in progress
     * so that no resize are done to the view while the animation
     * is running.
     * @param animationInProgress Indicates whether any animation
     *                            is running on the view.
     */
    public void setAnimationInProgress(boolean animationInProgress) {
        this.animationInProgress = animationInProgress;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is skipped unless the columns changed, the growing bar is shown or an
        // animation runs. Otherwise the last size is reused and new measure specs are ignored.
        // Text set through setClipData does not set sizeChanged, so new text alone never resizes
        // the item.
        if (!isInEditMode()) {
            // Try to leave the clip item as is. Do not compute the
            // measure at all costs.
            // For this we need that all the underlying GUI widgets are not updated.
            // We do not check if GUI item params are changing since we set this flag ourselves.
            if (sizeChanged
                    || growingProgress.getVisibility() == VISIBLE
                    || animationInProgress) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // The "AndState" values keep the too-small bits, so setMeasuredDimension below
                // gets them back unchanged.
                width = getMeasuredWidthAndState();
                height = getMeasuredHeightAndState();
                sizeChanged = false;
            } else {
                // Leave the old width/height
                setMeasuredDimension(width, height);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Sets the data of the clip this view is representing.
     * <p/>
     * The clip data is given by its {@link ClipElementDataView} representation.
     *
     * @param clipElemDataView The clip data to display.
     */
    public void setClipData(ClipElementDataView clipElemDataView,
                            boolean isChecked, boolean isLocal, boolean onAir, boolean isCompatible) {

        if (clipElemDataView != null) {

            this.clipElemDataView = clipElemDataView;

            // Local clips show the short form of the id, others the full form.
            if (isLocal) {
                lsmIdTextView.setText(clipElemDataView.getLsmId().toShortString());
            } else {
                lsmIdTextView.setText(clipElemDataView.getLsmId().toString());
            }

            // Set the color
            int color = clipElemDataView.getColor();
            // -1 means no color. An opaque white (0xFFFFFFFF equals -1) is therefore also shown as
            // no color.
            if (color != -1) {
                colorView.setVisibility(VISIBLE);
                colorView.setBackgroundColor(color);
            } else {
                colorView.setVisibility(INVISIBLE);
            }

            // Set the image
            int imageId = clipElemDataView.getIcon();
            // -1 means no icon. Any other value must be a valid index in iconsResIds, otherwise
            // get() throws.
            if (imageId == -1) {
                customIcon.setVisibility(INVISIBLE);
            } else {
                customIcon.setVisibility(VISIBLE);
                customIcon.setImageResource(iconsResIds.get(imageId));
            }

            switch (clipElemDataView.getArchiveStatus()) {
                // Statuses 1 and 4 share the "ready" drawable. Any status other than 1, 2 or 4
                // hides the icon.
                case 1:
                case 4:
                    archiveIcon.setImageDrawable(archiveStatusReadyDrawable);
                    archiveIcon.setVisibility(VISIBLE);
                    break;

                case 2:
                    archiveIcon.setImageDrawable(archiveStatusStoredDrawable);
                    archiveIcon.setVisibility(VISIBLE);
                    break;

                default:
                    archiveIcon.setImageDrawable(null);
                    archiveIcon.setVisibility(INVISIBLE);
                    break;
            }

            // Set the protection
            switch (clipElemDataView.getProtectStatus()) {
                // 1 shows the user lock, 2 the lock for another user. Anything else hides the
                // icon.
                case 1:
                    protectedIcon.setVisibility(View.VISIBLE);
                    protectedIcon.setImageDrawable(protectedStatusUser);
                    break;

                case 2:
                    protectedIcon.setVisibility(View.VISIBLE);
                    protectedIcon.setImageDrawable(protectedStatusOther);
                    break;

                default:
                    protectedIcon.setImageDrawable(null);
                    protectedIcon.setVisibility(View.INVISIBLE);
                    break;
            }

            growingProgress.setVisibility(clipElemDataView.IsInCreationOrRecordInProgress()
                                           ? VISIBLE
                                           : INVISIBLE);
            nameTextView.setText(clipElemDataView.getClipName());
            kwd1TextView.setText(clipElemDataView.getKwd(0));
            kwd2TextView.setText(clipElemDataView.getKwd(1));
            kwd3TextView.setText(clipElemDataView.getKwd(2));
            kwd4TextView.setText(clipElemDataView.getKwd(3));
            kwd5TextView.setText(clipElemDataView.getKwd(4));
            setShortIn(clipElemDataView.getTcShortIn(), clipElemDataView.isUserTimecode());
            setDuration(clipElemDataView.getDuration());
            if (clipElemDataView.isAuxClip()) {
                auxView.setVisibility(VISIBLE);
            } else {
                auxView.setVisibility(INVISIBLE);
            }
            recorderNameTextView.setText(clipElemDataView.getSourceClipName());
        }
        this.isChecked = isChecked;
        this.onAir = onAir;
        this.local = isLocal;
        this.isCompatible = isCompatible;

        if (clipElemDataView != null) {
            if (clipElemDataView.hasKeywords()) {
                kwIcons.setVisibility(VISIBLE);
            } else {
                kwIcons.setVisibility(INVISIBLE);
            }
        }

        refreshDrawableState();
    }

    public ClipElementDataView getClipElemDataView() {
        return clipElemDataView;
    }

    /**
     * Rebuilds the columns in the order of the configuration. A view whose header is absent is
     * left out of the layout entirely, not just hidden. Unknown ids are ignored. Listing an id
     * twice makes addView throw, since the view already has a parent.
     */
    public void setColumnConfiguration(ArrayList<ClipsListHeader> configuration, boolean keywordDisplayed) {
        columnsContainer.removeAllViews();

        for (ClipsListHeader header : configuration) {
            switch (header.getId()) {

                case 0:
                    lsmIdFrame.setVisibility(header.isChecked()? View.VISIBLE : View.GONE);
                    columnsContainer.addView(lsmIdFrame);
                    break;
                case 1:
                    nameTextView.setVisibility(header.isChecked()? View.VISIBLE : View.GONE);
                    columnsContainer.addView(nameTextView);
                    break;
                case 2:
                    // Keyword columns need both the header checked and keywordDisplayed.
                    kwd1TextView.setVisibility(header.isChecked() && keywordDisplayed? View.VISIBLE : View.GONE);
                    columnsContainer.addView(kwd1TextView);
                    break;
                case 3:
                    kwd2TextView.setVisibility(header.isChecked() && keywordDisplayed? View.VISIBLE : View.GONE);
                    columnsContainer.addView(kwd2TextView);
                    break;
                case 4:
                    kwd3TextView.setVisibility(header.isChecked() && keywordDisplayed? View.VISIBLE : View.GONE);
                    columnsContainer.addView(kwd3TextView);
                    break;
                case 5:
                    kwd4TextView.setVisibility(header.isChecked() && keywordDisplayed? View.VISIBLE : View.GONE);
                    columnsContainer.addView(kwd4TextView);
                    break;
                case 6:
                    kwd5TextView.setVisibility(header.isChecked() && keywordDisplayed? View.VISIBLE : View.GONE);
                    columnsContainer.addView(kwd5TextView);
                    break;
                case 7:
                    shortinTextView.setVisibility(header.isChecked()? View.VISIBLE : View.GONE);
                    columnsContainer.addView(shortinTextView);
                    break;
                case 8:
                    durationTextView.setVisibility(header.isChecked()? View.VISIBLE : View.GONE);
                    columnsContainer.addView(durationTextView);
                    break;
                case 9:
                    recorderNameTextView.setVisibility(header.isChecked()? View.VISIBLE : View.GONE);
                    columnsContainer.addView(recorderNameTextView);
                    break;
            }
        }

        // Forces the next onMeasure to measure the new columns instead of reusing the cached size.
        sizeChanged = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Starts the update animation of this view.
     */
    public void startUpdateAnimation() {
        updateAnimation.animate();
    }

    @Override
    public Drawable getCurrentBackground() {
        return currentBackground;
    }

    @Override
    public Drawable getUpdateBackground() {
        return backgroundUpdate;
    }

    public void setLsmID(String LsmID) {
        lsmIdTextView.setText(LsmID);
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    /**
     * Ids outside 0 to 4 are ignored.
     */
    public void setKW(int keywordID,
                      String kw) {
        switch (keywordID) {
            case 0:
                kwd1TextView.setText(kw);
                break;
            case 1:
                kwd2TextView.setText(kw);
                break;
            case 2:
                kwd3TextView.setText(kw);
                break;
            case 3:
                kwd4TextView.setText(kw);
                break;
            case 4:
                kwd5TextView.setText(kw);
                break;
        }
    }

    /**
     * A null span shows an empty text.
     */
    public void setDuration(TimecodeSpan tcSpan) {
        durationTextView.setText(tcSpan == null? "" : tcSpan.toString());
    }

    public void setRecorderName(String name) {
        recorderNameTextView.setText(name);
    }

    public void setShortIn(Timecode tc,
                           boolean isUserTC) {
        // A null timecode shows an empty text. The color tells a user timecode from an LTC one.
        shortinTextView.setText(tc == null? "" : tc.toFullString());
        if (isUserTC) {
            shortinTextView.setTextColor(getResources().getColor(R.color.evs_usrTC));
        } else {
            shortinTextView.setTextColor(getResources().getColor(R.color.evs_ltcTC));
        }
    }

    @Override
    public LayerDrawable evaluate(float fraction,
                                  LayerDrawable startValue,
                                  LayerDrawable endValue) {

        return startValue;
    }

    @Override
    public View getAnimatedView() {
        return this;
    }

    /**
     * Tells the framework that nothing behind this view needs drawing. This holds only while both
     * backgrounds cover every pixel.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void setBackgroundParams(LayerDrawable newbackground) {
        setBackgroundDrawable(newbackground);
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    public ClipsListView getClipListParent() {
        return clipListParent;
    }

    /**
     * clipListParent must not be null here, because its dispatcher is read at once. The gesture
     * handlers below check for null only because this may never have been called.
     */
    public void setClipListParent(ClipsListView clipListParent) {
        this.clipListParent = clipListParent;
        setOnDragListener(this.clipListParent.getActionsDispatcher());
    }

    /**
     * The base handling still runs for press and state feedback, but the detector's result is
     * returned. Since onDown returns true, that result keeps the rest of the gesture coming to
     * this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return doubleTapDetector.onTouchEvent(event);
    }

    /**
     * Opens the clip through the parent. Without a parent the tap is not consumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (clipListParent != null) {
            return clipListParent.getActionsDispatcher().onEnter(this);
        } else {
            return false;
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Returning false here would make the detector drop the rest of the gesture. Taps, double taps
     * and long presses would then never arrive.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Return true so that the following gesture events are received
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    /**
     * Long press starts a drag through the parent's dispatcher. The dispatcher also receives this
     * view's drag events.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (clipListParent != null) {
            clipListParent.getActionsDispatcher().startDrag(this);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Selects on the first tap without waiting for a double-tap timeout. A double tap therefore
     * first selects the clip, then opens it.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        if (clipListParent != null) {
            return clipListParent.getActionsDispatcher().onSelect(this, 0);
        } else {
            return false;
        }
    }

    /**
     * -1 until an adapter position is set.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
