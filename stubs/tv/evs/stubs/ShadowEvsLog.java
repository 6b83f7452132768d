package tv.evs.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt): its logger. The native side
 * writes the app's log lines; here they are printed on standard output.
 */
@Implements(className = "tv.evs.android.util.EvsLog", isInAndroidSdk = false)
public class ShadowEvsLog {

    private static final String LEVELS = "??VDIWE";

    @Implementation
    protected static void setProductInfo(String applicationName, String applicationVersion, String logFilePath) {
        System.out.println("EvsLog product: " + applicationName + " / " + applicationVersion + " / " + logFilePath);
    }

    @Implementation
    protected static void write(String tag, int level, String msg) {
        System.out.println(letter(level) + "/" + tag + ": " + msg);
    }

    @Implementation
    protected static void write(String tag, int level, String msg, String tr) {
        System.out.println(letter(level) + "/" + tag + ": " + msg + " " + tr);
    }

    private static char letter(int level) {
        return level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
    }
}
