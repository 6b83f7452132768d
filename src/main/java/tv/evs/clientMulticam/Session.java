package tv.evs.clientMulticam;

import tv.evs.android.util.EvsLog;

/**
 * Represents a Session handle
 */
public class Session implements Cloneable {
    /**
     * Raw session handle. 0 means no session is open, which is what isOpened() checks.
     */
    private long sessionH;
    
    /**
     * Session constructor
     */
    public Session() {
        sessionH = 0;
    }
    
    /**
     * Session constructor
     * 
     * @param h The handle of session
     */
    public Session(final long h) {
        sessionH = h;
    }
    
    /**
     * Get the handle of session
     * 
     * @return Handle of session
     */
    public long getHandle() {
        return sessionH;
    }
    
    /**
     * Set the handle of session
     * 
     * @param h The handle of session
     */
    public void setHandle(final long h) {
        sessionH = h;
    }
    
    /**
     * Return true if the session is open
     * 
     * @return true if the session is open else false
     */
    public boolean isOpened() {
        // Any nonzero handle counts as open, including a negative one.
        return sessionH != 0;
    }
    
    @Override
    public Session clone() {
        Session s = null;
        try {
            // The class implements Cloneable, so this copies the handle into a new Session. If
            // cloning fails, the error is logged and null is returned.
            s = (Session) super.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e("Session","Clone Error", e);
        }
        return s;
    }
}
