/*
 * Describes one server as a mutable bean holding software version, serial number, name and IP
 * address, which default to empty strings or zero. getDescription and toString both use only the
 * IP address, and clone gives a field-by-field copy.
 */
package tv.evs.epsioFxGateway.data;

import tv.evs.android.util.EvsLog;

//Java structure of EpsioFxServer dto
public class EpsioFxServer implements Cloneable
{
    private static final String TAG = "EpsioFxServer";

    private String _softwareVersion = "";
    private int _serialNumber = 0;
    private String _serverName = "";
    private String _ipAddress = "";

    public String getSoftwareVersion() { return _softwareVersion; }
    public void setSoftwareVersion(String softwareVersion) { _softwareVersion = softwareVersion; }

    public int getSerialNumber() { return _serialNumber; }
    public void setSerialNumber(int serialNumber) { _serialNumber = serialNumber; }

    public String getServerName() { return _serverName; }
    public void setServerName(String serverName) { _serverName = serverName; }

    public String getIpAddress() { return _ipAddress; }
    public void setIpAddress(String ipAddress) { _ipAddress = ipAddress; }

    public String getDescription()
    {
        return _ipAddress;
    }

    @Override
    public String toString()
    {
        return "Espiofx " + _ipAddress;
    }

    /**
     * Object.clone copies every field; the fields are Strings and an int, so setting a field on
     * the copy leaves the original unchanged. On CloneNotSupportedException the error is logged
     * and null is returned.
     */
    @Override
    public EpsioFxServer clone()
    {
        EpsioFxServer clone = null;
        try
        {
            clone = (EpsioFxServer) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            EvsLog.e(TAG, "Clone Error ", e);
        }

        return clone;
    }
}
