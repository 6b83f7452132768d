package tv.evs.commons.ui;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Input filter that drops every character outside codes 20 to 127 from typed or pasted text.
 * Accepted characters pass through unchanged and in order.
 */
public class AsciiUsTextFilter implements InputFilter
{
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        CharSequence result = null;
        // Returning null tells the framework to keep the replacement text as it is, so empty
        // insertions such as deletions are not touched.
        if(end != 0)
        {
            StringBuffer filteredString = new StringBuffer();
            for(int i = start; i < end; i++)
            {
                char character = source.charAt(i);
                if(isUSAscii(character)) // Accepted characters are in the range 20 to 127.
                {
                    filteredString.append(character);
                }
            }

            if(source instanceof Spanned) // Preserve spans.
            {
                Spanned spanned = (Spanned) source;
                SpannableString sp = new SpannableString(filteredString);
                // Each span is set where its kept characters land once the rejected ones are dropped.
                for(Object span : spanned.getSpans(start, end, Object.class))
                {
                    int spanStart = keptCount(source, start, Math.max(start, spanned.getSpanStart(span)));
                    int spanEnd = keptCount(source, start, Math.min(end, spanned.getSpanEnd(span)));
                    sp.setSpan(span, spanStart, spanEnd, spanned.getSpanFlags(span));
                }
                result = sp;
            }
            else
            {
                result = filteredString;
            }
        }

        return result;
    }

    /**
     * Counts the accepted characters of source from index from up to index to.
     */
    private static int keptCount(CharSequence source, int from, int to)
    {
        int count = 0;
        for(int i = from; i < to; i++)
        {
            if(isUSAscii(source.charAt(i)))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks if a character is an accepted ASCII character (code from 20 to 127).
     * @param character Character to check.
     * @return True if character is an accepted ASCII character, false otherwise.
     */
    public static boolean isUSAscii(char character)
    {
        // Range is exclusive on both ends, so codes 20 and 127 are accepted and codes 0 to 19 are
        // rejected.
        return 19 < character && character < 128;
    }

    /**
     * Checks if a string only contains accepted ASCII characters.
     * @param string String to check.
     * @return True if string only contains accepted ASCII characters, false otherwise.
     */
    public static boolean isUSAscii(String string)
    {
        boolean isAsciiiUS = true;
        int i = 0;
        while(isAsciiiUS && i < string.length())
        {
            if(!isUSAscii(string.charAt(i)))
            {
                isAsciiiUS = false;
            }
            else
            {
                i++;
            }
        }
        return isAsciiiUS;
    }
}
