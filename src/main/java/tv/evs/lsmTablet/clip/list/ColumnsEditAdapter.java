/*
 * Adapts an ordered list of column preferences, built from ClipsListHeader objects, for the
 * column-editing list. It tracks how many columns are checked. When keywords are disabled, the
 * keyword column ids 2–6 are hidden and left out of that count. Rows can be reordered by drag and
 * drop: the dragged ClipData carries the source position as text, and moveItem relocates the
 * entry. getCheckedItems and getHeaders read the entries back in their current order.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;

public class ColumnsEditAdapter extends BaseAdapter
{
   protected static final String TAG = "ColumnsEditAdapter";
   private ArrayList<ColumnsPreferenceDataView> preferences = new ArrayList<ColumnsPreferenceDataView>();
   /**
    * Holds whichever row view getView produced most recently. Each call overwrites it.
    */
   private EditColumnsDialogListElementView view = null;
   private int checkedItemsCount;
   private boolean mKeywordsEnabled = true;

   public ColumnsEditAdapter(Context context, ArrayList<ClipsListHeader> headers, boolean keywordsEnabled)
   {
      mKeywordsEnabled = keywordsEnabled;
      refresh(context, headers);
   }

   /**
    * Rebuilds the entries and the checked count from scratch, so calling it again with the same
    * headers gives the same state.
    */
   public void refresh(Context context, ArrayList<ClipsListHeader> model)
   {
      preferences.clear();
      checkedItemsCount = 0;
      for(ClipsListHeader h : model)
      {
         preferences.add(new ColumnsPreferenceDataView(h.getId(),h.isChecked(),h.getName()));
         if (mKeywordsEnabled)
         {
            if (h.isChecked())
            {
               checkedItemsCount++;
            }
         }
         else
         {
            if (!isKeyword(h.getId()))
            {
               if (h.isChecked())
               {
                  checkedItemsCount ++;
               }
            }
         }
      }
      notifyDataSetChanged();
   }

   @Override
   public int getCount()
   {
      return preferences.size();
   }

   /**
    * Rows are addressed by getItemId, which returns the column id, rather than by an item object.
    */
   @Override
   public Object getItem(int position)
   {
      return null;
   }

   @Override
   public long getItemId(int position)
   {
      return preferences.get(position).getId();
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      // The drag listener is attached only to newly created rows. Recycled rows keep the listener
      // they already have.
      if(convertView == null)
      {
         view = new EditColumnsDialogListElementView(parent.getContext(), null);
         view.setLayoutParams(new AbsListView.LayoutParams(
               AbsListView.LayoutParams.MATCH_PARENT,
               AbsListView.LayoutParams.WRAP_CONTENT));
         
         //dynamically adding DRAG listener 
         view.setOnDragListener(new View.OnDragListener()
         {
            @Override
            public boolean onDrag(View v, DragEvent event)
            {
               if(event.getAction() == DragEvent.ACTION_DRAG_LOCATION)
               {
                  // The upper half of a row marks a drop before it and the lower half a drop after
                  // it. refreshDrawableState lets the view redraw the hover zone.
                  if(event.getY() <= v.getHeight() / 2)
                  {
                     ((EditColumnsDialogListElementView) v).setDragHoverOnTopZone(true);
                     ((EditColumnsDialogListElementView) v).setDragHoverOnBottomZone(false);
                  }
                  else
                  {
                     ((EditColumnsDialogListElementView) v).setDragHoverOnTopZone(false);
                     ((EditColumnsDialogListElementView) v).setDragHoverOnBottomZone(true);
                  }
                  v.refreshDrawableState();
               }
               else if(event.getAction() == DragEvent.ACTION_DROP)
               {
                  if(event.getY() <= v.getHeight() / 2)
                  {
                     // The first ClipData item's text must parse as an integer position, or
                     // Integer.parseInt throws NumberFormatException.
                     moveItem(Integer.parseInt(event.getClipData().getItemAt(0).getText().toString()),
                           ((EditColumnsDialogListElementView) v).getPosition());
                  }
                  else
                  {
                     moveItem(Integer.parseInt(event.getClipData().getItemAt(0).getText().toString()),
                           ((EditColumnsDialogListElementView) v).getPosition() + 1);
                  }
               }
               return true;
            }
         });
      }
      else
      {
         view = (EditColumnsDialogListElementView) convertView;
      }

      // Every row is updated from the entry at its position, because recycled views still hold the
      // state of another row.
      view.setSeparatorVisible(position + 1 < getCount());
      view.setChecked(preferences.get(position).getValue());
      view.setColumnName(preferences.get(position).getName());
      view.setPosition(position);
      
      //Keyword columns are hidden when keywords are disabled
      boolean keyword = true;
      if (!mKeywordsEnabled)
      {
         keyword = !isKeyword(preferences.get(position).getId());
      }

      if (keyword)
      {
         view.setVisibility(View.VISIBLE);
         view.setSeparatorVisible(position + 1 < getCount());
      }
      else
      {
         view.setVisibility(View.GONE);
      }
      
      return view;
   }

   /**
    * Handles the drag and drop events when the user moves an item in the list
    * @param fromPosition Current dragged item position
    * @param toPosition Position where the item must be moved
    */
   protected void moveItem(int fromPosition, int toPosition)
   {
      EvsLog.d(TAG, "Moving item from " + fromPosition + " to position " + toPosition);

      // toPosition refers to indexes before removal. Moving down from 2 to 5 removes index 2,
      // shifting later entries up, so inserting at 4 places the item just before the entry that
      // was at 5. Moving up from 5 to 2 inserts directly at 2.
      ColumnsPreferenceDataView itemToMove = preferences.get(fromPosition);

      preferences.remove(itemToMove);

      if (fromPosition < toPosition)
      {
         preferences.add(toPosition - 1, itemToMove);
      }
      else
      {
         preferences.add(toPosition, itemToMove);
      }
      notifyDataSetChanged();
   }

   public ArrayList<Long> getCheckedItems()
   {
      ArrayList<Long> checkedItems = new ArrayList<Long>();

      for(ColumnsPreferenceDataView data : preferences)
      {
         if(data.getValue())
         {
            checkedItems.add(data.getId());
         }
      }

      return checkedItems;
   }

   /**
    * Each call adjusts checkedItemsCount by one in the direction of isChecked. An unknown id
    * changes nothing.
    */
   public void setItemChecked(long headerId, boolean isChecked)
   {
      ColumnsPreferenceDataView item = getItemById(headerId);
      if (item != null)
      {
         item.setChecked(isChecked);
         if (isChecked)
         {
            checkedItemsCount ++;
         }
         else
         {
            checkedItemsCount--;
         }
      }

   }

   /**
    * Linear scan that stops at the first entry with a matching id, or returns null when there is
    * none.
    */
   private ColumnsPreferenceDataView getItemById(long id)
   {
      boolean found = false;
      int i = 0;
      while(!found && i < preferences.size())
      {
         if(preferences.get(i).getId() == id)
         {
            found = true;
         }
         else
         {
            i++;
         }
      }

      if (found)
      {
         return preferences.get(i);
      }
      else
      {
         return null;
      }
   }
   
   public int getCheckedItemsCount()
   {
      return checkedItemsCount;
   }
   
   /**
    * Builds new headers in the current display order with the current checked states. This is how
    * a reordering by moveItem is read back.
    */
   public ArrayList<ClipsListHeader> getHeaders()
   {
      ArrayList<ClipsListHeader> result = new ArrayList<ClipsListHeader>();
      
      for (ColumnsPreferenceDataView preference : preferences)
      {
         result.add(new ClipsListHeader((int)preference.getId(), preference.getValue(), preference.getName()));
      }
      
      return result;
      
   }
   
   
   /**
    * Column ids 2 to 6 count as keyword columns and are the ones hidden and uncounted when
    * keywords are disabled.
    */
   private boolean isKeyword(long id)
   {
      return ((id == 2L) ||
            (id == 3L) ||
            (id == 4L) ||
            (id == 5L) ||
            (id == 6L));
   }
   
   
   private class ColumnsPreferenceDataView
   {
      private int id;
      private boolean value;
      private String name;

      public ColumnsPreferenceDataView(int posId, boolean val, String name)
      {
         id = posId;
         value = val;
         this.name = name;
      }

      public long getId()
      {
         return id;
      }

      public String getName()
      {
         return name;
      }

      public boolean getValue()
      {
         return value;
      }

      public void setChecked(boolean isChecked)
      {
         value = isChecked;
      }
   }
}
