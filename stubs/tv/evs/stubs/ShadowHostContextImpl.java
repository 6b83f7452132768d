package tv.evs.stubs;

import android.content.Intent;
import android.util.Log;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Part of the host (see Host): for an app that targets an SDK before 21, as this one does, the
 * system accepts an implicit service intent with a warning; Robolectric refuses it always. The
 * intent is then recorded like any other, and the host ignores it, since no component of the app
 * takes it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowHostContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("Host", "Implicit intents with startService are not safe: " + service);
        }
    }
}
