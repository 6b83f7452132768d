package tv.evs.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt): the timecode arithmetic natives
 * of multicamGateway.data.timecode.TimecodeSpan. A timecode counts fields, two per frame: 50 a
 * second in PAL (standard 0), 60 in NTSC (standards 1 and 2).
 */
@Implements(className = "tv.evs.multicamGateway.data.timecode.TimecodeSpan", isInAndroidSdk = false)
public class ShadowTimecodeSpan {

    static long fieldsPerSecond(int videoStd) {
        return videoStd == 0 ? 50 : 60;
    }

    @Implementation
    protected static long getFieldsFromDate(int videoStd, long totalDateSeconds) {
        return totalDateSeconds * fieldsPerSecond(videoStd);
    }

    @Implementation
    protected static long getDateFromFields(int videoStd, long totalFields) {
        return Math.floorDiv(totalFields, fieldsPerSecond(videoStd));
    }

    @Implementation
    protected static int getRemainingFields(int videoStd, long totalFields) {
        return (int) Math.floorMod(totalFields, fieldsPerSecond(videoStd));
    }
}
