/*
 * Reports progress percentages, then a final NO_ERROR or ERROR code with a result object.
 */
package tv.evs.commons.ui;

public interface OnProgressListener {
    public static final int NO_ERROR = 0;
    public static final int ERROR    = -1;

    void onProgress(int percent);

    void onFinished(int error, Object object);
}
