/*
 * Tracks a package download from a server. Unlike the other notifications here, it keeps
 * percentage, serial number, status and path in its own fields rather than in args. These start at
 * zero or empty at construction and change through setters. toString reports progress while
 * running, and success or failure at the end based on the error code. Both processor hooks return
 * true without calling the processor.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;
import tv.evs.multicamGateway.ErroCode;

public class DownloadApkNotification extends MulticamNotification
{
    private int percentage;
    private int serialNumber;
    private int downloadStatus; //0 = Running, 1= End
    private String path;

    public DownloadApkNotification()
    {
        super(NotificationType.NotificationTypeNewApkDownloaded);
        percentage = 0;
        serialNumber=0;
        downloadStatus=0;
        path = "";
    }

    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
    }

    public void setSerialNumber(int serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setDownloadStatus(int downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }

    public int getPercentage()
    {
        return percentage;
    }

    public int getSerialNumber()
    {
        return serialNumber;
    }

    public int getDownloadStatus()
    {
        return downloadStatus;
    }

    /**
     * Codes that toString matches against downloadStatus.
     */
    public class Status extends EnumSet
    {
        public static final int Running  = 0;
        public static final int End = 1;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public String toString()
    {
        String notificationString = "";
        // A status other than 0 or 1 matches no case and returns an empty string.
        switch(getDownloadStatus())
        {
            case Status.End:
                notificationString = "Download package from server " + Integer.toString(serialNumber);
                int returnCode = getErrorCode();
                // Zero means success. For example, serial 12 ending with code 0 reads "Download
                // package from server 12 completed  successfully", and a non-zero code is printed
                // through ErroCode.toString.
                if(returnCode == 0)
                    notificationString += " completed  successfully";
                else
                    notificationString += " failed, " + ErroCode.toString(returnCode);
                break;
            case Status.Running:
                // For example, serial 12 at 40 gives "Downloading package from server 12 40%
                // completed". The percentage is printed as stored, without a range check.
                notificationString = "Downloading package from server " + Integer.toString(serialNumber) + " " + Integer.toString(percentage)+"% completed";
                break;
        }
        return notificationString;
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        return true;
    }

    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        return true;
    }
}
