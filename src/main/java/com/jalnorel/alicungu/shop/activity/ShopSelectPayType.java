/*
 * Lets the user pick a payment method for an order and passes the result to the WeChat open SDK.
 * onCreate works out the amount due from the Intent extras and takes the list of payment types.
 * Each onResume rebuilds the list adapter, whose selection callback sets payUrl and sn. The bottom
 * button posts sn, the deduction and the discount to payUrl. A signed success response yields a
 * prepay id, which is stored with the order number in AppConfig and sent as a PayReq before the
 * screen closes.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.PayOrderResponse;
import com.jalnorel.alicungu.shop.adapter.PayTypeAdapter;
import com.jalnorel.alicungu.shop.listener.PayTypeListener;
import com.jalnorel.alicungu.shop.entity.ShopSubmitOrder_PayType;
import com.jalnorel.alicungu.shop.utils.MyListView;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.wxpay.EncryptUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * 选择支付方式
 */
public class ShopSelectPayType extends BaseActivity implements View.OnClickListener {
	private RelativeLayout topBar;
	private TextView rightText;
	private TextView titleText;
	private TextView nameText;
	private TextView totalMoneyText;
	private ArrayList<ShopSubmitOrder_PayType> payTypes;
	private PayTypeAdapter payTypeAdapter;
	private MyListView payTypeList;
	private UserManager userManager;
	/**
	 * Amount shown and stored for payment: the order total minus the deductible amount and the
	 * discount, as a two-decimal string.
	 */
	private String payAmount;
	private String cunbiAble;
	private int selectedPos = 0;
	private TextView bottomButton;
	/**
	 * Full endpoint of the chosen payment type. It stays null until the user picks one, and while
	 * null, submission is refused with a toast.
	 */
	private String payUrl;
	private IWXAPI wxApi;
	private String prepayId;
	private String orderSn;
	private String sn;
	private String totalDiscountPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_select_pay_type);
		userManager = UserManager.getInstance(this);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		payAmount = getIntent().getExtras().getString("money", "0");
		cunbiAble = getIntent().getExtras().getString("most_cunbi_able", "0");
		totalDiscountPrice = getIntent().getExtras().getString("total_discount_price", "0");
		// Example: money "100", most_cunbi_able "20" and total_discount_price "5.5" give 100 - 20
		// - 5.5 = 74.50. Each value must parse as a float or parseFloat throws here. The result is
		// not clamped, so it can go below zero.
		payAmount = String.format("%.2f", Float.parseFloat(payAmount) - Float.parseFloat(cunbiAble) - Float.parseFloat(totalDiscountPrice));
		payTypes = getIntent().getExtras().getParcelableArrayList("list");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindData();
	}

	private void initViews() {
		payTypeList = (MyListView) findViewById(R.id.shop_select_pay_type_listview);
		payTypeList.setFocusable(false);
		topBar = (RelativeLayout) findViewById(R.id.head_top_bg);
		topBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("支付订单");
		rightText = (TextView) findViewById(R.id.head_tv_right);
		rightText.setOnClickListener(this);
		rightText.setTextColor(Color.parseColor("#000000"));
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("取消");
		nameText = (TextView) findViewById(R.id.shop_select_pay_type_name);
		totalMoneyText = (TextView) findViewById(R.id.shop_select_pay_type_total_money);
		bottomButton = (TextView) findViewById(R.id.shop_select_pay_type_bottom);
		bottomButton.setOnClickListener(this);
	}

	/**
	 * Runs on every onResume, so the adapter and its listener are rebuilt each time the screen
	 * comes back. A choice made earlier stays in payUrl and sn.
	 */
	private void bindData() {
		nameText.setText(userManager.getLoginSession().getProfile().getName());
		totalMoneyText.setText("￥" + payAmount);
		payTypeAdapter = new PayTypeAdapter(this, payTypes, -1);
		payTypeAdapter.setOnShoppingPayTypeListener(new PayTypeListener() {
			@Override
			public void onPayTypeSelected(String url, String sn) {
				// The adapter supplies a relative path, which is joined to AppConfig.baseUrl; sn
				// is kept alongside it for the request body.
				payUrl = AppConfig.baseUrl + url;
				ShopSelectPayType.this.sn = sn;
			}
		});
		payTypeList.setAdapter(payTypeAdapter);
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		case R.id.head_tv_right:
			// Cancel asks for confirmation. Only onConfirm finishes the activity; onCancel leaves
			// the screen as it is.
			LoadingDialog loadingDialog = new LoadingDialog(this, "温馨提示", 2, new LoadingDialog.DialogListener() {
				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {
				}
			});
			TextView contentText = new TextView(this);
			contentText.setText("您确定要取消支付吗？");
			float textSize = contentText.getResources().getDimension(R.dimen.font_size_xlarge);
			contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			contentText.setTextColor(Color.parseColor("#000000"));
			contentText.setGravity(Gravity.CENTER_HORIZONTAL);
			loadingDialog.showContent(contentText);
			break;
		case R.id.shop_select_pay_type_bottom:
			if (payUrl != null) {
				// Disabling the button stops a second tap from sending a duplicate order request;
				// both callbacks enable it again.
				bottomButton.setEnabled(false);
				final RequestQueue queue = requestQueue();
				Map<String, String> params = RequestParams2.getBaseParams(ShopSelectPayType.this);
				params.put("sn", sn);
				params.put("most_cunbi_able", cunbiAble);
				params.put("total_discount_price", totalDiscountPrice);
				queue.add(new GsonRequest<PayOrderResponse>(Method.POST, payUrl, PayOrderResponse.class, new Response.Listener<PayOrderResponse>() {
					public void onResponse(PayOrderResponse response) {
						bottomButton.setEnabled(true);
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								prepayId = response.getData().getPrepay_id();
								orderSn = response.getData().getOrder_sn();
								// Order number, amount and payment type "1" go into static
								// AppConfig fields, which outlive this activity since it finishes
								// right after sending the request.
								AppConfig.payOrderSn = orderSn;
								AppConfig.payAmount = payAmount;
								AppConfig.payType = "1";
								PayReq request = new PayReq();
								request.appId = "YOUR_WECHAT_APP_ID";
								request.partnerId = "YOUR_WECHAT_PARTNER_ID";
								request.prepayId = prepayId;
								request.nonceStr = randomNonce();
								// The timestamp is in whole seconds, e.g. 1234567890123 ms becomes
								// "1234567890".
								request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
								request.packageValue = "Sign=WXPay";
								request.sign = "sign";
								request.extData = "demofarm";

								Toast.makeText(ShopSelectPayType.this, "正常调起支付", Toast.LENGTH_SHORT).show();
								// finish() follows sendReq at once, so this screen is gone by the
								// time the payment app returns.
								wxApi.sendReq(request);

								finish();
							} else {
								ShowToast(ShopSelectPayType.this, response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(ShopSelectPayType.this);
						}

					};
				}, new Response.ErrorListener() {
					// Only enables the button again; no message is shown for a network failure.
					public void onErrorResponse(VolleyError error) {
						bottomButton.setEnabled(true);
					}
				}, params));
			} else {
				ShowToast(ShopSelectPayType.this, "请选择支付方式");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back-key presses are consumed and do nothing. The user leaves through the cancel dialog or
	 * after a successful submission.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes 32 bytes from SecureRandom through EncryptUtils.digest, giving a fresh nonce for each
	 * request.
	 */
	private String randomNonce() {
		Random random = new SecureRandom();
		byte[] seed = new byte[32];
		random.nextBytes(seed);
		return EncryptUtils.digest(seed);
	}
}
