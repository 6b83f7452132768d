package tv.evs.commons.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A ListView wrapper, compatible with keyboard and touch inputs
 * 
 */
public class EvsListView extends ListView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Unused in this class; getLogTag returns it so subclasses can supply their own tag.
	 */
	private static final String TAG = "EvsListView";

	private GestureDetector gestureDetector;

	/**
	 * Set while an automatic drag scroll runs in that direction, so repeated drag locations don't
	 * restart it.
	 */
	protected boolean backwardScrolling = false;
	protected boolean forwardScrolling = false;
	/**
	 * Pixel distances from the list's top and bottom inside which a drag starts auto-scrolling;
	 * see dispatchDragEvent.
	 */
	protected int topScrollMargin = 70;
	protected int bottomScrollMargin = 30;

	protected boolean animationInProgress = false;

	protected static final int SCROLL_UP = 0;
	protected static final int SCROLL_DOWN = 1;
	
	/**
	 * Milliseconds per item of scroll distance, also the base for animation lengths: 3x gives 360
	 * ms, 5x gives 600 ms.
	 */
	protected static final int SCROLL_DURATION_BY_CHILD = 120;

	protected int ongoingAnimations = 0;
	protected int unitAnimDuration = 5;

	/**
	 * While true, dispatchTouchEvent swallows ACTION_MOVE so the list can't scroll under a running
	 * row animation.
	 */
	protected boolean isLocked = false;

	protected TypeEvaluator<Drawable> updateEvaluator;

	/**
	 * the animator set of the running animation
	 */
	protected AnimatorSet animSetXY;

	/**
	 * this method is used to go back to the normal size after a cancel of an animation. Also for the selection to be visible
	 * @param finished true if the animation ended normally or no animation was needed, false if it was cancelled
	 */
	protected void refreshMovedElements(boolean finished) {
		
	}
	/**
	 * this method is used to go back to the normal size after a cancel of an animation. Also for the selection to be visible
	 * @param finished true if the animation ended normally or no animation was needed, false if it was cancelled
	 */
	protected void refreshInsertedElements(boolean finished) {
		
	}
	
	/**
	 * this method is used to go back to the normal size after a cancel of an animation. Also for the selection to be visible
	 * @param finished true if the animation ended normally or no animation was needed, false if it was cancelled
	 */
	protected void refreshDeletedElements(boolean finished) {
		
	}
	
	/**
	 * This method is used to go back to the normal size after a cancel of an animation. Also for the selection to be visible
	 * @param finished true if the animation ended normally or no animation was needed, false if it was cancelled
	 */
	protected void refreshUpdatedElements(boolean finished) {
		
	}
	
	/**
	 * Instantiate an {@link EvsListView} with this constructor to use it directly in java code.
	 * 
	 * @param context Context which uses the list view
	 */
	public EvsListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Instantiate an {@link EvsListView} with this constructor to use it from an xml layout file.
	 * 
	 * @param context Context which uses the list view
	 * @param attrs Attributes of the view
	 */
	public EvsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Instantiate an {@link EvsListView} with this constructor to use it from an xml layout file.
	 * 
	 * @param context Context which uses the list view
	 * @param attrs Attributes of the view
	 * @param defStyle Style of the view
	 */
	public EvsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Swaps drawables at the midpoint of each keyframe interval, with no blending between them.
	 */
	private void initUpdateEvaluator(){
		updateEvaluator = new TypeEvaluator<Drawable>() {

			@Override
			public Drawable evaluate(float fraction, Drawable startValue, Drawable endValue) {
				if (fraction < 0.5)
					return startValue;
				else{
					return endValue;
				}
			}
		};
	}
	
	/**
	 * Initializes this view.
	 * 
	 * @param context Context of this view
	 */
	private void init(Context context) {

		// listen to touch and use of keys
		gestureDetector = new GestureDetector(context, this);
		// Needed for onSingleTapConfirmed to be delivered; it then fires only once a double tap is
		// ruled out.
		gestureDetector.setOnDoubleTapListener(this);
		
		//a simple initialization for the Evaluator used to make an updating animation
		initUpdateEvaluator();
	}

	/**
	 * Returns the log tag of this view.
	 * 
	 * @return the log tag of this view
	 */
	protected String getLogTag() {
		return TAG;
	}

	/**
	 * Tells if an animation is running or not.
	 * 
	 * @param animationInProgress True if an animation is running, False otherwise
	 */
	public void setAnimationInProgress(boolean animationInProgress) {
		this.animationInProgress = animationInProgress;
	}

	/**
	 * Returns True if an animation is running, False otherwise.
	 * 
	 * @return True if an animation is running, False otherwise.
	 */
	public boolean isAnimationInProgress() {
		return this.animationInProgress;
	}

	/**
	 * Tells the top scrolling margin (for drag and drop).
	 * 
	 * @param topScrollMargin Top scrolling margin
	 */
	public void setTopScrollMargin(int topScrollMargin) {
		this.topScrollMargin = topScrollMargin;
	}

	/**
	 * Tells the bottom scrolling margin (for drad and drop).
	 * 
	 * @param bottomScrollMargin Bottom scrolling margin
	 */
	public void setBottomScrollMargin(int bottomScrollMargin) {
		this.bottomScrollMargin = bottomScrollMargin;
	}

	/**
	 * Stops the scrolling, for example after a drag and drop event.
	 */
	public void stopScrolling() {
		// A zero-distance smooth scroll replaces any running one, which halts the auto-scroll.
		this.smoothScrollBy(0, 0);
		backwardScrolling = false;
		forwardScrolling = false;
	}

	/**
	 * Starts the scrolling, for example after a drag and drop event.
	 * 
	 * @param scrollDirection SCROLL_DOWN or SCROLL_UP
	 */
	public void startScrolling(int scrollDirection) {
		if (scrollDirection == SCROLL_DOWN) {
			// Duration scales with the rows left below: 50 items with last visible 20 gives 120 *
			// 30 = 3600 ms, ending 10 px below the top.
			smoothScrollToPositionFromTop(getCount(), 10, SCROLL_DURATION_BY_CHILD * (getCount() - getLastVisiblePosition()));
			forwardScrolling = true;
		} else if (scrollDirection == SCROLL_UP) {
			// Duration scales with the rows above: first visible 12 gives 120 * 12 = 1440 ms.
			smoothScrollToPositionFromTop(0, 10, SCROLL_DURATION_BY_CHILD * getFirstVisiblePosition());
			backwardScrolling = true;
		}
	}

	/**
	 * Dispatches drag and drop events to children.
	 * 
	 * @param event Drag and drop event
	 */
	protected void dispatchDragEventToChildren(DragEvent event) {

	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_LOCATION:
			// With height 800 and margin 30, a drag at y 780 gives 810 > 800 and starts scrolling
			// down; moving back to y 770 or less stops it.
			if (event.getY() + bottomScrollMargin > this.getHeight() && !forwardScrolling) {
				startScrolling(SCROLL_DOWN);
			}
			if (forwardScrolling && event.getY() + bottomScrollMargin <= this.getHeight()) {
				stopScrolling();
			}
			if (event.getY() - topScrollMargin < 0 && !backwardScrolling) {
				startScrolling(SCROLL_UP);
			}
			if (event.getY() - topScrollMargin >= 0 && backwardScrolling) {
				stopScrolling();
			}
			break;
		case DragEvent.ACTION_DROP:
			if(forwardScrolling || backwardScrolling){
				stopScrolling();
			}
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			if(forwardScrolling || backwardScrolling){
				stopScrolling();
			}
			break;
		default:
			break;
		}
		// Runs for every drag action, after the auto-scroll handling.
		dispatchDragEventToChildren(event);
		return super.dispatchDragEvent(event);
	}

	/**
	 * Collapses the row at an adapter position and slides the rows below it up over 360 ms, then
	 * calls refreshDeletedElements. An off-screen position skips the animation and refreshes at
	 * once; while ongoingAnimations is nonzero nothing runs.
	 */
	public void removeChild(int positionToRemove) {

		int position = getFirstVisiblePosition();
		int viewSize = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();

		isLocked = true;
		ArrayList<Animator> animList = new ArrayList<Animator>();

		if (positionToRemove >= position && positionToRemove <= viewSize) {

			if(ongoingAnimations == 0 ){ //do nothing if there's an ongoing animation
				/*
				 * if the view to remove is in the list view
				 */
				int p = positionToRemove - this.getFirstVisiblePosition() + getHeaderViewsCount();
				// Child index from adapter position: first visible 5, one header, position 7 gives
				// child 3.
				View viewToRemove = this.getChildAt(p);

				// Pivot at the top edge, so the row shrinks toward its top.
				viewToRemove.setPivotY(0);
				animList.add(ObjectAnimator.ofFloat(viewToRemove, "scaleY", 1, 0.0f));
				// When the removed row is the last non-footer child, there is nothing below it to
				// slide.
				if (p != getChildCount() - this.getFooterViewsCount() - 1) {
					setAnimationInProgress(true);
					for (int i = p + 1; i <= getChildCount() - 1; i++) {
						// Each following row ends one removed-row height higher, where it sits
						// once the item is gone.
						animList.add(ObjectAnimator.ofFloat(getChildAt(i), "y", getChildAt(i).getTop() - getChildAt(p).getHeight()));
					}

					animSetXY = new AnimatorSet();
					ObjectAnimator[] anim = new ObjectAnimator[animList.size()];
					anim = animList.toArray(anim);
					animSetXY.playTogether(anim);
					animSetXY.setDuration(SCROLL_DURATION_BY_CHILD * 3);
					// A cancelled AnimatorSet also reports onAnimationEnd, so isCanceled keeps the
					// refresh from running twice.
					animSetXY.addListener(new AnimatorListener() {
						boolean isCanceled = false;

						@SuppressLint("NewApi")
						@Override
						public void onAnimationStart(Animator animator) {
							isCanceled = false;
						}

						@SuppressLint("NewApi")
						@Override
						public void onAnimationRepeat(Animator animator) {

						}

						@SuppressLint("NewApi")
						@Override
						public void onAnimationEnd(Animator animator) {
							if (!isCanceled) {

								// Transforms are reset before the refresh so the child views keep
								// no leftover offset or scale.
								for (int i = 0; i < getChildCount(); i++) {
									getChildAt(i).setTranslationY(0.0f);
									getChildAt(i).setScaleY(1);
								}
								isLocked = false;
								refreshDeletedElements(true);
								setAnimationInProgress(false);
							}
						}

						@SuppressLint("NewApi")
						@Override
						public void onAnimationCancel(Animator animator) {
							isCanceled = true;
							for (int i = 0; i < getChildCount(); i++) {
								getChildAt(i).setTranslationY(0.0f);
								getChildAt(i).setScaleY(1);
							}
							isLocked = false;
							refreshDeletedElements(false);
							setAnimationInProgress(false);
						}
					});
					animSetXY.start();
				} else {
					/*
					 * no view to shift if the removed view is the last one
					 */
					isLocked = false;
					// The collapse animator built above is not started in this branch.
					refreshDeletedElements(true);
				}
			}
		} else {
			isLocked = false;
			refreshDeletedElements(true);
		}
	}
	
	/**
	 * remove a group of child at once
	 * @param positionToRemove the list containing the positions of childs to remove
	 */
	public void removeChilds(ArrayList<Integer> positionToRemove) {
		int position = getFirstVisiblePosition();
		int viewSize = getLastVisiblePosition() - getHeaderViewsCount();

		ArrayList<Animator> animList = new ArrayList<Animator>();

		int translateProgressDiv = 0;
		for (int p = position; p <= viewSize; p++) {
			// Only rows after the first listed position are considered. The list must be nonempty,
			// or get(0) throws IndexOutOfBoundsException.
			if(positionToRemove.contains(p) || p > positionToRemove.get(0)){
				// translateProgressDiv counts the removed rows seen so far. Removing 3 and 5: row
				// 4 rises one height, and rows 6 and on rise two.
				if(translateProgressDiv > 0){
					View viewToTranslate = getChildAt(p - this.getFirstVisiblePosition() + getHeaderViewsCount());
					animList.add(ObjectAnimator.ofFloat(viewToTranslate, "y", viewToTranslate.getTop() - viewToTranslate.getHeight()*translateProgressDiv));
				}
				if(positionToRemove.contains(p)){
					View viewToRemove = getChildAt(p - this.getFirstVisiblePosition() + getHeaderViewsCount());
					viewToRemove.setPivotY(0);
					animList.add(ObjectAnimator.ofFloat(viewToRemove, "scaleY", 1, 0.0f));
					// Incremented after the translate above, so a removed row also rises by the
					// rows removed before it.
					translateProgressDiv++;
				}
			}
		}

		// No visible row affected: refresh at once without animating.
		if(!animList.isEmpty()){
			setAnimationInProgress(true);

			animSetXY = new AnimatorSet();
			ObjectAnimator[] animArray = new ObjectAnimator[animList.size()];
			animArray = animList.toArray(animArray);
			animSetXY.playTogether(animArray);
			animSetXY.setDuration(SCROLL_DURATION_BY_CHILD * 3);
			animSetXY.addListener(new AnimatorListener() {
				boolean isCanceled = false;

				@SuppressLint("NewApi")
				@Override
				public void onAnimationStart(Animator animator) {
					isCanceled = false;
				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animator animator) {
					if (!isCanceled) {

						for (int i = 0; i < getChildCount(); i++) {
							getChildAt(i).setScaleY(1);
							getChildAt(i).setTranslationY(0.0f);
						}
						isLocked = false;
						refreshDeletedElements(true);
						setAnimationInProgress(false);
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationCancel(Animator animator) {
					isCanceled = true;
					for (int i = 0; i < getChildCount(); i++) {
						getChildAt(i).setTranslationY(0.0f);
						getChildAt(i).setScaleY(1);
					}
					isLocked = false;
					refreshDeletedElements(false);
					setAnimationInProgress(false);
				}
			});
			animSetXY.start();
		}
		else{
			isLocked = false;
			refreshDeletedElements(true);
		}
	}

	/**
	 * insert a view inside the listview with animation to fill place
	 * @param positionToInsert the new view position
	 * @param viewToInsert the view to place at the position
	 */
	public void insertChild(final int positionToInsert, final View viewToInsert) {

		ArrayList<Animator> animList = new ArrayList<Animator>();

		isLocked = true;
		int position = getFirstVisiblePosition();
		int viewSize = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();

		if (positionToInsert >= position && positionToInsert <= viewSize) {

			// index of the child currently at the insert position
			int p = positionToInsert - this.getFirstVisiblePosition() + getHeaderViewsCount();

			// viewToInsert is an overlay whose layout params must be RelativeLayout.LayoutParams,
			// or the cast throws. Its top margin places it over the row now at the insert slot.
			View viewToReposition = getChildAt(p);

			viewToInsert.clearAnimation();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToInsert.getLayoutParams();
			params.setMargins(0, viewToReposition.getTop(), 0, 0);
			viewToInsert.setLayoutParams(params);
			viewToInsert.setPivotY(0);

			// Grows from zero to full height downward from its top edge, since the pivot is 0.
			animList.add(ObjectAnimator.ofFloat(viewToInsert, "scaleY", 0, 1.0f));
			setAnimationInProgress(true);

			// Inserting just past the last non-footer row leaves nothing to push down, so no
			// animation runs and the overlay is never shown.
			if (p != getChildCount() - this.getFooterViewsCount()) {

				for (int i = p; i < getChildCount(); i++) {
					// Rows from the slot onward move down by the height of the row at the slot.
					animList.add(ObjectAnimator.ofFloat(getChildAt(i), "y", getChildAt(i).getTop() + getChildAt(p).getHeight()));
				}

				animSetXY = new AnimatorSet();
				ObjectAnimator[] animArray = new ObjectAnimator[animList.size()];
				animArray = animList.toArray(animArray);
				animSetXY.playTogether(animArray);
				animSetXY.setDuration(SCROLL_DURATION_BY_CHILD * 3);
				animSetXY.addListener(new AnimatorListener() {
					boolean isCanceled = false;

					@SuppressLint("NewApi")
					@Override
					public void onAnimationStart(Animator animator) {
						// The overlay becomes visible only when the animation starts, and is set
						// GONE again on end and on cancel alike.
						viewToInsert.setVisibility(View.VISIBLE);
						isCanceled = false;
					}

					@SuppressLint("NewApi")
					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@SuppressLint("NewApi")
					@Override
					public void onAnimationEnd(Animator animator) {
						if (!isCanceled) {
							viewToInsert.setVisibility(View.GONE);
							for (int i = 0; i < getChildCount(); i++) {
								getChildAt(i).setTranslationY(0.0f);
							}

							isLocked = false;
							refreshInsertedElements(true);
							setAnimationInProgress(false);
						}
					}

					@SuppressLint("NewApi")
					@Override
					public void onAnimationCancel(Animator animator) {
						isCanceled = true;
						viewToInsert.setVisibility(View.GONE);
						for (int i = 0; i < getChildCount(); i++) {
							getChildAt(i).setTranslationY(0.0f);
						}
						isLocked = false;
						refreshInsertedElements(false);
						setAnimationInProgress(false);
					}
				});
				animSetXY.start();
			} else {
				refreshInsertedElements(true);
				isLocked = false;
				setAnimationInProgress(false);
			}
		} else {
			isLocked = false;
			refreshInsertedElements(true);
		}
	}

	/**
	 * Animates a visible row from positionToMove to positionToInsert, with viewToInsert drawn as
	 * the arriving row. If only one end is visible it falls back to removeChild or insertChild; if
	 * neither is visible it only refreshes.
	 */
	public void moveChild(int positionToMove, int positionToInsert, final View viewToInsert) {

		int position = getFirstVisiblePosition();
		int viewSize = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();

		ArrayList<Animator> animList = new ArrayList<Animator>();

		// the move is done inside visible view
		if (positionToMove >= position && positionToMove <= viewSize && positionToInsert >= position && positionToInsert <= viewSize
				&& ongoingAnimations == 0) {

			// P is the child index of the target slot, p the child index of the row being moved.
			int P = positionToInsert - this.getFirstVisiblePosition() + getHeaderViewsCount();
			int p = positionToMove - this.getFirstVisiblePosition() + getHeaderViewsCount();

			// pivots and range of shifted views depend on whether the view
			// is moved "forward" or "backward"
			int insertPivot;
			int removePivot;
			int firstToShift;
			int lastToShift;
			int viewSign;
			// Forward move, e.g. row 2 to row 5 with no header: rows 3 to 5 rise one row while the
			// old row collapses toward its top and the new one grows upward from its bottom.
			if (positionToMove < positionToInsert) {
				insertPivot = viewToInsert.getHeight();
				firstToShift = p + 1;
				lastToShift = P;
				removePivot = 0;
				viewSign = -1;
			} else {
				// Backward move: rows P to p-1 drop one row while the old row collapses toward its
				// bottom and the new one grows down from its top.
				removePivot = viewToInsert.getHeight();
				lastToShift = p - 1;
				firstToShift = P;
				insertPivot = 0;
				viewSign = 1;
			}

			View viewToRemove = getChildAt(p);
			animList.add(ObjectAnimator.ofFloat(viewToRemove, "scaleY", 1, 0.0f));
			viewToRemove.setPivotY(removePivot);
			View viewToReposition = getChildAt(P);

			viewToInsert.clearAnimation();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToInsert.getLayoutParams();
			params.setMargins(0, viewToReposition.getTop(), 0, 0);
			viewToInsert.setLayoutParams(params);

			viewToInsert.setPivotY(insertPivot);
			animList.add(ObjectAnimator.ofFloat(viewToInsert, "scaleY", 0, 1.0f));
			setAnimationInProgress(true);

			for (int i = firstToShift; i <= lastToShift; i++) {
				// Every shifted row moves by the first shifted row's height, so all rows are taken
				// to share one height.
				animList.add(ObjectAnimator.ofFloat(getChildAt(i), "y", getChildAt(i).getTop() + viewSign * getChildAt(firstToShift).getHeight()));
			}

			animSetXY = new AnimatorSet();
			ObjectAnimator[] animArray = new ObjectAnimator[animList.size()];
			animArray = animList.toArray(animArray);
			animSetXY.playTogether(animArray);
			animSetXY.setDuration(SCROLL_DURATION_BY_CHILD * 3);
			animSetXY.addListener(new AnimatorListener() {
				boolean isCanceled = false;

				@SuppressLint("NewApi")
				@Override
				public void onAnimationStart(Animator animator) {
					viewToInsert.setVisibility(View.VISIBLE);
					isCanceled = false;
				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationRepeat(Animator animator) {

				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animator animator) {
					if (!isCanceled) {
						viewToInsert.setVisibility(View.GONE);

						for (int i = 0; i < getChildCount(); i++) {
							getChildAt(i).setTranslationY(0.0f);
							getChildAt(i).setScaleY(1);
						}
						isLocked = false;
						refreshMovedElements(true);
						setAnimationInProgress(false);
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onAnimationCancel(Animator animator) {
					isCanceled = true;
					viewToInsert.setVisibility(View.GONE);
					for (int i = 0; i < getChildCount(); i++) {
						getChildAt(i).setTranslationY(0.0f);
						getChildAt(i).setScaleY(1);
					}
					isLocked = false;
					refreshMovedElements(false);
					setAnimationInProgress(false);
				}
			});
			animSetXY.start();
		} else if (positionToMove >= position && positionToMove <= viewSize
				&& (positionToInsert < position || positionToInsert > viewSize) && ongoingAnimations == 0) {
			// the view has to be removed
			removeChild(positionToMove);
		} else if ((positionToMove < position || positionToMove > viewSize) && positionToInsert >= position
				&& positionToInsert <= viewSize && ongoingAnimations == 0) {
			// the view has to be added
			if (positionToMove < positionToInsert) {
				// When the source lies above the visible range, the insert index passed on is one
				// past positionToInsert.
				this.insertChild(positionToInsert + 1, viewToInsert);
			} else {
				this.insertChild(positionToInsert, viewToInsert);
			}
		} else if ((positionToMove < position || positionToMove > viewSize)
				&& (positionToInsert < position || positionToInsert > viewSize) && ongoingAnimations == 0) {
			// neither position is visible and no animation in progress
			refreshMovedElements(true);
		} else {
			if (positionToMove < position || positionToMove > viewSize
					|| positionToInsert < position || positionToInsert > viewSize
					|| ongoingAnimations != 0) {}
		}
	}

	/**
	 * Updates an item with animation
	 * 
	 * @param positionToUpdate Position of the item to update
	 */
	@SuppressLint("NewApi")
	public void updateChild(int positionToUpdate) {		
		//just update the child width an animation
		int position = getFirstVisiblePosition();
		int viewSize = getLastVisiblePosition() - getFooterViewsCount() - getHeaderViewsCount();

		if (positionToUpdate >= position && positionToUpdate <= viewSize && ongoingAnimations == 0) {

			View viewToUpdate = getChildAt(positionToUpdate - this.getFirstVisiblePosition() + getHeaderViewsCount());
			// The child must implement UpdateAnimation.UpdatedView, or the cast throws, and must
			// have setBackgroundParams(Drawable). With keyframes current, update, current over 600
			// ms and updateEvaluator, the update background shows from about 150 ms to 450 ms.
			Animator effect = ObjectAnimator
					.ofObject(viewToUpdate, "backgroundParams", updateEvaluator, ((UpdateAnimation.UpdatedView)viewToUpdate).getCurrentBackground()
							, ((UpdateAnimation.UpdatedView)viewToUpdate).getUpdateBackground(), ((UpdateAnimation.UpdatedView)viewToUpdate).getCurrentBackground())
							.setDuration(SCROLL_DURATION_BY_CHILD *5);
			setAnimationInProgress(true);

			animSetXY = new AnimatorSet();
			animSetXY.addListener(new AnimatorListener(){
				
				boolean canceled = false;

				@Override
				public void onAnimationStart(Animator arg0) {
					canceled = false;
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					if(!canceled){
						refreshUpdatedElements(true);
						setAnimationInProgress(false);
					}
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
					refreshUpdatedElements(false);
					setAnimationInProgress(false);
					canceled = true;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}
				
			});
			animSetXY.play(effect);
			animSetXY.start();
		} else {
			refreshUpdatedElements(true);
			isLocked = false;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Gesture Detection
		gestureDetector.onTouchEvent(event);

		// The detector sees every event first, even while locked, so taps still register; only
		// ACTION_MOVE is held back.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isLocked) {
				return true;
			} else {
				return super.dispatchTouchEvent(event);
			}
		} else {
			return super.dispatchTouchEvent(event);
		}
	}
	
	/**
	 * if the return is true, then At least one animation will run
	 * @return true if at least one animation is ongoing
	 */
	public boolean ongoingAnimations(){
		return ongoingAnimations > 0;
	}
	
	/**
	 * run the cancel method of the current animatorSet
	 */
	public void clearOnGoingAnimations(){
		if(animSetXY != null){
			// Cancelling runs the set's onAnimationCancel listener, which resets child transforms
			// and calls the matching refresh method with false.
			animSetXY.cancel();
		}
	}
	
	// //////////////////////////////////////////////////////////////
	//					INTERFACE GESTURE METHODS
	// //////////////////////////////////////////////////////////////

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Sets the focus to tapped item (only if list view is not in multi-choice mode)
	 * 
	 * @param event MotionEvent containing the coordinates of the touch on screen
	 * @return Always False
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
			// focus the list
			if (!this.hasFocus()) {
				this.requestFocus();
			}

			// select the current item
			int currentItemIndex = pointToPosition((int) event.getX(), (int) event.getY());
			if (currentItemIndex != ListView.INVALID_POSITION) {
				// pointToPosition already counts headers, so only the first visible position is subtracted.
				View instantSelectedView = getChildAt(currentItemIndex - this.getFirstVisiblePosition());
				if (instantSelectedView != null) {
					// Passing the row's current Y keeps it in place on screen while it becomes the
					// selection.
					setSelectionFromTop(currentItemIndex, (int) instantSelectedView.getY());
				}
			}
		}
		// dispatchTouchEvent ignores this result either way.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onDragEvent(DragEvent event) {
		// Returning true keeps the list receiving the rest of a drag's events after
		// ACTION_DRAG_STARTED.
		return true;
	}

}
