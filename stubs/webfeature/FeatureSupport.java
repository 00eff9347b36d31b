/*
 * Stand-in for AndroidX WebKit's WebViewFeature and its boundary-interface cast.
 */
package webfeature;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import webcompat.WebFeature;
import webcompat.WebFeatures;

public final class FeatureSupport {

    public static boolean isFeatureSupported(String feature) {
        for (WebFeature known : WebFeatures.ALL) {
            if (known.name.equals(feature)) {
                return known.isSupportedByFramework() || known.isSupportedByWebView();
            }
        }
        return false;
    }

    public static Object castToBoundary(Class boundaryClass, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(boundaryClass, handler);
    }
}
