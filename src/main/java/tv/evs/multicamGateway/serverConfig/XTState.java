/*
 * Mutable holder of a server's current state: a session id, four running or locked flags and a
 * count. XTStateJSONSerializer fills it one field at a time from JSON keys such as SessionID or
 * SharedNumLineLoaded.
 */
package tv.evs.multicamGateway.serverConfig;

public class XTState
{
    private String  sessionId;

    private boolean isMulsetupRunning;

    private boolean isMulticamRunning;

    private boolean isBootWinsRunning;

    private boolean isTechnicalLocked;

    /**
     * Set from the integer value of the SharedNumLineLoaded key.
     */
    private int sharedNumlineLoaded;

    public XTState()
    {
        // The session id starts empty rather than null and the flags default to false, so a state
        // read from JSON that lacks those keys still gives defined values.
        sessionId = new String();
        sharedNumlineLoaded = 0;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionID)
    {
        this.sessionId = sessionID;
    }

    public boolean isMulsetupRunning()
    {
        return isMulsetupRunning;
    }

    public void setMulsetupRunning(boolean isMulsetupRunning)
    {
        this.isMulsetupRunning = isMulsetupRunning;
    }

    public boolean isMulticamRunning()
    {
        return isMulticamRunning;
    }

    public void setMulticamRunning(boolean isMulticamRunning)
    {
        this.isMulticamRunning = isMulticamRunning;
    }

    public boolean isBootWinsRunning()
    {
        return isBootWinsRunning;
    }

    public void setBootWinsRunning(boolean isBootWinsRunning)
    {
        this.isBootWinsRunning = isBootWinsRunning;
    }

    public boolean isTechnicalLocked()
    {
        return isTechnicalLocked;
    }

    public void setTechnicalLocked(boolean isTechnicalLocked)
    {
        this.isTechnicalLocked = isTechnicalLocked;
    }

    public int getSharedNumlineLoaded()
    {
        return sharedNumlineLoaded;
    }

    public void setSharedNumlineLoaded(int sharedNumlineLoaded)
    {
        this.sharedNumlineLoaded = sharedNumlineLoaded;
    }

}
