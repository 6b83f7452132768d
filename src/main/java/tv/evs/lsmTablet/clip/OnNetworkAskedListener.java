package tv.evs.lsmTablet.clip;

/**
 * Callback interface used to notify when the network is asked for.
 */
public interface OnNetworkAskedListener
{
	/**
	 * Method that is called when the network is asked for.
	 */
	void onNetworkAsked();
}
