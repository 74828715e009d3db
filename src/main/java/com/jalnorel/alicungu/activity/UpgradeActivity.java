/*
 * Rate-reduction page offering two paid upgrades plus links to rate and earnings pages. The first
 * upgrade opens UpgradeAndShare only after checkAccountStatus passes. The second posts a signed
 * Alipay order request and, when the RSA check and code 10000 both pass, runs the Alipay SDK on a
 * worker thread. That thread hands the payment result to payHandler as a message with what 1, and
 * the handler opens WXPayEntryActivity on status 9000 or toasts a failure. The order number and
 * amount are stored in static AppConfig fields, which outlive this activity.
 */
package com.jalnorel.alicungu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.AlipayAuthResult;
import com.jalnorel.alicungu.info.AlipayResult;
import com.jalnorel.alicungu.info.PayOrderResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

	private UserManager accountManager;
	private String status;
	private TextView middleTitle;
	private ImageView cunzhangButton;
	private IWXAPI wxApi;
    private int upgradeType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_upgrade);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		accountManager = UserManager.getInstance(this);
		initViews();
	}

	/**
	 * 设置View
	 */
	private void initViews() {
		middleTitle = (TextView) findViewById(R.id.head_text_middle);
		middleTitle.setText("下调费率");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.upgrade_detailed_information_zhuangzhu_iv).setOnClickListener(this);
		cunzhangButton = ((ImageView) findViewById(R.id.upgrade_detailed_information_cunzhang_iv));
		cunzhangButton.setOnClickListener(this);
		findViewById(R.id.upgrade_all_level_rate_ll).setOnClickListener(this);
		findViewById(R.id.upgrade_down_money_that_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left: // 返回
			finish();
			break;
		case R.id.upgrade_all_level_rate_ll: // 各级费率
			startIntent(this, LimitAndRate_P_Activity.class);
			break;
		case R.id.upgrade_down_money_that_ll: // 返钱详述
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://mp.weixin.qq.com/s/Qd9hPbYjwxh8m6Yql6RAwg");
			bundle.putString("title", "赚钱说明");
			startIntentPost(this, MoreWebActivity.class, bundle);
			break;
		case R.id.upgrade_detailed_information_zhuangzhu_iv: // 付费升级壮主
			// The account status check gates only this option; the option below sends its order
			// request without it.
			if (checkAccountStatus()) {
				startIntent(this, UpgradeAndShare.class);
			}
			break;
		case R.id.upgrade_detailed_information_cunzhang_iv: // 付费升级村长
			// Disabled until the request ends; both the response and the error listener turn it
			// back on, so a second tap cannot start a parallel order.
			cunzhangButton.setEnabled(false);
			// A new Volley queue is created on each tap rather than reused.
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			Map<String, String> params = RequestParams2.getBaseParams(this);
			params.put("lfid", "2");
			GsonRequest<PayOrderResponse> request = new GsonRequest<PayOrderResponse>(Request.Method.POST, ApiUrls.aliAppPayUrl,
					PayOrderResponse.class, new Response.Listener<PayOrderResponse>() {
						@Override
						public void onResponse(PayOrderResponse response) {
							cunzhangButton.setEnabled(true);

							// The order is used only when the RSA check of sign against nonstr
							// passes; otherwise a sign-failure notice is shown and no payment
							// starts.
							if (RsaSignatureVerifier.verify(response.getResult().getSign(),
									response.getResult().getNonstr())) {
								if (response.getResult().getCode() == 10000) {

									final String orderInfo = response.getData().getOrder_info();
									AppConfig.payOrderSn = response.getData().getOrder_sn();
									// The stored amount is the fixed text "499", not a value from
									// the response.
									AppConfig.payAmount = "499";

									Runnable payRunnable = new Runnable() {
										@Override
										public void run() {
											PayTask alipay = new PayTask(UpgradeActivity.this);
											// payV2 waits for the Alipay flow to finish, so it
											// runs off the main thread; its result map goes to
											// payHandler as message 1.
											Map<String, String> result = alipay.payV2(orderInfo, true);
											Log.i("msp", result.toString());
											Message msg = new Message();
											msg.what = 1;
											msg.obj = result;
											payHandler.sendMessage(msg);
										}
									};

									// 在子线程中调用支付接口
									Thread payThread = new Thread(payRunnable);
									payThread.start();
									
								} else {
									// Codes other than 10000 show the server's message and start
									// no payment.
									ShowToast(UpgradeActivity.this, response.getResult().getMsg());
								}
							} else {
								SignFailureNotice.show(UpgradeActivity.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							cunzhangButton.setEnabled(true);
						}
					}, params);
			requestQueue.add(request);

			break;

		default:
			break;
		}
	}

	/**
	 * Shows a dialog and returns false for status "2" (under review), "-1" (frozen) or "0"
	 * (incomplete profile, where confirming opens My_Info_ListActivity); any other value, such as
	 * "1", returns true. status must not be null.
	 */
	private Boolean checkAccountStatus() {
		status = accountManager.getLoginSession().getProfile().getStatus();
		Log.e("status=", status);
		if (status.equals("2")) {
			ScreenUtils.showDialog(UpgradeActivity.this, "您的资料正在审核中，请耐心等待!",
					new LoadingDialog.DialogListener() {
						@Override
						public void onConfirm() {
						}

						@Override
						public void onCancel() {
						}
					});
				return false;
		} else if (status.equals("-1")) {
			ScreenUtils.showDialog(UpgradeActivity.this, "您的账号已冻结，请联系客服!",
					new LoadingDialog.DialogListener() {

						@Override
						public void onConfirm() {

						}

						@Override
						public void onCancel() {

						}
					});
			return false;
		} else if (status.equals("0")) {
			ScreenUtils.showDialog(UpgradeActivity.this, "您的资料未完善，请先完善!",
					new LoadingDialog.DialogListener() {

						@Override
						public void onConfirm() {
							startIntent(UpgradeActivity.this, My_Info_ListActivity.class);
						}

						@Override
						public void onCancel() {
						}
					});
			return false;
		}
		 return true;
	}

	/* alipay handler */
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		// The handler is created as a field while the activity is built on the main thread, so
		// messages from the pay thread are handled there. what 1 carries a payment result map and
		// what 2 an authorization result map.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				@SuppressWarnings("unchecked")
				AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
				String resultInfo = result.getResult();
				String resultStatus = result.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// A 9000 status opens WXPayEntryActivity; any other status only toasts 支付失败.
					startIntent(UpgradeActivity.this, WXPayEntryActivity.class);
				} else {
					Toast.makeText(UpgradeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2: {
				@SuppressWarnings("unchecked")
				AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
				// Authorization counts as success only when the status is 9000 and the result code
				// is 200; either way the toast shows the auth code.
				String resultStatus = authResult.getResultStatus();
				// resultStatus 为“9000”且 result_code 为“200”代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(UpgradeActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(UpgradeActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
