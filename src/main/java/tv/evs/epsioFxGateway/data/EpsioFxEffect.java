/*
 * Holds one effect record as a plain mutable bean: a numeric object id, a string effect id, a
 * display name, a category reference and a description, each read and written through an unchecked
 * getter and setter pair.
 */
package tv.evs.epsioFxGateway.data;

// Java structure of EpsioEffect dto
public class EpsioFxEffect
{
    /**
     * Unlike the preset and category classes, this id has no -1 default, so an effect whose id was
     * never set reads 0.
     */
    private int _objectId;
    private String _effectId;
    private String _name;
    private EpsioFxEffectCategory _category;
    private String _description;

    public int getObjectId()
    {
        return _objectId;
    }

    public void setObjectId(int objectId)
    {
        _objectId = objectId;
    }

    public String getEffectId()
    {
        return _effectId;
    }

    public void setEffectId(String effectId)
    {
        _effectId = effectId;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public EpsioFxEffectCategory getCategory()
    {
        return _category;
    }

    public void setCategory(EpsioFxEffectCategory category)
    {
        _category = category;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }
}
