/*
 * Shows an order-confirmation screen for the cart goods passed in the starting intent, keeps a
 * running payable amount as a two-decimal string, and submits the order before handing off to
 * ShopSelectPayType. onCreate reads the extras, initViews binds the widgets and shows the discount
 * row for the user's level, and loadData adds the logistic fee, then fetches the default address
 * and the cunbi and discount figures. Each server reply is used only after RsaSignatureVerifier
 * accepts its sign and nonstr. The cunbi toggle, onResume and the logistic-fee recalculation all
 * rewrite payableTotal in place, so the shown amount depends on the order in which they run. When
 * the address screen returns, onActivityResult stores the new province before onResume uses it to
 * request a fresh fee.
 */
package com.jalnorel.alicungu.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.shop.entity.ShopSubmitOrder_PayType;
import com.jalnorel.alicungu.shop.entity.CartGoods;
import com.jalnorel.alicungu.shop.entity.OrderDetailResult;
import com.jalnorel.alicungu.shop.entity.ShopDataResult;
import com.jalnorel.alicungu.shop.model.ShopAddress;
import com.jalnorel.alicungu.shop.model.ShopAddressResponse;
import com.jalnorel.alicungu.shop.model.ShopPriceResponse;
import com.jalnorel.alicungu.shop.adapter.ConfirmOrderAdapter;
import com.jalnorel.alicungu.shop.utils.MyListView;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Every clickable control on the screen is routed to onClick below: the back arrow, the submit
 * bar, both address rows, the coupon row and the cunbi selector.
 */
public class ShopConfirmAnOrder extends BaseActivity implements OnClickListener {

	/**
	 * 初始化head组件
	 */
	private RelativeLayout headTopBgLayout;
	private TextView titleText;
	private ImageView leftImage;

	private MyListView goodsListView;
	private ConfirmOrderAdapter goodsAdapter;

	/**
	 * Replaced in onCreate by the "list" extra, so the empty list only matters before that.
	 */
	private ArrayList<CartGoods> goodsList = new ArrayList<CartGoods>();

	/**
	 * payableTotal and goodsTotal both start from the total_price extra. goodsTotal stays fixed
	 * and is what the order request sends, while payableTotal is rewritten by the fee, discount
	 * and cunbi steps.
	 */
	private String totalNum, payableTotal, goodsTotal, logisticFee,
			logisticFeeExplain, shopId, payType, productId;

	private TextView totalNumText, totalMoneyText, expressMoneyText,
			logisticDiscountText, addressText, receiverNameText,
			receiverPhoneText, provinceText, priceDiscountText;
	private LinearLayout addAddressLayout, addressFinishLayout;

	/**
	 * Filled either from the default address reply or from the address screen result; submission
	 * is refused while addressName is null.
	 */
	private String addressId, addressName, addressMobile, province, city, area,
			address;

	private TextView payableMoneyText;

	private ArrayList<ShopAddress> addressList = new ArrayList<ShopAddress>();
	private DecimalFormat priceFormat;
	private TextView cunbiTotalText, cunbiNowText;
	private ImageView cunbiSelectImage;
	/**
	 * True while mostCunbiAble is subtracted from payableTotal, so each flip must add or subtract
	 * it exactly once.
	 */
	private boolean cunbiSelected;

	/**
	 * Set from the cunbi info reply, or "0" when that request fails.
	 */
	private String mostCunbiAble;

	private ArrayList<ShopSubmitOrder_PayType> payTypes;

	private UserManager userManager;

	/**
	 * totalDiscountPrice applies to level "3" or super_zz "1", totalZzDiscountPrice to level "2";
	 * other users get no discount.
	 */
	private String totalDiscountPrice, totalZzDiscountPrice;

	private TextView cunzhangPriceText, zhuangzhuPriceText;
	private RelativeLayout cunzhangYouhuiLayout, zhuangzhuYouhuiLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_confirm_an_order);
		goodsList = (ArrayList<CartGoods>) getIntent().getSerializableExtra(
				"list");
		totalNum = getIntent().getStringExtra("total_num");
		payableTotal = getIntent().getStringExtra("total_price");
		// The same total_price extra seeds both totals; only payableTotal is changed later.
		goodsTotal = getIntent().getStringExtra("total_price");
		logisticFee = getIntent().getStringExtra("logstic_fee");
		logisticFeeExplain = getIntent().getStringExtra("logstic_fee_explain");
		shopId = getIntent().getStringExtra("s_id");
		payType = getIntent().getStringExtra("type");
		productId = getIntent().getStringExtra("proid");
		// The discount row is hidden when the explain value is missing or exactly "0".
		if (logisticFeeExplain == null || logisticFeeExplain.equals("0")) {
			findViewById(R.id.shop_confirm_an_order_youhui_rl).setVisibility(
					View.GONE);
		}
		// Always two decimals and a dot in every locale: 7 becomes "7.00" and 0.5 becomes
		// "0.50". Both parse back with Float.parseFloat.
		priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		userManager = UserManager.getInstance(this);
		cunbiSelected = false;
		// initViews must run first, because loadData writes into the views it binds.
		initViews();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重置村币抵现时把已扣除的金额加回
		if (cunbiSelected) {
			payableTotal = priceFormat.format(Float.parseFloat(payableTotal)
					+ Float.parseFloat(mostCunbiAble));
			payableMoneyText.setText(payableTotal);
		}
		// The flag and icon are cleared on every resume, matching the amount just restored above.
		cunbiSelected = false;
		cunbiSelectImage.setImageResource(R.drawable.shop_cart_select_bg);

		// Fee recalculation only runs for type "2" once a province is known; province stays null
		// until the address reply or the address screen sets it.
		if (payType.equals("2") && province != null
				&& (province.equals("") != true)) {
			RequestQueue mQueue = requestQueue();
			Map<String, String> params = RequestParams2.getBaseParams(this);
			params.put("proid", productId);
			params.put("num", totalNum);
			params.put("province", province);
			mQueue.add(new GsonRequest<OrderDetailResult>(Method.POST,
					ApiUrls.calculateLogisticFeeUrl, OrderDetailResult.class,
					new Listener<OrderDetailResult>() {
						@Override
						public void onResponse(OrderDetailResult response) {
							if (RsaSignatureVerifier.verify(response.getResult()
									.getSign(), response.getResult()
									.getNonstr())) {
								// 10000 is the only code treated as success; any other code shows
								// the server's message.
								if (response.getResult().getCode() == 10000) {
									// 判断是否包邮
									if (!response.getData()
											.getPredict_logstic_fee()
											.equals("0")
											&& !response
													.getData()
													.getPredict_logstic_fee()
													.equals("免运费")) {
										// Replaces the fee taken from the intent, so the order
										// request later sends this server value.
										logisticFee = response.getData()
												.getPredict_logstic_fee();
										expressMoneyText.setText(("￥"
												+ logisticFee));
										// Shows fee plus explain, for example fee "8" and explain
										// "2" give "10.00"; a null explain is set to "0" instead.
										if (logisticFeeExplain != null) {
											logisticDiscountText
													.setText(priceFormat
															.format(Float
																	.parseFloat(logisticFee)
																	+ Float.parseFloat(logisticFeeExplain))
															+ "");
										} else {
											logisticFeeExplain = "0";
										}

										// Rebuilt from goodsTotal rather than payableTotal, so
										// repeated resumes do not pile fees up: goods "100", fee
										// "12", discount "5" give "107.00".
										if (userManager.getLoginSession()
												.getProfile().getLevel()
												.getLevel().equals("3")
												|| userManager.getLoginSession()
														.getProfile()
														.getSuper_zz()
														.equals("1")) {
											payableTotal = priceFormat.format(Float.parseFloat(goodsTotal)
													+ Float.parseFloat(logisticFee)
													- Float.parseFloat(totalDiscountPrice))
													+ "";
											payableMoneyText.setText("￥"
													+ payableTotal);
										} else if (userManager.getLoginSession()
												.getProfile().getLevel()
												.getLevel().equals("2")) {
											payableTotal = priceFormat
													.format(Float.parseFloat(goodsTotal)
															+ Float.parseFloat(logisticFee)
															- Float.parseFloat(totalZzDiscountPrice))
													+ "";
											payableMoneyText.setText("￥"
													+ payableTotal);
										} else {
											payableTotal = priceFormat.format(Float.parseFloat(goodsTotal)
													+ Float.parseFloat(logisticFee));
											payableMoneyText.setText("￥"
													+ payableTotal);
										}

									} else {
										// 包邮
										expressMoneyText.setText("免运费");
										logisticDiscountText.setText("0");
										// Storing "0" keeps the Float arithmetic below valid and
										// makes the order request send a zero fee.
										logisticFee = "0";

										if (userManager.getLoginSession()
												.getProfile().getLevel()
												.getLevel().equals("3")
												|| userManager.getLoginSession()
														.getProfile()
														.getSuper_zz()
														.equals("1")) {
											payableTotal = priceFormat.format(Float.parseFloat(goodsTotal)
													+ Float.parseFloat(logisticFee)
													- Float.parseFloat(totalDiscountPrice))
													+ "";
											payableMoneyText.setText("￥"
													+ payableTotal);
										} else if (userManager.getLoginSession()
												.getProfile().getLevel()
												.getLevel().equals("2")) {
											payableTotal = priceFormat
													.format(Float.parseFloat(goodsTotal)
															+ Float.parseFloat(logisticFee)
															- Float.parseFloat(totalZzDiscountPrice))
													+ "";
											payableMoneyText.setText("￥"
													+ payableTotal);
										} else {
											payableTotal = priceFormat
													.format(Float.parseFloat(goodsTotal)
															+ Float.parseFloat(logisticFee))
													+ "";
											payableMoneyText.setText("￥"
													+ payableTotal);
										}
									}
								} else {
									BaseActivity.ShowToast(
											ShopConfirmAnOrder.this, response
													.getResult().getMsg());
								}
							} else {
								SignFailureNotice.show(ShopConfirmAnOrder.this);
							}

						}
					}, new ErrorListener() {
						// Failures are ignored, leaving the previous fee and amount on screen.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, params));
		}
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// MyListView holds the ordered goods, filled by ConfirmOrderAdapter in loadData.
		goodsListView = (MyListView) findViewById(R.id.shop_confirm_an_order_listview);
		goodsListView.setFocusable(false);
		headTopBgLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
		headTopBgLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("确认订单");
		leftImage = (ImageView) findViewById(R.id.head_img_left);
		leftImage.setOnClickListener(this);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setImageResource(R.drawable.head_back_arrow_black);

		totalNumText = (TextView) findViewById(R.id.shop_confirm_an_order_num);
		totalMoneyText = (TextView) findViewById(R.id.shop_confirm_an_order_total_money);
		expressMoneyText = (TextView) findViewById(R.id.shop_confirm_an_order_express_money);
		addAddressLayout = (LinearLayout) findViewById(R.id.shop_confirm_an_order_add_address);
		addressFinishLayout = (LinearLayout) findViewById(R.id.shop_confirm_an_order_add_address_finish);
		addressText = (TextView) findViewById(R.id.shop_confirm_an_order_address);
		receiverNameText = (TextView) findViewById(R.id.shop_confirm_an_order_name);
		receiverPhoneText = (TextView) findViewById(R.id.shop_confirm_an_order_phone);
		payableMoneyText = (TextView) findViewById(R.id.shop_confirm_an_order_money_all);
		cunzhangPriceText = (TextView) findViewById(R.id.shop_confirm_cunzhang_price);
		zhuangzhuPriceText = (TextView) findViewById(R.id.shop_confirm_zhuangzhu_price);
		provinceText = (TextView) findViewById(R.id.shop_confirm_an_order_youhui2);
		logisticDiscountText = (TextView) findViewById(R.id.shop_confirm_an_order_youhui4);
		priceDiscountText = (TextView) findViewById(R.id.shop_confirm_an_order_youhui6);
		cunbiTotalText = (TextView) findViewById(R.id.order_cunbi_total);
		cunbiNowText = (TextView) findViewById(R.id.order_cunbi_now);
		cunbiSelectImage = (ImageView) findViewById(R.id.order_cunbi_sel);
		addAddressLayout.setOnClickListener(this);
		addressFinishLayout.setOnClickListener(this);
		findViewById(R.id.shop_confirm_an_order_bottom).setOnClickListener(this);
		findViewById(R.id.shop_confirm_my_coupon_rl).setOnClickListener(this);
		cunzhangYouhuiLayout = (RelativeLayout) findViewById(R.id.cunzhang_youhui_rl);
		zhuangzhuYouhuiLayout = (RelativeLayout) findViewById(R.id.zhuangzhu_youhui_rl);
		/**
		 * 村长/创业村长显示优惠项
		 */
		if (userManager.getLoginSession().getProfile().getLevel().getLevel()
				.equals("3")
				|| userManager.getLoginSession().getProfile().getSuper_zz()
						.equals("1")) {
			cunzhangYouhuiLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * 庄主显示优惠
		 */
		else if (userManager.getLoginSession().getProfile().getLevel().getLevel()
				.equals("2")) {
			zhuangzhuYouhuiLayout.setVisibility(View.VISIBLE);
		}
		// The cunbi selector is wired last, after the level-dependent rows are set.
		cunbiSelectImage.setOnClickListener(this);
	}

	/**
	 * 将数据加载到组件中
	 */
	private void loadData() {
		// The add-address row shows until a default address arrives in the reply below.
		addAddressLayout.setVisibility(View.VISIBLE);
		addressFinishLayout.setVisibility(View.GONE);
		goodsAdapter = new ConfirmOrderAdapter(this, goodsList);
		totalNumText.setText("共" + totalNum + "件商品");
		totalMoneyText.setText("￥" + goodsTotal);
		// 包邮时显示免运费，否则显示运费及运费优惠金额
		if (logisticFee.equals("免运费")) {
			expressMoneyText.setText("免运费");
			payableMoneyText.setText("￥" + payableTotal);
			logisticDiscountText.setText("0");
		} else {
			// Any value other than "免运费" must parse as a number here, since it is added to the
			// totals.
			expressMoneyText.setText("￥" + logisticFee);
			if (logisticFeeExplain != null) {
				logisticDiscountText.setText(priceFormat.format(
						Float.parseFloat(logisticFee)
								+ Float.parseFloat(logisticFeeExplain))
						+ "");
			} else {
				logisticFeeExplain = "0";
			}
			// Shows and stores payable plus fee: "100.00" and "8" give "108.00", the base the
			// discount reply then subtracts from.
			payableMoneyText.setText("￥"
					+ priceFormat.format(Float.parseFloat(payableTotal)
							+ Float.parseFloat(logisticFee)));
			payableTotal = priceFormat.format(Float.parseFloat(payableTotal)
					+ Float.parseFloat(logisticFee));
		}
		// Shows the explain value, which becomes "0" when the extra was missing and the fee was
		// not free.
		priceDiscountText.setText(logisticFeeExplain);
		goodsListView.setAdapter(goodsAdapter);
		// 获取收货地址
		RequestQueue mQueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		mQueue.add(new GsonRequest<ShopAddressResponse>(Method.POST,
				ApiUrls.addressManageUrl, ShopAddressResponse.class,
				new Listener<ShopAddressResponse>() {
					@Override
					public void onResponse(ShopAddressResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult()
								.getSign(), response.getResult().getNonstr())) {
							// Addresses come from the address management request, which sends only
							// the base params.
							addressList = response.getData().getList();
							if (addressList != null) {
								// The loop does not stop at a match, so if several entries have
								// is_default "1" the last one fills the fields.
								for (int i = 0; i < addressList.size(); i++) {
									if (addressList.get(i).getIs_default()
											.equals("1")) {
										// 默认地址1，不显示填写地址，直接显示现有数据
										addressId = addressList.get(i)
												.getA_id();
										addressName = addressList.get(i)
												.getA_name();
										addressMobile = addressList.get(i)
												.getA_mobile();
										province = addressList.get(i)
												.getProvince();
										city = addressList.get(i).getCity();
										area = addressList.get(i).getArea();
										address = addressList.get(i)
												.getAddress();
										addAddressLayout.setVisibility(View.GONE);
										addressFinishLayout
												.setVisibility(View.VISIBLE);
										addressText
												.setText("地址：" + province + city
														+ area + address);
										receiverNameText.setText(addressName);
										receiverPhoneText
												.setText(addressMobile);
										provinceText.setText(province);
									}
								}
							}

						} else {
							SignFailureNotice.show(ShopConfirmAnOrder.this);
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, params));

		// 获取村币及优惠信息
		RequestQueue mmQueue = requestQueue();
		Map<String, String> priceParams = RequestParams2.getBaseParams(this);
		priceParams.put("s_id", shopId);
		// Asks for cunbi and discount figures for this shop id.
		mmQueue.add(new GsonRequest<ShopPriceResponse>(Method.POST,
				ApiUrls.cunbiInfoUrl, ShopPriceResponse.class,
				new Listener<ShopPriceResponse>() {
					@Override
					public void onResponse(ShopPriceResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult()
								.getSign(), response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								// mostCunbiAble is needed by the cunbi toggle and by onResume,
								// which parse it as a number.
								mostCunbiAble = response.getData()
										.getMost_cunbi_able();
								totalDiscountPrice = response.getData()
										.getTotal_discount_price();
								totalDiscountPrice = response.getData()
										.getTotal_discount_price();
								totalZzDiscountPrice = response.getData()
										.getTotal_zz_discount_price();

								/**
								 * 按用户等级从应付金额中扣除村长或庄主优惠金额
								 */
								if (userManager.getLoginSession().getProfile()
										.getLevel().getLevel().equals("3")
										|| userManager.getLoginSession()
												.getProfile().getSuper_zz()
												.equals("1")) {
									// Subtracts the discount from the fee-inclusive amount:
									// "108.00" minus "5" gives "103.00".
									payableTotal = priceFormat.format(Float
											.parseFloat(payableTotal)
											- Float.parseFloat(totalDiscountPrice))
											+ "";
									payableMoneyText.setText(payableTotal);
								} else if (userManager.getLoginSession()
										.getProfile().getLevel().getLevel()
										.equals("2")) {
									payableTotal = priceFormat.format(Float
											.parseFloat(payableTotal)
											- Float.parseFloat(totalZzDiscountPrice))
											+ "";
									payableMoneyText.setText(payableTotal);
								}

								// cunbi_now is shown only as text and never enters the arithmetic.
								cunbiTotalText
										.setText("村币 共"
												+ response.getData()
														.getCunbi_now() + "元");
								cunbiNowText.setText("可抵" + mostCunbiAble + "元");

								if (userManager.getLoginSession().getProfile()
										.getLevel().getLevel().equals("3")
										|| userManager.getLoginSession()
												.getProfile().getSuper_zz()
												.equals("1")) {
									// Only the row made visible in initViews for this level
									// receives a value.
									cunzhangPriceText.setText("￥"
											+ response.getData()
													.getTotal_discount_price());
								} else if (userManager.getLoginSession()
										.getProfile().getLevel().getLevel()
										.equals("2")) {
									zhuangzhuPriceText.setText("￥"
											+ response.getData()
													.getTotal_zz_discount_price());
								}
							} else {
								BaseActivity.ShowToast(
										ShopConfirmAnOrder.this, response
												.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(ShopConfirmAnOrder.this);
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Zero values keep later parseFloat calls and the order bundle working
						// when the request fails.
						mostCunbiAble = "0";
						totalDiscountPrice = "0";
						totalZzDiscountPrice = "0";
					}
				}, priceParams));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is what both address rows use, and the result code must also be 0.
		if (requestCode == 0 && resultCode == 0) {
			// Fields mirror those filled from the default address, so submission and fee
			// recalculation read them the same way.
			if (data != null) {
				addressId = data.getStringExtra("a_id");
				addressName = data.getStringExtra("a_name");
				addressMobile = data.getStringExtra("a_mobile");
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				area = data.getStringExtra("area");
				address = data.getStringExtra("address");
				addAddressLayout.setVisibility(View.GONE);
				addressFinishLayout.setVisibility(View.VISIBLE);
				addressText.setText("地址：" + province + city + area + address);
				receiverNameText.setText(addressName);
				receiverPhoneText.setText(addressMobile);
				provinceText.setText(province);
			} else {
				// With no data returned, only the province label is refreshed from the stored
				// province. The stored address fields keep their previous values.
				provinceText.setText(province);
			}
		}
		// Android calls this before onResume, so the province stored here is what the fee
		// recalculation sends.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/**
		 * 返回上一页
		 */
		case R.id.head_img_left:
			// Leaves without submitting; nothing on this screen is saved.
			onBackPressed();
			break;
		/**
		 * 确认订单
		 */
		case R.id.shop_confirm_an_order_bottom:
			// addressName is null until an address is set, which serves as the check that one was
			// chosen.
			if (addressName == null) {
				ShowToast(this, "请选择收货地址");
			} else {
				RequestQueue mmQueue = requestQueue();
				Map<String, String> codeParams = RequestParams2.getBaseParams(this);
				codeParams.put("s_id", shopId);
				codeParams.put("logstic_fee", logisticFee);
				codeParams.put("a_id", addressId);
				// The order sends goodsTotal and the current fee, not payableTotal; the next
				// screen gets the server's total_money.
				codeParams.put("total_price", goodsTotal);
				codeParams.put("total_num", totalNum);
				codeParams.put("type", payType);

				mmQueue.add(new GsonRequest<ShopDataResult>(Method.POST,
						ApiUrls.generateOrderUrl, ShopDataResult.class,
						new Listener<ShopDataResult>() {
							@Override
							public void onResponse(ShopDataResult response) {
								if (RsaSignatureVerifier.verify(response
										.getResult().getSign(), response
										.getResult().getNonstr())) {
									if (response.getResult().getCode() == 10000) {
										payTypes = response
												.getData().getPaytype();
										// The bundle carries the server total, the pay types, the
										// cunbi amount to apply and the level-based discount.
										Bundle bundle = new Bundle();
										bundle.putString("money", response
												.getData().getTotal_money());
										bundle.putParcelableArrayList("list",
												payTypes);
										// 若不选择村币抵现，设村币总额的可抵金额为0
										if (cunbiSelected) {
											bundle.putString("most_cunbi_able",
													mostCunbiAble);
										} else {
											bundle.putString("most_cunbi_able",
													"0");
										}

										// 按用户等级传递对应的优惠金额
										if (userManager.getLoginSession()
												.getProfile().getLevel()
												.getLevel().equals("3")
												|| userManager.getLoginSession()
														.getProfile()
														.getSuper_zz()
														.equals("1")) {
											bundle.putString(
													"total_discount_price",
													totalDiscountPrice);
										} else if (userManager.getLoginSession()
												.getProfile().getLevel()
												.getLevel().equals("2")) {
											bundle.putString(
													"total_discount_price",
													totalZzDiscountPrice);
										} else {
											// 为普通用户
											bundle.putString(
													"total_discount_price", "0");
										}

										// finish() drops this screen, so going back from the pay
										// screen does not return to it.
										startIntentPost(
												ShopConfirmAnOrder.this,
												ShopSelectPayType.class, bundle);
										finish();
									} else {
										BaseActivity.ShowToast(
												ShopConfirmAnOrder.this,
												response.getResult().getMsg());
									}
								} else {
									SignFailureNotice.show(ShopConfirmAnOrder.this);
								}
							}
						}, new ErrorListener() {
							// Failed order requests are ignored and the screen stays open.
							@Override
							public void onErrorResponse(VolleyError error) {

							}

						}, codeParams));
			}
			break;
		/**
		 * 添加收货地址
		 */
		case R.id.shop_confirm_an_order_add_address:
			// Both address rows open ShopHarvestingAddresses with request code 0; its result is
			// handled in onActivityResult.
			Intent intent = new Intent();
			intent.setClass(ShopConfirmAnOrder.this,
					ShopHarvestingAddresses.class);
			startActivityForResult(intent, 0);
			break;

		/**
		 * 再次添加收货地址
		 */
		case R.id.shop_confirm_an_order_add_address_finish:
			Intent intentAgain = new Intent();
			intentAgain.setClass(ShopConfirmAnOrder.this,
					ShopHarvestingAddresses.class);
			startActivityForResult(intentAgain, 0);
			break;

		/**
		 * 我的优惠劵页面
		 */
		case R.id.shop_confirm_my_coupon_rl:
			// The coupon row only shows a notice.
			ShowToast(ShopConfirmAnOrder.this, "暂未开放,敬请期待!");
			break;
		/**
		 * 村币抵现
		 */
		case R.id.order_cunbi_sel:
			// Toggling off adds the cunbi amount back and toggling on subtracts it: "103.00" with
			// "3" goes to "100.00" and back to "103.00".
			if (cunbiSelected) {
				cunbiSelected = false;
				cunbiSelectImage.setImageResource(R.drawable.shop_cart_select_bg);
				payableTotal = priceFormat.format(Float
						.parseFloat(payableTotal)
						+ Float.parseFloat(mostCunbiAble))
						+ "";
				payableMoneyText.setText(payableTotal);
				// Logs the amount after cunbi is added back, at error level.
				Log.e("不扣除村币后金额", payableTotal);
			} else {
				cunbiSelected = true;
				cunbiSelectImage.setImageResource(R.drawable.shop_cart_selected);
				payableTotal = priceFormat.format(Float
						.parseFloat(payableTotal)
						- Float.parseFloat(mostCunbiAble))
						+ "";
				payableMoneyText.setText(payableTotal);
				// Logs the amount after cunbi is subtracted, at error level.
				Log.e("扣除村币后金额", payableTotal);
			}
			break;
		default:
			break;
		}
	}
}
