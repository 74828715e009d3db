/*
 * Shows the user's branch-store contributed profit and starts a withdrawal from it. onCreate binds
 * the views once, and onResume calls loadFund every time the screen comes to the front, so the
 * amounts refresh after the user returns from the withdrawal screen. loadFund checks the reply's
 * signature, then fills the total and usable amounts and the list and stores the agency rate and
 * fee. onClick reads those stored values to decide whether to open ToTheAccountActivity and what
 * extras to pass to it.
 */
package com.jalnorel.alicungu.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.ToTheAccountActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.PublicFundAdapter;
import com.jalnorel.alicungu.shop.entity.PublicFundItem;
import com.jalnorel.alicungu.shop.entity.ShopLevelGoodsResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

/** 
* @Description: 我的分店贡献利润
 */
public class ShopPublicFund extends BaseActivity implements View.OnClickListener {

	/** 公共布局相关控件 */
	private RelativeLayout titleBar;
	private TextView titleView;
	private ImageView backIcon;
	
	private PublicFundAdapter fundAdapter;
	private ArrayList<PublicFundItem> fundList;
	private ListView listView;
	
	private TextView totalView, usableView;
	
	/**
	 * Raw amount text from the last reply, shown after "￥" and passed to the withdrawal screen as
	 * "money" and "max".
	 */
	private String usableMoney, totalMoney;
	/** 参数 */
	private String agencyRate, feeStatic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_public_fund);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading here rather than in onCreate makes every return to this screen fetch fresh
		// amounts.
		loadFund();
	}
	
	private void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.head_top_bg);
		titleBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setText("我的分店贡献利润");
		backIcon = (ImageView) findViewById(R.id.head_img_left);
		backIcon.setOnClickListener(this);
		backIcon.setVisibility(View.VISIBLE);
		backIcon.setImageResource(R.drawable.head_back_arrow_black);
		
		listView = (ListView) findViewById(R.id.shop_public_fund_listview);
		
		totalView = (TextView) findViewById(R.id.shop_public_fund_product_total);
		usableView = (TextView) findViewById(R.id.shop_public_fund_product_usable);
		
		// 提现
		findViewById(R.id.shop_public_fund_selector_tv).setOnClickListener(this);
	}
	
	/** 获取我的分店贡献利润 */
	private void loadFund() {
		Map<String, String> params = RequestParams2.getBaseParams(ShopPublicFund.this);
		params.put("type", "1");
		requestQueue().add(new GsonRequest<ShopLevelGoodsResponse>(Method.POST,
				ApiUrls.mallSplitListUrl, ShopLevelGoodsResponse.class, new Listener<ShopLevelGoodsResponse>() {
					@Override
					public void onResponse(ShopLevelGoodsResponse response) {
						handleFund(response);
					}

					private void handleFund(ShopLevelGoodsResponse response) {
						boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(),
								response.getResult().getNonstr());
						if (verified) {
							if (response.getResult().getCode() == 10000) {
								// A null or empty total shows "￥0.00" but does not assign
								// totalMoney, so it keeps any value from an earlier load.
								if(response.getData().getProduct_total() == null || response.getData().getProduct_total().equals("")){
									totalView.setText("￥0.00");
								}else{
									totalMoney = response.getData().getProduct_total();
									totalView.setText("￥" + totalMoney);
								}
								// A null or empty usable amount clears usableMoney, which the
								// withdraw check in onClick reads.
								if(response.getData().getProduct_usable() == null || response.getData().getProduct_usable().equals("")){
									usableMoney = null;
									usableView.setText("￥0.00");
								}else{
									usableMoney = response.getData().getProduct_usable();
									usableView.setText("￥" + usableMoney);
								}
								// Each successful load replaces the list and builds a new adapter
								// for it.
								fundList = response.getData().getList();
								
								fundAdapter = new PublicFundAdapter(ShopPublicFund.this, fundList);
								listView.setAdapter(fundAdapter);
								
								agencyRate = response.getData().getAgency_rate();
								feeStatic = response.getData().getFee_static();
							} else {
								// Codes other than 10000 show the server's own message.
								ShowToast(ShopPublicFund.this, response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(ShopPublicFund.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(ShopPublicFund.this, "网络异常，请稍后重试");
					}
				}, params));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		case R.id.shop_public_fund_selector_tv:
			// usableMoney is null until a load has stored a value. Only null, "" and a zero
			// amount such as "0" or "0.00" block withdrawal; any other text goes through.
			if(usableMoney == null){
				ShowToast(ShopPublicFund.this, "您暂无可提现佣金!");
			}else if(usableMoney.equals("") || usableMoney.matches("0+(\\.0*)?")){
				ShowToast(ShopPublicFund.this, "您暂无可提现佣金!");
			}else{
				//调转到提现界面
				Intent intent = new Intent();
				// ptid, ct_name, ctid, rate and way are fixed values. Example: usable "12.50" and
				// total "30.00" send money "12.50" and max "30.00".
				intent.putExtra("ptid", "0");
				intent.putExtra("ct_name", "0");
				intent.putExtra("ctid", "10");
				intent.putExtra("max", totalMoney);
				intent.putExtra("rate", "0");
				intent.putExtra("fee", feeStatic);
				intent.putExtra("agency_rate", agencyRate);
				intent.putExtra("money", usableMoney);
				intent.putExtra("way", "store_credit");
				intent.setClass(this, ToTheAccountActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	

}
