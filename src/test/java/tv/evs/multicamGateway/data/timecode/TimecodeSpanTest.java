/*
 * Checks parsing and printing of timecodes in both standards, where argument 0 selects PAL and 1
 * selects NTSC.
 */
package tv.evs.multicamGateway.data.timecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timecodes count fields, two per frame: 50 a second in PAL, 60 in NTSC. */
@RunWith(RobolectricTestRunner.class)
public class TimecodeSpanTest {

    @Test
    public void parsesAndPrintsPalTimecodes() {
        TimecodeSpan span = TimecodeSpan.Parse(0, "10:00:00:12");
        // Ten hours is 36000 s, which at 50 fields a second gives 1,800,000 fields, and frame 12
        // adds 24.
        assertEquals(36000L * 50 + 24, span.getTotalFields());
        assertEquals("10:00:00:12", span.toString());
        assertEquals(12, span.getFrame());
        // PAL frames run from 0 to 24, so frame 25 gives null rather than an exception.
        assertNull(TimecodeSpan.Parse(0, "10:00:00:25"));
    }

    @Test
    public void parsesAndPrintsNtscTimecodes() {
        TimecodeSpan span = TimecodeSpan.Parse(1, "01:02:03:29");
        // 1 h 2 min 3 s is 3723 s, giving 223,380 fields at 60 a second, and frame 29 adds 58.
        assertEquals(3723L * 60 + 58, span.getTotalFields());
        assertEquals("01:02:03:29", span.toString());
        assertEquals(3, span.getSecond());
    }
}
