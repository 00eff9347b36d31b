/*
 * Object whose JavascriptInterface methods page scripts can call. Those calls arrive on a WebView
 * background thread, so UI work is posted to the activity, while file saving is forwarded directly
 * to MainActivity.
 */
package app.download;

import android.webkit.JavascriptInterface;

import cn.sellavel.app.MainActivity;

import app.task.UiActionTask;

public final class JsBridge {

    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final boolean copyText(String text) {
        try {
            (this.activity).runOnUiThread(new UiActionTask(this.activity, 5, text));
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    @JavascriptInterface
    public final void saveBase64File(String base64Uri, String filename, String mimeType) {
        this.activity.saveBase64File(base64Uri, mimeType);
    }
}
