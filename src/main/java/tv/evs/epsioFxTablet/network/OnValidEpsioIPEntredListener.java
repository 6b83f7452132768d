package tv.evs.epsioFxTablet.network;

/**
 * Called to ask for EpsioFx connection or disconnection.
 *
 */
public interface OnValidEpsioIPEntredListener
{
    /** Will be executed when we want to connect to EpsioFx */
    void onEpsioFxConnect(String ipAddress);
    /** Will be executed when we want to disconnect from current EpsioFx */
    void onEpsioFxDisconnect();
}
