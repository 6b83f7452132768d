/*
 * Groups three preset states for one element id: the element's own effect, its transition and its
 * overlay. Each state starts as a fresh undefined EpsioFxPresetState, and toString prints only the
 * states whose status is defined.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxElementEffect
{
    /**
     * Stays -1 until an id is set.
     */
    private int _plElementId = -1;

    private EpsioFxPresetState _plElementPresetState = new EpsioFxPresetState();
    private EpsioFxPresetState _transitionPresetState = new EpsioFxPresetState();
    private EpsioFxPresetState _overlayPresetState = new EpsioFxPresetState();

    public int getPlElementId() { return _plElementId; }
    public void setPlElementId(int id) { _plElementId = id; }

    public EpsioFxPresetState getPlElementPresetState() { return _plElementPresetState; }
    public void setPlElementPresetState(EpsioFxPresetState state) { _plElementPresetState = state; }

    public EpsioFxPresetState getTransitionPresetState() { return _transitionPresetState; }
    public void setTransitionPresetState(EpsioFxPresetState state) { _transitionPresetState = state; }

    public EpsioFxPresetState getOverlayPresetState() { return _overlayPresetState; }
    public void setOverlayPresetState(EpsioFxPresetState state) { _overlayPresetState = state; }

    /**
     * Builds e.g. "id: 7, transition: p2:Ok" when only the transition is defined; a state set to
     * null through a setter makes this throw NullPointerException.
     */
    @Override
    public String toString()
    {
        String str = "id: " + Integer.toString(_plElementId);

        if (_plElementPresetState.isDefined())
        {
            str += ", effect: " + _plElementPresetState;
        }

        if (_transitionPresetState.isDefined())
        {
            str += ", transition: " + _transitionPresetState;
        }

        if (_overlayPresetState.isDefined())
        {
            str += ", overlay: " + _overlayPresetState;
        }

        return str;
    }
}
