/*
 * Exercises every way the app writes content out: the JavaScript bridge copying text, base64 data
 * URLs stored through MediaStore, DownloadManager downloads that carry the page's cookie and user
 * agent, and long-press image saving from http, data and blob URLs. Saves are captured by
 * registering an output stream on the content resolver shadow at the URI the next insert will
 * produce, so nextSaveInto must run before the save it captures. Network saves finish on other
 * threads, so waitFor polls while idling the main looper until the expected toast appears.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import cn.sellavel.app.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SavingAndDownloadsTest {

    private MainActivity activity;
    private ShadowContentResolver resolver;
    private HttpServer server;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        resolver = shadowOf(activity.getContentResolver());
        // Fixes insert ids to start at 1 and count up, which is what lets nextSaveInto predict the
        // URI of the next insert.
        resolver.setNextDatabaseIdForInserts(1);
    }

    @After
    public void stopServer() {
        // Only the long-press test starts a server, so the field is null in the other tests.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Where the next save into collection writes its bytes: inserts take ids 1, 2, 3 and so on. */
    private ByteArrayOutputStream nextSaveInto(Uri collection) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The next id is the insert count plus one; after one insert, for example, the stream is
        // registered at the collection URI with id 2.
        resolver.registerOutputStream(ContentUris.withAppendedId(collection, resolver.getInsertStatements().size() + 1), out);
        return out;
    }

    private ContentValues lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        return inserts.get(inserts.size() - 1).getContentValues();
    }

    /**
     * Polls up to 500 times, 10 ms apart, so about five seconds in all, and idles the main looper
     * each round so results posted back from worker threads run; it fails if the condition still
     * does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bridgeCopiesTextToTheClipboard() {
        // The bridge is fetched by the name the page scripts use, which checks its registration as
        // well as its behaviour.
        JsBridge bridge = (JsBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidDownloadBridge");
        assertTrue(bridge.copyText("邀请码 42"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void base64FilesGoToDownloadsOrPictures() {
        // A PDF goes to the Downloads collection under a fixed relative path, and its name takes a
        // .pdf extension from the MIME type.
        ByteArrayOutputStream pdf = nextSaveInto(MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        activity.saveBase64File("data:application/pdf;base64,JVBERg==", "application/pdf");
        assertArrayEquals("%PDF".getBytes(), pdf.toByteArray());
        assertEquals("Download/班宠乐园", lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(lastInsert().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".pdf"));
        assertEquals("文件已保存至下载目录", ShadowToast.getTextOfLatestToast());

        // An image MIME type sends the save to the Images collection and the Pictures path
        // instead, with a different toast.
        ByteArrayOutputStream png = nextSaveInto(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.saveBase64File("data:image/png;base64,iVBORw==", "image/png");
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, png.toByteArray());
        assertEquals("Pictures/班宠乐园", lastInsert().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", lastInsert().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("图片已保存至手机相册", ShadowToast.getTextOfLatestToast());

        // A single base64 character cannot decode, so this save fails with the failure toast.
        activity.saveBase64File("data:image/png;base64,A", "image/png");
        assertEquals("保存文件失败", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // A string with no data URL payload is dropped without any toast; the two inserts counted
        // afterwards show that neither bad input reached MediaStore.
        activity.saveBase64File("no payload", "image/png");
        assertEquals(shown, ShadowToast.shownToastCount());
        assertEquals(2, resolver.getInsertStatements().size());
    }

    @Test
    public void downloadsAreEnqueuedSavedOrDropped() {
        String url = "https://app.example/files/report.pdf";
        // The cookie set for this URL must be copied onto the download request as a Cookie header.
        CookieManager.getInstance().setCookie(url, "sid=7");
        DownloadListener listener = shadowOf(activity.webView).getDownloadListener();
        // An http(s) URL is handed to DownloadManager: the title comes from the
        // Content-Disposition filename, the User-Agent header from the listener's argument, and
        // the destination is that filename in the public Downloads directory.
        listener.onDownloadStart(url, "TestAgent", "attachment; filename=\"report.pdf\"", "application/pdf", 4);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("report.pdf", request.getTitle().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "sid=7")));
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
        assertEquals("已开始下载，可从通知栏查看", ShadowToast.getTextOfLatestToast());

        // The same listener decodes data URLs itself and writes them through MediaStore instead of
        // enqueuing them.
        ByteArrayOutputStream pdf = nextSaveInto(MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        listener.onDownloadStart("data:application/pdf;base64,JVBERg==", "TestAgent", "", "application/pdf", 4);
        assertArrayEquals("%PDF".getBytes(), pdf.toByteArray());

        // A blob URL is neither enqueued nor inserted, so both counts stay where they were.
        listener.onDownloadStart("blob:https://app.example/1", "TestAgent", "", "application/pdf", 4);
        assertEquals(1, downloads.getRequestCount());
        assertEquals(1, resolver.getInsertStatements().size());
    }

    private AlertDialog longPressImage(String url) {
        ShadowWebView web = shadowOf(activity.webView);
        // The faked hit test result reports the given URL as what the long press landed on.
        web.setHitTestResult(ShadowWebView.createHitTestResult(5, url));
        // The long-click listener must report the press as handled, otherwise the dialog check
        // below would mean nothing.
        assertTrue(shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the dialog's one item; the dialog tells its dismissal through the main looper. */
    private static void chooseSave(AlertDialog dialog) {
        ListView items = dialog.getListView();
        // The click goes through the list adapter's own first view, as a real tap would.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressSavesAServedImage() throws Exception {
        // Port 0 lets the system pick a free local port, which is read back below to build the
        // URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cat.jpg", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
            // Declaring a length of 3 makes the response carry exactly the three bytes written
            // next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        server.createContext("/gone.png", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        ByteArrayOutputStream jpg = nextSaveInto(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AlertDialog dialog = longPressImage(base + "/cat.jpg");
        // A second long press while the first dialog is still open must not stack another dialog.
        longPressImage(base + "/cat.jpg");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        chooseSave(dialog);
        // Choosing save must leave the pending-download flag cleared, since the request was
        // handled on the spot.
        assertFalse(activity.pendingDownloadFlag);
        waitFor(() -> "图片已保存至手机相册".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[] {1, 2, 3}, jpg.toByteArray());
        assertEquals("image/jpeg", lastInsert().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The stored name is a prefix, eight digits, an underscore, six digits and an extension
        // taken from the response's image/jpeg type.
        assertTrue(lastInsert().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("班宠乐园_\\d{8}_\\d{6}\\.jpg"));

        chooseSave(longPressImage(base + "/gone.png"));
        // A failed HTTP status shows a toast that includes the code, here 404.
        waitFor(() -> "下载图片失败，状态码: 404".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressSavesDataAndHandsBlobToThePage() {
        ByteArrayOutputStream png = nextSaveInto(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooseSave(longPressImage("data:image/png;base64,iVBORw=="));
        // The four decoded bytes are written straight away, with no network and no waiting.
        assertEquals(4, png.size());

        chooseSave(longPressImage("blob:https://app.example/7"));
        // A blob URL can only be read inside the page, so the app injects a script that fetches it
        // there, with the colon written as a JavaScript escape, and passes the result back through
        // the bridge's saveBase64File.
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script.startsWith("(function() {\n    fetch('blob\\u003a"));
        assertTrue(script.contains("AndroidDownloadBridge.saveBase64File"));
    }
}
