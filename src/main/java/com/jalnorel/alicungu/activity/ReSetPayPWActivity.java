/*
 * Lets the logged-in user reset the payment password by confirming an SMS code sent to the mobile
 * number in the login session. Tapping the get-code button disables it, builds a loading dialog
 * and posts the mobile to the SMS endpoint. A success reply starts a one-second Timer whose task
 * only posts to the main-thread handler, and the handler counts SkipTime down to zero and then
 * re-enables the button. Submitting checks the code and the two password fields locally before
 * posting them. Every reply has its signature verified before its result code is read, and
 * onDestroy stops the timer.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReSetPayPWActivity extends BaseActivity implements View.OnClickListener {

    private UserManager userManager;
    private TextView titleText;
    private ImageView backImage;

    private EditText payPwEt1;
    private EditText payPwEt2;
    private TextView phoneTv;
    private EditText phoneCodeEt;
    private TextView getCodeButton;
    private TextView jzt_hint_content_tv;
    private LoadingDialog progressDialog;

    /**
     * Seconds left in the resend countdown: set to 30 on each code request, lowered by one per
     * timer tick in the handler, and shown in the button label.
     */
    private int SkipTime = 30;
    /**
     * Created by startTimer and nulled by stopTimer, so a second stopTimer call finds null and
     * does nothing.
     */
    private Timer myTimer;
    private TimerTask myTimerTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_pay_pass_word);
        // Must be set before initViews, which reads the mobile number from this manager's login
        // session.
        userManager = UserManager.getInstance(this);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("重置安全密码");
        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        payPwEt1 = (EditText) findViewById(R.id.reset_pay_pass_word_et1);
        payPwEt2 = (EditText) findViewById(R.id.reset_pay_pass_word_et2);

        phoneTv = (TextView) findViewById(R.id.reset_text_phone);
        // The mobile shown here is read again in requestPhoneCode to decide whether an SMS request
        // is sent at all.
        if (userManager != null) {
            phoneTv.setText(userManager.getLoginSession().getProfile().getMobile());
        }

        phoneCodeEt = (EditText) findViewById(R.id.reset_account_phone_code);
        getCodeButton = (TextView) findViewById(R.id.reset_account_getcode);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.reset_pay_pass_word_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;

            case R.id.reset_account_getcode:
                requestPhoneCode();
                break;

            // Nothing is sent unless validateInput passes; the code goes to the server as typed
            // and the password trimmed.
            case R.id.reset_pay_pass_word_set:
                if (validateInput()) {
                    RequestQueue mQueue = requestQueue();

                    Map<String, String> params = RequestParams2.getBaseParams(ReSetPayPWActivity.this);
                    params.put("code", phoneCodeEt.getText().toString());
                    params.put("paypassword", payPwEt1.getText().toString().trim());

                    GsonRequest<BaseResponse> myReq = new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.resetPayPwdUrl, BaseResponse.class, createMyReqSuccessListener(),
                            createMyReqErrorListener(), params);
                    // 20-second timeout per attempt, with Volley's default retry count and backoff
                    // multiplier.
                    myReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    mQueue.add(myReq);
                }

                break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: empty code first, then unequal
     * password fields; returns true only when both pass.
     */
    private boolean validateInput() {
        boolean isNext = false;
        InputValidator inputValidator = InputValidator.getInstance();
        if (inputValidator.isEmpty(phoneCodeEt.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_input_identifing_code), Toast.LENGTH_SHORT)
                    .show();
        } else if (!inputValidator.isSame(payPwEt1.getText().toString(), payPwEt2.getText().toString())) {
            BaseActivity.ShowToast(this, "请输入相同的安全密码");
        } else {
            isNext = true;
        }
        return isNext;
    }

    private void showProgressDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        jzt_hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
        jzt_hint_content_tv.setText("   " + "请求中,请稍候...");
        progressDialog = new LoadingDialog(this, view);

    }

    private void requestPhoneCode() {
        // Resetting here means a new countdown always starts from 30, even after an earlier one
        // reached 0.
        SkipTime = 30;
        String phoneNumber = phoneTv.getText().toString();
        // With no mobile shown, nothing happens and the button stays clickable.
        if (!InputValidator.getInstance().isEmpty(phoneNumber)) {
            // 防止重复点击，点击后不可再点击
            getCodeButton.setClickable(false);
            // Builds the dialog that both SMS listeners dismiss, so it must exist before the
            // request is queued.
            showProgressDialog();

            RequestQueue mQueue = requestQueue();
            Map<String, String> params = RequestParams2.getBaseParams(ReSetPayPWActivity.this);
            // The mobile is taken from the session, the same source used for the displayed text.
            params.put("mobile", userManager.getLoginSession().getProfile().getMobile());
            GsonRequest<BaseResponse> myReq = new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.resetPayPwdSmsUrl,
                    BaseResponse.class, createMyReqSuccessListener2(), createMyReqErrorListener2(), params);
            // The SMS request gets a longer 30-second timeout than the reset request.
            myReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mQueue.add(myReq);
        }
    }

    private Response.Listener<BaseResponse> createMyReqSuccessListener2() {
        return new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse reponse) {
                progressDialog.dismiss();
                // The signature is checked over the nonce before the result code is trusted; a
                // failed check goes to SignFailureNotice.
                if (RsaSignatureVerifier.verify(reponse.getResult().getSign(), reponse.getResult().getNonstr())) {// 验证通过
                    // Code 10000 counts as success: the label shows 30 seconds at once and the
                    // countdown starts, with the button still unclickable.
                    if (reponse.getResult().getCode() == 10000) {
                        getCodeButton.setText(SkipTime + "秒后重新获取");
                        Toast.makeText(ReSetPayPWActivity.this, getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT).show();
                        startTimer();
                    } else {
                        // On a server refusal no countdown runs, so the button is re-enabled
                        // straight away to allow another try.
                        getCodeButton.setClickable(true);

                        Toast.makeText(ReSetPayPWActivity.this, reponse.getResult().getMsg().toString(),
                                Toast.LENGTH_SHORT).show();

                    }
                } else {
                    SignFailureNotice.show(ReSetPayPWActivity.this);// 验签失败，退出程序
                }
            }

        };
    }

    private Response.ErrorListener createMyReqErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is closed and the button re-enabled, since no
                // countdown will do it.
                progressDialog.dismiss();
                getCodeButton.setClickable(true);
            }
        };
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages run there and
     * may touch views, which the Timer thread may not.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The first tick fires with no delay, so 30 becomes 29 at once; the 30th tick, about
            // 29 seconds later, brings it to 0, which stops the timer and restores the label.
            SkipTime--;
            getCodeButton.setText(SkipTime + "秒后重新获取");
            if (SkipTime == 0) {
                stopTimer();
                getCodeButton.setVisibility(View.VISIBLE);
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
            }
            return false;
        }
    });

    /**
     * A fresh Timer is made per call with delay 0 and period 1000 ms; each tick only sends an
     * empty message to the handler.
     */
    private void startTimer() {
        myTimer = new Timer();
        myTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        myTimer.schedule(myTimerTask, 0, 1000);
    }

    /**
     * Cancels both the timer and its task and clears the fields, leaving no further ticks queued
     * from this timer.
     */
    private void stopTimer() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks so the handler no longer updates views after the screen is gone.
        stopTimer();
    }

    private Response.Listener<BaseResponse> createMyReqSuccessListener() {
        return new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse reponse) {
                // On success the user is told to log in again and the screen closes; otherwise the
                // server's message is shown.
                if (RsaSignatureVerifier.verify(reponse.getResult().getSign(), reponse.getResult().getNonstr())) {// 验证通过
                    if (reponse.getResult().getCode() == 10000) {
                        BaseActivity.ShowToast(ReSetPayPWActivity.this, "安全密码重置成功,请重新登录!");
                        finish();
                    } else {
                        Toast.makeText(ReSetPayPWActivity.this, reponse.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SignFailureNotice.show(ReSetPayPWActivity.this);// 验签失败，退出程序
                }
            }

        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the SMS error path, this one has no dialog to dismiss and no button state
                // to restore.
                Toast.makeText(ReSetPayPWActivity.this, "请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        };
    }

}
