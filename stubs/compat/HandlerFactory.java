/*
 * Stand-in for AndroidX's HandlerCompat.createAsync on API 28 and above.
 */
package compat;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {

    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
