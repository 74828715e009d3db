/*
 * Builds the main menu screen. On creation it reads the logged-in profile from UserManager once,
 * caching the account status and choosing the title text from the level name and accurate_status.
 * Each button opens an activity through openActivity; the bill button first goes through
 * checkCanProceed, which may show a dialog instead. On every resume, the new-message dot is shown
 * or hidden from UserManager's read state.
 */
package com.jalnorel.alicungu.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.BillActivity;
import com.jalnorel.alicungu.activity.InstructionsActivity;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MyRateActivity;
import com.jalnorel.alicungu.activity.MySuperiorActivity;
import com.jalnorel.alicungu.activity.O2OCollectMoneyActivity;
import com.jalnorel.alicungu.activity.OnLineServiceActivity;
import com.jalnorel.alicungu.activity.ShareMakeMoneyActivity;
import com.jalnorel.alicungu.activity.SharePosWebActivity;
import com.jalnorel.alicungu.activity.UpgradeActivity;
import com.jalnorel.alicungu.activity.UpgradeCunZhang;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.activity.onlineshop.ShopGetMoneyQR;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.lidroid.xutils.ViewUtils;

/**
 * @Description 主界面
 */
public class O2OMainFragment extends BaseFragment implements View.OnClickListener {

	private TextView titleText;
	private ImageView titleRightButton;
	private ImageView newMessageDot;

	private UserManager userManager;
	private String levelName;
	/**
	 * Read once in onCreateView, so a status change made later is not seen until the view is
	 * created again.
	 */
	private String accountStatus;

	/**
	 * Set up as non-cancelable, so while showing it cannot be dismissed with the back key.
	 */
	private ProgressDialog updateDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment, null);
		ViewUtils.inject(this, view);

		userManager = UserManager.getInstance(getActivity());

		updateDialog = new ProgressDialog(getActivity());
		updateDialog.setMessage("正在检查更新,请稍候...");
		updateDialog.setCancelable(false);

		loadAccountStatus();
		initViews(view);

		return view;
	}

	// 加载认证状态
	private void loadAccountStatus() {
		accountStatus = userManager.getLoginSession().getProfile().getStatus();
	}

	private void initViews(View v) {
		levelName = userManager.getLoginSession().getProfile().getLevel().getName();
		titleText = (TextView) v.findViewById(R.id.o2o_main_title_middle);//标题
		// Order matters: accurate_status "1" is tested before the other level names. Example:
		// level "合伙人" with accurate_status "1" shows "准主管", not "主管". Any unlisted level shows its
		// own name.
		if(levelName.equals("农夫")&&!userManager.getLoginSession().getProfile().getAccurate_status().equals("1")){
			titleText.setText(levelName+"店主");
		}else if(levelName.equals("庄主")&&!userManager.getLoginSession().getProfile().getAccurate_status().equals("1")){
			titleText.setText(levelName+"店主");
		}else if(levelName.equals("村长")&&!userManager.getLoginSession().getProfile().getAccurate_status().equals("1")){
			titleText.setText(levelName+"店主");
		}else if(userManager.getLoginSession().getProfile().getAccurate_status().equals("1")){
			titleText.setText("准主管");
		}else if (levelName.equals("合伙人")){
			titleText.setText("主管");
		}else if(levelName.equals("超级合伙人")){
			titleText.setText("经理");
		}else {
			titleText.setText(levelName);
		}

		// The title's right icon is made visible here because it opens the message center.
		titleRightButton = (ImageView) v.findViewById(R.id.o2o_main_title_right);//收款通知
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setImageResource(R.drawable.o2o_main_collection_notice);
		titleRightButton.setOnClickListener(this);

		newMessageDot = (ImageView) v.findViewById(R.id.o2o_main_title_dot_img);//右上角的小红点
		newMessageDot.setImageResource(R.mipmap.new_message_img);

		v.findViewById(R.id.head_img_left).setOnClickListener(this);

		v.findViewById(R.id.o2o_my_rate_bt).setOnClickListener(this);//我的费率
		v.findViewById(R.id.o2o_my_bill_bt).setOnClickListener(this);//我的账单
		v.findViewById(R.id.o2o_down_rate_bt).setOnClickListener(this);//我要降费
		v.findViewById(R.id.o2o_user_manual_bt).setOnClickListener(this);//使用说明
		v.findViewById(R.id.o2o_upgrade_cunzhang_bt).setOnClickListener(this);//升级村帐
		v.findViewById(R.id.o2o_online_service_bt).setOnClickListener(this);//在线客服
		v.findViewById(R.id.o2o_my_weshop_bt).setOnClickListener(this);
		v.findViewById(R.id.o2o_make_money_bt).setOnClickListener(this);//分享赚钱
		v.findViewById(R.id.o2o_merchant_qr_bt).setOnClickListener(this);//收银二维码
		v.findViewById(R.id.o2o_collect_money_bt).setOnClickListener(this);//收银
		v.findViewById(R.id.o2o_shop_earnings_bt).setOnClickListener(this);//分享商城收益
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes the host activity rather than navigating back inside it.
		case R.id.head_img_left://退出键
			getActivity().finish();
			break;
		case R.id.o2o_main_title_right://跳转到消息中心
			openActivity(getActivity(), MessageCenterActivity.class);
			break;
		case R.id.o2o_merchant_qr_bt:   //跳转到商家二维码界面
			openActivity(getActivity(),ShopGetMoneyQR.class);
			break;
		case R.id.o2o_my_rate_bt:
			openActivity(getActivity(), MyRateActivity.class);
			break;
		case R.id.o2o_my_bill_bt:
			// When the check fails, it has already shown its own dialog, so nothing opens.
			if(checkCanProceed())//验证是否可以查询账单
				openActivity(getActivity(),BillActivity.class);
			break;
		/**升级通道*/
		case R.id.o2o_down_rate_bt:
			openActivity(getActivity(),UpgradeActivity.class);
			break;
		/**升级村账*/
		case R.id.o2o_upgrade_cunzhang_bt:
			openActivity(getActivity(),UpgradeCunZhang.class);
			break;
		/**分享商城收益*/
		case R.id.o2o_shop_earnings_bt:
			openActivity(getActivity(), SharePosWebActivity.class);
			break;
		/**使用说明*/
		case R.id.o2o_user_manual_bt:
			openActivity(getActivity(),InstructionsActivity.class);
			break;
		/**在线客服*/
		case R.id.o2o_online_service_bt:
			openActivity(getActivity(),OnLineServiceActivity.class);
			break;
		/**分享赚钱*/
		case R.id.o2o_make_money_bt:
			openActivity(getActivity(),ShareMakeMoneyActivity.class);
			break;
		/**我的上级*/
		case R.id.o2o_my_weshop_bt:
			openActivity(getActivity(),MySuperiorActivity.class);
			break;
		/**收款*/
		case R.id.o2o_collect_money_bt:
			openActivity(getActivity(),O2OCollectMoneyActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		// Checked on every resume so that messages read on other screens hide the dot on return.
		super.onResume();

		if (!UserManager.getInstance(getActivity()).isAllRead()) {
			newMessageDot.setVisibility(View.VISIBLE);
		} else {
			newMessageDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查账号状态是否允许查询账单
	 */
	private Boolean checkCanProceed() {
		// Statuses "2", "-1" and "0" each show a dialog and return false; any other status returns
		// true. Only the "0" dialog acts on confirm.
		if (accountStatus.equals("2")) {
			ScreenUtils.showDialog(getActivity(), "您的资料正在审核中，请耐心等待!", new LoadingDialog.DialogListener() {
				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {

				}
			});
			return false;
		} else if (accountStatus.equals("-1")) {
			ScreenUtils.showDialog(getActivity(), "您的账号已冻结，请联系客服!", new LoadingDialog.DialogListener() {
				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {

				}
			});
			return false;
		} else if (accountStatus.equals("0")) {
			ScreenUtils.showDialog(getActivity(), "您的资料未完善，请先完善!", new LoadingDialog.DialogListener() {
				@Override
				public void onConfirm() {
					// Confirming sends the user to fill in their details; cancelling does nothing.
					BaseFragment.openActivity(O2OMainFragment.this.getActivity(), My_Info_ListActivity.class);
				}

				@Override
				public void onCancel() {

				}
			});
			return false;
		}
		return true;
	}

}
