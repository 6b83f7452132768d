/*
 * Holds one fixed-capacity page of a longer, sorted clip list. startAddress is the absolute list
 * index of buffer[0], and size counts the occupied slots. Callers use getInsertPosition to find
 * where a clip belongs, then pass that index to insert. insertAll replaces the whole page.
 * Removals compact the array and report each one to the optional OnReloadDataListener. Removal and
 * insertion never grow the page past its capacity; an insert into a full page drops the last
 * element instead.
 */
package tv.evs.lsmTablet.clip.list;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.multicamGateway.data.clip.Clip;

public class ClipsListPage
{

   private final static String TAG = "ClipsListPage";

   /**
    * Capacity is fixed by the constructor as buffer.length. Only slots 0..size-1 hold live
    * elements.
    */
   private ClipElementDataView[] buffer = null;
   private int size;
   /**
    * Absolute position of buffer[0] in the full list. getLastAddress and the remove notification
    * add to it.
    */
   private int startAddress;
   private boolean endReached;
   private int topCritical;
   private int bottomCritical;
   
   /**
    * Stored for callers only; nothing in this class reads it.
    */
   private int total_elements_count = 0;
   
   private OnReloadDataListener onReloadDataListener;
   
   /**
    * The size argument sets the capacity, and the page starts empty. A value below 1 is rejected
    * before any allocation.
    */
   public ClipsListPage(int size)
   {
      this.endReached = false;
      this.startAddress = 0;
      this.buffer = null;

      if (size < 1)
      {
         throw new IllegalArgumentException(
               "Buffer size must be a positive value");
      }

      buffer = new ClipElementDataView[size];

      this.size = 0;
      this.topCritical = 0;
   }
   
   public void setEndReached(boolean reached)
   {
      endReached = reached;
   }
   
   public boolean isEndReached()
   {
      return endReached;
   }
   
   public int getBottomCritical()
   {
      return bottomCritical;
   }
   
   public int getTopCritical()
   {
      return topCritical;
   }
   
   public int size()
   {
      return size;
   }

   /**
    * No check against size: any key below the capacity is accepted, and a larger key throws
    * ArrayIndexOutOfBoundsException.
    */
   public void set(int key, ClipElementDataView clip)
   {
      this.buffer[key] = clip;
   }
   
   /**
    * Shifts every element after pos down by one slot, so the element at pos is overwritten. On an
    * empty page it only logs an error.
    */
   public void remove(int pos)
   {
      if (this.size > 0)
      {
         // When pos is the last live slot, nothing needs shifting, because decrementing size drops
         // it.
         if (pos + 1 < this.size)
         {
            System.arraycopy(buffer, pos + 1, buffer, pos, this.size - pos - 1);
         }

         // notify ListAdapter on datasetchanged
         if (onReloadDataListener != null)
            onReloadDataListener.onReloadData(this.startAddress + size, 1);

         this.size--;
      }
      else
      {
         EvsLog.e(TAG, "Buffer out of data ....");
      }
   }
   
   /**
    * Only resets the count. The array slots keep their references until they are overwritten.
    */
   public void clear()
   {
      this.size = 0;
   }
   
   public ClipElementDataView get(int key)
   {
      return this.buffer[key];
   }
   
   /**
    * Searches the page for an element with the same LSM id.
    * @return the index of the element, -1 if it would sort above the page,
    *         or the page size otherwise
    */
   public int search(ClipElementDataView data, int sortingField,
         boolean descendingOrder)
   {
      boolean found = false;
      int i=0;
      
      for (i = 0; i < size; i++)
      {
         if (buffer[i].getLsmId().equals(data.getLsmId()))
         {
            found = true;
            break;
         }
      }
      
      if (found)
      {
         return i;
      }
      
      else if (isAboveBuffer(data, sortingField, descendingOrder))
      {
         return -1;
      }
      else
      {
         return size;
      }
      
   }
   
   
   /**
    * Computes where the element must be inserted in the page.
    * @return the insert position, or -1 if the clip already exists or does
    *         not fit in the page
    */
   public int getInsertPosition (ClipElementDataView data, int sortingField, boolean descendingOrder)
   {
      boolean insertPositionFound = false;
      
      int insertPosition = 0;
      
      
      // An empty page accepts anything at 0, and no duplicate check is needed.
      if (this.size == 0)
      {
         EvsLog.e(TAG, "buffer empty return 0");
         return 0;
      }
      else
      {
         
         for (int i = 0; i < this.size; i++)
         {
            
            if ((buffer[i].getUmId().equals(data.getUmId()) || buffer[i].getLsmId().equals(data.getLsmId())) && !buffer[i].isRemoved())
            {
               // Avoid adding the same clip twice.
               EvsLog.e(TAG, "Clip exists already: " + data.getLsmId() + " / " + buffer[i].getLsmId());
               return -1;
            }
            
            if (!insertPositionFound)
            {
               if (descendingOrder)
               {
                  insertPositionFound = isAbove(data, buffer[i], sortingField);
               }
               else
               {
                  insertPositionFound = isAfter(data, buffer[i], sortingField);
               }
               
               if (insertPositionFound)
               {
                  insertPosition = i;
               }
               
            }
            
         }
         
         
      }
      
      if (insertPositionFound)
      {
         return insertPosition;
      }
      else
      {
         if (size < buffer.length)
         {
            // append after the last element
            return size;
         }
         else
         {
            return -1;
         }
      }
   }

   /**
    * Only buffer[0] is compared, so descendingOrder has no effect here.
    */
   private boolean isAboveBuffer(ClipElementDataView elem, int sortingField,
         boolean descendingOrder)
   {
      if (size == 0 || isAbove(elem, this.buffer[0], sortingField))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * True when elem compares strictly below clip on the chosen field. Fields 2 to 6 map to keyword
    * indexes 0 to 4. Any sortingField outside 0–8 and 16 yields false.
    */
   private boolean isAbove(ClipElementDataView elem, ClipElementDataView clip,
         int sortingField)
   {
      boolean result = false;

      switch (sortingField)
      {

         case 0:
            if (elem.compareByLsmId(clip) < 0)
            {
               result = true;
            }
            break;

         case 1:
            if (elem.compareByName(clip.getClipName()) < 0)
            {
               result = true;
            }
            break;

         case 2:
            if (elem.compareByKeyword(0, clip.getKwd(0)) < 0)
            {
               result = true;
            }
            break;

         case 3:
            if (elem.compareByKeyword(1, clip.getKwd(1)) < 0)
            {
               result = true;
            }
            break;

         case 4:
            if (elem.compareByKeyword(2, clip.getKwd(2)) < 0)
            {
               result = true;
            }
            break;

         case 5:
            if (elem.compareByKeyword(3, clip.getKwd(3)) < 0)
            {
               result = true;
            }
            break;

         case 6:
            if (elem.compareByKeyword(4, clip.getKwd(4)) < 0)
            {
               result = true;
            }
            break;

         case 7:
            if (elem.compareByShortIn(clip.getTcShortIn()) < 0)
            {
               result = true;
            }
            break;

         case 8:
            if (elem.compareByDuration(clip.getDuration()) < 0)
            {
               result = true;
            }
            break;

         case 16:
            if (elem.compareByRecorderName(clip.getSourceClipName()) < 0)
            {
               result = true;
            }
            break;
      }

      return result;
   }

   /**
    * Mirror of isAbove with a strict greater-than test. Equal values give false, as do unlisted
    * fields.
    */
   private boolean isAfter(ClipElementDataView elem, ClipElementDataView clip,
         int sortingField)
   {
      boolean result = false;

      switch (sortingField)
      {

         case 0:
            if (elem.compareByLsmId(clip) > 0)
            {
               result = true;
            }
            break;

         case 1:
            if (elem.compareByName(clip.getClipName()) > 0)
            {
               result = true;
            }
            break;

         case 2:
            if (elem.compareByKeyword(0, clip.getKwd(0)) > 0)
            {
               result = true;
            }
            break;

         case 3:
            if (elem.compareByKeyword(1, clip.getKwd(1)) > 0)
            {
               result = true;
            }
            break;

         case 4:
            if (elem.compareByKeyword(2, clip.getKwd(2)) > 0)
            {
               result = true;
            }
            break;

         case 5:
            if (elem.compareByKeyword(3, clip.getKwd(3)) > 0)
            {
               result = true;
            }
            break;

         case 6:
            if (elem.compareByKeyword(4, clip.getKwd(4)) > 0)
            {
               result = true;
            }
            break;

         case 7:
            if (elem.compareByShortIn(clip.getTcShortIn()) > 0)
            {
               result = true;
            }
            break;

         case 8:
            if (elem.compareByDuration(clip.getDuration()) > 0)
            {
               result = true;
            }
            break;

         case 16:
            if (elem.compareByRecorderName(clip.getSourceClipName()) > 0)
            {
               result = true;
            }
            break;
      }

      return result;

   }

   /**
    * Replaces the page contents, wrapping each Clip in a new ClipElementDataView. The list must
    * not exceed the capacity, or the loop throws ArrayIndexOutOfBoundsException. Slots past the
    * new size are left untouched.
    */
   public int insertAll(int addr, ArrayList<Clip> list, int sortingF, boolean sortingO)
   {

      EvsLog.d(TAG, "setAll " + addr);

      int i;
      this.startAddress = addr;
      this.size = list.size();
      for (i = 0; i < list.size(); i++)
      {

         ClipElementDataView elem = new ClipElementDataView(list.get(i));
         this.buffer[i] = elem;

      }

      return list.size();

   }

   /**
    * insertPos must be -1 or lie in 0..capacity-1, which getInsertPosition guarantees. The method
    * returns the slot used, or -1 unchanged.
    */
   public int insert(ClipElementDataView item, int insertPos)
   {

      if (insertPos == -1)
      {
         return -1;
      }
      else
      {
         if (insertPos < size)
         {
            
            // Example with capacity 4, size 4, insertPos 1: buffer[1..2] moves to [2..3], the old
            // buffer[3] is lost, and size stays 4.
            if (size == buffer.length)
            {
               //The buffer is full, the last element is dropped.
               System.arraycopy(buffer, insertPos, buffer, insertPos + 1, size - insertPos - 1);
            }
            else
            {
               System.arraycopy(buffer, insertPos, buffer, insertPos + 1,
                     size - insertPos);
            }
         }
         
         buffer[insertPos] = item;
         
         // Size is capped at capacity, since a full page has just dropped its last element.
         if (size < buffer.length)
         {
            size ++;
         }
         
         return insertPos;
      }
   }

   /**
    * Finds the element by UmId and replaces it in the same slot without re-sorting. It returns
    * that slot, or -1 when the UmId is absent.
    */
   public int update(ClipElementDataView updatedElem)
   {

      boolean found = false;
      int index = 0;

      // update existing clip position

      for (index = 0; index < size; index++)
      {
         if (updatedElem.getUmId().equals(buffer[index].getUmId()))
         {
            found = true;
            break;
         }
      }

      if (found)
      {
         buffer[index] = updatedElem;
      }
      else
      {
         index = -1;
      }

      return index;

   }

   public int removeDeletedItems()
   {
      int removedItemsCount = 0;
      // i is advanced only when nothing is removed, because remove shifts the next element into
      // slot i.
      for(int i = 0; i < this.size; )
      {
         if (this.buffer[i].isRemoved())
         {
            removedItemsCount++;
            EvsLog.d(TAG,"--> Removing: " + buffer[i].getLsmId());
            this.remove(i);
         }
         else
         {
            i++;
         }
      }
      
      return removedItemsCount;
   }
   
   /**
    * Removes the elements that are not locked and whose server id matches serverId. It uses the
    * same stay-on-index loop as removeDeletedItems and returns how many were removed.
    */
   public int removeAllUnprotectedClips(int serverId)
   {
      ClipElementDataView elementDataView = null;
      int removedItemsCount = 0;
      for(int i = 0; i < this.size; )
      {
         elementDataView = buffer[i];
         if (!elementDataView.isLocked() && elementDataView.getServerId() == serverId)
         {
            removedItemsCount++;
            this.remove(i);
         }
         else
         {
            i++;
         }
      }
      
      return removedItemsCount;
   }

   /**
    * Absolute index of the last element. For example, startAddress 100 and size 20 give 119. An
    * empty page reports 0, the same value as a one-element page starting at 0.
    */
   public int getLastAddress()
   {
      if (size == 0)
      {
         return 0;
      }
      else
      {
         return startAddress + size - 1;
      }
   }

   public int getStartAddress()
   {
      return this.startAddress;
   }

   public void setTotalElementsCount(int count)
   {
      this.total_elements_count = count;
   }
   
   public int getTotalElementsCount()
   {
      return total_elements_count;
   }

   public void setStartAddress(int addr)
   {

      EvsLog.d(TAG, "set ext: " + addr);
      this.startAddress = addr;

   }

   /**
    * Tests addr as a page-relative slot in 0..size-1. startAddress plays no part.
    */
   public boolean isInPage(int addr)
   {

      boolean result = true;

      if ((addr < 0) || (addr >= this.size))
      {
         result = false;
      }

      return result;

   }

   /**
    * Valid values of lastInserted are 1..size on a page with free room and 1..capacity-1 on a full
    * page. For example, with capacity 10 and size 10, a value of 10 gives false. Zero and
    * negatives always give false.
    */
   public boolean canInsert(int lastInserted)
   {

      boolean result = true;

      if (this.size < buffer.length)
      {

         if (lastInserted <= 0 || lastInserted > this.size)
         {
            result = false;
         }

      }
      else
      {

         if (lastInserted <= 0 || lastInserted >= buffer.length)
         {
            result = false;
         }

      }
      return result;
   }

   
   
   /**
    * Receives the position and count passed by remove. remove always passes a count of 1.
    */
   public interface OnReloadDataListener
   {
      public void onReloadData(int position, int startAt);
   }


   public void setOnReloadDataListener(OnReloadDataListener listener)
   {
      this.onReloadDataListener = listener;
   }

}
