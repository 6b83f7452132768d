/*
 * Integer codes for power source and dock status. The six status values are distinct powers of two
 * from 1 to 32, and BATTERY_PLUGGED_DOCK shares the value 8.
 */
package tv.evs.lsmTablet.utils;

public class AsusBatteryManager {

    // Asus specific power source and docking status values

    public static final int DOCK_AC_POWERED_STATUS = 1;
    public static final int TABLET_AC_POWERED_STATUS = 2;
    public static final int TABLET_USB_POWERED_STATUS = 4;
    public static final int DOCK_USB_POWERED_STATUS = 8;
    public static final int TABLET_DOCK_POWERED_STATUS = 16;
    public static final int NOT_POWERED_STATUS = 32;
    public static final int BATTERY_PLUGGED_DOCK = 8;
}
