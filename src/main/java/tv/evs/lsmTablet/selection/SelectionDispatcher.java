/*
 * Adds clear-then-add operations. They empty the list directly, which notifies nobody, so
 * observers get one notification holding only the new content, not an empty intermediate list.
 */
package tv.evs.lsmTablet.selection;

import java.util.Collection;

/**
 * Observable selection of elements.
 **/
public class SelectionDispatcher<T> extends ObservableArrayList<T>
{
    public void clearAndAdd(T element) {
        this.disableNotifications = true;
        this.elements.clear();
        this.disableNotifications = false;
        super.add(element);
    }
    
    public void clearAndAddRange(Collection<T> elements) {
        this.disableNotifications = true;
        this.elements.clear();
        this.disableNotifications = false; 
        super.addRange(elements);
    }
}
