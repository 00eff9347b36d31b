/*
 * Stand-in for AndroidX's ActivityResult: the result code (a) and the data (b).
 */
package androidx.activity.result;

import android.content.Intent;

public final class b_2 {
    public final int a;
    public final Intent b;

    public b_2(int a, Intent b) {
        this.a = a;
        this.b = b;
    }
}
