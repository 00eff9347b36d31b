/*
 * Saves image or file bytes to shared storage in one of two modes, chosen by which constructor is
 * used. Mode 0 fetches an image over HTTP with the given user agent and cookie, then picks a
 * suffix and MIME type. It then posts a new mode 1 task to the UI thread with the bytes. Mode 1
 * writes the bytes through MediaStore on API 29 and above, or into a public directory folder on
 * older levels, and toasts the result. Mode 0 errors go through UiActionTask kinds 3 and 4, while
 * mode 1 errors are toasted directly.
 */
package app.download

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import app.task.UiActionTask
import cn.sellavel.app.MainActivity
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

internal class MediaSaveTask : Runnable {
    /**
     * These fields change meaning with mode. In mode 0, source is the image URL, label the user
     * agent and payload the cookie string. In mode 1, source is the MIME type, label the file name
     * and payload the byte array that run casts back.
     */
    private val mode: Int
    private val source: String
    private val label: String?
    private val payload: Serializable?

    private val activity: MainActivity

    constructor(
        activity: MainActivity,
        imageUrl: String,
        userAgent: String?,
        cookie: String?
    ) {
        mode = 0
        source = imageUrl
        this.activity = activity
        label = userAgent
        payload = cookie
    }

    constructor(
        mimeType: String,
        activity: MainActivity,
        fileName: String,
        bytes: ByteArray
    ) {
        mode = 1
        source = mimeType
        this.activity = activity
        label = fileName
        payload = bytes
    }

    // Mode 1 writes the bytes to shared storage; mode 0 downloads the image and hands it to mode 1.
    override fun run() {
        if (mode != 0) {
            val rawMime = source
            val data = payload as ByteArray
            val fileName = label
            val savedMessage = "文件已保存至下载目录"
            try {
                // Parameters after a semicolon are dropped, so "image/jpeg; q=1" becomes
                // "image/jpeg", and a value without one is used as is.
                val mimeType = if (rawMime.contains(";")) {
                    rawMime.substringBefore(";").trim()
                } else {
                    rawMime
                }

                if (Build.VERSION.SDK_INT >= 29) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)

                    // Images go into the Pictures collection and everything else into Downloads,
                    // each under the same fixed subfolder.
                    val uri: Uri? = if (mimeType.startsWith("image/")) {
                        values.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            "${Environment.DIRECTORY_PICTURES}/班宠乐园"
                        )
                        activity.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    } else {
                        values.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            "${Environment.DIRECTORY_DOWNLOADS}/班宠乐园"
                        )
                        activity.contentResolver.insert(
                            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                            values
                        )
                    }

                    // If the insert returns null, nothing is written and no toast is shown, but
                    // the method still returns. A null stream skips the write while the success
                    // toast still appears.
                    if (uri != null) {
                        val stream = activity.contentResolver.openOutputStream(uri)
                        if (stream != null) {
                            stream.use { output -> output.write(data) }
                        }

                        val msg = if (mimeType.startsWith("image/")) {
                            "图片已保存至手机相册"
                        } else {
                            savedMessage
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
                    return
                }

                // Below API 29 the same Pictures or Downloads choice is made on a public directory
                // path, and mkdirs creates the subfolder when it is absent.
                val directoryName = if (mimeType.startsWith("image/")) {
                    Environment.DIRECTORY_PICTURES
                } else {
                    Environment.DIRECTORY_DOWNLOADS
                }
                val directory = Environment.getExternalStoragePublicDirectory(directoryName)
                val targetDir = File(directory, "班宠乐园")
                targetDir.mkdirs()

                val target = File(targetDir, fileName)
                FileOutputStream(target).use { output -> output.write(data) }

                // Only images go to the media scanner, so they show up in gallery apps without
                // waiting for a later scan.
                if (target.exists() && mimeType.startsWith("image/")) {
                    MediaScannerConnection.scanFile(
                        activity,
                        arrayOf(target.absolutePath),
                        arrayOf(mimeType),
                        null
                    )
                }

                val msg = if (mimeType.startsWith("image/")) {
                    "图片已保存至手机相册"
                } else {
                    savedMessage
                }
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(
                    activity,
                    "保存失败: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // In mode 0, payload is read back as the nullable cookie string, and empty user agent
            // or cookie values are not sent as headers.
            val imageUrl = source
            val userAgent = label
            val cookie = payload as String?
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                // Connecting may take up to 10 seconds and each read up to 15 seconds before a
                // timeout exception reaches the catch below.
                connection.connectTimeout = 10000
                connection.readTimeout = 15000

                if (!userAgent.isNullOrEmpty()) {
                    connection.setRequestProperty("User-Agent", userAgent)
                }
                if (!cookie.isNullOrEmpty()) {
                    connection.setRequestProperty("Cookie", cookie)
                }

                connection.connect()
                val code = connection.responseCode

                if (code in 200..299) {
                    // A missing Content-Type is treated as image/png, which leaves the URL as the
                    // only hint for the suffix.
                    val rawContentType = connection.contentType ?: "image/png"
                    // The available() value only sizes the first buffer, which is at least 8192
                    // bytes. The loop reads 8192-byte chunks until read returns -1, so the whole
                    // body is held in memory.
                    val localBytes = connection.inputStream.use { input ->
                        val buffer = java.io.ByteArrayOutputStream(
                            Math.max(8192, input.available())
                        )
                        val temp = ByteArray(8192)
                        var read = input.read(temp)
                        while (read >= 0) {
                            buffer.write(temp, 0, read)
                            read = input.read(temp)
                        }
                        buffer.toByteArray()
                    }
                    val timestamp = java.text.SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        java.util.Locale.getDefault()
                    ).format(java.util.Date())

                    // Checks run in order and the first match wins. A URL containing .webp with
                    // Content-Type image/jpeg gives .webp, and text/html with no hint in the URL
                    // gives .png.
                    val suffix = when {
                        rawContentType.contains("webp") || imageUrl.contains(".webp") -> ".webp"
                        rawContentType.contains("jpeg") ||
                            rawContentType.contains("jpg") ||
                            imageUrl.contains(".jpg") ||
                            imageUrl.contains(".jpeg") -> ".jpg"
                        rawContentType.contains("gif") || imageUrl.contains(".gif") -> ".gif"
                        else -> ".png"
                    }

                    // The MIME type passed on is rebuilt from the suffix, not copied from the
                    // header, so mode 1 always receives one of four image types and saves to
                    // Pictures.
                    val fileMimeType = when (suffix) {
                        ".webp" -> "image/webp"
                        ".jpg" -> "image/jpeg"
                        ".gif" -> "image/gif"
                        else -> "image/png"
                    }

                    val finalFileName = "班宠乐园_$timestamp$suffix"

                    val mediaSaveTask = MediaSaveTask(
                        fileMimeType,
                        activity,
                        finalFileName,
                        localBytes
                    )
                    activity.runOnUiThread(mediaSaveTask)
                } else {
                    // A response outside 200..299 hands the open connection to UiActionTask kind
                    // 3, which reads its status code for the toast.
                    activity.runOnUiThread(
                        UiActionTask(activity, 3, connection)
                    )
                }
            } catch (e: Exception) {
                activity.runOnUiThread(
                    UiActionTask(activity, 4, e)
                )
            }
        }
    }
}
