/*
 * Checks runtime permissions against the application instance, so no activity is needed.
 */
package com.melrivo.app.utils;

import android.content.pm.PackageManager;

import com.melrivo.app.app.JlApplication;

public class PermissionUtils {
    /**
     * Whether the app holds every one of the permissions.
     */
    public static boolean isGranted(String... permissions) {
        // Stops at the first permission not granted; with no arguments the loop never runs and the
        // answer is true.
        for (String permission : permissions) {
            if (JlApplication.getInstance().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
