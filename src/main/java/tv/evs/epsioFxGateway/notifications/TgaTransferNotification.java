/*
 * Reports the progress of a TGA image transfer into a preset. Slots 0 to 3 hold the preset id, the
 * file name, the percentage and a TgaTransferStatus step. toString turns the step, plus the
 * inherited error code, into a one-line message.
 */
package tv.evs.epsioFxGateway.notifications;

import tv.evs.epsioFxGateway.EpsioFxError;

public class TgaTransferNotification extends EpsioFxNotification
{
    public TgaTransferNotification()
    {
        super(NotificationType.TGA_TRANSFER);
    }

    private static int presetIdIdx;
    private static int tgaFileNameIdx = 1;
    private static int progressPercentageIdx = 2;
    private static int tgaTransferStatusIdx = 3;

    public String getPresetid()
    {
        return (String)args.getObject(presetIdIdx);
    }

    public String getTgaFileName()
    {
        return (String)args.getObject(tgaFileNameIdx);
    }

    public int getProgressPercentage()
    {
        return args.getInt(progressPercentageIdx);
    }

    public int getTransferStatus()
    {
        return args.getInt (tgaTransferStatusIdx);
    }

    /*
    * Meant for the debugging purpose.
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString()
    {
        String s = "";
        // A status outside the TgaTransferStatus values matches no case and returns an empty
        // string. Progress is shown only for the two copy steps: preset "P1", file "a.tga" and 40%
        // in COPY_FILES_TO_EPSIOFX give "P1: upload a.tga to epsio FX...40%".
        switch (getTransferStatus())
        {
            case TgaTransferStatus.IDLE:s = "Idle";break;
            case TgaTransferStatus.COPY_FILES_TO_EPSIOFX: s = getPresetid() + ": upload " + getTgaFileName() + " to epsio FX..." + getProgressPercentage() + "%"; break;
            case TgaTransferStatus.TRANSFER_IMAGES_TO_PRESET: s = getPresetid() + ": copy " + getTgaFileName() + " to preset folder..." + getProgressPercentage() + "%"; break;
            case TgaTransferStatus.UPDATE_PRESET: s = getPresetid() + ": updating preset..."; break;
            case TgaTransferStatus.END:
                // Error code 0, the value EpsioFxNotification starts with, reads as success; any
                // other code is rendered through EpsioFxError.toString.
                if (getErrorCode() == 0)
                    s = getPresetid() + " successfully updated";
                else
                    s = "updating " + getPresetid() + " failed (" + EpsioFxError.toString(getErrorCode()) + ")";
                break;
        }
        return s;
    }
}
