/*
 * Stand-in for AppCompat's AlertDialog.Builder: b holds what the dialog lists, a() makes it as a
 * framework AlertDialog.
 */
package androidx.fragment.app;

import android.app.AlertDialog;
import android.content.Context;

import app.task.DialogParams;

public final class k_2 {
    public final Context context;
    public final Object b = new DialogParams();

    public k_2(Context context) {
        this.context = context;
    }

    public AlertDialog a() {
        DialogParams params = (DialogParams) b;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(params.items, params.onClickListener);
        builder.setOnDismissListener(params.onDismissListener);
        return builder.create();
    }
}
