/*
 * Turns key and drag events from views into abstract actions that subclasses implement. onKey maps
 * Tab (Shift for left), Enter, Space, F9 and Alt+L to the callbacks, reporting each callback's
 * result as the handled flag; onDrag calls drop only when the drag is released on the view.
 */
package tv.evs.lsmTablet;

import android.content.Context;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;

public abstract class ActionsDispatcher implements View.OnKeyListener, View.OnDragListener
{
	public ActionsDispatcher(Context context)
	{
	}
	
	public abstract void startDrag(View view);
	public abstract void drop(View view);
	public abstract boolean onSelect(View view, int keyCode);
	public abstract boolean onEnter(View view);
	public abstract boolean onNetwork(View view);
	public abstract boolean onChangeFocusedTab(View view, int keyCode);
	public abstract boolean gotoLocalServer(View view);
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		boolean handled = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_TAB :
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (event.isShiftPressed())
					{
						handled = onChangeFocusedTab(view, View.FOCUS_LEFT);
					} else
					{
						handled = onChangeFocusedTab(view, View.FOCUS_RIGHT);
					}
				} else
				{
					// Tab events that are not key-down are reported as handled, so the release
					// never reaches other listeners.
					handled = true;
				}
				break;
			case KeyEvent.KEYCODE_ENTER :
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					handled = onEnter(view);
				}
				break;

			case KeyEvent.KEYCODE_SPACE :
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Space press selects with 1; a Ctrl+Space release selects again with 2, so
					// Ctrl+Space gives both calls in turn.
					handled = onSelect(view, 1);
				} else
				{
					if (event.getAction() == KeyEvent.ACTION_UP && event.isCtrlPressed())
					{
						handled = onSelect(view, 2);
					} else
					{
						handled = true;
					}
				}
				break;
			case KeyEvent.KEYCODE_F9 :
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					handled = onNetwork(view);
				} else
				{
					handled = true;
				}
				break;

			case KeyEvent.KEYCODE_L :
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Alt+L only; a plain L, or its release, is left unhandled.
					if (event.isAltPressed())
					{
						handled = gotoLocalServer(view);
					}
				}
			default :
				break;
		}

		return handled;
	}


	@Override
	public boolean onDrag(View view, DragEvent event)
	{
		if(event.getAction() == DragEvent.ACTION_DROP)
		{
			drop(view);
		}
		return true; // Return false
						// will
						// receive
						// only 2
						// inputs
						// action :
						// ACTION_DRAG_STARTED
						// then
						// ACTION_DRAG_ENDED
	}

}
