package tv.evs.epsioFxGateway;

import tv.evs.epsioFxGateway.notifications.EpsioFxConnectionStatusNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxElementEffectsNotification;
import tv.evs.epsioFxGateway.notifications.EpsioFxStatusNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxGateway.notifications.TgaTransferNotification;

/**
 * Called from EpsioFxGateway's static callbacks on whichever thread the native library uses.
 * Implementations must tolerate that thread.
 */
public interface IEpsioFxGatewayNotificationReceiver
{
    // signals a change in the connection status to epsio FX
    public void receiveEpsioFxConnectionStatusNotification(final EpsioFxConnectionStatusNotification notification);

    // signals an Epsio FX status notification
    public void receiveEpsioFxStatusNotification(final EpsioFxStatusNotification notification);

    /**
     * Element effect notifications reach the observable first, then this method.
     */
    public void receiveEpsioFxElementEffectsNotification(final EpsioFxElementEffectsNotification notification);
    
    // notification of tga transfer state from server
    public void receiveEpsioFxTgaTransferNotification(final TgaTransferNotification notification);

    // notification of a preset change
    public void receiveEpsioFxPresetChangeNotification(final PresetChangeNotification notification);
}
