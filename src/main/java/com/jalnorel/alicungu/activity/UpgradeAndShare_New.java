/*
 * Presents the same upgrade screen layout as UpgradeAndShare, but its upgrade entry opens
 * UpgradeZhuangZhu after the account-status check instead of starting a payment itself. The back
 * arrow closes the screen and the share entry opens MyQRImageActivity_NEW.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;

public class UpgradeAndShare_New extends BaseActivity implements OnClickListener {

	private TextView titleText;
	private ImageView headImgLeft;
	private int counter = 0;
	private String accountStatus;
	private UserManager userManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_and_share);
		
		userManager = UserManager.getInstance(this);
		initViews();
	}

	private void initViews() {
		headImgLeft = (ImageView) findViewById(R.id.head_img_left);
		headImgLeft.setVisibility(View.VISIBLE);
		headImgLeft.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("升级");
		
		findViewById(R.id.upgrade_and_share_ll1).setOnClickListener(this);
		// Both entries share this activity as their listener; onClick tells them apart by view ID.
		findViewById(R.id.upgrade_and_share_ll2).setOnClickListener(this);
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
			// When the check fails it has already shown a dialog, so the click simply ends.
			if (checkAccountStatus()) {
				startIntent(this, UpgradeZhuangZhu.class);
			}
			break;
		}

	}

	// 判断用户资料是否在审核中,是否能进入升级界面
	private Boolean checkAccountStatus() {
		// The status is read fresh from the login session on each tap.
		accountStatus = userManager.getLoginSession().getProfile().getStatus();
		Log.e("status=", accountStatus);
		// "2" (under review), "-1" (frozen) and "0" (profile incomplete) block the upgrade with a
		// dialog; every other status value returns true.
		if (accountStatus.equals("2")) {
			ScreenUtils.showDialog(UpgradeAndShare_New.this, "您的资料正在审核中，请耐心等待!",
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
			ScreenUtils.showDialog(UpgradeAndShare_New.this, "您的账号已冻结，请联系客服!",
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
			ScreenUtils.showDialog(UpgradeAndShare_New.this, "您的资料未完善，请先完善!",
					new LoadingDialog.DialogListener() {

						// Only this dialog acts on confirm, sending the user to complete their
						// profile; the other dialogs' callbacks do nothing.
						@Override
						public void onConfirm() {
							startIntent(UpgradeAndShare_New.this,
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

}
