package tv.evs.lsmTablet.keyword;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.data.clip.Keyword;

/*****************************************************************************
 * Keyword Grid Element View
*****************************************************************************/
public class KeywordGridElementView extends FrameLayout{

    /**
     * Edit mode
     */
    public static final int EDIT_MODE = 0;
    /**
     * View mode
     */
    public static final int VIEW_MODE = 0x1;

    private TextView keywordNbTextView;
    private TextView keywordTextview;
    private EditText keywordEditText;
    private String keyword;
    private int number;
    private OnKeywordChangedListener mkeywordChangedListener;
    private FrameLayout mkeywordTextSwitcher;

    /**
     * These drawables are loaded once, by the first constructor that finds them null, and each
     * background set on a view is a new copy of them, so no view shares its background.
     */
    private static Drawable backgroundSelected = null;
    private static Drawable backgroundNormal = null;

    public KeywordGridElementView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_keywordgrid_element, this, true);

        mkeywordTextSwitcher = (FrameLayout)findViewById(R.id.view_switcher_frame);
        keywordNbTextView = (TextView)findViewById(R.id.keywordgrid_element_number_textview);
        keywordTextview = (TextView)findViewById(R.id.keywordgrid_element_keyword_textview);

        if (backgroundNormal == null) {
            backgroundNormal = getResources().getDrawable(R.drawable.app_clipgridelement_background);
        }
        if (backgroundSelected == null) {
            backgroundSelected = getResources().getDrawable(R.drawable.app_clipgridelement_background_selected);
        }
    }


    /***
     * Sets the keyword, number and selections
     * @param Number The keyword number.
     * @param Key The keyword.
     * @param isSelected true if current
     */
    public void setKeyword(int Number, String Key, boolean isSelected) {
        keyword = Key;
        number = Number;

        // A null key clears the text on screen, and the field is null, so isKeywordValid and the
        // dimming treat the element as empty.
        if (keyword != null) {
            keywordTextview.setText(Key);

            if (keywordEditText != null) {
                // This setText fires the TextWatcher, so a registered listener is notified of the
                // new key.
                keywordEditText.setText(Key);
            }
        }
        else {
            keywordTextview.setText("");

            if (keywordEditText != null) {
                keywordEditText.setText("");
            }
        }
        keywordNbTextView.setText(Integer.toString(Number));

        if (isSelected) {
            select();
        }
        else
        {
            unselect();
        }
    }

    /***
     * Select this keyword view
     */
    public void select() {
        // An empty or null keyword is never highlighted. Even when selected, it keeps the normal
        // background at 25% opacity.
        if (isKeywordValid() == true)
        {
            keywordTextview.setBackgroundDrawable(backgroundSelected.getConstantState().newDrawable(getResources()));
            keywordTextview.setAlpha(1.0f);
        }
        else
        {
            keywordTextview.setBackgroundDrawable(backgroundNormal.getConstantState().newDrawable(getResources()));
            keywordTextview.setAlpha(0.25f);
        }
    }

    /***
     * Unselects this keyword view
     */
    public void unselect() {
        keywordTextview.setBackgroundDrawable(backgroundNormal.getConstantState().newDrawable(getResources()));
        keywordTextview.setAlpha(isKeywordValid() ?  1.0f: 0.25f);
    }

    /***
     * Retrieves the keyword associated with this KeywordGridElementView.
     * @return The keyword associated with this KeywordGridElementView.
     * @see KeywordGridElementView#keyword
     */
    public String getKeyword(){
        return keyword;
    }


    /**
     * Determine if this keyword is valid
     * @return true if this keyword is valid
     */
    public boolean isKeywordValid(){
        return ((keyword != null) && (!(keyword.isEmpty())));
    }


    /**
     * Set the current mode of the KeywordFragmentGridView {@see VIEW_MODE} {@see EDIT_MODE}
     * @param mode the selected mode
     */
    public void setMode(int mode)
    {
        // Child 0 is the text view from the layout, and child 1 is the edit field, added on the
        // first switch to EDIT_MODE only. Any mode other than EDIT_MODE shows the text view.
        // INVISIBLE keeps the hidden child's layout space.
        if(mode == EDIT_MODE)
        {
            if(mkeywordTextSwitcher.getChildCount() < 2)
            {
                addEditField();
            }

            mkeywordTextSwitcher.getChildAt(0).setVisibility(View.INVISIBLE);
            mkeywordTextSwitcher.getChildAt(1).setVisibility(View.VISIBLE);

        }
        else
        {
            if(mkeywordTextSwitcher.getChildCount() > 1)
            {
                mkeywordTextSwitcher.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            mkeywordTextSwitcher.getChildAt(0).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set the listener to get notified when a keyword is changed on the grid element
     * @param listener the desired listener
     */
    public void setOnKeywordChangedListener(OnKeywordChangedListener listener)
    {
        this.mkeywordChangedListener = listener;
    }

    /**
     * Adds the edit box field for EDIT mode
     */
    public void addEditField()
    {
        keywordEditText = new CustomEditText(getContext());
        keywordEditText.setId(123456789);
        keywordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        keywordEditText.setGravity(Gravity.CENTER);
        // Input passes AsciiUsTextFilter and is capped at Keyword.getNameMaxSize() characters.
        keywordEditText.setFilters(new InputFilter[] { new AsciiUsTextFilter(),new InputFilter.LengthFilter(Keyword.getNameMaxSize()) });
        keywordEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        keywordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is stored into keyword only while a listener is set. Without one,
                // getKeyword keeps returning the older value.
                if((mkeywordChangedListener != null))
                {
                    KeywordGridElementView.this.keyword = s.toString();
                    mkeywordChangedListener.onKeywordChanged(KeywordGridElementView.this.number, KeywordGridElementView.this.keyword);
                }
            }
        });
        // The watcher is already attached, so copying the current text here notifies a listener
        // that was set beforehand.
        keywordEditText.setText(keywordTextview.getText());
        mkeywordTextSwitcher.addView(keywordEditText);
    }

    /**
     * Return the current number attributed to this grid element
     * @return the number
     */
    public int getkeywordNumber()
    {
        return this.number;
    }

    /**
     * Interface to be implemented byt the client and get notified
     * whenever a keyword is changed on the grid element
     */
    public interface OnKeywordChangedListener
    {
        /**
         * Callback called when a keyword on the grid changes
         * @param keywordNumber the keyword number on the grid
         * @param keywordName the new/changed keyword
         */
        void onKeywordChanged(int keywordNumber,String keywordName);
    }


    private class CustomEditText extends EditText{

        public CustomEditText(Context context)
        {
            super(context);
        }

        public CustomEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        // Swallow the Enter key press
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the Enter ACTION_DOWN is consumed. The matching ACTION_UP and all other keys
            // still reach the EditText.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER :
                        return true;
                }
            }

            return super.dispatchKeyEvent(event);
        }
    }

}
