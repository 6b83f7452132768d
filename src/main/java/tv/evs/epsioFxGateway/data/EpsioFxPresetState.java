/*
 * Tracks a preset id together with an EpsioFxPresetStatus code. A state counts as defined once its
 * status leaves UNDEFINED, and isPresetDefinedAndNotremoved also requires a non-empty id.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxPresetState
{
    private String _presetId = "";
    private int _presetStatus = EpsioFxPresetStatus.UNDEFINED;

    public String getPresetId() { return _presetId; }
    public void setPresetId(String presetId) { _presetId = presetId; }

    public int getPresetStatus() { return _presetStatus; }
    public void setPresetStatus(int status) { _presetStatus = status; }

    /**
     * Two states are equal when both id and status match; the id must not be set to null, or this
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof EpsioFxPresetState))
        {
            EpsioFxPresetState other = (EpsioFxPresetState)obj;

            result = ((_presetId.equals(other._presetId)) &&
                      (_presetStatus == other._presetStatus));
        }

        return result;
    }

    public boolean isDefined()
    {
        return (_presetStatus != EpsioFxPresetStatus.UNDEFINED);
    }

    public boolean isPresetDefinedAndNotremoved()
    {
        return ((_presetStatus != EpsioFxPresetStatus.UNDEFINED) && (!_presetId.isEmpty()));
    }

    public boolean isPending()
    {
        return (_presetStatus == EpsioFxPresetStatus.PENDING);
    }

    /**
     * Gives e.g. "p3:Ok", or "<EMPTY>:Pending" for an empty id, and just "Undefined" when the
     * status is UNDEFINED, whatever the id holds.
     */
    @Override
    public String toString()
    {
        String str = _presetId.isEmpty() ? "<EMPTY>" : _presetId;

        if (isDefined())
        {
            str += ":" + EpsioFxPresetStatus.toString(_presetStatus);
        }
        else
        {
            str = EpsioFxPresetStatus.toString(_presetStatus);
        }

        return str;
    }
}
