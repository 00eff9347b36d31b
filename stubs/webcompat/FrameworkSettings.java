/*
 * Stand-in for AndroidX WebKit's ApiHelperForQ: the framework's own WebSettings call.
 */
package webcompat;

import android.webkit.WebSettings;

public final class FrameworkSettings {

    public static void setForceDark(WebSettings settings, int forceDark) {
        settings.setForceDark(forceDark);
    }
}
