/*
 * Builds a clip with TOD and user start timecodes and a video element with in and out bounds of
 * different types. It checks that the element turns its relative bounds into timecodes against the
 * clip, depending on the bound type and on which of the clip's timecodes is primary.
 */
package tv.evs.multicamGateway.data.timeline;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timecode.TimecodeSpan;

/** An element's in and out points, kept relative to its clip as the playlist commands make them. */
@RunWith(RobolectricTestRunner.class)
public class ElementTest {

    @Test
    public void givesTheTimecodesOfItsBoundsInTheClip() {
        Clip clip = new Clip();
        clip.setFieldIn(new TimecodeSpan(0, 1000));
        clip.setFieldOut(new TimecodeSpan(0, 3000));
        // 1,800,000 fields is 10:00:00:00 in PAL. The user timecode starts at 500,000 fields.
        clip.setCurrentTODTimecode(new Timecode(0, 0, 1800000));
        clip.setCurrentUsrTimecode(new Timecode(0, 0, 500000));

        VideoElement element = new VideoElement();
        element.setInBoundType(1);
        element.setIn(new TimecodeSpan(0, 100));
        element.setOutBoundType(2);
        element.setOut(new TimecodeSpan(0, 1500));

        // The TOD start of 1,800,000 plus the in offset of 100 gives 1,800,100. The out point of
        // 1500 with bound type 2 gives 1,801,500 against the same start.
        assertEquals(1800100, element.getTcIn(clip).getTotalFields());
        assertEquals(1801500, element.getTcOut(clip).getTotalFields());
        // 100 fields is 2 s in PAL, so the in point prints as 10:00:02:00.
        assertEquals("10:00:02:00", element.getTcIn(clip).toString());

        // Value 1 makes the user timecode the base for the following result.
        clip.setCurrentPrimaryTimecode(1);
        element.setOutBoundType(3);
        element.setOut(new TimecodeSpan(0, 250));
        // 500,350 is the user start of 500,000 plus the in offset of 100 plus this out value of
        // 250, so with bound type 3 the out point counts from the in point.
        assertEquals(500350, element.getTcOut(clip).getTotalFields());
    }
}
