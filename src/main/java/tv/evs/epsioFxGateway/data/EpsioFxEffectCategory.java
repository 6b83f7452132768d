/*
 * Holds an effect category as a mutable pair of numeric object id and name, referenced from
 * effects, presets and preset categories.
 */
package tv.evs.epsioFxGateway.data;

// Java structure of EpsioEffectCategory dto
public class EpsioFxEffectCategory implements Cloneable
{
    /**
     * Starts at -1 until setObjectId is called.
     */
    private int _objectId = -1;
    protected String _name;

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getObjectId()
    {
        return _objectId;
    }

    public void setObjectId(int objectId)
    {
        _objectId = objectId;
    }
}
