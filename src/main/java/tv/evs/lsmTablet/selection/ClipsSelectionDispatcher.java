/*
 * Keeps two clip-id selections in one observable: the inherited elements list and a separate
 * clip-mode list. getElements joins them with elements first, and the overridden
 * launchNotifications sends that joined list, so observers reached through inherited methods see
 * both lists too. Clip-mode methods write clipModeSelection directly and then notify once. clear,
 * clearAndAdd and removeAllClipMode act on both lists.
 */
package tv.evs.lsmTablet.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.evs.android.util.EvsLog;

public class ClipsSelectionDispatcher extends SelectionDispatcher<String>
{
    private static final String TAG = "ClipsSelectionDispatcher";
    
    /**
     * Filled only by the clip-mode methods, with no duplicate check against elements, so the
     * joined list can hold an id twice.
     */
    protected ArrayList<String> clipModeSelection = new ArrayList<String>();
        
    @Override
    public void add(String element)
    {
        super.add(element);
    }
    @Override
    public void addRange(Collection<String> elements)
    {
        super.addRange(elements);
    }
    @Override
    public void addRange(int index, Collection<String> elements)
    {
        super.addRange(index, elements);
    }
    @Override
    public void remove(String element)
    {
        super.remove(element);
    }
    @Override
    public void removeAll(Collection<String> elements)
    {
        super.removeAll(elements);
    }
    @Override
    public void clear()
    {
        // Acts when either list is non-empty, so a selection made only in clip mode is cleared
        // by this call too.
        if(!this.elements.isEmpty() || !this.clipModeSelection.isEmpty()){
            this.elements.clear();
            if(!this.clipModeSelection.isEmpty()){this.clipModeSelection.clear();}
            launchNotifications();
        }
    }
    @Override
    public void replace(String element)
    {
        super.replace(element);
    }
    
    /**
     * Returns the selected elements followed by the clip mode selection.
     */
    @Override
    public List<String> getElements()
    {
        // Returns the live elements list when clip mode is empty but a new copy otherwise, so
        // changes made to the result reach the selection only in the first case.
        if(this.clipModeSelection.isEmpty()){
            return this.elements;
        }
        else{
            ArrayList<String> result = new ArrayList<String>(this.elements);
            result.addAll(this.clipModeSelection);
            return result;
        }
    }
    @Override
    public boolean isEmpty()
    {
        return this.elements.isEmpty() && this.clipModeSelection.isEmpty();
    }
    //Clip mode selection methods
    public void clearClipModeSelection()
    {
        if(this.clipModeSelection.size()!=0){
            this.clipModeSelection.clear();
            launchNotifications();
        }
        
    }
    /**
     * This method is called to retrieve selected clips when in clip mode.
     */
    public List<String> getClipSelectionElements()
    {
        // Live list; changes made through it notify nobody.
        return this.clipModeSelection;
    }
    /**
     * Inserts into the clip-mode list only; an index beyond its size makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void addClipModeRange(int index, ArrayList<String> elements)
    {
        this.disableNotifications = true;
        this.clipModeSelection.addAll(index, elements);
        this.disableNotifications = false;
        launchNotifications();
    }
    public void addClipModeRange(ArrayList<String> elements)
    {
        this.disableNotifications = true;
        this.clipModeSelection.addAll(elements);
        this.disableNotifications = false;
        launchNotifications();
    }
    
    @Override
    public void launchNotifications()
    {
        // An exception thrown by an observer is logged and dropped, and the change that triggered
        // it stays.
        try {
            if(!this.disableNotifications){
                setChanged();
                notifyObservers(getElements()); 
            }
        } catch (Exception e) {
            EvsLog.e(TAG, "", e);
        }
    }

    /**
     * Replaces only the clip-mode selection; elements are kept, and observers get one notification
     * holding both.
     */
    public void clearAndAddClipRange(ArrayList<String> elements)
    {
        this.disableNotifications = true;
        this.clipModeSelection.clear();
        this.clipModeSelection.addAll(elements);
        this.disableNotifications = false;
        launchNotifications();
    }

    public void addClipRange(ArrayList<String> elements)
    {
        this.disableNotifications = true;
        this.clipModeSelection.addAll(elements);
        this.disableNotifications = false;
        launchNotifications();
        
    }

    public void removeAllClipMode(ArrayList<String> elements)
    {
        // Both removals run before the check, so neither list keeps the ids; one notification is
        // sent if either list changed.
        boolean firstDevicesRemove = this.clipModeSelection.removeAll(elements);
        boolean secondDevicesRemove = this.elements.removeAll(elements);
        if(firstDevicesRemove || secondDevicesRemove){
            launchNotifications();
        }
    }
    
    @Override
    public void clearAndAdd(String element)
    {
        // Both lists are emptied directly, which notifies nobody. super.add then always adds the
        // element to the empty list and sends a single notification through the override above.
        this.disableNotifications = true;
        this.elements.clear();
        this.clipModeSelection.clear();
        this.disableNotifications = false;
        super.add(element);
    }
}
