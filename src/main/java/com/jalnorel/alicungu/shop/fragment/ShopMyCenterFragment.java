/*
 * Shows the shop owner's personal center: a yellow header, the nickname from the login session,
 * and a set of entries that each open another activity through onClick. Every onResume starts a
 * short thread that only posts message 1000 to the handler. The handler then calls loadUserInfo,
 * whose POST fills in the avatar, the level labels, the sales figures, the level progress bar and
 * three numeric order badges, but only once the reply's signature verifies. Logging out goes
 * through a confirm dialog and then a logout request; either its verified reply or its error
 * finishes the host activity.
 */
package com.jalnorel.alicungu.shop.fragment;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.ContactUsActivity;
import com.jalnorel.alicungu.activity.FundRankingListActivity;
import com.jalnorel.alicungu.activity.InstructionsActivity;
import com.jalnorel.alicungu.activity.MerchantActivity;
import com.jalnorel.alicungu.activity.MessageCenterActivity;
import com.jalnorel.alicungu.activity.MySuperiorActivity;
import com.jalnorel.alicungu.activity.OfflineAddressActivity;
import com.jalnorel.alicungu.activity.ProjectIntroductionActivity;
import com.jalnorel.alicungu.activity.audit.My_Info_ListActivity;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.shop.activity.SettingActivity;
import com.jalnorel.alicungu.shop.activity.ShopChartposition;
import com.jalnorel.alicungu.shop.activity.ShopMyMaterial;
import com.jalnorel.alicungu.shop.activity.ShopAfterSale;
import com.jalnorel.alicungu.shop.activity.ShopMyOrder;
import com.jalnorel.alicungu.shop.activity.ShopPublicFund;
import com.jalnorel.alicungu.shop.activity.ShopSubbranch;
import com.jalnorel.alicungu.shop.entity.ShopAccountResult;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.lidroid.xutils.ViewUtils;

import java.util.Map;

public class ShopMyCenterFragment extends BaseFragment implements OnClickListener{

	private RelativeLayout headTopBg;
	private ImageView backButton;
	private TextView titleText;
	private TextView nowLevelText, nextLevelText;
	private TextView consumptionText, disparityText;
	private TextView nicknameText;
	/**
	 * Badges on three order entries; each one shows a digit drawable, shows an ellipsis or is
	 * hidden, depending on the counts in the user-info reply.
	 */
	private ImageView payingIcon, receiptingIcon, shippingIcon;

	/**
	 * Bar whose width is set to a fraction of lineWidth to show progress toward the next level.
	 */
	private ImageView levelLineView;
	private ImageView avatarView;
	/**
	 * Pixel width of the decoded shop_my_level_line_bg bitmap, read once in initViews and used as
	 * the full width of levelLineView.
	 */
	private int lineWidth;
	private UserManager userManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_my_center, null);
		ViewUtils.inject(this, view);
		// userManager must be set before initViews runs, because initViews reads the login session
		// to get the nickname.
		userManager = UserManager.getInstance(getActivity());
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		headTopBg = (RelativeLayout) view.findViewById(R.id.head_top_bg);
		headTopBg.setBackgroundColor(Color.parseColor("#F5D156"));
		titleText = (TextView) view.findViewById(R.id.head_text_title);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("示例商城店主");
		
		backButton = (ImageView) view.findViewById(R.id.head_img_left);
		backButton.setImageResource(R.drawable.head_back_arrow_black);
		backButton.setOnClickListener(this);
		
		// The bitmap is decoded only to read its width; decodeResource scales for screen density,
		// so lineWidth is in device pixels.
		Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.shop_my_level_line_bg);
		lineWidth=bm.getWidth();
		levelLineView = (ImageView) view.findViewById(R.id.shop_my_level_line);
		
		avatarView = (ImageView) view.findViewById(R.id.shop_my_icon_tv);
		avatarView.setOnClickListener(this);
		
		nowLevelText = (TextView) view.findViewById(R.id.shop_my_center_now_level);
		nextLevelText = (TextView) view.findViewById(R.id.shop_my_center_next_level);
		consumptionText = (TextView) view.findViewById(R.id.shop_my_center_consumption);
		disparityText = (TextView) view.findViewById(R.id.shop_my_center_disparity);
		
		nicknameText=(TextView) view.findViewById(R.id.shop_my_nickname_tv);
		// Needs a logged-in session with a profile; the nickname is set only here, and
		// loadUserInfo does not refresh it.
		nicknameText.setText(userManager.getLoginSession().getProfile().getName());
		
		payingIcon = (ImageView) view.findViewById(R.id.shop_my_center_paying_tv);
		receiptingIcon = (ImageView) view.findViewById(R.id.shop_my_center_receipting_tv);
		shippingIcon = (ImageView) view.findViewById(R.id.shop_my_center_shipping_tv);
		// Every entry registered here is routed to this fragment's onClick; an id with no matching
		// case there does nothing when tapped.
		view.findViewById(R.id.shop_my_order).setOnClickListener(this);
		view.findViewById(R.id.shop_my_daifukuan_rl).setOnClickListener(this);
		view.findViewById(R.id.shop_my_daifahuo_rl).setOnClickListener(this);
		view.findViewById(R.id.shop_my_daishouhuo_rl).setOnClickListener(this);
		view.findViewById(R.id.shop_my_yiwancheng_rl).setOnClickListener(this);
		view.findViewById(R.id.shop_my_after_sale_rl).setOnClickListener(this);
		
		view.findViewById(R.id.center_message_tv).setOnClickListener(this);
		view.findViewById(R.id.login_out_tv).setOnClickListener(this);
		
		view.findViewById(R.id.shop_bar_my_means_tv).setOnClickListener(this);
		view.findViewById(R.id.shop_bar_my_msg_tv).setOnClickListener(this);
		view.findViewById(R.id.shop_bar_my_shop_tv).setOnClickListener(this);
		view.findViewById(R.id.shop_bar_my_subbranch_tv).setOnClickListener(this);
		view.findViewById(R.id.shop_bar_my_administrator_tv).setOnClickListener(this);
		
		view.findViewById(R.id.shop_center_instruction_manual_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_my_branch_cmmission_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_offline_address_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_about_us_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_projects_list_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_my_chartposition_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_my_love_ranking_list_ll).setOnClickListener(this); 
		view.findViewById(R.id.shop_setting_ll).setOnClickListener(this); 
	}

	// The fragment's queue cancels what is still pending before the base class stops it, so no
	// reply reaches a fragment the tab switch has removed.
	@Override
	public void onDestroy() {
		// A filter that accepts every request makes cancelAll drop all requests pending in this
		// queue, a pending logout included.
		requestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		super.onDestroy();
	}

	/**
	 * Posts the base parameters to getHeadPortraitUrl and paints the header from the
	 * ShopAccountResult; it runs once per onResume, and each reply overwrites the views with its
	 * own values.
	 */
	private void loadUserInfo(){
		RequestQueue requestQueue = requestQueue();
		Map<String, String> map = RequestParams2.getBaseParams(getActivity());
		GsonRequest<ShopAccountResult> request = new GsonRequest<ShopAccountResult>(
				Method.POST, ApiUrls.getHeadPortraitUrl, ShopAccountResult.class,
				new Listener<ShopAccountResult>() {
					@Override
					public void onResponse(ShopAccountResult response) {
						// The signature check runs before anything else in the response is read.
						// If it fails, a notice is shown and System.exit(0) ends the whole
						// process once it is confirmed, not just this screen.
						boolean verified = RsaSignatureVerifier.verify(response
								.getResult().getSign(), response.getResult()
								.getNonstr());

						if (verified) {
							// Only code 10000 fills the screen; any other code just shows the
							// default avatar and leaves the labels from an earlier load as they
							// were.
							if (response.getResult().getCode() == 10000) {
								if(response.getData().getHead_portrait_url() != null && !response.getData().getHead_portrait_url().equals("")){
									// The reply carries a path, which is appended to
									// AppConfig.baseUrl to form the image address.
									ImageDisplayHelper.setImage(getActivity(), AppConfig.baseUrl + response.getData().getHead_portrait_url(),avatarView);
								}else{
									avatarView.setBackgroundResource(R.drawable.shop_my_icon);
								}
								// A null or empty level leaves both level labels unchanged.
								if(response.getData().getLevel() != null && !response.getData().getLevel().equals("")){
									nowLevelText.setText("当前V"+response.getData().getLevel());
									// The level arrives as a string: "5" shows MAX, and any other
									// value shows the parsed number plus one, so "3" gives V4.
									if(response.getData().getLevel().equals("5")){
										nextLevelText.setText("MAX");
									}else{
										nextLevelText.setText("V"+(Integer.parseInt(response.getData().getLevel())+1));
									}
								}
								consumptionText.setText("您已销售"+response.getData().getConsumption()+"元");
								disparityText.setText("距离升级还需"+response.getData().getDisparity()+"元");
								
								//按已销售占比设置等级进度条宽度
								float level_all=Float.parseFloat(response.getData().getConsumption())/(Float.parseFloat(response.getData().getDisparity())+Float.parseFloat(response.getData().getConsumption()));
								
								ViewGroup.LayoutParams linearParams = levelLineView.getLayoutParams();
								// The cast truncates toward zero; for example, 0.3 × 417 = 125.1
								// becomes 125 px.
								linearParams.width = (int)(level_all*lineWidth);
								
								// Setting the params back requests a new layout, so the width
								// change appears on screen.
								levelLineView.setLayoutParams(linearParams);
								
								// Visibility is reset first because a "0" count hides a badge with
								// GONE; without this reset, a badge hidden on one load would stay
								// hidden after its count rises.
								payingIcon.setVisibility(View.VISIBLE);
								receiptingIcon.setVisibility(View.VISIBLE);
								shippingIcon.setVisibility(View.VISIBLE);
								// The same mapping is repeated below for receipting and shipping:
								// "1" to "9" pick the matching digit drawable, "0" hides the
								// badge, and anything else, such as "10", shows the ellipsis
								// drawable.
								if (response.getData().getPaying().equals("1")) {
									payingIcon.setBackgroundResource(R.drawable.one);
								} else if (response.getData().getPaying().equals("2")) {
									payingIcon.setBackgroundResource(R.drawable.two);
								} else if (response.getData().getPaying().equals("3")) {
									payingIcon.setBackgroundResource(R.drawable.three);
								} else if (response.getData().getPaying().equals("4")) {
									payingIcon.setBackgroundResource(R.drawable.four);
								} else if (response.getData().getPaying().equals("5")) {
									payingIcon.setBackgroundResource(R.drawable.five);
								} else if (response.getData().getPaying().equals("6")) {
									payingIcon.setBackgroundResource(R.drawable.six);
								} else if (response.getData().getPaying().equals("7")) {
									payingIcon.setBackgroundResource(R.drawable.seven);
								} else if (response.getData().getPaying().equals("8")) {
									payingIcon.setBackgroundResource(R.drawable.eight);
								} else if (response.getData().getPaying().equals("9")) {
									payingIcon.setBackgroundResource(R.drawable.nine);
								} else if (response.getData().getPaying().equals("0")) {
									payingIcon.setVisibility(View.GONE);
								} else {
									payingIcon.setBackgroundResource(R.drawable.ellipsis);
								}
								if (response.getData().getReceipting().equals("1")) {
									receiptingIcon.setBackgroundResource(R.drawable.one);
								} else if (response.getData().getReceipting().equals("2")) {
									receiptingIcon.setBackgroundResource(R.drawable.two);
								} else if (response.getData().getReceipting().equals("3")) {
									receiptingIcon.setBackgroundResource(R.drawable.three);
								} else if (response.getData().getReceipting().equals("4")) {
									receiptingIcon.setBackgroundResource(R.drawable.four);
								} else if (response.getData().getReceipting().equals("5")) {
									receiptingIcon.setBackgroundResource(R.drawable.five);
								} else if (response.getData().getReceipting().equals("6")) {
									receiptingIcon.setBackgroundResource(R.drawable.six);
								} else if (response.getData().getReceipting().equals("7")) {
									receiptingIcon.setBackgroundResource(R.drawable.seven);
								} else if (response.getData().getReceipting().equals("8")) {
									receiptingIcon.setBackgroundResource(R.drawable.eight);
								} else if (response.getData().getReceipting().equals("9")) {
									receiptingIcon.setBackgroundResource(R.drawable.nine);
								} else if (response.getData().getReceipting().equals("0")) {
									receiptingIcon.setVisibility(View.GONE);
								} else {
									receiptingIcon.setBackgroundResource(R.drawable.ellipsis);
								}
								if (response.getData().getShipping().equals("1")) {
									shippingIcon.setBackgroundResource(R.drawable.one);
								} else if (response.getData().getShipping().equals("2")) {
									shippingIcon.setBackgroundResource(R.drawable.two);
								} else if (response.getData().getShipping().equals("3")) {
									shippingIcon.setBackgroundResource(R.drawable.three);
								} else if (response.getData().getShipping().equals("4")) {
									shippingIcon.setBackgroundResource(R.drawable.four);
								} else if (response.getData().getShipping().equals("5")) {
									shippingIcon.setBackgroundResource(R.drawable.five);
								} else if (response.getData().getShipping().equals("6")) {
									shippingIcon.setBackgroundResource(R.drawable.six);
								} else if (response.getData().getShipping().equals("7")) {
									shippingIcon.setBackgroundResource(R.drawable.seven);
								} else if (response.getData().getShipping().equals("8")) {
									shippingIcon.setBackgroundResource(R.drawable.eight);
								} else if (response.getData().getShipping().equals("9")) {
									shippingIcon.setBackgroundResource(R.drawable.nine);
								} else if (response.getData().getShipping().equals("0")) {
									shippingIcon.setVisibility(View.GONE);
								} else {
									shippingIcon.setBackgroundResource(R.drawable.ellipsis);
								}
							}else{
								avatarView.setBackgroundResource(R.drawable.shop_my_icon);
							}
						} else {
							// A failed verification skips every view update for this reply.
							SignFailureNotice.show(getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or parse failure only resets the avatar; the other labels keep
						// their previous values.
						avatarView.setBackgroundResource(R.drawable.shop_my_icon);
					}
				}, map);
		// Sets a 10 s timeout with one retry and a backoff multiplier of 1.0, so the retry also
		// waits 10 s, giving up to about 20 s in total.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		requestQueue.add(request);
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment. Message 1000 is the only one handled, and it runs loadUserInfo on that
	 * thread; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				//加载数据
				loadUserInfo();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();

		// The worker thread only posts message 1000; the request itself is started by the handler,
		// not on this thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(1000);
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		// Maps each registered view id to an activity; center_message_tv and shop_bar_my_msg_tv
		// both open MessageCenterActivity, and unmatched ids fall through with no action.
		switch (v.getId()) {
		case R.id.head_img_left://返回
			getActivity().finish();
			break;
		case R.id.shop_my_icon_tv:
			openActivity(getActivity(),ShopMyMaterial.class);
			break;
		case R.id.center_message_tv://消息
			openActivity(getActivity(),MessageCenterActivity.class);
			break;
		case R.id.shop_my_order://我的订单
			// ShopMyOrder receives an int under "flag": 0 for this entry and 1 to 4 for the four
			// entries below, in the order they are registered in initViews.
			Bundle bundle = new Bundle();
			bundle.putInt("flag", 0);
			openActivity(getActivity(), ShopMyOrder.class,	 bundle);
			break;
		case R.id.shop_my_daifukuan_rl:
			bundle = new Bundle();
			bundle.putInt("flag", 1);
			openActivity(getActivity(), ShopMyOrder.class,	 bundle);
			break;
		case R.id.shop_my_daifahuo_rl:
			bundle = new Bundle();
			bundle.putInt("flag", 2);
			openActivity(getActivity(), ShopMyOrder.class,	 bundle);
			break;
		case R.id.shop_my_daishouhuo_rl:
			bundle = new Bundle();
			bundle.putInt("flag", 3);
			openActivity(getActivity(), ShopMyOrder.class,	 bundle);
			break;
		case R.id.shop_my_yiwancheng_rl:
			bundle = new Bundle();
			bundle.putInt("flag", 4);
			openActivity(getActivity(), ShopMyOrder.class,	 bundle);
			break;
		case R.id.shop_my_after_sale_rl://售后
			openActivity(getActivity(), ShopAfterSale.class);
			break;
			
		case R.id.shop_bar_my_means_tv:
			openActivity(getActivity(),My_Info_ListActivity.class);
			break;
		case R.id.shop_bar_my_msg_tv://消息中心
			openActivity(getActivity(),MessageCenterActivity.class);
			break;
		case R.id.shop_bar_my_shop_tv://我的店铺
			openActivity(getActivity(),MerchantActivity.class);
			break;
		case R.id.shop_bar_my_subbranch_tv://我的分店
			openActivity(getActivity(),ShopSubbranch.class);
			break;
		case R.id.shop_bar_my_administrator_tv://我的上司
			openActivity(getActivity(),MySuperiorActivity.class);
			break;
			
		case R.id.shop_center_instruction_manual_ll://使用说明
			openActivity(getActivity(),InstructionsActivity.class);
			break;
		case R.id.shop_my_branch_cmmission_ll://我的佣金
			openActivity(getActivity(),ShopPublicFund.class);
			break;
		case R.id.shop_offline_address_ll://线下地址
			openActivity(getActivity(),OfflineAddressActivity.class);
			break;
		case R.id.shop_about_us_ll://联系我们
			openActivity(getActivity(),ContactUsActivity.class);
			break;
		case R.id.shop_projects_list_ll://项目介绍
			openActivity(getActivity(),ProjectIntroductionActivity.class);
			break;
		case R.id.shop_my_chartposition_ll://我的业绩
			openActivity(getActivity(),ShopChartposition.class);
			break;
		case R.id.shop_my_love_ranking_list_ll://爱心排行榜
			openActivity(getActivity(),FundRankingListActivity.class);
			break;
		case R.id.shop_setting_ll://设置
			openActivity(getActivity(),SettingActivity.class);
			break;
		case R.id.login_out_tv://退出登录
			// Logout is not sent directly; it waits for the user to confirm in the dialog.
			showLogoutDialog();
			break;
		}
	}

	private void showLogoutDialog(){
		// LoadingDialog is given the title, the int 2 and a listener; only onConfirm acts, so
		// cancelling leaves the user logged in and on this screen.
		LoadingDialog dialog = new LoadingDialog(getActivity(), "安全退出", 2, new LoadingDialog.DialogListener() {
			@Override
			public void onCancel() {}
			@Override
			public void onConfirm() {
				logout();
			}
		});
		TextView contentText=new TextView(getActivity());
		contentText.setText("确定要退出登录吗？");
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getResources().getDimension(R.dimen.font_size_xlarge));
		contentText.setTextColor(Color.parseColor("#000000"));
		contentText.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.showContent(contentText);
	}

	/**
	 * Posts the base parameters to logoutUrl; the server's result code is not checked, so any
	 * verified reply finishes the host activity.
	 */
	private void logout(){
		RequestQueue requestQueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(getActivity());
		GsonRequest<BaseResponse> request = new GsonRequest<>(
				Request.Method.POST, ApiUrls.logoutUrl,
				BaseResponse.class, new Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse resp) {
						boolean verified = RsaSignatureVerifier.verify(resp.getResult().getSign(),resp.getResult().getNonstr());
						if (verified) {
							getActivity().finish();
						} else {
							SignFailureNotice.show(getActivity());
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request also finishes the activity, so the user leaves this
						// screen even when the server never received the logout.
						getActivity().finish();
					}
				}, params);
		// Allows twice the 10 s timeout used for the user-info request, with Volley's default
		// retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(2 * 10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}
}
