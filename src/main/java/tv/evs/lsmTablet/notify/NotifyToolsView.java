/*
 * Builds a tools panel with a clipboard text line and clear button, plus two fixed grids of text
 * cells that are later refilled from lists. The constructor inflates the layout and creates every
 * grid cell once. setLastCreatedClips and setLastPushedClips then only look cells up by row and
 * column index and rewrite their text, so they depend on the grids built here. The clear button
 * just forwards to whichever OnClipboardListener was last set. The server controller given at
 * construction decides whether pushed source IDs show in short or full form.
 */
package tv.evs.lsmTablet.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;

public class NotifyToolsView extends LinearLayout {

    /**
     * Leaves every widget field null and builds no cells, so only the three-argument constructor
     * prepares the view for the update methods.
     */
    public NotifyToolsView(Context aContext) {
        super(aContext);
    }

    public NotifyToolsView(Context aContext, LayoutInflater aInflater, ServerController aServerController) {
        super(aContext);
        // Attaching to this view makes the inflated widgets its children, so the findViewById
        // calls below can find them.
        aInflater.inflate(R.layout.app_notify_tools, this, true);

        setOrientation(VERTICAL);
        setFocusable(false);
        serverController = aServerController;

        clearClipboardButton = ((Button) findViewById(R.id.notify_clipboard_clear_button));
        // The listener field is read at click time rather than captured here, so it can be set or
        // replaced after construction.
        clearClipboardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onClipboardListener)
                    onClipboardListener.onClipboardCleared();
            }
        });

        clipboardTextView = ((TextView) findViewById(R.id.notify_clipboard_textview));

        // --------------------------------------------------------------------------------------
        // Setup last created clip table
        // --------------------------------------------------------------------------------------

        clipcreatedTableLayout = ((TableLayout) findViewById(R.id.notify_clipcreated_tablelayout));
        // Builds nbCreatedClipRows by nbCreatedClipColumns cells (7 by 4 = 28), the same shape
        // setLastCreatedClips indexes into.
        for (int row = 0; row < nbCreatedClipRows; ++row) {
            TableRow tableRow = new TableRow(aContext);

            for (int column = 0; column < nbCreatedClipColumns; ++column) {
                // getDimension returns pixels as a float; the cast truncates it to a whole pixel
                // width.
                tableRow.addView(CreateClipCell(aContext, (int) getResources()
                    .getDimension(R.dimen.last_clip_created_cell_width)));
            }

            clipcreatedTableLayout.addView(tableRow);
        }

        // --------------------------------------------------------------------------------------
        // Setup last transferred clip table
        // --------------------------------------------------------------------------------------

        clipPushedTableLayout = ((TableLayout) findViewById(R.id.notify_clippushed_tablelayout));
        final int cellWidth1 = (int) getResources().getDimension(R.dimen.push_clip_cell_1);
        final int cellWidth2 = (int) getResources().getDimension(R.dimen.push_clip_cell_2);
        final int cellWidth3 = (int) getResources().getDimension(R.dimen.push_clip_cell_3);
        // The pushed table reuses the created-clip row count, so it also has 7 rows, each with
        // three cells: source ID, arrow and destination ID.
        for (int row = 0; row < nbCreatedClipRows; ++row) {
            TableRow tableRow = new TableRow(aContext);
            for (int column = 0; column < 3; ++column) {
                // Column 0 takes cellWidth1, column 1 cellWidth2 and column 2 cellWidth3.
                tableRow.addView(CreateClipCell(aContext, ((0 == column) ? cellWidth1
                    : (1 == column) ? cellWidth2 : cellWidth3)));
            }

            clipPushedTableLayout.addView(tableRow);
        }

        Utils.hideSoftKeyboard(this);
    }

    /**
     * Set the click listener for the clear clipboard button
     * 
     * @param aOnClipboardListener The listener
     */
    public void setOnClipboardListener(OnClipboardListener aOnClipboardListener) {
        // Replaces any earlier listener; passing null makes the clear button do nothing.
        onClipboardListener = aOnClipboardListener;
    }

    // --------------------------------------------------------------------------------------------
    // UI functions
    // --------------------------------------------------------------------------------------------

    /**
     * Update clipboard information
     * 
     * @param aClipboardInfo The clipboard header information
     */
    public void updateClipboardInfo(String aClipboardInfo) {
        // aClipboardInfo must not be null, since isEmpty is called on it. An empty string hides
        // the clear button with GONE, so it takes no space, and shows the tools_empty text
        // instead.
        if (!aClipboardInfo.isEmpty()) {
            clearClipboardButton.setVisibility(VISIBLE);
            clipboardTextView.setText(aClipboardInfo);
        } else {
            clearClipboardButton.setVisibility(GONE);
            clipboardTextView.setText(R.string.tools_empty);

        }
    }

    /**
     * Update last created clips
     * 
     * @param aClips The created clip
     */
    public void setLastCreatedClips(List<Clip> aClips) {
        for (int row = 0; row < nbCreatedClipRows; ++row) {
            TableRow tableRow = (TableRow) clipcreatedTableLayout.getChildAt(row);

            for (int column = 0; column < nbCreatedClipColumns; ++column) {
                TextView textView = (TextView) tableRow.getChildAt(column);

                // Cells are filled row by row: row 1, column 2 gives 2 + 1 * 4 = 6, the seventh
                // clip. A short list blanks the remaining cells, and clips past index 27 are not
                // shown.
                final int idx = column + (row * nbCreatedClipColumns);
                if (idx < aClips.size()) {
                    textView.setText(aClips.get(idx).getLsmId().toString());
                } else {
                    textView.setText("");
                }
            }
        }
    }

    /**
     * Update last pushed clips
     * 
     * @param aClips the last pushed clips
     */
    public void setLastPushedClips(List<NotifyController.PushClipdata> aClips) {
        for (int row = 0; row < nbCreatedClipRows; ++row) {
            TableRow tableRow = (TableRow) clipPushedTableLayout.getChildAt(row);

            // One pushed clip per row, in list order. Rows without an entry are blanked, and
            // entries past the seventh are ignored.
            if (row < aClips.size()) {
                NotifyController.PushClipdata clip = aClips.get(row);
                for (int column = 0; column < 3; ++column) {
                    TextView textView = (TextView) tableRow.getChildAt(column);
                    switch (column) {
                        case 0:
                            LsmId id = clip.getSrcClip().getLsmId();
                            // A source on the local server gets the short ID. When the controller
                            // is null, or the server is not local, the full ID is shown.
                            textView.setText((serverController != null && serverController.isLocal(id
                                .getServerId())) ? id.toShortString() : id.toString());
                            break;

                        case 1:
                            textView.setText("->");
                            break;

                        case 2:
                            // The destination is always shown in long form, whichever server it is
                            // on.
                            textView.setText(clip.getDestClip().getLsmId()
                                .toLongString());
                            break;

                        default:
                            break;
                    }
                }
            } else {
                for (int column = 0; column < 3; ++column) {
                    TextView textView = (TextView) tableRow.getChildAt(column);
                    textView.setText("");
                }
            }
        }
    }

    /**
     * Makes a single-line white cell, 16 units of text size and 25 pixels high, with the given
     * width and a 2-pixel left pad.
     */
    private TextView CreateClipCell(Context aContext, int cellWidth) {
        TextView view = new TextView(aContext);
        view.setTextSize(16);
        view.setTextColor(aContext.getResources().getColor(R.color.evs_white));
        view.setHeight(25);
        view.setWidth(cellWidth);
        view.setPadding(2, 0, 0, 0);
        view.setSingleLine();
        return view;
    }

    public interface OnClipboardListener {
        /**
         * Called when the clear button is pressed
         */
        void onClipboardCleared();
    }

    // Members
    private TextView clipboardTextView;
    private Button clearClipboardButton;
    private TableLayout clipcreatedTableLayout;
    private TableLayout clipPushedTableLayout;
    private ServerController serverController;
    private OnClipboardListener onClipboardListener;

    /**
     * These counts are read both when the cells are built and when they are filled, so the loops
     * match the grid only while the values stay unchanged.
     */
    private static int nbCreatedClipRows = 7;
    private static int nbCreatedClipColumns = 4;
}
