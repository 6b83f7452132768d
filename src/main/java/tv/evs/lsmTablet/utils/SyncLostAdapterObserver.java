package tv.evs.lsmTablet.utils;

import java.util.Observable;
import java.util.Observer;

import tv.evs.commons.connectionService.ServerConnectionStatusNotification;

/**
 * Simple observer which refreshes the LsmTabletAdapter linked when a sync lost is detected by the
 * connection service.
 */
public class SyncLostAdapterObserver implements Observer
{
    private LsmTabletAdapter refreshableAdapter;

    /**
     * Constructor
     * @param refreshableAdapter LsmTabletAdapter that will be refresh when a sync lost is detected
     */
    public SyncLostAdapterObserver(LsmTabletAdapter refreshableAdapter)
    {
        this.refreshableAdapter = refreshableAdapter;
    }

    /**
     * Only a ServerConnectionStatusNotification with status 3 triggers a refresh; other data is
     * ignored. The refresh runs on whichever thread notifies the Observable.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        // Connection status 3 is a sync lost
        if(data instanceof ServerConnectionStatusNotification)
        {
            if(((ServerConnectionStatusNotification)data).getServerConnectionState()
                    .getServerConnectionStatus() == 3)
            {
                refreshableAdapter.refresh();
            }
        }
    }
}
