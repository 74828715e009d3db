/*
 * Runs a keypad amount-entry screen for taking payments: the digit, dot and delete keys edit the
 * raw typed string in moneyBuffer, while amountEdit shows it padded to two decimals.
 * AmountTextWatcher turns each display change into inputState, which the collect and scan buttons
 * check before they act. Digit keys first pass checkAccountStatus, which can block entry with a
 * dialog. loadPayInfo fetches the merchant's enabled payment types once at creation, and the
 * collect button forwards them with the amount. The scan button opens a code scanner whose result
 * comes back through onActivityResult under request code 1 and is sent on with the amount.
 */
package com.jalnorel.alicungu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.activity.smallmerchant.SmallMerchantActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.PayInfoList_NEW;
import com.jalnorel.alicungu.info.PayInfoListNewResponse;
import com.jalnorel.alicungu.utils.DelayUtils;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.google.zxing.ui.CaptureActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收款界面
 *
 */

public class O2OCollectMoneyActivity extends BaseActivity implements View.OnClickListener{

	private Button collectButton, scanCodeButton;
	private EditText amountEdit;
	private TextView announceText;
	private TextView titleText;
	/**
	 * A value of 1 means a non-zero amount is entered, and only then do the collect and scan
	 * buttons act; AmountTextWatcher sets 2 for zero or empty amounts, and the initial 0 also
	 * blocks them.
	 */
	private int inputState;
	/**
	 * When true, the next digit or dot key clears both the buffer and the field before adding its
	 * character.
	 */
	private boolean pendingReset = false;

	/**
	 * Raw typed amount without padding, such as "12.5" while the field shows "12.50"; every
	 * "money" extra sent from this screen carries this string, not the field text.
	 */
	private StringBuffer moneyBuffer;

	/**
	 * Stays null until loadPayInfo receives a verified response with code 10000, so the collect
	 * button may forward null.
	 */
	private ArrayList<PayInfoList_NEW> payInfoList;

	private UserManager userSession;
	private String levelName,accountStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_collection);
		userSession=UserManager.getInstance(this);
		loadUserStatus();
		initViews();

		// initButtons must come after initViews, because it uses collectButton and scanCodeButton,
		// which initViews looks up.
		initButtons();
		loadPayInfo();

	}

	private void loadUserStatus() {
		// Read once here; every digit key then checks this stored value through
		// checkAccountStatus.
		accountStatus=userSession.getLoginSession().getProfile().getStatus();
	}

	private void initViews(){
		moneyBuffer = new StringBuffer();
		// The buffer starts as "0", so the first digit replaces it rather than following a leading
		// zero.
		moneyBuffer.append("0");
		amountEdit = (EditText)findViewById(R.id.o2o_edit_num);
		AmountTextWatcher mTextWatcher = new AmountTextWatcher();
		amountEdit.addTextChangedListener(mTextWatcher);
		titleText = (TextView)findViewById(R.id.head_text_middle);
		titleText.setText(getResources().getString(R.string.collection_title_text));
		levelName=userSession.getLoginSession().getProfile().getLevel().getName();
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		announceText = (TextView)findViewById(R.id.o2o_announce_tv);
		announceText.setSelected(true);
		announceText.setText(AppConfig.announce);

		collectButton = (Button)findViewById(R.id.collection_ok_bt);
		scanCodeButton = (Button)findViewById(R.id.btn_scan_code);
		findViewById(R.id.unionpay_scan_code_bt).setOnClickListener(this);
	}

	void initButtons() {
		View numView;
		numView = findViewById(R.id.btn_0);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_1);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_2);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_3);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_4);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_5);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_6);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_7);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_8);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_9);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_dot);
		numView.setOnClickListener(this);
		numView = findViewById(R.id.btn_del);
		numView.setOnClickListener(this);
		// A long press resets the amount to "0"; returning false leaves the event unconsumed.
		numView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 长按清空按钮
				moneyBuffer.delete(0, moneyBuffer.length());
				moneyBuffer.append("0");
				amountEdit.setText("0");
				return false;
			}
		});

		// The buttons start with their inactive images; AmountTextWatcher swaps them once a
		// non-zero amount is shown.
		collectButton.setBackgroundResource(R.drawable.collect_bt_default);
		scanCodeButton.setBackgroundResource(R.drawable.scan_code_img_default);

		// 我要升级
		numView = findViewById(R.id.btn_cunzhang);
		numView.setOnClickListener(this);

		// 收款按钮
		collectButton.setOnClickListener(this);

		// 扫一扫支付按钮
		scanCodeButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
			case R.id.head_img_left:
			finish();
			break;
			// 消息公告
			case R.id.head_img_right:
			startIntent(this,MessageCenterActivity.class);
			break;
			// 赚钱攻略
			case R.id.head_text_right:
				startIntent(this,ShareMakeMoneyActivity.class);
			break;
			// 0 - 9 数字
			case R.id.btn_0:
				if(checkAccountStatus()){
					appendDigit("0");
				}

			break;
			// 数字7
			case R.id.btn_7:
			if(checkAccountStatus()){
				appendDigit("7");}

			break;
			// 数字8
			case R.id.btn_8:
			if(checkAccountStatus()){
				appendDigit("8");}

			break;
			// 数字9
			case R.id.btn_9:
			if(checkAccountStatus()){
				appendDigit("9");}

			break;
			// 数字4
			case R.id.btn_4:
			if(checkAccountStatus()){
				appendDigit("4");}

			break;
			// 数字5
			case R.id.btn_5:
			if(checkAccountStatus()){
				appendDigit("5");}

			break;
			// 数字6
			case R.id.btn_6:
			if(checkAccountStatus()){
				appendDigit("6");}

			break;
			// 数字1
			case R.id.btn_1:
				if(checkAccountStatus()) {
					appendDigit("1");
				}

			break;
			// 数字2
			case R.id.btn_2:
			if(checkAccountStatus()){
				appendDigit("2");}

			break;
			// 数字3
			case R.id.btn_3:
			if(checkAccountStatus()){
				appendDigit("3");}

			break;
			// 小数点按钮
			case R.id.btn_dot:
			if(pendingReset){
				// 已经输入完成，重置
				amountEdit.setText("");
				pendingReset = false;
				moneyBuffer.setLength(0);
			}
			// Only the first dot is accepted. For example, "12" becomes "12." and shows as
			// "12.00", and an empty buffer becomes "0." and shows as "0.00".
			if(moneyBuffer.toString().indexOf(".") == -1){
				// 如果 moneyBuffer 长度为零时，添加一个小数点的时候，在前面拼接一个零
				if(moneyBuffer.length() ==0){
					moneyBuffer.append("0.");
				}else{
					moneyBuffer.append(".");
				}
				amountEdit.setText(String.valueOf(moneyBuffer + "00"));
			}
			break;
			// 删除按钮
			case R.id.btn_del:
			deleteLastDigit();
			break;
			// 我要升级
			case R.id.btn_cunzhang:
			startIntent(this,UpgradeCunZhang.class);

			break;
			// 点击收款按钮
			case R.id.collection_ok_bt:
			// Passes the raw buffer and the payment-type list fetched by loadPayInfo to the
			// payment selection screen.
			if(inputState == 1){

				Bundle bundle = new Bundle();
				bundle.putString("money", moneyBuffer.toString());

				bundle.putParcelableArrayList("list", payInfoList);
				startIntentPost(this,SelectPicPopupWindow.class,bundle);

			}
			break;
			// 扫一扫支付：扫描顾客的付款码，结果回到 onActivityResult(1)
			case R.id.btn_scan_code:
			if(inputState == 1){
				// Request code 1 is the one onActivityResult matches to handle the scanned code.
				startActivityForResult(new Intent(this, CaptureActivity.class), 1);
			}else{
				ShowToast(this,"请输入金额");
			}
			break;
			// 线下专用，点击扫一扫支付按钮
			case R.id.unionpay_scan_code_bt:
			// 判断是否输入了金额
			if(inputState == 1){
				Bundle bundle = new Bundle();
				bundle.putString("money", moneyBuffer.toString());
				startIntentPost(this, SmallMerchantActivity.class,bundle);
			}else{
				ShowToast(this,"请输入金额");
			}
			break;
		default:
			break;
		}
	}

	// 当输入数字的时候
	void appendDigit(String digit) {
		// 如果已经输入完成了，则清空原内容，重新输入
		if(pendingReset){
			amountEdit.setText("");
			pendingReset = false;
			moneyBuffer.setLength(0);
		}
		// 当moneyBuffer的长度等于1，并且moneyBuffer里面的内容等于“0”的时候，清空moneyBuffer，设置新的数字
		if(moneyBuffer.length() == 1 && moneyBuffer.toString().equals("0")){
			amountEdit.setText("");
			moneyBuffer.deleteCharAt(0);
			// Example: a buffer of "0" with key 7 becomes "7", so no leading zero remains; the 0
			// key leaves it at "0".
			moneyBuffer.append(digit);
		}else if(moneyBuffer.toString().indexOf(".")== -1 || moneyBuffer.length() - moneyBuffer.toString().indexOf(".") != 3){
			// 否则，判断小数点后面是不是已有2位，如果不是，则添加数字
			moneyBuffer.append(digit);
		}

		// 获取小数点后面的数字个数
		if(moneyBuffer.toString().indexOf(".") == -1){
		}
		// Without a dot, indexOf gives -1 and this becomes length + 1, but the branches below use
		// it only when a dot exists. Example: "12.5" has length 4 and its dot at index 2, which
		// gives 2, so one "0" is padded to show "12.50".
		int numberAfterSpot = moneyBuffer.length() - moneyBuffer.toString().indexOf(".");

		// 有小数点，并且小数点后面有1位数字
		if(moneyBuffer.toString().indexOf(".")!=-1 && numberAfterSpot == 2){
			// 补一个0
			amountEdit.setText(moneyBuffer + "0");
		}
		// 有小数点，并且小数点后面有2位数字
		else if (moneyBuffer.toString().indexOf(".")!=-1 && numberAfterSpot == 3){
			amountEdit.setText(moneyBuffer.toString());
		}
		// 当moneyBuffer.toString()没有小数点
		else if (moneyBuffer.toString().indexOf(".") == -1){
			// 设置金额没有小数点，不过补上.00
			amountEdit.setText(moneyBuffer + ".00");
		}
	}

	// 删除数字
	void deleteLastDigit() {
		// 小数点后面的个数
		int numberAfterSpot = moneyBuffer.length() - moneyBuffer.toString().indexOf(".");
		// 当有小数点，并且小数点后面的个数等于3时
		if((moneyBuffer.length()>1) && (moneyBuffer.toString().indexOf(".")!=-1 )&& (numberAfterSpot ==3)){
			// Example: "12.34" becomes "12.3" and shows as "12.30".
			moneyBuffer = moneyBuffer.deleteCharAt(moneyBuffer.length() -1);
			amountEdit.setText(moneyBuffer + "0");
		}
		// 当有小数点，并且小数点后面的个数等于2或1时
		else if ((moneyBuffer.length()>1) && (moneyBuffer.toString().indexOf(".")!=-1 )&& (numberAfterSpot ==2 || numberAfterSpot == 1)){
			// With one decimal, the digit and the dot go ("12.3" becomes "12"); a bare trailing dot
			// goes alone ("12." becomes "12"), each shown with ".00".
			moneyBuffer = moneyBuffer.deleteCharAt(moneyBuffer.length() -1);
			if(numberAfterSpot == 2){
				moneyBuffer = moneyBuffer.deleteCharAt(moneyBuffer.length() -1);
			}
			amountEdit.setText(moneyBuffer + ".00");
		}
		// 当没有小数点时，减去一个数字后面，补全小数点
		else if ((moneyBuffer.length()>1) && (moneyBuffer.toString().indexOf(".")==-1)) {
			// Example: "125" becomes "12" and shows as "12.00".
			moneyBuffer = moneyBuffer.deleteCharAt(moneyBuffer.length() -1);
			amountEdit.setText(moneyBuffer + ".00");
		}else{
			// 除了上面三种情况都是一个一位数（或已为空）了
			if(moneyBuffer.length() > 0){
				moneyBuffer = moneyBuffer.deleteCharAt(0);
			}
			// Either way the buffer ends as exactly "0", which is the state appendDigit replaces
			// on the next digit.
			moneyBuffer.append("0");
			amountEdit.setText("0.00");
		}
	}

	/**
	 * Returns false and shows a dialog when the status is "2", "-1" or "0"; any other value allows
	 * entry. Only the "0" dialog does something on confirm, opening the profile list screen.
	 */
	private Boolean checkAccountStatus() {
		Boolean allowed=true;
		Log.e("status=", accountStatus);
		if(accountStatus.equals("2")){
			//您的资料正在审核中，请耐心等待
			ScreenUtils.showDialog(this, "您的资料正在审核中，请耐心等待!", new LoadingDialog.DialogListener(){

				@Override
				public void onConfirm() {
				}

				@Override
				public void onCancel() {
				}
			});
			allowed=false;

		}else if(accountStatus.equals("-1")){
			//您的账号已冻结,请联系客服
			ScreenUtils.showDialog(this, "您的账号已冻结，请联系客服!", new LoadingDialog.DialogListener(){

				@Override
				public void onConfirm() {
				}

				@Override
				public void onCancel() {
				}
			});
			allowed=false;

		}else if(accountStatus.equals("0")){
			//跳转个人档案
			ScreenUtils.showDialog(this, "您的资料未完善，请先完善!", new LoadingDialog.DialogListener(){

				@Override
				public void onConfirm() {
					startIntent(O2OCollectMoneyActivity.this,My_Info_ListActivity.class);
				}

				@Override
				public void onCancel() {
				}
			});
			allowed=false;

		}

		return allowed;
	}

	/**
	 * 获取商家开启的支付方式
	 */
	private void loadPayInfo(){
		// A new queue is created on each call and stopped in both listeners once this single
		// request finishes.
		final RequestQueue newRequestQueue = Volley.newRequestQueue(this);
		Map<String, String> params = RequestParams2.getBaseParams(this);
		newRequestQueue.add(new GsonRequest<PayInfoListNewResponse>(Request.Method.POST, ApiUrls.payTypeChoiceUrl, PayInfoListNewResponse.class,
			new Response.Listener<PayInfoListNewResponse>() {
				@Override
				public void onResponse(PayInfoListNewResponse response) {
					newRequestQueue.stop();
					// The result's sign is checked against its getNonstr value. If the check
					// fails, SignFailureNotice is shown and payInfoList is left as it was.
					if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){//验签成功
						// Any other result code also leaves payInfoList unchanged.
						if(response.getResult().getCode() == 10000){
							payInfoList = (ArrayList<PayInfoList_NEW>) response.getData().getList();
						}
					}else{
						//验签失败，退出客户端
						SignFailureNotice.show(O2OCollectMoneyActivity.this);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					newRequestQueue.stop();
				}
			},params));
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	private class AmountTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every setText on amountEdit fires this, so the last setText of a key press decides
			// the state; for example, appendDigit's setText("") passes through state 2 before its
			// final text sets 1. Both the field and the buffer are checked because their zero
			// forms differ: the field shows "0.00" while the buffer holds "0" or "0.".
			if (amountEdit.getText().toString().equals("0")
					|| moneyBuffer.toString().equals("0")
					|| amountEdit.getText().toString().equals("0.00")
					|| moneyBuffer.toString().equals("0.00")
					|| moneyBuffer.length() == 0
					|| moneyBuffer.toString().equals("0.")) {
				collectButton
				.setBackgroundResource(R.drawable.collect_bt_default);
				scanCodeButton
				.setBackgroundResource(R.drawable.scan_code_img_default);
				inputState = 2;
			} else {
				collectButton.setBackgroundResource(R.drawable.ok_btn_bg);
				scanCodeButton
				.setBackgroundResource(R.drawable.scan_code_btn_click);
				inputState = 1;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				DelayUtils.delay(this, 100L);
				// 以扫到的付款码按所输金额当面付收款
				Bundle bundle = new Bundle();
				bundle.putString("qr_url", ApiUrls.wxpayScanUrl);
				bundle.putString("money", moneyBuffer.toString());
				bundle.putString("title_name", "扫码收款");
				// The scanned code is read from the "scan_result" extra and sent as auth_code,
				// together with the raw buffer amount and the scan-pay URL.
				bundle.putString("auth_code", data.getStringExtra("scan_result"));
				startIntentPost(this, WeChatPayQRActivity.class, bundle);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ShowToast(this, "取消扫描");
			}
			break;
		default:
			break;
		}
	}
}
