/*
 * Runs the promotion screen: it reads the logged-in user's mobile from the session, builds an
 * invite link from the base URL and that mobile, and sends each tapped row to its action. Sharing
 * the link and opening the QR code both post to importantAnnounceUrl first. If the reply passes
 * the signature check and has code 10000, a num of 5 or less shows a notice dialog whose confirm
 * button goes on with the action, and a higher num goes on at once. Text promotion, referral
 * registration and the statement row open other screens with no request.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import com.jalnorel.alicungu.bank.PaymentResponse;
import com.jalnorel.alicungu.bank.UserProfile;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.Map;

public class ShareMakeMoneyActivity extends BaseActivity implements View.OnClickListener {
	private String shareText;
	private String inviteUrl;//推荐安装链接
	private TextView titleText;//标题
	private ImageView backButton;//返回
	/**
	 * Starts empty so that with no profile the invite link ends at the path prefix and the
	 * referral screen gets an empty share_phone.
	 */
	private String mobile = "";
	private UserProfile profile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_make_money);
		//获取用户信息
		UserManager mUserManager = UserManager.getInstance(ShareMakeMoneyActivity.this);
		// The session is dereferenced without a check, so this screen expects a login session to
		// exist even when it holds no profile.
		profile = mUserManager.getLoginSession().getProfile();
		if (profile != null) {
			mobile = profile.getMobile();
		}
		// The listeners registered here read shareText and inviteUrl only when a row is tapped,
		// after the lines below have set them.
		initViews();
		shareText = getString(R.string.alicungu_share_text);
		// The mobile is appended as it is, as the last path segment; with no profile the link ends
		// in "invite_mobile/".
		inviteUrl = AppConfig.baseUrl
				+ "wap.php/reg/index/invite_mobile/"
				+ mobile;
	}
	/** 初始化view */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("我要推广");
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(this);
		findViewById(R.id.share_make_money_link_ll).setOnClickListener(this);
		findViewById(R.id.share_make_money_qr_ll).setOnClickListener(this);
		findViewById(R.id.share_make_money_text_ll).setOnClickListener(this);
		findViewById(R.id.share_make_money_register_ll).setOnClickListener(this);
		findViewById(R.id.share_state).setOnClickListener(this);
	}
	// 点击事件监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left://返回
				this.onBackPressed();
			break;
			// Opens the fixed statement page in MoreWebActivity, passing it under the "url" and
			// "title" keys that the web screen reads from the bundle.
			case R.id.share_state: {
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://mp.weixin.qq.com/s/rxgXctG9Qhv6_cN08WVI1Q");
				bundle.putString("title","推广声明");
				startIntentPost(ShareMakeMoneyActivity.this, MoreWebActivity.class,bundle);
			}
			break;
			// Sharing does not start here; it waits for the announcement reply handled below.
			case R.id.share_make_money_link_ll://安装链接
				RequestQueue mQueue = requestQueue();
				Map<String, String> params = RequestParams2.getBaseParams(ShareMakeMoneyActivity.this);
				GsonRequest<PaymentResponse> importantAnnounceRequest = new GsonRequest<PaymentResponse>(Request.Method.POST, ApiUrls.importantAnnounceUrl, PaymentResponse.class,
						new Response.Listener<PaymentResponse>() {
					@Override
					public void onResponse(PaymentResponse data) {
						handleShareResponse(data);
					}
					public void handleShareResponse(PaymentResponse data) {
						// The sign and nonstr fields of the reply must verify before any other
						// field is trusted; a failure only shows the shared signature notice.
						if (RsaSignatureVerifier.verify(data.getResult().getSign(), data.getResult().getNonstr())) {
							if (data.getResult().getCode() == 10000) {
								// The server's num decides whether the notice is shown: num 3 puts
								// up the dialog and shares only on confirm, while num 6 shares
								// straight away.
								if (data.getData().getNum() <= 5) {
									// onCancel is empty, so cancelling the dialog ends the flow
									// without sharing.
									LoadingDialog dialog = new LoadingDialog(ShareMakeMoneyActivity.this, "推广声明", 1, new LoadingDialog.DialogListener() {
											@Override
											public void onConfirm() {
												ShareHelper.share(ShareMakeMoneyActivity.this, null, inviteUrl, shareText);
											}
											@Override
											public void onCancel() {
											}
									});
									TextView textView = new TextView(ShareMakeMoneyActivity.this);
									textView.setText(data.getData().getStr());
									// getDimension already returns pixels for the current density,
									// so the size is passed as COMPLEX_UNIT_PX so it is not scaled
									// again.
									textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
									textView.setTextColor(Color.parseColor("#000000"));
									textView.setGravity(Gravity.CENTER_HORIZONTAL);
									dialog.showContent(textView);
								} else {
									ShareHelper.share(ShareMakeMoneyActivity.this, null, inviteUrl, shareText);
								}
							} else {
								// Any code other than 10000 shows the server's msg and shares
								// nothing.
								BaseActivity.ShowToast(ShareMakeMoneyActivity.this, data.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(ShareMakeMoneyActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A timeout or network failure only shows this toast; the share is not
						// attempted.
						Toast.makeText(ShareMakeMoneyActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, params);
				// Volley's DefaultRetryPolicy adds timeout × multiplier on each retry, so the
				// first attempt waits 20 s and the single retry waits 40 s.
				importantAnnounceRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));//20秒 1次 1.0f
				mQueue.add(importantAnnounceRequest);
			break;
			case R.id.share_make_money_qr_ll://二维码
				openMyQrCode();
			break;
			case R.id.share_make_money_text_ll://文字推广
				startIntent(ShareMakeMoneyActivity.this, TxtGeneralizeActivity.class);
			break;
			case R.id.share_make_money_register_ll://推荐注册
				Intent intent = new Intent(ShareMakeMoneyActivity.this, RegisterActivity.class);
				Bundle bundle1 = new Bundle();
				// Extras read by RegisterActivity: the "register" mode 3 and this user's mobile as
				// share_phone.
				bundle1.putInt("register", 3);
				bundle1.putString("share_phone", mobile);
				intent.putExtras(bundle1);
				startActivity(intent);
			break;
		}
	}
	/**
	 * Same request, checks and num threshold as the link case in onClick, but each branch that
	 * goes ahead opens MyQRImageActivity_NEW instead of sharing.
	 */
	private void openMyQrCode() {
		RequestQueue mQueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(ShareMakeMoneyActivity.this);
		GsonRequest<PaymentResponse> importantAnnounceRequest = new GsonRequest<PaymentResponse>(Request.Method.POST, ApiUrls.importantAnnounceUrl, PaymentResponse.class,
				new Response.Listener<PaymentResponse>() {
			@Override
			public void onResponse(PaymentResponse data) {
				handleShareResponse(data);
			}
			public void handleShareResponse(PaymentResponse data) {
				if (RsaSignatureVerifier.verify(data.getResult().getSign(), data.getResult().getNonstr())) {
					if (data.getResult().getCode() == 10000) {
						if (data.getData().getNum() <= 5) {
							LoadingDialog dialog = new LoadingDialog(ShareMakeMoneyActivity.this, "推广声明", 1, new LoadingDialog.DialogListener() {
								@Override
								public void onConfirm() {
									startIntent(ShareMakeMoneyActivity.this,MyQRImageActivity_NEW.class);
								}
								@Override
								public void onCancel() {
								}
							});
							TextView textView = new TextView(ShareMakeMoneyActivity.this);
							textView.setText(data.getData().getStr());
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
							textView.setTextColor(Color.parseColor("#000000"));
							textView.setGravity(Gravity.CENTER_HORIZONTAL);
							dialog.showContent(textView);
						} else {
							startIntent(ShareMakeMoneyActivity.this,MyQRImageActivity_NEW.class);
						}
					} else {
						BaseActivity.ShowToast(ShareMakeMoneyActivity.this, data.getResult().getMsg());
					}
				} else {
					SignFailureNotice.show(ShareMakeMoneyActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(ShareMakeMoneyActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, params);
		importantAnnounceRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));//20秒 1次 1.0f
		mQueue.add(importantAnnounceRequest);
	}
}
