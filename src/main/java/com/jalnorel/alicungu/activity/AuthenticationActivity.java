/*
 * Verifies the user on a device that is not their usual one. The user enters the last six digits
 * of their ID card, requests an SMS code sent to the profile's mobile number, and submits both
 * together with a device fingerprint. requestSmsCode resets a 30-second countdown. After a
 * verified success reply, startCountdown runs a Timer whose ticks pass through mHandler to the
 * main thread, where the Callback updates the link text and stops the timer at zero. Both requests
 * act on a reply only once its RSA signature verifies, and a failed check ends the process.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.MessageResult;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.utils.AppUtils;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.wxpay.EncryptUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView hintText;
    private TextView getCodeText;
    private EditText cardIdEdit, codeEdit;
    private String mobile;
    private TextView dialogHintText;
    private UserManager userManager;
    private Timer timer;                    //定时器
    private TimerTask timerTask;          //定时任务
    /**
     * Seconds left before another code can be requested: reset to 30 by requestSmsCode and lowered
     * by one on each tick.
     */
    private int countdown;
    private LoadingDialog loadingDialog;

    /**
     * Runs on the main thread that owns mHandler, so it may change views, which the Timer thread
     * may not. For example, once countdown is 30 the first tick fires at once and shows 29. The
     * 30th tick brings it to 0, stops the timer and restores the clickable "获取验证码" label.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            countdown--;
            getCodeText.setText(countdown + "秒后重新获取");
            if (countdown == 0) {
                stopCountdown();
                getCodeText.setVisibility(View.VISIBLE);
                getCodeText.setClickable(true);
                getCodeText.setText("获取验证码");
            }
            return false;
        }
    };
    /**
     * Created during field initialisation, while the activity is constructed on the main thread,
     * so it posts to the main looper.
     */
    private Handler mHandler = new Handler(mCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_activity);
        userManager = UserManager.getInstance(this);
        // The mobile number is read once here, and the hint below needs it to be at least four
        // characters long.
        mobile = userManager.getLoginSession().getProfile().getMobile();
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("身份验证");
        cardIdEdit = (EditText) findViewById(R.id.authentication_cardid_et);
        codeEdit = (EditText) findViewById(R.id.authentication_code_et);
        hintText = (TextView) findViewById(R.id.authentication_text_tv);
        // Shows the first three and last four digits, so 12345678901 appears as 123****8901.
        hintText.setText("此手机不是您常用登陆手机，需要您填写注册手机号为"
                + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length())
                + "的短信验证码和完善资料时填写的身份证后六位，以确保您的账号安全");
        findViewById(R.id.authentication_ok_tv).setOnClickListener(this);
        getCodeText = (TextView) findViewById(R.id.authentication_get_code_tv);
        getCodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.authentication_get_code_tv:
                // Both the code request and the final submit require the ID digits to be filled in
                // first.
                if (validateCardId()) {
                    requestSmsCode();
                }
                break;
            case R.id.authentication_ok_tv:
                if (validateCardId()) {
                    RequestQueue requestQueue = requestQueue();
                    Map<String, String> params = RequestParams2.getBaseParams(this);
                    // card_no_vernum carries the ID digits as typed and machine_vercode the SMS
                    // code.
                    params.put("card_no_vernum", cardIdEdit.getText().toString().trim());
                    params.put("machine_vercode", codeEdit.getText().toString().trim());
                    // The device fingerprint is the EncryptUtils digest of the device id with
                    // "cungu" appended, so the same device always sends the same value.
                    params.put("machine_code", EncryptUtils.digest((AppUtils.getDeviceId(this) + "cungu").getBytes()));
                    GsonRequest<MessageResult> jsObjRequest =
                            new GsonRequest<MessageResult>(Request.Method.POST, ApiUrls.verMachineCodeUrl, MessageResult.class,
                                    new Response.Listener<MessageResult>() {
                                        @Override
                                        public void onResponse(MessageResult response) {
                                            if (RsaSignatureVerifier.verify(response.getResult().getSign(),response.getResult().getNonstr())) {
                                                // Code 10000 opens the shop's main screen and closes
                                                // this one; other codes show the server's message.
                                                if (response.getResult().getCode() == 10000) {
                                                    startIntent(AuthenticationActivity.this, ShopMainActivity.class);
                                                    finish();
                                                } else {
                                                    ShowToast(AuthenticationActivity.this, response.getResult().getMsg());
                                                }
                                            }
                                            else{
                                                Toast.makeText(AuthenticationActivity.this, "验签失败，退出程序", Toast.LENGTH_SHORT).show();
                                                System.exit(0);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                // Network errors lead to no toast and no change of state here.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }, params);
                    requestQueue.add(jsObjRequest);
                }
                break;
        }
    }

    /**
     * Builds a new LoadingDialog around the inflated progress layout on each call, setting the
     * field that both reply handlers of requestSmsCode dismiss.
     */
    private void showLoadingDialog() {
        View parent = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        dialogHintText = (TextView) parent.findViewById(R.id.hint_content_tv);
        dialogHintText.setText("   请求中,请稍候...");
        loadingDialog = new LoadingDialog(this, parent);
    }

    //发送短信认证
    private void requestSmsCode() {
        // The countdown is reset before the request, so the success handler can show 30 and count
        // down from there. An empty mobile number skips the request entirely.
        countdown = 30;
        if (!InputValidator.getInstance().isEmpty(mobile)) {
            // The code link stays unclickable from here until the countdown ends, a non-success
            // code arrives or a network error occurs.
            getCodeText.setClickable(false);
            showLoadingDialog();
            final RequestQueue requestQueue = requestQueue();
            Map<String, String> params = RequestParams2.getBaseParams(this);
            params.put("mobile", mobile);
            params.put("question", cardIdEdit.getText().toString().trim());
            // question carries the ID digits as typed, and answer the EncryptUtils digest of those
            // digits with "cungu" appended.
            params.put("answer", EncryptUtils.digest((cardIdEdit.getText().toString().trim() + "cungu").getBytes()));
            GsonRequest<BaseResponse> jsObjRequest =
                    new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.sendMachineVerCodeUrl, BaseResponse.class,
                            new Response.Listener<BaseResponse>() {
                                @Override
                                public void onResponse(BaseResponse response) {
                                    loadingDialog.dismiss();
                                    if (RsaSignatureVerifier.verify(response.getResult().getSign(),response.getResult().getNonstr())) {
                                        if (response.getResult().getCode() == 10000) {
                                            getCodeText.setText(countdown + "秒后重新获取");
                                            Toast.makeText(AuthenticationActivity.this, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT).show();
                                            startCountdown();
                                        } else {
                                            getCodeText.setClickable(true);
                                            Toast.makeText(AuthenticationActivity.this, response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else{
                                        Toast.makeText(AuthenticationActivity.this, "验签失败，退出程序", Toast.LENGTH_SHORT).show();
                                        System.exit(0);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            getCodeText.setClickable(true);
                        }
                    }, params);
            // Sets a 30 s timeout and one retry; with a multiplier of 1.0, Volley doubles the
            // timeout for the retry.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
            requestQueue.add(jsObjRequest);
        }
    }

    private void startCountdown() {

        // Creates a fresh Timer on each call. The task fires at once and then every second, and it
        // only posts an empty message, because the Timer thread must not touch views.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                mHandler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 0, 1000); // 延时0ms后执行，1000ms执行一次

    }

    /**
     * Cancels and clears both the timer and its task. Calling it again, or before any countdown
     * has started, does nothing because timer is null.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel(); // 将原任务从队列中移除
                timerTask = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();  //销毁 计时器
    }

    /**
     * Only checks that the trimmed ID field is non-empty, showing a toast and returning false when
     * it is empty.
     */
    private boolean validateCardId() {
        if (InputValidator.getInstance().isEmpty(cardIdEdit.getText().toString().trim())) {
            Toast.makeText(this, "请输入身份证号后6位！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
