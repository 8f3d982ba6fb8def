/*
 * Checks each requested permission and either reports success at once or asks the system. In the
 * second case it keeps the listener in a static map under a fresh request code. The hosting
 * activity must forward its permission result to handleResult, which takes the listener out and
 * calls it once with the permissions split into granted and denied. Codes count up from 100 across
 * all callers.
 */
package utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions and hands the outcome to the listener of that request.
 */
public class PermissionHelper {

    public interface PermissionResultListener {
        void onPermissionResult(boolean allGranted, int requestCode, ArrayList granted, ArrayList denied);
    }

    private static final Map<Integer, PermissionResultListener> listeners = new HashMap<>();
    private static int nextRequestCode = 100;

    /**
     * Answers at once when every permission is already granted, else asks the system.
     */
    public static void request(Activity activity, String[] permissions, PermissionResultListener listener) {
        // A code is taken even when no system request follows, so each call gets a new one.
        int requestCode = nextRequestCode++;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // On this path the listener is not stored. granted lists every requested permission
            // and denied is empty.
            listener.onPermissionResult(true, requestCode, new ArrayList<>(java.util.Arrays.asList(permissions)), new ArrayList<>());
            return;
        }
        listeners.put(requestCode, listener);
        // Asks for the whole array, not only the missing ones, so the result reports on all of
        // them.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the listener means a repeated result, or one for a code this helper never
        // stored, does nothing.
        PermissionResultListener listener = listeners.remove(requestCode);
        if (listener == null) return;
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result counts as denied. For example, an empty
            // grantResults from a cancelled request denies them all.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // allGranted also needs at least one grant, so an empty permissions array reports false
        // here. request, by contrast, reports true for it at once.
        listener.onPermissionResult(denied.isEmpty() && !granted.isEmpty(), requestCode, granted, denied);
    }
}
