/*
 * Shows shipping progress for one order, identified by the "sn" intent extra. onCreate binds the
 * header, courier and phone views, then loadLogistics posts sn to the logistic-scan endpoint. A
 * verified, successful response fills in the order number, formatted add time, courier name, bill
 * number, phone and the list of tracking entries. Tapping the phone number starts a call to
 * whatever text that view holds.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.jalnorel.alicungu.shop.adapter.LogisticsAdapter;
import com.jalnorel.alicungu.shop.model.LogisticsInfo;
import com.jalnorel.alicungu.shop.model.ShopLogisticsResponse;
import com.jalnorel.alicungu.shop.utils.MyListView;
import com.jalnorel.alicungu.utils.DateUtils;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 物流详情（快递单号）
 */
public class ShopLogisticsDetails extends BaseActivity implements View.OnClickListener{
	
	private TextView orderSn;
	private TextView orderTime;
	private TextView companyTel;
	private TextView expressCompany;
	private TextView expressBill;
	private LogisticsAdapter logisticsAdapter;
	private String sn;
    private String phone;
    private String addTime;
	
    private RelativeLayout headBar;
    private TextView titleView;
    private ImageView backButton;
    private MyListView logisticsView;

    /**
     * The server's list replaces this field outright rather than being copied into it, so this
     * empty list is only what the field holds before a response.
     */
    private ArrayList<LogisticsInfo> logisticsList = new ArrayList<LogisticsInfo>();
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_logistics_details);
		
		// Read with getStringExtra, so sn is null when the extra is absent and is then put into
		// the request parameters as null.
		sn = getIntent().getStringExtra("sn");
		
		initViews();
		
		loadLogistics();
	}

	// 初始化控件
	private void initViews() {
        logisticsView=(MyListView) findViewById(R.id.shop_logistics_listview);
        logisticsView.setFocusable(false);//让listview滚动到第一行显示

        headBar = (RelativeLayout) findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("物流详情");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        expressCompany = (TextView) findViewById(R.id.shop_logistics_express_company);
        // Company and bill views get this listener, but onClick has no case for their ids, so
        // tapping them falls to the default branch.
        expressCompany.setOnClickListener(this);
        
        expressBill = (TextView) findViewById(R.id.shop_logistics_express_bill);
        expressBill.setOnClickListener(this);

		companyTel = (TextView) findViewById(R.id.shop_logistics_details_company_tel);
        companyTel.setOnClickListener(this);
      
		orderSn= (TextView) findViewById(R.id.shop_logistics_details_order_sn);
		orderTime= (TextView) findViewById(R.id.shop_logistics_details_order_time);
	}
	private void loadLogistics() {

        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("sn", sn);

        mQueue.add(new GsonRequest<ShopLogisticsResponse>(Request.Method.POST, ApiUrls.logisticScanUrl,
                ShopLogisticsResponse.class, new Response.Listener<ShopLogisticsResponse>() {
            @Override
            public void onResponse(ShopLogisticsResponse response) {

                // An unverified response only shows SignFailureNotice; no view is filled.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {

                        phone = response.getData().getLogistic_phone();
                        addTime =response.getData().getAddtime();
                        logisticsList = response.getData().getLogistic_info();
                        // Reverses the server's order in place before display, e.g. entries A, B,
                        // C show as C, B, A.
                        Collections.reverse(logisticsList);//逆序显示
                        logisticsAdapter=new LogisticsAdapter(ShopLogisticsDetails.this, logisticsList);
                        logisticsView.setAdapter(logisticsAdapter);

                        orderSn.setText(sn);
                        companyTel.setText(phone);
                        // addTime is passed to DateUtils.formatDate as the server's raw string.
                        orderTime.setText(DateUtils.formatDate(addTime));

                        expressCompany.setText(response.getData().getExpress_company());
                        expressBill.setText(response.getData().getExpress_bill());

                    } else {
                        // A verified response with another code shows the server's msg text.
                        ShowToast(ShopLogisticsDetails.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(ShopLogisticsDetails.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ShopLogisticsDetails.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, params));
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				onBackPressed();
				break;
			case R.id.shop_logistics_details_company_tel:
				// Dials the text currently in companyTel: the logistic phone from the last
				// successful response, or the layout's initial text before that.
				startIntentCallPhone(this, (String) companyTel.getText());
				break;
			default:
				break;
		}
	}
}
