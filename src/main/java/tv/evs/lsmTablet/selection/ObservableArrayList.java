/*
 * Wraps a list and notifies observers, passing the backing list itself, after changes. A single
 * add skips an element already present by equals. Range adds append everything and notify even for
 * an empty collection. Subclasses reach the list and the disableNotifications flag directly, and
 * they override launchNotifications, the one path to observers.
 */
package tv.evs.lsmTablet.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

import tv.evs.android.util.EvsLog;

public class ObservableArrayList<T> extends Observable
{
    private final static String TAG = "ObservableArrayList";
    
    protected ArrayList<T> elements = new ArrayList<T>();
    protected boolean disableNotifications = false;
    
    public void add(T element)
    {
        if(!this.elements.contains(element)){
            this.elements.add(element);
            launchNotifications();
        }
    }
    
    public void addRange(Collection<T> elements)
    {
        this.disableNotifications = true;
        this.elements.addAll(elements);
        this.disableNotifications = false;
        launchNotifications();
    }
    
    public void addRange(int index, Collection<T> elements)
    {
        this.disableNotifications = true;
        this.elements.addAll(index, elements);
        this.disableNotifications = false;
        launchNotifications();
    }
    
    public void remove(T element)
    {
        if(this.elements.remove(element)) {
            launchNotifications();
        }
    }
    
    public void removeAll(Collection<T> elements)
    {
        if(this.elements.removeAll(elements)) {
            launchNotifications();
        }
    }
    
    public void clear()
    {
        if(this.elements.size()!=0){
            this.elements.clear();
            launchNotifications();
        }
    }
    
    public void replace(T element)
    {
        // The element is found by equals and swapped in place, so an updated object that is equal
        // to the old one keeps its position. Observers are told through refresh, and nothing
        // happens if no equal element is held.
        int index = this.elements.indexOf(element);
        if(index>=0){
            this.elements.set(index, element);
            this.refresh();
        }
    }
    
    public List<T> getElements()
    {
        return this.elements;
    }
    
    public boolean isEmpty()
    {
        return (this.elements.size() == 0);
    }
    
    public void refresh()
    {
        launchNotifications();
    }
    
    public void launchNotifications()
    {
        // Observer exceptions are logged and swallowed, so the list change stays.
        try {
            if(!this.disableNotifications){
                setChanged();
                notifyObservers(this.elements);
            }
        } catch (Exception e) {
            EvsLog.e(TAG, "", e);
        }
    }
}
