/*
 * Wraps a String in a public field so a method can set it for its caller.
 */
package tv.evs.multicamGateway.data.util;

public class MutableString {

	public String value;
	
}
