/*
 * Shows the upgrade screen with two entries: one opens the QR image screen, and the other runs an
 * account-status check and, if it passes, posts an order request and hands the returned prepay ID
 * to the WeChat SDK. The click handler disables the upgrade layout before the POST, and both the
 * success and error callbacks enable it again. A response is acted on only after its signature
 * verifies and its code is 10000. The order number and amount are then written into AppConfig
 * statics before the payment request is sent.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jalnorel.alicungu.info.PayOrderResponse;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.wxpay.EncryptUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.Map;

public class UpgradeAndShare extends BaseActivity implements OnClickListener {

	private TextView titleText;
	private ImageView headImgLeft;
	/**
	 * Kept as a field so the network callbacks can re-enable it after the click handler has
	 * disabled it.
	 */
	private RelativeLayout upgradeLayout;	//立即升级布局
	private int counter = 0;
	private String accountStatus;
	private UserManager userManager;
	
	/** 微信支付必须的数据 */
	private String prepayId;
	private String orderSn;
    /**
     * Created once in onCreate and reused for every payment request this screen sends.
     */
    private IWXAPI wxApi; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_and_share);
		
		userManager = UserManager.getInstance(this);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initViews();
	}

	private void initViews() {
		headImgLeft = (ImageView) findViewById(R.id.head_img_left);
		headImgLeft.setVisibility(View.VISIBLE);
		headImgLeft.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("升级");
		
		findViewById(R.id.upgrade_and_share_ll1).setOnClickListener(this);
		upgradeLayout = (RelativeLayout) findViewById(R.id.upgrade_and_share_ll2);
		upgradeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		case R.id.upgrade_and_share_ll1:
			startIntent(this, MyQRImageActivity_NEW.class);
			break;
		case R.id.upgrade_and_share_ll2:
			// When checkAccountStatus returns false it has already shown its own dialog, so
			// nothing more is needed here.
			if (checkAccountStatus()) {
				// Stays disabled until the response or error callback runs, so repeated taps while
				// the POST is pending do not send more order requests.
				upgradeLayout.setEnabled(false);
				// A new Volley queue is built on every tap rather than kept in a field.
				RequestQueue mQueue = Volley.newRequestQueue(this);
				Map<String, String> map = RequestParams2.getBaseParams(this);
				map.put("lfid", "1");
				mQueue.add(new GsonRequest<PayOrderResponse>(Request.Method.POST,
						ApiUrls.wxAppPayUrl, PayOrderResponse.class,
						new Response.Listener<PayOrderResponse>() {
							@Override
							public void onResponse(PayOrderResponse response) {
								// Re-enabled before any checks so the layout works again whatever
								// the outcome below.
								upgradeLayout.setEnabled(true);
								// The result's sign is verified against its nonstr before any
								// field is trusted; on a mismatch SignFailureNotice is shown and
								// no payment starts.
								if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
									if (response.getResult().getCode() == 10000) {
										prepayId = response.getData().getPrepay_id();
										orderSn = response.getData().getOrder_sn();
										// These are static fields shared across the app and are
										// overwritten by each successful order, including by the
										// Alipay flow in UpgradeCunZhang.
										AppConfig.payOrderSn = orderSn;
										AppConfig.payAmount = "99";
										
										PayReq req = new PayReq();
										req.appId			= "YOUR_WX_APP_ID";
										req.partnerId 		= "YOUR_WX_PARTNER_ID";  // 微信商户号
										req.prepayId 		= prepayId;	// 预支付交易会话ID
										req.nonceStr 		= createNonceStr();	  // 随机字符串
										// Seconds, not milliseconds: 1700000000123 ms divided by
										// 1000 gives 1700000000.
										req.timeStamp		= String.valueOf(System.currentTimeMillis() / 1000);  // 时间戳
										req.packageValue 	= "Sign=WXPay";	  // 固定值："Sign=WXPay"
										req.sign 			= "sign";
										req.extData	  		= "alicungu";
										Toast.makeText(UpgradeAndShare.this, "正常调起支付", Toast.LENGTH_SHORT).show();
										wxApi.sendReq(req);
									} else {
										// Any result code other than 10000 shows the server's
										// message and starts no payment.
										ShowToast(UpgradeAndShare.this, response.getResult().getMsg());
									}
								} else {
									SignFailureNotice.show(UpgradeAndShare.this);
								}
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// Network or parse failures only restore the layout; the user sees
								// no message.
								upgradeLayout.setEnabled(true);
							}
						}, map));
			}
			break;
		}

	}

	// 判断用户资料是否在审核中,是否能进入升级界面
		private Boolean checkAccountStatus() {
			// Reads the status from the stored login session on every call, so a status change
			// made elsewhere is seen on the next tap.
			accountStatus = userManager.getLoginSession().getProfile().getStatus();
			Log.e("status=", accountStatus);
			// Status "2" means the profile is under review, "-1" a frozen account and "0" an
			// incomplete profile, and each shows a dialog and returns false; any other value lets
			// the upgrade go ahead. Only the "0" dialog acts on confirm, opening
			// My_Info_ListActivity.
			if (accountStatus.equals("2")) {
				ScreenUtils.showDialog(UpgradeAndShare.this, "您的资料正在审核中，请耐心等待!",
						new LoadingDialog.DialogListener() {
							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {

							}
						});
				return false;
			} else if (accountStatus.equals("-1")) {
				ScreenUtils.showDialog(UpgradeAndShare.this, "您的账号已冻结，请联系客服!",
						new LoadingDialog.DialogListener() {
							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {

							}
						});
				return false;
			} else if (accountStatus.equals("0")) {
				ScreenUtils.showDialog(UpgradeAndShare.this, "您的资料未完善，请先完善!",
						new LoadingDialog.DialogListener() {

							@Override
							public void onConfirm() {
								startIntent(UpgradeAndShare.this,
										My_Info_ListActivity.class);
							}

							@Override
							public void onCancel() {

							}
						});
				return false;
			} else {
				return true;
			}
		}
	
	/**
	 * 获取随机数NonceStr
	 */
	private String createNonceStr() {
		// 16 bytes from SecureRandom are run through EncryptUtils.digest, so each payment request
		// carries a fresh nonce string.
		byte[] nonceBytes = new byte[16];
		new SecureRandom().nextBytes(nonceBytes);
		return EncryptUtils.digest(nonceBytes);
	}

}
