/*
 * Row data for one effect: its id, name, category id and preset count. The id is kept in the iD
 * field inherited from EpsioFxRowDataView.
 */
package tv.evs.epsioFxTablet.effect;

import tv.evs.epsioFxTablet.view.data.EpsioFxRowDataView;

public class EpsioEffectRowDataView extends EpsioFxRowDataView
{
    private String name;
    private int categoryId;
    private int presetsNb;

    public int getPresetsNb()
    {
        return presetsNb;
    }

    public void setPresetsNb(int presetsNb)
    {
        this.presetsNb = presetsNb;
    }

    public EpsioEffectRowDataView(int id, String name, int categoryId, int presetsNb)
    {
        // Stored in the inherited field, which getID reads back.
        this.iD = id;
        this.name = name;
        this.categoryId = categoryId;
        this.presetsNb = presetsNb;
    }

    public int getID()
    {
        return this.iD;
    }

    public String getName()
    {
        return name;
    }

    public int getCategoryId()
    {
        return categoryId;
    }
}
