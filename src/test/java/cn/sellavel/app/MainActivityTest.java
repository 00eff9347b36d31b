/*
 * Checks MainActivity's wiring under Robolectric: WebView settings and the clients it installs,
 * the early exit when launched into a task it does not root, progress and error handling, link
 * routing by scheme, back navigation, window insets and lifecycle forwarding. Most tests build the
 * activity through the shared controller and then drive the installed clients directly through the
 * WebView shadow.
 */
package cn.sellavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import app.download.AppWebChromeClient;
import app.download.AppWebViewClient;
import app.download.JsBridge;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh controller; start
     * must be called only once per test.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        return controller.setup().get();
    }

    /**
     * Only isForMainFrame is answered; every other call on the proxy returns null.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    @Test
    public void startSetsUpTheWebViewAndLoadsTheSite() {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // The app appends its own marker to the default user agent rather than replacing it.
        assertTrue(settings.getUserAgentString().endsWith(" ExampleNativeApp/0.1.0 Android"));
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertTrue(web.getJavascriptInterface("AndroidDownloadBridge") instanceof JsBridge);
        assertTrue(web.getWebViewClient() instanceof AppWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof AppWebChromeClient);
        // The download listener's class is matched by name only.
        assertEquals("app.download.DownloadStarter", web.getDownloadListener().getClass().getName());
        assertEquals("https://app.example/", web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
    }

    @Test
    public void launcherIntoATaskItDoesNotRootFinishesAtOnce() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class, launch);
        // The activity is marked as not being its task's root before create runs, which is the
        // state the early exit looks for.
        shadowOf(launched.get()).setIsTaskRoot(false);
        launched.create();
        assertTrue(launched.get().isFinishing());
        // It finishes before building the WebView, so the field stays null.
        assertNull(launched.get().webView);
        // The framework throws SuperNotCalledException when onCreate leaves this false.
        assertTrue((Boolean) ReflectionHelpers.getField(launched.get(), "mCalled"));
        // Destroying it shows that teardown copes with a null webView.
        launched.destroy();
    }

    @Test
    public void progressErrorsAndRetry() {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        // Progress below 100 shows the bar and sets its value, and 100 hides it.
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        WebViewClient client = web.getWebViewClient();
        // Errors from subframes leave the page alone; only a main-frame error shows the error
        // panel.
        client.onReceivedError(activity.webView, request(false), null);
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        client.onReceivedError(activity.webView, request(true), null);
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        // A new page start hides the panel, so a successful navigation clears an earlier error.
        client.onPageStarted(activity.webView, "https://app.example/", null);
        assertEquals(View.GONE, activity.errorContainer.getVisibility());

        client.onReceivedError(activity.webView, request(true), null);
        // Retry hides the panel and reloads exactly once.
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void pageFinishedInjectsTheThreeScripts() {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        web.getWebViewClient().onPageFinished(activity.webView, "https://app.example/");
        // The clipboard script is the last of the three.
        assertTrue(web.getLastEvaluatedJavascript().contains("AndroidDownloadBridge.copyText"));
    }

    @Test
    public void linksStayOrLeaveByScheme() {
        MainActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // http(s) links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://app.example/next"));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        info.activityInfo.name = "com.example.market.Open";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, info);
        // A scheme that some installed app can handle is opened through an intent and reported as
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
        assertEquals(Uri.parse("market://details?id=x"), shadowOf(activity).getNextStartedActivity().getData());

        // An intent URL with no matching app falls back to its browser_fallback_url, which is
        // decoded and loaded in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fapp.example%2Ffallback;end"));
        assertEquals("https://app.example/fallback", shadowOf(activity.webView).getLastLoadedUrl());

        // These two payment schemes have no handler installed, so each is swallowed with its own
        // install-prompt toast.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "alipays://platformapi/startapp"));
        assertEquals("未检测到支付宝客户端，请安装后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "weixin://dl/business"));
        assertEquals("未检测到微信客户端，请安装后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInHistoryThenLeaves() {
        MainActivity activity = start();
        shadowOf(activity.webView).setCanGoBack(true);
        // While there is history, back only steps back and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rootLayoutTakesTheSystemBarsAsPadding() {
        MainActivity activity = start();
        View root = activity.findViewById(R.id.rootLayout);
        // Giving different values on all four sides proves each one is mapped to its own padding
        // side.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(1, root.getPaddingLeft());
        assertEquals(2, root.getPaddingTop());
        assertEquals(3, root.getPaddingRight());
        assertEquals(4, root.getPaddingBottom());
    }

    @Test
    public void lifecycleReachesTheWebView() {
        MainActivity activity = start();
        // Pause, resume and destroy of the activity must each reach the WebView.
        controller.pause();
        assertTrue(shadowOf(activity.webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(activity.webView).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.webView).wasDestroyCalled());
    }
}
