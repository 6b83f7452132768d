/*
 * Sends the HTTP request as soon as the object is built and exposes the buffered response body;
 * closeConnection must be called once reading is done.
 */
package tv.evs.multicamGateway.serverConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.evs.android.util.EvsLog;

public class ConfigRequest
{
    private HttpURLConnection urlConnection;

    private InputStream      in;

    public ConfigRequest(URL url)
    {
        // try to open a connection
        try
        {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Connection", "close");
            in = new BufferedInputStream(urlConnection.getInputStream());
        }
        catch (IOException e)
        {
            EvsLog.e("XtConfigGateway", "IOException " + e);
            closeConnection();
        }
    }

    public InputStream getResponse()
    {
        return in;
    }

    public void closeConnection()
    {
        if (null != urlConnection)
        {
            urlConnection.disconnect();
        }
    }
}
