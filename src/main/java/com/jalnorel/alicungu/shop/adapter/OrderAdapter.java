/*
 * Shows a user's orders, one row per order, and handles the actions each row offers for its
 * status. getView binds the order's text, level badge and product image, then uses the status
 * string "1" to "4" (any other value counts as closed) to show the pay or receive button group and
 * wire its buttons. Cancel and confirm-receipt ask first in a LoadingDialog; those two and pay
 * then post the order sn through one shared Volley queue, check the reply's signature with
 * RsaSignatureVerifier, and open the next screen. Product images come from an in-memory LruCache
 * or are fetched by BitmapLoadTask, which finds the matching row again through its ImageView tag
 * in the ListView captured in getView.
 */
package com.jalnorel.alicungu.shop.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.shop.activity.ShopLogisticsDetails;
import com.jalnorel.alicungu.shop.activity.ShopMyOrder;
import com.jalnorel.alicungu.shop.activity.ShopOrderDetails;
import com.jalnorel.alicungu.shop.activity.ShopSelectPayType;
import com.jalnorel.alicungu.shop.entity.AddCartResponse;
import com.jalnorel.alicungu.shop.entity.ShopDataResult;
import com.jalnorel.alicungu.shop.entity.ShopSubmitOrder_PayType;
import com.jalnorel.alicungu.shop.model.Order;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {

	/**
	 * Holds the views looked up once per inflated row. The four action buttons are not kept here;
	 * they are looked up again on each bind.
	 */
	class OrderViewHolder {
		TextView numView;
		TextView statusView, nameView, priceView, totalMoneyView, weightView;
		ImageView levelView, imageView;
		LinearLayout payLayout, receiveLayout, contentLayout;
	}

	private ArrayList<Order> orders;
	private Context context;
	/**
	 * Per-adapter memory cache of product images, keyed by the full image URL. Its size is counted
	 * in bytes through sizeOf below.
	 */
	private LruCache<String, BitmapDrawable> imageCache;
	/**
	 * Holds the pay types from the latest successful pay reply. It is written just before being
	 * passed to the pay-type screen.
	 */
	private ArrayList<ShopSubmitOrder_PayType> selectedPayTypes;
	/**
	 * Sent back as "flag" when the order screen is reopened after a cancel or a confirmed receipt.
	 */
	private int tabFlag;

	/** 获取当前应用程序的最大可用内存 */
	private int maxMemory = (int) Runtime.getRuntime().maxMemory();
	/** 设置默认缓存为最大可用的 1/8 */
	private int maxCache = maxMemory / 8;

	/**
	 * Taken from the parent on the first getView call. getView is also the only place a
	 * BitmapLoadTask is started, so this is set before any task reads it.
	 */
	private ListView listView;

	// One queue for every order list: the lists build a new adapter on each load.
	private static RequestQueue requestQueue;

	/**
	 * The queue is built once from the application context rather than the adapter's context,
	 * because it is static and outlives any one adapter.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	public OrderAdapter(Context context, ArrayList<Order> orders, int tabFlag) {
		super();
		// Field initialisers run before this constructor body, so maxCache is already a byte
		// budget here. With a 268,435,456-byte heap limit, maxCache is 33,554,432. sizeOf charges
		// each entry its bitmap's byte count, so a 400x400 ARGB_8888 bitmap uses 640,000 bytes of
		// that budget. Once the total passes the budget, the least recently used entries are
		// evicted.
		this.imageCache = new LruCache<String, BitmapDrawable>(maxCache) {
			@Override
			protected int sizeOf(String key, BitmapDrawable bitmap) {
				return sizeOfBitmap(key, bitmap);
			}

			protected int sizeOfBitmap(String key, BitmapDrawable bitmap) {
				return bitmap.getBitmap().getByteCount();
			}
		};
		this.context = context;
		this.orders = orders;
		this.tabFlag = tabFlag;
	}

	@Override
	public int getCount() {

		// A null list is reported as empty. getItem and getView index the list directly and rely
		// on this count.
		return (orders != null) ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent must be a ListView, or this cast throws. Only the first parent seen is kept.
		if (this.listView == null) {
			this.listView = (ListView) parent;
		}

		// 获取订单信息
		final Order order = orders.get(position);
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			// 通过xml文件来填充一个View
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.shop_my_order_item, null);

			holder.numView = (TextView) convertView
					.findViewById(R.id.shop_my_order_item_num);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.shop_my_order_item_status);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.shop_my_order_item_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.shop_my_order_item_money);
			holder.totalMoneyView = (TextView) convertView
					.findViewById(R.id.shop_my_order_item_all_money);
			holder.levelView = (ImageView) convertView
					.findViewById(R.id.shop_my_order_item_level);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.shop_my_order_item_img);
			holder.payLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_my_order_dfk_ll);
			holder.receiveLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_my_order_dsh_ll);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_my_order_content_ll);
			holder.weightView = (TextView) convertView
					.findViewById(R.id.shop_goods_details_weight);

			convertView.setTag(holder);
		} else {
			// 不是第一次的时候，便利缓存的控件
			holder = (OrderViewHolder) convertView.getTag();
		}

		// Tagging the ImageView with the full URL first matters. BitmapLoadTask later finds the
		// view by that tag, and a recycled row takes the new URL here, so a late download for its
		// old URL no longer matches it.
		if (order != null) {
			// 给ImageView设置要显示的图片的地址
			holder.imageView.setTag(AppConfig.baseUrl
					+ order.getGoods_info().getInfo().getMain_pic());

			// These buttons are looked up on every bind. Click listeners are set on them only in
			// the status branches whose layout is made visible.
			final ImageView cancelView = (ImageView) convertView
					.findViewById(R.id.shop_my_order_item_cancle_order);
			final ImageView paymentView = (ImageView) convertView
					.findViewById(R.id.shop_my_order_item_payment);
			final ImageView logisticsView = (ImageView) convertView
					.findViewById(R.id.shop_my_order_item_check_the_logistics);
			final ImageView confirmView = (ImageView) convertView
					.findViewById(R.id.shop_my_order_item_confirm_receipt);
			// 加载商品的图片显示
			if (holder.imageView.getTag() != null
					&& holder.imageView
							.getTag()
							.equals(AppConfig.baseUrl
									+ order.getGoods_info().getInfo()
											.getMain_pic())) {
				ImageDisplayHelper.setImage(context, AppConfig.baseUrl
						+ order.getGoods_info().getInfo().getMain_pic(),
						holder.imageView);
			}
			// 设置ImageView
			BitmapDrawable drawable = getBitmap(AppConfig.baseUrl
					+ order.getGoods_info().getInfo().getMain_pic());
			// A cache hit is shown at once. On a miss, a BitmapLoadTask downloads the image off
			// the UI thread, caches it, and shows it only if a row still carries this URL as its
			// tag.
			if (drawable != null) {
				holder.imageView.setImageDrawable(drawable);
			} else {
				new BitmapLoadTask()
						.execute(AppConfig.baseUrl
								+ order.getGoods_info().getInfo().getMain_pic());
			}

			// 数据的绑定
			holder.weightView.setText(order
					.getGoods_info().getInfo().getS_weight());
			holder.numView.setText("共" + order.getTotal_num() + "件商品");

			// The status is compared as a string. "1" shows the pay group and hides the receive
			// group, "3" does the reverse, and "2", "4" and any other value hide both. Every
			// branch sets both visibilities because rows are reused.
			if (order.getStatus().equals("1")) {// 待付款
				holder.statusView.setText("待付款");
				holder.statusView.setTextColor(Color.parseColor("#FAC043"));
				holder.payLayout.setVisibility(View.VISIBLE);
				holder.receiveLayout.setVisibility(View.GONE);

				// 取消订单
				cancelView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing is sent until the user confirms in the dialog. onCancel does
						// nothing, so backing out leaves the order as it was.
						final LoadingDialog dialog = new LoadingDialog(context,
								"取消订单",
								2,
								new LoadingDialog.DialogListener2() {
									// Disabling the button before sending stops a second tap from
									// posting another cancel. The reply or an error enables it
									// again.
									@Override
									public void onConfirm() {
										// 禁止重复点击
										cancelView.setEnabled(false);
										RequestQueue mQueue = getRequestQueue();
										Map<String, String> requestParams = RequestParams2
												.getBaseParams(context);
										requestParams.put("sn", order.getSn());
										GsonRequest<AddCartResponse> myReq = new GsonRequest<AddCartResponse>(
												Request.Method.POST,
												ApiUrls.orderCancelUrl,
												AddCartResponse.class,
												createMyReqSuccessListener(),
												createMyReqErrorListener(),
												requestParams);
										mQueue.add(myReq);
									}

									private Response.Listener<AddCartResponse> createMyReqSuccessListener() {
										return new Response.Listener<AddCartResponse>() {

											@Override
											public void onResponse(
													AddCartResponse response) {
												handleCancelResponse(response);
											}

											public void handleCancelResponse(
													AddCartResponse response) {
												// 消除重复点击设置
												cancelView.setEnabled(true);
												// The reply is acted on only if its signature
												// verifies against the result's sign and nonstr. A
												// failed check shows SignFailureNotice and does
												// nothing else.
												boolean verified = RsaSignatureVerifier
														.verify(
																response.getResult()
																		.getSign(),
																response.getResult()
																		.getNonstr());
												// 验签成功
												if (verified) {
													// Only result code 10000 goes further. Any other
													// code, or data other than "success" or "fail", ends
													// with no message; the button was already re-enabled
													// above.
													if (response.getResult()
															.getCode() == 10000) {
														if (response.getData()
																.equals("success")) {
															Toast.makeText(
																	context,
																	"订单取消成功",
																	Toast.LENGTH_SHORT).show();

															// 界面跳转
															Intent intent = new Intent();
															Bundle bundle = new Bundle();
															bundle.putInt(
																	"flag",
																	tabFlag);
															intent.putExtras(bundle);
															intent.setClass(
																	context,
																	ShopMyOrder.class);
															// The cast on the next line needs the adapter's
															// context to be an Activity. Starting ShopMyOrder
															// with the same flag and then finishing the current
															// screen reloads the order list rather than updating
															// this adapter in place.
															context.startActivity(intent);
															((Activity) context)
																	.finish();

														} else if (response
																.getData()
																.equals("fail")) {
															Toast.makeText(
																	context,
																	"订单取消失败",
																	Toast.LENGTH_SHORT).show();
														}
													}
												} else {
													SignFailureNotice.show(context);
												}
											}
										};
									}

									private Response.ErrorListener createMyReqErrorListener() {
										return new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												// A Volley error only re-enables the button, and the
												// user sees no message.
												cancelView.setEnabled(true);
											}
										};
									}

									@Override
									public void onCancel() {
									}
								});
						// The prompt view is built here and handed to the dialog. getDimension
						// already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
						// scaling it a second time.
						TextView message = new TextView(context);
						message.setText("确定要取消订单吗？");
						message.setTextSize(TypedValue.COMPLEX_UNIT_PX, message.getResources().getDimension(
								R.dimen.font_size_xlarge));
						message.setTextColor(Color.parseColor("#000000"));
						message.setGravity(Gravity.CENTER_HORIZONTAL);
						dialog.showContent(message);

					}
				});

				// 订单支付
				paymentView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 禁止重复点击
						paymentView.setEnabled(false);
						// All taps share one Volley queue. The order is identified to the
						// server only by its sn and the common fields from RequestParams2.
						RequestQueue mQueue = getRequestQueue();
						Map<String, String> requestParams = RequestParams2
								.getBaseParams(context);
						requestParams.put("sn", order.getSn());
						GsonRequest<ShopDataResult> myReq = new GsonRequest<ShopDataResult>(
								Request.Method.POST, ApiUrls.orderPayUrl,
								ShopDataResult.class,
								createMyReqSuccessListener(),
								createMyReqErrorListener(), requestParams);
						mQueue.add(myReq);
					}

					private Response.Listener<ShopDataResult> createMyReqSuccessListener() {
						return new Response.Listener<ShopDataResult>() {

							@Override
							public void onResponse(ShopDataResult response) {
								handlePayResponse(response);
							}

							public void handlePayResponse(
									ShopDataResult response) {
								// 消除重复点击设置
								paymentView.setEnabled(true);
								boolean verified = RsaSignatureVerifier.verify(
										response.getResult().getSign(),
										response.getResult().getNonstr());
								// 验签成功
								if (verified) {
									// On code 10000 the pay types and total are passed to
									// ShopSelectPayType, and this screen stays open. Any other
									// code ends silently.
									if (response.getResult().getCode() == 10000) {

										// 传递数据
										selectedPayTypes = response
												.getData().getPaytype();
										Bundle bundle = new Bundle();
										bundle.putString("money", response
												.getData().getTotal_money());
										// putParcelableArrayList requires an ArrayList of
										// Parcelable, so the pay-type objects travel to the next
										// screen by parcelling.
										bundle.putParcelableArrayList("list",
												selectedPayTypes);
										Intent intent = new Intent();
										intent.setClass(context,
												ShopSelectPayType.class);
										intent.putExtras(bundle);
										// 界面跳转
										context.startActivity(intent);
									}
								} else {
									SignFailureNotice.show(context);
								}
							}
						};
					}

					private Response.ErrorListener createMyReqErrorListener() {
						return new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a Volley error the button is only re-enabled; no message is
								// shown.
								paymentView.setEnabled(true);
							}
						};
					}
				});

			} else if (order.getStatus().equals("2")) { // 待发货
				holder.statusView.setText("待发货");
				holder.statusView.setTextColor(Color.parseColor("#83DAD1"));
				holder.payLayout.setVisibility(View.GONE);
				holder.receiveLayout.setVisibility(View.GONE);

			} else if (order.getStatus().equals("3")) { // 待收货
				holder.statusView.setText("待收货");
				holder.statusView.setTextColor(Color.parseColor("#83DAD1"));
				holder.payLayout.setVisibility(View.GONE);
				holder.receiveLayout.setVisibility(View.VISIBLE);

				// 查看物流详情
				logisticsView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Viewing logistics sends no request here. It only passes the sn to
						// ShopLogisticsDetails.
						Bundle bundle = new Bundle();
						bundle.putString("sn", order.getSn());
						Intent intent = new Intent();
						intent.setClass(context, ShopLogisticsDetails.class);
						intent.putExtras(bundle);
						// 界面跳转
						context.startActivity(intent);

					}
				});

				// 确认收货
				confirmView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming receipt follows the same steps as cancelling but posts to
						// orderSureUrl. Its reply is checked the same way and reloads the list on
						// success.
						final LoadingDialog dialog = new LoadingDialog(context,
								"确认收货",
								2,
								new LoadingDialog.DialogListener2() {
									@Override
									public void onConfirm() {
										// 禁止重复点击
										confirmView.setEnabled(false);
										RequestQueue mQueue = getRequestQueue();
										Map<String, String> requestParams = RequestParams2
												.getBaseParams(context);
										requestParams.put("sn", order.getSn());
										GsonRequest<AddCartResponse> myReq = new GsonRequest<AddCartResponse>(
												Request.Method.POST,
												ApiUrls.orderSureUrl,
												AddCartResponse.class,
												createMyReqSuccessListener(),
												createMyReqErrorListener(),
												requestParams);
										mQueue.add(myReq);
									}

									private Response.Listener<AddCartResponse> createMyReqSuccessListener() {
										return new Response.Listener<AddCartResponse>() {

											@Override
											public void onResponse(
													AddCartResponse response) {
												handleConfirmResponse(response);
											}

											public void handleConfirmResponse(
													AddCartResponse response) {
												// 消除重复点击设置
												confirmView.setEnabled(true);
												boolean verified = RsaSignatureVerifier
														.verify(
																response.getResult()
																		.getSign(),
																response.getResult()
																		.getNonstr());
												// 验签成功
												if (verified) {
													if (response.getResult()
															.getCode() == 10000) {
														if (response.getData()
																.equals("success")) {
															Toast.makeText(
																	context,
																	"确认收货成功",
																	Toast.LENGTH_SHORT).show();
															// 界面跳转
															Intent intent = new Intent();
															Bundle bundle = new Bundle();
															bundle.putInt(
																	"flag",
																	tabFlag);
															intent.putExtras(bundle);
															intent.setClass(
																	context,
																	ShopMyOrder.class);
															// As with cancel, this reopens the order list with
															// the same flag; the next line requires the context
															// to be an Activity.
															context.startActivity(intent);
															((Activity) context)
																	.finish();
														} else if (response
																.getData()
																.equals("fail")) {
															Toast.makeText(
																	context,
																	"确认收货失败",
																	Toast.LENGTH_SHORT).show();
														}
													}
												} else {
													SignFailureNotice.show(context);
												}
											}
										};
									}

									private Response.ErrorListener createMyReqErrorListener() {
										return new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												// An error re-enables the confirm button and nothing
												// else.
												confirmView.setEnabled(true);
											}
										};
									}

									@Override
									public void onCancel() {
									}
								});
						TextView message = new TextView(context);
						message.setText("确定要确认收货吗？");
						message.setTextSize(TypedValue.COMPLEX_UNIT_PX, message.getResources().getDimension(
								R.dimen.font_size_xlarge));
						message.setTextColor(Color.parseColor("#000000"));
						message.setGravity(Gravity.CENTER_HORIZONTAL);
						dialog.showContent(message);

					}
				});

			} else if (order.getStatus().equals("4")) {// 已完成
				holder.statusView.setText("已完成");
				holder.statusView.setTextColor(Color.parseColor("#000000"));
				holder.payLayout.setVisibility(View.GONE);
				holder.receiveLayout.setVisibility(View.GONE);
			} else {// 交易关闭
				holder.statusView.setText("交易关闭");
				holder.statusView.setTextColor(Color.parseColor("#000000"));
				holder.payLayout.setVisibility(View.GONE);
				holder.receiveLayout.setVisibility(View.GONE);
			}

			// 数据的绑定
			holder.nameView.setText(order.getGoods_info().getInfo().getName());
			holder.priceView.setText(order.getGoods_info().getInfo().getPrice());
			// Price and total are shown as the strings the server sent, with no formatting.
			holder.totalMoneyView.setText(order.getTotal_money());

			// 等级图片显示
			if (order
					.getGoods_info()
					.getInfo()
					.getPro_level()
					.equals("一级")) {
				// Only three level names are matched. "一级" and any other level both get the
				// level_yiji badge.
				holder.levelView
						.setBackgroundResource(R.drawable.level_yiji);
			} else if (order
					.getGoods_info()
					.getInfo()
					.getPro_level()
					.equals("特级")) {
				holder.levelView
						.setBackgroundResource(R.drawable.level_teji);
			} else if (order
					.getGoods_info()
					.getInfo()
					.getPro_level()
					.equals("顶级")) {
				holder.levelView
						.setBackgroundResource(R.drawable.level_dingji);
			} else {
				holder.levelView
						.setBackgroundResource(R.drawable.level_yiji);
			}
		}

		// Tapping the row body opens ShopOrderDetails with the sn and the status as a number. "1"
		// to "4" map to 1 to 4 and anything else maps to 5, so a status of "0" is sent as 5.
		holder.contentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order.getStatus().equals("1")) {// 待付款
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", 1);
					bundle.putString("sn", order.getSn());
					intent.setClass(context, ShopOrderDetails.class);
					intent.putExtras(bundle);
					// 界面跳转
					context.startActivity(intent);
				} else if (order.getStatus().equals("2")) { // 待发货
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", 2);
					bundle.putString("sn", order.getSn());
					intent.setClass(context, ShopOrderDetails.class);
					intent.putExtras(bundle);
					// 界面跳转
					context.startActivity(intent);
				} else if (order.getStatus().equals("3")) { // 待收货
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", 3);
					bundle.putString("sn", order.getSn());
					intent.setClass(context, ShopOrderDetails.class);
					intent.putExtras(bundle);
					// 界面跳转
					context.startActivity(intent);
				} else if (order.getStatus().equals("4")) {// 已完成
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", 4);
					bundle.putString("sn", order.getSn());
					intent.setClass(context, ShopOrderDetails.class);
					intent.putExtras(bundle);
					// 界面跳转
					context.startActivity(intent);
				} else {// 交易关闭
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("status", 5);
					bundle.putString("sn", order.getSn());
					intent.setClass(context, ShopOrderDetails.class);
					intent.putExtras(bundle);
					// 界面跳转
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Only calls the base method, so attached views redraw from the list held by reference.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/** 把 drawable 放入我自定义的缓存空间 */
	public void putBitmap(String url, BitmapDrawable drawable) {

		/** 首先先判断缓存里面有没有这个缓存 有则不用缓存了，没有则缓存 */
		if (getBitmap(url) == null) {
			// Adding only when absent keeps the first drawable cached for a URL. If two tasks for
			// the same URL finish, the later result is shown but not stored.
			imageCache.put(url, drawable);
		}
	}

	/** 根据 url 从缓存中找出对应的 drawable */
	public BitmapDrawable getBitmap(String url) {

		// Returns null on a miss. A hit also marks the entry as most recently used, which delays
		// its eviction.
		return imageCache.get(url);
	}

	/** 内部类 用于 线程加载 **/
	class BitmapLoadTask extends AsyncTask<String, Void, BitmapDrawable> {

		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order,
		 * so showImage sees the URL this task loaded.
		 */
		String url;

		/**
		 * 根据当前的url， 开启线程访问网络， 得到Bitmap
		 */
		protected BitmapDrawable loadDrawable(String... params) {
			url = params[0];
			Bitmap bm = downloadBitmap(url); // 下载指定的图片
			if (bm == null) {
				return null;
			}
			// Passing the resources lets the drawable take the display density when it sizes the
			// bitmap.
			BitmapDrawable dr = new BitmapDrawable(context.getResources(), bm); // 把 Bitmap 包装成 Drawable
			// Caching happens on the worker thread. LruCache methods are synchronized, so this put
			// can overlap with lookups from getView.
			putBitmap(url, dr); // 把此 dr 放到我自定义的缓存空间

			return dr;
		}

		/** * 根据返回的dr，核对url与TAG中的地址是否相同 如果相同，显示图片 */
		protected void showImage(BitmapDrawable drawable) {

			/** * 核对操作： * 遍历当前可视的ListView的item权限内的所有控件（ImageView） * 判断上面条件的控件的TAG(此TAG即是当前正在访问的url) * 是否 与 * 当前正在异步访问 网络图片的URL相同， * 如果相同，说明此ImageView所在的item进入可视区域，显示此次下载的图片 */
			ImageView imageView = (ImageView) listView
					.findViewWithTag(url);
			// findViewWithTag searches the list's current rows. Null means no row now shows this
			// URL, for example because it was scrolled away and reused, so the image stays only in
			// the cache. A failed download gives a null drawable and leaves the view unchanged.
			if (imageView != null && drawable != null) {
				imageView.setImageDrawable(drawable);
			}
		}

		/**
		 * 根据URL，下载图片 1.打开网络连接 2.下载图片：以字节流方式下载、BitmapFactory.decodeStream
		 */
		private Bitmap downloadBitmap(String url) {

			HttpURLConnection con = null;
			try {

				URL urlRes = new URL(url);
				con = (HttpURLConnection) urlRes.openConnection();

				// Opening the connection may take 5 s and each read 10 s. Past either limit, the
				// timeout exception is caught below and null is returned.
				con.setConnectTimeout(5000);
				con.setReadTimeout(10000);

				// decodeStream returns null when the bytes are not an image. For an HTTP error
				// status, getInputStream throws, which also ends in null.
				return BitmapFactory.decodeStream(con.getInputStream());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection is released whether the decode finished or the failure was
				// logged.
				if (con != null) {
					con.disconnect();
				}
			}

			return null;
		}

		@Override
		protected BitmapDrawable doInBackground(String... params) {
			// This runs on a background thread, which keeps the network download off the UI
			// thread.
			return loadDrawable(params);
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			// This runs on the UI thread, so the row's ImageView can be changed here.
			showImage(result);
		}
	}
}
