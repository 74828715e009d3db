/*
 * Checks runtime permissions against the application context and reports whether any permission in
 * a given group is denied.
 */
package com.jalnorel.alicungu.mypermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 动态权限检查的辅助类
 */
public class PermissionChecker {

	private final Context appContext;
	
    public PermissionChecker(Context context) {
        // Keeps the application context instead of the passed one, so this checker never holds a
        // short-lived context.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 判断是否有一个权限被拒绝了
     * @param permissions 权限组
     * @return 是否有一个权限被拒绝
     */
    public boolean isAnyDenied(String... permissions) {
        // Stops at the first denied permission; with no permissions passed the loop never runs and
        // the result is false.
        for (String permission : permissions) {
            if (isDenied(permission)) return true;
        }
        return false;
    }

    private boolean isDenied(String permission) {
        int check = ContextCompat.checkSelfPermission(appContext, permission);
        if (check == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }
    
}
