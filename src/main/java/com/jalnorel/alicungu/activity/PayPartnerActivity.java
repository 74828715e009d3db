/*
 * Shows how to buy a supervisor role: a title, a back arrow and two contact rows whose numbers
 * come from the layout. Tapping the WeChat row copies its shown number to the clipboard. Tapping
 * the mobile row passes its shown number to startIntentCallPhone from BaseActivity.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;

/**
 * 购买主管
 */

public class PayPartnerActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backButton;
    private TextView weichatNumberText;
    private TextView mobileNumberText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_partner);
        initViews();
    }

    private void initViews(){
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("购买主管");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        weichatNumberText = (TextView) findViewById(R.id.pay_partner_weichat_number);
        findViewById(R.id.pay_partner_weichat_number_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at tap time and cast to String, so this view must hold plain
                // text rather than styled text.
                ScreenUtils.copyToClipboard((String) weichatNumberText.getText(),PayPartnerActivity.this);
            }
        });

        mobileNumberText = (TextView) findViewById(R.id.pay_partner_mobile_number);
        findViewById(R.id.pay_partner_weichat_mobile_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read and cast at tap time the same way, then handed to the base class to start
                // the call flow.
                String mobile = (String) mobileNumberText.getText();
                startIntentCallPhone(PayPartnerActivity.this,mobile);
            }
        });

    }
}
