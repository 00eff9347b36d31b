/*
 * Checks, under Robolectric, how the page's requests reach the app: file chooser results travel
 * back to the page's callback, camera and microphone requests are granted or denied according to
 * the app's own permissions, and text field click listeners clear, toggle password visibility or
 * hand content on. Each test drives the WebChromeClient that MainActivity installs on its WebView,
 * then feeds results back through the shadow activity the way the system would.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import cn.sellavel.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import textfield.EditTextHolder;
import textfield.PasswordToggleHolder;

@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {

    /**
     * Short names for the two WebView resources that the permission test asks for.
     */
    private static final String VIDEO = PermissionRequest.RESOURCE_VIDEO_CAPTURE;
    private static final String AUDIO = PermissionRequest.RESOURCE_AUDIO_CAPTURE;

    private MainActivity activity;
    private WebChromeClient chrome;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The client is read from the WebView shadow, so the tests exercise exactly the one the
        // activity registered during setup.
        chrome = shadowOf(activity.webView).getWebChromeClient();
    }

    /** A page's camera or microphone request, remembering the answer. */
    private static final class PageRequest extends PermissionRequest {
        /**
         * What the page asks for, returned unchanged by getResources.
         */
        final String[] resources;
        /**
         * Stays null until grant is called, which lets a test tell a denial apart from an empty
         * grant.
         */
        String[] granted;
        boolean denied;

        PageRequest(String... resources) {
            this.resources = resources;
        }

        @Override
        public Uri getOrigin() {
            return Uri.parse("https://app.example/");
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    /**
     * Covers a single returned file, several files at once, and a chooser that is replaced or
     * cancelled before any result arrives.
     */
    @Test
    public void fileChooserResultsReachThePage() {
        List<Uri[]> first = new ArrayList<>();
        chrome.onShowFileChooser(activity.webView, first::add, null);
        // The chooser is launched for a result and wraps the real GET_CONTENT intent as the
        // EXTRA_INTENT extra, which the next lines open up and check.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent get = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertTrue(get.hasCategory(Intent.CATEGORY_OPENABLE));
        assertArrayEquals(new String[] {"image/*", "application/pdf", "text/*"}, get.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri a = Uri.parse("content://files/a");
        // A single file comes back as the result intent's data and reaches the page as an array of
        // length one.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(a));
        assertArrayEquals(new Uri[] {a}, first.get(0));

        // Later results are delivered through the intent from the first launch, since only the
        // result is under test here.
        List<Uri[]> several = new ArrayList<>();
        chrome.onShowFileChooser(activity.webView, several::add, null);
        Uri b = Uri.parse("content://files/b");
        // Multiple selection comes back as ClipData with no data URI, and its items must reach the
        // page in clip order, a then b.
        ClipData clip = ClipData.newRawUri("files", a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[] {a, b}, several.get(0));

        List<Uri[]> pending = new ArrayList<>();
        List<Uri[]> cancelled = new ArrayList<>();
        // Opening a second chooser while one is still waiting answers the first with null, so each
        // page callback is answered exactly once.
        chrome.onShowFileChooser(activity.webView, pending::add, null);
        chrome.onShowFileChooser(activity.webView, cancelled::add, null);
        assertNull(pending.get(0));
        // A cancelled result with no intent also answers null, and afterwards the activity holds
        // no pending callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(cancelled.get(0));
        assertNull(activity.fileCallback);
    }

    /**
     * Three cases: the camera is already allowed, it is refused while the microphone is allowed,
     * and it is refused outright.
     */
    @Test
    public void cameraAndMicrophoneFollowTheAppsRights() {
        // With the camera already granted to the app, the page's video request is granted at once
        // and nothing is asked of the user.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PageRequest held = new PageRequest(VIDEO);
        chrome.onPermissionRequest(held);
        assertArrayEquals(new String[] {VIDEO}, held.granted);

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Each page resource maps to an Android permission, video to CAMERA and audio to
        // RECORD_AUDIO, and both are asked for in the page's order.
        PageRequest partly = new PageRequest(VIDEO, AUDIO);
        chrome.onPermissionRequest(partly);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // Granted results are mapped back to resources one by one, so only AUDIO, whose permission
        // was allowed, reaches the page.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[] {AUDIO}, partly.granted);

        PageRequest refused = new PageRequest(VIDEO);
        chrome.onPermissionRequest(refused);
        // The request code from the earlier ask is reused, so all of the activity's permission
        // requests share one code.
        activity.onRequestPermissionsResult(asked.requestCode, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A request with nothing granted is denied rather than granted empty, and a toast tells
        // the user about the camera.
        assertTrue(refused.denied);
        assertNull(refused.granted);
        assertEquals("需开启相机权限方可使用扫一扫功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textFieldClicksClearToggleAndHandOn() {
        // Listener kind 2 empties the field and hides the holder's icon.
        EditText clearable = new EditText(activity);
        clearable.setText("abc");
        EditTextHolder clear = new EditTextHolder(clearable);
        new ActionClickListener(2, clear).onClick(null);
        assertEquals("", clearable.getText().toString());
        assertFalse(clear.iconVisible);

        EditText password = new EditText(activity);
        password.setText("secret");
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The cursor is set to 3 so the test can check that toggling the transformation keeps the
        // selection where it was.
        password.setSelection(3);
        PasswordToggleHolder toggle = new PasswordToggleHolder(password);
        // Kind 4 clears the password transformation to show the text and marks the toggle checked;
        // a second click restores the transformation, again with the cursor still at 3.
        new ActionClickListener(4, toggle).onClick(null);
        assertNull(password.getTransformationMethod());
        assertEquals(3, password.getSelectionEnd());
        assertTrue(toggle.checked);
        new ActionClickListener(4, toggle).onClick(null);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(3, password.getSelectionEnd());

        int[] handed = {0};
        // Kind 3 calls the sink once; the one-element array lets the lambda count calls.
        new ActionClickListener(3, (textfield.ContentSink) () -> handed[0]++).onClick(null);
        assertEquals(1, handed[0]);
    }
}
