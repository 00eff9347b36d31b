/*
 * Stand-in for AndroidX's WindowInsetsCompat over the platform WindowInsets.
 */
package view;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

import graphics.EdgeInsets;

public final class InsetsSnapshot {

    public static final class Impl {
        public final WindowInsets platform;

        Impl(WindowInsets platform) {
            this.platform = platform;
        }

        /** The insets of the types in typeMask (1 status bars, 2 navigation bars, 4 caption bar). */
        public EdgeInsets getInsets(int typeMask) {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets insets = platform.getInsets(typeMask);
                return new EdgeInsets(insets.left, insets.top, insets.right, insets.bottom);
            }
            return new EdgeInsets(platform.getSystemWindowInsetLeft(), platform.getSystemWindowInsetTop(),
                    platform.getSystemWindowInsetRight(), platform.getSystemWindowInsetBottom());
        }
    }

    public final Impl impl;

    public InsetsSnapshot(WindowInsets platform) {
        this.impl = new Impl(platform);
    }
}
