/*
 * Acts as the WebView download listener for the activity. A data: URL is passed, with its MIME
 * type, to the activity's saveBase64File. A blob: URL is dropped. Any other URL is queued with the
 * system DownloadManager, carrying the page's user agent and the CookieManager cookies for that
 * URL so the server sees the WebView's session. A short toast reports whether queuing succeeded.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import cn.sellavel.app.MainActivity

internal class DownloadStarter(
    private val activity: MainActivity
) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        val host = activity

        if (url.startsWith("data:")) {
            contentDisposition!!
            host.saveBase64File(url, mimeType!!)
            return
        }
        // blob: URLs end here with no request and no message to the user.
        if (url.startsWith("blob:")) return

        userAgent!!
        contentDisposition!!
        mimeType!!

        try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimeType)
            request.addRequestHeader("User-Agent", userAgent)
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))

            request.setDescription("正在下载文件...")
            // The guessed name is used both as the notification title and as the file name in the
            // public Downloads directory.
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
            request.setTitle(fileName)

            request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )

            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                fileName
            )

            val manager = host.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(request)

            Toast.makeText(
                host,
                "已开始下载，可从通知栏查看",
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Toast.makeText(host, "下载启动失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }
}
