package tv.evs.lsmTablet.utils;

import android.os.SystemClock;

/**
 * Measures the time between start() and stop(), in milliseconds.
 */
public class Profiler {
	private long startTime;
	private long time;

	public void start() {
		startTime = SystemClock.elapsedRealtime();
	}

	public void stop() {
		time = SystemClock.elapsedRealtime() - startTime;
	}

	public long getTime() {
		return time;
	}
}
