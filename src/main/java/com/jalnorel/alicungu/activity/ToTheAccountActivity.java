/*
 * Lets the user withdraw a settlement balance. The amount limits, rate, fee and target account
 * come in through intent extras, and each edit of the amount is turned into a net payout. A
 * confirm dialog then collects a pay password before a POST is sent. The text watcher calls
 * applyAmount to refresh amount, actualText and agencyFee; submitWithdraw checks these values,
 * showConfirmDialog displays them, and requestWithdraw picks its endpoint from way. A second
 * dialog binds an ali account: requestSmsCode fetches a code and starts a one-second Timer whose
 * ticks reach the UI through countdownHandler, and bindAlipayAccount sends the account and the
 * code.
 */
package com.jalnorel.alicungu.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.jalnorel.alicungu.bank.UserProfile;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.KeyboardBuilder;
import com.jalnorel.alicungu.utils.keyboard.KeyboardHelper;
import com.jalnorel.alicungu.utils.keyboard.KeyboardType;
import com.jalnorel.alicungu.utils.keyboard.SecurityEditText;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ToTheAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fraction taken off the gross amount, parsed with Float.parseFloat each time it is used; for
     * example "0.006" takes 0.6% off and shows as 0.60% in the confirm dialog.
     */
    private String rate;// 费率
    /**
     * Balance shown on screen, used when the amount field is empty or "all" is tapped, and used as
     * the upper bound in submitWithdraw.
     */
    private String money;// 可结算金额
    /**
     * Flat amount taken off after the rate is applied, as a string from the extras.
     */
    private String fee;// 手续费
    private EditText amountInput;// 金额编辑框
    /**
     * Passed through unchanged as the "ptid" request parameter.
     */
    private String ptid;
    /**
     * Sent as "ctid"; the value "10" also switches the title to real-time arrival.
     */
    private String ctid;
    /**
     * Chooses the withdraw endpoint: "split", "commission", "store_credit" or anything else, which
     * falls back to the account endpoint.
     */
    private String way;
    /**
     * Last amount parsed by applyAmount; submitWithdraw checks it and the success handler
     * subtracts it from the shown balance.
     */
    private Float amount = 0f;
    private Float actualAmount = 0f;
    private Float maxWithdraw = 0f;
    /**
     * Extra deduction for user levels "4" and "5", computed as amount times agencyRate.
     */
    private Float agencyFee = 0f;
    private TextView submitButton;
    private TextView balanceText;
    private ImageView backIcon;

    /**
     * Net amount formatted to two decimals, with the agency fee already subtracted for levels 4
     * and 5; shown in the confirm dialog.
     */
    private String actualText;
    private UserProfile profile;

    private String maxAmountText;
    private String ctName;
    private TextView tipText;
    private String agencyRate;
    private TextView titleText, detailText;
    private KeyboardHelper keyboardHelper;
    private SecurityEditText passwordInput;
    private Dialog confirmDialog;
    /**
     * Set by AmountWatcher only while the amount field holds non-blank text; the submit button
     * does nothing while it is false.
     */
    private boolean canSubmit = false;

    // 支付宝提现相关
    private String aliAccountNum;
    private String aliWithdrawSwitch;
    private TextView aliAccountText;

    private Dialog codeDialog;
    private UserManager userSession;
    private TextView getCodeText, cancelText, okText;
    private EditText aliAccountInput, smsCodeInput;

    /**
     * Seconds left before a new code may be requested; requestSmsCode resets it to 60 before each
     * request.
     */
    private int countdown = 180;

    private ProgressDialog progressDialog;

    /**
     * Runs on the thread that owns countdownHandler, so the Timer thread never touches views
     * directly. Each tick lowers countdown by one and rewrites the label; when it reaches 0 the
     * timer is stopped and the label becomes clickable again.
     */
    private Handler.Callback countdownCallback = new Handler.Callback() {
	@Override
	public boolean handleMessage(Message msg) {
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
     * Created during field initialization, which happens on the main thread for an activity, so
     * the Handler binds to the main looper.
     */
    private Handler countdownHandler = new Handler(countdownCallback);
    private Timer countdownTimer;
    private TimerTask countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The session profile is read before initViews, because applyAmount and the confirm dialog
	// read the user level and bank number from it.
	setContentView(R.layout.activity_to_the_account);
	userSession = UserManager.getInstance(this);
	progressDialog = new ProgressDialog(this);
	progressDialog.setMessage("正在提交申请中...");
	profile = userSession.getLoginSession().getProfile();
	initViews();
    }

    private void initViews() {
	// Every extra has a default, but getExtras() must return a bundle for this method to run.
	maxAmountText = getIntent().getExtras().getString("max", "0");// 最大结算金额
	rate = getIntent().getExtras().getString("rate", "0");// 费率
	fee = getIntent().getExtras().getString("fee", "0");// 手续费
	ptid = getIntent().getExtras().getString("ptid", "0");
	ctid = getIntent().getExtras().getString("ctid", "0");
	ctName = getIntent().getExtras().getString("ct_name", "结算");// 到账类型名称
	money = getIntent().getExtras().getString("money", "0");// 账户可结算金额
	way = getIntent().getExtras().getString("way", "common");// 提现方式
	agencyRate = getIntent().getExtras().getString("agency_rate", "0.06");
	aliWithdrawSwitch = getIntent().getExtras().getString("ali_withdraw_switch", "0");
	aliAccountNum = getIntent().getExtras().getString("ali_account_num", "0");
	aliAccountText = (TextView) findViewById(R.id.ali_accounts_tt);
	aliAccountText.setText(aliAccountNum);
	// Only the exact string "1" shows the ali account row, and the same check later decides
	// whether the confirm dialog shows the ali account or the bank card.
	if (aliWithdrawSwitch.equals("1")) {
	    findViewById(R.id.ali_accounts_ll).setVisibility(View.VISIBLE);
	} else {
	    findViewById(R.id.ali_accounts_ll).setVisibility(View.GONE);
	}
	titleText = (TextView) findViewById(R.id.head_text_middle);
	detailText = (TextView) findViewById(R.id.text_getmoney_detial);
	amountInput = (EditText) this.findViewById(R.id.activity_getmoney_edit);
	// Keeps at most two decimal places. A lone "." typed into an empty field becomes "0.". Once
	// the existing text has two digits after its point (".34" has length 3), every further
	// insertion is dropped by returning an empty string; null keeps the input as typed.
	amountInput.setFilters(new InputFilter[] { new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (source.equals(".") && dest.toString().length() == 0) {
		    return "0.";
		}
		// 验证小数位精度是否合法
		if (dest.toString().contains(".")) {
		    int index = dest.toString().indexOf(".");
		    if (dest.toString().substring(index).length() == 3) {
			return "";
		    }
		}

		return null;
	    }
	} });
	tipText = (TextView) findViewById(R.id.textView1);
	// Both branches set the same minimum of 10, matching the check in submitWithdraw.
	if (way.equals("commission")) {
	    tipText.setText("每笔结算金额不能低于10元");
	} else {
	    tipText.setText("每笔结算金额不能低于10元");
	}
	submitButton = (TextView) this.findViewById(R.id.getmoney_text_ok);
	submitButton.setOnClickListener(this);
	backIcon = (ImageView) this.findViewById(R.id.head_img_left);
	backIcon.setOnClickListener(this);
	backIcon.setVisibility(View.VISIBLE);
	backIcon.setImageResource(R.drawable.head_back_arrow_black);
	balanceText = (TextView) this.findViewById(R.id.balance_number_tv);
	balanceText.setText(money);

	// "10" selects the real-time text. Every other ctid or way falls into one of the next-day
	// branches, and those branches set identical text.
	if (ctid.equals("10")) {
	    titleText.setText("实时到帐");
	    detailText
		    .setText(Html
			    .fromHtml("实时到账，不分节假日，天天秒到账。<font color=\"#ff0000\"><b>如未到账，</b></font>请联系工作人员：0000-0000000，1~3个工作日处理到账。"));
	} else if (ctid.equals("11") || way.equals("split") || way.equals("commission")) {
	    titleText.setText("次日到账");
	    detailText.setText(R.string.withdraw_deposit_two);
	} else {
	    titleText.setText("次日到账");
	    detailText.setText(R.string.withdraw_deposit_two);
	}

	amountInput.addTextChangedListener(new AmountWatcher());
	findViewById(R.id.to_the_account_all_tv).setOnClickListener(this);
	findViewById(R.id.write_ali_accounts).setOnClickListener(this);
    }

    /**
     * Recomputes the payout after each edit and switches the submit button between enabled and
     * disabled.
     */
    class AmountWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	    // For an empty field the hint shows the full balance, and the figures are computed from
	    // that balance, so the derived fields never keep values from stale text.
	    if (s != null && s.toString().trim().length() != 0) {
		applyAmount(s.toString().trim());
	    } else {
		amountInput.setHint(money);
		applyAmount(money.trim());
	    }
	    // Enabling depends only on the field being non-blank; the minimum and maximum checks wait
	    // until submitWithdraw.
	    if (amountInput.length() != 0 && !amountInput.getText().toString().trim().equals("")) {
		submitButton.setBackgroundResource(R.drawable.login_button_selected);
		canSubmit = true;
	    } else {
		submitButton.setBackgroundResource(R.drawable.login_button_default);
		canSubmit = false;
	    }
	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.head_img_left:// 返回
	    finish();
	    break;
	case R.id.to_the_account_all_tv:
	    // Setting the text fires AmountWatcher, which recomputes the figures for the full balance.
	    amountInput.setText(money);// 全部结算
	    break;
	case R.id.getmoney_text_ok:// 申请结算
	    // The amount is taken from the value applyAmount last stored, not parsed again here.
	    if (canSubmit) {
		if (amountInput.getText().toString().isEmpty()) {
		    applyAmount(money);
		}
		submitWithdraw();
	    }
	    break;
	case R.id.write_ali_accounts:
	    // Builds a new dialog on each tap, so the view fields below point at the latest dialog.
	    codeDialog = new Dialog(ToTheAccountActivity.this, R.style.CodeDialog);
	    Window dialogWindow = codeDialog.getWindow();
	    LayoutInflater inflater = LayoutInflater.from(this);

	    View codeView = inflater.inflate(R.layout.code_dialog, null);
	    getCodeText = (TextView) codeView.findViewById(R.id.code_dialog_getcode);
	    cancelText = (TextView) codeView.findViewById(R.id.code_cancle);
	    okText = (TextView) codeView.findViewById(R.id.code_ok);
	    TextView phoneText = (TextView) codeView.findViewById(R.id.code_phone_tv);
	    String phone = userSession.getLoginSession().getProfile().getMobile();
	    // Shows the first three and last four characters of the profile mobile with "****" between
	    // them; a number shorter than four characters would make substring throw.
	    phoneText.setText("验证手机:" + phone.substring(0, 3) + "****"
		    + phone.substring(phone.length() - 4, phone.length()));
	    aliAccountInput = (EditText) codeView.findViewById(R.id.ali_accounts_et);
	    smsCodeInput = (EditText) codeView.findViewById(R.id.code_et);
	    getCodeText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    requestSmsCode();
		}
	    });
	    cancelText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    codeDialog.dismiss();
		}
	    });
	    okText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    bindAlipayAccount();
		}
	    });

	    dialogWindow.setContentView(codeView);
	    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	    Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
	    // Uses 90% of the display width, overriding the MATCH_PARENT width set just above.
	    lp.width = (int) (display.getWidth() * 0.9);
	    dialogWindow.setAttributes(lp);

	    codeDialog.show();
	    break;
	}
    }

    /**
     * Builds a full-screen dialog that summarizes the withdrawal from the values applyAmount
     * stored, with a number keyboard for the pay password.
     */
    private void showConfirmDialog() {
	confirmDialog = new Dialog(ToTheAccountActivity.this, R.style.CodeDialog);
	Window dialogWindow = confirmDialog.getWindow();
	LayoutInflater inflater = LayoutInflater.from(this);

	View contentView = inflater.inflate(R.layout.dialog_to_the_account_list_content, null);
	// The helper attaches a number-only keyboard to the dialog layout, and passwordInput is the
	// field it feeds.
	KeyboardBuilder keyboardBuilder = new KeyboardBuilder().setKeyboardType(KeyboardType.NUMBER);
	keyboardHelper =
		new KeyboardHelper((ViewGroup) contentView.findViewById(R.id.dialog_to_the_account_ll),
			keyboardBuilder);
	passwordInput = (SecurityEditText) contentView.findViewById(R.id.dialog_to_the_account_password_et);
	TextView amountText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_money_tv);
	amountText.setText("￥" + amountInput.getText().toString());
	TextView rateText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_rate_tv);
	// Shows the rate as a percentage with two decimals; a rate string that is not a number throws
	// here.
	rateText.setText(String.format("%.2f", (Float.parseFloat((rate)) * 100)) + "%");
	TextView feeText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_fee_tv);
	feeText.setText("￥" + fee);
	TextView actualAmountText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_actual_amount_tv);
	actualAmountText.setText("￥" + actualText);
	TextView bankText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_bank_tv);
	TextView bankNumText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_bank_num_tv);
	if (aliWithdrawSwitch.equals("1")) {
	    bankNumText.setText(aliAccountNum);
	    bankText.setText("到账支付宝号");
	} else {
	    bankNumText.setText(profile.getBank_no());
	    bankText.setText("到账卡号");
	}
	RelativeLayout agencyLayout =
		(RelativeLayout) contentView.findViewById(R.id.dialog_to_the_agency_rl);
	View agencyLine = contentView.findViewById(R.id.dialog_to_the_agency_line);
	TextView agencyText = (TextView) contentView.findViewById(R.id.dialog_to_the_agency_tv);
	// Levels "4" and "5" also see the agency fee row; actualText already holds the amount after
	// that fee for those levels.
	if (userSession.getLoginSession().getProfile().getLevel().getLevel().equals("4")
		|| userSession.getLoginSession().getProfile().getLevel().getLevel().equals("5")) {
	    agencyLayout.setVisibility(View.VISIBLE);
	    agencyLine.setVisibility(View.VISIBLE);
	    agencyText.setText("￥" + String.format("%.2f", agencyFee));
	    actualAmountText.setText("￥" + actualText);
	}
	TextView cancleText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_cancle);
	TextView okText = (TextView) contentView.findViewById(R.id.dialog_to_the_account_ok);
	cancleText.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		confirmDialog.dismiss();
	    }
	});
	okText.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Only checks that a password was entered, even though the prompt asks for six digits; the
		// server receives it as "paypassword".
		if (passwordInput == null || passwordInput.getText().toString().equals("")) {
		    BaseActivity.ShowToast(ToTheAccountActivity.this,
			    "请输入6位安全密码");
		} else {
		    requestWithdraw();
		}
	    }
	});

	dialogWindow.setContentView(contentView);
	dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	confirmDialog.show();
    }

    /**
     * Gross-to-net example: amount "100", rate "0.006", fee "2" gives 100 * 0.994 - 2 = 97.40. For
     * levels 4 and 5, agencyFee = 100 * 0.06 = 6, so actualText becomes "91.40". An empty string
     * leaves every field unchanged.
     */
    void applyAmount(String amount) {
	if (!amount.equals("")) {
	    // A value that is not a number makes parseFloat throw here. The input filter only limits
	    // decimals, so the field's input type has to keep the text numeric.
	    this.amount = Float.parseFloat(amount);
	    if (this.amount != null && this.amount >= 0f) {
		// Negative amounts skip the computation and keep the previous actualText, while amount
		// itself still holds the negative value.
		actualAmount = (this.amount * (1 - Float.parseFloat(rate))) - Float.parseFloat(fee);
		this.actualText = String.format("%.2f", actualAmount);
		if (userSession.getLoginSession().getProfile().getLevel().getLevel().equals("4")
			|| userSession.getLoginSession().getProfile().getLevel().getLevel().equals("5")) {
		    agencyFee = this.amount * Float.parseFloat(agencyRate);
		    actualText =
			    String.format("%.2f", (actualAmount - agencyFee));
		}
	    }
	}

    }

    void submitWithdraw() {
	if (way.equals("commission")) {
	    // Both branches reject amounts below 10, so 10 itself passes.
	    if (amount < 10) {
		ShowToast(ToTheAccountActivity.this, "结算金额必须大于10元");
		return;
	    }
	} else {
	    if (amount < 10) {
		ShowToast(ToTheAccountActivity.this, "结算金额必须大于10元");
		return;
	    }
	}

	// Parsed again on each submit, so a balance string that is not a number throws here.
	maxWithdraw = Float.parseFloat(money);
	if (this.amount > maxWithdraw) {
	    ShowToast(ToTheAccountActivity.this, "结算金额超过可结算金额");
	} else {
	    showConfirmDialog();
	}
    }

    private void requestWithdraw() {
	progressDialog.show();
	// Creates a new Volley queue for each call, not a shared one.
	RequestQueue requestQueue = Volley.newRequestQueue(this);
	Map<String, String> params = RequestParams2.getBaseParams(this);
	params.put("ptid", ptid);
	params.put("ctid", ctid);
	// Sends the trimmed field text, not the parsed float, so the server sees exactly what was
	// typed.
	params.put("money", amountInput.getText().toString().trim());
	params.put("paypassword", passwordInput.getText().toString().trim());
	String url;
	if (way.equals("split")) {
	    url = ApiUrls.splitCashUrl;
	} else if (way.equals("commission")) {
	    url = ApiUrls.commissionCashUrl;
	} else if (way.equals("store_credit")) {
	    url = ApiUrls.mallSplitCashUrl;
	} else {
	    url = ApiUrls.accountCashUrl;
	}
	GsonRequest<BaseResponse> request =
		new GsonRequest<BaseResponse>(Request.Method.POST, url, BaseResponse.class,
			new Response.Listener<BaseResponse>() {

			    @Override
			    public void onResponse(BaseResponse response) {
				progressDialog.dismiss();
				// The result is trusted only after the signature over its nonce checks out;
				// otherwise a sign-failure notice is shown and the code is ignored.
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response
					.getResult().getNonstr())) {
				    if (response.getResult().getCode() == 10000) {
					// The balance is updated locally by subtracting the parsed amount from the
					// displayed text, with no refetch. For example, "500" minus 100 shows "400.0".
					Float balance =
						Float.parseFloat(balanceText.getText().toString())
							- ToTheAccountActivity.this.amount;
					balanceText.setText("" + balance);
					// Clearing the field fires AmountWatcher, which disables the submit button and
					// recomputes the figures from the balance.
					amountInput.setText("");
					BaseActivity.ShowToast(ToTheAccountActivity.this, "提现成功");
					confirmDialog.dismiss();
				    } else {
					BaseActivity.ShowToast(ToTheAccountActivity.this, response.getResult()
						.getMsg());
				    }
				} else {
				    SignFailureNotice.show(ToTheAccountActivity.this);
				}
			    }
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
				BaseActivity.ShowToast(ToTheAccountActivity.this,
					"网络请求失败，请重新尝试");
				progressDialog.dismiss();
			    }
			}, params);
	// 10-second timeout, with Volley's default retry count and backoff.
	request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	requestQueue.add(request);
    }

    private void requestSmsCode() {
	// Every request restarts the countdown from 60, while the field initializer's 180 is never
	// used for a countdown.
	countdown = 60;
	if (!aliAccountInput.getText().toString().trim().equals("")) {
	    // Disabled until the response arrives, so the user cannot send a second request while one
	    // is pending. A non-success code or a network error re-enables it.
	    getCodeText.setClickable(false);
	    RequestQueue requestQueue = Volley.newRequestQueue(this);
	    Map<String, String> params = RequestParams2.getBaseParams(this);
	    GsonRequest<BaseResponse> request =
		    new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.getAliCodeUrl,
			    BaseResponse.class, new Response.Listener<BaseResponse>() {

				@Override
				public void onResponse(BaseResponse response) {
				    if (RsaSignatureVerifier.verify(response.getResult().getSign(), response
					    .getResult().getNonstr())) {
					if (response.getResult().getCode() == 10000) {
					    getCodeText.setText(countdown + "秒后重新获取");
					    Toast.makeText(ToTheAccountActivity.this,
						    getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT)
						    .show();
					    // The label first shows 60; because the timer's first tick runs with no
					    // delay, it moves to 59 right away.
					    startCountdown();
					} else {
					    getCodeText.setClickable(true);
					    Toast.makeText(ToTheAccountActivity.this, response.getResult().getMsg().toString(),
						    Toast.LENGTH_SHORT).show();
					}
				    } else {
					SignFailureNotice.show(ToTheAccountActivity.this);
				    }
				}
			    }, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				    getCodeText.setClickable(true);
				    BaseActivity.ShowToast(ToTheAccountActivity.this, "网络请求失败，请重新尝试");
				}
			    }, params);
	    // A 20-second timeout here and in bindAlipayAccount, against 10 seconds for the withdraw
	    // call.
	    request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	    requestQueue.add(request);

	} else {
	    ShowToast(ToTheAccountActivity.this, "请输入支付宝帐号");
	}

    }

    private void bindAlipayAccount() {
	// Both fields must be non-blank after trimming; otherwise only a toast is shown and no request
	// is sent.
	if (!aliAccountInput.getText().toString().trim().equals("")
		&& !smsCodeInput.getText().toString().trim().equals("")) {

	    RequestQueue requestQueue = Volley.newRequestQueue(this);
	    Map<String, String> params = RequestParams2.getBaseParams(this);
	    params.put("account_num", aliAccountInput.getText().toString().trim());
	    params.put("code", smsCodeInput.getText().toString().trim());
	    GsonRequest<BaseResponse> request =
		    new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.bindAliAccountUrl,
			    BaseResponse.class, new Response.Listener<BaseResponse>() {

				@Override
				public void onResponse(BaseResponse response) {
				    if (RsaSignatureVerifier.verify(response.getResult().getSign(), response
					    .getResult().getNonstr())) {
					if (response.getResult().getCode() == 10000) {
					    // On success the new account replaces the one shown on the page, so a
					    // later confirm dialog displays it.
					    aliAccountNum = aliAccountInput.getText().toString().trim();
					    aliAccountText.setText(aliAccountNum);
					    BaseActivity.ShowToast(ToTheAccountActivity.this, response
						    .getResult().getMsg());
					    codeDialog.dismiss();
					} else {
					    BaseActivity.ShowToast(ToTheAccountActivity.this, response.getResult()
						    .getMsg());
					}
				    } else {
					SignFailureNotice.show(ToTheAccountActivity.this);
				    }
				}
			    }, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				    // Shows the VolleyError message directly, which may be null for some failures.
				    BaseActivity.ShowToast(ToTheAccountActivity.this, error.getMessage());
				}
			    }, params);
	    request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	    requestQueue.add(request);

	} else {
	    ShowToast(ToTheAccountActivity.this, "请输入正确的支付宝帐号和验证码");
	}

    }

    private void startCountdown() {
	// A countdown still running from an earlier request is stopped, so only one timer ticks.
	stopCountdown();
	countdownTimer = new Timer();
	countdownTask = new TimerTask() {
	    @Override
	    public void run() {
		countdownHandler.sendEmptyMessage(0);
	    }
	};
	// Fires at once and then every 1000 ms, on the Timer's own thread, which is why the tick goes
	// through countdownHandler.
	countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Safe to call when nothing is running; it cancels and then nulls both objects so
     * startCountdown can create new ones.
     */
    private void stopCountdown() {
	if (countdownTimer != null) {
	    countdownTimer.cancel();// 退出计时器
	    countdownTimer = null;
	    if (countdownTask != null) {
		countdownTask.cancel();
		countdownTask = null;
	    }
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Stops the timer so no further ticks are posted to views of a destroyed activity.
	stopCountdown();
    }

}
