/*
 * A static earnings screen: it sets the header title and makes the back image call onBackPressed,
 * with no data loading.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class CunZhangEarningsActivity extends BaseActivity {
	private TextView titleText;
	private ImageView backImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cun_zhang_earnings);
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("村长店主收益");
		backImage = (ImageView) findViewById(R.id.head_img_left);
		// Unlike the other screens, this one never changes the back image's visibility and leaves
		// it as the layout sets it.
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
}
