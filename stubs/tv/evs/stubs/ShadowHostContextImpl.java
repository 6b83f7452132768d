package tv.evs.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Part of the host (see Host): for an app that targets an SDK before 21, as this one does, the
 * system accepts an implicit service intent with a warning; Robolectric refuses it always. The
 * intent is then recorded like any other, and the host ignores it, since no component of the app
 * takes it. And the system hands a new receiver the sticky intents that it matches later, on the
 * main thread; Robolectric hands them over within registerReceiver, before a fragment that
 * registers in onCreate has its views.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowHostContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("Host", "Implicit intents with startService are not safe: " + service);
        }
    }

    /** The receivers registered on this context, each with the relay that Robolectric holds. */
    private final Map<BroadcastReceiver, Relay> relays = new IdentityHashMap<>();

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null) {
            return super.registerReceiver(null, filter);
        }
        Relay relay = new Relay(receiver);
        relays.put(receiver, relay);
        Intent sticky = super.registerReceiver(relay, filter);
        relay.registered = true;
        return sticky;
    }

    @Implementation
    @Override
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        Relay relay = relays.remove(receiver);
        super.unregisterReceiver(relay == null ? receiver : relay);
    }

    /** Passes broadcasts on to the app's receiver; those given while it registers come later. */
    private final class Relay extends BroadcastReceiver {

        private final BroadcastReceiver receiver;
        private boolean registered;

        Relay(BroadcastReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (registered) {
                receiver.onReceive(context, intent);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (relays.get(receiver) == this) {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
