/*
 * Two integer codes for the clip-pending camera selection mode: 0 for all cameras, 1 for the
 * primary camera.
 */
package tv.evs.multicamGateway;

public class ClipPendingCamSelectionMode
{
	public static int ALL_CAM = 0;
	public static int PRIMARY_CAM  = 1;
}
