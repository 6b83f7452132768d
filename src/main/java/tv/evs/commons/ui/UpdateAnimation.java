package tv.evs.commons.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

/**
 * Flashes a view's background from its current drawable to the update drawable and back.
 */
public class UpdateAnimation {

    public static interface UpdatedView {

        View getAnimatedView();

        Drawable getCurrentBackground();

        Drawable getUpdateBackground();

        void setBackgroundParams(LayerDrawable backgroundParams);
    }

    //=========================================================================
    // CONSTANT
    //=========================================================================
    /** Delay, in msec, used for animation */
    private static final int FLASH_SPEED = 200;

    //=========================================================================
    // MEMBERS
    //=========================================================================
    private UpdatedView updatedView;
    /**
     * While true, further animate() calls are ignored until the flash completes.
     */
    private boolean     animating;

    //=========================================================================
    // METHODS
    //=========================================================================

    /**
     * Constructor with item to animate
     *
     * @param updatedView - UpdatedView to animate
     */
    public UpdateAnimation(UpdatedView updatedView) {
        this.updatedView = updatedView;
        animating = false;
    }

    /**
     * Returns the UpdatedView
     *
     * @return UpdatedView
     */
    public UpdatedView getUpdateView() {
        return updatedView;
    }

    /**
     * Performs the animation on a specified UpdatedView
     */
    public void animate() {
        // Timeline: fade in over 0 to 200 ms, reverse fade starts at 300 ms, and the original
        // background is restored at 600 ms.
        if (!animating) {
            animating = true;
            // Layer 0 is the current background and layer 1 the update one; startTransition fades
            // from 0 to 1.
            final TransitionDrawable backgroundTransitionDrawable = new TransitionDrawable(new Drawable[] {
                    updatedView.getCurrentBackground(),
                    updatedView.getUpdateBackground()
            });
            /**
             * Run the transition immediately.
             */
            updatedView.getAnimatedView().setBackgroundDrawable(backgroundTransitionDrawable);
            backgroundTransitionDrawable.startTransition(FLASH_SPEED);
            /**
             * Start the reverse transition after 300mS (a delay just long enough for the
             * duration of the initial transition plus a bit).
             */
            updatedView.getAnimatedView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backgroundTransitionDrawable.reverseTransition(FLASH_SPEED);

                    /**
                     * Then set it back to the original drawable.
                     */
                    updatedView.getAnimatedView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getCurrentBackground is read again here, so a background changed
                            // during the flash is the one restored. Clearing the flag allows the
                            // next flash.
                            updatedView.getAnimatedView().setBackgroundDrawable(updatedView.getCurrentBackground());
                            animating = false;
                        }
                    }, FLASH_SPEED + 100);
                }
            }, FLASH_SPEED + 100);
        }
    }
}
