package tv.evs.epsioFxTablet.view.data;

/**
 * The Row Data View.
 * 
 */
public class EpsioFxRowDataView {

    protected int iD;

    /**
     * Return the row Id.
     * 
     * @return The row Id.
     */
    public long getId() {
        return iD;
    }

}
