package tv.evs.stubs;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.evs.multicamGateway.MulticamGateway;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt) and the server behind it: the
 * thread on which the server's notifications reach the app. Deliveries run one at a time in the
 * order they were sent, after the call that caused them has returned: each one first waits until
 * no gateway call holds the MulticamGateway class lock, and none holds it while delivering.
 */
final class Notifier {

    private final ScheduledExecutorService thread = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "gateway stand-in");
        t.setDaemon(true);
        return t;
    });

    void send(Runnable delivery) {
        sendLater(0, delivery);
    }

    /** Delivers after the given time (milliseconds), for what the server does over a while. */
    void sendLater(long delay, Runnable delivery) {
        thread.schedule(() -> {
            synchronized (MulticamGateway.class) {
                // the calling gateway method has returned
            }
            try {
                delivery.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    void stop() {
        thread.shutdownNow();
    }
}
