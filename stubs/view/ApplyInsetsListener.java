/*
 * Stand-in for AndroidX's OnApplyWindowInsetsListener.
 */
package view;

import android.view.View;

public interface ApplyInsetsListener {
    InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets);
}
