/*
 * Stand-in for AndroidX's ActivityResultContract: how a launch starts and how its answer reads.
 */
package contracts;

import android.app.Activity;
import android.content.Intent;

public abstract class ResultContract {

    public abstract void launch(Activity activity, Object input, int requestCode);

    public abstract Object parseResult(int resultCode, Intent data);
}
