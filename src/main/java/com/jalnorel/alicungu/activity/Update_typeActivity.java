/*
 * Chooses how to upgrade to a target level passed in the intent. Option one opens the QR image
 * screen. Option two checks that the target is above the user's current level and that upgrading
 * is allowed. When flag is "0", the screen shows the price and target and, after an account status
 * check, requests an order number and opens the recharge page with it; any other flag sends the
 * user to the level list instead. Dialogs explain refusals and pending reviews.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.BankVerifyActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.LfidRequest;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.LoadingDialog;

public class Update_typeActivity extends BaseActivity implements View.OnClickListener {
	private UserManager accountManager;
	private TextView middleTitle;
	/**
	 * All are filled from intent extras in onCreate, except status, which is read from the session
	 * only when checkStatus runs.
	 */
	private String money, lfid, level, flag, status;
	private ProgressDialog progressDialog;
	private int isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_type);
		accountManager = UserManager.getInstance(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.get_order_sn));
		progressDialog.setCancelable(false);
		// Requires extras. money falls back to "100000" when absent, while lfid, level and flag
		// stay null, and flag must not be null for the check below.
		money = getIntent().getExtras().getString("money",  "100000");
		lfid = getIntent().getExtras().getString("lfid");
		level = getIntent().getExtras().getString("level");
		flag = getIntent().getExtras().getString("flag");
		isUpdate = getIntent().getExtras().getInt("is_update");
		middleTitle = (TextView) findViewById(R.id.head_text_middle);
		// Only flag "0" fills the price and target texts; for example, money "298" shows ￥298, and
		// the level_name extra completes the 升级到 line.
		if (flag.equals("0")) {
			TextView textGoto = (TextView) findViewById(R.id.activity_update_text_goto);
			TextView textMoney = (TextView)findViewById(R.id.activity_update_text_money);
			textMoney.setText("￥"+money);
			textGoto.setText("升级到"+getIntent().getExtras().getString("level_name"));
			
		}
		
		middleTitle.setText("升级");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.activity_update_rela_type_one).setOnClickListener(this);
		findViewById(R.id.activity_update_rela_type_two).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left: // 返回
			finish();
			break;
		case R.id.activity_update_rela_type_one:
			startIntent(this, MyQRImageActivity_NEW.class);
			break;
		case R.id.activity_update_rela_type_two:
			// Both levels are compared as integers, so each must be a numeric string. For example,
			// target "3" over current "2" with is_update 1 proceeds, while an equal or lower
			// target, or any other is_update, shows the refusal dialog.
			if (Integer.parseInt(level) > Integer.parseInt(accountManager.getLoginSession().getProfile().getLevel().getLevel()) && isUpdate==1 ) {
				if (flag.equals("0")) {
					checkStatus();
				} else {
					startIntent(this, Update_List.class);
				}
			} else {
				 showCannotUpgradeDialog();
			}

			break;
		}

	}

	private void checkStatus() {
		// Read anew on each call, so a status changed in the session since onCreate is seen.
		status = accountManager.getLoginSession().getProfile().getStatus();
		// Status "0" asks the user to complete bank verification, "2" means still under review,
		// and "1" starts the order request. Any other value does nothing.
		if (status.equals("0")) {
			LoadingDialog loadingDialog = new LoadingDialog(Update_typeActivity.this, "提示", 1,
					new LoadingDialog.DialogListener() {
						@Override
						public void onConfirm() {
							Intent intent = new Intent(Update_typeActivity.this, BankVerifyActivity.class);
							startActivity(intent);
						}

						@Override
						public void onCancel() {
						}
					});
			TextView view = new TextView(this);
			view.setText("请完善资料");
			loadingDialog.showContent(view);
		} else if (status.equals("2")) {
			LoadingDialog loadingDialog = new LoadingDialog(Update_typeActivity.this, "提示", 1,
					new LoadingDialog.DialogListener() {
						@Override
						public void onConfirm() {
						}

						@Override
						public void onCancel() {
						}
					});
			TextView view = new TextView(this);
			view.setText("还在审核中，请等待");
			loadingDialog.showContent(view);

		} else if (status.equals("1")) {
			// The dialog shown here is dismissed in both callbacks of requestOrder.
			progressDialog.show();
			requestOrder();
		}
	}

	/**
	 * Get order sn
	 */
	void requestOrder() {
		LfidRequest data = new LfidRequest();
		data.setLfid(lfid);
		ApiRequest req = new ApiRequest(ApiUrls.userUpgradeUrl, data, this, 6);
		ApiClient.getInstance().request(req, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess2(Object data) {
				progressDialog.dismiss();
				// The success payload is taken as the order number string.
				String sn = (String) data;
				Bundle bundle = new Bundle();
				bundle.putString("sn", sn);
				bundle.putString("money", money);
				bundle.putString("type_name", "付费升级");
				bundle.putString("order_type", "3");
				// Same order as the upgrade list's: paid on the upgrade pay page (lfid, url).
				bundle.putString("lfid", lfid);
				// Example: sn S gives AppConfig.baseUrl followed by wap.php?m=pay&a=order&sn=S.
				bundle.putString("url", AppConfig.baseUrl + "wap.php?m=pay&a=order&sn=" + sn);
				startIntentPost(Update_typeActivity.this, UpgradeRechargeActivity.class, bundle);
			}

			@Override
			public void onFailure2(String result) {
				// A failure shows the server's message and leaves the user on this screen.
				ShowToast(Update_typeActivity.this, result);
				progressDialog.dismiss();
			}
		});
	}

	void showCannotUpgradeDialog() {
		// Both callbacks are empty, so the dialog only informs.
		LoadingDialog loadingDialog = new LoadingDialog(this, "提示", 1, new LoadingDialog.DialogListener() {
			@Override
			public void onConfirm() {
			}

			@Override
			public void onCancel() {
			}
		});
		TextView view = new TextView(this);
		view.setText("无法升级到该级别！");
		loadingDialog.showContent(view);
	}
}
