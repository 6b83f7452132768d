/*
 * Calls the hidden android.net.NetworkUtils through reflection to enable or disable an interface,
 * run or stop DHCP and read the DHCP error. When a reflective step throws, each of these logs the
 * failure and returns -1, null or false. Also finds the first non-loopback IPv4 address, checks
 * typed text against the IP, LSM ID and playlist patterns, and fills an EthernetConfiguration with
 * only that address.
 */
package tv.evs.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.DhcpInfo;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils
{

    public static String TAG = "EvsNetworkUtils";

    public static int enableInterface(String interfaceName)
    {
        // Stays -1 if the class or method lookup or the call throws; otherwise it becomes the
        // integer code returned by the hidden method.
        int result = -1;
        try
        {
            Class<?> androidNetworkUtilsClazz = Class.forName("android.net.NetworkUtils");

            Method mEnableInterface = androidNetworkUtilsClazz.getMethod("enableInterface",
                    String.class);

            // The target is a static method, so invoke gets null as its receiver.
            Integer rcMpssage = (Integer) mEnableInterface.invoke(null, interfaceName);
            result = rcMpssage.intValue();
        } catch (Exception e)
        {
            EvsLog.e(TAG, "enableInterface failed", e);
        }

        return result;
    }

    public static int disableInterface(String interfaceName)
    {
        int result = -1;
        try
        {
            Class<?> androidNetworkUtilsClazz = Class.forName("android.net.NetworkUtils");

            Method mEnableInterface = androidNetworkUtilsClazz.getMethod("disableInterface",
                    String.class);

            Integer rcMpssage = (Integer) mEnableInterface.invoke(null, interfaceName);
            result = rcMpssage.intValue();
        } catch (Exception e)
        {
            EvsLog.e(TAG, "disableInterface failed", e);
        }
        return result;
    }

    public static DhcpInfo runDhcp(String interfaceName)
    {
        DhcpInfo result = null;

        try
        {
            Class<?> androidNetworkUtilsClazz = Class.forName("android.net.NetworkUtils");
            Class<?> androidNetworkDhcpInfoInternalClazz = Class
                    .forName("android.net.DhcpInfoInternal");

            Method mMakeDhcpInfo = androidNetworkDhcpInfoInternalClazz.getMethod("makeDhcpInfo");
            Method mToString = androidNetworkDhcpInfoInternalClazz.getMethod("toString");
            Method mRunDhcp = androidNetworkUtilsClazz.getMethod("runDhcp", String.class,
                    androidNetworkDhcpInfoInternalClazz);

            Object androidNetworkDhcpInfoInternal = null;

            // A new DhcpInfoInternal is filled in by the hidden runDhcp and then turned into a
            // public DhcpInfo by makeDhcpInfo.
            androidNetworkDhcpInfoInternal = androidNetworkDhcpInfoInternalClazz.newInstance();
            Boolean isRequestSuccessful = (Boolean) mRunDhcp.invoke(null, interfaceName,
                    androidNetworkDhcpInfoInternal);
            // Logged before the success check, so a failed request also shows what the internal
            // object held.
            EvsLog.d(TAG, "DhcpInfo :" + mToString.invoke(androidNetworkDhcpInfoInternal));
            result = (DhcpInfo) mMakeDhcpInfo.invoke(androidNetworkDhcpInfoInternal);

            // The converted DhcpInfo is dropped when runDhcp reports failure, so callers only ever
            // get null or the result of a successful request.
            if (!isRequestSuccessful.booleanValue())
            {
                result = null;
            }
        } catch (Exception e)
        {
            EvsLog.e(TAG, "disableInterface", e);
            result = null;
        }

        return result;
    }

    public static boolean stopDhcp(String interfaceName)
    {
        boolean result = false;
        try
        {
            Class<?> androidNetworkUtilsClazz = Class.forName("android.net.NetworkUtils");

            Method mStopDhcp = androidNetworkUtilsClazz.getMethod("stopDhcp", String.class);
            Boolean rcMpssage = (Boolean) mStopDhcp.invoke(null, interfaceName);
            // False both when stopping fails and when the reflective call throws.
            result = rcMpssage.booleanValue();
        } catch (Exception e)
        {
            EvsLog.e(TAG, "Stop dhcp failed", e);
        }
        return result;
    }

    public static String getDhcpError()
    {
        String result = null;
        try
        {
            Class<?> androidNetworkUtilsClazz = Class.forName("android.net.NetworkUtils");

            Method mGetDhcpError = androidNetworkUtilsClazz.getMethod("getDhcpError");
            // Null when reflection fails, so a null result does not mean there is no DHCP error.
            result = (String) mGetDhcpError.invoke(null);
        } catch (Exception e)
        {
            EvsLog.e(TAG, "disableInterface", e);
        }
        return result;
    }

    public static String getLocalIpAddress()
    {
        try
        {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // one that is IPv4 and not loopback. IPv6 addresses are skipped. Gives null when
            // nothing matches or a SocketException occurs.
            for (Iterator<NetworkInterface> en = Collections.list(NetworkInterface
                    .getNetworkInterfaces()).iterator(); en.hasNext();)
            {
                NetworkInterface intf = en.next();

                for (Iterator<InetAddress> enumIpAddr = Collections.list(intf.getInetAddresses())
                        .iterator(); enumIpAddr.hasNext();)
                {
                    InetAddress inetAddress = enumIpAddr.next();

                    if (!inetAddress.isLoopbackAddress())
                    {
                        final String localIp4Address = inetAddress.getHostAddress();

                        if (InetAddressUtils.isIPv4Address(localIp4Address))
                        {
                            return localIp4Address;
                        }
                    }
                }
            }
        } catch (SocketException ex)
        {
            EvsLog.e(TAG, ex.toString());
        }

        return null;
    }

    /**
     * Accepts a dotted quad as it is being typed: up to three octets each followed by a dot, then
     * at most one more octet, each from 0 to 255. "192.168." and the empty string match; "256"
     * does not.
     */
    private static final Pattern PARTIAl_IP_ADDRESS = Pattern
            .compile("^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}"
                    + "((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$");

    /**
     * Optional three-digit groups with a nonzero middle digit, then one letter from A to L in
     * either case, then optional "/n" parts with n from 1 to 29. "A", "111A" and "111a/12" match;
     * "101A" does not.
     */
    private static final Pattern PARTIAl_LSMID_ADDRESS = Pattern
            .compile("((([0-9]){1}([1-9]){1}([0-9]){1})*([A-L]|[a-l]){1})(/((([1-9]){1})|([1-2]{1}[0-9]{1})))*");

    /**
     * Exactly two digits with a nonzero first digit, so 10 to 99 match and "5" or "05" do not.
     */
    private static final Pattern PARTIAl_PLAYLIST_ADDRESS = Pattern.compile("[1-9][0-9]");

    public static boolean isIpAddressValid(final String s)
    {
        return (ipAddressMatchPattern(s) && ipAddressComplete(s));
    }

    public static boolean ipAddressComplete(final CharSequence charSequence)
    {
        // The && runs charAt only when there are three dots, so an empty sequence returns false
        // instead of reading index -1.
        return ((Utils.countOccurrencesOf(charSequence, '.') == 3) && (charSequence
                .charAt(charSequence.length() - 1) != '.'));
    }

    public static boolean ipAddressMatchPattern(final CharSequence charSequence)
    {
        return (PARTIAl_IP_ADDRESS.matcher(charSequence).matches());
    }

    public static boolean lsmIDMatchPattern(final CharSequence charSequence)
    {
        return (PARTIAl_LSMID_ADDRESS.matcher(charSequence).matches());
    }

    public static boolean playlistMatchPattern(final CharSequence charSequence)
    {
        return (PARTIAl_PLAYLIST_ADDRESS.matcher(charSequence).matches());
    }

    public static EthernetConfiguration getEthernetConfiguration(Context context)
    {
        EthernetConfiguration result = null;
        try
        {
            // Built before any call that can throw, so an exception gives back a partly filled
            // object, not null.
            result = new EthernetConfiguration();

            Configuration localConfig = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), localConfig);

            String localIp = getLocalIpAddress();
            // Only the static IP is filled; it is empty when no IPv4 address was found, and the
            // other four fields keep their empty defaults.
            result.setEthernetStaticIp(localIp == null ? "" : localIp);
          
        } catch (Exception e)
        {
            EvsLog.e(TAG, "", e);
        }

        return result;
    }
}
