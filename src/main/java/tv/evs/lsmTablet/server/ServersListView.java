/*
 * Displays the servers as a list bound to the adapter. In multiple-choice mode it also shows a
 * select-all checkbox and narrows the content to a fixed width. The checkbox and the adapter keep
 * each other in sync in both directions. Key events on the list go first to the highlighted row
 * and then to an outer listener.
 */
package tv.evs.lsmTablet.server;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import tv.evs.lsmTablet.R;

public class ServersListView extends FrameLayout implements View.OnKeyListener {

    /**
     * Fires on user toggles of the select-all checkbox and pushes the new state to every server in
     * the adapter.
     */
    private final CompoundButton.OnCheckedChangeListener mSelectAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            mServersListAdapter.setSelectAll(checked);
        }
    };

    private ListView listView;

    /**
     * Set through the overridden setOnKeyListener. It receives list key events after the
     * highlighted row has handled them.
     */
    private OnKeyListener parentKeyListener;

    private final ServersListAdapter mServersListAdapter;

    public ServersListView(final Context context, ServersListAdapter serversAdapter, boolean isMultichoice) {
        super(context);

        mServersListAdapter = serversAdapter;

        inflate(context, R.layout.server_list_view, this);

        View selectAllLayout = findViewById(R.id.select_all_container);
        selectAllLayout.setVisibility(isMultichoice ? View.VISIBLE : View.GONE);

        final CheckBox selectAllView = (CheckBox) findViewById(R.id.select_all);

        // Tapping anywhere in the select-all row toggles the checkbox, which in turn triggers
        // mSelectAllChangeListener.
        selectAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllView.toggle();
            }
        });

        // The initial state is set before the listener is attached, so it is not echoed back to
        // the adapter.
        selectAllView.setChecked(mServersListAdapter.areAllServersSelected());
        selectAllView.setOnCheckedChangeListener(mSelectAllChangeListener);

        mServersListAdapter.setServersSelectionChangeListener(new OnServerSelectedListener() {
            @Override
            public void onServerSelectedChange(SelectableServer server) {
                //Nothing to do there
            }

            @Override
            public void onAllServersSelected(boolean isChecked) {
                //setOnCheckedChangeListener is set to null in order to avoid the callback to be triggered by the update
                selectAllView.setOnCheckedChangeListener(null);
                selectAllView.setChecked(isChecked);
                selectAllView.setOnCheckedChangeListener(mSelectAllChangeListener);
            }

        });

        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        LinearLayout container = (LinearLayout) findViewById(R.id.container);

        int newWidth = LayoutParams.MATCH_PARENT;

        // The width is given in density-independent units. For example, at a density of 2.0 the
        // container becomes 1460 pixels wide.
        if (isMultichoice) {
            float pixelsPerDp = getResources().getDisplayMetrics().density;
            newWidth = (int) (730 * pixelsPerDp);
        }

        container.setLayoutParams(new FrameLayout.LayoutParams(
                newWidth,
                LayoutParams.MATCH_PARENT));

        // Setup listbox
        listView = (ListView) findViewById(R.id.listview);
        // Rows do not take focus, so the ListView keeps focus, receives the key events and tracks
        // the selected row.
        listView.setItemsCanFocus(false);
        listView.setSelector(getResources().getDrawable(R.drawable.app_list_selector));
        listView.setDrawSelectorOnTop(true);

        listView.setAdapter(serversAdapter);
        listView.setOnKeyListener(this);
    }

    /**
     * Relies on every row view being a ServerElementView. Returns null when no row is selected,
     * for example in touch mode.
     */
    public SelectableServer getCurrentHighLightedSelectableServer() {
        ServerElementView v = (ServerElementView) listView.getSelectedView();
        if (v != null) {
            return v.getSelectableServer();
        }
        return null;
    }

    /**
     * Both handlers always run: the highlighted row first, when it is a key listener, then the
     * parent. The event counts as handled if either one consumed it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean res = false;
        ListView list = ((ListView) v);
        View selectedView = list.getSelectedView();

        if (selectedView != null && selectedView instanceof OnKeyListener) {
            res = ((OnKeyListener) selectedView).onKey(list, keyCode, event);
        }

        if (parentKeyListener != null) {
            res = parentKeyListener.onKey(list, keyCode, event) || res;
        }

        return res;
    }

    /**
     * This override stores the listener instead of attaching it to this view, so it only sees key
     * events arriving through the ListView.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        parentKeyListener = l;
    }
}
