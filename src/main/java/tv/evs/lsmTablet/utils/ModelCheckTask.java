/*
 * Reads the device model with getprop on a background thread and compares it with two accepted
 * model strings. onPostExecute then passes ERROR_NO_ERROR or ERROR_UNSUPPORTED_DEVICE to the
 * listener on the main thread; with no listener set, the result is dropped.
 */
package tv.evs.lsmTablet.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import tv.evs.android.util.EvsLog;

public class ModelCheckTask extends AsyncTask<Void, Void, Integer>
{
	private static final String TAG = "ModelCheckTask";
	private static final String DEVICE_ASUS = "ASUS Transformer Pad TF300T";
	private static final String DEVICE_MINIX = "EVS LSM Connect Base X88I";
	public static final int ERROR_NO_ERROR = 0;
	public static final int ERROR_UNSUPPORTED_DEVICE = 1;

	public interface OnModelCheckListener
	{
		void onModelChecked(int errorCode);
	}

	private ModelCheckTask.OnModelCheckListener mOnModelCheckListener;

	@Override
	protected Integer doInBackground(Void... params)
	{
		int result = ERROR_UNSUPPORTED_DEVICE;

		// The comparison is exact and case-sensitive, and each equals test runs getprop again.
		if (getProductModel().equals(DEVICE_MINIX) || getProductModel().equals(DEVICE_ASUS))
		{
			result = ERROR_NO_ERROR;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (mOnModelCheckListener != null)
		{
			mOnModelCheckListener.onModelChecked(result);
		}
	}

	public void setOnModelCheckListener(OnModelCheckListener mOnModelCheckListener)
	{
		this.mOnModelCheckListener = mOnModelCheckListener;
	}

	/**
	 * Joins every output line with no separator between them. After an IOException it returns
	 * whatever had been read, possibly an empty string, which then matches neither model.
	 */
	public String getProductModel()
	{
		Process process = null;
		BufferedReader bufferedReader = null;

		StringBuilder buffer = new StringBuilder();
		try
		{
			process = Runtime.getRuntime().exec("getprop ro.product.model");
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;

			while ((line = bufferedReader.readLine()) != null)
			{
				buffer.append(line);
			}
		}
		catch (IOException e)
		{
			EvsLog.e(TAG, "", e);
		}

		EvsLog.d(TAG, "Model = " + buffer.toString());
		return buffer.toString();
	}
}
