/*
 * Shows one shop order picked by the "sn" extra and lets the user act on it according to the
 * "status" extra. onCreate reads both extras, initViews binds the views and picks which bottom bar
 * is visible from the status, and loadOrderDetails posts the order number and fills in goods,
 * prices, address and the newest logistics entry from the reply. onClick handles the back arrow,
 * the logistics views, and the cancel, pay and confirm-receipt buttons; cancel and confirm ask in
 * a LoadingDialog first. Every network call goes through one static Volley queue, and each reply
 * must pass RsaSignatureVerifier before any of its data is read.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.shop.entity.ShopDataResult;
import com.jalnorel.alicungu.shop.entity.ShopSubmitOrder_PayType;
import com.jalnorel.alicungu.shop.entity.CartGoods;
import com.jalnorel.alicungu.shop.model.LogisticInfo;
import com.jalnorel.alicungu.shop.model.ShopOrderDetailResponse;
import com.jalnorel.alicungu.shop.adapter.OrderDetailsAdapter;
import com.jalnorel.alicungu.shop.utils.MyListView;
import com.jalnorel.alicungu.utils.DateUtils;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/** 
* @Description: 订单详情
 */
public class ShopOrderDetails extends BaseActivity implements View.OnClickListener {

	/** 公共布局相关控件 */
	private RelativeLayout titleBar;
	private TextView titleView;
	private ImageView backIcon;
	
	private MyListView goodsListView;
	private OrderDetailsAdapter goodsAdapter;
	/**
	 * Starts empty so the adapter set right after the detail request is queued has a list to show;
	 * the reply then replaces it with the goods list it carries.
	 */
	private ArrayList<CartGoods> goodsList = new ArrayList<CartGoods>();
	
	/** 物流信息 */
	private String logisticPhone;
	
	private TextView expressMoneyView, totalMoneyView, snView, timeView;
	private TextView addressView, nameView, phoneView;
	/**
	 * orderSn comes from the "sn" extra and is sent as "sn" in every request here and passed on to
	 * the logistics screen; addTime keeps the raw reply text that DateUtils formats for display.
	 */
	private String orderSn, addTime;
	
	/** 订单状态*/
	private int orderStatus;
	private TextView statusText, logisticsContentView, logisticsTimeView, logisticsInfoView;
	private RelativeLayout logisticsLayout;
	private LinearLayout unpaidLayout, unreceivedLayout, bottomLayout;
	
	public DecimalFormat decimalFormat;
	
	/** 物流信息 */
	private ArrayList<LogisticInfo> logisticInfoList = new ArrayList<LogisticInfo>();
	
	/** 支付*/
	private ArrayList<ShopSubmitOrder_PayType> payTypes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_details);
		
		// A missing "status" extra gives 0, which lands in the closed branch of initViews and
		// hides the bottom bar.
		orderStatus = getIntent().getIntExtra("status", 0);
		orderSn = getIntent().getStringExtra("sn");
		
		// initViews must run before loadOrderDetails, because both the adapter call at the end of
		// loadOrderDetails and the reply handler write into views it binds.
		initViews();
		
		loadOrderDetails();
	}

	private void initViews() {
		goodsListView = (MyListView) findViewById(R.id.shop_order_details_listview);
		goodsListView.setFocusable(false);
		
		titleBar = (RelativeLayout) findViewById(R.id.head_top_bg);
		titleBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setText("订单详情");
		backIcon = (ImageView) findViewById(R.id.head_img_left);
		backIcon.setOnClickListener(this);
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setImageResource(R.drawable.head_back_arrow_black);

		unpaidLayout = (LinearLayout) findViewById(R.id.shop_order_details_dfk_ll);
		unreceivedLayout = (LinearLayout) findViewById(R.id.shop_order_details_dsh_ll);
		bottomLayout = (LinearLayout) findViewById(R.id.shop_order_details_bottom);
		
		statusText = (TextView) findViewById(R.id.shop_order_details_item_status);
		expressMoneyView = (TextView) findViewById(R.id.shop_order_details_express_money);
		totalMoneyView = (TextView) findViewById(R.id.shop_order_details_total_money);
		addressView = (TextView) findViewById(R.id.shop_order_details_address);
		nameView = (TextView) findViewById(R.id.shop_order_details_name);
		phoneView = (TextView) findViewById(R.id.shop_order_details_phone);
		logisticsContentView = (TextView) findViewById(R.id.shop_order_details_logistics_content);
		logisticsTimeView = (TextView) findViewById(R.id.shop_order_details_logistics_time);
		snView = (TextView) findViewById(R.id.shop_order_details_sn);
		timeView = (TextView) findViewById(R.id.shop_order_details_time);
		logisticsInfoView = (TextView) findViewById(R.id.shop_order_details_wuliuxinxi);
		logisticsLayout = (RelativeLayout) findViewById(R.id.shop_order_details_logistics_rl);
		
		// 为该订单设置各种状态
		if(orderStatus == 1){ // 待付款
			// Status 1 shows the unpaid bar and hides the unreceived bar, 3 does the reverse, and
			// 2, 4 and every other value hide the whole bottom bar.
			statusText.setText("等待买家付款");
			statusText.setTextColor(Color.parseColor("#FAC043"));
			
			unpaidLayout.setVisibility(View.VISIBLE);
			unreceivedLayout.setVisibility(View.GONE);
			
		}else if(orderStatus == 2){ // 待发货
			statusText.setText("等待卖家发货");
			statusText.setTextColor(Color.parseColor("#83DAD1"));
			
			bottomLayout.setVisibility(View.GONE);
			
		}else if(orderStatus == 3){ // 待收货
			statusText.setText("等待买家收货");
			statusText.setTextColor(Color.parseColor("#83DAD1"));
			
			unpaidLayout.setVisibility(View.GONE);
			unreceivedLayout.setVisibility(View.VISIBLE);
			
		}else if(orderStatus == 4){ // 交易成功
			statusText.setText("订单已完成");
			statusText.setTextColor(Color.parseColor("#000000"));
			
			bottomLayout.setVisibility(View.GONE);
			
		}else{ // 交易关闭
			statusText.setText("交易关闭");
			statusText.setTextColor(Color.parseColor("#000000"));
			
			bottomLayout.setVisibility(View.GONE);
		}
		
		// 物流详情
		findViewById(R.id.shop_order_details_logistics_rl).setOnClickListener(this);
		// 取消订单
		findViewById(R.id.shop_order_details_cancle_order).setOnClickListener(this);
		// 立即付款
		findViewById(R.id.shop_order_details_payment).setOnClickListener(this);
		// 点击查看物流
		findViewById(R.id.shop_order_details_check_the_logistics).setOnClickListener(this);
		// 点击确认收货
		findViewById(R.id.shop_order_details_confirm_receipt).setOnClickListener(this);
	}
	
	/**
	 * Static, so every instance of this screen reuses one queue; it is built from the application
	 * context rather than the activity.
	 */
	private static RequestQueue sharedQueue;

	/**
	 * Creates the queue lazily on the first call and returns the same one on every later call.
	 */
	private RequestQueue orderQueue() {
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return sharedQueue;
	}

	/**
	 * Builds the base parameters plus "sn" and posts them to the order detail URL; the result
	 * arrives later in handleDetail on the listener.
	 */
	private void loadOrderDetails() {
		RequestQueue mQueue = orderQueue();
		Map<String, String> params = RequestParams2.getBaseParams(ShopOrderDetails.this);
		params.put("sn", orderSn);
		mQueue.add(new GsonRequest<ShopOrderDetailResponse>(Method.POST,
				ApiUrls.orderMallDetailUrl, ShopOrderDetailResponse.class, new Listener<ShopOrderDetailResponse>() {
					@Override
					public void onResponse(ShopOrderDetailResponse response) {
						handleDetail(response);
					}

					private void handleDetail(ShopOrderDetailResponse response) {
						// The sign and nonce in the result are checked before any data is read;
						// only code 10000 then fills the screen, and other codes leave it as it
						// was.
						boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(),
								response.getResult().getNonstr());
						if (verified) {
							if (response.getResult().getCode() == 10000) {
								goodsList = response.getData().getGoods_info();
								logisticPhone = response.getData().getLogistic_phone();
								goodsAdapter = new OrderDetailsAdapter(ShopOrderDetails.this, goodsList);
								goodsListView.setAdapter(goodsAdapter);
								
								decimalFormat = new DecimalFormat(".00");
								
								// Example: a fee of "免运费" shows that label and the total from
								// getTotal_price; a fee of "10.00" shows "￥10.00" and the total
								// from getTotal_money.
								if(response.getData().getLogstic_fee().equals("免运费")){
									expressMoneyView.setText("免运费");
									
									totalMoneyView.setText("￥" + response.getData().getTotal_price()); 
								}else{
									expressMoneyView.setText("￥" + response.getData().getLogstic_fee());
									
									totalMoneyView.setText("￥" + response.getData().getTotal_money());
								}
								// Province, city, area and street are joined with no separator
								// between them.
								addressView.setText("地址：" + response.getData().getProvince() + response.getData().getCity() + 
										response.getData().getArea() + response.getData().getAddress());
								nameView.setText(response.getData().getA_name());
								phoneView.setText(response.getData().getA_mobile());
								snView.setText(orderSn);
								addTime = response.getData().getAddtime();
								timeView.setText(DateUtils.formatDate(addTime));
								
								// 物流信息
								logisticInfoList = response.getData().getLogistic_info();
								if(logisticInfoList != null && !logisticInfoList.equals("") && !logisticInfoList.isEmpty()){
									// Only the last logistics entry is used, and the logistics
									// label and row become visible only if its context text is
									// non-empty.
									LogisticInfo lg = logisticInfoList.get(logisticInfoList.size()-1);
									if(lg.getContext() != null && !lg.getContext().equals("")){
										logisticsInfoView.setVisibility(View.VISIBLE);
										logisticsLayout.setVisibility(View.VISIBLE);
										
										if(logisticInfoList.size() - 1 >= 0){
											// Shows the same last entry's text and time in the
											// logistics row.
											logisticsContentView.setText(logisticInfoList.get(logisticInfoList.size() - 1).getContext());
											logisticsTimeView.setText(logisticInfoList.get(logisticInfoList.size() - 1).getTime());
										}
									}
								}
								
							}
						} else {
							// The process exits once the notice is confirmed.
							SignFailureNotice.show(ShopOrderDetails.this);
						}
					}
				}, new Response.ErrorListener() {
					// Network and parse errors show a message, and the screen keeps its current
					// content.
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ShopOrderDetails.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();

					}
				}, params));

		// Runs right after the request is queued, before any reply, so the list shows the current
		// goodsList until handleDetail sets a new adapter.
		goodsAdapter = new OrderDetailsAdapter(ShopOrderDetails.this, goodsList);
		goodsListView.setAdapter(goodsAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		// Tapping the logistics row opens ShopLogisticsDetails with this order's sn, the same as
		// the check-logistics button below.
		case R.id.shop_order_details_logistics_rl:
			Bundle b = new Bundle();
			b.putString("sn", orderSn);
			startIntentPost(ShopOrderDetails.this, ShopLogisticsDetails.class, b);
			break;
		case R.id.shop_order_details_cancle_order: // 取消订单
			// The cancel request is sent only from onConfirm; choosing cancel in the dialog does
			// nothing.
			LoadingDialog loadingDialog = new LoadingDialog(this, "取消订单",
					2, new LoadingDialog.DialogListener() {

				@Override
				public void onConfirm() {
					// 取消成功的处理，订单状态变另一种（可以跳转到我的订单）
					RequestQueue mQueue = orderQueue();
					Map<String, String> params = RequestParams2.getBaseParams(ShopOrderDetails.this);
					params.put("sn", orderSn);
					mQueue.add(new GsonRequest<AddCartResponse>(Method.POST, ApiUrls.orderCancelUrl, AddCartResponse.class,
							new Listener<AddCartResponse>() {
								@Override
								public void onResponse(AddCartResponse response) {
									handleCancelResult(response);
								}

								private void handleCancelResult(AddCartResponse response) {
									boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(),
											response.getResult().getNonstr());
									if (verified) {
										if (response.getResult().getCode() == 10000) {
											// "success" shows a toast, opens ShopMyOrder with flag
											// 0 and finishes this screen; "fail" only shows a
											// toast, and any other value does nothing.
											if(response.getData().equals("success")){
												// 取消成功, 跳转到我的订单
												ShowToast(ShopOrderDetails.this.getApplication(), "订单取消成功");
												Bundle bundle = new Bundle();
												bundle.putInt("flag", 0);
												startIntentPost(ShopOrderDetails.this, ShopMyOrder.class, bundle);
												finish();
											}else if(response.getData().equals("fail")){
												ShowToast(ShopOrderDetails.this.getApplication(), "订单取消失败");
											}
										}
									} else {
										SignFailureNotice.show(ShopOrderDetails.this);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							}, params));
				}

				@Override
				public void onCancel() {
				}
			});
			// The dialog body is a TextView built here; getDimension returns pixels, so the size
			// is set with COMPLEX_UNIT_PX to keep it from being scaled a second time.
			TextView textView = new TextView(this);
			textView.setText("确定要取消订单吗？");
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
			textView.setTextColor(Color.parseColor("#000000"));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			loadingDialog.showContent(textView);
			break;
		case R.id.shop_order_details_payment: // 立即付款
			// Payment is requested right away, with no confirmation dialog; on code 10000 the
			// reply's total money and pay types go to ShopSelectPayType, and this screen stays
			// open below it.
			RequestQueue mQueue = orderQueue();
			Map<String, String> params = RequestParams2.getBaseParams(ShopOrderDetails.this);
			params.put("sn", orderSn);
			mQueue.add(new GsonRequest<ShopDataResult>(Method.POST, ApiUrls.orderPayUrl, ShopDataResult.class,
					new Listener<ShopDataResult>() {
						@Override
						public void onResponse(ShopDataResult response) {
							handlePayResult(response);
						}

						private void handlePayResult(ShopDataResult response) {
							boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(),
									response.getResult().getNonstr());
							if (verified) {
								if (response.getResult().getCode() == 10000) {
									payTypes = response.getData().getPaytype();
									Bundle bundle = new Bundle();
									bundle.putString("money", response.getData().getTotal_money());
									bundle.putParcelableArrayList("list", payTypes);
									startIntentPost(ShopOrderDetails.this, ShopSelectPayType.class, bundle);
								}
							} else {
								SignFailureNotice.show(ShopOrderDetails.this);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(ShopOrderDetails.this, "支付请求失败，请检查网络", Toast.LENGTH_SHORT).show();

						}
					}, params));
			
			break;
		case R.id.shop_order_details_check_the_logistics: // 点击查看物流
			Bundle bundle = new Bundle();
			bundle.putString("sn", orderSn);
			startIntentPost(ShopOrderDetails.this, ShopLogisticsDetails.class, bundle);
			break;
		case R.id.shop_order_details_confirm_receipt: // 点击确认收货
			// Follows the same confirm-then-post flow as cancel, but posts to the confirm-receipt
			// URL and uses its own toasts.
			LoadingDialog loadingDialog2 = new LoadingDialog(this, "确认收货",
					2, new LoadingDialog.DialogListener() {

				@Override
				public void onConfirm() {
					RequestQueue mQueue2 = orderQueue();
					Map<String, String> params2 = RequestParams2.getBaseParams(ShopOrderDetails.this);
					params2.put("sn", orderSn);
					mQueue2.add(new GsonRequest<AddCartResponse>(Method.POST, ApiUrls.orderSureUrl, AddCartResponse.class,
							new Listener<AddCartResponse>() {
								@Override
								public void onResponse(AddCartResponse response) {
									handleConfirmResult(response);
								}

								private void handleConfirmResult(AddCartResponse response) {
									boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(),
											response.getResult().getNonstr());
									if (verified) {
										if (response.getResult().getCode() == 10000) {
											if(response.getData().equals("success")){
												// 确认收货成功, 跳转到我的订单
												ShowToast(ShopOrderDetails.this.getApplication(), "确认收货成功");
												Bundle bundle2 = new Bundle();
												bundle2.putInt("flag", 0);
												startIntentPost(ShopOrderDetails.this, ShopMyOrder.class, bundle2);
												finish();
											}else if(response.getData().equals("fail")){
												ShowToast(ShopOrderDetails.this.getApplication(), "确认收货失败");
											}
										}
									} else {
										SignFailureNotice.show(ShopOrderDetails.this);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							}, params2));
				}

				@Override
				public void onCancel() {
				}
			});
			TextView textView2 = new TextView(this);
			textView2.setText("确定要确认收货吗？");
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView2.getResources().getDimension(R.dimen.font_size_xlarge));
			textView2.setTextColor(Color.parseColor("#000000"));
			textView2.setGravity(Gravity.CENTER_HORIZONTAL);
			loadingDialog2.showContent(textView2);
			break;
		}
	}
	

}
