package tv.evs.android.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tv.evs.lsmTablet.startup.SplashActivity;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * Restarts the application: schedules the splash screen, as the package-replaced receiver does,
     * and closes the activities of the current task.
     */
    public static void restartApplication(final Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, splashIntent,
                0);
        am.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    /**
     * Hides the soft keyboard shown for the window of the given view.
     */
    public static void hideSoftKeyboard(final View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int[] IntegerToIntArray(final Integer[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    public static int countOccurrencesOf(final CharSequence text, final char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }
}
