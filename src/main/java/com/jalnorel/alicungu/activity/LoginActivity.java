/*
 * Handles sign-in by pre-filling saved credentials and keeping the login button's state in step
 * with both input fields. On a valid click it sends the account, the password, a hashed device
 * code and location fields to the login API. A successful login starts a chain: the session is
 * saved, push alias and tags are set, and the level fee list is fetched. Then bank card data is
 * requested while the app moves on to the shop or authentication screen. A notice is loaded on
 * start and permissions are rechecked on each resume. A six-digit random string is shared through
 * LocationState with the notice, login and fee-list requests.
 */
package com.jalnorel.alicungu.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.FeeListData;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.info.NoticeInfo;
import com.jalnorel.alicungu.info.LfidRequest;
import com.jalnorel.alicungu.info.UserBankResponse;
import com.jalnorel.alicungu.mypermission.PermissionChecker;
import com.jalnorel.alicungu.mypermission.PermissionsActivity;
import com.jalnorel.alicungu.shop.activity.ShopMainActivity;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.AppUtils;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.keyboard.SecurityEditText;
import com.jalnorel.alicungu.utils.keyboard.KeyboardHelper;
import com.jalnorel.alicungu.utils.keyboard.KeyboardBuilder;
import com.jalnorel.alicungu.utils.keyboard.KeyboardType;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.MessageDialog;
import com.jalnorel.alicungu.utils.Logger;
import com.jalnorel.alicungu.utils.location.LocationState;
import com.jalnorel.alicungu.utils.location.LocationLoader;
import com.jalnorel.alicungu.wxpay.EncryptUtils;
import merchant.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Description:登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountEdit;
    private SecurityEditText passwordEdit;
    private Button loginButton;
    private Context context;
    private ImageView accountClearIcon;
    private ImageView passwordClearIcon;
    private TextView servicePhone;
    // 记住密码图标
    private ImageView rememberIcon;
    private UserManager userSession;
    // 用于暂时保存登陆过的用户和密码 自动填写
    private HashMap<String, String> savedLogin;
    /**
     * Set only by updateButtonState and InputTextWatcher; onClick sends the login request only
     * while this is true, that is, while both fields hold text.
     */
    private boolean loginEnabled = false;
    private LoadingDialog loadingDialog;
    /**
     * These permissions are checked as a group on each resume; if any one is denied, the
     * permission screen opens again.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private PermissionChecker permissionChecker;
    KeyboardHelper keyboard;
    private TextView versionText;

    // 上次按下返回键时间
    private long lastBackTime = 0;
    // 生成6位随机整数
    private int randomCode = (int) ((Math.random() * 9 + 1) * 100000);

    /**
     * Indexed by profile status: statuses "0" to "3" pick the matching entry, and status "-1" is
     * mapped to index 4 in the login success handler.
     */
    private String[] statusNames = {"未审核", "已开通", "信息不全", "初审通过", "冻结"};
    private TextView announceText;//公告标语

    /**
     * Filled from the notice response; showNotice reads the title and content only after
     * loadNotice has set them.
     */
    private String noticeStatus;
    private String noticeContent;
    private String noticeTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);
        KeyboardBuilder builder = new KeyboardBuilder()
                .setKeyboardType(KeyboardType.NUMBER);
        keyboard = new KeyboardHelper((ViewGroup) findViewById(R.id.keyboard_ll), builder);
        context = this;
        permissionChecker = new PermissionChecker(this);
        // Set before loadNotice or any login runs, so those request bodies carry this activity's
        // random string.
        LocationState.randomStr = String.valueOf(randomCode);

        initViews();
        // This call is needed once here because initViews sets the saved text before the text
        // watchers are attached, so no watcher call reflects the pre-filled fields.
        updateButtonState();
        loadNotice();
        startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the return from PermissionsActivity, so a user who
        // grants only some of the permissions is sent back to the permission screen.
        if (permissionChecker.isAnyDenied(PERMISSIONS)) {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        PermissionsActivity.startForResult(this, 0, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used in requestPermissions; a denial closes the login
        // screen.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    // 更新按钮为不可用，或激活状态
    private void updateButtonState() {
        // 点击用户名编辑框中的x号后，x号自动消失
        if (accountEdit.length() != 0) {
            // 输入内容不为空
            accountClearIcon.setVisibility(View.VISIBLE);
        } else {
            accountClearIcon.setVisibility(View.GONE);
        }

        // 点击密码编辑框中的x号后，x号自动消失
        if (passwordEdit.length() != 0) {
            // 输入内容不为空
            passwordClearIcon.setVisibility(View.VISIBLE);
        } else {
            passwordClearIcon.setVisibility(View.GONE);
        }

        // Both fields must be non-empty for the button to become active; the watcher below applies
        // the same rule after each edit.
        if (accountEdit.length() == 0 || accountEdit.getText().toString().equals("")
                || passwordEdit.length() == 0 || passwordEdit.getText().toString().equals("")) {
            loginButton.setBackgroundResource(R.drawable.login_button_default);
            loginEnabled = false;
        } else {
            loginButton.setBackgroundResource(R.drawable.login_button_selected);
            loginEnabled = true;
        }
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    public void exitApp() {
        // 判断2次点击事件时间
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    private void initViews() {
        userSession = UserManager.getInstance(getApplicationContext());
        savedLogin = userSession.getSavedLogin();

        // 用户名编辑框
        accountEdit = (EditText) findViewById(R.id.login_account_et);
        // These setText calls run before the watchers are added further down, so they do not
        // trigger InputTextWatcher.
        accountEdit.setText(savedLogin.get("username"));

        //显示版本
        versionText= (TextView) findViewById(R.id.me_text_v_code);
        versionText.setText("V"+DeviceUtils.getAppVersion(this));
        // 密码编辑框
        passwordEdit = (SecurityEditText) findViewById(R.id.login_passowrd_et);
        rememberIcon = (ImageView) findViewById(R.id.loging_img_select);
        // The saved password is filled in only when remember is on; otherwise the field is cleared
        // even if a password was saved.
        if (userSession.isRemember()) {
            rememberIcon.setBackgroundResource(R.drawable.loging_rememb_selected);
            passwordEdit.setText(savedLogin.get("password"));
        } else {
            rememberIcon.setBackgroundResource(R.drawable.loging_rememb_select);
            passwordEdit.setText("");
        }

        accountClearIcon = (ImageView) findViewById(R.id.account_cancle_iv);
        passwordClearIcon = (ImageView) findViewById(R.id.login_passwordcancle_iv);

        // One watcher class serves both fields because afterTextChanged re-evaluates both of them,
        // not just the field that changed.
        accountEdit.addTextChangedListener(new InputTextWatcher());
        passwordEdit.addTextChangedListener(new InputTextWatcher());
        loginButton = (Button) findViewById(R.id.login_btn_ok);
        loginButton.setOnClickListener(this);

        servicePhone = (TextView) findViewById(R.id.login_service_phone);
        servicePhone.setOnClickListener(this);

        // 点击事件监听
        findViewById(R.id.loging_text_forget).setOnClickListener(this);
        findViewById(R.id.keep_password).setOnClickListener(this);
        findViewById(R.id.register_ok).setOnClickListener(this);
        findViewById(R.id.account_cancle_iv).setOnClickListener(this);
        findViewById(R.id.login_passwordcancle_iv).setOnClickListener(this);
        findViewById(R.id.login_agreement_content).setOnClickListener(this);

    }

    class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 点击用户名编辑框中的x号后，x号自动消失
            if (accountEdit.length() != 0) {
                accountClearIcon.setVisibility(View.VISIBLE);
            } else {
                accountClearIcon.setVisibility(View.GONE);
            }

            // 点击密码编辑框中的x号后，x号自动消失
            if (passwordEdit.length() != 0) {
                passwordClearIcon.setVisibility(View.VISIBLE);
            } else {
                passwordClearIcon.setVisibility(View.GONE);
            }
            // 登陆按钮有效
            if (accountEdit.length() != 0 && !accountEdit.getText().toString().equals("")
                    && passwordEdit.length() != 0 && !passwordEdit.getText().toString().equals("")) {
                loginButton.setBackgroundResource(R.drawable.login_button_selected);
                loginEnabled = true;
            } else {
                loginButton.setBackgroundResource(R.drawable.login_button_default);
                loginEnabled = false;
            }
        }
    }

    /**
     * Description:点击事件
     */
    @Override
    public void onClick(View v) {
        // The default label sits among the cases, but switch matching does not depend on label
        // order, so each listed id still reaches its own case.
        switch (v.getId()) {
            case R.id.login_btn_ok:
                // 如果用户和密码不为空，允许申请网络
                if (loginEnabled) {
                    login(accountEdit.getText().toString(), passwordEdit.getText().toString());
                }
                break;
            default:
                break;
            case R.id.account_cancle_iv:
                accountEdit.setText("");
                break;
            case R.id.login_passwordcancle_iv:
                passwordEdit.setText("");
                break;
            case R.id.keep_password:
                // 记住密码
                //将"是否保存密码"设为取反
                toggleRemember();
                break;
            case R.id.loging_text_forget:
                // The forgot-password link and the register button open the same RegisterActivity,
                // told apart by the "register" extra: 1 here and 0 for registration.
                Intent intent = new Intent(context, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("register", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.login_agreement_content:
                //跳转用户协议
                startIntent(this,UserAgreementActivity.class);
                break;
            case R.id.register_ok:
                Intent intentRegistration = new Intent(LoginActivity.this, RegisterActivity.class);
                Bundle bundleRegistration = new Bundle();
                bundleRegistration.putInt("register", 0);
                intentRegistration.putExtras(bundleRegistration);
                startActivity(intentRegistration);
                break;
        }
    }

    private void loadNotice() {
        LfidRequest body = new LfidRequest();
        body.setRandomstr(LocationState.randomStr);
        ApiRequest request = new ApiRequest(ApiUrls.wapPushMsgUrl, body, this, 68);
        // The success handler casts the result to NoticeInfo; the failure handler is empty, so no
        // notice appears when the call fails.
        ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object result) {
                NoticeInfo response = (NoticeInfo) result;
                noticeStatus=response.getStatus();
                noticeContent=response.getContent();
                noticeTitle=response.getTitle();
                // The announce text is stored in AppConfig on every successful response, while the
                // dialog is shown only when the status is "1".
                AppConfig.announce=response.getAnnounce();
                if (noticeStatus.equals("1")){
                    showNotice();
                }
            }

            @Override
            public void onFailure2(String message) {
            }
        });
    }
    private void showNotice(){
        MessageDialog.ConfirmListener confirmListener = new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
            }
        };
        // Confirming runs an empty listener; the notice body is supplied afterwards as a
        // separately built TextView rather than passed to the constructor.
        MessageDialog messageDialog = new MessageDialog(this,  noticeTitle, confirmListener);
        announceText = new TextView(this);
        announceText.setText(noticeContent);
        // getDimension returns the size already converted to pixels, so the unit is set to px to
        // avoid scaling it a second time.
        announceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, announceText.getResources().getDimension(R.dimen.font_size_xlarge));
        announceText.setTextColor(Color.parseColor("#000000"));
        messageDialog.addContentView(announceText);
    }
    private void login(final String account, final String pwd) {
        // validateInput checks the account before the password, so when both are empty only the
        // account message is shown.
        if (!validateInput(account, pwd)) {
            return;
        }

        // This dialog spans both the login request and the fee-list request; it is dismissed in
        // the login failure path or when loadAccountInfo gets its response.
        loadingDialog = new LoadingDialog(context);

        LfidRequest body = new LfidRequest();
        body.setMobile(account);
        body.setPassword(pwd);
        body.setOs("Android " + DeviceUtils.getAppVersion(this));
        // The machine code is a digest of the device id with the fixed suffix "cungu" appended, so
        // it stays the same across logins as long as the device id does.
        body.setMachine_code(EncryptUtils.digest((AppUtils.getDeviceId(this) + "cungu").getBytes()));
        // Location fields are read from LocationState at the moment of login; street and street
        // number are joined into one string with no separator.
        body.setCountry(LocationState.country);
        body.setProvince(LocationState.province);
        body.setCity(LocationState.city);
        body.setDistrict(LocationState.district);
        body.setStreet(LocationState.street + LocationState.streetNumber);
        body.setRandomstr(LocationState.randomStr);
        ApiRequest request = new ApiRequest(ApiUrls.loginUrl, body, this, 2);

        ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object result) {
                LoginSession response = (LoginSession) result;
                // The AppConfig switches are overwritten only for fields present in the response;
                // a missing open_switch or field leaves the previous value in place.
                if (response.getOpen_switch()!=null){
                    if (response.getOpen_switch().getIs_must_video()!=null){
                        AppConfig.videoSwitch=response.getOpen_switch().getIs_must_video();
                    }
                    if (response.getOpen_switch().getIs_open_face()!=null){
                        AppConfig.faceSwitch=response.getOpen_switch().getIs_open_face();
                    }
                }
                // Credentials are saved on every successful login; whether the password is filled
                // back in later depends on the remember flag read in initViews.
                userSession.saveLogin(account, pwd);
                userSession.saveLoginSession(response);
                // The push tags are the level name plus a status name; for example status "1" adds
                // statusNames[1] and status "-1" adds statusNames[4]. The account is used as the
                // push alias.
                Set<String> tags = new TreeSet<>();
                tags.add(response.getProfile().getLevel().getName());
                String statusId = response.getProfile().getStatus();
                if (statusId.equals("-1")) {
                    tags.add(statusNames[4]);
                } else {
                    tags.add(statusNames[Integer.parseInt(statusId)]);
                }
                JPushInterface.setAliasAndTags(getApplicationContext(), account, tags, new TagAliasCallback() {
                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        Logger.debug("arg0:" + arg0 + ",arg1:" + arg1 + "tag:" + arg2.toString());
                    }
                });
                // The chain continues with the level id, and the loading dialog stays open until
                // that request finishes.
                loadAccountInfo(response.getProfile().getLevel().getId());
            }

            @Override
            public void onFailure2(String message) {
                Logger.debug("message="+message);
                loadingDialog.dismiss();
                ShowToast(LoginActivity.this, message);
            }
        });
    }

    /**
     * Stores the fee list for the user's level, then starts the bank card request and navigates
     * without waiting for it, because loadUserInfo runs on its own Volley queue.
     */
    private void loadAccountInfo(String lfid) {
        LfidRequest lfidRequest = new LfidRequest();
        lfidRequest.setLfid(lfid);
        lfidRequest.setRandomstr(LocationState.randomStr);
        ApiRequest request = new ApiRequest(ApiUrls.levelFeeRateUrl, lfidRequest, this, 5);
        ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object result) {
                FeeListData response = (FeeListData) result;
                userSession.saveFeeList(response);
                loadUserInfo();

                // Only an explicit need_verificate of "0" goes straight to the shop; a missing
                // open_switch sends the user to AuthenticationActivity instead.
                if(userSession.getLoginSession().getOpen_switch()!=null && userSession.getLoginSession().getOpen_switch().getNeed_verificate().equals("0")){
                    Toast.makeText(context,context.getResources().getString(R.string.login_sucess),Toast.LENGTH_SHORT).show();
                    startIntent(context,ShopMainActivity.class);
                }else {
                    startIntent(context,AuthenticationActivity.class);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure2(String message) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Returns false after showing a toast for the first empty field; InputValidator decides what
     * counts as empty.
     */
    private boolean validateInput(String account, String pwd) {
        InputValidator validator = InputValidator.getInstance();
        if (validator.isEmpty(account)) {
            Toast.makeText(this, getResources().getString(R.string.account_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (validator.isEmpty(pwd)) {
            Toast.makeText(this, getResources().getString(R.string.password_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Description:将"是否保存密码" 置为可用或者不可用
     */
    private void toggleRemember() {
        // Flips the stored remember flag and the icon together; initViews reads the flag on the
        // next start to decide whether to pre-fill the password.
        if (userSession.isRemember()) {
            // "记住用户和密码"此时为可用状态，则点击后不保存 "用户名和密码"
            userSession.setRemember(false);
            rememberIcon.setBackgroundResource(R.drawable.loging_rememb_select);
        } else {
            // "记住用户和密码"此时为不可用状态，则点击后保存 "用户名和密码"
            userSession.setRemember(true);
            rememberIcon.setBackgroundResource(R.drawable.loging_rememb_selected);
        }
    }

    private void loadUserInfo(){
        // A new queue is built on each call and stopped in both the success and error listeners,
        // so it does not keep running after its single request completes.
        final RequestQueue requestQueue= Volley.newRequestQueue(this);
        // The parameters come from RequestParams2 rather than LfidRequest, so this request does
        // not set the random string the way the other requests do.
        Map<String,String> requestParams= RequestParams2.getBaseParams(this);
        GsonRequest<UserBankResponse> bankCardRequest=new GsonRequest<UserBankResponse>(Request.Method.POST,ApiUrls.bankCardUrl,UserBankResponse.class,
                new Response.Listener<UserBankResponse>() {
                    @Override
                    public void onResponse(UserBankResponse response) {
                        requestQueue.stop();
                        handleUserInfoResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        ShowToast(LoginActivity.this,error.toString());
                    }
                },requestParams);
        requestQueue.add(bankCardRequest);
    }

    private void  handleUserInfoResponse(UserBankResponse response){
        // Only result code 10000 saves the bank card data; any other code shows the server message
        // and saves nothing.
        if (response.getResult().getCode()==10000){
            userSession.saveBankCardData(response.getData());
        }else {
            ShowToast(LoginActivity.this,response.getResult().getMsg());
        }
    }

    private void startLocation() {
        LocationLoader locationLoader = new LocationLoader(this);
        // init runs before client.start so the client is set up before location updates begin.
        locationLoader.init();
        locationLoader.client.start();
    }

}
