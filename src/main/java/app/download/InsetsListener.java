/*
 * Pads the view by the system bar insets so content is not drawn under the status or navigation
 * bars. The insets are returned unchanged so child views still receive them.
 */
package app.download;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import textfield.InsetsHandler;

public final class InsetsListener implements OnApplyWindowInsetsListener, InsetsHandler {

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // 用类型 7 的边距作为视图内边距
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
