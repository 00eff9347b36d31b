/*
 * Stand-in for AppCompat's context listener, which installs the AppCompat delegate when the
 * activity is created. The platform Activity here has no delegate, so there is nothing to install.
 */
package appcompat;

import android.content.Context;

import cn.sellavel.app.MainActivity;

public final class CompatContextListener implements CompatActivity.ContextListener {
    public CompatContextListener(MainActivity activity) {
    }

    @Override
    public void onContextAvailable(Context context) {
    }
}
