/*
 * Turns key, selection, drag and tab events from clip grid cells into calls on ClipsGridView and
 * ClipGridNavigator. onKey tries four key handlers in a fixed order and passes the key to the base
 * dispatcher only if none consumes it. Shift+arrow moves set rangeSelectionMode, and releasing
 * Shift clears it. onSelect reads this flag to decide between selecting and toggling a cell. Bank
 * and page moves at grid edges wrap around before focus is placed on the matching cell of the new
 * grid.
 */
package tv.evs.lsmTablet.clip.grid;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import tv.evs.lsmTablet.ActionsDispatcher;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.selection.Clipboard;
import tv.evs.multicamGateway.data.clip.LsmId;

class ClipGridActionsDispatcher extends ActionsDispatcher
{
	private ClipsGridView clipGrid;
	private final ISelectionController mSelectionController;
	private ClipGridNavigator clipGridNavigator;
	/**
	 * True from the first Shift+arrow extension until a Shift key is released; while it is true,
	 * onSelect always selects and never toggles.
	 */
	private boolean rangeSelectionMode = false;
	
	
	ClipGridActionsDispatcher(final Context parentContext , ClipsGridView grid, final ISelectionController selectionController, final ClipGridNavigator clipNav)
	{
		super(parentContext);
		clipGrid = grid;
		clipGridNavigator = clipNav;
		mSelectionController = selectionController;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Every view routed here is cast to ClipGridElementView, so any other view type would
		// throw ClassCastException.
		ClipGridElementView clipElement =  (ClipGridElementView)v;

		// The first handler that consumes the key wins. Grid navigation runs before range
		// selection, so a Shift+arrow at a row edge or bank boundary is taken by the edge handling
		// and does not extend the range.
		if( onKeyCommands(clipElement, keyCode, event) == true )
		{
			return true;
		}
		
		if( onKeyPageBankNavigation(clipElement, keyCode, event) == true )
		{
			return true;
		}
			
		if( onKeyGridNavigation(clipElement, keyCode, event) == true )
		{
			return true;
		}

		if (onKeyRangeSelection(clipElement, keyCode, event) == true)
		{
			return true;
		}
		
		return super.onKey(v, keyCode, event);
	}
	
	private boolean onKeyRangeSelection(ClipGridElementView view, int keyCode, KeyEvent event)
	{
		boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;

		// Ctrl+A selects everything but still returns false, so the key continues on to the base
		// class.
		if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_A && isDown)
		{
			clipGrid.onSelectAll();
		}
		else if (event.isShiftPressed() && isDown)
		{
			View nextItem = null;
						
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_LEFT:
				nextItem = clipGrid.getNextFocusableView(view, View.FOCUS_LEFT);
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				nextItem = clipGrid.getNextFocusableView(view, View.FOCUS_RIGHT);
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
				nextItem = clipGrid.getNextFocusableView(view, View.FOCUS_UP);
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				nextItem = clipGrid.getNextFocusableView(view, View.FOCUS_DOWN);
				break;
				
			default:
				break;
			}
			
			// Keys other than the four arrows leave nextItem null and fall through without
			// changing the range.
			if (nextItem != null)
			{
				// 3: range selection mode
				if (rangeSelectionMode == false)
				{
					rangeSelectionMode = true;
					onSelect(view, 3);
				}
				
				nextItem.requestFocus();
				onSelect(nextItem, 3);
				return true;
			}
		}
		
		// Releasing either Shift key ends the range: the grid drops its range state, and later
		// onSelect calls toggle again.
		if ((keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) &&
				event.getAction() == KeyEvent.ACTION_UP)
		{
			clipGrid.resetRangeSelection();
			rangeSelectionMode = false;
		}
		
		return false;
	}
	
	private boolean onKeyPageBankNavigation(ClipGridElementView view, int keyCode, KeyEvent event)
	{
		// Only key-down events navigate; the up event of the same key is not consumed here.
		if( event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
			// Page Up maps to gotoNextPage and Page Down to gotoPreviousPage; Home and End jump to
			// banks 1 and 9.
			case KeyEvent.KEYCODE_PAGE_UP:
				clipGrid.getNavigator().gotoNextPage();
				return true;
				
			case KeyEvent.KEYCODE_PAGE_DOWN:
				clipGrid.getNavigator().gotoPreviousPage();
				return true;
					
			case KeyEvent.KEYCODE_MOVE_HOME:
				clipGrid.getNavigator().gotoBank(1);
				return true;
					
			case KeyEvent.KEYCODE_MOVE_END:
				clipGrid.getNavigator().gotoBank(9);
				return true;

			default:	
					
				// Alt with Up or Down moves by bank, and Alt with Left or Right moves by page.
				if( event.isAltPressed() )
				{
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_DPAD_DOWN:
						clipGrid.getNavigator().gotoNextBank();
						return true;
						
					case KeyEvent.KEYCODE_DPAD_UP:
						clipGrid.getNavigator().gotoPreviousBank();
						return true;
						
					case KeyEvent.KEYCODE_DPAD_LEFT:
						clipGrid.getNavigator().gotoPreviousPage();
						return true;
						
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						clipGrid.getNavigator().gotoNextPage();
						return true;
					}
				}
				break;

			}
		}
		
		return false;
	}
	
	private boolean onKeyCommands(ClipGridElementView clipElement, int keyCode, KeyEvent event)
	{
		if( event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_C:
				// Copy, cut, delete, archive and insert first add the focused cell to the
				// selection when it holds an unchecked clip, so the command acts on that clip even
				// with no prior selection.
				if (clipElement.isValid() && !clipElement.isChecked())
				{
					onSelect(clipElement, 1);
				}
				clipGrid.addToClipBoard(Clipboard.CLIP_COPY);
				return true;

			case KeyEvent.KEYCODE_X:
				if (clipElement.isValid() && !clipElement.isChecked())
				{
					onSelect(clipElement, 1);
				}	
				clipGrid.addToClipBoard(Clipboard.CLIP_CUT);
				return true;

			case KeyEvent.KEYCODE_V:
				// Paste targets only an empty slot. On a cell that holds a clip, the case breaks
				// out and the key is left for the later handlers; Shift chooses the short paste.
				if(clipElement.isValid() == false)
				{
					if (!clipElement.isChecked())
					{
						clipGrid.selectEmptyClip(clipElement);
					}
					
					if( event.isShiftPressed() )
					{
						clipGrid.shortPaste();
					}
					else
					{
						clipGrid.paste();
					}
					return true;
				}
				break;
				
			case KeyEvent.KEYCODE_FORWARD_DEL:
				if (clipElement.isValid() && !clipElement.isChecked())
				{
					onSelect(clipElement, 1);
				}
				clipGrid.deleteClips();
				return true;
			}
			
			// Ctrl+1 to Ctrl+9 go to pages 1 to 9 by their offset from KEYCODE_0, and Ctrl+0 goes
			// to page 10; for example, Ctrl+4 gives 4.
			if(keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			{
				if( keyCode == KeyEvent.KEYCODE_0 )
				{
					clipGridNavigator.gotoPage(10);
				}
				else
				{
					clipGridNavigator.gotoPage( keyCode - KeyEvent.KEYCODE_0);
				}
				return true;
			}
		}

		if( event.isAltPressed() && event.getAction() == KeyEvent.ACTION_DOWN)
		{

			switch(keyCode)
			{
			case KeyEvent.KEYCODE_T:
				// Alt+T selects the focused clip only when the grid allows the selection to
				// change.
				if( clipGrid.allowSelectionChange() && clipElement.isValid() && !clipElement.isChecked() )
				{
					onSelect(clipElement, 1);
				}
				clipGrid.editTimecode();
				return true;

			case KeyEvent.KEYCODE_V:
				if(clipElement.isValid() == false)
				{
					if (!clipElement.isChecked())
					{
						clipGrid.selectEmptyClip(clipElement);
					}
					
					if( event.isShiftPressed() )
					{
						clipGrid.shortPasteContiguous();
					}
					else
					{
						clipGrid.pasteContiguous();
					}
					return true;
				}
				break;
					
			case KeyEvent.KEYCODE_Z:
				if (clipElement.isValid() && !clipElement.isChecked())
				{
					onSelect(clipElement, 1);
				}
				clipGrid.archiveClips();
				return true;
			}
			
			// The lower bound is strict, so Alt+0 is not handled here and Alt+1 to Alt+9 reach
			// banks 1 to 9.
			if(keyCode > KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			{
				clipGridNavigator.gotoBank(keyCode - KeyEvent.KEYCODE_0);
				return true;
			}
		}
		
		// Insert without Shift adds the selection at the playlist's current position but returns
		// false, so the later handlers and the base class still receive the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_INSERT && !event.isShiftPressed())
		{
			if (clipElement.isValid() && !clipElement.isChecked())
			{
				onSelect(clipElement, 1);
			}
			clipGrid.addSelectionToCurrentPositionInPlaylist();
		}
		
		return false;
	}
	
	private boolean onKeyGridNavigation(ClipGridElementView clipElement, int keyCode, KeyEvent event)
	{
		// Ctrl+Up and Ctrl+Down move focus to the neighbouring cell without selecting it.
		if( event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN )
		{
			View item = null;
			
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_DPAD_UP:
				item = clipElement.focusSearch(View.FOCUS_UP);
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				item = clipElement.focusSearch(View.FOCUS_DOWN);
				break;
				
			}
			
			if( item != null && item instanceof ClipGridElementView)
			{
				item.requestFocus();
				return true;
			}
		}
		
		ClipGridDataView clipData = clipElement.getData();
		LsmId navLsmId = clipData.getLsmId();
		
		
		
		// These edge checks do not test the action, so both the down and up events of Left on the
		// first camera, or Right on the last camera, are consumed and focus cannot leave the row.
		if(clipGrid.isFirstCameraInRow(navLsmId.getCamera()) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			return true;
		}
		else if(clipGrid.isLastCameraInRow(navLsmId.getCamera()) && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			return true;
		}
		else if(navLsmId.getClip() == 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Up from clip 1 changes bank first, then focuses position camera - 'A' + 108 in the
			// new grid; camera 'C' gives 110.
			goToPreviousBank(navLsmId);
			int position = navLsmId.getCamera() - 'A' + 108;
			setFocusToClipElement(position);
			return true;
		}
		else if(navLsmId.getClip() == 10 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Down from clip 10 focuses row zero of the next bank; camera 'C' gives position 2.
			goToNextBank(navLsmId);
			int position = navLsmId.getCamera() - 'A';
			setFocusToClipElement(position);
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onSelect(View view, int mode)
	{
		
		ClipGridElementView cd = (ClipGridElementView)view;
		// In range mode every cell passed in is selected. Outside it, a clip cell toggles its
		// checked state, and an empty cell becomes the selected empty slot unless the mode is 3.
		if (rangeSelectionMode == true)
		{
			clipGrid.onSelectedViewsChanged(cd, true, mode);
		}
		else
		{
			if (cd.isValid() == true)
			{
				clipGrid.onSelectedViewsChanged(cd, !cd.isChecked(), mode);
			}
			else
			{
				if (mode != 3)
				{
					clipGrid.selectEmptyClip(cd);
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onEnter(View view)
	{
		ClipGridElementView cd = (ClipGridElementView)view;
		// Enter preloads the clip of the focused cell.
		clipGrid.preloadClip(cd);
		
		return true;
	}
	
	@Override
	public boolean onChangeFocusedTab(View view, int focusedTab)
	{
		clipGrid.changeFocusedTab(focusedTab);
		return true;
	}
	
	@Override
	public void startDrag(View view)
	{
		ClipGridElementView cd = (ClipGridElementView)view;

		// Only cells that hold a clip can start a drag.
		if (cd.getData().isValid())
		{
			clipGrid.dragClip(cd);
		}
	}
	
	@Override
	public void drop(View view)
	{
		ClipGridElementView cd = (ClipGridElementView)view;
		// A drop is accepted only on an empty cell.
		if ( !cd.getData().isValid())
		{
			clipGrid.dropClip(cd);
		}
	}
	
	@Override
	public boolean onNetwork(View view)
	{
		clipGrid.showNetworkDialog();
		return true;
	}
	
	@Override
	public boolean gotoLocalServer(View view)
	{
		clipGrid.gotoLocalServer();
		return true;
	}
	
	private void goToNextBank(final LsmId navLsmId)
	{
		int navPage = navLsmId.getPage();
		// Down past bank 9 wraps to bank 1 of the next page; from any other bank it simply
		// advances one bank.
		if(navLsmId.getBank() == 9)
		{
			setNextPage(navPage);
		}
		else
		{
			clipGridNavigator.gotoNextBank();
		}
	}
	
	private void goToPreviousBank(final LsmId navLsmId)
	{
		int navPage = navLsmId.getPage();
		// Up past bank 1 wraps to bank 9 of the previous page; from any other bank it simply goes
		// back one bank.
		if(navLsmId.getBank() == 1)
		{
			setPreviousPage(navPage);
		}
		else
		{
			clipGridNavigator.gotoPreviousBank();
		}
	}
	
	private void setFocusToClipElement(int position)
	{
		// obtainViewAt may return null or a view that is not a cell; focus moves only when it
		// returns a ClipGridElementView.
		View view = clipGrid.obtainViewAt(position);
		if( view != null && view instanceof ClipGridElementView)
		{
			view.requestFocus();
		}
	}
	
	private void setPreviousPage(int page)
	{
		int navigationPage = page;
		// Page 1 wraps to page 10 and the target bank is 9, so Up from page 3 bank 1 lands on page
		// 2 bank 9.
		if(page == 1)
		{
			navigationPage = 10;
		}
		else
		{
			navigationPage--;
		}
		clipGridNavigator.gotoPageBank(navigationPage, 9);
	}
	
	private void setNextPage(int page)
	{
		int navigationPage = page;
		// Page 10 wraps to page 1 and the target bank is 1, so Down from page 10 bank 9 lands on
		// page 1 bank 1.
		if(page == 10)
		{
			navigationPage = 1;
		}
		else
		{
			navigationPage++;
		}
		clipGridNavigator.gotoPageBank(navigationPage, 1);
	}
}
