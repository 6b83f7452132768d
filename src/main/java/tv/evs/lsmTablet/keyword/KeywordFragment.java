package tv.evs.lsmTablet.keyword;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.clip.tools.ClipToolsDataView;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.Keyword;

/*****************************************************************************
 * Function: handling of the keyword list
 *****************************************************************************/

public class KeywordFragment extends Fragment implements OnKeywordSelectedListener{

    public static final String TAG = "KeywordsDialogFragment";
    /**Bundle argument key for the keywords mode**/
    public static final String MODE_KEY = "mode.key";
    /**Bundle argument key for the keywords numbers**/
    public static final String KWD_NUMBER_KEY = "number";
    /**Bundle argument key for the keywords file name**/
    public static final String KWD_FILE_NAME = "kwd.file.name.key";
    /**
     * Assign KWD
     */
    public static final int MODE_ASSIGN = 0x0;
    /**
     * View KWD
     */
    public static final int MODE_VIEW = 0x1;
    /**
     * Edit KWD
     */
    public static final int MODE_EDIT = 0x2;

    private KeywordsManagerView mKeywordsManagerView;
    private View mLoadingView;

    private int mNumber = -1;
    private ArrayList<Keyword> mClipKeywords;
    private OnKeywordsChangedListener keywordFragmentListener;


    private IKeywordsProvider mKeywordsProvider;

    /**
     * Returns a new Keywords List fragment with the params
     * @param number clip number
     * @param clippDataView to get the clip keywords from
     * @param keywords the clip keywords array
     * @param dbFileName database file name
     * @param mode selected mode as defined in {@link KeywordFragment}
     * @param keywordsProvider the keywords provider
     * @return the new fragment
     */
    public static KeywordFragment newInstance(int number, ClipToolsDataView clippDataView, ParcelableSparseArray keywords, String dbFileName, int mode, IKeywordsProvider keywordsProvider) {

        // Create a new desired Keyword Fragment View whose job is is to join data and layout
        KeywordFragment keywordFragment = new KeywordFragment();

        // Creates the bundle
        Bundle bundle = new Bundle();
        // The provider is kept in a field, not in the bundle, so it is not restored if Android
        // recreates the fragment from its arguments. In that case mKeywordsProvider is null and
        // onCreateView shows the error text instead of the picker.
        keywordFragment.setKeywordsProvider(keywordsProvider);

        // Adds the Clip Number
        bundle.putInt(KWD_NUMBER_KEY, number);
        // Adds the mode
        bundle.putInt(MODE_KEY, mode);


        // Slots are numbered from 1, giving keys "kwd1" to "kwdN". onCreateView reads the same
        // keys back, so both loops must agree on the prefix and the range. With no data view,
        // every slot gets an empty string, which onCreateView drops.
        for (int i = 1; i <= Clip.getMaxKeywords(); i++) {
            String key = "kwd" + Integer.toString(i);

            String keywordValue = "";
            if(clippDataView != null)
            {
                keywordValue = clippDataView.getKeyword(i);
            }

            bundle.putString(key, keywordValue);
        }
        bundle.putParcelable("kwds", keywords);

        // Set the arguments and return the instance
        keywordFragment.setArguments(bundle);
        return keywordFragment;
    }

    private void setKeywordsProvider(IKeywordsProvider keywordsProvider)
    {
        this.mKeywordsProvider = keywordsProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View contentView;
        if ( mKeywordsProvider != null )
        {
            contentView = inflater.inflate(R.layout.app_keywords_picker, container, false);
            mKeywordsManagerView = (KeywordsManagerView) contentView.findViewById(R.id.manager_view);
            mLoadingView = contentView.findViewById(R.id.progress_panel);
            // Consume the touch events to avoid touches onto buttons during the load
            mLoadingView.setOnTouchListener(  new View.OnTouchListener()
            {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });

            // Throws ClassCastException if the hosting activity does not implement
            // OnKeywordsChangedListener.
            keywordFragmentListener = (OnKeywordsChangedListener)getActivity();

            mNumber = getArguments().getInt(KWD_NUMBER_KEY, -1);
            // If MODE_KEY is missing, this reads 0, which is MODE_ASSIGN.
            int mode = getArguments().getInt(MODE_KEY);

            mClipKeywords = new ArrayList<>();
            for (int i = 0; i < Clip.getMaxKeywords(); i++) {
                String key = "kwd" + Integer.toString(i + 1);
                String kwd = getArguments().getString(key);
                // Null, blank or whitespace-only slots are skipped and the rest are trimmed. Each
                // kept Keyword still carries its slot number, so gaps stay visible: if only "kwd3"
                // holds text, the list has one Keyword numbered 3.
                if ((kwd != null) && (!(kwd.trim().isEmpty()))) {
                    mClipKeywords.add(new Keyword(i + 1, kwd.trim()));
                }
            }


            // Column count 5; last argument is the manager view mode
            switch (mode) {
                case MODE_ASSIGN:
                    mKeywordsManagerView.setKeywordsData(this,mNumber, mClipKeywords,mKeywordsProvider.getKeywords(), 5, 2);
                    break;
                case MODE_VIEW:
                    mKeywordsManagerView.setKeywordsData(this,mNumber, mClipKeywords, mKeywordsProvider.getKeywords(), 5, 1);
                    break;
                case MODE_EDIT:
                    mKeywordsManagerView.setKeywordsData(this,mNumber, mClipKeywords, mKeywordsProvider.getKeywords(), 5, 0);
                    break;
                default:
                    mKeywordsManagerView.setKeywordsData(this,mNumber, mClipKeywords, mKeywordsProvider.getKeywords(), 5, 2);
                    break;
            }

            // Enable modes
            switchMode(mode);
        }
        else
        {
            TextView errorTextView = new TextView(getActivity());
            errorTextView.setText(getResources().getString(R.string.error_loading_keywords));
            contentView = errorTextView;
        }



        return contentView;
    }


    /***
     * Updates keyword number and select current keyword
     * @param number current keyword selector position
     */
    public void setKeywordNumberToEdit(int number){
        // This and the other methods that use mKeywordsManagerView, except
        // refresh(ParcelableSparseArray), assume onCreateView ran with a non-null provider.
        // Otherwise the field is null.
        mKeywordsManagerView.setNumber(number);
    }

    /**
     * Refresh previous data and insert new data
     * @param clippDataView data view
     */
    public void refresh(ClipToolsDataView clippDataView) {
        mKeywordsManagerView.refresh(clippDataView);
    }


    /***
     * @see tv.evs.lsmTablet.keyword.OnKeywordSelectedListener#onKeywordSelected(Keyword)
     */
    @Override
    public void onKeywordSelected(Keyword keyword) {
        // The passed keyword is ignored, and the whole current selection is forwarded instead.
        keywordFragmentListener.onKeywordsSelected(mKeywordsManagerView.getSelectedKeywords());
    }


    /***
     * Switch between possible mode for this object
     * @param mode the selected mode as described in {@link KeywordFragment}
     */
    public void switchMode(int mode){
        EvsLog.d(TAG, "Switch to mode " + mode);
        // MODE_EDIT does not call setLoading(false), so the progress panel keeps whatever
        // visibility it last had. An unknown mode leaves the view unchanged.
        switch (mode) {
            case MODE_ASSIGN:
                mKeywordsManagerView.setMode(KeywordsManagerView.ASSIGN_MODE);
                setLoading(false);
                break;
            case MODE_VIEW:
                mKeywordsManagerView.setMode(KeywordsManagerView.VIEW_MODE);
                setLoading(false);
                break;
            case MODE_EDIT:
                mKeywordsManagerView.setMode(KeywordsManagerView.EDIT_MODE);
                break;
            default:
                break;
        }
    }

    /**
     * Show/Hides the loading progress bar
     * @param loading true to show
     */
    public void setLoading(boolean loading)
    {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(loading?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Return the keywords that hold the manager view
     * @return the ParcelableSparseArray holding the Keywords
     */
    public ParcelableSparseArray getKeywords()
    {
        return mKeywordsManagerView.getkeywords();

    }

    public void refresh(ParcelableSparseArray keywords) {
        if (mKeywordsManagerView != null) {
            mKeywordsManagerView.refresh(keywords);
        }
    }


}
