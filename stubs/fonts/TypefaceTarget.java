/*
 * Stand-in for AndroidX's font-request callback target: takes the typeface once it is loaded.
 */
package fonts;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void applyTypeface(Typeface typeface);
}
