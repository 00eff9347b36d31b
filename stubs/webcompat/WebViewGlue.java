/*
 * Stand-in for AndroidX WebKit's WebViewGlueCommunicator: the WebView package's converter and the
 * features it reports. No WebView package is installed here, so there is no converter and no
 * feature.
 */
package webcompat;

import java.util.Collections;
import java.util.Set;

public final class WebViewGlue {

    public static final class Adapter {
        public final Object converter = null;
        public final Set<String> features = Collections.emptySet();
    }

    public static final Adapter adapter = new Adapter();
}
