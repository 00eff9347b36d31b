/*
 * Receives activity results for two launchers owned by MainActivity. File picker results become a
 * Uri array for the pending WebView file callback. Runtime permission results decide which camera
 * and microphone resources a pending web permission request gets. Both paths read a pending field
 * that AppWebChromeClient stored before launching and then clear it, so each request is answered
 * at most once.
 */
package app.download;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cn.sellavel.app.MainActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.Map;

public final class ActivityResultHandler implements ActivityResultCallback {

    /** 0 为文件选择结果，其余为运行时权限结果。 */
    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object obj) {
        // Kind 0 expects an ActivityResult and every other kind expects a map from permission name
        // to grant flag, so each handler must be registered with the matching launcher.
        switch (kind) {
            case 0: {
                // 文件上传回调
                final ActivityResult result = (ActivityResult) obj;
                if (this.activity.fileCallback != null) {
                    // Stays null when the picker is cancelled or returns no data, and that null is
                    // what the callback receives, meaning no file was chosen.
                    Uri[] results = null;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // Multiple selection fills ClipData, so three picked files give a
                            // three-element array, while a single pick can arrive only through
                            // getData().
                            if (data.getClipData() != null) {
                                ClipData clipData = data.getClipData();
                                int count = clipData.getItemCount();
                                results = new Uri[count];
                                for (int i = 0; i < count; i++) {
                                    Uri uri = clipData.getItemAt(i).getUri();
                                    results[i] = uri;
                                }
                            } else if (data.getData() != null) {
                                results = new Uri[]{data.getData()};
                            }
                        }
                    }
                    ValueCallback<Uri[]> callback = this.activity.fileCallback;
                    if (callback != null) {
                        callback.onReceiveValue(results);
                    }
                    // Clearing the field lets the next onShowFileChooser start fresh without
                    // cancelling this already answered callback.
                    this.activity.fileCallback = null;
                }
                break;
            }
            default: {
                // 网页摄像头/麦克风权限结果回调
                final Map<String, Boolean> map = (Map<String, Boolean>) obj;
                // Boolean.TRUE.equals treats an absent or null entry as denied.
                final boolean cameraGranted = Boolean.TRUE.equals(map.get("android.permission.CAMERA"));
                final boolean audioGranted = Boolean.TRUE.equals(map.get("android.permission.RECORD_AUDIO"));
                if (this.activity.permissionRequest != null) {
                    ArrayList<String> allowedPermissions = new ArrayList<>();
                    String[] requestedResources = this.activity.permissionRequest.getResources();
                    // Only resources whose matching permission was granted are kept. For example,
                    // a request for video and audio with only CAMERA granted grants just the video
                    // resource, and other resource types are dropped.
                    for (String resource : requestedResources) {
                        if (resource.equals("android.webkit.resource.VIDEO_CAPTURE")
                                && cameraGranted) {
                            allowedPermissions.add(resource);
                        } else if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")
                                && audioGranted) {
                            allowedPermissions.add(resource);
                        }
                    }
                    if (!allowedPermissions.isEmpty()) {
                        String[] grantedArray = allowedPermissions.toArray(new String[0]);
                        this.activity.permissionRequest.grant(grantedArray);
                    } else {
                        // If nothing is allowed, the whole request is denied and the camera toast
                        // shows, even when only audio was requested.
                        this.activity.permissionRequest.deny();
                        Toast.makeText(this.activity, "需开启相机权限方可使用扫一扫功能", Toast.LENGTH_LONG).show();
                    }
                }
                // Cleared even when no request was pending, so an old request is never answered a
                // second time.
                this.activity.permissionRequest = null;
                break;
            }
        }
    }
}
