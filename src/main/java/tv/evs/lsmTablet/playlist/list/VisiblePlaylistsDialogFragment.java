package tv.evs.lsmTablet.playlist.list;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.commons.ui.EvsListView;
import tv.evs.lsmTablet.R;

/**
 * Visible playlists selector fragment.
 */
public class VisiblePlaylistsDialogFragment extends EvsDialogFragment
    implements EvsDialog.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener {

  /**
   * List adapter.
   */
  private VisiblePlaylistAdapter adapter;

  /**
   * Simple new instance method.
   *
   * @param visiblePlaylists numbers of the visible playlists
   * @return fragment instance
   */
  public static VisiblePlaylistsDialogFragment newInstance(
      final ArrayList<Integer> visiblePlaylists) {
    VisiblePlaylistsDialogFragment fragment = new VisiblePlaylistsDialogFragment();
    Bundle b = new Bundle();

    // Unboxes into an int array stored under "visiblePlaylists". onCreateView reads the same key
    // back, so the two must stay in sync. A null element throws on intValue.
    int [] visiblePlaylistsArray = new int[visiblePlaylists.size()];

    int i = 0;
    for (Integer current : visiblePlaylists) {
      visiblePlaylistsArray[i++] = current.intValue();
    }

    b.putIntArray("visiblePlaylists", visiblePlaylistsArray);

    fragment.setArguments(b);
    return fragment;
  }

  /**
   * @see android.app.Fragment
   *    #onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    EvsListView root = new EvsListView(getDialog().getContext());
    root.setFocusable(true);
    root.setFocusableInTouchMode(true);
    root.setClickable(true);
    // Check state lives in the adapter items rather than in the list's own checked-item tracking.
    root.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    root.setSelector(R.drawable.app_list_selector);
    // Lets the space key toggle the selected row; see onKey.
    root.setOnKeyListener(this);

    int [] visiblePlaylistsArray = getArguments().getIntArray("visiblePlaylists");

    adapter = new VisiblePlaylistAdapter(getDialog().getContext(), visiblePlaylistsArray);
    root.setAdapter(adapter);

    root.setOnItemClickListener(this);
    // The list height is fixed at 500 pixels, whatever the number of rows.
    root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 500));

    return root;
  }

  /**
   * @see tv.evs.commons.ui.EvsDialogFragment
   *    #onCreateDialog(android.os.Bundle)
   */
  @Override
  public EvsDialog onCreateDialog(final Bundle savedInstanceState) {
    EvsDialog dialog = super.onCreateDialog(savedInstanceState);

    dialog.setTitle(R.string.playlistslist_visible_playlists_title);

    dialog.setPositiveButton(R.string.ok, this);
    // Cancel has no listener, so toggled rows are never reported to the target fragment.
    dialog.setNegativeButton(R.string.cancel, null);

    return dialog;
  }

  /**
   * @see tv.evs.commons.ui.EvsDialog.OnClickListener
   *    #onClick(tv.evs.commons.ui.EvsDialog, int)
   */
  @Override
  public boolean onClick(final EvsDialog dialog, final int which) {
    Fragment target = getTargetFragment();

    // Results reach only a PlaylistsListFragment target; with any other target the selection is
    // dropped. The dialog is reported as handled either way.
    if (target != null && target instanceof PlaylistsListFragment) {
      PlaylistsListFragment plFragment = (PlaylistsListFragment) target;

      plFragment.onVisiblePlaylistsSelected(adapter.getResults());
    }

    return true;
  }

  /**
   * @see android.widget.AdapterView.OnItemClickListener
   *    #onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(final AdapterView<?> parent,
      final View view, final int position,
      final long id) {
    // The row's checkbox still shows the old state, so the new state is its inverse. The adapter
    // item is the value that is kept.
    Checkable check = (Checkable) view;
    adapter.updateVisiblePlaylist(position, !check.isChecked());
  }

  /**
   * @see View.OnKeyListener
   *    #onKey(android.view.View, int, android.view.KeyEvent)
   */
  @Override
  public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
    EvsListView listView = (EvsListView) v;

    // Only the key press is handled, so a held or released space does not toggle twice. Unhandled
    // keys return false so the list keeps its default navigation.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_SPACE:
          VisiblePlaylistElementView itemView =
            (VisiblePlaylistElementView) listView.getSelectedView();

          // With no selected row the key is not consumed.
          if (itemView != null) {
            listView.performItemClick(itemView,
                listView.getSelectedItemPosition(),
                listView.getSelectedItemId());
            return true;
          }
          break;
        default:
      }
    }
    return false;
  }

  /**
   * Inner class for visible playlist handling.
   */
  private class VisiblePlaylist {
    /**
     * String label.
     */
    public String label;
    /**
     * Boolean value.
     */
    public boolean value;

    /**
     * Simple constructor of visible playlist.
     *
     * @param label label of visible playlist
     * @param value value of visible playlist
     */
    public VisiblePlaylist(final String label, final boolean value) {
      this.label = label;
      this.value = value;
    }
  }

  /**
   * Inner class for visible playlist elements.
   */
  private class VisiblePlaylistElementView extends RelativeLayout
    implements Checkable {
    /**
     * Content view.
     */
    private TextView label;
    /**
     * Check box.
     */
    private CheckBox check;

    /**
     * Default constructor.
     *
     * @param context Context
     */
    public VisiblePlaylistElementView(final Context context) {
      super(context);

      // Blocking descendant focus keeps selection and clicks on the row itself rather than on the
      // checkbox.
      setFocusable(false);
      setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

      label = new TextView(context);
      check = new CheckBox(context);

      LayoutParams laytoutParams = new LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

      laytoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      laytoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

      // The label gets a 10-pixel left margin.
      laytoutParams.setMargins(10, 0, 0, 0);

      label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

      LayoutParams laytoutParams2 = new LayoutParams(
          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

      laytoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      laytoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

      // A non-clickable checkbox lets taps fall through to the row, so every toggle goes through
      // onItemClick and the adapter.
      check.setClickable(false);

      addView(label, laytoutParams);
      addView(check, laytoutParams2);
    }

    /**
     * @param text label assigned to checkbox
     */
    public void setLabel(final String text) {
      label.setText(text);
    }

    /**
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
      return check.isChecked();
    }

    /**
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(final boolean checked) {
      check.setChecked(checked);
    }

    /**
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public void toggle() {
      check.toggle();
    }
  }

  /**
   * Inner class for visible dialog adapter.
   */
  private class VisiblePlaylistAdapter extends ArrayAdapter<VisiblePlaylist> {

    /**
     * Adapter constructor.
     *
     * @param context Context
     * @param visibleNumbers Visible numbers as int array
     */
    public VisiblePlaylistAdapter(final Context context, final int [] visibleNumbers) {
      // The -1 layout resource is never inflated, because getView builds every row itself.
      super(context, -1);

      ArrayList <Integer> visibleList = new ArrayList <Integer>();

      for (int i = 0; i < visibleNumbers.length; ++i) {
        visibleList.add(visibleNumbers[i]);
      }

      // Numbers 10 to 99, each multiple of ten listed after the rest of its decade
      for (int i = 0; i < 90; ++i) {
        // Gives 90 rows in all. For example, i = 9 gives nb = 20, so the label becomes 10 and is
        // listed right after 19. Input numbers outside 10 to 99 get no row and are left out of the
        // results.
        int nb = 11 + i;
        if (nb % 10 != 0) {
          add(new VisiblePlaylist(String.valueOf(nb), visibleList.contains(nb)));
        } else {
          int tmpNb = 1 + i;
          add(new VisiblePlaylist(String.valueOf(tmpNb), visibleList.contains(tmpNb)));
        }
      }
    }

    /**
     * Update an item from the adapter.
     *
     * @param position Position of the item to update
     * @param checked New state of item
     */
    public void updateVisiblePlaylist(final int position, final boolean checked) {
      VisiblePlaylist item = getItem(position);
      // Changes the item in place, and the refresh redraws the rows so their checkboxes match.
      item.value = checked;
      notifyDataSetChanged();
    }

    /**
     * Get currently checked in a list.
     *
     * @return array list of box checked
     */
    public ArrayList<Integer> getResults() {
      ArrayList <Integer> result = new ArrayList <Integer>();
      for (int i = 0; i < getCount(); ++i) {
        VisiblePlaylist item = getItem(i);
        if (item.value) {
          // Labels are plain decimals without a leading zero, so decode reads them as base ten.
          // Results follow row order, so 10 comes after 19, and duplicate inputs appear only once.
          result.add(Integer.decode(item.label));
        }
      }

      return result;
    }

    /**
     * Returns the view of the item.
     *
     * @param position Position of item to show
     * @param convertView View to update
     * @param parent Parent view
     * @return View of the item corresponding to the given position
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      VisiblePlaylistElementView currentView = null;

      if (convertView != null) {
        // A recycled row still shows its previous item, so both the label and the check state are
        // always reset below.
        currentView = (VisiblePlaylistElementView) convertView;
      } else {
        currentView = new VisiblePlaylistElementView(parent.getContext());
        // New rows are 56 pixels high and span the list width.
        currentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 56));
      }

      VisiblePlaylist item = getItem(position);

      currentView.setLabel(item.label);
      currentView.setChecked(item.value);

      return currentView;
    }
  }
}
