package tv.evs.commons.ui.edit;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Defines a filter for character input to allow only ascii characters.
 */
public class AsciiUsTextFilter implements InputFilter{

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // An empty source (a deletion) returns null, keeping the change as is.
        if (end == 0) {
            return null;
        }
        char c;
        StringBuffer sb = new StringBuffer();
        // Only source characters between start and end are examined; rejected ones are dropped.
        for (int i = start ; i < end ; i++){
            c = source.charAt(i);
            if (isUSAscii(c)){
                sb.append(c);
            }
        }
        if (source instanceof Spanned) {
            Spanned spanned = (Spanned) source;
            SpannableString sp = new SpannableString(sb);
            // Each span is set where its kept characters land once the rejected ones are dropped.
            for (Object span : spanned.getSpans(start, end, Object.class)) {
                int spanStart = keptCount(source, start, Math.max(start, spanned.getSpanStart(span)));
                int spanEnd = keptCount(source, start, Math.min(end, spanned.getSpanEnd(span)));
                sp.setSpan(span, spanStart, spanEnd, spanned.getSpanFlags(span));
            }
            return sp;
        } else {
            return sb;
        }
    }

    /**
     * Counts the accepted characters of source from index from up to index to.
     */
    private static int keptCount(CharSequence source, int from, int to) {
        int count = 0;
        for (int i = from; i < to; i++) {
            if (isUSAscii(source.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns if the whole string is part of the US ascii character set.
     * @param str the string to check.
     * @return true if {@link #isUSAscii(char)} is true for every char in the string, false otherwise.
     */
    public static boolean isUSAscii(String str){
        // An empty string returns true.
        boolean isASCII = true;
        int i = 0;
        while(isASCII && i < str.length()){
            if(!isUSAscii(str.charAt(i))){
                isASCII = false;
            }else{
                i++;
            }
        }
        return isASCII;
    }

    /**
     * Returns if the given character is part of the US ascii character set.
     * @param ch the character to check.
     * @return true if ch is between 0x14 and 0x7F inclusive, false otherwise.
     */
    public static boolean isUSAscii(char ch){
        // For example, tab (0x09) and 'é' (0xE9) are rejected, while 'A' (0x41) passes.
        return ch > 0x13 && ch < 0x80;
    }
}
