/*
 * Saves the image chosen from the long-press dialog, picking the path by URL scheme. data: URLs go
 * straight to MainActivity.saveBase64File. blob: URLs are read inside the page by an injected
 * script that calls back through the bridge. http(s) URLs are downloaded on a MediaSaveTask thread
 * with the WebView's user agent and cookies, and other schemes do nothing. The private helpers
 * build the injected script text.
 */
package app.download;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.widget.Toast;

import cn.sellavel.app.MainActivity;

public final class ImageSaveDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final String imageUrl;

    public ImageSaveDialogListener(MainActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 按 data:、blob:、http(s) 地址分别保存所选图片
        String str = this.imageUrl;

        // Index 0 is the only item the dialog offers; any other index is ignored.
        if (i == 0) {
            if (str.startsWith("data:")) {
                // The MIME type passed here is always image/png, whatever type the data URL
                // declares.
                this.activity.saveBase64File(str, "image/png");
            } else if (str.startsWith("blob:")) {
                // The URL is embedded as an escaped literal so characters such as quotes stay
                // inside the string; trimIndent only strips the template's indentation.
                String script = trimIndent("\n                (function() {\n                    fetch(" + toJsStringLiteral(str) + ")\n                        .then(function(res) { return res.blob(); })\n                        .then(function(blob) {\n                            var reader = new FileReader();\n                            reader.onloadend = function() {\n                                if (window.AndroidDownloadBridge) {\n                                    window.AndroidDownloadBridge.saveBase64File(reader.result, 'Appbox图片', blob.type || 'image/png');\n                                }\n                            };\n                            reader.readAsDataURL(blob);\n                        })\n                        .catch(function(err) { console.error('Blob fetch failed:', err); });\n                })();\n            ");
                this.activity.webView.evaluateJavascript(script, null);
            } else if (str.startsWith("http://") || str.startsWith("https://")) {
                Toast.makeText(this.activity, "正在保存图片...", Toast.LENGTH_SHORT).show();
                // Either lookup may fail silently, which leaves an empty user agent or a null
                // cookie for the download.
                String userAgent = "";
                String cookie = null;

                try {
                    userAgent = this.activity.webView.getSettings().getUserAgentString();
                } catch (Exception ignored) {
                }

                try {
                    cookie = CookieManager.getInstance().getCookie(str);
                } catch (Exception ignored) {
                }

                // The download runs off the UI thread, and the thread is started without being
                // kept or joined.
                Thread t = new Thread(new MediaSaveTask(this.activity, str, userAgent, cookie));
                t.start();
            }
        }

    }

    /** 去除各非空行共同的前导空白，并丢弃空白的首行与末行。 */
    private static String trimIndent(String text) {
        // The -1 limit keeps trailing empty strings, so a text ending in a newline still yields a
        // blank last line to drop. For example, "\n  a\n    b\n" splits into ["", "  a", "    b",
        // ""], minIndent becomes 2, and the result is "a\n  b".
        String[] lines = text.split("\r\n|\n|\r", -1);
        int minIndent = -1;
        for (String line : lines) {
            if (isBlank(line)) {
                continue;
            }
            int indent = 0;
            while (indent < line.length() && isWhitespace(line.charAt(indent))) {
                indent++;
            }
            if (minIndent < 0 || indent < minIndent) {
                minIndent = indent;
            }
        }
        // If every line is blank, minIndent is still -1 and is treated as no indentation.
        if (minIndent < 0) {
            minIndent = 0;
        }
        int lastIndex = lines.length - 1;
        StringBuilder builder = new StringBuilder(text.length());
        boolean first = true;
        for (int index = 0; index < lines.length; index++) {
            String line = lines[index];
            // Blank lines in the middle are kept, each shortened by at most minIndent characters.
            if ((index == 0 || index == lastIndex) && isBlank(line)) {
                continue;
            }
            if (!first) {
                builder.append('\n');
            }
            builder.append(line.substring(Math.min(minIndent, line.length())));
            first = false;
        }
        return builder.toString();
    }

    /** 将文本编码为单引号包裹的 JavaScript 字符串字面量。 */
    private static String toJsStringLiteral(String value) {
        StringBuilder builder = new StringBuilder(value.length() + 2);
        builder.append('\'');
        for (int index = 0; index < value.length(); index++) {
            char c = value.charAt(index);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        builder.append('\'');
        return builder.toString();
    }

    private static boolean isWhitespace(char c) {
        // Counts both Java whitespace and Unicode space characters such as the no-break space as
        // indentation.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    private static boolean isBlank(String line) {
        for (int index = 0; index < line.length(); index++) {
            if (!isWhitespace(line.charAt(index))) {
                return false;
            }
        }
        return true;
    }
}
