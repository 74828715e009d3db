package com.jalnorel.alicungu.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.jalnorel.alicungu.mypermission.PermissionChecker;

/**
 * Asks for the callback's permissions on behalf of an activity and reports the outcome to the
 * callback. The activity passes its onRequestPermissionsResult on to this helper.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Calls onAllGranted at once when nothing is missing, else asks the system for the
     * permissions.
     */
    public void requestPermissions() {
        String[] permissions = callback.getPermissions();
        if (new PermissionChecker(activity).isAnyDenied(permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, callback.getRequestCode());
        } else {
            callback.onAllGranted();
        }
    }

    /**
     * Handles the result of this helper's request and returns true; a result for any other
     * request code is left alone and gives false.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != callback.getRequestCode()) {
            return false;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onAllGranted();
        } else {
            callback.onPermissionDenied();
        }
        return true;
    }
}
