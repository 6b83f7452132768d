package tv.evs.commons.ui.edit;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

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
            SpannableString sp = new SpannableString(sb);
            // Spans are copied into the filtered text starting at offset 0.
            TextUtils.copySpansFrom((Spanned) source,
                    start,
                    start + sb.length(),
                    null, sp, 0);
            return sp;
        } else {
            return sb;
        }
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
