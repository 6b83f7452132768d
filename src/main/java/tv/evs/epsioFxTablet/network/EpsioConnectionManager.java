/*
 * Declares an empty class in the network package, with no members.
 */
package tv.evs.epsioFxTablet.network;

public class EpsioConnectionManager {}
