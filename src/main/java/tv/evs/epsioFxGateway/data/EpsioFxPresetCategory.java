/*
 * Holds a preset category: a numeric object id that starts at -1, a name, and a link to an effect
 * category, all set freely through setters.
 */
package tv.evs.epsioFxGateway.data;

// Java structure of EpsioPresetCategory dto
public class EpsioFxPresetCategory implements Cloneable
{
    private int _objectId = -1;
    protected String _name;
    private EpsioFxEffectCategory _effectCategory;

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

    public EpsioFxEffectCategory getEffectCategory()
    {
        return _effectCategory;
    }

    public void setEffectCategory(EpsioFxEffectCategory category)
    {
        _effectCategory = category;
    }
}
