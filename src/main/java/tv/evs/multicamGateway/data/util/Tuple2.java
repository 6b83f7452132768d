/*
 * Holds two values of any types, each set once by the constructor.
 */
package tv.evs.multicamGateway.data.util;

/**
 * Immutable pair of values.
 */
public class Tuple2<A, B> {
	public final A first;
	public final B second;

	public Tuple2(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
