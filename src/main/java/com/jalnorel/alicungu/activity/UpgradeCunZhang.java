/*
 * Runs an Alipay purchase. Tapping the pay button posts an order request, and a verified response
 * with code 10000 yields an order string that is passed to the Alipay SDK on a background thread.
 * The SDK result is posted back as a message to a Handler on the main thread, which opens
 * WXPayEntryActivity on success or shows a failure toast. Before payment starts, the order number
 * and amount are stored in the same AppConfig statics that the WeChat flow in UpgradeAndShare
 * writes.
 */
package com.jalnorel.alicungu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.AlipayAuthResult;
import com.jalnorel.alicungu.info.AlipayResult;
import com.jalnorel.alicungu.info.PayOrderResponse;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.wxapi.WXPayEntryActivity;

import java.util.Map;

public class UpgradeCunZhang extends BaseActivity {
	
	String logTag = "UpgradeCunZhang";
	private UserManager userManager;
	private TextView titleText;
	private ImageView headImgLeft;
	private TextView payButton;
	private int counter = 0;

	/**
	 * Message codes that messageHandler uses to tell pay results apart from auth results.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_cunzhang);
		
		userManager = UserManager.getInstance(this);
		initViews();
	}

	private void initViews() {

		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("购买村长店主");

		headImgLeft = (ImageView) findViewById(R.id.head_img_left);
		headImgLeft.setVisibility(View.VISIBLE);
		headImgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		payButton = (TextView) findViewById(R.id.my_text_logout_cunzhang);
		payButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept disabled until the order response or error arrives, so double taps do not
				// create two orders.
				payButton.setEnabled(false);
				RequestQueue mQueue = requestQueue();
				Map<String, String> map = RequestParams2.getBaseParams(UpgradeCunZhang.this);
				// Same request shape as the WeChat flow, but posted to aliAppPayUrl with lfid "2".
				map.put("lfid", "2");
				mQueue.add(new GsonRequest<PayOrderResponse>(Request.Method.POST,
						ApiUrls.aliAppPayUrl, PayOrderResponse.class,
						new Response.Listener<PayOrderResponse>() {
							@Override
							public void onResponse(PayOrderResponse response) {
								payButton.setEnabled(true);
								// No field of the response is used until its sign verifies against
								// its nonstr; otherwise SignFailureNotice is shown.
								if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
									if (response.getResult().getCode() == 10000) {
										// 支付宝订单信息
										final String orderInfo = response.getData().getOrder_info();
										// Written before payment starts, so these statics hold
										// this order even if the payment later fails or is
										// cancelled.
										AppConfig.payOrderSn = response.getData().getOrder_sn();
										AppConfig.payAmount = "499";
										// payV2 blocks until the Alipay flow finishes, so it runs
										// on its own thread and hands its result map back through
										// messageHandler instead of touching views.
										Runnable payRunnable = new Runnable() {
											@Override
											public void run() {
												PayTask alipay = new PayTask(UpgradeCunZhang.this);
												Map<String, String> result = alipay.payV2(orderInfo, true);
												Log.i("msp", result.toString());
												Message msg = new Message();
												msg.what = SDK_PAY_FLAG;
												msg.obj = result;
												messageHandler.sendMessage(msg);
											}
										};

										Thread payThread = new Thread(payRunnable);
										payThread.start();
									} else {
										ShowToast(UpgradeCunZhang.this, response.getResult().getMsg());
									}
								} else {
									SignFailureNotice.show(UpgradeCunZhang.this);
								}
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// 请求出错，恢复按钮
								payButton.setEnabled(true);
							}
						}, map));
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					startIntent(UpgradeCunZhang.this, WXPayEntryActivity.class);
				} else {
					Toast.makeText(UpgradeCunZhang.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(UpgradeCunZhang.this, "授权成功\n"+ String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(UpgradeCunZhang.this, "授权失败"+ String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
