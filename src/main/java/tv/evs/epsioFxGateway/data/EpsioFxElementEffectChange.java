/*
 * Pairs a current and an old element effect with an integer error code, so a change to an
 * element's presets can be reported with both sides.
 */
package tv.evs.epsioFxGateway.data;

public class EpsioFxElementEffectChange
{
    private EpsioFxElementEffect _elementEffect;
    private EpsioFxElementEffect _oldElementEffect;
    private int _errorCode;

    public EpsioFxElementEffect getElementEffect() { return _elementEffect; }
    public void setElementEffect(EpsioFxElementEffect value) { _elementEffect = value; }

    public EpsioFxElementEffect getOldElementEffect() { return _oldElementEffect; }
    public void setOldElementEffect(EpsioFxElementEffect value) { _oldElementEffect = value; }

    public int getErrorCode() { return _errorCode; }
    public void setErrorCode(int value) { _errorCode = value; }

    /**
     * Both effects must be set before this is called, since either toString call throws on null;
     * the error code is not printed.
     */
    @Override
    public String toString()
    {
        String result = "current: " + getElementEffect().toString() +
                        ", old: " + getOldElementEffect().toString();

        return result;
    }
}
