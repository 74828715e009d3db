/*
 * Promotion hub. loadProfile reads the logged-in user's mobile and builds an invite link from it,
 * then initViews wires the header and the upgrade, register and share buttons to onClick. Each
 * button either opens another screen or, for the right header image, shares the invite link with
 * the app's share text. loadProfile runs before initViews so the link and mobile exist before any
 * click.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.UserProfile;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.ShareHelper;

/**
 * 推广页面
 */
public class Update_SpreadActivity extends BaseActivity implements View.OnClickListener {

	private UserManager accountManager;
	private UserProfile profile;
	private TextView titleText, levelText;
	private ImageView shareButton;
	/**
	 * mobile starts empty and stays so when the session has no profile; the invite link and the
	 * register extra are then built from it unchanged.
	 */
	private String shareUrl, mobile = "", shareText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread);
		accountManager = UserManager.getInstance(this);
		loadProfile();
		initViews();
	}

	/**
	 * 加载账户信息
	 */
	private void loadProfile() {
		profile = accountManager.getLoginSession().getProfile();
		if (profile != null) {
			mobile = profile.getMobile();
		}
		shareText = getString(R.string.alicungu_share_text);
		// Example: with mobile M the link is AppConfig.baseUrl followed by
		// wap.php/reg/index/invite_mobile/M.
		shareUrl = AppConfig.baseUrl + "wap.php/reg/index/invite_mobile/" + mobile;
	}

	/**
	 * 设置View
	 */
	private void initViews() {
		levelText = (TextView) findViewById(R.id.activity_spread_text_level);
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("我要推广");
		shareButton = (ImageView) findViewById(R.id.head_img_right);
		shareButton.setVisibility(View.VISIBLE);
		// The right header image is reused as the share button with its own icon.
		shareButton.setBackgroundResource(R.drawable.upgrade_share);
		shareButton.setOnClickListener(this);

		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.spread_pay_zhuangzhu_ll).setOnClickListener(this);
		findViewById(R.id.spread_pay_cunzhang_ll).setOnClickListener(this);
		findViewById(R.id.spread_pay_hehuoren_ll).setOnClickListener(this);
		findViewById(R.id.spread_direct_register_bt).setOnClickListener(this);
		findViewById(R.id.spread_share_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left: // 返回
			onBackPressed();
			break;
		case R.id.spread_pay_zhuangzhu_ll: // 付费升级壮主
			startIntent(this, UpgradeAndShare_New.class);
			break;
		case R.id.spread_pay_cunzhang_ll: // 付费升级村长
			startIntent(this, UpgradeCunZhang.class);
			break;
		case R.id.spread_pay_hehuoren_ll: // 付费升级合伙人
			startIntent(this, PayPartnerActivity.class);
			break;
		case R.id.spread_share_bt: // 分享图文
			startIntent(this, ShareMakeMoneyActivity.class);
			break;
		case R.id.spread_direct_register_bt: // 直接注册
			// Opens registration with mode value 3 and the current user's mobile under
			// share_phone.
			Intent intent = new Intent(this, RegisterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("register", 3);
			bundle.putString("share_phone", mobile);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.head_img_right: // 分享
			// Shares the link built in loadProfile together with the text from
			// alicungu_share_text.
			ShareHelper.share(this, null, shareUrl, shareText);
			break;
		default:
			break;
		}
	}

}
