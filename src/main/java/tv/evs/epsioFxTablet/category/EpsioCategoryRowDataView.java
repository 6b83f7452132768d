package tv.evs.epsioFxTablet.category;

import tv.evs.epsioFxTablet.view.data.EpsioFxRowDataView;

/**
 * Row data for one effect category: the id is kept in the inherited iD, plus the name. The "All"
 * entry of the categories list uses the id -1.
 */
public class EpsioCategoryRowDataView extends EpsioFxRowDataView
{
    private String name;

    public EpsioCategoryRowDataView(int id, String name)
    {
        this.iD = id;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
