/*
 * Stand-in for AndroidX's StartActivityForResult contract: an Intent in, its b_2 result out.
 */
package contracts;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.b_2;

public final class StartForResultContract extends ResultContract {

    @Override
    public void launch(Activity activity, Object input, int requestCode) {
        activity.startActivityForResult((Intent) input, requestCode);
    }

    @Override
    public Object parseResult(int resultCode, Intent data) {
        return new b_2(resultCode, data);
    }
}
