/*
 * Defines the network machine role codes client, server and master as the ints 1 to 3; Server
 * starts at client.
 */
package tv.evs.clientMulticam.data.server;

import tv.evs.android.util.EnumSet;

public class NetMachineType extends EnumSet {
    public static final int NetMachineTypeClient = 1;
    public static final int NetMachineTypeServer = 2;
    public static final int NetMachineTypeMaster = 3;

    private int value;
    private NetMachineType(int value) { this.value = value; }
    public int toInt() { return value; }
}
