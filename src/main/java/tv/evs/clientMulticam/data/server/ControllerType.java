/*
 * Lists controller type codes as int constants. The codes run from 1 to 20 but skip 11, 12, 15 and
 * 16, so code that walks them must not assume a contiguous range or treat the number of constants
 * as the highest value.
 */
package tv.evs.clientMulticam.data.server;

import tv.evs.android.util.EnumSet;

public class ControllerType extends EnumSet {
    public static final int ControllerTypeUnknown = 1;
    public static final int ControllerTypeNoController = 2;
    public static final int ControllerTypeEvsRemote = 3;
    public static final int ControllerTypeAvsp = 4;
    public static final int ControllerTypeSonyBVW75 = 5;
    public static final int ControllerTypeDD35 = 6;
    public static final int ControllerTypeVdcp = 7;
    public static final int ControllerTypeOdetics = 8;
    public static final int ControllerTypeIpdp = 9;
    public static final int ControllerTypeEditRec = 10;
    public static final int ControllerTypeTouchScreen = 13;
    public static final int ControllerTypeHyperMotion = 14;
    public static final int ControllerTypeLinx = 17;
    public static final int ControllerTypeXtNanoRemote = 18;
    public static final int ControllerTypeXSenseRemote = 19;
    public static final int ControllerTypeNext = 20;
}
