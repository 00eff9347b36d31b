/*
 * Clears MainActivity's pendingDownloadFlag whenever the image save dialog closes, by any means,
 * so ImageLongClickListener can open it again.
 */
package app.download;

import android.content.DialogInterface;

import cn.sellavel.app.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;

    public DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.pendingDownloadFlag = false;
    }
}
