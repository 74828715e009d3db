/*
 * Implements a store-takings withdrawal screen that loads bills of type 2 on create and shows them
 * as checkable rows through WithdrawOrderAdapter. Row checks (onCheckChanged) and the select-all
 * box both set the chosen flag on the shared items list. After each change, updateTotals
 * recomputes the chosen count and sum for the footer and button. The withdraw button first shows a
 * fee notice; its confirm joins the chosen serial numbers with commas and posts them with the
 * formatted total. A signed success closes the screen.
 */
package com.jalnorel.alicungu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.WithdrawOrderAdapter;
import com.jalnorel.alicungu.adapter.WithdrawOrderAdapter.OnItemCheckListener;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.BillItem;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.RecordResult;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class StoreWithdrawDeposit extends BaseActivity implements OnClickListener, OnItemCheckListener {

	private ImageView backButton;
	private TextView titleText;
	private ListView listView;
	private TextView totalText;
	private TextView withdrawButton;
	private CheckBox selectAllBox;
	private WithdrawOrderAdapter adapter;
	/**
	 * Starts empty, so select-all and totals work before loading; a successful load replaces it
	 * with the server's list.
	 */
	ArrayList<BillItem> items = new ArrayList<BillItem>();
	private LoadingDialog loadingDialog;

	/**
	 * Recomputed by updateTotals after every check change; submitWithdraw sends the latest value.
	 */
	private double totalMoney = 0;
	private int selectedCount = 0;//选中条目 总数
	/**
	 * Rebuilt from scratch at each submit.
	 */
	private String orderSns;

	private DecimalFormat moneyFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_withdraw_deposit);
		// The "0.00" pattern always gives two decimals with a leading zero below 1: 0.5 becomes
		// "0.50", 0 becomes "0.00", and 12.3 becomes "12.30".
		moneyFormat = new DecimalFormat("0.00");
		initViews();
		// Called after initViews because the response handler sets the adapter on listView.
		loadWithdrawList();
	}

	void loadWithdrawList() {
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("type", "2");
		GsonRequest<RecordResult> gsonRequest = new GsonRequest<RecordResult>(Method.POST,
				ApiUrls.orderFtfBgListsUrl, RecordResult.class, new Listener<RecordResult>() {
			@Override
			public void onResponse(RecordResult response) {
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					int retCode = response.getResult().getCode();
					// Other codes leave the list as it is and show no message.
					if (retCode == 10000) {
						items = response.getData().getList();
						// A fresh adapter is built per load, with the check listener attached
						// before the rows are set.
						adapter = new WithdrawOrderAdapter(StoreWithdrawDeposit.this);
						adapter.setOnItemCheckListener(StoreWithdrawDeposit.this);
						adapter.setOrders(items);
						listView.setAdapter(adapter);
					}
				} else {
					SignFailureNotice.show(StoreWithdrawDeposit.this);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast(StoreWithdrawDeposit.this, "加载失败，请稍后重试");
			}
		}, params);
		queue.add(gsonRequest);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("门店收款提现");

		listView = (ListView) findViewById(R.id.store_wd_listview);

		totalText = (TextView) findViewById(R.id.store_wd_money_total);

		withdrawButton = (TextView) findViewById(R.id.store_wd_clearing_tv);
		withdrawButton.setOnClickListener(this);

		selectAllBox = (CheckBox) findViewById(R.id.store_wd_select_iv);
		selectAllBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		case R.id.store_wd_select_iv:
			// The adapter exists only after a successful load, so with no items it is not touched.
			if (items.size() != 0) {
				if (selectAllBox.isChecked()) {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setChoosed(true);
					}
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setChoosed(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Runs even with no items, which shows "￥0.00" and a count of 0.
			updateTotals();
			break;
		case R.id.store_wd_clearing_tv:
			LoadingDialog dialog = new LoadingDialog(this, "温馨提示", 2,
					new LoadingDialog.DialogListener() {
						@Override
						public void onConfirm() {
							submitWithdraw();
						}

						@Override
						public void onCancel() {
						}
					});
			TextView tv = new TextView(StoreWithdrawDeposit.this);
			tv.setText("每天提现服务时间8:00-22:00，每次提现费为：0.5元/次\n"
					+ "当天营业款未提现，系统自动按T+1费率结算，营业款第二个工作日内自动到您账户，免提现费");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getResources().getDimension(R.dimen.font_size_xlarge));
			tv.setTextColor(Color.parseColor("#000000"));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			dialog.showContent(tv);
			break;
		default:
			break;
		}
	}

	private void submitWithdraw() {
		orderSns = "";
		// Bills with serials A1 and B2 chosen give "A1,B2" once the trailing comma is cut below.
		for (int i = 0; i < items.size(); i++) {
			BillItem item = items.get(i);
			if (item.isChoosed()) {
				orderSns += item.getSn() + ",";
			}
		}
		// Drop the trailing comma
		if (orderSns.length() > 0) {
			orderSns = orderSns.substring(0, orderSns.length() - 1);
		}
		Log.e("total_order==", orderSns);
		// The dialog stays up until the response or error handler hides it.
		setLoading(true);
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("sn", orderSns);
		params.put("total_money", moneyFormat.format(totalMoney));//要提现总金额
		GsonRequest<RecordResult> gsonRequest = new GsonRequest<RecordResult>(Method.POST,
				ApiUrls.gumapayDrawUrl, RecordResult.class, new Listener<RecordResult>() {
			@Override
			public void onResponse(RecordResult response) {
				setLoading(false);
				if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
					int retCode = response.getResult().getCode();
					if (retCode == 10000) {
						ShowToast(StoreWithdrawDeposit.this, "提现成功!");
						// Success closes the screen rather than reloading the list.
						finish();
					} else {
						ShowToast(StoreWithdrawDeposit.this, response.getResult().getMsg());
					}
				} else {
					SignFailureNotice.show(StoreWithdrawDeposit.this);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setLoading(false);
				ShowToast(StoreWithdrawDeposit.this, "提现失败，请稍后重试");
			}
		}, params);
		queue.add(gsonRequest);
	}

	@Override
	public void onCheckChanged(int position, boolean isChecked) {
		// position indexes items directly, which holds because the adapter was given this same
		// list through setOrders.
		BillItem item = items.get(position);
		item.setChoosed(isChecked);
		// Keeps the select-all box in step: unchecking one row clears it, and checking the last
		// unchecked row sets it.
		if (isAllChecked()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
		adapter.notifyDataSetChanged();
		updateTotals();
	}

	/**
	 * Chosen amounts "10.5" and "2.25" give 12.75, shown as "￥12.75" with the button reading
	 * "提现(2)".
	 */
	public void updateTotals() {
		selectedCount = 0;
		totalMoney = 0;
		for (int i = 0; i < items.size(); i++) {
			BillItem item = items.get(i);
			if (item.isChoosed()) {
				selectedCount++;
				// Each amount is parsed as a float and added to the double total.
				totalMoney += Float.parseFloat(item.getMoney());
			}
		}
		totalText.setText("￥" + moneyFormat.format(totalMoney));
		withdrawButton.setText("提现(" + selectedCount + ")");
	}

	/**
	 * Returns true for an empty list as well.
	 */
	private boolean isAllChecked() {
		for (BillItem item : items) {
			if (!item.isChoosed()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The dialog is created on first use and dismissed only if it is showing.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
}
