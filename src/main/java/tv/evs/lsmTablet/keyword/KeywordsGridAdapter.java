package tv.evs.lsmTablet.keyword;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Observable;
import java.util.Observer;

/**
 * Source for a Grid of keywords views
 */
public class KeywordsGridAdapter extends BaseAdapter implements View.OnClickListener, Observer,
        KeywordGridElementView.OnKeywordChangedListener {
    /**
     * Mode for editing keywords
     */
    public static final int MODE_EDIT = 0;
    /**
     * Mode for viewing keywords of a clip
     */
    public static final int MODE_VIEW = 1;
    /**
     * Mode for assigning keywords to a clip
     */
    public static final int MODE_ASSIGN = 2;

    /**
     * Reference to the global keywords adapter
     */
    private KeywordsPagerAdapter keywordsPageAdapter;
    /**
     * The offset to get keyword numbers
     */
    private int offsetNumber = 0;

    /**
     * The number of columns of the grid
     */
    private int nbColumns = 5;

    /**
     * The mode to show keywords.
     */
    private int mMode = MODE_VIEW;

    /**
     * The parent {@link ViewGroup} used to pass down Mode change.
     */
    private ViewGroup mParent;

    /**
     * Constructor
     * @param keywordsPageAdapter Adapter for the global keyword view
     * @param pageIndex         The page index of the Adapter in the KeywordsPagerAdapter
     * @param columns           The number of columns of the grids
     * @param mode              The mode to set
     */
    public KeywordsGridAdapter(KeywordsPagerAdapter keywordsPageAdapter, int pageIndex, int columns, int mode) {
        // Numbers on the second page start after an offset: 80 with 6 columns, 100 otherwise. The
        // first page always starts at 0.
        if (columns == 6) {
            offsetNumber = (pageIndex == 0 ? 0 : 80);
        } else {
            offsetNumber = (pageIndex == 0 ? 0 : 100);
        }
        this.keywordsPageAdapter = keywordsPageAdapter;
        nbColumns = columns;
        mMode = mode;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Each column holds 20 keywords, so 5 columns give 100 cells.
        return nbColumns * 20;
    }

    /**
     * Accessor for nbColumns
     * @return  The number of columns of the grid
     */
    public int getNbColumns() {
        return nbColumns;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeywordGridElementView view;
        // Kept so setMode can reach the views already on screen.
        mParent = parent;
        view = (KeywordGridElementView) convertView;

        if (view == null) {
            view = new KeywordGridElementView(parent.getContext());
            view.setOnClickListener(this);
            view.setOnKeywordChangedListener(this);
        }

        // Assign mode draws like view mode; only onClick tells the two apart.
        if (mMode == MODE_EDIT) {
            view.setMode(MODE_EDIT);
        } else {
            view.setMode(MODE_VIEW);
        }

        // Numbers run down each column. With 5 columns on page 0, position 0 is keyword 1,
        // position 1 is 21 and position 5 is 2. With offset 100, position 0 is 101.
        int row = position % nbColumns;
        int col = position / nbColumns;

        int number = offsetNumber + row * 20 + col + 1;
        String kwd = keywordsPageAdapter.getKeywords().get(number);

        // An empty slot is shown blank and unselected.
        if (kwd != null) {
            view.setKeyword(number, kwd, keywordsPageAdapter.isKeywordSelected(kwd));
        } else {
            view.setKeyword(number, "", false);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks select only in assign mode and only on valid keywords; the redraw shows the new
        // selection.
        if (mMode == MODE_ASSIGN) {
            KeywordGridElementView element = (KeywordGridElementView) v;
            if (element != null && element.isKeywordValid()) {
                keywordsPageAdapter.selectKeyword(element.getKeyword());
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }

    @Override
    public void onKeywordChanged(int num, String keyword) {
        // Edits go straight into the pager adapter's shared list, which Apply later reads through
        // getkeywords.
        keywordsPageAdapter.getKeywords().put(num, keyword);
    }

    /**
     * Show Edit or View mode
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        // mMode is set first so views bound later get the new mode. Views on screen are updated
        // through mParent, and each child is assumed to be a KeywordGridElementView.
        mMode = mode;
        if (mParent != null) {
            for (int i = 0; i < mParent.getChildCount(); i++) {
                if (mode == MODE_EDIT) {
                    ((KeywordGridElementView) mParent.getChildAt(i)).setMode(MODE_EDIT);
                } else {
                    ((KeywordGridElementView) mParent.getChildAt(i)).setMode(MODE_VIEW);
                }
            }
        }
    }
}
