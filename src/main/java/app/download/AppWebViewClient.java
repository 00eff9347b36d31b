/*
 * Page-level WebView client for MainActivity. It routes navigations through
 * MainActivity.handleExternalUrl and toggles the error view around main-frame failures. After each
 * page finishes, it persists cookies and injects three scripts. Two of these scripts hand blob
 * downloads and clipboard writes to the page's AndroidDownloadBridge object, and the third adds a
 * style sheet that strips default button appearance. Each script checks a marker on the page, so
 * running it again on a later onPageFinished for the same document does nothing.
 */
package app.download;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sellavel.app.MainActivity;

public final class AppWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        // Both overloads defer to handleExternalUrl, whose result decides whether the WebView
        // skips the load. A missing request or URL lets the WebView load normally.
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            String url = webResourceRequest.getUrl().toString();
            if (url != null) {
                return MainActivity.handleExternalUrl(this.activity, view, url);
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same routing for the string-based callback; a null URL is left to the WebView.
        return url == null ? false : MainActivity.handleExternalUrl(this.activity, view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new load hides the error view, so a retry that succeeds clears an earlier failure.
        this.activity.errorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the error view, so a failed subresource such as an image
        // leaves the page visible.
        if (request != null && request.isForMainFrame()) {
            this.activity.errorContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Flushing writes in-memory cookies to persistent storage so the session survives the
        // process ending.
        CookieManager.getInstance().flush();

        // === 注入 blob 下载拦截脚本 ===
        this.activity.webView.evaluateJavascript("(function() {\n    if (window.__blob_interceptor_installed) return;\n    window.__blob_interceptor_installed = true;\n    \n    document.addEventListener('click', function(e) {\n        var target = e.target;\n        while (target && target.tagName !== 'A') {\n            target = target.parentElement;\n        }\n        if (target && target.tagName === 'A' && target.hasAttribute('download')) {\n            var href = target.getAttribute('href');\n            if (href && href.startsWith('blob:')) {\n                var filename = target.getAttribute('download') || 'download_file';\n                fetch(href)\n                    .then(function(res) { return res.blob(); })\n                    .then(function(blob) {\n                        var reader = new FileReader();\n                        reader.onloadend = function() {\n                            if (window.AndroidDownloadBridge) {\n                                window.AndroidDownloadBridge.saveBase64File(reader.result, filename, blob.type);\n                            }\n                        };\n                        reader.readAsDataURL(blob);\n                    })\n                    .catch(function(err) { console.error('Blob conversion failed:', err); });\n            }\n        }\n    }, true);\n})();", null);

        // === 注入按钮样式兼容脚本 ===
        String css = "(function() {\n" +
                "    var styleId = '__sellavel_miui_compat_style__';\n" +
                "    if (document.getElementById(styleId)) return;\n" +
                "    var style = document.createElement('style');\n" +
                "    style.id = styleId;\n" +
                "    style.textContent = 'button, input[type=\"button\"], input[type=\"submit\"], input[type=\"reset\"] { background-color: transparent; border: none; -webkit-appearance: none; appearance: none; outline: none; -webkit-tap-highlight-color: transparent; } * { -webkit-tap-highlight-color: transparent; }';\n" +
                "    var head = document.head || document.documentElement;\n" +
                "    if (head && head.firstChild) {\n" +
                "        head.insertBefore(style, head.firstChild);\n" +
                "    } else if (head) {\n" +
                "        head.appendChild(style);\n" +
                "    }\n" +
                "})();";
        // The style element goes in as the first head child so later page styles can still
        // override it, and the id check prevents duplicates.
        this.activity.webView.evaluateJavascript(css, null);

        // === 注入剪贴板代理脚本，优先通过原生桥复制文本 ===
        String clipboardScript = "(function() {\n" +
                "    if (window.__sellavel_clipboard_installed) return;\n" +
                "    window.__sellavel_clipboard_installed = true;\n" +
                "    \n" +
                "    if (!navigator.clipboard) {\n" +
                "        navigator.clipboard = {};\n" +
                "    }\n" +
                "    var originalWriteText = navigator.clipboard.writeText;\n" +
                "    navigator.clipboard.writeText = function(text) {\n" +
                "        if (window.AndroidDownloadBridge && typeof window.AndroidDownloadBridge.copyText === 'function') {\n" +
                "            try {\n" +
                "                var success = window.AndroidDownloadBridge.copyText(String(text));\n" +
                "                if (success) {\n" +
                "                    return Promise.resolve();\n" +
                "                }\n" +
                "            } catch (e) {\n" +
                "                console.error('AndroidDownloadBridge copyText error', e);\n" +
                "            }\n" +
                "        }\n" +
                "        if (typeof originalWriteText === 'function') {\n" +
                "            return originalWriteText.call(navigator.clipboard, text);\n" +
                "        }\n" +
                "        return Promise.resolve();\n" +
                "    };\n" +
                "})();";
        // Replaces writeText so copying goes first to the bridge's copyText. If that is missing,
        // throws or returns false, the browser's original writeText is used, and if there is none
        // the promise still resolves.
        this.activity.webView.evaluateJavascript(clipboardScript, null);
    }
}
