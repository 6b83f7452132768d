/*
 * Callback for progress updates and a final result with error code.
 */
package tv.evs.lsmTablet.keyword.editor;

public interface OnProgressListener
{
    static final int NO_ERROR = 0;
    static final int ERROR = -1;

    void onProgress(int progress);
    void onFinished(int errorCode, Object param);
}
