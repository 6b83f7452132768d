/*
 * Declares a single callback, restartApplication, for implementers to provide.
 */
package tv.evs.lsmTablet;

public interface ApplicationListener
{
	public void restartApplication();
}
