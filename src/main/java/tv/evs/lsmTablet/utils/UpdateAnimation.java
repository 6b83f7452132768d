package tv.evs.lsmTablet.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

public class UpdateAnimation 
{
	private static final int FLASH_SPEED = 200;

	public interface UpdatedView
	{
		public View getAnimatedView();
		public void setBackgroundParams(LayerDrawable layerDrawable);
		public Drawable getUpdateBackground();
		public Drawable getCurrentBackground();
	}
	
	private UpdatedView updatedView;
	private boolean     animating = false;
	
	/**
	 * Runs one flash: fade to the update background, then fade back, then restore.
	 */
	public UpdateAnimation(UpdatedView updated)
    {
		updatedView = updated;
		animating = false;
	}
	
	public UpdatedView getUpdateView()
	{
		 return updatedView;
	}
	
	public void animate()
	{
		// Calls made while a flash is running are ignored. The flag clears only after both 300 ms
		// delays, about 600 ms in all.
		if (!animating)
		{
			animating = true;
			
			// Combine the current view background with the update background
			final TransitionDrawable backgroundTransitionDrawable = new TransitionDrawable(new Drawable[] { updatedView.getCurrentBackground(), updatedView.getUpdateBackground() });

			final TransitionDrawable innerBackgroundTransitionDrawable = backgroundTransitionDrawable;
			
			// Set the new background to the view and starts the transition on the background
			updatedView.getAnimatedView().setBackgroundDrawable(backgroundTransitionDrawable);
			// The 200 ms fade ends before the 300 ms delay, so the reverse starts from the fully
			// shown update background.
			backgroundTransitionDrawable.startTransition(FLASH_SPEED);
			
			// After a short delay, start the inverse transition
			updatedView.getAnimatedView().postDelayed(new Runnable()
			{
			    public void run()
			    {
			        innerBackgroundTransitionDrawable.reverseTransition(FLASH_SPEED);

			        updatedView.getAnimatedView().postDelayed(new Runnable()
        	        {
        	            public void run()
        	            {
        	                // Replace the updated bg with the original bg
        	                updatedView.getAnimatedView().setBackgroundDrawable(updatedView.getCurrentBackground());
        	                animating = false;
        	            }
        	        }, 300);
			    }
			}, 300);
		}
	}
}
