/*
 * Holds one preset's identity, naming, category links and flags as a mutable bean with unchecked
 * getters and setters. The edit type is an integer code named by EpsioFxEffectEditType, and clone
 * gives a field-by-field copy whose category objects are shared with the original, so changing a
 * category through either copy shows in both.
 */
package tv.evs.epsioFxGateway.data;

import tv.evs.android.util.EvsLog;

// Java structure of EpsioPreset dto
public class EpsioFxPreset implements Cloneable
{
    private static final String TAG = "EpsioFxPreset";

    /**
     * Starts at -1 until set, while the String and category fields start null.
     */
    private int _objectId = -1;
    private String _presetId;
    private String _effectId;
    private String _effect;
    private String _name;
    private EpsioFxPresetCategory _presetCategory;
    private EpsioFxEffectCategory _effectCategory;
    private String _description;
    private boolean _favorite = false;
    /**
     * Code from EpsioFxEffectEditType; reads 0, which is NONE, until set.
     */
    private int _effectEditType;

    public final static int SmallThumbnail = 0;
    public final static int BigThumbnail = 1;

    public int getObjectId()
    {
        return _objectId;
    }

    public void setObjectId(int objectId)
    {
        _objectId = objectId;
    }

    public String getPresetId()
    {
        return _presetId;
    }

    public void setPresetId(String presetId)
    {
        _presetId = presetId;
    }

    public String getEffectId()
    {
        return _effectId;
    }

    public void setEffectId(String effectId)
    {
        _effectId = effectId;
    }

    public String getEffectName()
    {
        return _effect;
    }

    public void setEffectName(String effectName)
    {
        _effect = effectName;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public EpsioFxPresetCategory getPresetCategory()
    {
        return _presetCategory;
    }

    public void setPrestCategory(EpsioFxPresetCategory category)
    {
        _presetCategory = category;
    }

    public EpsioFxEffectCategory getEffectCategory()
    {
        return _effectCategory;
    }

    public void setEffectCategory(EpsioFxEffectCategory category)
    {
        _effectCategory = category;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public void setFavorite(boolean favorite)
    {
        _favorite = favorite;
    }

    public boolean isFavorite()
    {
        return _favorite;
    }

    public int getEffectEditType()
    {
        return _effectEditType;
    }

    public void setEffectEditType(int effectEditType)
    {
        _effectEditType = effectEditType;
    }

    /**
     * Prints only the string preset id, e.g. "id: p12", or "id: null" before it is set.
     */
    @Override
    public String toString()
    {
        return "id: " + _presetId;
    }

    /**
     * Object.clone copies each field's value, so the Strings and category references are shared
     * rather than duplicated.
     */
    @Override
    public EpsioFxPreset clone()
    {
        EpsioFxPreset clone = null;
        try
        {
            clone = (EpsioFxPreset) super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            // Logs the failure and leaves clone null, so the caller receives null in that case.
            EvsLog.e(TAG, "", e);
        }

        return clone;
    }
}
