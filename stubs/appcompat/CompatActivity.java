/*
 * Stand-in for the AndroidX activity base (AppCompatActivity / ComponentActivity) that the app
 * bundles: saved-state providers, context listeners, the activity-result registry and the back
 * dispatcher, joined to the platform Activity.
 */
package appcompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.c_2;
import androidx.fragment.app.BackNavigationCallback;

import contracts.PermissionContract;
import contracts.ResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CompatActivity extends Activity {

    /** Saves its state into the activity's saved state under a key. */
    public interface StateProvider {
        Bundle saveState();
    }

    /** Told when the activity is created, before its own onCreate runs. */
    public interface ContextListener {
        void onContextAvailable(Context context);
    }

    public static final class StateRegistry {
        private final Map<String, StateProvider> providers = new LinkedHashMap<>();

        public void registerProvider(String key, StateProvider provider) {
            providers.put(key, provider);
        }
    }

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final class ResultRegistry {
        // A registration's request code is its place in these lists.
        private final ArrayList<ResultContract> contracts = new ArrayList<>();
        private final ArrayList<c_2> callbacks = new ArrayList<>();

        public ActivityResultLauncher register(String key, Object owner, ResultContract contract, c_2 callback) {
            contracts.add(contract);
            callbacks.add(callback);
            return new ActivityResultLauncher(CompatActivity.this, contract, contracts.size() - 1);
        }

        boolean dispatchResult(int requestCode, int resultCode, Intent data) {
            if (requestCode < 0 || requestCode >= contracts.size()) {
                return false;
            }
            callbacks.get(requestCode).a(contracts.get(requestCode).parseResult(resultCode, data));
            return true;
        }
    }

    public final class BackDispatcher {
        private final ArrayList<BackNavigationCallback> callbacks = new ArrayList<>();

        public void addCallback(Object owner, BackNavigationCallback callback) {
            callbacks.add(callback);
        }
    }

    public final SavedStateController savedStateController = new SavedStateController();
    public final AtomicInteger nextRequestCode = new AtomicInteger();
    public final ResultRegistry activityResultRegistry = new ResultRegistry();
    private final BackDispatcher backDispatcher = new BackDispatcher();
    private final ArrayList<ContextListener> contextListeners = new ArrayList<>();

    public final void addContextListener(ContextListener listener) {
        contextListeners.add(listener);
    }

    public final BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (ContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, StateProvider> entry : savedStateController.registry.providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!activityResultRegistry.dispatchResult(requestCode, RESULT_OK, PermissionContract.resultIntent(permissions, grantResults))) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The last added enabled callback takes the press.
        for (int i = backDispatcher.callbacks.size() - 1; i >= 0; i--) {
            BackNavigationCallback callback = backDispatcher.callbacks.get(i);
            if (callback.enabled) {
                callback.handleOnBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }
}
