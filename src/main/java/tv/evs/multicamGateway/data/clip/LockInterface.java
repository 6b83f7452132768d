/*
 * Bit flags, one per locking interface, packed into one int lock word so several can be set at
 * once. Each constant except None is a distinct single bit; the helpers test a word for any lock
 * or for the LSM bit.
 */
package tv.evs.multicamGateway.data.clip;

import tv.evs.android.util.EnumSet;

public class LockInterface extends EnumSet{
	public static final int LockInterfaceNone = 0;
	public static final int LockInterfaceIpdp = 1 << 0;
	public static final int LockInterfaceAvsp = 1 << 1;
	public static final int LockInterfaceVdcp = 1 << 2;
	public static final int LockInterfaceLsm = 1 << 4;
	public static final int LockInterfaceOdetics = 1 << 3;
	public static final int LockInterfaceGbe = 1 << 6;
	public static final int LockInterfaceXFile = 1 << 5;
	public static final int LockInterfaceSonyDD35 = 1 << 7;
	public static final int LockInterfaceLinX = 1 << 8;
	
	/**
	 * Any nonzero word counts as locked. For example, Ipdp|Vdcp = 1|4 = 5 returns true, and only 0
	 * returns false.
	 */
	public static boolean isLocked(int lockFlag) {
        return lockFlag != LockInterfaceNone;
    }
	
	/**
	 * Passes the LSM bit (1 << 4 = 16) to the inherited containValue check.
	 */
	public static boolean isLockedByLsm(int lockFlag) {
        return containValue(lockFlag, LockInterfaceLsm);
    }
}
