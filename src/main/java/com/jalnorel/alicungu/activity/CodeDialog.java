/*
 * A dialog-styled screen with an account field, a code field and a get-code button, plus a
 * countdown driven by messages to handler on the main thread. Each message lowers countdown by one
 * and shows the seconds left; at zero it stops the timer and restores the button. cancelTimer also
 * runs in onDestroy.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CodeDialog extends BaseActivity implements View.OnClickListener {

    private TextView getCodeText;
    private EditText accountEdit;
    private EditText codeEdit;

    /** 获取验证码倒计时3分钟. */
    private int countdown = 180;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.code_dialog);

        getCodeText = (TextView) findViewById(R.id.code_dialog_getcode);
        getCodeText.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.ali_accounts_et);
        codeEdit = (EditText) findViewById(R.id.code_et);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_dialog_getcode:
                break;
        }

    }

    /**
     * 验证码倒计时刷新界面回调
     */
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The decrement comes first, so starting from 180 the first message shows 179 and the
            // 180th message reaches zero.
            countdown--;
            getCodeText.setText(countdown + "秒后重新获取");
            if (countdown == 0) {
                cancelTimer();
                getCodeText.setVisibility(View.VISIBLE);
                getCodeText.setClickable(true);
                getCodeText.setText("获取验证码");
            }
            return false;
        }

    };

    /** 验证码倒计时刷新UI线程. */
    private Handler handler = new Handler(callback);

    /**
     * 停止定时器
     */
    private void cancelTimer() {
        // Timer and task are set to null after cancelling, so a second call, e.g. the zero tick
        // followed by onDestroy, does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

}
