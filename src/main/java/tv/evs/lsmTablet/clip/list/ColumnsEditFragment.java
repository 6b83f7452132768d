/*
 * A dialog for choosing which clip-list columns are shown. onCreateDialog reads the headers and
 * the keyword flag from the fragment arguments and builds the adapter. onCreateView hands that
 * adapter to the list, so the dialog must already be created when the view is built. Tapping a row
 * flips its check in both the row and the adapter. A long press starts a drag carrying the row
 * position. OK passes the adapter's headers to the registered save listener.
 */
package tv.evs.lsmTablet.clip.list;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Checkable;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;

public class ColumnsEditFragment extends EvsDialogFragment implements EvsDialog.OnClickListener {
    /**
     * Argument keys: HEADERS_KEY must hold a parcelable ArrayList of ClipsListHeader, and
     * KWD_ENABLED_KEY a boolean that is passed to the adapter.
     */
    public static final String HEADERS_KEY = "headers_key";
    public static final String KWD_ENABLED_KEY = "kwd_enabled_key";
    protected static final String TAG = ColumnsEditFragment.class.getSimpleName();
    /**
     * Created in onCreateDialog; read by the list listeners and by onClick.
     */
    private ColumnsEditAdapter adapter;
    private OnSaveEditColumnsPreference saveEditColumnsPreferenceListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_clipslist_colums_edit, container, false);

        ColumnEditListView list = (ColumnEditListView) view.findViewById(R.id.list);
        // Rows must not take focus, so that taps reach the list's item click listener.
        list.setItemsCanFocus(false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view is expected to implement Checkable, as
                // EditColumnsDialogListElementView does.
                Checkable isChecked = (Checkable) view;
                if (isChecked.isChecked()) {
                    isChecked.setChecked(false);
                    adapter.setItemChecked(id, false);
                } else {
                    isChecked.setChecked(true);
                    adapter.setItemChecked(id, true);
                }
                ((EvsDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(adapter.getCheckedItemsCount() > 0);
            }
        });

        list.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EvsLog.d(TAG, "Long Pressed");
                startDrag(view, position);
                // Returning true consumes the long press.
                return true;
            }
        });

        list.setOnDragListener(new OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Returning true for every event keeps the list receiving drag events for the
                // whole drag.
                return true;
            }
        });
        return view;
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
        EvsDialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        ArrayList<ClipsListHeader> headers = args.getParcelableArrayList(HEADERS_KEY);
        // A missing flag reads as false.
        boolean isKwdEnabled = args.getBoolean(KWD_ENABLED_KEY);
        adapter = new ColumnsEditAdapter(getActivity().getApplicationContext(), headers,
                isKwdEnabled);
        dialog.setTitle(R.string.edit_clipslist_columns);
        dialog.setPositiveButton(R.string.ok, this);
        // Cancel has no listener.
        dialog.setNegativeButton(R.string.cancel, null);
        return dialog;
    }

    protected void startDrag(View view, long positionWithoutHeaders) {
        // The row position travels as plain text, for example "3" for the fourth row.
        ClipData.Item item = new ClipData.Item(String.valueOf(positionWithoutHeaders));
        ClipData data = new ClipData("position", new String[] {
            ClipDescription.MIMETYPE_TEXT_PLAIN
        }, item);
        view.startDrag(data, new DragShadowBuilder(view), null, 0);
    }

    /**
     * Without a listener, OK saves nothing.
     */
    public void setOnPositiveButton(OnSaveEditColumnsPreference onHeaderEditedListener) {
        saveEditColumnsPreferenceListener = onHeaderEditedListener;
    }

    @Override
    public boolean onClick(EvsDialog dialog, int buttonPressed) {
        // Never changes, so every button yields true.
        boolean result = true;
        // User clicked the OK button
        switch (buttonPressed) {
            case DialogInterface.BUTTON_POSITIVE:
                if (saveEditColumnsPreferenceListener != null) {
                    // Passes the adapter's current headers, with the check changes made in this
                    // dialog.
                    saveEditColumnsPreferenceListener.save(adapter.getHeaders());
                }
                break;
            default:
                break;
        }
        return result;
    }

    public interface OnSaveEditColumnsPreference {
        public void save(ArrayList<ClipsListHeader> list);
    }
}
