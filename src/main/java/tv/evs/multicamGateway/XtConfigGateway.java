/*
 * Fetches server configuration over HTTP from the config web service at a server's MTPC IP address
 * and parses the JSON reply into an XTState or a ConfigParamValues. The overloads without a
 * numline first call getXTState. They go on only when a state comes back and reports multicam
 * running, and they then use its loaded shared numline; otherwise they return null. Every method
 * also returns null when the URL cannot be built or no response stream comes back.
 */
package tv.evs.multicamGateway;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import tv.evs.multicamGateway.data.server.Server;
import tv.evs.multicamGateway.serverConfig.ConfigParamValueJSONSerializer;
import tv.evs.multicamGateway.serverConfig.ConfigParamValues;
import tv.evs.multicamGateway.serverConfig.ConfigRequest;
import tv.evs.multicamGateway.serverConfig.XTState;
import tv.evs.multicamGateway.serverConfig.XTStateJSONSerializer;

public class XtConfigGateway
{
	public static XTState getXTState(Server server)
	{
		XTStateJSONSerializer serializer = new XTStateJSONSerializer();
		XTState state = null;
		
		try
		{
			URL url = new URL("http://" + server.getMtpcIpAddress() + "/CfgWeb/CfgWeb.dll/DummyJS?SessionId=Reset");
			ConfigRequest request = new ConfigRequest(url);
			InputStream is = request.getResponse();
			// A null stream leaves state null, and the connection is still closed before
			// returning.
			if(is != null)
			{
				state = new XTState();
				serializer.fromJSON(is, state);
			}
			request.closeConnection();
		}
		catch(MalformedURLException mue)
		{
		}
		
		return state;
	}
	
	public static ConfigParamValues getAllConfigValues(Server server)
	{
		// The zero is only a placeholder and is replaced before it is used.
		int sharedNumLine = 0;

		XTState state = getXTState(server);

		if (state != null && state.isMulticamRunning())
		{
			sharedNumLine = state.getSharedNumlineLoaded();
			return getAllConfigValues(server, sharedNumLine);
		}
		else
			return null;
	}
	
	public static ConfigParamValues getAllConfigValues(Server server, int sharedNumLine)
	{
		ConfigParamValueJSONSerializer serializer = new ConfigParamValueJSONSerializer();
		ConfigParamValues configParamValues = null;
		
		try
		{
			// All=true asks for every parameter at the given numline, which is appended as plain
			// decimal, so 3 gives NumLine=3.
			URL url = new URL("http://" + server.getMtpcIpAddress() + "/CfgWeb/CfgWeb.dll/GetConfigValuesJS?SessionId=Reset&All=true&NumLine=" + sharedNumLine);
			ConfigRequest request = new ConfigRequest(url);
			InputStream is = request.getResponse();
			if(is != null)
			{
				configParamValues = new ConfigParamValues();
				serializer.fromJSON(is, configParamValues);
			}
			request.closeConnection();
		}
		catch (MalformedURLException e)
		{
		}
		
		return configParamValues;
	}
	
	public static ConfigParamValues getConfigValue(Server server, String paramName)
	{
		int sharedNumLine = 0;

		XTState state = getXTState(server);

		if (state != null && state.isMulticamRunning())
		{
			sharedNumLine = state.getSharedNumlineLoaded();
			return getConfigValue(server, paramName, sharedNumLine);
		}
		else
			return null;
	}
	
	public static ConfigParamValues getConfigValue(Server server, String paramName, int sharedNumLine)
	{
		ConfigParamValueJSONSerializer serializer = new ConfigParamValueJSONSerializer();
		ConfigParamValues configParamValues = null;
		
		try
		{
			// paramName is inserted as given, with no URL encoding, so it must already be valid
			// inside a query string.
			URL url = new URL("http://" + server.getMtpcIpAddress() + "/CfgWeb/CfgWeb.dll/GetConfigValueJS?SessionId=Reset&ParamName=" + paramName + "&NumLine=" + sharedNumLine);
			ConfigRequest request = new ConfigRequest(url);
			InputStream is = request.getResponse();
			if(is != null)
			{
				configParamValues = new ConfigParamValues();
				// An empty ConfigParamValues is created first and then filled by the serializer
				// from the stream.
				serializer.fromJSON(is, configParamValues);
			}
			request.closeConnection();
		}
		catch (MalformedURLException e)
		{
		}
		
		return configParamValues;
	}
}
