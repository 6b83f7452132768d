package tv.evs.lsmTablet.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.lsmTablet.LsmTabletActivity;
import tv.evs.stubs.Content;
import tv.evs.stubs.Host;

/**
 * Test support for the search, keyword-file and pending-clip tests: a small stand-in content,
 * remote 0 of its server connected and the main screen opened behind the licence check, and views
 * found as a user sees them.
 */
public final class MainScreen {

    /** One server with one remote, one player and keyword assignment (version 16). */
    public static final String SERVER = "{\"SerialNumber\": 3001, \"SDTINumber\": 1, \"ServerName\": \"XT-S\","
            + " \"MtpcIpAddress\": \"127.0.0.1\", \"NetMachineType\": 1, \"BaseConfig\": 2,"
            + " \"MulticamVersion\": \"16.0.10\", \"Controllers\": [{\"Number\": 1, \"Type\": 3,"
            + " \"ControlledPlayers\": [{\"Number\": 1}]}], \"Players\": [{\"Number\": 1}],"
            + " \"ServerConfig\": {\"VideoStandard\": 0}, \"OperationConfig\": {\"VideoStandard\": 0,"
            + " \"VideoEffectDuration\": 50, \"AudioEffectDuration\": 50, \"KeywordFileName\": \"sports\"},"
            + " \"Keywords\": [{\"Number\": 1, \"Keyword\": \"goal\"}, {\"Number\": 2, \"Keyword\": \"corner\"}]}";

    public final Host host;
    public final LsmTabletActivity activity;

    private MainScreen(Host host, LsmTabletActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    /**
     * A clip of the server; more is a JSON fragment of further fields (", \"Rating\": 2"), keywords
     * its first keywords (of five).
     */
    public static String clip(int page, int bank, int clip, String camera, String name, String more,
            String... keywords) {
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            slots.append(i == 0 ? "\"" : ", \"").append(i < keywords.length ? keywords[i] : "").append("\"");
        }
        return "{\"ServerId\": 3001, \"SdtiNumber\": 1, \"Page\": " + page + ", \"Bank\": " + bank + ", \"Clip\": "
                + clip + ", \"Camera\": \"" + camera + "\", \"UmId\": \"UM" + page + bank + clip + camera
                + "\", \"ClipName\": \"" + name + "\", \"ShortIn\": 100, \"ShortOut\": 600, \"FieldOut\": 1000,"
                + " \"Keywords\": [" + slots + "]" + more + "}";
    }

    /** The stand-in content of a test: the server and the given clips (JSON objects, comma separated). */
    public static Content content(String clips) {
        return new Content("{\"Servers\": [" + SERVER + "], \"Clips\": [" + clips + "]}");
    }

    /** Connects remote 0 of the server, then opens the main screen. */
    public static MainScreen open() throws InterruptedException {
        Host host = new Host();
        ConnectionService service = host.runningService(ConnectionService.class);
        service.connectLocalServer("127.0.0.1", 0);
        for (int i = 0; i < 200 && !service.isLocalServerConnected(); i++) {
            host.idle();
            Thread.sleep(20);
        }
        Application application = RuntimeEnvironment.getApplication();
        LsmTabletActivity activity = host.start(LsmTabletActivity.class,
                new Intent(application, LsmTabletActivity.class));
        // the window manager gives the window of the resumed activity the focus
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        host.idle();
        return new MainScreen(host, activity);
    }

    /**
     * Does what the system does with an intent that the app started for its own singleTop main
     * screen while that screen is on top: hands it to that screen's onNewIntent.
     */
    public void deliverStartedIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        }
        host.idle();
    }

    /** Runs the app until the condition holds (answers of the stand-in come from its own threads). */
    public void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            host.idle();
            Thread.sleep(20);
        }
    }

    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public <T> T find(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /** The texts shown under a view, visible ones only. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
