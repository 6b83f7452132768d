/*
 * Limits what can be typed in an EditText to the characters of a filter string, by installing a
 * DigitsKeyListener built from it in each constructor; setFilter swaps in a new character set
 * later.
 */
package tv.evs.lsmTablet.utils;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

public class LsmEditText extends EditText
{
    /**
     * The default filter
     */
    private static final String DEFAULT_FILTER = " azertyuiopqsdfghjklmwxcvbnAZERTYUIOPQSDFGHJKLMWXCVBN1234567890!@#$%^&*()_-+=[]{}|\\/:;'\"<>,.?~\u00b4";

    /**
     * The filter
     */
    private String mFilter;

    /**
     * Constructor.
     * 
     * @param context Context.
     */
    public LsmEditText(Context context)
    {
        super(context);

        mFilter = DEFAULT_FILTER;
        setKeyListener(DigitsKeyListener.getInstance(mFilter));
    }

    /**
     * Constructor.
     * 
     * @param context Context.
     */
    public LsmEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mFilter = DEFAULT_FILTER;
        // Runs after the superclass has applied the layout attributes, so this listener replaces
        // any input restriction declared there.
        setKeyListener(DigitsKeyListener.getInstance(mFilter));
    }

    /**
     * Constructor.
     * 
     * @param context Context.
     */
    public LsmEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mFilter = DEFAULT_FILTER;
        setKeyListener(DigitsKeyListener.getInstance(mFilter));
    }

    /**
     * Set the new filter
     * @param newFilter The new filter
     */
    public void setFilter(String newFilter)
    {
        mFilter = newFilter;
        // The listener is rebuilt because it takes the accepted characters when it is created;
        // changing mFilter alone would not change what is accepted.
        setKeyListener(DigitsKeyListener.getInstance(mFilter));
    }
}
