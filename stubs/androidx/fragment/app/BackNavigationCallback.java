/*
 * Stand-in for the app's OnBackPressedCallback: back goes back in the WebView's history while it
 * can, else leaves the activity.
 */
package androidx.fragment.app;

import android.webkit.WebView;

import cn.sellavel.app.MainActivity;

public final class BackNavigationCallback {
    public final MainActivity activity;
    public boolean enabled = true;

    public BackNavigationCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void handleOnBackPressed() {
        WebView webView = activity.webView;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
