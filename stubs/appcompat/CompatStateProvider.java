/*
 * Stand-in for AppCompat's saved-state provider ("androidx:appcompat"), which saves the AppCompat
 * delegate's state. There is no delegate here, so its part of the saved state is empty.
 */
package appcompat;

import android.os.Bundle;

import cn.sellavel.app.MainActivity;

public final class CompatStateProvider implements CompatActivity.StateProvider {
    public CompatStateProvider(MainActivity activity) {
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
