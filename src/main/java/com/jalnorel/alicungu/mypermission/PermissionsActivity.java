package com.jalnorel.alicungu.mypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * 权限申请界面：申请调用方要的权限，全部授予时以 PERMISSIONS_GRANTED 返回；
 * 有被拒绝的则提示，可去系统设置里打开（回来后重新检查），或以 PERMISSIONS_DENIED 返回。
 */
public class PermissionsActivity extends Activity {

    /** 权限都已授予 */
    public static final int PERMISSIONS_GRANTED = 0;
    /** 有权限被拒绝 */
    public static final int PERMISSIONS_DENIED = 1;

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.jalnorel.alicungu.permission.extra_permission";

    private PermissionChecker checker;
    /** 为 false 时跳过紧跟在拒绝结果之后的那次 onResume，让用户在提示框里选择；从设置页回来时再检查 */
    private boolean requireCheck;

    /**
     * 以 requestCode 打开本界面，结果在 onActivityResult 里：resultCode 为 PERMISSIONS_GRANTED 或
     * PERMISSIONS_DENIED。
     */
    public static void startForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checker = new PermissionChecker(this);
        requireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requireCheck) {
            String[] permissions = getPermissions();
            if (checker.isAnyDenied(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                finishWith(PERMISSIONS_GRANTED);
            }
        } else {
            requireCheck = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && allGranted(grantResults)) {
            requireCheck = true;
            finishWith(PERMISSIONS_GRANTED);
        } else {
            requireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private String[] getPermissions() {
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        return permissions != null ? permissions : new String[0];
    }

    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    private void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle("帮助")
                .setMessage("当前应用缺少必要权限，请点击\"设置\"-\"权限\"打开所需权限。")
                .setCancelable(false)
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWith(PERMISSIONS_DENIED);
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
