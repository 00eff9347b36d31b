/*
 * Hosts one WebView page in an edge-to-edge activity and connects its helpers. onCreate sets up
 * the WebView settings, cookies, dark-mode handling and the two activity-result launchers. It also
 * attaches the chrome, page, download, long-click and JavaScript-bridge handlers, each built with
 * this activity, and only then loads the start page. The lifecycle methods keep the WebView's
 * pause, resume and destroy in step with the activity and flush cookies on pause.
 * handleExternalUrl decides whether a link leaves the WebView for another app. saveBase64File
 * turns a data URL into bytes and a timestamped name, then hands them to MediaSaveTask on the UI
 * thread.
 */
package cn.sellavel.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.ApiHelperForQ;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;

import app.download.ActionClickListener;
import app.download.ActivityResultHandler;
import app.download.AppWebChromeClient;
import app.download.AppWebViewClient;
import app.download.DownloadStarter;
import app.download.ImageLongClickListener;
import app.download.InsetsListener;
import app.download.JsBridge;
import app.download.MediaSaveTask;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * 原生 WebView 壳：
 *  - 第三方 App 跳转（支付宝/微信/alipays/alipay/weixin/intent fallback）
 *  - DownloadListener + 长按保存 + JS Bridge
 *  - WebChromeClient、文件选择结果、下载权限请求
 *  - 返回键、错误重试、沉浸式布局、Cookie 常驻
 */
public final class MainActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Looked up from activity_main in onCreate and null until then; the lifecycle methods below
     * branch on that null.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout errorContainer;

    /**
     * Both launchers are registered in onCreate because registerForActivityResult must be called
     * before the activity reaches the started state.
     */
    public ActivityResultLauncher fileLauncher;
    public ActivityResultLauncher downloadPermissionLauncher;
    public PermissionRequest permissionRequest;
    public ValueCallback fileCallback;
    public boolean pendingDownloadFlag;
    public long pendingDownloadId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // When launched from the launcher into a task this activity does not root, finish and
        // return right after super.onCreate (which the framework requires), so the existing stack
        // stays on top.
        if (!isTaskRoot()) {
            // The early finish applies only to a launcher intent, meaning the MAIN action together
            // with the LAUNCHER category; any other intent still builds a full page in a non-root
            // instance.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && Intrinsics.areEqual(action, Intent.ACTION_MAIN)) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        // The theme is set before super.onCreate so that the window and the inflated views are
        // created with it.
        setTheme(R.style.Theme_Sellavel);
        super.onCreate(savedInstanceState);

        // 沉浸式：内容延伸到系统栏区域
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_main);
        View rootLayout = findViewById(R.id.rootLayout);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorContainer = (LinearLayout) findViewById(R.id.errorContainer);
        ((Button) findViewById(R.id.btnRetry)).setOnClickListener(new ActionClickListener(0, this));

        // 根布局的窗口 Insets 监听
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new InsetsListener());

        // 上传
        // The second argument selects the handler's behaviour: 0 here for file results, 1 below
        // for the permission result.
        this.fileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));

        // 下载权限
        this.downloadPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultHandler(this, 1));

        // 返回键
        getOnBackPressedDispatcher().addCallback(this, new BackNavigationCallback(this));

        // Wide viewport plus overview mode fit the page to the screen width, zoom is off, and
        // media may start playing without a user tap.
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);                 // localStorage
        s.setDatabaseEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(false);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // MIXED_CONTENT_NEVER_ALLOW blocks http subresources inside an https page.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setMediaPlaybackRequiresUserGesture(false);
        // Keeps the default user agent and appends an identifying suffix, so requests from this
        // shell can be told apart.
        s.setUserAgentString(s.getUserAgentString() + " ExampleNativeApp/0.1.0 Android");

        // Force-dark is turned off through whichever path reports support: the framework setting
        // first, then the WebView package through the support-library boundary interface. The
        // throw is reached only if the feature check passed but neither path supports it.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            ApiFeature.Q forceDark = WebViewFeatureInternal.FORCE_DARK;
            if (forceDark.isSupportedByFramework()) {
                // Pages are never auto-darkened.
                ApiHelperForQ.setForceDark(s, WebSettings.FORCE_DARK_OFF);
            } else if (forceDark.isSupportedByWebView()) {
                BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebSettingsBoundaryInterface.class, WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter().convertSettings(s)).setForceDark(WebSettingsCompat.FORCE_DARK_OFF);
            } else {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
        }
        // 使用硬件层渲染
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Cookie 常驻
        CookieManager cm = CookieManager.getInstance();
        // Third-party cookies are enabled per WebView. The flush in onPause writes cookies to
        // persistent storage so they outlive the process.
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);

        // Pages reach JsBridge as window.AndroidDownloadBridge; every handler attached here holds
        // a reference to this activity.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidDownloadBridge");
        webView.setWebChromeClient(new AppWebChromeClient(this));
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setDownloadListener(new DownloadStarter(this));
        webView.setOnLongClickListener(new ImageLongClickListener(this));

        // Loading starts only after all clients and listeners are attached, so the first
        // navigation already passes through AppWebViewClient.
        webView.loadUrl("https://app.example/");
    }


    /**
     * destroy releases the WebView before super.onDestroy; the view must not be used after this.
     */
    @Override
    public final void onDestroy() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        } else if (!isFinishing()) {
            // An activity that onCreate finished early never made its WebView.
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        super.onDestroy();
    }

    /**
     * Pauses the WebView and persists cookies before the activity pauses; a null webView throws
     * UninitializedPropertyAccessException naming the field.
     */
    @Override
    public final void onPause() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
            CookieManager.getInstance().flush();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        super.onPause();
    }

    /**
     * Resumes the WebView after super.onResume, the reverse of the order used in onPause.
     */
    @Override
    public final void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    /**
     * 非 http(s) 链接交给外部 App 处理；返回 true 表示已拦截。
     */
    public static final boolean handleExternalUrl(MainActivity activity, WebView webView, String url) {
        // Both inputs are null-checked up front: getClass throws NullPointerException for a null
        // activity, and checkNotNullParameter throws for a null url.
        activity.getClass();
        Intrinsics.checkNotNullParameter(url, "<this>");
        // Any non-http(s) URL counts as handled, even when no app opens it or an exception is
        // swallowed, so the WebView never loads such schemes itself. http and https return false
        // and load in place.
        boolean handled = true;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                String appName = null;
                Intent intent;
                if (url.startsWith("intent://")) {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    String fallbackUrl;
                    if (url.startsWith("intent://")
                            && (fallbackUrl = intent.getStringExtra("browser_fallback_url")) != null
                            && fallbackUrl.length() != 0
                            && (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://"))) {
                        if (webView != null) {
                            webView.loadUrl(fallbackUrl);
                        }
                    } else {
                        if (!url.startsWith("alipays://") && !url.startsWith("alipay://") && (!url.startsWith("intent://") || !StringsKt.contains(url, "alipays", false))) {
                            if (url.startsWith("weixin://")) {
                                appName = "微信";
                            }
                        } else {
                            appName = "支付宝";
                        }
                        if (appName != null) {
                            Toast.makeText(activity, "未检测到" + appName + "客户端，请安装后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 将 data URL 中的 Base64 数据保存为文件（pdf 或 png）
     */
    public final void saveBase64File(String dataUrl, String suggestedExt) {
        // Splits at the first comma. For a header of data:application/pdf;base64, the colon at 4
        // and the semicolon at 20 give mime application/pdf and the extension .pdf.
        try {
            int comma = StringsKt.indexOf(dataUrl, ",", 0, false);
            // With no comma there is no payload, so the method returns without showing a toast.
            if (comma == -1) return;
            String header = dataUrl.substring(0, comma);
            String b64 = dataUrl.substring(comma + 1);
            // If the header has no semicolon, suggestedExt is used as the mime value; it then
            // decides the extension and is passed on to MediaSaveTask.
            String mime = suggestedExt;
            if (StringsKt.contains(header, ";", false)) {
                int start = StringsKt.indexOf(header, ":", 0, false);
                int end = StringsKt.indexOf(header, ";", 0, false);
                mime = header.substring(start + 1, end);
            }
            // Malformed input throws and ends in the failure toast below.
            byte[] data = Base64.decode(b64, Base64.DEFAULT);
            // Only a mime containing pdf gives .pdf; every other type, image/jpeg included, is
            // named .png.
            String ext = StringsKt.contains(mime, "pdf", false) ? ".pdf" : ".png";
            // The timestamp has one-second resolution, so two saves within the same second get the
            // same file name.
            String fileName = "示例应用_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ext;
            Intrinsics.checkNotNull(data);
            runOnUiThread(new MediaSaveTask(mime, this, fileName, data));
        } catch (Exception e) {
            Toast.makeText(this, "保存文件失败", Toast.LENGTH_SHORT).show();
        }
    }


}
