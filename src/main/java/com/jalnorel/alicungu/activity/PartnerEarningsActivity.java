/*
 * Shows the supervisor earnings screen from the cun_zhang_earnings layout. It has a fixed title
 * and a back arrow that calls onBackPressed, and it loads nothing from the network.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class PartnerEarningsActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cun_zhang_earnings);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("主管收益");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
