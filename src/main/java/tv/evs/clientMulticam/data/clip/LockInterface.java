package tv.evs.clientMulticam.data.clip;

import tv.evs.android.util.EnumSet;

/**
 * LockInterface values.
 */
public class LockInterface extends EnumSet {
    
    /** none */
    public static final int LockInterfaceNone = 0x00000000;
    /** lock by IPDP protocol */
    public static final int LockInterfaceIpdp = 0x00000001;
    /** lock by AVSP protocol */
    public static final int LockInterfaceAvsp = 0x00000002;
    /** lock by VDCP protocol */
    public static final int LockInterfaceVdcp = 0x00000004;
    /** lock by Odetics protocol */
    public static final int LockInterfaceOdetics = 0x00000008;
    /** lock by LSM protocol */
    public static final int LockInterfaceLsm = 0x00000010;
    /** lock by Xfile protocol */
    public static final int LockInterfaceXFile = 0x00000020;
    /** lock by GBE protocol */
    public static final int LockInterfaceGbe = 0x00000040;
    /** lock by Sony DD35 protocol */
    public static final int LockInterfaceSonyDD35 = 0x00000080;
    /** lock by Lin-X protocol */
    public static final int LockInterfaceLinX = 0x00000100;
    
    /**
     * Return true if the lock is not LockInterfaceNone.
     * 
     * @param lock lock value
     * 
     * @return is locked
     */
    public static boolean isLocked(int lock) {
        // Any non-zero value counts as locked, including bits not defined in this class.
        return lock == LockInterfaceNone ? false : true;
    }
    
    /**
     * Return true if the lock contains LockInterfaceLsm.
     * 
     * @param lock lock value
     * 
     * @return is locked by LSM
     */
    public static boolean isLockedByLsm(int lock) {
        // Values are flags and may be combined. The result is true whenever the LSM flag is among
        // them, e.g. 0x00000011.
        return containValue(lock, LockInterfaceLsm);
    }
}
