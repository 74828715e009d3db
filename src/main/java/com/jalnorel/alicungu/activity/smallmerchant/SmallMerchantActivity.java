/*
 * Shows the amount passed in by the previous screen and loads the payment channels for that
 * amount. The user picks a channel, then confirms to request a QR code from that channel's own
 * endpoint, and the result opens UnionpayCodeActivity. onCreate reads the amount and builds the
 * views, then calls requestMerchantInfo. That call stores the first channel's settings in fields,
 * and list taps overwrite them. onClick checks those fields and the bound card before posting. If
 * the server reports no payment password, a dialog collects one and setPayPassword sends it before
 * forwarding the same data. Every response must pass RsaSignatureVerifier before its code or data
 * is used.
 */
package com.jalnorel.alicungu.activity.smallmerchant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.PaymentAdapter;
import com.jalnorel.alicungu.activity.AddBankCardActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.paychannel.PayChannelResponse;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;

import java.util.Map;

/**
 * 小商户银联扫码
 */
public class SmallMerchantActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleText; // 标题
	private ImageView backImage; // 返回键
	private ListView bankListView; // 通道列表
	private PaymentAdapter bankAdapter; // 通道适配器
	private TextView moneyText; // 金额
	/**
	 * apiUrl through payUrl hold the chosen channel's settings. They stay null until a valid
	 * channel list arrives, and onClick uses null ptid or apiUrl to tell that nothing loaded.
	 */
	private String apiUrl; // 接口的路径
	private String ptid; // 通道id
	private String feeRate; // 费率
	private String feeStatic; // 手续费
	private String constant; // 常数
	private String isPaypasswordVer; // 是否启用交易密码
	private String needBindcard; // 是否需要绑卡
	private String isSmsVer; // 是否需要短信验证
	private String isNeedCvn; // 是否需要CVV验证
	private String payUrl; // 支付地址
	/**
	 * jumpUrl and qrcodeUrl are set only from the QR-code response in onClick, then read again by
	 * setPayPassword when it forwards to UnionpayCodeActivity after a password is created.
	 */
	private String jumpUrl; // 跳转地址
	private String qrcodeUrl; // 二维码地址
	/**
	 * Kept as the raw string from the intent; it is displayed and sent as the money parameter in
	 * both channel requests.
	 */
	private String amount; // 金额

	/**
	 * Replaced by a new instance on each confirm tap; the QR-code response and error handlers
	 * dismiss whichever instance is current.
	 */
	private LoadingDialog progressDialog; // 等待提示框
	private TextView hintText; // 等待提示语
	/**
	 * Rebound every time the password dialog is inflated, so setPayPassword reads the field from
	 * the most recently shown dialog.
	 */
	private EditText passwordEt, passwordConfirmEt; // 密码、确认密码
	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the most recently created instance of
	 * this screen while that one lives.
	 */
	public static Activity currentActivity; // 当前的Activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_merchant_layout);
		currentActivity = this;
		// The "money" extra is read once here; "0" is used only when the key is absent from the
		// extras.
		amount = this.getIntent().getExtras().getString("money", "0"); // 获取上个页面传递过来的参数
		initViews();
		// Must follow initViews, because the response handler sets an adapter on bankListView and
		// would find it null otherwise.
		requestMerchantInfo();
	}

	private void initViews() {
		// 各视图的初始化
		titleText = (TextView) findViewById(R.id.head_text_middle);
		titleText.setText("银联扫码");
		backImage = (ImageView) findViewById(R.id.head_img_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		moneyText = (TextView) findViewById(R.id.small_mc_money_tv);
		moneyText.setText(amount);
		bankListView = (ListView) findViewById(R.id.small_merchant_bank_listview);
		// 确定按钮点击事件
		findViewById(R.id.small_merchant_ok).setOnClickListener(this);
	}

	private void requestMerchantInfo() {
		// Posts the base parameters plus money to the channel-list endpoint; the reply decides
		// both what the list shows and which channel is preselected.
		RequestQueue mRequestQueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("money", amount); // 金额

		GsonRequest<PayChannelResponse> mJsonRequest = new GsonRequest<PayChannelResponse>(
				Request.Method.POST, ApiUrls.convenientPayListUrl,
				PayChannelResponse.class, new Response.Listener<PayChannelResponse>() {
					@Override
					public void onResponse(final PayChannelResponse response) {
						// The result's sign and nonstr are checked before anything else is read;
						// on failure only the notice is shown, and the channel fields keep their
						// previous values.
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response
								.getResult().getNonstr()
								)) {
								
							// 10000 with a non-empty channel list is the only success; anything else
							// shows the server message and leaves the channel fields unset.
							if (response.getResult().getCode() == 10000
									&& response.getData().getList() != null
									&& !response.getData().getList().isEmpty()) {
							//第一条通道信息
							
								apiUrl = response.getData().getList().get(0)
										.getApi_url();
								ptid = response.getData().getList().get(0)
										.getPtid();
								feeRate = response.getData().getList().get(0)
										.getFee_rate();
								feeStatic = response.getData().getList().get(0)
										.getFee_static();
								constant = response.getData().getList().get(0)
										.getConstant();
								isPaypasswordVer = response.getData().getList()
										.get(0).getIs_paypassword_ver();
								needBindcard = response.getData().getList()
										.get(0).getNeed_bindcard();
								isSmsVer = response.getData().getList().get(0)
										.getIs_sms_ver();
								isNeedCvn = response.getData().getList().get(0)
										.getIs_need_cvn();
								payUrl = response.getData().getList().get(0)
										.getPay_url();
								// The adapter gets the whole list while the fields above copy
								// entry 0, so confirming without tapping a row uses the first
								// channel.
								bankAdapter = new PaymentAdapter(
										SmallMerchantActivity.this, response
												.getData().getList());
								bankListView.setAdapter(bankAdapter);

								// Each tap marks row i selected and copies entry i's settings over
								// the stored ones, so the last tap wins; i indexes the same
								// response list the adapter was built from.
								bankAdapter
										.setmItemOnClickListener(new PaymentAdapter.OnItemClickListener() {

											@Override
											public void onItemClick(int i) {
												bankAdapter
														.setSelectedPosition(i);
												// 选择了一个通道
												apiUrl = response.getData()
														.getList().get(i)
														.getApi_url();
												ptid = response.getData()
														.getList().get(i)
														.getPtid();
												feeRate = response.getData()
														.getList().get(i)
														.getFee_rate();
												feeStatic = response.getData()
														.getList().get(i)
														.getFee_static();
												constant = response.getData()
														.getList().get(i)
														.getConstant();
												isPaypasswordVer = response
														.getData().getList()
														.get(i)
														.getIs_paypassword_ver();
												needBindcard = response
														.getData().getList()
														.get(i)
														.getNeed_bindcard();
												isSmsVer = response.getData()
														.getList().get(i)
														.getIs_sms_ver();
												isNeedCvn = response.getData()
														.getList().get(i)
														.getIs_need_cvn();
												payUrl = response.getData()
														.getList().get(i)
														.getPay_url();
											}
										});
							} else {
								// Covers both a non-10000 code and an empty or missing list,
								// showing the server's message.
								Toast.makeText(SmallMerchantActivity.this,
										response.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							SignFailureNotice.show(SmallMerchantActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure leaves the channel fields null, so a later confirm tap
						// shows the reload message instead of posting.
						ShowToast(SmallMerchantActivity.this, "网络异常，通道加载失败");
					}
				}, params);

		// Initial timeout of 20000 ms with Volley's default retry count and backoff multiplier;
		// the other two requests use the same policy.
		mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(mJsonRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.small_merchant_ok:
			if (ptid == null || apiUrl == null) { // 通道信息未加载
				ShowToast(SmallMerchantActivity.this, "通道信息加载失败，请稍后重试");
				break;
			}
			// A non-null card list counts as a bound card; otherwise the user is sent to add one
			// and no request is made.
			if (UserManager.getInstance(this).getBankCardData().getList() != null
					&& !UserManager.getInstance(this).getBankCardData().getList().equals("")) { // 判断列表是否为null，即是否已绑卡
				// The loading dialog must exist before the request is queued, since both handlers
				// call dismiss on progressDialog.
				showProgressDialog();
				RequestQueue mRequestQueue = requestQueue();
				Map<String, String> params = RequestParams2
						.getBaseParams(SmallMerchantActivity.this);
				params.put("money", amount);
				// ptid tells the channel endpoint which channel the amount is for.
				params.put("ptid", ptid);
				// api_url from the selected channel is a path appended to AppConfig.baseUrl.
				GsonRequest<PayChannelResponse> mJsonRequest = new GsonRequest<PayChannelResponse>(
						Request.Method.POST, AppConfig.baseUrl + apiUrl,
						PayChannelResponse.class,
						new Response.Listener<PayChannelResponse>() {
							@Override
							public void onResponse(
									final PayChannelResponse response) {
								// 验签
								if (RsaSignatureVerifier.verify(response.getResult().getSign(), response
										.getResult().getNonstr()
										)) {
									// Code 10000 means a QR code was produced. Any other code
									// dismisses the dialog and shows the server message.
									if (response.getResult().getCode() == 10000) {
										progressDialog.dismiss();
										qrcodeUrl = response.getData()
												.getQrcode_url();
										jumpUrl = response.getData()
												.getJump_url();

										// Only the exact string "1" skips the password dialog. Any
										// other value opens it, and the QR data already stored in
										// fields wait for setPayPassword.
										if (response.getData()
												.getPaypasswordinfo()
												.equals("1")) { // `paypasswordinfo`
																// 1：已设置安全密码
											Bundle bundle = new Bundle();
											// Same keys and values as in setPayPassword, so
											// UnionpayCodeActivity gets an identical bundle
											// whether or not a password had to be created first.
											bundle.putString("money", amount);
											bundle.putString("qrcode_url",
													qrcodeUrl);
											bundle.putString("jump_url",
													jumpUrl);
											bundle.putString("ptid", ptid);
											bundle.putString("fee_rate",
													feeRate);
											bundle.putString("fee_static",
													feeStatic);
											bundle.putString("constant",
													constant);
											bundle.putString(
													"is_paypassword_ver",
													isPaypasswordVer);
											bundle.putString("need_bindcard",
													needBindcard);
											bundle.putString("is_sms_ver",
													isSmsVer);
											bundle.putString("is_need_cvn",
													isNeedCvn);
											bundle.putString("pay_url", payUrl);
											startIntentPost(
													SmallMerchantActivity.this,
													UnionpayCodeActivity.class,
													bundle);
										} else { // 设置安全密码
											// 设置安全支付密码弹框
											final Dialog dialog = new Dialog(
													SmallMerchantActivity.this,
													R.style.CodeDialog);
											// The dialog's content comes from
											// merchant_paypassword; its two fields are kept in
											// members so setPayPassword can read them after this
											// handler returns.
											Window window = dialog.getWindow();
											View payPasswordView = LayoutInflater
													.from(SmallMerchantActivity.this)
													.inflate(
															R.layout.merchant_paypassword,
															null);

											TextView cancle = (TextView) payPasswordView
													.findViewById(R.id.merchant_paypassword_cancle), ok = (TextView) payPasswordView
													.findViewById(R.id.merchant_paypassword_ok);
											passwordEt = (EditText) payPasswordView
													.findViewById(R.id.merchant_paypassword_et);
											passwordConfirmEt = (EditText) payPasswordView
													.findViewById(R.id.merchant_paypassword_et1);
											cancle.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
											ok.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													InputValidator validator = InputValidator
															.getInstance();
													// The first entry must be exactly 6 characters
													// before the two entries are compared. For example,
													// "12345" typed twice fails here with the 6-digit
													// message.
													if (passwordEt.getText()
															.toString()
															.length() == 6) {
														if (validator.isSame(
																passwordEt
																		.getText()
																		.toString(),
																passwordConfirmEt
																		.getText()
																		.toString())) {
															// The dialog stays open while the request runs;
															// success moves on to UnionpayCodeActivity.
															setPayPassword(); // 设置安全支付密码
														} else {
															BaseActivity
																	.ShowToast(
																			SmallMerchantActivity.this,
																			"请输入相同的安全密码");
														}
													} else {
														BaseActivity
																.ShowToast(
																		SmallMerchantActivity.this,
																		"请输入6位数的安全密码");
													}
												}
											});
											window.setContentView(payPasswordView);
											window.setLayout(
													WindowManager.LayoutParams.MATCH_PARENT,
													WindowManager.LayoutParams.WRAP_CONTENT);
											WindowManager m = SmallMerchantActivity.this
													.getWindowManager();
											Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
											android.view.WindowManager.LayoutParams p = window
													.getAttributes(); // 获取对话框当前的参数值
											// Example: on a display 1080 pixels wide, p.width
											// becomes 972; the cast truncates any fraction.
											p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
											window.setAttributes(p);
											dialog.show();
										}
									} else {
										progressDialog.dismiss();
										Toast.makeText(
												SmallMerchantActivity.this,
												response.getResult().getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									SignFailureNotice.show(SmallMerchantActivity.this);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network failure the loading dialog is closed with no
								// message shown, and the user can tap confirm again.
								progressDialog.dismiss();
							}
						}, params);

				mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
						20000,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				mRequestQueue.add(mJsonRequest);
			} else { // 还未添加银行卡
				startIntent(SmallMerchantActivity.this, AddBankCardActivity.class);
				ShowToast(SmallMerchantActivity.this, "请先添加支付银行卡！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points at this instance. If another
		// instance of the screen was created since, its reference is left in place.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	// 显示等待提示框
	private void showProgressDialog() {
		// Each call inflates a fresh view and sets the hint text before handing the view to
		// LoadingDialog.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress,
				null);
		hintText = (TextView) view.findViewById(R.id.hint_content_tv);
		hintText.setText("生成二维码中...");
		progressDialog = new LoadingDialog(this, view);
	}

	/**
	 * Sends the first field's text trimmed, while the dialog checked the untrimmed length. It can
	 * only be reached after a successful QR-code response, so qrcodeUrl and jumpUrl are already
	 * filled when it forwards.
	 */
	void setPayPassword() {
		RequestQueue mRequestQueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("paypassword", passwordEt.getText().toString().trim());
		GsonRequest<BaseResponse> mJsonRequest = new GsonRequest<BaseResponse>(
				Request.Method.POST, ApiUrls.setPayPasswordUrl,
				BaseResponse.class,
				new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(final BaseResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response
								.getResult().getNonstr()
								)) {
							if (response.getResult().getCode() == 10000) {
								ShowToast(SmallMerchantActivity.this,
										"安全密码设置成功!");
								// Recorded in the shared AppConfig so code outside this screen can
								// see that a payment password now exists.
								AppConfig.payPasswordStatus = "1"; // 保存设置安全密码信息
								// Forwards the QR data and channel settings captured earlier,
								// matching the bundle built in onClick's direct path.
								Bundle bundle = new Bundle();
								bundle.putString("money", amount);
								bundle.putString("qrcode_url", qrcodeUrl);
								bundle.putString("jump_url", jumpUrl);
								bundle.putString("ptid", ptid);
								bundle.putString("fee_rate", feeRate);
								bundle.putString("fee_static", feeStatic);
								bundle.putString("constant", constant);
								bundle.putString("is_paypassword_ver",
										isPaypasswordVer);
								bundle.putString("need_bindcard", needBindcard);
								bundle.putString("is_sms_ver", isSmsVer);
								bundle.putString("is_need_cvn", isNeedCvn);
								bundle.putString("pay_url", payUrl);
								startIntentPost(SmallMerchantActivity.this,
										UnionpayCodeActivity.class, bundle);
							} else {
								Toast.makeText(SmallMerchantActivity.this,
										response.getResult().getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							SignFailureNotice.show(SmallMerchantActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure leaves the dialog open so the user can retry with the
						// same entries.
						ShowToast(SmallMerchantActivity.this, "网络异常，安全密码设置失败");
					}
				}, params);

		mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(mJsonRequest);
	}
}
