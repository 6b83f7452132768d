package tv.evs.lsmTablet.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import tv.evs.lsmTablet.R;

/**
 * Grid of keywords views
 */
public class KeywordsGridView extends FrameLayout {
    /**
     * a reference on this adapter
     */
    KeywordsGridAdapter adapter = null;

    /**
     * Constructor
     * @param ctx      The context
     * @param adapter  The KeywordsGridAdapter for this grid
     */
    public KeywordsGridView(Context ctx, KeywordsGridAdapter adapter) {
        super(ctx);
        LayoutInflater inflater =  (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_keywordsgrid, this, true);
        this.adapter = adapter;
        GridView grid = (GridView) findViewById(R.id.keywordsgrid_gridview);
        grid.setAdapter(this.adapter);
        // The column count comes from the adapter, so the grid layout matches the numbering used
        // in KeywordsGridAdapter.getView.
        grid.setNumColumns(this.adapter.getNbColumns());
    }

    /**
     * Getter for the adapter
     * @return the KeywordsGridAdapter
     */
    public KeywordsGridAdapter getAdapter() {
        return adapter;
    }
}
