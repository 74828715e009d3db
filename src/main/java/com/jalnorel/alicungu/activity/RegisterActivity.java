/*
 * Drives a single form used both to register an account and to reset a forgotten password, chosen
 * by the integer "register" extra: 1 means reset, 3 means register with the referrer phone taken
 * from the logged-in session, and anything else means register with a typed referrer phone.
 * Tapping the SMS button first checks a locally drawn image captcha, then posts to Volley and, on
 * success, starts a 60-step countdown. A Timer thread sends messages to countdownHandler, which
 * updates the button text on the handler's thread. Submitting runs validateInput before sending
 * the form through ApiClient, and the activity finishes on success.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.LfidRequest;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.AppUtils;
import com.jalnorel.alicungu.utils.CaptchaManager;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.wxpay.EncryptUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText shareInput;
    private ImageView passwordToggle;
    private ImageView phoneClearButton;
    private ImageView shareClearButton;
    private ImageView backButton;
    private RelativeLayout headLayout;
    private TextView titleText;
    private TextView registerButton;
    private TextView getCodeButton;
    private TextView shareTelText;

    /**
     * True while the password field masks its text; each tap on the eye icon flips it together
     * with the field's transformation method.
     */
    private boolean passwordHidden = true;
    /**
     * Read once in onCreate from the "register" extra; it picks the title, which inputs are shown,
     * the SMS and submit endpoints, and whether a referrer phone is required.
     */
    private int registerType;
    /**
     * Seconds left before the SMS button can be used again. sendCaptchaCode resets it to 60, so
     * this starting value is replaced before any countdown runs.
     */
    private int countdown = 180;
    private String sharePhone;

    private boolean enabled = true;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private EditText captchaInput;
    private ImageView captchaImage;
    /**
     * Lower-cased text of the captcha image currently on screen. It is replaced each time a new
     * bitmap is drawn, so it always matches the visible picture.
     */
    private String captchaAnswer;
    private String inputCaptcha;
    private ProgressDialog progressDialog;

    /**
     * Runs once per timer tick on countdownHandler's thread, so touching the button here stays on
     * that thread and off the Timer thread.
     */
    private Handler.Callback countdownCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Decrements before showing the value, and the timer fires at once. With countdown 60
            // the first tick shows 59, and the 60th tick, about 59 seconds later, reaches 0.
            countdown--;
            getCodeButton.setText(countdown + "秒后重新获取");
            // At zero the timer is cancelled so the count cannot go negative, and the button is
            // made clickable and relabelled again.
            if (countdown == 0) {
                stopCountdown();
                getCodeButton.setVisibility(View.VISIBLE);
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
            }
            // Returning false lets the Handler also run its own handleMessage, which this class
            // does not override.
            return false;
        }
    };
    /**
     * Created while the activity is being constructed, so it uses that thread's Looper. Messages
     * sent from the Timer thread are therefore handled there.
     */
    private Handler countdownHandler = new Handler(countdownCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Calls getExtras() directly, so the launching intent must carry an extras bundle;
        // getExtras returns null when there is none. A missing "share_phone" value defaults to an
        // empty string.
        registerType = getIntent().getExtras().getInt("register", 0);
        sharePhone = getIntent().getExtras().getString("share_phone", "");
        // One dialog is shared by resetPassword and register. Each shows it before its request and
        // dismisses it in both callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        initViews();
    }

    private void initViews() {
        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setTextColor(Color.parseColor("#000000"));
        registerButton = (TextView) findViewById(R.id.register_text_ok);
        phoneInput = (EditText) findViewById(R.id.register_edit_tel);
        codeInput = (EditText) findViewById(R.id.register_edit_getcode);
        getCodeButton = (TextView) findViewById(R.id.register_getcode);
        passwordInput = (EditText) findViewById(R.id.register_edit_password);
        shareInput = (EditText) findViewById(R.id.register_edit_share_tel);
        shareTelText = (TextView) findViewById(R.id.register_edit_share_tel_tv);

        findViewById(R.id.register_agreement_content).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);
        // Reset mode hides the agreement row and the referrer row. Mode 3 shows the referrer as
        // fixed text from the extra in place of the editable field.
        if (registerType == 1) {
            titleText.setText("找回密码");
            registerButton.setText("重置密码");
            passwordInput.setHint("请输入新密码");
            findViewById(R.id.register_agreement_ll).setVisibility(View.GONE);
            findViewById(R.id.linear_share_tel).setVisibility(View.GONE);
        } else if (registerType==3){
            titleText.setText("注册");
            registerButton.setText("立即注册");
            findViewById(R.id.linear_share_tel).setVisibility(View.VISIBLE);
            shareInput.setVisibility(View.GONE);
            shareTelText.setVisibility(View.VISIBLE);
            shareTelText.setText(sharePhone);
        } else {
            titleText.setText("注册");
            registerButton.setText("立即注册");
            findViewById(R.id.linear_share_tel).setVisibility(View.VISIBLE);
        }
        phoneClearButton = (ImageView) findViewById(R.id.register_phone_cancle_iv);
        phoneClearButton.setOnClickListener(this);
        shareClearButton = (ImageView) findViewById(R.id.register_share_cancle_iv);
        shareClearButton.setOnClickListener(this);
        // One watcher class serves both the phone and the referrer fields. Its afterTextChanged
        // refreshes both clear buttons and the submit background whichever field changed.
        phoneInput.addTextChangedListener(new PhoneInputWatcher());
        shareInput.addTextChangedListener(new PhoneInputWatcher());
        passwordToggle = (ImageView) findViewById(R.id.password_display_change);
        passwordToggle.setOnClickListener(this);
        captchaInput = (EditText) findViewById(R.id.et_phoneCodes);
        captchaImage = (ImageView) findViewById(R.id.iv_showCode);
        // Bitmap and answer are read back to back from the same manager. captchaAnswer is
        // lower-cased so the check in onClick ignores case, for example "aB3x" matches "ab3x".
        captchaImage.setImageBitmap(CaptchaManager.getInstance()
                .getCaptchaBitmap());
        captchaAnswer = CaptchaManager.getInstance().getCaptchaCode()
                .toLowerCase();
        captchaImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.register_phone_cancle_iv:
                phoneInput.setText("");
                break;
            case R.id.iv_showCode:
                captchaImage.setImageBitmap(CaptchaManager.getInstance()
                        .getCaptchaBitmap());
                captchaAnswer = CaptchaManager.getInstance().getCaptchaCode()
                        .toLowerCase();
                break;
            case R.id.register_getcode:
                // The typed captcha is lower-cased the same way as captchaAnswer. A mismatch that
                // is not empty redraws the captcha, so every wrong guess has to be made against a
                // new image.
                inputCaptcha = captchaInput.getText().toString().toLowerCase();
                if (inputCaptcha.equals(captchaAnswer)) {
                    sendCaptchaCode();
                } else if (inputCaptcha == null || inputCaptcha.equals("")) {
                    Toast.makeText(RegisterActivity.this, "请输入图文验证码",
                            Toast.LENGTH_SHORT).show();
                } else {
                    captchaImage.setImageBitmap(CaptchaManager.getInstance()
                            .getCaptchaBitmap());
                    captchaAnswer = CaptchaManager.getInstance()
                            .getCaptchaCode().toLowerCase();
                    Toast.makeText(RegisterActivity.this, "图文验证码错误",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.password_display_change:
                // Switches between masked (PasswordTransformationMethod) and plain
                // (HideReturnsTransformationMethod) display and swaps the icon to match.
                if (passwordHidden == false) {
                    passwordToggle.setImageResource(R.drawable.display_password_no);
                    passwordInput
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    passwordHidden = true;
                } else if (passwordHidden == true) {
                    passwordToggle
                            .setImageResource(R.drawable.display_password_yes);
                    passwordInput
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    passwordHidden = false;
                }
                break;
            case R.id.register_share_cancle_iv:
                shareInput.setText("");
                break;
            case R.id.register_text_ok:
                // Both paths validate first. Only the endpoint call differs, because reset mode
                // and register mode build the request in different methods.
                if (registerType == 1) {
                    if (validateInput()) {
                        resetPassword();
                    }
                } else {
                    if (validateInput()) {
                        register();
                    }
                }
                break;
            case R.id.register_agreement_content:
                startIntent(this, UserAgreementActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Sends phone, new password and SMS code with an empty referrer. ApiClient invokes the
     * callbacks, which dismiss the dialog and toast either the success text or the error.
     */
    private void resetPassword() {
        progressDialog.show();
        LfidRequest content = new LfidRequest(phoneInput.getText().toString(),
                passwordInput.getText().toString(),
                codeInput.getText().toString(), "", "1", "1");
        ApiRequest request = new ApiRequest(ApiUrls.resetPwdUrl, content,
                context, 26);

        ApiClient.getInstance().request(
                request,
                new ApiClient.ResponseCallback() {

                    @Override
                    public void onSuccess2(Object success) {
                        progressDialog.dismiss();
                        // The success payload is cast to String, so ApiClient must deliver a
                        // String for this request type; the activity then closes.
                        Toast.makeText(context, (String) success,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure2(String err) {
                        progressDialog.dismiss();
                        Toast.makeText(context, err, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Same flow as resetPassword, but it sends the referrer phone and posts to the register URL.
     */
    private void register() {
        progressDialog.show();
        String shareStr;
        // Mode 3 takes the referrer from the stored login session's profile mobile, which needs a
        // logged-in session; other modes use the trimmed referrer field.
        if (registerType==3){
            shareStr= UserManager.getInstance(RegisterActivity.this).getLoginSession().getProfile().getMobile();
        }else {
            shareStr = shareInput.getText().toString().trim();
        }
        LfidRequest content = new LfidRequest(phoneInput.getText().toString(),
                passwordInput.getText().toString(),
                codeInput.getText().toString(), shareStr, "1", "1");
        ApiRequest request = new ApiRequest(ApiUrls.registerUrl, content,
                context, 1);

        ApiClient.getInstance().request(
                request,
                new ApiClient.ResponseCallback() {

                    @Override
                    public void onSuccess2(Object success) {
                        progressDialog.dismiss();
                        Toast.makeText(context, (String) success,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure2(String err) {
                        progressDialog.dismiss();
                        Toast.makeText(context, err, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void sendCaptchaCode() {
        // Reset here, before the request is sent, so the success handler can show the full 60 and
        // startCountdown counts down from it.
        countdown = 60;
        String phone = phoneInput.getText().toString();
        // The button is made unclickable before the request so repeated taps cannot send duplicate
        // SMS requests. Every failure path turns it back on.
        if (!InputValidator.getInstance().isEmpty(phone)) {
            getCodeButton.setClickable(false);
            // Reset mode asks for the reset SMS; every other mode asks for the registration SMS.
            String url = registerType == 1 ? ApiUrls.resetPwdSmsUrl
                    : ApiUrls.regMobileCodeUrl;
            // A new RequestQueue is built on every tap instead of being reused.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            Map<String, String> params = new HashMap<String, String>();
            // The captcha answer is sent in plain form as "question" and again as a digest of
            // itself joined with a fixed suffix as "answer", together with the phone, the OS
            // version and a machine code.
            params.put("question", captchaAnswer);
            params.put("mobile", phone);
            params.put("answer",
                    EncryptUtils.digest((captchaAnswer + "YOUR_SALT").getBytes()));
            params.put("os", "Android" + AppUtils.getSystemVersion(this));
            params.put("machine_code", AppUtils.getMachineCode(this));
            GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(
                    Request.Method.POST, url, BaseResponse.class,
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            handleResult(response);
                        }

                        private void handleResult(BaseResponse result) {
                            // Result code 10000 is the success code tested across these files.
                            // Only then does the countdown start; any other code re-enables the
                            // button and toasts the server message.
                            if (result.getResult().getCode() == 10000) {
                                getCodeButton.setVisibility(View.VISIBLE);
                                getCodeButton.setText(countdown + "秒后重新获取");
                                Toast.makeText(
                                        context,
                                        getResources().getString(
                                                R.string.send_hint),
                                        Toast.LENGTH_SHORT).show();
                                // Started only after the server accepts the request, so a rejected
                                // request leaves the button usable at once.
                                startCountdown();
                            } else {
                                getCodeButton.setClickable(true);
                                Toast.makeText(
                                        RegisterActivity.this,
                                        result.getResult().getMsg().toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Network or parse failures also re-enable the button, so the user can retry
                    // without waiting.
                    getCodeButton.setClickable(true);
                    Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }, params);
            // Sets a 20-second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } else {
            Toast.makeText(context,
                    getResources().getString(R.string.please_input_phone),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new Timer and task each time. The task fires immediately and then every 1000 ms,
     * each firing sending an empty message to countdownHandler.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                countdownHandler.sendEmptyMessage(0);
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Cancels the timer and its task and clears both references, so a later startCountdown starts
     * fresh. It does nothing if no countdown is running, which makes the call from onDestroy
     * harmless.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
        }
    }

    /**
     * It reads the current state of all three fields instead of the changed Editable, so one
     * instance can be shared by several fields.
     */
    class PhoneInputWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable e) {
            if (phoneInput.length() != 0) {
                phoneClearButton.setVisibility(View.VISIBLE);
                // The submit background follows phone emptiness only in reset mode. The codeInput
                // check further down then sets the background again in every mode.
                if (registerType == 1) {
                    registerButton
                            .setBackgroundResource(R.drawable.login_button_selected);
                }
            } else {
                phoneClearButton.setVisibility(View.GONE);
                if (registerType == 1) {
                    registerButton
                            .setBackgroundResource(R.drawable.login_button_default);
                }
            }

            if (shareInput.length() != 0) {
                shareClearButton.setVisibility(View.VISIBLE);
            } else {
                shareClearButton.setVisibility(View.GONE);
            }
            // This check runs only when the phone or referrer field changes, because no watcher is
            // attached to codeInput.
            if (codeInput.length() != 0) {
                registerButton
                        .setBackgroundResource(R.drawable.login_button_default);
            } else {
                registerButton
                        .setBackgroundResource(R.drawable.login_button_selected);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * 验证用户输入
     */
    private boolean validateInput() {
        // Checks fields in order and stops at the first failure, showing one toast for it. The
        // phone must be non-empty and exactly 11 characters, the SMS code non-empty, and the
        // password 6 to 18 characters. The referrer is required except in reset mode.
        InputValidator validator = InputValidator.getInstance();
        String phone = phoneInput.getText().toString();
        if (validator.isEmpty(phone)) {
            Toast.makeText(context,
                    getResources().getString(R.string.please_input_phone),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone.length() != 11) {
            Toast.makeText(context,
                    getResources().getString(R.string.correct_phone),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (validator.isEmpty(codeInput.getText().toString())) {
            Toast.makeText(context,
                    getResources()
                            .getString(R.string.please_input_identifing_code),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String password = passwordInput.getText().toString();
        if (validator.isEmpty(password)) {
            Toast.makeText(context,
                    getResources().getString(R.string.password_not_empty),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() < 6 || password.length() > 18) {
            Toast.makeText(context,
                    getResources().getString(R.string.password_correct),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String sharePhone;
        // Resolves the referrer the same way register does, so validation checks the exact value
        // that will be sent.
        if (registerType==3){
            sharePhone= UserManager.getInstance(RegisterActivity.this).getLoginSession().getProfile().getMobile();
        }else {
            sharePhone = shareInput.getText().toString().trim();
        }
        if (registerType != 1 && validator.isEmpty(sharePhone)) {
            Toast.makeText(context,
                    getResources().getString(R.string.correct_share_phone),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stops the Timer so no more ticks reach countdownHandler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

}
