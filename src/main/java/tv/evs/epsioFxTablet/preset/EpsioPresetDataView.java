/*
 * Holds the displayable fields of one preset, filled either from explicit values or from an
 * EpsioFxPreset, whose category is reduced to its name. Both update overloads overwrite every
 * field in place, so a row can be refreshed without creating a new instance, while setFavorite
 * changes only the favorite flag. clone returns a shallow copy, letting a caller keep a snapshot
 * before the original is updated.
 */
package tv.evs.epsioFxTablet.preset;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;

public class EpsioPresetDataView implements Cloneable {
    /** debug identifier **/
    private static final String TAG = "EpsioPresetDataView";

    private int objectId;
    private String id;
    private String name;
    private String description;
    private boolean favorite;
    private String effectCategoryName;
    private int effectEditType;

    public EpsioPresetDataView(int objectId, String id, String name, String description, boolean favorite, String effectCategoryName, int effectEditType) {
        this.objectId = objectId;
        this.id = id;
        this.name = name;
        this.description = description;
        this.favorite = favorite;
        this.effectCategoryName = effectCategoryName;
        this.effectEditType = effectEditType;
    }

    public EpsioPresetDataView(EpsioFxPreset preset) {
        this.objectId = preset.getObjectId();
        this.id = preset.getPresetId();
        this.name = preset.getName();
        this.description = preset.getDescription();
        this.favorite = preset.isFavorite();
        // The preset must carry an effect category, because its name is read directly; only the
        // name is kept, not the category object.
        this.effectCategoryName = preset.getEffectCategory().getName();
        this.effectEditType = preset.getEffectEditType();
    }

    public String getName() {
        return name;
    }

    public String getPresetId() {
        return id;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void update(int objectId, String id, String name, String description, boolean favorite, String effectCategoryName, int effectEditType) {
        this.objectId = objectId;
        this.id = id;
        this.name = name;
        this.description = description;
        this.favorite = favorite;
        this.effectCategoryName = effectCategoryName;
        this.effectEditType = effectEditType;
    }

    public String getEffectCategoryName() {
        return effectCategoryName;
    }

    public int getEffectEditType() {
        return effectEditType;
    }

    public void update(EpsioFxPreset preset) {
        this.objectId = preset.getObjectId();
        this.id = preset.getPresetId();
        this.name = preset.getName();
        this.description = preset.getDescription();
        this.favorite = preset.isFavorite();
        this.effectCategoryName = preset.getEffectCategory().getName();
        this.effectEditType = preset.getEffectEditType();
    }

    /**
     * A shallow copy is enough because every field is a primitive or an immutable String, so the
     * copy shares no mutable state with the original.
     */
    @Override
    public EpsioPresetDataView clone() {
        try {
            return (EpsioPresetDataView) super.clone();
        } catch (CloneNotSupportedException e) {
            EvsLog.e(TAG, "", e);
        }
        return null;
    }

    public void setFavorite(boolean b) {
        this.favorite = b;

    }
}
