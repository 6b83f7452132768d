/*
 * Step codes stored in slot 3 of TgaTransferNotification and matched in its toString, from IDLE
 * (0) to END (4).
 */
package tv.evs.epsioFxGateway.notifications;

public class TgaTransferStatus
{
    public static final int IDLE = 0;
    public static final int COPY_FILES_TO_EPSIOFX = 1;
    public static final int TRANSFER_IMAGES_TO_PRESET = 2;
    public static final int UPDATE_PRESET = 3;
    public static final int END = 4;
}
