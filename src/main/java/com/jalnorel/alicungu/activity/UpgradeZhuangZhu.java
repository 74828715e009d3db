/*
 * Starts a WeChat in-app payment for the tier this screen sells. Tapping pay posts the base params
 * plus "lfid"=1 to wxAppPayUrl and checks the RSA signature on the result. On code 10000 it builds
 * a PayReq from the returned prepay id and sends it through the IWXAPI created in onCreate. The
 * order number and amount "99" are stored in AppConfig static fields.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.info.PayOrderResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.wxpay.EncryptUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;

public class UpgradeZhuangZhu extends BaseActivity { 
	private ImageView backButton;

	private TextView titleText;

	private TextView payButton;

	private int payAttempts = 0;

	/**
	 * Used both to create the IWXAPI and as the appId of each PayReq.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI wxApi;
	private String prepayId; 
	private String orderSn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_zhuangzhu);

		wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
		
		initViews();
	}

	private void initViews() {
 		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("购买庄主店主");

		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UpgradeZhuangZhu.this.onBackPressed();
			} 
		});
 		payButton = (TextView) findViewById(R.id.my_text_logout_zhuangzhu);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 
				// Disabled to prevent duplicate orders while the request is in flight; only
				// onResponse re-enables it, and onErrorResponse does nothing, so after a network
				// error it stays disabled.
				payButton.setEnabled(false);  
				// A new Volley queue is built on every tap.
				RequestQueue queue = Volley.newRequestQueue(UpgradeZhuangZhu.this);
				Map<String, String> params = RequestParams2
						.getBaseParams(UpgradeZhuangZhu.this);
				params.put("lfid", "1");
				queue.add(new GsonRequest<PayOrderResponse>(Request.Method.POST,
						ApiUrls.wxAppPayUrl, PayOrderResponse.class,
						new Response.Listener<PayOrderResponse>() {
							@Override
							public void onResponse(PayOrderResponse response) {
								payButton.setEnabled(true);
								// If the signature does not verify against the nonce string,
								// SignFailureNotice is shown and no payment starts.
								if (RsaSignatureVerifier.verify(
										response.getResult().getSign(),
										response.getResult().getNonstr())) {
									// 10000 is the success code; any other code shows the server's
									// message.
									if (response.getResult().getCode() == 10000) {
										prepayId = response.getData().getPrepay_id();
										orderSn = response.getData().getOrder_sn();
										AppConfig.payOrderSn = orderSn;
										AppConfig.payAmount = "99";
										PayReq req = new PayReq();
										
										req.appId = APP_ID;
										req.partnerId = "YOUR_WECHAT_PARTNER_ID";
										req.prepayId = prepayId;
										// A fresh nonce and a timestamp in whole seconds since the
										// epoch are generated for each request.
										req.nonceStr = generateNonceStr();
										req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
										req.packageValue = "Sign=WXPay"; 
										req.sign = "sign";
										req.extData = "alicungu";
										Toast.makeText(UpgradeZhuangZhu.this, "正常调起支付", Toast.LENGTH_SHORT).show();
										wxApi.sendReq(req);
										
									} else {
										BaseActivity.ShowToast(UpgradeZhuangZhu.this,
												response.getResult().getMsg());
									}
								} else {
									SignFailureNotice.show(UpgradeZhuangZhu.this);
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						}, params));
			}
		});
	
	}
	
	/**
	 * Digests the decimal text of a random int from 0 to 9999, so at most 10000 distinct nonces
	 * can be produced.
	 */
	private String generateNonceStr() {

		return EncryptUtils.digest(
				String.valueOf(new Random().nextInt(10000)).getBytes());
	}

}
