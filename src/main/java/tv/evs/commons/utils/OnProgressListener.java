package tv.evs.commons.utils;

/**
 * Listener to watch a process notifying his progresses.
 */
public interface OnProgressListener {
    /** Status OK or cancelled. **/
    public static final int NO_ERROR = 0; // No error
    /** Status is an error. **/
    public static final int ERROR = -1; // Error

    /**
     * Notify the progress of the process (container current index/count).
     * 
     * @param percent
     *            the ratio between the sub task and the count.
     */
    void onProgress(int percent);

    /**
     * Notify the start of the process.
     */
    void onStart();

    /**
     * Notify the end of the process.
     * 
     * @param status
     *            the status of the process, NO_ERROR or ERROR. It should be NO_ERROR if the process
     *            is cancelled.
     * @param customStatus
     *            Give further details about the status, usually the exception occurred during the
     *            operation, null if NO_ERROR or the operation was cancelled.
     */
    void onFinished(int status, Object customStatus);
}
