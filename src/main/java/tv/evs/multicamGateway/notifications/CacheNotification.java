/*
 * Abstract base for notifications that can update a cache. It adds a count of cache operations,
 * which starts at 0 until set, and leaves process to subclasses, which receive the applyOnCache
 * flag.
 */
package tv.evs.multicamGateway.notifications;

public abstract class CacheNotification extends MulticamNotification
{
    private int cacheOperationsNumber = 0;

    public CacheNotification(int eventType)
    {
        super(eventType);
    }

    public int getCacheOperationsNumber() {
        return cacheOperationsNumber;
    }

    public void setCacheOperationsNumber(int cacheOperationsNumber) {
        this.cacheOperationsNumber = cacheOperationsNumber;
    }

    public abstract boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache);
}
