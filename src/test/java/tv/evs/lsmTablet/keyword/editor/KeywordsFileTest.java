/*
 * Plain JUnit checks of the static `KeywordsFile.checkNameValidity`: base names of at most eight
 * ASCII characters, with a .kwd extension in any case or no extension, are accepted.
 */
package tv.evs.lsmTablet.keyword.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The keyword-file name rule that decides whether Apply asks for another name. */
public class KeywordsFileTest {

    @Test
    public void acceptsShortAsciiNamesWithTheKwdExtensionOrNone() {
        assertTrue(KeywordsFile.checkNameValidity("GAME.kwd"));
        // Eight characters is the longest base accepted, and "KWD" shows that the extension's case
        // is ignored.
        assertTrue(KeywordsFile.checkNameValidity("12345678.KWD"));
        assertTrue(KeywordsFile.checkNameValidity("sports"));
    }

    @Test
    public void refusesLongReservedForeignOrEmptyNamesAndOtherExtensions() {
        // Nine characters are refused whether or not there is an extension.
        assertFalse(KeywordsFile.checkNameValidity("123456789.kwd"));
        assertFalse(KeywordsFile.checkNameValidity("123456789"));
        // The reserved names `NO_NAME` and DFT_NET are refused, DFT_NET in either case.
        assertFalse(KeywordsFile.checkNameValidity(KeywordsFile.NO_NAME + ".kwd"));
        assertFalse(KeywordsFile.checkNameValidity("DFT_NET.kwd"));
        assertFalse(KeywordsFile.checkNameValidity("dft_net"));
        // A non-ASCII letter is refused with or without an extension.
        assertFalse(KeywordsFile.checkNameValidity("\u00e9quipe.kwd"));
        assertFalse(KeywordsFile.checkNameValidity("\u00e9quipe"));
        assertFalse(KeywordsFile.checkNameValidity(""));
        assertFalse(KeywordsFile.checkNameValidity("GAME.txt"));
        // A second dot is refused, even when the name ends in .kwd.
        assertFalse(KeywordsFile.checkNameValidity("a.b.kwd"));
    }
}
