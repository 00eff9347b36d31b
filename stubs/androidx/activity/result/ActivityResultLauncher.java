/*
 * Stand-in for AndroidX's ActivityResultLauncher, launched through Y(input): its contract starts
 * the activity or requests the permissions under the registration's request code.
 */
package androidx.activity.result;

import android.app.Activity;

import contracts.ResultContract;

public final class ActivityResultLauncher {
    private final Activity activity;
    private final ResultContract contract;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, ResultContract contract, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
    }

    public void Y(Object input) {
        contract.launch(activity, input, requestCode);
    }
}
