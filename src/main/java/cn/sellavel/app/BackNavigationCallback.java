/*
 * Sends back presses to the activity's WebView: each press reads the activity's current webView
 * field, steps back in page history when there is any, and otherwise finishes the activity, so
 * that field must be set before the first press.
 */
package cn.sellavel.app;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

/** Back goes back in the WebView's history while it can, else leaves the activity. */
public final class BackNavigationCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackNavigationCallback(MainActivity activity) {
        // Passing true enables the callback from construction, so it takes every back press routed
        // to it.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = activity.webView;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
