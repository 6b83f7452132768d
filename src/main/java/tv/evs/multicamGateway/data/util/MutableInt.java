/*
 * Wraps an int in a public field so a method can set it for its caller.
 */
package tv.evs.multicamGateway.data.util;

public class MutableInt {

	public int value;
	
}
