/*
 * Wraps one ProgressDialog that is created lazily on the first Update call and later refreshed by
 * further Update calls. The dialog cannot be cancelled by back or outside touches; its positive
 * button acts as the cancel button and uses the caller's listener. close dismisses the dialog and
 * drops it, so the next Update builds a new one. Exceptions thrown during an update are logged,
 * not rethrown.
 */
package tv.evs.lsmTablet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import tv.evs.android.util.EvsLog;

public class ConnectionProgressDialog {

	private Activity activity;
	
	private ProgressDialog connectionProgressDialog;

	private String cancelLabel;

	private String title;
	
	private DialogInterface.OnClickListener onClickListener = null;
	
	public ConnectionProgressDialog(final Activity i_activity, final String i_title, final String i_cancelLabel, final DialogInterface.OnClickListener i_onClickListener)
	{
		activity = i_activity;
		title = i_title;
		cancelLabel = i_cancelLabel;
		onClickListener = i_onClickListener;
	}
	
	public void Update(final String i_message, final boolean i_enableCancel)
	{
		// A progress of -1 selects the spinner style at creation and skips setProgress.
		Update(i_message, -1, i_enableCancel);
	}
	
	public void Update(final String i_message, final int i_progress, final boolean i_enableCancel)
	{
		try
		{			
			if (connectionProgressDialog == null)
			{
				connectionProgressDialog = new ProgressDialog(activity);
				// The style is fixed when the dialog is created; later progress values cannot
				// switch between spinner and bar until close and recreation.
				connectionProgressDialog.setProgressStyle((i_progress >= 0)? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
				connectionProgressDialog.setTitle(title);
				connectionProgressDialog.setMessage(i_message);
				connectionProgressDialog.setCancelable(false);
                connectionProgressDialog.setCanceledOnTouchOutside(false);
	            connectionProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, cancelLabel, onClickListener);
				connectionProgressDialog.show();
				// getButton returns the button only after show, so enabling it has to come after
				// show.
				connectionProgressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setEnabled(i_enableCancel);
			}
		    else if (!connectionProgressDialog.isShowing())
		    {
		        // A dialog that was hidden by other means is shown again only when progress is
		        // exactly 0. Its button is first disabled and then set to i_enableCancel by the
		        // check below.
		        if (i_progress == 0)
		        {
                    connectionProgressDialog.show();
                    connectionProgressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setEnabled(false);
		        }
		    }
			
			if (i_progress >= 0)			
			{
				connectionProgressDialog.setProgress(i_progress);
			}

			if (connectionProgressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).isEnabled() != i_enableCancel)
			{
			    connectionProgressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setEnabled(i_enableCancel);
			}
			connectionProgressDialog.setMessage(i_message);						
		}
		catch (Exception e)
		{
			EvsLog.e("ConnectionProgressDialog", e.toString());
		}
	}
	
	public boolean isShowing()
	{
		if (connectionProgressDialog != null && connectionProgressDialog.isShowing())
		{
			return true;
		}
		return false;
	}

	public void close()
	{
		if (connectionProgressDialog != null)
		{
			connectionProgressDialog.dismiss();
			// Dropping the instance makes the next Update create a fresh dialog with the current
			// style and title.
			connectionProgressDialog = null;
		}
	}
}
