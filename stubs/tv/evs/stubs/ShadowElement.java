package tv.evs.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native gateway (LinXApi, MulticamGatewayExt): the bound natives of
 * multicamGateway.data.timeline.Element. Values are field counts. An element's in and out are
 * kept by bound type: 0 absolute; 1 relative to the clip's bound of the same side (in to clip in,
 * out to clip out); 2 relative to the clip's opposite bound (in to clip out, out to clip in);
 * 3 relative to the element's other bound (out to the computed in).
 */
@Implements(className = "tv.evs.multicamGateway.data.timeline.Element", isInAndroidSdk = false)
public class ShadowElement {

    @Implementation
    protected static long computeInBound(long clipIn, long clipOut, long elementIn, int inBoundType, int videoStandard) {
        switch (inBoundType) {
            case 0:
                return elementIn;
            case 2:
                return clipOut + elementIn;
            default:
                return clipIn + elementIn;
        }
    }

    @Implementation
    protected static long computeOutBound(long clipIn, long clipOut, long computedInBound, long elementOut,
            int outBoundType, int videoStandard) {
        switch (outBoundType) {
            case 0:
                return elementOut;
            case 1:
                return clipOut + elementOut;
            case 3:
                return computedInBound + elementOut;
            default:
                return clipIn + elementOut;
        }
    }
}
