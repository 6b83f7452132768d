/*
 * Integer codes for a command's outcome. MulticamNotification starts at Successful, treats codes 0
 * and 1 as still usable and code 3 as a rollback.
 */
package tv.evs.multicamGateway.notifications;

import tv.evs.android.util.EnumSet;

public class CommandStatus extends EnumSet
{
    public static final int CommandStatusSuccessful               = 0;
    public static final int CommandStatusPartiallySuccessful      = 1;
    public static final int CommandStatusFailed                   = 2;
    public static final int CommandStatusFailedWithRollback       = 3;
}
