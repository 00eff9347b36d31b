/*
 * Stand-in for AndroidX's WindowCompat below API 30: the layout flags that let content draw behind
 * the system bars.
 */
package viewcompat;

import android.view.View;
import android.view.Window;

public final class LegacyWindowFit {
    private static final int FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~FLAGS : visibility | FLAGS);
    }
}
