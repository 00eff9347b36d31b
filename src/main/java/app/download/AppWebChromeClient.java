/*
 * Chrome client for MainActivity's WebView that connects page requests to Android. It grants
 * camera and microphone access directly or asks for runtime permissions first, shows load
 * progress, and opens a system file picker for file inputs. Pending permission requests and file
 * callbacks are parked in MainActivity fields and answered later by ActivityResultHandler.
 */
package app.download;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import cn.sellavel.app.MainActivity;

import java.util.ArrayList;

public final class AppWebChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public AppWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // 网页请求摄像头/麦克风时，先申请尚未授予的运行时权限
        ArrayList<String> appPermissions = new ArrayList<>();

        // Maps each web resource to the runtime permission it needs and collects only permissions
        // not yet held; other resource types add nothing.
        for (String str : request.getResources()) {
            if (str.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    appPermissions.add("android.permission.CAMERA");
                }
            } else if (str.equals("android.webkit.resource.AUDIO_CAPTURE") &&
                    ContextCompat.checkSelfPermission(this.activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                appPermissions.add("android.permission.RECORD_AUDIO");
            }
        }

        // When nothing is missing, every requested resource is granted at once, including types
        // this loop ignores.
        if (appPermissions.isEmpty()) {
            request.grant(request.getResources());
        } else {
            // Stored before launching so the permission result handler can find and answer it.
            this.activity.permissionRequest = request;
            this.activity.downloadPermissionLauncher.launch(appPermissions.toArray(new String[0]));
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any value below 100 shows the bar at that value, and 100 hides it.
        if (newProgress < 100) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.progressBar.setProgress(newProgress);
        } else {
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A picker that is still pending is answered with null first, because only one callback is
        // kept.
        if (this.activity.fileCallback != null) {
            this.activity.fileCallback.onReceiveValue(null);
        }

        this.activity.fileCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf", "text/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        this.activity.fileLauncher.launch(Intent.createChooser(intent, "选择要上传的文件"));
        // Returning true tells the WebView that the callback will be invoked later.
        return true;
    }
}
