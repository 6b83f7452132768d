package tv.evs.commons.ui.edit;

/**
  * Helper class to inspect char sequences.
  */
class CharInspector {

    //=========================================================================
    // CONSTANTS
    //=========================================================================
    /** Logging strings */
    final String TAG = "CharInspector";

    //=========================================================================
    // MEMBERS
    //=========================================================================
    /** Source CharSequence to inspect */
    private CharSequence mSource;
    /** start offset */
    private int mStart;
    /** end offset */
    private int mEnd;
    /** new calculated end offset without non-printable chars */
    private int mNewEnd;

    //=========================================================================
    // METHODS
    //=========================================================================

    /**
     * {@link CharInspector} constructor. No params needed.
     * In order to use this class it's needed to call {@link #setText(CharSequence, int, int)}
     */
    CharInspector() {
    }

    /**
     * The method receives the source text with start and end offset
     * @param source source text CharSequence to inspect chars
     * @param start  filter start offset
     * @param end    filter end offset
     */
    public void setText(CharSequence source, int start, int end)
    {
        // Only stores the references. It must be called before the other methods.
        mSource = source;
        mStart = start;
        mEnd = end;
    }

    public boolean hasNonPrintableChars()
    {
        // Scans from mStart up to the first char that is not printable.
        int index = mStart;
        // iterate till an invalid char is found
        while (index < mEnd && isPrintable(mSource.charAt(index))) {
            ++index;
        }
        return index < mEnd;
    }
    /**
     * Remove the non printables characters (or ilegal) and return a new text with only printables characters
     * @return the new text with only the printables characters
     */
    public String removeNonPrintableCharacters()
    {
        final StringBuffer newText = new StringBuffer();
        int removableChars = 0;

        // For example, "ab\ncd" with start 0 and end 5 gives "abcd" and a new end of 4, since \n
        // (0x0A) is not printable.
        for (int i=mStart; i<mEnd; ++i) {
            char c = mSource.charAt(i);
            if (isPrintable(c)) {
                newText.append(c);
            } else {
                ++removableChars;
            }
        }

        // saving the new end to calculate the correct end position
        mNewEnd = mEnd - removableChars;

        return newText.toString();
    }

    /**
     * Only valid after removeNonPrintableCharacters; before that it returns 0.
     */
    public int getNewEnd()
    {
        return mNewEnd;
    }

    // Chars up to 0x14 and those whose low byte's high nibble is 0xA or 0xB are not printable
    private boolean isPrintable(char c)
    {
        // For example, space (0x20) passes, while 0xA9 and 0x20B5 fail because (c & 0xF0) is 0xA0
        // or 0xB0.
        return c > 0x14 && (c & 0xf0) != 0xa0 && (c & 0xf0) != 0xb0;
    }
}
