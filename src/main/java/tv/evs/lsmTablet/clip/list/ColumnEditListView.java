/*
 * A list view for the column-editing dialog in which the space key acts as a click on the selected
 * row. Every other key goes to the parent list's handling.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import tv.evs.commons.ui.EvsListView;

public class ColumnEditListView extends EvsListView
{
   private static final String TAG = "ColumnEditListView";

   public ColumnEditListView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      switch(keyCode)
      {
         case KeyEvent.KEYCODE_SPACE:
            // The cast assumes the list's rows are EditColumnsDialogListElementView. When no row
            // is selected, control falls through to default, so the key still reaches the
            // superclass.
            EditColumnsDialogListElementView selectedView = (EditColumnsDialogListElementView) getSelectedView();
            if(selectedView != null)
            {
               performItemClick(selectedView, getSelectedItemPosition(), getSelectedItemId());
               return true;
            }

         default:
            return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   protected String getLogTag()
   {
      return TAG;
   }
}
