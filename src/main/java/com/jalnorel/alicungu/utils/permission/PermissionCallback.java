package com.jalnorel.alicungu.utils.permission;

/**
 * What a screen tells PermissionHelper, and hears back from it.
 */
public interface PermissionCallback {

    /** Request code of the permission request. */
    int getRequestCode();

    /** The runtime permissions the screen needs. */
    String[] getPermissions();

    /** Every permission is granted (at once, or after the request). */
    void onAllGranted();

    /** At least one permission was refused. */
    void onPermissionDenied();
}
