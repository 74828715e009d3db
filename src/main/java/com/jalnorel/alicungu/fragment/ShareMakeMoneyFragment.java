/*
 * Shows the promotion menu and starts each way of sharing the user's invite link. onCreateView
 * reads the logged-in profile's mobile number, which feeds both the invite link (AppConfig.baseUrl
 * plus an invite path plus the number) and the register screen. The link and QR entries both first
 * POST to the same announcement endpoint. After the signature check and a 10000 result code, a num
 * of 5 or less shows a statement dialog whose confirm continues, while a larger num continues at
 * once. Other entries go back, open a statement page, open the text promotion screen or open
 * registration.
 */
package com.jalnorel.alicungu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.MoreWebActivity;
import com.jalnorel.alicungu.activity.MyQRImageActivity_NEW;
import com.jalnorel.alicungu.activity.RegisterActivity;
import com.jalnorel.alicungu.activity.TxtGeneralizeActivity;
import com.jalnorel.alicungu.base.BaseFragment;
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
import com.lidroid.xutils.ViewUtils;

import java.util.Map;

public class ShareMakeMoneyFragment extends BaseFragment implements OnClickListener {

	private TextView titleText;

	/**
	 * Stays empty when there is no profile, leaving the invite link ending in the bare path.
	 */
	private String mobile = "";

	private String shareText;
	private String shareLink;

	private UserProfile userProfile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_make_money_fragment, null);
		ViewUtils.inject(this, view);
		UserManager userManager = UserManager.getInstance(getActivity());
		// A null profile leaves mobile as the empty string.
		userProfile = userManager.getLoginSession().getProfile();
		if (userProfile != null)
			mobile = userProfile.getMobile();

		initViews(view);

		shareText = getString(R.string.alicungu_share_text);
		// Built after mobile is read; the link and share text are fixed for the life of this view.
		shareLink = AppConfig.baseUrl
				+ "wap.php/reg/index/invite_mobile/"
				+ mobile;

		return view;
	}

	private void initViews(View v) {
		titleText = (TextView) v.findViewById(R.id.head_text_title);
		titleText.setText("我要推广");
		v.findViewById(R.id.head_img_left).setOnClickListener(this);
		v.findViewById(R.id.share_make_money_link_ll).setOnClickListener(this);
		v.findViewById(R.id.share_make_money_qr_ll).setOnClickListener(this);
		v.findViewById(R.id.share_make_money_text_ll).setOnClickListener(this);
		v.findViewById(R.id.share_make_money_register_ll).setOnClickListener(
				this);
		v.findViewById(R.id.share_state).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			getActivity().finish();
			break;
		case R.id.share_state:
			Bundle statementBundle = new Bundle();
			statementBundle.putString("url", "http://mp.weixin.qq.com/s/rxgXctG9Qhv6_cN08WVI1Q");
			statementBundle.putString("title", "推广声明");
			openActivity(getActivity(), MoreWebActivity.class, statementBundle);
			break;
		case R.id.share_make_money_link_ll: // 网站推广链接，网址推广
		// 分享
			RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(getActivity());
		GsonRequest<PaymentResponse> request = new GsonRequest<PaymentResponse>(
				Method.POST, ApiUrls.importantAnnounceUrl,
				PaymentResponse.class, new Response.Listener<PaymentResponse>() {

					@Override
					public void onResponse(PaymentResponse response) {
						// A signature failure shows a notice and a code other than 10000 shows the
						// server message; neither shares.
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

							if (response.getResult().getCode() == 10000) {

								// Example: num 3 shows the statement dialog and shares only on
								// confirm; num 6 shares straight away. onCancel does nothing, so
								// cancelling leads to no share.
								if (response.getData().getNum() <= 5){


									final LoadingDialog loadingDialog= new LoadingDialog(getActivity(),
											"推广声明", 1,
											new LoadingDialog.DialogListener() {
												@Override
												public void onConfirm() {
															ShareHelper.share(getActivity(),
																	null,
																	shareLink,
																	shareText);
												}

												@Override
												public void onCancel() {
												}
											});
									// The dialog body is a TextView built in code from the
									// server's str text, sized in pixels from the xlarge font
									// dimension, black and centred.
									TextView mTextView = new TextView(
											getActivity());
									mTextView.setText(response.getData().getStr());
									float textsize = mTextView
											.getResources()
											.getDimension(R.dimen.font_size_xlarge);
									mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
									mTextView.setTextColor(Color
											.parseColor("#000000"));
									mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
									loadingDialog.showContent(mTextView);
								} else {
									ShareHelper.share(getActivity(),
											null,
											shareLink,
											shareText);

								}

							} else {

								showToast(getActivity(), response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(getActivity());
						}
					}
				}, new Response.ErrorListener() {
					// Network errors show a notice, and nothing is shared.
					@Override
					public void onErrorResponse(VolleyError error) {
						// getActivity() is null once the fragment is detached, so the toast is
						// skipped if the response arrives late.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);
		// 20 second initial timeout with Volley's default retries and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
		break;
		case R.id.share_make_money_qr_ll: // 网站推广链接，二维码推广
			openQrCode();
			break;
		case R.id.share_make_money_text_ll: // 网站推广链接，文字推广
			openActivity(getActivity(), TxtGeneralizeActivity.class);
			break;
		case R.id.share_make_money_register_ll: // 网站推广链接，我要注册
			// Registration is opened with register set to 3 and the user's number as share_phone.
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("register", 3);
			bundle.putString("share_phone", mobile);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Same announcement request and gating as the link entry, except that the follow-up opens the
	 * QR image screen instead of the share sheet.
	 */
	private void openQrCode(){
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(getActivity());
		GsonRequest<PaymentResponse> request = new GsonRequest<PaymentResponse>(
				Method.POST, ApiUrls.importantAnnounceUrl,
				PaymentResponse.class, new Response.Listener<PaymentResponse>() {

			@Override
			public void onResponse(PaymentResponse response) {
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

					if (response.getResult().getCode() == 10000) {

						// At most 5 shows the dialog first; above 5 opens the QR screen directly.
						if (response.getData().getNum() <= 5){


							final LoadingDialog loadingDialog= new LoadingDialog(getActivity(),
									"推广声明", 1,
									new LoadingDialog.DialogListener() {
										@Override
										public void onConfirm() {
											openActivity(getActivity(),
													MyQRImageActivity_NEW.class);
										}

										@Override
										public void onCancel() {
										}
									});
							TextView mTextView = new TextView(
									getActivity());
							mTextView.setText(response.getData().getStr());
							float textsize = mTextView
									.getResources()
									.getDimension(R.dimen.font_size_xlarge);
							mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
							mTextView.setTextColor(Color
									.parseColor("#000000"));
							mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
							loadingDialog.showContent(mTextView);
						} else {
							openActivity(getActivity(),
									MyQRImageActivity_NEW.class);
						}

					} else {

						showToast(getActivity(), response.getResult().getMsg());
					}
				} else {
					SignFailureNotice.show(getActivity());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, params);
		// Same 20 second timeout as the link request.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
}
