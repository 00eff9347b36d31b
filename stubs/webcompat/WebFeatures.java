/*
 * Stand-in for AndroidX WebKit's WebViewFeatureInternal: the features the app asks about.
 */
package webcompat;

public final class WebFeatures {
    public static final WebFeature forceDark = new WebFeature("FORCE_DARK", 29);

    public static final WebFeature[] ALL = {forceDark};
}
