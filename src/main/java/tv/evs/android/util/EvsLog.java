package tv.evs.android.util;

/**
 * Logger that forwards to native code and mirrors the android.util.Log methods. It can also be
 * installed as a thread's uncaught exception handler.
 */
public class EvsLog implements Thread.UncaughtExceptionHandler
{
	static 
	{
		// Both libraries load when the class is first used. If either cannot be found, class
		// initialization fails and no logging method can be called.
		System.loadLibrary("LinXApi");
		System.loadLibrary("MulticamGatewayExt");
	}
	
	/**
	 * Pass product information to the native logger.
	 * @param applicationName
	 * 				Name of binary.
	 * @param applicationVersion
	 * 				Version of product.
	 * @param logFilePath 
	 * 				Path to the log folder.
	 */
	public static native void setProductInfo(String applicationName, String applicationVersion, String logFilePath); 

	/**
	 * @param tag  Always is first parameter to log command
	 * @param level  Log priority
	 * @param msg  Always is second parameter to log command
	 */
	private static native void write(String tag, int level, String msg); 
	
	/**
	 * @param tag  Always is first parameter to log command
	 * @param level  Log priority
	 * @param msg  Always is second parameter to log command
	 * @param tr  Throwable description
	 */
	private static native void write(String tag, int level, String msg, String tr); 

	/**
	 * @param tag  Always is first parameter to log command
	 * @param level  Log priority
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	private static void writeStackTrace(String tag, int level, String msg, Throwable tr)
	{
		// The throwable's own summary line goes first, then one native write per stack frame.
		// Causes and suppressed throwables are not walked.
		write(tag, level, msg, tr.toString());
		
		StackTraceElement[] traces = tr.getStackTrace();
        for (StackTraceElement trace: traces) 
        {
        	write(tag, level, trace.toString());
        }
	}
	
	
	/**
	 * Equivalent to android.util.Log.v
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 */
	public static void v(String tag, String msg)
	{
		// Levels follow the android.util.Log constants: 2 verbose, 3 debug, 4 info, 5 warn, 6
		// error.
		write(tag, 2, msg); 
	}

	/**
	 * Equivalent to android.util.Log.v
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	public static void v(String tag, String msg, Throwable tr)
	{
		writeStackTrace(tag, 2, msg, tr); 
	}
	
	
	/**
	 * Equivalent to android.util.Log.i
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 */
	public static void i(String tag, String msg)
	{
		write(tag, 4, msg); 
	}

	/**
	 * Equivalent to android.util.Log.i
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	public static void i(String tag, String msg, Throwable tr)
	{
		writeStackTrace(tag, 4, msg, tr); 
	}
	
	
	/**
	 * Equivalent to android.util.Log.d
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 */
	public static void d(String tag, String msg)
	{
		write(tag, 3, msg); 
	}

	/**
	 * Equivalent to android.util.Log.d
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	public static void d(String tag, String msg, Throwable tr)
	{
		writeStackTrace(tag, 3, msg, tr); 
	}
	
	
	/**
	 * Equivalent to android.util.Log.w
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 */
	public static void w(String tag, String msg)
	{
		write(tag, 5, msg);  
	}

	/**
	 * Equivalent to android.util.Log.w
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	public static void w(String tag, String msg, Throwable tr)
	{
		writeStackTrace(tag, 5, msg, tr); 
	}

	/**
	 * Equivalent to android.util.Log.w
	 * @param tag  Always is first parameter to log command
	 * @param tr 
	 */
	public static void w(String tag, Throwable tr)
	{
		// Only the throwable's summary line is written here, without stack frames.
		write(tag, 5, tr.toString()); 
	}
	
	
	/**
	 * Equivalent to android.util.Log.e
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 */
	public static void e(String tag, String msg)
	{
		write(tag, 6, msg); 
	}

	/**
	 * Equivalent to android.util.Log.e
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	public static void e(String tag, String msg, Throwable tr)
	{
		writeStackTrace(tag, 6, msg, tr); 
	}
	
	
	/**
	 * Equivalent to android.util.Log.wtf
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 */
	public static void wtf(String tag, String msg)
	{
		// wtf logs at the error level, 6, the same as e.
		write(tag, 6, msg); 
	}

	/**
	 * Equivalent to android.util.Log.wtf
	 * @param tag  Always is first parameter to log command
	 * @param msg  Always is second parameter to log command
	 * @param tr 
	 */
	public static void wtf(String tag, String msg, Throwable tr)
	{
		writeStackTrace(tag, 6, msg, tr); 
	}
	
	/**
	 * Equivalent to android.util.Log.wtf
	 * @param tag  Always is first parameter to log command
	 * @param tr 
	 */
	public static void wtf(String tag, Throwable tr)
	{
		writeStackTrace(tag, 6, "", tr); 
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// This only logs the throwable with its frames. After it returns, the thread still ends.
		EvsLog.wtf("uncaughtException", "", ex);
	}
	
}
