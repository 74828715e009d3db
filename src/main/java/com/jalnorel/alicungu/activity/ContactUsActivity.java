/*
 * Contact screen whose entries act on their own displayed text. The two phone entries start a call
 * and one entry copies its text to the clipboard. The website entry opens its text as a URI with
 * ACTION_VIEW, and the service-number entry copies a fixed string rather than its text.
 */
package com.jalnorel.alicungu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{


	private TextView titleText;
	private ImageView backImage;
	/** 公司官网地址 */
	private TextView websiteText;
	/** 客服电话1 */
	private TextView phoneText;
	/** 客服电话2 */
	private TextView secondPhoneText;
	/** 客服号 */
	private TextView serviceNumText;
	private TextView longMuseumText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		initViews();
	}
	
	private void initViews() {
		titleText = (TextView)findViewById(R.id.head_text_title);
		titleText.setText("联系我们");
		backImage = (ImageView)findViewById(R.id.head_img_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		websiteText = (TextView)findViewById(R.id.contact_us_website_tv);
		websiteText.setOnClickListener(this);
		phoneText = (TextView)findViewById(R.id.contact_us_phone_tv);
		secondPhoneText = (TextView)findViewById(R.id.contact_us_phone_tv1);
		phoneText.setOnClickListener(this);
		secondPhoneText.setOnClickListener(this);
		serviceNumText = (TextView) findViewById(R.id.contact_us_service_num_tv);
		serviceNumText.setOnClickListener(this);
		longMuseumText = (TextView) findViewById(R.id.contact_us_long_museum_tv);
		longMuseumText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			onBackPressed();
			break;
		case R.id.contact_us_phone_tv:
			// The cast needs getText to return a String, so the layout must give these views plain
			// text; a styled CharSequence would fail the cast.
			startIntentCallPhone(this,(String) phoneText.getText());
			break;
		case R.id.contact_us_phone_tv1:
			startIntentCallPhone(this,(String) secondPhoneText.getText());
			break;
		case R.id.contact_us_service_num_tv:
			ScreenUtils.copyToClipboard("example_service", this);
			break;
		case R.id.contact_us_long_museum_tv:
			ScreenUtils.copyToClipboard((String) longMuseumText.getText(), this);
			break;
		case R.id.contact_us_website_tv:
			// The text must be a full URI with a scheme so that some app can handle ACTION_VIEW;
			// if none resolves, startActivity throws ActivityNotFoundException.
			Uri uri = Uri.parse((String) websiteText.getText());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}
}
