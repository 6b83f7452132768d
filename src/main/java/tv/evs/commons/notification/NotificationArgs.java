/*
 * Stores notification arguments as objects under int keys, with int helpers and a dump of every
 * pair.
 */
package tv.evs.commons.notification;

import android.util.SparseArray;

public class NotificationArgs {
	public static final String KeyPrefix = "Args";
	
	private SparseArray<Object> bundle = new SparseArray<Object>();	
	
	public NotificationArgs() {}
	
	/**
	 * Keeps the given array itself, so later changes through either reference are seen by both.
	 */
	public NotificationArgs(final SparseArray<Object> bundle) {
		this.bundle = bundle;
	}
	
	public SparseArray<Object> getArgsBundle() {
		return bundle;
	}
	
	public void clear() {
		bundle.clear();
	}
	
	public Object getObject(int key) {
		return bundle.get(Integer.valueOf(key));
	}
	
	public void putObject(int key, Object object) {
		bundle.put(Integer.valueOf(key), object);
	}
	
	public int getInt(int key) {
		// Unboxes the stored entry, so a missing key throws NullPointerException and a non-Integer
		// value throws ClassCastException.
		return ((Integer)bundle.get(Integer.valueOf(key))).intValue();
	}
	
	public void putInt(int key, int value) {
		bundle.put(Integer.valueOf(key), Integer.valueOf(value));
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		// Iterates by index, so pairs appear in ascending key order.
		for (int i = 0; i < bundle.size(); i++) {
			builder.append(" Key: ");
			builder.append(bundle.keyAt(i));
			builder.append(" Value: ");
			builder.append(bundle.get(bundle.keyAt(i)));
		}
		
		return builder.toString();
	}
}
