package tv.evs.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.evs.commons.connectionService.ConnectionService;

/**
 * Stand-in for the part of the Android system that Robolectric only records: it launches the
 * activities that the app starts (with their intents), creates and starts the services that the
 * app starts, hands the app the ConnectionService binder, ignores intents meant for other apps and
 * idles the main looper until the app is quiet. Tests, tries and the start run the app through it.
 */
public final class Host {

    private final Application application;
    private final ShadowApplication shadowApplication;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Intent> otherAppsIntents = new ArrayList<>();

    /** The host of the previous test run in this JVM, whose services are stopped by the next one. */
    private static Host previous;

    public Host() {
        if (previous != null) {
            previous.stopServices();
        }
        previous = this;
        application = RuntimeEnvironment.getApplication();
        shadowApplication = shadowOf(application);
        // The system calls onServiceDisconnected only when the service's process dies, not when
        // the app unbinds (Robolectric does by default, and a screen that unbinds would then drop
        // what it shares with the next one).
        shadowApplication.setUnbindServiceCallsOnServiceDisconnected(false);
        // The device the app runs on: a tablet on its dock (plugged AC, battery full) with a
        // connected Ethernet network, and the sticky broadcasts that tell so. Robolectric sends
        // neither broadcast, and its active network is a mobile one.
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ethernet);
        shadowOf(connectivity).setActiveNetworkInfo(ethernet);
        application.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // A bind with BIND_AUTO_CREATE creates the service: the binder is there before any bind.
        ServiceController<? extends Service> connection = service(ConnectionService.class);
        shadowApplication.setComponentNameAndServiceForBindService(
                new ComponentName(application, ConnectionService.class),
                connection.get().onBind(new Intent(application, ConnectionService.class)));
    }

    /** Launches an activity as the system does for its intent, then runs the app until quiet. */
    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** The activity on top: the last launched that is not finishing. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The intents the app sent to other apps (installer, browser, system settings...), oldest first. */
    public List<Intent> otherAppsIntents() {
        return otherAppsIntents;
    }

    /** The running instance of one of the app's services, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T runningService(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = services.get(serviceClass.getName());
        return controller == null ? null : (T) controller.get();
    }

    /**
     * Runs the main looper, and what the app asks of the system, until nothing more happens (the
     * app's own threads included: it waits a little between rounds, up to a few seconds).
     */
    public void idle() {
        int quietRounds = 0;
        for (int round = 0; round < 400 && quietRounds < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = handleServices() | handleActivities();
            if (acted || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietRounds = 0;
            } else {
                quietRounds++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Lets time pass on the main looper (delayed posts run), then idles. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /**
     * Destroys the services still running, as the system does when the app's process ends: their
     * servers and listeners would otherwise outlive the test that started them.
     */
    private void stopServices() {
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                System.out.println("Host: stopping " + controller.get().getClass().getName() + ": " + e);
            }
        }
        services.clear();
    }

    private boolean handleServices() {
        boolean acted = false;
        Intent intent;
        while ((intent = shadowApplication.getNextStartedService()) != null) {
            Class<? extends Service> serviceClass = ownClass(intent, Service.class);
            if (serviceClass != null) {
                service(serviceClass).withIntent(intent).startCommand(0, 1);
                acted = true;
            } else {
                otherAppsIntents.add(intent);
            }
        }
        while ((intent = shadowApplication.getNextStoppedService()) != null) {
            Class<? extends Service> serviceClass = ownClass(intent, Service.class);
            if (serviceClass != null && serviceClass != ConnectionService.class) {
                ServiceController<? extends Service> controller = services.remove(serviceClass.getName());
                if (controller != null) {
                    controller.destroy();
                    acted = true;
                }
            }
        }
        return acted;
    }

    private boolean handleActivities() {
        boolean acted = false;
        Intent intent;
        while ((intent = shadowApplication.getNextStartedActivity()) != null) {
            Class<? extends Activity> activityClass = ownClass(intent, Activity.class);
            if (activityClass != null) {
                activities.add(Robolectric.buildActivity(activityClass, intent).setup());
                acted = true;
            } else {
                otherAppsIntents.add(intent);
            }
        }
        for (ActivityController<? extends Activity> controller : activities) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
                acted = true;
            }
        }
        return acted;
    }

    private ServiceController<? extends Service> service(Class<? extends Service> serviceClass) {
        ServiceController<? extends Service> controller = services.get(serviceClass.getName());
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass).create();
            services.put(serviceClass.getName(), controller);
        }
        return controller;
    }

    /** The app's class an intent names, or null for an intent meant for another app. */
    private <T> Class<? extends T> ownClass(Intent intent, Class<T> kind) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(application.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
