/*
 * Stand-in for AndroidX's ViewCompat.setOnApplyWindowInsetsListener: the platform insets reach the
 * listener as an InsetsSnapshot, and what it returns goes back to the platform.
 */
package viewcompat;

import android.view.View;

import view.ApplyInsetsListener;
import view.InsetsSnapshot;

public final class ViewInsetsCompat {

    public static void setOnApplyWindowInsetsListener(View view, ApplyInsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyInsets(v, new InsetsSnapshot(insets)).impl.platform);
    }
}
