/*
 * Exposes a connection-status event as typed getters over fixed argument slots: 0 status, 1
 * server, 2 progress, 3 XT server description, 4 PGM id, 5 effect id. The status is compared with
 * ConnectionStatus constants, and it decides both the progress value returned and the phrase
 * toString appends.
 */
package tv.evs.epsioFxGateway.notifications;

import tv.evs.epsioFxGateway.EpsioFxError;
import tv.evs.epsioFxGateway.data.EpsioFxServer;

public class EpsioFxConnectionStatusNotification extends EpsioFxNotification
{
    public EpsioFxConnectionStatusNotification()
    {
        super(NotificationType.CONNECTION);
    }

    /**
     * Left at Java's default of 0, so the status sits in the first slot.
     */
    private static int connectionStatusIdx;
    private static int epsiofxServerIdx = 1;
    private static int progresspercentageIdx = 2;
    private static int xtServerDescriptionIdx = 3;
    private static int pgmIdIdx = 4;
    /**
     * Holds slot index 5, where getEffectId finds the effect id string.
     */
    private static int currentEffectId = 5;

    public int getProgressPercentage()
    {
        // Returns the stored percentage only while SYNCHRONIZING; for example, status SYNCHRONIZED
        // with 100 stored in slot 2 yields 0.
        return (getConnectionStatus() == ConnectionStatus.SYNCHRONIZING) ? args.getInt(progresspercentageIdx) : 0;
    }

    public String getEffectId()
    {
        return ((String)args.getObject(currentEffectId));
    }

    public EpsioFxServer getEpsioFxServer()
    {
        return (EpsioFxServer)args.getObject(epsiofxServerIdx);
    }

    public int getConnectionStatus()
    {
        return args.getInt(connectionStatusIdx);
    }

    public int getPgmid()
    {
        return args.getInt(pgmIdIdx);
    }

    public String getXtServerDescription()
    {
        return (String)args.getObject(xtServerDescriptionIdx);
    }

    /*
    * Meant for the debugging purpose.
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString()
    {
        String s = getEpsioFxServer().toString() + " version " + getEpsioFxServer().getSoftwareVersion();
        String xtServer = getXtServerDescription() + " - PGM" + Integer.toString(getPgmid());
        // Example: SYNCHRONIZING with description "XT1", PGM 2 and progress 40 appends "
        // synchronizing with XT1 - PGM2, progress: 40%". CHECK_CONFIG matches no case, so the text
        // holds only the server and its version.
        switch (getConnectionStatus())
        {
            case ConnectionStatus.CONNECTING:
                s += " connecting to " + xtServer + "...";
                break;
            case ConnectionStatus.SYNCHRONIZING:
                s += " synchronizing with " + xtServer + ", progress: " + Integer.toString(getProgressPercentage()) + "%";
                break;
            case ConnectionStatus.SYNCHRONIZED:
                s += " Synchronized with " + xtServer;
                break;
            case ConnectionStatus.DISCONNECTING:
                s += " Disconnecting from " + xtServer;
                break;
            case ConnectionStatus.NOT_CONNECTED:
                // The error text comes from the errorCode held by the base class, which
                // EpsioFxNotification starts at 0.
                s += " not connected - " + EpsioFxError.toString(getErrorCode());
            default:
                break;
        }
        return s;
    }
}
