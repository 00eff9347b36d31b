package app.task;

import android.content.DialogInterface;

/** What a list dialog shows and whom it tells of a choice and of its dismissal. */
public final class DialogParams {
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnDismissListener onDismissListener;
}
