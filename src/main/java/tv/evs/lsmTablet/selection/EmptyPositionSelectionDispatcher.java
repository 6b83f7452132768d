/*
 * Holds at most one selected empty position and passes its new value to observers when it is set
 * or cleared.
 */
package tv.evs.lsmTablet.selection;

import java.util.Observable;

import tv.evs.multicamGateway.data.clip.LsmId;

public class EmptyPositionSelectionDispatcher extends Observable
{
    private LsmId emptyPositionSelected = null;

    public boolean IsEmptyPositionSelected()
    {
        return (this.emptyPositionSelected != null);
    }
    
    /**
     * Notifies on each call, even when the value is unchanged or null; clear notifies only if a
     * position was held.
     */
    public void setEmptyPosition(LsmId position)
    {
        this.emptyPositionSelected = position;
        setChanged();
        notifyObservers(emptyPositionSelected);
    }
    public LsmId getEmptyPosition()
    {
        return this.emptyPositionSelected;
    }
    
    public void clear()
    {
        if(this.emptyPositionSelected!=null){
            this.emptyPositionSelected = null;
            setChanged();
            notifyObservers(this.emptyPositionSelected);
        }
    }
}
