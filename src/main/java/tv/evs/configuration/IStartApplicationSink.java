package tv.evs.configuration;

/**
 * Application control interface.
 * 
 */
public interface IStartApplicationSink {

    /**
     * Start LSM Connect tool.
     */
    public void startLsmConnect();
}
