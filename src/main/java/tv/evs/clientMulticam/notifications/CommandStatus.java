/*
 * Integer outcomes of a command; Notification defaults to Successful and treats any value other
 * than Failed as success.
 */
package tv.evs.clientMulticam.notifications;

import tv.evs.android.util.EnumSet;

public class CommandStatus extends EnumSet
{
    public static final int CommandStatusSuccessful = 0;
    public static final int CommandStatusPartiallySuccessful = 1;
    public static final int CommandStatusFailed = 2;
};
