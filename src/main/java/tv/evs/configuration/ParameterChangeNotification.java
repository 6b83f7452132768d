package tv.evs.configuration;

/**
 * Parameter change notification data structure.
 * 
 */
class ParameterChangeNotification {

    /**
     * Set only in the constructor. There are no setters, so a notification never changes after
     * creation.
     */
    private String _parameterOid;
    private String _parameterValue;

    /**
     * Constructor.
     * 
     * @param oid
     *            Oid of the parameter whose value has changed.
     * @param value
     *            New parameter value.
     */
    public ParameterChangeNotification(final String oid, final String value) {

        this._parameterOid = oid;
        this._parameterValue = value;
    }

    /**
     * Get the oid of the parameter whose value has changed.
     */
    public String getParameterOid() {
        return _parameterOid;
    }

    /**
     * Get the new parameter value.
     */
    public String getParameterValue() {
        return _parameterValue;
    }

    @Override
    public String toString() {
        // For oid "1.2" and value "5" this gives "Oid: 1.2 - value: 5". A null field prints as
        // "null".
        return "Oid: " + _parameterOid + " - value: " + _parameterValue;
    }
}
