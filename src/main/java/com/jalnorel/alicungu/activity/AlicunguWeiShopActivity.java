/*
 * Shows a static shop page: it inflates the layout, sets the header title and makes the header's
 * back image visible, so that a tap on it acts like the system back key.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class AlicunguWeiShopActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alicungu_wei_shop);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("阿里村菇");

        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        // Delegating to onBackPressed puts the tap and the hardware back key on one path.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
