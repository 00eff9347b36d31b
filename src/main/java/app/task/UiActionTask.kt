/*
 * Runs one of several small actions, selected by the kind number, on a target and argument whose
 * types depend on that kind. Kind 0 wraps a runnable with a guard release, and kind 1 applies a
 * typeface. Kind 2 posts a delayed install step, kinds 3 and 4 toast image download failures, and
 * any other kind copies text to the clipboard. Each branch casts target and argument, so a
 * mismatched pairing throws ClassCastException when run.
 */
package app.task

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.os.HandlerCompat
import androidx.profileinstaller.ProfileInstallerInitializer
import cn.sellavel.app.MainActivity
import fonts.TypefaceTarget
import java.net.HttpURLConnection
import java.util.Random
import kotlin.math.max

internal class UiActionTask(
    private val target: Any,
    private val kind: Int,
    private val argument: Any
) : Runnable {
    override fun run() {
        when (kind) {
            // Run the delegate, then release the guard.
            0 -> {
                val guard = target as TaskGuard
                val delegate = argument as Runnable
                try {
                    delegate.run()
                } finally {
                    // The finally block releases the guard even when the delegate throws, and that
                    // exception still propagates.
                    guard.release()
                }
            }

            // Hand the typeface to its target.
            1 -> {
                val applicator = target as TypefaceTarget
                applicator.applyTypeface(argument as Typeface)
            }

            // Schedule the delayed install after a random delay.
            2 -> {
                val initializer = target as ProfileInstallerInitializer
                val context = argument as Context
                // API 28 and above build the handler through HandlerCompat; older levels fall
                // back to the deprecated constructor.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    @Suppress("DEPRECATION")
                    Handler(Looper.getMainLooper())
                }
                val range = 1000
                // nextInt(1000) yields 0 to 999, so with 5000 added the install runs between 5000
                // and 5999 ms after posting; max(range, 1) keeps the bound positive.
                val delay = Random().nextInt(max(range, 1))
                handler.postDelayed(
                    DelayedInstall(context, 1),
                    (delay + 5000).toLong()
                )
            }

            // Report an HTTP error on the main thread.
            3 -> {
                val activity = target as MainActivity
                val connection = argument as HttpURLConnection
                // HttpURLConnection returns the code it already received here rather than sending
                // a new request.
                Toast.makeText(
                    activity,
                    "下载图片失败，状态码: " + connection.responseCode,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }

            // Report a download failure on the main thread.
            4 -> {
                val activity = target as MainActivity
                val error = argument as Exception
                Toast.makeText(
                    activity,
                    "保存图片失败: " + error.message,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }

            // Copy the text to the clipboard.
            else -> {
                val activity = target as MainActivity
                val text = argument as String
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                val clipboard = activity.getSystemService("clipboard")
                val manager = clipboard as ClipboardManager
                manager.setPrimaryClip(
                    ClipData.newPlainText("sellavel_copy", text)
                )
            }
        }
    }
}
