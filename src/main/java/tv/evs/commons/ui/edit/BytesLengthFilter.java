/*
 * Limits an EditText to a byte budget: each edit first has its non-printable characters stripped
 * and is then cut to fit. When both the new text and the existing text stay within the allowed
 * character range, a cheap length check is used. Otherwise the text is encoded as UTF-16LE and the
 * insertion is shortened until it fits. Returning null keeps the edit as typed, "" rejects it, and
 * any other value replaces it.
 */
package tv.evs.commons.ui.edit;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** Filter for the maximum number of bytes</br>
 *  Byte length is measured in UTF-16LE.</br>
 */
public class BytesLengthFilter implements InputFilter
{
    private static final String TAG = "BytesLengthFilter";

    private Charset utf16CharSet = Charset.forName("UTF-16LE");
    private CharInspector mCharInspector;

    /** maximum byte length */
    private int maxByteLength;
    /** Latin-1 character set */
    private final boolean mLatin1_Enabled;

    public BytesLengthFilter(int byteLen , boolean enableLatin1)
    {
        mCharInspector = new CharInspector();
        maxByteLength = byteLen;
        mLatin1_Enabled = enableLatin1;
    }

    private boolean containSpecialCharacters(CharSequence cs) {
        final int csLength = cs.length();
        for (int i = 0; i < csLength; i++) {
            char c = cs.charAt(i);
            if ( c < 0x14 || c > getMaxAsciiCode())
                return true;
        }
        return false;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int inEnd, Spanned dest, int dstart, int dend)
    {
        // Inspect text
        mCharInspector.setText(source, start, inEnd);
        if (mCharInspector.hasNonPrintableChars()) {
            // warranty that the new inEnd will be correct
            source = mCharInspector.removeNonPrintableCharacters();
            inEnd = mCharInspector.getNewEnd();
        }

        // The fast path counts one byte per character. For example, a limit of 10 and a dest of 6
        // characters with 2 being replaced leave 10 - 4 = 6, so an 8-character insertion becomes
        // its first 6.
        if (!containSpecialCharacters(source) && !containSpecialCharacters(dest))
        {
            // Charset.encode is too expensive so optimize if possible
            final int remainingBytes = maxByteLength - (dest.length() - (dend-dstart));
            if (remainingBytes <= 0)
                return "";
            if (remainingBytes >= inEnd - start)
            {
                // The stripped text must be returned even when it fits, because null would keep
                // the original input with its non-printable characters.
                if (mCharInspector.hasNonPrintableChars())
                    return source;
                else
                    return null; // accept the input unchanged
            }
            else
                return source.subSequence(start, remainingBytes + start);
        }

        StringBuffer sb = new StringBuffer(dest.toString());
        sb.delete(dstart, dend);

        ByteBuffer bb = utf16CharSet.encode(sb.toString());

        // remaining bytes on dest to insert more bytes
        final int remainingBytes = maxByteLength - bb.capacity();

        if (remainingBytes <= 0) {
            return "";
        }

        CharSequence truncated = source.subSequence(start, inEnd);
        bb = utf16CharSet.encode(truncated.toString());

        // Drops one trailing character per pass and re-encodes until the insertion fits; when
        // nothing fits, the loop ends with an empty result.
        while (bb.capacity() > remainingBytes && inEnd > 0 && inEnd > start) {
            --inEnd;
            truncated = source.subSequence(start, inEnd);
            bb = utf16CharSet.encode(truncated.toString());
        }

        return truncated;
    }
    /**
     * @return the max ascii code using mLatin1_Enabled
     */
    private int getMaxAsciiCode()
    {
        return mLatin1_Enabled ? 255 : 127;
    }
}
