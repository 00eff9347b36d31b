/*
 * Plain stand-in for the profile installer's delayed install, which writes the app's ART profile
 * on a device. There is no device runtime to take a profile here, so running it does nothing.
 */
package app.task;

import android.content.Context;

public final class DelayedInstall implements Runnable {
    public DelayedInstall(Context context, int attempt) {
    }

    @Override
    public void run() {
    }
}
