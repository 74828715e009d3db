/*
 * Splash screen that gates startup on two SecurityChecker tests: the app signature first, then an
 * emulator check. Passing both starts startNextPage. Failing either shows a prompt dialog whose
 * confirm exits the process and whose cancel does nothing. After three seconds, startNextPage
 * sends the first launch to Guide_Activity and later launches to LoginActivity, finishing this
 * screen either way.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.SecurityChecker;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
    SecurityChecker checker = new SecurityChecker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //验签，并判断是否是模拟器
        if (checker.verifySignature(this)) {
            if (!checker.isEmulator(this)) {
                startNextPage();
            } else {
                // Type 1 dialog: confirming calls System.exit(0), so the app never goes past this
                // screen on an emulator.
                LoadingDialog dialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {}
                });
                TextView textview = new TextView(this);
                textview.setText("您的设备暂时无法使用");
                textview.getResources().getDimension(R.dimen.font_size_xlarge);
                textview.setTextColor(Color.parseColor("#000000"));
                textview.setGravity(Gravity.CENTER_HORIZONTAL);
                // The message view becomes the dialog's body.
                dialog.showContent(textview);
            }
        } else{
            // Shown when the signature check fails, with the same exit-on-confirm behaviour.
            LoadingDialog dialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {}
            });
            TextView textview1 = new TextView(this);
            textview1.setText("请前往官方渠道下载正版app");
            textview1.getResources().getDimension(R.dimen.font_size_xlarge);
            textview1.setTextColor(Color.parseColor("#000000"));
            textview1.setGravity(Gravity.CENTER_HORIZONTAL);
            dialog.showContent(textview1);
        }
    }

    /**
     * The TimerTask runs on the Timer's own background thread after 3000 ms, and both paths start
     * the next activity and finish from there.
     */
    private void startNextPage() {
        //设定一个延迟器，3秒后关闭启动界面
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 判断是否第一次登陆，如果是第一次登陆，进入引导页面；如果不是第一次登陆，进入登录界面
                SharedPreferences firstIn = getSharedPreferences(
                        "IsFirstIn", MODE_PRIVATE);
                // The flag defaults to true when absent, so only the very first launch sees the
                // guide.
                Boolean first = firstIn.getBoolean("isFirstIn", true);
                if (first) {
                    // commit writes the flag synchronously before leaving, so later launches go
                    // straight to LoginActivity.
                    firstIn.edit().putBoolean("isFirstIn", false).commit();
                    Intent intent = new Intent(WelcomeActivity.this,
                            Guide_Activity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(WelcomeActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3 * 1000);
    }

}
