/*
 * Shows a settings screen with the shared white header and two rows, and sends taps on them to
 * other activities through the base class's startIntent. initView makes this activity the click
 * listener for the back arrow and both rows, and onClick dispatches by view id. The pay-password
 * row picks its target from the static AppConfig.payPasswordStatus as it stands at tap time, so
 * whatever set that value last decides which screen opens.
 */
package com.jalnorel.alicungu.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.activity.PayPassWordActivity;
import com.jalnorel.alicungu.activity.ReSetPayPWActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initView();
    }

    private void initView() {
        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("设置");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        // Both rows share this listener, and an id not listed in onClick's switch falls through
        // with no action.
        findViewById(R.id.pay_password_rl).setOnClickListener(this);
        findViewById(R.id.shop_my_harvesting_addresses_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                // The back arrow gives the same result as the system back key.
                onBackPressed();
                break;
            case R.id.pay_password_rl: {
                // "0" opens PayPassWordActivity and any other value opens ReSetPayPWActivity.
                // AppConfig.payPasswordStatus must not be null here, because equals is called on
                // it.
                if (AppConfig.payPasswordStatus.equals("0")) {
                    startIntent(SettingActivity.this, PayPassWordActivity.class);
                } else {
                    startIntent(SettingActivity.this, ReSetPayPWActivity.class);
                }
            }
            break;
            case R.id.shop_my_harvesting_addresses_rl: {
                // 收货地址
                startIntent(this, ShopHarvestingAddresses.class);
            }
            break;
        }
    }
}
