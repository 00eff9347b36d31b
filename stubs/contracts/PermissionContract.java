/*
 * Stand-in for AndroidX's RequestMultiplePermissions contract: permissions in, a map from each
 * permission to whether it was granted out.
 */
package contracts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PermissionContract extends ResultContract {
    private static final String PERMISSIONS = "permissions";
    private static final String GRANT_RESULTS = "grantResults";

    /** Carries a permission answer to parseResult, as an activity result carries its data. */
    public static Intent resultIntent(String[] permissions, int[] grantResults) {
        return new Intent().putExtra(PERMISSIONS, permissions).putExtra(GRANT_RESULTS, grantResults);
    }

    @Override
    public void launch(Activity activity, Object input, int requestCode) {
        activity.requestPermissions((String[]) input, requestCode);
    }

    @Override
    public Object parseResult(int resultCode, Intent data) {
        Map<String, Boolean> granted = new LinkedHashMap<>();
        String[] permissions = data.getStringArrayExtra(PERMISSIONS);
        int[] grantResults = data.getIntArrayExtra(GRANT_RESULTS);
        for (int i = 0; i < permissions.length; i++) {
            granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return granted;
    }
}
