package tv.evs.lsmTablet.keyword;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Keyword;

/**
 * Class representing A concrete View of keywords.
 * It access a KeywordsPager from which it get its content.
 */
public class KeywordsManagerView extends RelativeLayout {
    /**
     * This widget show keywords in read-only mode
     */
    protected static final int VIEW_MODE = 1;

    /**
     * This widget can be used to pick keywords for the given clip
     */
    protected static final int ASSIGN_MODE = 2;

    /**
     * This widget allow to edit keywords file
     */
    protected static final int EDIT_MODE = 0;

    /**
     * The Keywords pager, that allow to swipe between keywords pages.
     */
    private ViewPager mPager;

    /**
     * Adapter for keywords
     */
    private KeywordsPagerAdapter mAdapter;

    /**
     * Keep track on the current mode.
     */
    private int mMode;

    /**
     * Constructor.
     * @param context     The context the view is running in, through which it can
     *                    access the current theme, resources, etc.
     * @param attrs       The attributes of the XML tag that is inflating the view.
     */
    public KeywordsManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated here, so mPager is set before any other method runs.
        createView();
    }

    /**
     * Create this view's content.
     */
    private void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_keywords_manager_view, this, true);
        mPager = (ViewPager) findViewById(R.id.keyword_panel_pager);
    }

    /**
     * Set the datas to use for this Panel and create the adapter
     * @param listener         Callback called when a Keyword is selected.
     * @param number           The number of the clip.
     * @param keywords         {@link ArrayList} containing the clip's keyword.
     * @param kwdsList         The keywords list to be given to this view's adapter.
     * @param nbColumns        The number of Columns to Show in a page of this view's adapter.
     * @param mode             The mode to set
     */
    public void setKeywordsData(
            OnKeywordSelectedListener listener,
            int number,
            ArrayList<Keyword> keywords,
            ParcelableSparseArray kwdsList,
            int nbColumns,
            int mode
    ) {
        // These values equal KeywordsGridAdapter's MODE_EDIT, MODE_VIEW and MODE_ASSIGN but not
        // KeywordsDialogFragment's MODE_* values, so callers must pass this class's constants. Any
        // other value builds an assign adapter.
        mMode  = mode;
        switch (mMode) {
            case EDIT_MODE:
                // Edit Mode for keywords
                mAdapter = new KeywordsPagerAdapter(
                        listener,
                        number,
                        keywords,
                        kwdsList,
                        nbColumns,
                        KeywordsGridAdapter.MODE_EDIT);
                break;
            case VIEW_MODE:
                // View keywords mode
                mAdapter = new KeywordsPagerAdapter(
                        listener,
                        number,
                        keywords,
                        kwdsList,
                        nbColumns,
                        KeywordsGridAdapter.MODE_VIEW);
                break;
            case ASSIGN_MODE:
                // Assign keywords to clip mode
                mAdapter = new KeywordsPagerAdapter(
                        listener,
                        number,
                        keywords,
                        kwdsList,
                        nbColumns,
                        KeywordsGridAdapter.MODE_ASSIGN);
                break;
            default:
                // Assign keywords to clip mode
                mAdapter = new KeywordsPagerAdapter(
                        listener,
                        number,
                        keywords,
                        kwdsList,
                        nbColumns,
                        KeywordsGridAdapter.MODE_ASSIGN);
                break;
        }
        // Each call builds a new adapter and shows the first page, dropping any earlier selection
        // state held by the old adapter.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
    }

    /**
     * Set the mode for pages.
     * @param mode the mode to set
     */
    public void setMode(int mode) {
        mMode = mode;
        // Only pages the pager has already created are reached, and each child is cast to
        // KeywordsGridView. Any other mode value changes mMode but no page.
        for (int i = 0; i < mPager.getChildCount(); i++) {
            if (mode == EDIT_MODE) {
                ((KeywordsGridView) mPager.getChildAt(i)).getAdapter().setMode(KeywordsGridAdapter.MODE_EDIT);
            } else if (mode == VIEW_MODE) {
                ((KeywordsGridView) mPager.getChildAt(i)).getAdapter().setMode(KeywordsGridAdapter.MODE_VIEW);
            } else if (mode == ASSIGN_MODE) {
                ((KeywordsGridView) mPager.getChildAt(i)).getAdapter().setMode(KeywordsGridAdapter.MODE_ASSIGN);
            }
        }
    }

    /**
     * Refresh the content of this view.
     * @param kwdsList the keywords list to set.
     */
    public void refresh(ParcelableSparseArray kwdsList) {
        // refresh, getSelectedKeywords, getkeywords and setNumber all need setKeywordsData to have
        // run first; mAdapter is null before that.
        mAdapter.refresh(kwdsList);
    }

    /**
     * Refresh the content of this view.
     * @param data the data to set.
     */
    public void refresh(ClipToolsDataView data) {
        mAdapter.refresh(data);
    }

    /**
     * Gets the list of keywords selected by user.
     * @return the selected keywords list.
     */
    public ArrayList<Keyword> getSelectedKeywords() {
        return mAdapter.getSelectedKeywords();
    }

    /**
     * Accessor on keywords list.
     * @return the whole keyword list.
     */
    public ParcelableSparseArray getkeywords() {
        return mAdapter.getKeywords();
    }

    /**
     * Set the number of the clip.
     * @param number the clip's number to set.
     */
    public void setNumber(int number) {
        mAdapter.setNumber(number);
    }
}
