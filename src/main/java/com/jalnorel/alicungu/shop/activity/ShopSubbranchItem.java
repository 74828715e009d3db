/*
 * Loads and shows the list records for one shop. onCreate reads the shop's "from_usid" and "name"
 * from the launching intent, then initViews sets up the header and the list view, and
 * loadSubbranches posts the request. The response listener first checks the response signature
 * with RsaSignatureVerifier. Only a verified response with code 10000 is bound to the list through
 * a SubbranchRecordAdapter. listView must already be assigned by initViews before a response
 * arrives, because the callback sets its adapter.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.shop.adapter.SubbranchRecordAdapter;
import com.jalnorel.alicungu.shop.entity.BranchIncome;
import com.jalnorel.alicungu.shop.entity.ShopListResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class ShopSubbranchItem extends BaseActivity implements View.OnClickListener{
	private RelativeLayout headLayout;
	private TextView nameView;
	private TextView titleView;
	private ImageView backView;
	private String shopUsid;
	private String shopName;

	private ListView listView;
	private SubbranchRecordAdapter adapter;
	/**
	 * Null until the first verified response with code 10000, then replaced by that response's
	 * list.
	 */
	private ArrayList<BranchIncome> subbranches;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_subbranch_item_list);
		// Needs extras on the intent. The usid is sent back as the request's "from_usid"
		// parameter, and the name is only used for the masked label.
		shopUsid = getIntent().getExtras().getString("from_usid");
		shopName = getIntent().getExtras().getString("name");

		initViews();
		// Views are looked up first so that the request callback finds listView already assigned.
		loadSubbranches();
	}
	private void initViews(){
		headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
		headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setText("明细");


		backView = (ImageView) findViewById(R.id.head_img_left);
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		backView.setImageResource(R.drawable.head_back_arrow_black);
		nameView = (TextView) findViewById(R.id.shop_subburanch_item_name);
		// Shows a fixed prefix, then only the first character of the name, then "**". The name
		// must have at least one character for substring(0, 1).
		nameView.setText("示例商城店主"+shopName.substring(0, 1)+"**");

		listView = (ListView) findViewById(R.id.shop_subburanch_item_listview);
	}

	private void loadSubbranches() {
		RequestQueue queue = requestQueue();

		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("from_usid", shopUsid);
		// POSTs the shared base parameters plus from_usid to mallSplitListDetailUrl, and
		// GsonRequest parses the body into ShopListResponse.
		GsonRequest<ShopListResponse> request =
				new GsonRequest<>(Request.Method.POST,
						ApiUrls.mallSplitListDetailUrl,
						ShopListResponse.class,
						new Response.Listener<ShopListResponse>() {
							@Override
							public void onResponse(ShopListResponse response) {
								// The result block's sign and nonstr are verified before any data
								// is read. A failed check shows the sign-failure notice and
								// ignores the payload.
								if(RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
									// Any other code leaves the list as it was, without a message.
									if (response.getResult().getCode() == 10000) {
										subbranches = response.getData().getList();
										// Each successful load builds a new adapter around the
										// fresh list rather than updating the old one.
										adapter = new SubbranchRecordAdapter(ShopSubbranchItem.this, subbranches);
										listView.setAdapter(adapter);
									}
								}else{
									SignFailureNotice.show(ShopSubbranchItem.this);
								}
							}
						},
						new Response.ErrorListener(){
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ShopSubbranchItem.this, "网络请求失败", Toast.LENGTH_SHORT).show();
							}
						},

						params);
		queue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.head_img_left://返回
				onBackPressed();
				break;
		}
	}
}
