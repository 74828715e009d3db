/*
 * Runs the card payment confirmation screen: it shows the merchant name and amount, then, on
 * confirm, opens a full-screen dialog that collects card expiry, CVC, a security password and,
 * depending on flags, a bind-card SMS code and a payment SMS code. The string flags passed as
 * intent extras (is_ylpaynew, need_bindcard, is_sms_ver) decide which dialog sections show and
 * which URL the payment POST goes to: AppConfig.baseUrl plus pay_url, the new_jump_url returned by
 * the bind-card SMS request, or jump_url. Every reply must pass RsaSignatureVerifier before its
 * result code is read, and a payment reply with code 10000 opens YLPaySuccess and closes this
 * screen and any open SmallMerchantActivity and UnionpayCodeActivity. Two Timers post messages 0
 * and 1 to a Handler to drive the two resend countdowns, and onDestroy cancels both timers.
 */
package com.jalnorel.alicungu.activity.smallmerchant;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.DataResult;
import com.jalnorel.alicungu.info.paychannel.PayChannelResponse;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.keyboard.KeyboardBuilder;
import com.jalnorel.alicungu.utils.keyboard.KeyboardHelper;
import com.jalnorel.alicungu.utils.keyboard.KeyboardType;
import com.jalnorel.alicungu.utils.keyboard.SecurityEditText;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.utils.sign.TripleDesCipher;
import com.jalnorel.alicungu.wxpay.EncryptUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the header back button and the confirm button; the dialog's own
 * buttons get anonymous listeners.
 */
public class UnionpayConfirmPayment  extends BaseActivity implements OnClickListener {
	private TextView hintText,titleText,merchantNameText,moneyText,smsCodeButton,codeButton;
	private EditText smsEt, codeEt;
	private SecurityEditText passwordEt,expiryEt,cvcEt;
	private ImageView backButton;
	private Dialog payDialog;
	/**
	 * All but bindCardSn and newJumpUrl are read from intent extras in onCreate; those two are set
	 * only by a successful requestSmsCode reply and are read by the old-interface bind-card
	 * payment. The flags are compared as the strings "1" or "0".
	 */
	private String money, jumpUrl, newJumpUrl,constant,bankNum,ptid,isPaypasswordVer,needBindCard,
	isSmsVer,isNeedCvn,payUrl,bankName,bindCardSn,isYlpayNew;
	private UserManager userManager;
	private LoadingDialog progressDialog;
	private Timer timer;
	private Timer codeTimer;
    private TimerTask timerTask;
    /**
     * Both start at 180, but requestSmsCode and requestCodeDialog set their counter to 30 before
     * each request, so the displayed countdown starts from 30.
     */
    private int smsCountdown = 180,codeCountdown=180;
    /**
     * Message 0 ticks the bind-card SMS countdown and message 1 ticks the payment SMS countdown;
     * both come from the Timer tasks below. When a counter reaches 0, its timer is stopped and its
     * button is made clickable again with its original label. Example: after a successful reply
     * sets "30秒后重新获取", the first tick arrives at once and shows 29, and the 30th tick reaches 0
     * and restores the button.
     */
    private Handler.Callback countdownCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Sms Countdown
                smsCountdown--;
                smsCodeButton.setText(smsCountdown + "秒后重新获取");
                if(smsCountdown==0){
    			   stopCountdown();
    			   smsCodeButton.setVisibility(View.VISIBLE);
                   smsCodeButton.setClickable(true);
                   smsCodeButton.setText("获取验证码");
    			}
                break;

            case 1:
                // Code Countdown
                codeCountdown--;
                codeButton.setText(codeCountdown + "秒后重新获取");
                if(codeCountdown==0){
    			   stopCodeCountdown();
    			   codeButton.setVisibility(View.VISIBLE);
                   codeButton.setClickable(true);
                   codeButton.setText("获取验证码");
    			}
                break;
            default:
                break;
            }
            return false;
        }
    };
    /**
     * Created in a field initializer, so it uses the Looper of the thread that builds the
     * activity, which lets the callback change views.
     */
    private Handler countdownHandler = new Handler(countdownCallback);
    /**
     * Replaced on every confirm press and bound to the new dialog's container with a numeric
     * keyboard type.
     */
    KeyboardHelper keyboardHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unionpay_confirm_payment);
		// Assumes the launching intent carries an extras bundle; missing keys fall back to "",
		// except constant, which falls back to "0".
		money = getIntent().getExtras().getString("money","");
		jumpUrl = getIntent().getExtras().getString("jump_url","");
		constant = getIntent().getExtras().getString("constant","0");
		bankNum = getIntent().getExtras().getString("bank_num","");
		ptid = getIntent().getExtras().getString("ptid","");
		isPaypasswordVer = getIntent().getExtras().getString("is_paypassword_ver","");
		needBindCard = getIntent().getExtras().getString("need_bindcard","");
		isSmsVer = getIntent().getExtras().getString("is_sms_ver","");
		isNeedCvn = getIntent().getExtras().getString("is_need_cvn","");
		payUrl = getIntent().getExtras().getString("pay_url","");
		bankName = getIntent().getExtras().getString("bank_name","");
		isYlpayNew = getIntent().getExtras().getString("is_ylpaynew","");
		userManager=UserManager.getInstance(this);
		initViews();
	}

	private void initViews() {
		titleText=(TextView)findViewById(R.id.head_text_middle);
		titleText.setText("确认支付");
		backButton=(ImageView)findViewById(R.id.head_img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		merchantNameText=(TextView)findViewById(R.id.unionpay_confirm_payment_name);
		// Needs a logged-in session with a profile, or this line throws.
		merchantNameText.setText(userManager.getLoginSession().getProfile().getMerch_name());
		moneyText=(TextView)findViewById(R.id.unionpay_confirm_payment_money);
		moneyText.setText(money);
		findViewById(R.id.small_merchant_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;

		case R.id.small_merchant_ok:
			// Each press builds a new dialog and rebinds the input fields, so later requests
			// always read the views of the most recently opened dialog.
			payDialog = new Dialog(this,R.style.CodeDialog);
			Window window= payDialog.getWindow();
			View dialogView = LayoutInflater.from(this).inflate(R.layout.unionpay_confirm_payment_dialog, null);
			
			KeyboardBuilder builder = new KeyboardBuilder().setKeyboardType(KeyboardType.NUMBER);
            keyboardHelper = new KeyboardHelper((ViewGroup) dialogView.findViewById(R.id.cunionpay_confirm_payment_ll), builder);
            
			TextView payCancle=(TextView)dialogView.findViewById(R.id.confirm_payment_cancle);
			TextView payOk=(TextView)dialogView.findViewById(R.id.confirm_payment_ok);
			TextView bankTv=(TextView)dialogView.findViewById(R.id.confirm_payment_bank_tv);
			expiryEt=(SecurityEditText)dialogView.findViewById(R.id.confirm_payment_expiry_et);
			cvcEt=(SecurityEditText)dialogView.findViewById(R.id.confirm_payment_cvc_et);
			passwordEt=(SecurityEditText)dialogView.findViewById(R.id.confirm_payment_password_et);
			smsEt=(EditText)dialogView.findViewById(R.id.bind_card_sms_et);
			smsCodeButton=(TextView)dialogView.findViewById(R.id.bind_card_sms_getcode);
			RelativeLayout container=(RelativeLayout)dialogView.findViewById(R.id.bind_card_sms_rl);
			//判断是否显示绑卡验证码模块
			if(isYlpayNew.equals("1")){
				container.setVisibility(View.GONE);
			}else{
				if (needBindCard.equals("1")) {
					container.setVisibility(View.VISIBLE);
				} else {
					container.setVisibility(View.GONE);
				}
			}
			
			codeEt=(EditText)dialogView.findViewById(R.id.confirm_payment_code_et);
			codeButton=(TextView)dialogView.findViewById(R.id.confirm_payment_code_dialog_getcode);
			RelativeLayout payCodeRl=(RelativeLayout)dialogView.findViewById(R.id.pay_sms_rl);
			//判断短信验证模块
			if (isSmsVer.equals("1")) {
				payCodeRl.setVisibility(View.VISIBLE);
			} else {
				payCodeRl.setVisibility(View.GONE);
			}
			// Masks the card number to its first and last four characters, e.g. "6222021234567890"
			// becomes "6222****7890"; bank_num must have at least four characters or substring
			// throws.
			bankTv.setText("支付银行卡号:"+bankNum.substring(0, 4)+"****"+bankNum.substring(bankNum.length()-4, bankNum.length()));
			smsCodeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestSmsCode();
				}
			});
			codeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestCodeDialog();
				}
			});
			payCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.dismiss();
				}
			});
			payOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// After the three required fields pass, only the old interface ("0") with
					// need_bindcard "1" also demands a non-empty bind-card SMS code. Any other
					// isYlpayNew value, including "" from a missing extra, goes straight to
					// submitPayment.
					if (validateInputs()) {
						// 判断是否是新快捷支付接口
						if (isYlpayNew.equals("0")) {// 不是使用新接口
							//是否需要绑卡
							if(needBindCard.equals("1")){//需要绑卡
								if(!smsEt.getText().toString().trim().equals("")){//验证码不为空
									submitPayment();
								}else{
									ShowToast(UnionpayConfirmPayment.this, "请输入验证码!");
								}
							}else{//不需要绑卡
								submitPayment();
							}
						} else {
							submitPayment();
						}
						
					}
				}
			});
			
			window.setContentView(dialogView);
			// Stretches the dialog window to fill the screen after its content view is set.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			payDialog.show();
			
			break;
		
		default:
			break;
		}
	}
	/*
	 * 显示Dialog
	 */
	private void showProgress() {
		// Each call builds a new LoadingDialog and overwrites progressDialog, so the response
		// callbacks dismiss the one from the latest request.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_progress,null);
		hintText=(TextView)view.findViewById(R.id.hint_content_tv);
		hintText.setText("   请求中,请稍候...");
		progressDialog = new LoadingDialog(this,view);
	}

	/*
	 * 提交支付
	 */
	private void submitPayment() {
		// Chooses one of three payment requests: new interface, old interface with card binding,
		// or old interface without it. All three send the encrypted card data and the digested
		// password.
		showProgress();
		// 判断是否是新快捷支付接口
		if(isYlpayNew.equals("1")){//新快捷支付接口
			RequestQueue requestQueue=requestQueue();
			Map<String, String> params=RequestParams2.getBaseParams(this);
			params.put("ptid", ptid);
			params.put("money", money);
			params.put("constant", constant);
			params.put("credit_type",bankName);
			// If TripleDesCipher throws, the stack trace is printed and the request is still sent
			// without whichever card fields failed to be added.
			try {
				params.put("credit_no",TripleDesCipher.encrypt(bankNum));
				params.put("cvv", TripleDesCipher.encrypt(cvcEt.getText().toString().trim()));
				params.put("credit_date", TripleDesCipher.encrypt(expiryEt.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The password is trimmed, joined with constant and digested; with password "123456"
			// and constant "0" the digest covers the bytes of "1234560", in the platform default
			// charset.
			params.put("password", EncryptUtils.digest((passwordEt.getText().toString().trim()+constant).getBytes()));
			//是否短信验证
			if(isSmsVer.equals("1")){//短信验证
				// The payment SMS code is sent only when is_sms_ver is "1", the same flag that
				// shows its input section.
				params.put("code", codeEt.getText().toString().trim());
			}
			// The new interface posts to the server base URL joined with the pay_url extra and
			// parses the reply as PayChannelResponse.
			GsonRequest<PayChannelResponse> request=new GsonRequest<PayChannelResponse>(Request.Method.POST, AppConfig.baseUrl+payUrl,
					PayChannelResponse.class,new Response.Listener<PayChannelResponse>() {
						@Override
						public void onResponse(PayChannelResponse response) {
							progressDialog.dismiss();
							//验签
							if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
								if(response.getResult().getCode()==10000){
									Bundle bundle=new Bundle();
									bundle.putString("sn", response.getData().getSn());
									bundle.putString("isPage", response.getData().getIsPage());
									startIntentPost(UnionpayConfirmPayment.this, YLPaySuccess.class, bundle);
									payDialog.dismiss();
									// The two other payment screens are reached through their
									// static currentActivity fields and closed, so leaving the
									// success screen does not return to them.
									if (SmallMerchantActivity.currentActivity != null) {
										SmallMerchantActivity.currentActivity.finish();
									}
									if (UnionpayCodeActivity.currentActivity != null) {
										UnionpayCodeActivity.currentActivity.finish();
									}
									finish();
								}else{
									payDialog.dismiss();
			    					ShowToast(UnionpayConfirmPayment.this, response.getResult().getMsg());
								}
							}else{
								SignFailureNotice.show(UnionpayConfirmPayment.this);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error both dialogs close, so the user must press
							// confirm again to get a fresh dialog.
							payDialog.dismiss();
							progressDialog.dismiss();
			            	ShowToast(UnionpayConfirmPayment.this, "网络连接失败，请重新尝试");
						}
					}, params);
			//请求返回异常，默认超时时间为2.5秒，可以设置超时时间和重试机制，30秒
			request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
			requestQueue.add(request);
		}else{//老快捷支付接口
			//判断是否需要绑卡
			if(needBindCard.equals("1")){//需要绑卡
				RequestQueue requestQueue=requestQueue();
				Map<String, String> params=RequestParams2.getBaseParams(this);
				params.put("ptid", ptid);
				params.put("money", money);
				params.put("constant", constant);
				params.put("sn", bindCardSn);
				params.put("credit_type",bankName);
				try {
					params.put("credit_no", TripleDesCipher.encrypt(bankNum));
					params.put("cvv", TripleDesCipher.encrypt(cvcEt.getText().toString().trim()));
					params.put("credit_date", TripleDesCipher.encrypt(expiryEt.getText().toString().trim()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("smscode", smsEt.getText().toString().trim());
				params.put("password", EncryptUtils.digest((passwordEt.getText().toString().trim()+constant).getBytes()));
				//是否短信验证
				if(isSmsVer.equals("1")){//短信验证
					params.put("code", codeEt.getText().toString().trim());
				}
				GsonRequest<PayChannelResponse> request=new GsonRequest<PayChannelResponse>(Request.Method.POST, newJumpUrl,
						PayChannelResponse.class,new Response.Listener<PayChannelResponse>() {
							@Override
							public void onResponse(PayChannelResponse response) {
								progressDialog.dismiss();
								//验签
								if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
									if(response!=null){
										if(response.getResult().getCode()==10000){
											Bundle bundle=new Bundle();
											bundle.putString("sn", response.getData().getSn());
											bundle.putString("isPage", response.getData().getIsPage());
											startIntentPost(UnionpayConfirmPayment.this, YLPaySuccess.class, bundle);
											payDialog.dismiss();
											if (SmallMerchantActivity.currentActivity != null) {
												SmallMerchantActivity.currentActivity.finish();
											}
											if (UnionpayCodeActivity.currentActivity != null) {
												UnionpayCodeActivity.currentActivity.finish();
											}
											finish();
										}else{
											payDialog.dismiss();
					    					ShowToast(UnionpayConfirmPayment.this, response.getResult().getMsg());
										}
									}else{
										payDialog.dismiss();
				    					ShowToast(UnionpayConfirmPayment.this, "暂无数据");
									}
								}else{
									SignFailureNotice.show(UnionpayConfirmPayment.this);
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								payDialog.dismiss();
								progressDialog.dismiss();
				            	ShowToast(UnionpayConfirmPayment.this, "网络连接失败，请重新尝试");
							}
						}, params);
				//请求返回异常，默认超时时间为2.5秒，可以设置超时时间和重试机制，30秒
				request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
				requestQueue.add(request);
			}else{//不需要绑卡
				// The old interface without card binding posts the same card and password fields
				// to the jump_url extra.
				RequestQueue requestQueue=requestQueue();
				Map<String, String> params=RequestParams2.getBaseParams(this);
				params.put("ptid", ptid);
				params.put("money", money);
				params.put("constant", constant);
				params.put("credit_type",bankName);
				try {
					params.put("credit_no",TripleDesCipher.encrypt(bankNum));
					params.put("cvv", TripleDesCipher.encrypt(cvcEt.getText().toString().trim()));
					params.put("credit_date", TripleDesCipher.encrypt(expiryEt.getText().toString().trim()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("password", EncryptUtils.digest((passwordEt.getText().toString().trim()+constant).getBytes()));
				//是否短信验证
				if(isSmsVer.equals("1")){//短信验证
					params.put("code", codeEt.getText().toString().trim());
				}
				GsonRequest<PayChannelResponse> request=new GsonRequest<PayChannelResponse>(Request.Method.POST, jumpUrl,
						PayChannelResponse.class,new Response.Listener<PayChannelResponse>() {
							@Override
							public void onResponse(PayChannelResponse response) {
								progressDialog.dismiss();
								//验签
								if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
									if(response!=null){
										if(response.getResult().getCode()==10000){
											Bundle bundle=new Bundle();
											bundle.putString("sn", response.getData().getSn());
											bundle.putString("isPage", response.getData().getIsPage());
											startIntentPost(UnionpayConfirmPayment.this, YLPaySuccess.class, bundle);
											payDialog.dismiss();
											if (SmallMerchantActivity.currentActivity != null) {
												SmallMerchantActivity.currentActivity.finish();
											}
											if (UnionpayCodeActivity.currentActivity != null) {
												UnionpayCodeActivity.currentActivity.finish();
											}
											finish();
										}else{
											payDialog.dismiss();
					    					ShowToast(UnionpayConfirmPayment.this, response.getResult().getMsg());
										}
									}else{
										payDialog.dismiss();
				    					ShowToast(UnionpayConfirmPayment.this, "暂无数据");
									}
								}else{
									SignFailureNotice.show(UnionpayConfirmPayment.this);
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								payDialog.dismiss();
								progressDialog.dismiss();
				            	ShowToast(UnionpayConfirmPayment.this, "网络连接失败，请重新尝试");
							}
						}, params);
				//请求返回异常，默认超时时间为2.5秒，可以设置超时时间和重试机制，30秒
				request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
				requestQueue.add(request);
			}
		}
	}

	/*
	 * 获取绑卡短信验证码
	 */
	private void requestSmsCode() {
		// Resets the bind-card countdown to 30 before validating, so the next countdown starts
		// from 30.
		this.smsCountdown = 30;
		if (validateInputs()) {
			// The button is disabled until the reply arrives; the error listener and a non-10000
			// code make it clickable again.
			smsCodeButton.setClickable(false);
			showProgress();
			RequestQueue requestQueue=requestQueue();
			Map<String, String> params=RequestParams2.getBaseParams(this);
			params.put("ptid", ptid);
			// Unlike the payment requests, this request sends is_ylpaynew and no password.
			params.put("is_ylpaynew", isYlpayNew);
			params.put("credit_type", bankName);
			params.put("money", money);
			try {
				params.put("credit_no", TripleDesCipher.encrypt(bankNum));
				params.put("cvv", TripleDesCipher.encrypt(cvcEt.getText().toString().trim()));
				params.put("credit_date", TripleDesCipher.encrypt(expiryEt.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted to the jump_url extra and parsed as DataResult, whose data carries the
			// bind-card serial and the follow-up URL.
			GsonRequest<DataResult> request=new GsonRequest<DataResult>(Request.Method.POST, jumpUrl,
					DataResult.class,new Response.Listener<DataResult>() {
						@Override
						public void onResponse(DataResult response) {
							progressDialog.dismiss();
							//验签
							if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
								if (response.getResult().getCode()==10000) {
									// Shows the starting count at once; the timer's first tick, at
									// zero delay, then drops it by one.
									smsCodeButton.setText(smsCountdown + "秒后重新获取");
									Toast.makeText(UnionpayConfirmPayment.this, getResources().getString(R.string.send_hint),Toast.LENGTH_SHORT).show();
									// Kept for submitPayment, which sends bindCardSn as "sn" and
									// posts to newJumpUrl on the old-interface bind-card path.
									bindCardSn=response.getData().getBindcardsn();
									newJumpUrl=response.getData().getNew_jump_url();
									startSmsCountdown();
								}else{
									smsCodeButton.setClickable(true);
									Toast.makeText(UnionpayConfirmPayment.this, response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
								}
							}else{
								SignFailureNotice.show(UnionpayConfirmPayment.this);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							progressDialog.dismiss();
							smsCodeButton.setClickable(true);
							ShowToast(UnionpayConfirmPayment.this, "网络连接失败，请重新尝试");
						}
					}, params);
			//请求返回异常，默认超时时间为2.5秒，可以设置超时时间和重试机制，30秒
			request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
			requestQueue.add(request);
		} 
	}

	/*
	 * 获取支付短信验证码
	 */
	private void requestCodeDialog() {
		// Same flow as requestSmsCode, but it drives the payment SMS countdown through message 1
		// and posts to ApiUrls.getPayCodeUrl.
		this.codeCountdown = 30;
		if (validateInputs()) {
			codeButton.setClickable(false);
			showProgress();
			RequestQueue requestQueue=requestQueue();
			Map<String, String> params=RequestParams2.getBaseParams(this);
			params.put("ptid", ptid);
			params.put("is_ylpaynew", isYlpayNew);
			params.put("credit_type", bankName);
			params.put("money", money);
			try {
				params.put("credit_no", TripleDesCipher.encrypt(bankNum));
				params.put("cvv", TripleDesCipher.encrypt(cvcEt.getText().toString().trim()));
				params.put("credit_date", TripleDesCipher.encrypt(expiryEt.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parsed as BaseResponse; nothing from a successful reply is stored, it only starts
			// the countdown.
			GsonRequest<BaseResponse> request=new GsonRequest<BaseResponse>(Request.Method.POST, ApiUrls.getPayCodeUrl,
					BaseResponse.class,new Response.Listener<BaseResponse>() {
						@Override
						public void onResponse(BaseResponse response) {
							progressDialog.dismiss();
							//验签
							if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
								if (response.getResult().getCode()==10000) {
									codeButton.setText(codeCountdown + "秒后重新获取");
									Toast.makeText(UnionpayConfirmPayment.this, getResources().getString(R.string.send_hint),Toast.LENGTH_SHORT).show();
									startCodeCountdown();
								}else{
									codeButton.setClickable(true);
									Toast.makeText(UnionpayConfirmPayment.this, response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
								}
							}else{
								SignFailureNotice.show(UnionpayConfirmPayment.this);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							progressDialog.dismiss();
							codeButton.setClickable(true);
							ShowToast(UnionpayConfirmPayment.this, "网络连接失败，请重新尝试");
						}
					}, params);
			//请求返回异常，默认超时时间为2.5秒，可以设置超时时间和重试机制，30秒
			request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
			requestQueue.add(request);
		} 
	}

	/*
	 * 验证输入
	 */
	private boolean validateInputs() {
		// Checks expiry, then CVC, then password, and toasts only for the first empty one; it
		// returns true only when all three are non-empty after trimming. Both SMS requests and the
		// confirm button use this check.
		boolean flag = false;
		InputValidator validator = InputValidator.getInstance();
		if (validator.isEmpty(expiryEt.getText().toString().trim())) {
			Toast.makeText(UnionpayConfirmPayment.this, "请输入信用卡有效期！", Toast.LENGTH_SHORT).show();
		} else if (validator.isEmpty(cvcEt.getText().toString().trim())) {
			Toast.makeText(UnionpayConfirmPayment.this, "请输入信用卡CVV/CVC！", Toast.LENGTH_SHORT).show();
		} else if (validator.isEmpty(passwordEt.getText().toString().trim())) {
			Toast.makeText(UnionpayConfirmPayment.this, "请输入安全密码！", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	/*
	 *  启动绑卡短信倒计时
	 */
	private void startSmsCountdown() {
		// A countdown still running from an earlier dialog is stopped, so only one timer ticks.
		stopCountdown();
		 // TimerTask runs on the Timer's background thread, so it only posts message 0 and leaves
		 // the view updates to the Handler.
		 timer = new Timer();
	    timerTask = new TimerTask() {
	        @Override
	        public void run() {
	            // Send the update message
	            countdownHandler.sendEmptyMessage(0);
	        }
	    };
	    // No initial delay and a 1000 ms period, so one tick per second.
	    timer.schedule(timerTask, 0, 1000);
	}
	
	/*
	 *  启动支付短信倒计时
	 */
	private void startCodeCountdown() {
		// Stops a payment countdown that is still running, so only one timer posts message 1.
		stopCodeCountdown();
		 codeTimer = new Timer();
	    TimerTask codeTask = new TimerTask() {
	        @Override
	        public void run() {
	            // Send the update message
	            countdownHandler.sendEmptyMessage(1);
	        }
	    };
	    // Ticks every 1000 ms from now, each tick posting message 1.
	    codeTimer.schedule(codeTask, 0, 1000);
	}

	/*
	 *  停止计时
	 */
	private void stopCountdown() {
		// Cancelling the Timer also discards its scheduled task; nulling both lets the next start,
		// or a repeat stop, see that no countdown is running.
		if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
	}
	
	/**
	 * The payment countdown task is not kept in a field; Timer.cancel discards it along with the
	 * timer.
	 */
	private void stopCodeCountdown() {
		if (codeTimer != null) {
			codeTimer.cancel();
			codeTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both countdown timers when the activity is destroyed, so no further tick messages
		// are scheduled.
		stopCountdown();
		stopCodeCountdown();
	}

}
