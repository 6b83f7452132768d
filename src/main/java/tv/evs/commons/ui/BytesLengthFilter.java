package tv.evs.commons.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Input filter that caps text length in bytes. Text with characters outside 20 to 127 is measured
 * in UTF-16LE; plain text counts one byte per character.
 */
public class BytesLengthFilter implements InputFilter
{
    /** Character set used to compute byte lengths of strings with special characters. */
    private Charset utf16CharSet;
    /** Maximum allowed length. */
    private int maxByteLength;
	
    /**
     * Creates a filter by giving a maximum authorized length in bytes
     * @param maxByteLength the maximum allowed length in bytes
     */
    public BytesLengthFilter(final int maxByteLength)
    {
        utf16CharSet = Charset.forName("UTF-16LE");
        this.maxByteLength = maxByteLength;
    }
		
    /**
     * Checks if the given char sequence contains special characters
     * @param ccs the characters sequence to check
     * @return true if there are special characters in the character sequence
     */
    private boolean containSpecialCharacters(final CharSequence ccs)
    {
        boolean result = false;
        for(int i = 0; i < ccs.length() && !result; i++)
        {
            char c = ccs.charAt(i);
            // Same bounds as AsciiUsTextFilter: codes 20 to 127 are not special. The whole
            // sequence is scanned, not only the start to end range.
            if(c < 20 || c > 127)
            {
                result = true;
            }
        }
        return result;
    }
		
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned dest, final int dstart, final int dend)
    {
        CharSequence result = null;
        if(containSpecialCharacters(source) || containSpecialCharacters(dest))
        {
            StringBuffer destStr = new StringBuffer(dest.toString());
            // Removes the range being replaced first, so the budget is measured against the text
            // that will remain.
            destStr.delete(dstart, dend);
            ByteBuffer destByteBuffer = utf16CharSet.encode(destStr.toString());

            int space = maxByteLength - destByteBuffer.capacity();
            // No room left: an empty result rejects the whole insertion.
            if(space <= 0)
            {
                result = "";
            }
            else
            {
                int newEnd = end;
                CharSequence newSource = source.subSequence(start, newEnd);
                ByteBuffer sourceByteBuffer = utf16CharSet.encode(newSource.toString());
                // Trims one character at a time from the end until the encoded insertion fits. It
                // may shrink to an empty sequence.
                while(sourceByteBuffer.capacity() > space && newEnd > 0 && newEnd > start)
                {
                    newEnd--;
                    newSource = source.subSequence(start, newEnd);
                    sourceByteBuffer = utf16CharSet.encode(newSource.toString());

                }

                result = newSource;
            }
        }
        else
        {
            // Example: max 10, dest length 8, replacing 2 characters gives space 10 - 6 = 4. A
            // 6-character insertion is then cut to its first 4 characters.
            int space = maxByteLength - (dest.length() - (dend-dstart));
            if(space <= 0)
            {
                result = "";
            }
            else if(space >= end - start)
            {
                // Null keeps the insertion unchanged because it already fits.
                result = null;
            }
            else
            {
                result = source.subSequence(start, start + space);
            }
        }
		
        return result;
    }
}
