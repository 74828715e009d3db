/*
 * Shows one shop item's details, fetched with the id from the launching intent, and lets the user
 * change the quantity, pick a delivery province, add the item to the cart or buy it now. onCreate
 * reads the user's level and super flag, builds the views, then calls loadGoodsDetails. Its
 * response fills in the price, share data and presale state, and may start a countdown: a
 * background thread posts a tick each second, and timerHandler turns each tick into view updates.
 * Quantity and province changes each ask the logistic-fee endpoint for a new fee. Every response
 * is passed through RsaSignatureVerifier with its sign and nonstr before any field is read.
 */
package com.jalnorel.alicungu.shop.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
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
import com.jalnorel.alicungu.info.ShowContentInfo;
import com.jalnorel.alicungu.info.bus.FourthBusListResponse;
import com.jalnorel.alicungu.info.bus.ProvinceItem;
import com.jalnorel.alicungu.shop.adapter.ShopGoodDetailsViewPager;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.shop.entity.CartGoods;
import com.jalnorel.alicungu.shop.entity.GoodsImage;
import com.jalnorel.alicungu.shop.entity.OrderDetailResult;
import com.jalnorel.alicungu.shop.entity.ShopDataWrapperResult;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageUtils;
import com.jalnorel.alicungu.utils.PickerScrollView;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页面
 */
public class ShopGoodsDetails extends BaseActivity implements View.OnClickListener {
	/** 商品 id */
	private String goodsId;
	/** 商品价格 */
	private String price;
	/** 用户信息 */
	private UserManager userManager;
	/**
	 * Super flag read from the login profile in onCreate. A value of "1" keeps the discount line
	 * from switching to the shop-owner price text.
	 */
	private String superZz;
	/**
	 * User level read in onCreate. Level "1", or level "2" with superZz other than "1", switches
	 * the discount line to the shop-owner price.
	 */
	private String levelCode;
	/** 是否已点击过立即购买 */
	private int buyState = 0;
	/** 主题栏 */
	private RelativeLayout headTopLayout;
	/**标题*/
	private TextView titleText;
	/** back按钮 */
	private ImageView backImage;
	/** 图片展示界面 */
	private ShopGoodDetailsViewPager bannerPager;
	/**图片展示列表*/
	private List<ImageView> bannerImages = new ArrayList<ImageView>();
	/** 商品名称 */
	private TextView nameText;
	/** 商品价格 */
	private TextView priceText;
	/** 商品级别 */
	private ImageView levelImage;
	/** 添加购物车 */
	private TextView addToCartButton;
	/** 立即购买 */
	private TextView buyNowButton;
	/** 商品数量 */
	private static int quantity;
	/** 商品数量 */
	private TextView numText;
	/**省份*/
	private TextView provinceText;
	/** picker布局 */
	private RelativeLayout pickerLayout;
	/** picker */
	private PickerScrollView pickerView;
	/** 商品描述 */
	private TextView detailText;
	/** 村长优惠 */
	private TextView discountText;
	/**快递费*/
	private TextView logisticFeeText;	
	/**销量*/
	private TextView saleCountText;
	/**发货地址**/
	private TextView addressText;
	/** 立即购买返回数据 */
	private ArrayList<CartGoods> proList = new ArrayList<CartGoods>();
	/** 倒计时view **/
	private TextView hourText;
	private TextView minuteText;
	private TextView secondsText;
	/**
	 * Countdown row. It is shown when preorderStatus is "1" and hidden when the countdown reaches
	 * 0:0:0.
	 */
	private RelativeLayout timesLayout;
	/**
	 * Stays null until a verified details response arrives. While it is null, buy-now only shows
	 * the loading toast.
	 */
	private String preorderStatus;
	/**
	 * Advert shown on the first buy-now tap by users whose level is not "3" and whose super flag
	 * is not "1". Tapping the advert hides it.
	 */
	private ImageButton adImageButton;
	/**
	 * A value of "1" lets a presale item be ordered and starts the countdown. It is set to "0"
	 * when the response has no value or when the countdown ends.
	 */
	private String ingStatus;
	/**
	 * Toast text shown when a presale item is tapped while ingStatus is not "1". It falls back to
	 * a fixed message when the response has none.
	 */
	private String ingText;
	/**分享商品标题*/
	private String shareText;
	/**分享商品链接*/
	private String shareUrl;
	/**分享**/
	private TextView shareButton;
	/**商品重量**/
	private TextView weightText;
	/**进度框**/
	private ProgressDialog progressDialog;
	
	/**
	 * Filled by loadProvinces. provinceNames and provinceItems hold one entry per element of
	 * provinceList, in the same index order.
	 */
	private String[] provinceNames;
	private List<ShowContentInfo> provinceItems;
	private ArrayList<ProvinceItem> provinceList;
	
	/**
	 * Volatile because the countdown thread reads it while the main thread writes it. Setting it
	 * to false ends the loop and makes the handler ignore ticks already queued.
	 */
	private volatile boolean timerRunning = true;
	/**
	 * Countdown parts parsed from the response's H, M and S strings, then decreased only by
	 * tickCountdown on the main thread.
	 */
	private long hours;
	private long minutes;
	private long seconds; 
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message inputmsg) {
            super.handleMessage(inputmsg);

            // Only what == 1, the countdown tick, is handled; any other message is ignored.
            switch (inputmsg.what) {
                case 1:
                	// Ticks can still be queued after onDestroy or after the countdown ends, and
                	// this check drops them.
                	if (!timerRunning) {
                		break;
                	}
                	// The time is decreased before it is shown, so a start of 0:0:5 displays 0:0:4
                	// one second after startCountdown.
                	tickCountdown();
                	hourText.setText(hours+":");
                	minuteText.setText(minutes+":");
                	secondsText.setText(""+seconds);
                	// 倒计时结束
                	if (hours == 0 && minutes == 0 && seconds == 0) {
                		// With the row hidden and ingStatus set to "0", a later buy-now tap on a
                		// presale item shows ingText instead of ordering.
                		timesLayout.setVisibility(View.GONE);
                		ingStatus = "0";
                		timerRunning = false;
                	}
                    break;
            }
        }
    };
    
    /**
     * The thread only sleeps and posts what == 1 messages; it never touches views. It exits at the
     * first loop check after timerRunning becomes false.
     */
    private void startCountdown(){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(timerRunning){
						try {
							Thread.sleep(1000);
							Message msg = Message.obtain();
							msg.what = 1;
							timerHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		}).start();
    }
    
    /**
     * Counts down with borrowing. For example, 1:00:00 first sets seconds to -1, which becomes 59
     * and takes one from minutes. Minutes then become -1, which becomes 59 and takes one from
     * hours, giving 0:59:59.
     */
    private void tickCountdown(){
    	seconds--;
		if(seconds<0){
			minutes--;
			seconds=59;
			if(minutes<0){
				minutes=59;
				hours--;
			}
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_goods_details);
	
		// The id defaults to "0" when the extras lack it. This line requires the intent to carry
		// extras.
		goodsId = getIntent().getExtras().getString("id", "0");
		userManager = UserManager.getInstance(this);
		// Read once here for the discount text in loadGoodsDetails.
		superZz = userManager.getLoginSession().getProfile().getSuper_zz();
		levelCode = userManager.getLoginSession().getProfile().getLevel().getLevel();
		
		// Only loadProvinces shows and dismisses this dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍候...");
		// The views must exist before loadGoodsDetails runs, because its response handler writes
		// into them.
		initViews();
		loadGoodsDetails();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the tick thread and clears queued ticks, so that no tick updates the views after
		// the activity is gone.
		timerRunning = false;
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	 
	private void initViews() {
		headTopLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
		headTopLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("商品详情");
		shareButton = (TextView) findViewById(R.id.right_tv);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setText("分享");
		shareButton.setTextColor(Color.parseColor("#000000"));
		shareButton.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.head_img_left);
		backImage.setOnClickListener(this);
		backImage.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.head_back_arrow_black);
		nameText = (TextView) findViewById(R.id.shop_goods_details_content);
		priceText = (TextView) findViewById(R.id.shop_goods_details_money);
		levelImage = (ImageView) findViewById(R.id.shop_goods_details_level);
		numText = (TextView) findViewById(R.id.shop_goods_details_num);
		saleCountText = (TextView) findViewById(R.id.sale_count);
		addressText = (TextView) findViewById(R.id.sale_address);
		logisticFeeText = (TextView) findViewById(R.id.logstic_fee);
		detailText = (TextView) findViewById(R.id.shop_goods_details_text);
		discountText = (TextView) findViewById(R.id.shop_goods_details_money_cunzhang);
		timesLayout = (RelativeLayout) findViewById(R.id.goods_times_rl);
		adImageButton = (ImageButton) findViewById(R.id.shop_goods_details_ad);
		adImageButton.setOnClickListener(this);
		weightText = (TextView) findViewById(R.id.shop_goods_details_weight);
		// Sets up the shared ImageLoader singleton before the banner's image views are created.
		initImageLoader();
		// quantity is static and so shared by every instance. Resetting it here starts each
		// details page at 1.
		quantity = 1;
		buyNowButton = (TextView) findViewById(R.id.shop_goods_details_buy_it_now);
		buyNowButton.setOnClickListener(this);
		findViewById(R.id.shop_goods_details_minus).setOnClickListener(this);
		findViewById(R.id.shop_goods_details_add).setOnClickListener(this);
		addToCartButton = (TextView) findViewById(R.id.shop_goods_details_add_to_cart);
		addToCartButton.setOnClickListener(this);
		findViewById(R.id.shop_goods_details_img).setOnClickListener(this);
		hourText = (TextView) findViewById(R.id.shop_goods_details_times_h);
		minuteText = (TextView) findViewById(R.id.shop_goods_details_times_m);
		secondsText = (TextView) findViewById(R.id.shop_goods_details_times_s);
		/**快递区域**/
		provinceText = (TextView) findViewById(R.id.goods_details_province_tv);
		provinceText.setOnClickListener(this);
		findViewById(R.id.picker_yes).setOnClickListener(this);
		pickerView = (PickerScrollView) findViewById(R.id.pickerscrlllview);
		pickerView.setOnClickListener(this);
		// Choosing an item only changes provinceText. The fee is recalculated only when picker_yes
		// is tapped.
		pickerView.setOnSelectListener(pickerListener);
		pickerLayout = (RelativeLayout) findViewById(R.id.picker_rel);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/**返回**/
		case R.id.head_img_left:
			onBackPressed();
			break;
		/**分享**/
		case R.id.right_tv:
			// shareUrl and shareText stay null until the details response has been handled.
			ShareHelper.share(this,"示例小店", shareUrl, shareText);
			break;
		/**减数量**/
		case R.id.shop_goods_details_minus:
			// The quantity never drops below 1. The fee request below is still sent when the
			// quantity was already 1.
			if (quantity > 1) {
				quantity--;
			}
			numText.setText(quantity + "");
			RequestQueue minusQueue = requestQueue();
			Map<String, String> minusParams = RequestParams2.getBaseParams(this);
			minusParams.put("proid", goodsId);
			minusParams.put("num", quantity + "");
			// Sends whatever provinceText currently shows, including its initial text before any
			// province has been chosen.
			minusParams.put("province", provinceText.getText().toString().trim() + "");
			GsonRequest<OrderDetailResult> minusRequest = new GsonRequest<OrderDetailResult>(Request.Method.POST,
					ApiUrls.calculateLogisticFeeUrl, OrderDetailResult.class,
					new Response.Listener<OrderDetailResult>() {

						@Override
						public void onResponse(OrderDetailResult response) {
							handleResult(response);
						}

						public void handleResult(OrderDetailResult response) {
							// Every response is checked against its sign and nonstr before use. A
							// failed check shows a notice and ends the whole process once it is confirmed.
							if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
								// Only result code 10000 updates the fee. Any other code shows the
								// server's message.
								if (response.getResult().getCode() == 10000) {
									// A predicted fee of "0", or the free-shipping text, is shown
									// as free shipping; any other value is shown with the currency
									// unit.
									if (response.getData().getPredict_logstic_fee().equals("0") 
											||response.getData().getPredict_logstic_fee().equals("免运费")) {
										logisticFeeText.setText("快递费:免运费");
									}else {
										logisticFeeText.setText("快递费:"+response.getData().getPredict_logstic_fee()+"元");
									}
								} else {
									ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
								}
							}else {
								SignFailureNotice.show(ShopGoodsDetails.this);
							}
						}

					}, new Response.ErrorListener() {
						// Network errors are ignored, and the fee text keeps its last value.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, minusParams);
			minusQueue.add(minusRequest);
			break;
		/**加数量**/
		case R.id.shop_goods_details_add:
			// There is no upper limit; every tap adds one and asks for a new fee.
			quantity++;
			numText.setText(quantity + "");
			RequestQueue addQueue = requestQueue();
			Map<String, String> addParams = RequestParams2.getBaseParams(this);
			addParams.put("proid", goodsId);
			addParams.put("num", quantity + "");
			addParams.put("province", provinceText.getText().toString().trim() + "");
			// The request and its handling match the decrease case; only the quantity sent
			// differs.
			GsonRequest<OrderDetailResult> addRequest = new GsonRequest<OrderDetailResult>(Request.Method.POST,
					ApiUrls.calculateLogisticFeeUrl, OrderDetailResult.class,
					new Response.Listener<OrderDetailResult>() {

						@Override
						public void onResponse(OrderDetailResult response) {
							handleResult(response);
						}

						public void handleResult(OrderDetailResult response) {
							if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
								if (response.getResult().getCode() == 10000) {
									if (response.getData().getPredict_logstic_fee().equals("0") 
											||response.getData().getPredict_logstic_fee().equals("免运费")) {
										logisticFeeText.setText("快递费:免运费");
									}else {
										logisticFeeText.setText("快递费:"+response.getData().getPredict_logstic_fee()+"元");
									}
								} else {
									ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
								}
							}else {
								SignFailureNotice.show(ShopGoodsDetails.this);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, addParams);
			addQueue.add(addRequest);
			break;
		/**选择省份**/
		case R.id.goods_details_province_tv:
			loadProvinces();
			break;
		/**进入图文详情页面*/
		case R.id.shop_goods_details_img:
			Bundle bundle = new Bundle();
			bundle.putString("id", goodsId);
			startIntentPost(ShopGoodsDetails.this, ShopImgDetails.class, bundle);
			break;
		/** 添加购物车 */
		case R.id.shop_goods_details_add_to_cart:
			addToCart();
			break;
		/** 立即购买 */
		case R.id.shop_goods_details_buy_it_now:
			// The first tap by a user outside level "3" and super flag "1" only shows the advert.
			// Because buyState becomes 1 at the end of this case, the next tap goes on to order.
			// This check reads the profile again rather than the fields stored in onCreate.
			if (buyState ==0 && !userManager.getLoginSession().getProfile().getLevel().getLevel().equals("3") && !userManager.getLoginSession().getProfile().getSuper_zz().equals("1")) {
				adImageButton.setVisibility(View.VISIBLE);
			}else if (preorderStatus == null) {
				ShowToast(ShopGoodsDetails.this, "加载中请稍候...");
			}else {
				// A presale item ("1") can be ordered only while ingStatus is "1". Other items are
				// ordered at once.
				if (preorderStatus.equals("1")) {
					if (ingStatus.equals("1")) {
						// The button is disabled while the order request is in flight, which
						// blocks duplicate orders. A verified response or a network error enables
						// it again.
						buyNowButton.setClickable(false);
						RequestQueue queue = requestQueue();
						Map<String, String> params = RequestParams2.getBaseParams(this);
						params.put("proid", goodsId);
						params.put("num", quantity + "");
						params.put("price", price);
						GsonRequest<OrderDetailResult> request = new GsonRequest<OrderDetailResult>(Request.Method.POST,
								ApiUrls.goodsBuyUrl, OrderDetailResult.class, new Response.Listener<OrderDetailResult>() {

									@Override
									public void onResponse(OrderDetailResult response) {
										handleResult(response);
									}

									public void handleResult(OrderDetailResult response) {
										if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
											buyNowButton.setClickable(true);
											if (response.getResult().getCode() == 10000) {
												// The product list, totals, fee and s_id returned by
												// the server are passed to ShopConfirmAnOrder with
												// type "2".
												proList = response.getData().getPro_info();
												Bundle bundle = new Bundle();
												bundle.putSerializable("list", proList);
												bundle.putString("total_num", response.getData().getBasic_info().getTotal_num());
												bundle.putString("total_price", response.getData().getBasic_info().getTotal_price());
												bundle.putString("logstic_fee", response.getData().getSend_info().getLogstic_fee());
												// A missing fee explanation is replaced with "0", so
												// the next page always receives this key.
												if (response.getData().getSend_info().getLogstic_fee_explain() != null) {
													bundle.putString("logstic_fee_explain", response.getData().getSend_info().getLogstic_fee_explain());
												}else {
													bundle.putString("logstic_fee_explain", "0");
												}
												bundle.putString("s_id", response.getData().getSend_info().getS_id());
												bundle.putString("proid", goodsId);
												bundle.putString("type", "2");
												startIntentPost(ShopGoodsDetails.this, ShopConfirmAnOrder.class, bundle);
											} else {
												ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
											}
										}else {
											SignFailureNotice.show(ShopGoodsDetails.this);
										}
									}

								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										buyNowButton.setClickable(true);
									}
								}, params);
						queue.add(request);
					}else {
						// ingText is null only before the details have loaded; the fallback covers
						// that case.
						ShowToast(ShopGoodsDetails.this, ingText != null ? ingText : "商品暂未开售，敬请期待!");
					}
				}else {
					// Same order request as the presale path. This result does not pass
					// logstic_fee_explain on to the next page.
					buyNowButton.setClickable(false);
					RequestQueue queue = requestQueue();
					Map<String, String> params = RequestParams2.getBaseParams(this);
					params.put("proid", goodsId);
					params.put("num", quantity + "");
					params.put("price", price);
					GsonRequest<OrderDetailResult> request = new GsonRequest<OrderDetailResult>(Request.Method.POST,
							ApiUrls.goodsBuyUrl, OrderDetailResult.class, new Response.Listener<OrderDetailResult>() {

								@Override
								public void onResponse(OrderDetailResult response) {
									handleResult(response);
								}

								public void handleResult(OrderDetailResult response) {
									if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
										buyNowButton.setClickable(true);
										if (response.getResult().getCode() == 10000) {
											proList = response.getData().getPro_info();
											Bundle bundle = new Bundle();
											bundle.putSerializable("list", proList);
											bundle.putString("total_num", response.getData().getBasic_info().getTotal_num());
											bundle.putString("total_price", response.getData().getBasic_info().getTotal_price());
											bundle.putString("logstic_fee", response.getData().getSend_info().getLogstic_fee());
											bundle.putString("s_id", response.getData().getSend_info().getS_id());
											bundle.putString("proid", goodsId);
											bundle.putString("type", "2");
											startIntentPost(ShopGoodsDetails.this, ShopConfirmAnOrder.class, bundle);
										} else {
											ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
										}
									}else {
										SignFailureNotice.show(ShopGoodsDetails.this);
									}
								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									buyNowButton.setClickable(true);
								}
							}, params);
					queue.add(request);
				}
			}
			// This line runs on every path, including the one that shows only the advert. Later
			// taps therefore skip the advert check.
			buyState =1;
			break;
		/**确认省份**/
		case R.id.picker_yes:
			// Hides the picker and asks for the fee for the province now shown, using the current
			// quantity.
			pickerLayout.setVisibility(View.GONE);		
			RequestQueue provinceQueue = requestQueue();
			Map<String, String> provinceParams = RequestParams2.getBaseParams(this);
			provinceParams.put("proid", goodsId);
			provinceParams.put("num", quantity + "");
			provinceParams.put("province", provinceText.getText().toString().trim() + "");
			GsonRequest<OrderDetailResult> provinceRequest = new GsonRequest<OrderDetailResult>(Request.Method.POST,
					ApiUrls.calculateLogisticFeeUrl, OrderDetailResult.class,
					new Response.Listener<OrderDetailResult>() {

						@Override
						public void onResponse(OrderDetailResult response) {
							handleResult(response);
						}

						public void handleResult(OrderDetailResult response) {
							if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
								if (response.getResult().getCode() == 10000) {
									if (response.getData().getPredict_logstic_fee().equals("0") 
											||response.getData().getPredict_logstic_fee().equals("免运费")) {
										logisticFeeText.setText("快递费:免运费");
									}else {
										logisticFeeText.setText("快递费:"+response.getData().getPredict_logstic_fee()+"元");
									}
								} else {
									ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
								}
							}else {
								SignFailureNotice.show(ShopGoodsDetails.this);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, provinceParams);
			provinceQueue.add(provinceRequest);
			break;
		/**关闭广告*/
		case R.id.shop_goods_details_ad:
			adImageButton.setVisibility(View.GONE);
			break;
		}
	}

	/**加载省份*/
	private void loadProvinces() {
		// The dialog is dismissed on a network error, on a non-10000 code, on a null list and
		// after the picker is filled.
		progressDialog.show();
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		GsonRequest<FourthBusListResponse> request = new GsonRequest<FourthBusListResponse>(Request.Method.POST,
				ApiUrls.choiceAreaUrl, FourthBusListResponse.class, new Response.Listener<FourthBusListResponse>() {

					@Override
					public void onResponse(FourthBusListResponse response) {
						handleResult(response);
					}

					public void handleResult(FourthBusListResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								// A null list leaves the picker unchanged; only the dialog is
								// closed.
								provinceList = response.getData().getList();
								provinceItems = new ArrayList<ShowContentInfo>();
								if (provinceList != null) {
									provinceNames = new String[provinceList.size()];
									for (int i = 0; i < provinceList.size(); i++) {
										provinceNames[i] = provinceList.get(i).getName();
										provinceItems.add(new ShowContentInfo(provinceNames[i]));
									}
									pickerView.setData(provinceItems);
									// Selects the first province by default. provinceText changes
									// only through pickerListener.
									pickerView.setSelected(0);
									pickerLayout.setVisibility(View.VISIBLE);
									progressDialog.dismiss();
								} else {
									progressDialog.dismiss();
								}
							} else {
								progressDialog.dismiss();
								ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
							}
						}else {
							SignFailureNotice.show(ShopGoodsDetails.this);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				}, params);
		// A 20-second timeout with the default retry count and backoff. The other requests here
		// keep their default policy.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
	
	/**
	 * 加载商品
	 */
	private void loadGoodsDetails() {
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("id", goodsId);
		GsonRequest<ShopDataWrapperResult> request = new GsonRequest<ShopDataWrapperResult>(Request.Method.POST,
				ApiUrls.goodsInfoUrl, ShopDataWrapperResult.class, new Response.Listener<ShopDataWrapperResult>() {

					@Override
					public void onResponse(ShopDataWrapperResult response) {
						handleResult(response);
					}

					public void handleResult(ShopDataWrapperResult response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(),
								response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								// showBanner requires a non-empty image list.
								showBanner(response.getData().getImg_list());
								// The price string is kept for the order and cart requests and for
								// the discount arithmetic below.
								price = response.getData().getPrice();
								shareUrl = response.getData().getShareUrl();
								shareText = response.getData().getShareText();
								nameText.setText(response.getData().getName());
								priceText.setText("￥" + price);
								saleCountText.setText("销量"+response.getData().getSale_count()+"笔");
								addressText.setText(response.getData().getAddress());
								//判断糙米加运费
								if (nameText.getText().toString().trim().indexOf("糙米") != -1) {
									logisticFeeText.setText("快递费:9元");
								}else {
									logisticFeeText.setText("快递费:"+response.getData().getLogstic_fee()+"元");
								}
								
								if (response.getData().getThumb() != null && !"".equals(response.getData().getThumb())) {
									detailText.setText(response.getData().getThumb());
								}else {
									detailText.setText("暂无详情");
								}
								// Only these two level names set an image; any other value leaves
								// the image as the layout defines it.
								if (response.getData().getPro_level().equals("特级")) {
									levelImage.setImageResource(R.drawable.level_teji);
								} else if (response.getData().getPro_level().equals("顶级")) {
									levelImage.setImageResource(R.drawable.level_dingji);
								}
								preorderStatus = response.getData().getBeforehand_status();
								// A presale item shows the countdown row, relabels the buy button
								// and hides add-to-cart.
								if (preorderStatus.equals("1")) {
									timesLayout.setVisibility(View.VISIBLE);
									buyNowButton.setText("立即预定");
									addToCartButton.setVisibility(View.GONE);
								}
								if (response.getData().getIng_status() != null) {
									ingStatus = response.getData().getIng_status();
									if (response.getData().getIng_txt() != null) {
										ingText = response.getData().getIng_txt();
									}else {
										ingText = "商品暂未开售，敬请期待!";
									}
									if (ingStatus.equals("1")) {
										// Long.parseLong throws if H, M or S is null or not
										// numeric. The raw strings are shown as received before
										// the first tick.
										hours = Long.parseLong(response.getData().getH());
										minutes = Long.parseLong(response.getData().getM());
										seconds = Long.parseLong(response.getData().getS());
										hourText.setText(response.getData().getH() + ":");
										minuteText.setText(response.getData().getM() + ":");
										secondsText.setText(response.getData().getS());
										startCountdown();
									}
								}else {
									ingStatus = "0";
								}
								weightText.setText(response.getData().getS_weight());
								// The discount is price times the discount rate, with two
								// decimals. For example, a price of "100" and a discount of "0.1"
								// give "10.00". Either value must parse as a float.
								discountText.setText("村长优惠"+String.format("%.2f",Float.parseFloat(price)*Float.parseFloat(response.getData().getDiscount())) + "元");
								// levelCode and superZz were read once in onCreate. The
								// buy-now check reads the profile again instead.
								if (levelCode.equals("1") ||(levelCode.equals("2") && !superZz.equals("1"))) {
									// For these users the line shows the price minus the discount
									// instead. For example, 100 - 100 × 0.1 gives "90.00".
									discountText.setText("公众号商城首购后店长价"+String.format("%.2f",Float.parseFloat(price)-(Float.parseFloat(price)*Float.parseFloat(response.getData().getDiscount()))) + "元");
								}
							} else {
								ShowToast(ShopGoodsDetails.this, response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(ShopGoodsDetails.this);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params);
		queue.add(request);
	}

	/**
	 * 加入购物车
	 */
	private void addToCart() {
		// Sends the current quantity and the loaded price. price is null until the details
		// response has been handled.
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("proid", goodsId);
		params.put("num", quantity + "");
		params.put("price", price);
		
		GsonRequest<AddCartResponse> request = new GsonRequest<AddCartResponse>(Request.Method.POST,
				ApiUrls.joinCartUrl, AddCartResponse.class, new Response.Listener<AddCartResponse>() {

					@Override
					public void onResponse(AddCartResponse response) {
						handleResult(response);
					}

					public void handleResult(AddCartResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(),
								response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								// A data value of "success" shows the success toast; any other
								// data is shown as it is. Result codes other than 10000 show
								// nothing.
								if (response.getData().equals("success")) {
									ShowToast(ShopGoodsDetails.this.getApplication(), "商品添加成功");
								} else {
									Toast.makeText(ShopGoodsDetails.this, response.getData().toString(), Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							SignFailureNotice.show(ShopGoodsDetails.this);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params);
		queue.add(request);
	}

	@SuppressLint("NewApi") 
	private void showBanner(ArrayList<GoodsImage> imgList ) {
		// The pager is a fragment looked up in the layout. The list is padded for looping: last
		// image, then all images, then the first. For example, [A, B, C] becomes [C, A, B, C, A].
		bannerPager = (ShopGoodDetailsViewPager) getFragmentManager().findFragmentById(R.id.shop_goods_details_page);
		bannerImages.add(ImageUtils.getImageView(this, AppConfig.imageBaseUrl + imgList.get(imgList.size()-1).getImg()));
		for (int i = 0; i < imgList.size(); i++) {
			bannerImages.add(ImageUtils.getImageView(this, AppConfig.imageBaseUrl + imgList.get(i).getImg()));
		}
		bannerImages.add(ImageUtils.getImageView(this, AppConfig.imageBaseUrl + imgList.get(0).getImg()));
		bannerPager.setLoop(true);
		bannerPager.setBanners(bannerImages, imgList, bannerListener);
		bannerPager.setAutoPlay(true);
		bannerPager.setIntervalMillis(3000);
		bannerPager.alignIndicatorRight();
	}

	private void initImageLoader() {
		// The same stub image is shown while loading, for an empty URI and on failure. Results are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_stub) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_stub) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 是否緩存都内存中
				.cacheOnDisc(true) // 是否緩存到sd卡上
				.build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialises the shared ImageLoader with this configuration.
		ImageLoader.getInstance().init(configuration);
	}

	/**滚动选择器监听器*/
	PickerScrollView.OnSelectListener pickerListener = new PickerScrollView.OnSelectListener() {
		@Override
		public void onSelect(ShowContentInfo item) {
			provinceText.setText(item.getShowConetnt());
		}
	};

	/**点击轮播图监听事件*/
	private ShopGoodDetailsViewPager.ItemClickListener bannerListener = new ShopGoodDetailsViewPager
			.ItemClickListener() {
		@Override
		public void onItemClick(GoodsImage bannerImage, int index, View view) {

		}
	};
}
