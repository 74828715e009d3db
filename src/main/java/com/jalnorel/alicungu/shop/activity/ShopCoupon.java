/*
 * Shows a list of coupons built locally from the couponAmounts table rather than from a request.
 * loadCoupons refills the shared coupons list and sets a fresh CouponAdapter on the list view. It
 * runs in onCreate and again in onRestart, while onResume posts message 1000 to refreshHandler,
 * which only asks the current adapter to redraw.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.shop.adapter.CouponAdapter;

import java.util.ArrayList;

/**
 * 优惠券
 */
public class ShopCoupon extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headBar;
    private TextView titleView;
    private ImageView backButton;
    private ListView couponList;
    private CouponAdapter couponAdapter;
    private ArrayList<com.jalnorel.alicungu.shop.model.ShopCoupon> coupons = new ArrayList<com.jalnorel.alicungu.shop.model.ShopCoupon>();
    /**
     * One coupon is made per entry, in this order; the index doubles as the coupon id and as the
     * multiplier for its maximum amount.
     */
    private String[] couponAmounts = new String[]{"30.0", "50.0", "100.0", "300.0", "500.0"};
    /**
     * Message 1000 is the only code handled; any other code is ignored.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    couponAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_coupon);

        initViews();
        loadCoupons();
    }

    // 初始化控件
    private void initViews() {
        headBar = (RelativeLayout) findViewById(R.id.head_top_bg);
        headBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("我的优惠券");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        couponList = (ListView) findViewById(R.id.shop_coupon_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                this.onBackPressed();
                break;
            default:

                break;
        }
    }

    public void onResume() {
        super.onResume();
        refreshHandler.sendEmptyMessage(1000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadCoupons();
    }

    void loadCoupons() {
        // Cleared first so a reload from onRestart rebuilds the five coupons instead of appending
        // a second set.
        coupons.clear();
        for (int i = 0; i < couponAmounts.length; i++) {
            com.jalnorel.alicungu.shop.model.ShopCoupon coupon = new com.jalnorel.alicungu.shop.model.ShopCoupon();
            coupon.setId("" + i);
            coupon.setMoney(couponAmounts[i]);
            // Maximum amount is the face value times the index, e.g. i = 2 gives 100.0 × 2 =
            // "200.0", and i = 0 gives "0.0".
            coupon.setMax_money(String.valueOf(Float.parseFloat(couponAmounts[i]) * Float.parseFloat("" + i)));
            // Start and expiry days mirror each other around day 15: index i starts on day 15 − i
            // and ends on day 15 + i.
            coupon.setNow_data("2016-11-" + (15 - i));
            coupon.setExpire_data("2016-11-" + (15 + i));
            coupons.add(coupon);
        }

        couponAdapter = new CouponAdapter(ShopCoupon.this, coupons);
        couponList.setAdapter(couponAdapter);


    }
}
