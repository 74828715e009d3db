package com.jalnorel.alicungu.utils.sign;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * What a screen does when a reply fails 验签 (RsaSignatureVerifier answers false): it says so
 * in a dialog that can't be cancelled and ends the whole process when the user confirms. The
 * process waits for that tap, so the notice is seen before the app is gone.
 */
public class SignFailureNotice {

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("验签失败，退出程序")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .show();
    }
}
