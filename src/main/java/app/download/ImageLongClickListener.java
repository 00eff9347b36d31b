/*
 * Long-press handler for the WebView that offers to save the image under the finger. It reads the
 * hit test result and, for an image with a non-empty URL, shows a one-item dialog whose choice
 * goes to ImageSaveDialogListener. MainActivity's pendingDownloadFlag keeps a second dialog from
 * opening until DialogDismissListener clears it.
 */
package app.download;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.webkit.WebView;

import cn.sellavel.app.MainActivity;

import androidx.appcompat.app.AlertDialog;

public final class ImageLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public ImageLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // 长按网页图片时弹出保存选项
        WebView view = this.activity.webView;
        WebView.HitTestResult result = view.getHitTestResult();
        int resultType = result.getType();
        boolean handled = false;
        // 5：图片；8：带链接的图片
        if (resultType == WebView.HitTestResult.IMAGE_TYPE || resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String url = result.getExtra();
            if (url != null && url.length() != 0) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The press is reported as consumed even when a dialog is already open, so the
                // long click is not passed on for further handling.
                handled = true;
                if (!this.activity.pendingDownloadFlag) {
                    this.activity.pendingDownloadFlag = true;
                    String[] items = {"保存图片到手机相册"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setItems(items, new ImageSaveDialogListener(this.activity, url));
                    builder.setOnDismissListener(new DialogDismissListener(this.activity));
                    builder.create().show();
                }
            }
        }
        return handled;
    }
}
