/*
 * Implements an identity-check screen that shows the logged-in user's mobile number, sends an SMS
 * code to it through ApiClient, and posts that number with the typed code to the profile endpoint
 * through Volley. A code request disables the get-code button. On success, a Timer ticks once a
 * second and posts to a Handler, which counts the label down on the UI thread and re-enables the
 * button at zero. onDestroy stops the timer. A signed response with code 10000 saves the returned
 * login session, resets the bank step and opens bank verification.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.BankVerifyActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShortMessageIdentification extends BaseActivity implements OnClickListener {

	/**
	 * Read for the displayed mobile in initViews and written with the new login session on
	 * success.
	 */
	private UserManager userConfig;

	private ImageView backButton;
	private TextView titleText;
	private TextView nextButton;

	private TextView phoneText;
	private EditText codeInput;
	private TextView getCodeButton;

	/**
	 * Reset to 60 by each code request and lowered by one per tick in countdownCallback; reaching
	 * 0 ends the countdown.
	 */
	private int countdownSeconds;
	/**
	 * Timer and task are both null whenever no countdown runs; stopCountdown cancels and clears
	 * them together.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;

	/**
	 * Created on first use by setLoading and reused afterwards.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.short_message_identification);

		// Must be set before initViews, which reads the mobile number from it.
		userConfig = UserManager.getInstance(this);
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.head_text_middle);
		titleText.setText("身份验证");
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		phoneText = (TextView) findViewById(R.id.text_phone);
		if (userConfig != null) {
			phoneText.setText(userConfig.getLoginSession().getProfile().getMobile());
		}
		codeInput = (EditText) findViewById(R.id.account_phone_code);

		getCodeButton = (TextView) findViewById(R.id.account_getcode);
		getCodeButton.setOnClickListener(this);

		nextButton = (TextView) findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.account_getcode:
			requestVerifyCode();
			break;
		case R.id.tv_next:
			validateAndSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty code shows a toast and sends nothing.
	 */
	private void validateAndSubmit() {
		if (isCodeValid()) {
			submitVerification();
		}
	}

	private void submitVerification() {
		setLoading(true);
		// The base class's Volley queue is used: made on the first submit and shared by later calls.
		RequestQueue queue = requestQueue();
		// The mobile sent is the number shown on screen, not something the user typed.
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("type", "6");
		params.put("b_mobile", "" + phoneText.getText().toString().trim());
		params.put("code", "" + codeInput.getText().toString().trim());
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(Method.POST,
				ApiUrls.newProfilesUrl, LoginResponse.class, new Listener<LoginResponse>() {
			@Override
			public void onResponse(LoginResponse response) {
				setLoading(false);
				// The response is acted on only when the signature over nonstr verifies. Otherwise
				// the process exits once the notice is confirmed.
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					int retCode = response.getResult().getCode();
					// 10000 is the success code that the other screens in this package also test
					// for.
					if (retCode == 10000) {
						Toast.makeText(ShortMessageIdentification.this, "信息提交成功", Toast.LENGTH_SHORT)
								.show();
						userConfig.saveLoginSession(response.getData());
						// The bank step goes back to 0 (未完善), so the bank verification screen
						// opens editable instead of read-only.
						AppConfig.bankInfoStatus = 0;
						BaseActivity.startIntent(ShortMessageIdentification.this,
								BankVerifyActivity.class);
						// Closing here keeps Back on the bank screen from returning to a completed
						// check.
						finish();
					} else {
						Toast.makeText(ShortMessageIdentification.this,
								response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					SignFailureNotice.show(ShortMessageIdentification.this);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error hides the loading dialog and shows a message.
				setLoading(false);
				Toast.makeText(ShortMessageIdentification.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}
		}, params);
		queue.add(gsonRequest);
	}

	/**
	 * Only emptiness is tested; any length or format rule is left to the server.
	 */
	private boolean isCodeValid() {
		if (InputValidator.getInstance().isEmpty(codeInput.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.please_input_identifing_code),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void requestVerifyCode() {
		// Reset before the request, so every retry counts down from 60 again.
		countdownSeconds = 60;
		String phoneNumber = phoneText.getText().toString();
		// With no number shown, the tap does nothing and the button stays clickable.
		if (!InputValidator.getInstance().isEmpty(phoneNumber)) {
			// Stays disabled until onFailure2 or the end of the countdown, so repeated taps cannot
			// send duplicate requests.
			getCodeButton.setClickable(false);
			ApiRequest request = new ApiRequest();
			request.setParams(phoneNumber);
			request.setContext(this);
			request.setUrl(ApiUrls.proSmsUrl);
			request.setFlag(66);
			ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
				@Override
				public void onSuccess2(Object result) {
					getCodeButton.setVisibility(View.VISIBLE);
					// The label shows 60 only briefly, because the timer's first tick runs at once
					// and sets 59. After 59 more ticks, roughly 59 seconds later, it reaches 0.
					getCodeButton.setText(countdownSeconds + "秒后重新获取");
					Log.e("result=", "" + result);
					Toast.makeText(ShortMessageIdentification.this,
							getResources().getString(R.string.send_hint), Toast.LENGTH_SHORT).show();
					startCountdown();
				}

				@Override
				public void onFailure2(String errorMessage) {
					// An empty message gets a generic text covering both a network failure and an
					// unregistered number.
					if (errorMessage.equals("")) {
						Toast.makeText(ShortMessageIdentification.this, "网络连接失败或该手机号暂未注册",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ShortMessageIdentification.this, errorMessage,
								Toast.LENGTH_SHORT).show();
					}
					getCodeButton.setClickable(true);
				}
			});
		}
	}

	/**
	 * run() executes on the Timer's own thread, so it only posts a message; all view changes
	 * happen in countdownCallback.
	 */
	private void startCountdown() {
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				countdownHandler.sendEmptyMessage(0);
			}
		};
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * Does nothing when no countdown is running, so onDestroy can call it unconditionally.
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
	 * At zero, it cancels the timer before restoring the label and clickability, so no further
	 * ticks arrive.
	 */
	private Callback countdownCallback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			countdownSeconds--;
			getCodeButton.setText(countdownSeconds + "秒后重新获取");
			if (countdownSeconds == 0) {
				stopCountdown();
				getCodeButton.setVisibility(View.VISIBLE);
				getCodeButton.setClickable(true);
				getCodeButton.setText("获取验证码");
			}
			return false;
		}
	};
	/**
	 * Built during field initialisation without a Looper argument, so it binds to the thread
	 * creating the activity, the main thread, where view updates are allowed.
	 */
	private Handler countdownHandler = new Handler(countdownCallback);

	/**
	 * Hiding is skipped when the dialog was never created or is already hidden.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps it from posting ticks after the screen is gone.
		stopCountdown();
	}
}
