package tv.evs.stubs;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * Part of the host (see Host) that Robolectric leaves out: the system's searchable
 * registry. Like the system, it reads an activity's searchable configuration from its
 * "android.app.searchable" meta-data with the framework's own parser; Robolectric answers null.
 */
@Implements(SearchManager.class)
public class ShadowHostSearchManager extends ShadowSearchManager {

    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(componentName, PackageManager.GET_META_DATA);
            return SearchableInfo.getActivityMetaData(RuntimeEnvironment.getApplication(), info, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
