/*
 * Shows the bundled license page in a WebView, using the same layout and teardown as Help.
 */
package tv.evs.lsmTablet.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import tv.evs.lsmTablet.R;

public class LegalNotice extends Fragment {
    private WebView mWebView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Shares the shortcuts layout with Help; only the loaded page differs.
        final View rootView = inflater.inflate(R.layout.app_settings_shortcuts, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.webView);
        // Force transparent Background on webview fragment
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.loadUrl("file:///android_asset/license/license.htm");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The check covers a fragment destroyed before onCreateView created the view.
        if (mWebView != null) {
            // Load a blank page before releasing the webview
            mWebView.loadUrl("about:blank");
            mWebView = null;
        }
        super.onDestroy();
    }

}
