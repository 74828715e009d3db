/*
 * Shows the registration agreement with a white header, black title and black back arrow, and body
 * text read from a raw resource through TextReader.
 */
package com.jalnorel.alicungu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.utils.TextReader;

public class UserAgreementActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout headLayout;
	private TextView titleText;
	private ImageView backButton;
	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);

		initViews();
	}

	private void initViews() {
		headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
		headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setTextColor(Color.parseColor("#000000"));
		titleText.setText("用户注册协议");
		
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(R.drawable.head_back_arrow_black);

		contentText = (TextView) findViewById(R.id.agreement_content_text);
		// The raw resource is read synchronously on the main thread while the screen is being
		// built.
		String content = TextReader.read(getResources()
				.openRawResource(R.raw.alicungu_service_agreement));
		contentText.setText(content);
	}

	@Override
	public void onClick(View v) {
		
		// Only the back arrow is registered with this listener, so other ids fall through.
		switch (v.getId()) {
		case R.id.head_img_left:
			this.onBackPressed();
			break;
		}
	}

}
