/*
 * Reports the progress and result of a package download, keeping percentage, serial number, status
 * and path in its own fields rather than in args. toString picks its text from the download
 * status. A running download shows the percentage, and an ended one shows success or the error
 * text.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;
import tv.evs.clientMulticam.EvsError;

public class DownloadApkNotification extends Notification
{
	private int percentage = 0;
	private int serialNumber = 0;
	private int downloadStatus = 0;
	private String path = "";

	/**
	 * Values for downloadStatus; the field starts at 0, so a fresh notification reads as Running.
	 */
	public class Status extends EnumSet
	{
	    public static final int Running = 0;
	    public static final int End = 1;
	}

	public DownloadApkNotification()
    {
        super(NotificationType.NotificationTypeNewApkDownloaded);
    }

	public void setPercentage ( int percentage)
	{
		this.percentage = percentage;
	}
	
	public void setSerialNumber ( int serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public void setDownloadStatus ( int downloadStatus)
	{
		this.downloadStatus = downloadStatus;
	}
	
	public int getPercentage ( )
	{
		return this.percentage;
	}
	
	public int getSerialNumber ( )
	{
		return this.serialNumber;
	}
	
	public int getDownloadStatus ( )
	{
		return this.downloadStatus;
	}
	
	public void setPath ( String path )
	{
		this.path = path;
	}
	
	public String getPath ( )
	{
		return this.path;
	}
	
	@Override
    public String toString()
    {
        String result = "";
        switch ( getDownloadStatus ( ) ) {
    		case Status.Running:
    			// For example, serial 1234 at 40 gives "Downloading package from server 1234 40%
    			// completed".
    			result  = "Downloading package from server " + Integer.toString ( serialNumber) +
    					" " + Integer.toString ( percentage) + "% completed";
    			break;
    		case Status.End:
    			result = "Download package from server " + Integer.toString ( serialNumber);
		        int error = getError ( );
		
		        if ( error == 0 )
		        {
		            result += " completed ";
		            result += " successfully";
		        }
		        else
		        {
		            result += " failed, " + EvsError.toString ( error);
		        }
    			break;
    		// Any other status yields an empty string.
    		default:
    			break;
        }
        return result;
	}   
}
