/*
 * Checks and requests runtime permissions against one activity held by a shared instance. init
 * must run before any other call, since every check reads the stored activity. Both public calls
 * first narrow the given names to those not yet granted.
 */
package com.game.xg.lib;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class XGPermissionHelper {
    /** SessionManager asks for notifications with 10001 on the same activity. */
    public static final int permissionRequestCode = 10002;
    private static final XGPermissionHelper instance = new XGPermissionHelper();
    private Activity activity;

    public static XGPermissionHelper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isAllGranted(String[] permissions) {
        return missing(permissions).isEmpty();
    }

    /** Requests only the permissions not granted yet. */
    public void requestPermissions(String[] permissions) {
        // The grant result arrives in the activity's onRequestPermissionsResult under request code
        // 10002.
        ActivityCompat.requestPermissions(activity, missing(permissions).toArray(new String[0]), permissionRequestCode);
    }

    /**
     * Keeps input order and duplicates; an empty input gives an empty list, so isAllGranted
     * returns true.
     */
    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        return missing;
    }
}
