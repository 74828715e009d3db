/*
 * Shows the fee rates for the signed-in user's level and links to a screen with every level's
 * rates. loadRates posts the base parameters to the level-fee endpoint and verifies the response
 * signature. On code 10000, it maps the profile's level string to a list id and hands the matching
 * entry's rate list to a RateAdapter. The request is sent from onCreate and again, through the
 * handler, on every onResume, so the list is fetched again whenever the screen returns to the
 * front.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.adapter.RateAdapter;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.UserRateResponse;
import com.jalnorel.alicungu.info.PtInfo;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class MyRateActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private ImageView leftImage;
	
	private RateAdapter adapter;
	private ArrayList<PtInfo> rateList;
	private ListView listView;//费率列表
	
	private UserManager session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_rate);
		session = UserManager.getInstance(this);
		initViews();
		loadRates();
	}

	private void initViews() {
		leftImage=(ImageView)this.findViewById(R.id.head_img_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		titleView=(TextView)this.findViewById(R.id.head_text_title);
		titleView.setText(getResources().getString(R.string.my_rate));
		//全部等级费率详情点击
		findViewById(R.id.upgrade_all_level_rate_ll).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
	}

	private void loadRates() {
		// requestQueue() is not defined here, so it comes from the base activity, unlike the
		// per-call queues created on other screens.
		RequestQueue queue = requestQueue();
		Map<String, String> mParams = RequestParams2.getBaseParams(this);
		GsonRequest<UserRateResponse> request = new GsonRequest<UserRateResponse>(Request.Method.POST, ApiUrls.levelFeeInfoUrl, UserRateResponse.class, new Response.Listener<UserRateResponse>() {

			@Override
			public void onResponse(UserRateResponse response) {
				boolean verify = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                if(verify){
                    //没有出现错误
                    if (response.getResult().getCode() == 10000) {
                        // 按当前用户等级选出要展示的费率组
                        String level = session.getLoginSession().getProfile().getLevel().getLevel();
                        // Levels "1" to "5" map to list ids "11", "1", "2", "3" and "4", so level
                        // "3" selects the entry whose lfid is "2". Any other level leaves this
                        // null, so no entry matches and no new adapter is set.
                        String levelIdRate = null;
                        if (level.equals("1")) {
                            levelIdRate = "11";
                        } else if (level.equals("2")) {
                            levelIdRate = "1";
                        } else if (level.equals("3")) {
                            levelIdRate = "2";
                        } else if (level.equals("4")) {
                            levelIdRate = "3";
                        } else if (level.equals("5")) {
                            levelIdRate = "4";
                        }
                        // Scans every entry instead of stopping at the first match, so if ids
                        // repeat, the last matching entry with a non-empty list sets the adapter.
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            String levelId = response.getData().getList().get(i).getLfid();
                            if(levelId.equals(levelIdRate)){
                                rateList = response.getData().getList().get(i).getPt_info();
                                // An empty or null rate list leaves whatever adapter the list view
                                // already had.
                                if(rateList!=null && rateList.size()>0){
                                    //listview展示数据
                                    adapter = new RateAdapter(MyRateActivity.this, rateList);
                                    listView.setAdapter(adapter);
                                }
                            }
                        }
                    }
                }else {
                    SignFailureNotice.show(MyRateActivity.this);
                }
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MyRateActivity.this, "加载费率失败", Toast.LENGTH_SHORT).show();
			}
		}, mParams);
		queue.add(request);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Requests a reload on each resume, including the one right after onCreate, so a first
		// launch sends two requests.
		handler.sendEmptyMessage(1000);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				onBackPressed();
				break;
			case R.id.upgrade_all_level_rate_ll://全部等级费率详情点击
				startIntent(MyRateActivity.this, LimitAndRate_P_Activity.class);
				break;
		}
		
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may start loadRates, whose
	 * callbacks update views. Only what == 1000 does anything.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loadRates();
				break;

			default:
				break;
			}
		}
	};
}
