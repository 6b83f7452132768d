package tv.evs.configuration;

/**
 * ConfigurationService handles each call on the main thread.
 */
interface OnConfigurationChangeListener {
    /**
     * Call back invoked by Ember+ server when a notifiable Ember matrix View is subscribed value
     * is updated.
     * 
     * @param parameterChangeNoticiation
     */
    public void onParameterChange(ParameterChangeNotification parameterChangeNoticiation);
}
