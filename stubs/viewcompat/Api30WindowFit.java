/*
 * Stand-in for AndroidX's WindowCompat on API 30 and above.
 */
package viewcompat;

import android.view.Window;

public final class Api30WindowFit {

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
