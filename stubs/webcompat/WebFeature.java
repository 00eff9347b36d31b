/*
 * Stand-in for AndroidX WebKit's ApiFeature: a WebView feature that the framework has from an API
 * level on, or that the WebView package reports.
 */
package webcompat;

import android.os.Build;

public final class WebFeature {
    public final String name;
    private final int frameworkSdk;

    WebFeature(String name, int frameworkSdk) {
        this.name = name;
        this.frameworkSdk = frameworkSdk;
    }

    public boolean isSupportedByFramework() {
        return Build.VERSION.SDK_INT >= frameworkSdk;
    }

    public boolean isSupportedByWebView() {
        return WebViewGlue.adapter.features.contains(name);
    }
}
