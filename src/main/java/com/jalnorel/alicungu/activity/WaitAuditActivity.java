/*
 * Shows the audit screen: the right-hand done button sets AppConfig.auditState to "2" and closes
 * the screen, while the back arrow just goes back and leaves the state unchanged.
 */
package com.jalnorel.alicungu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;


public class WaitAuditActivity extends BaseActivity {

	private UserManager userManager;

	private TextView titleText;
	private TextView doneButton;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_audit);

		userManager = UserManager.getInstance(WaitAuditActivity.this);

		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("审核");

		doneButton = (TextView) findViewById(R.id.right_tv);
		doneButton.setText("完成");
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		
				// The state is set before finish() so that whatever reads AppConfig after this
				// screen closes sees "2".
				AppConfig.auditState = "2";
				finish();
			}
		});

		// Unlike the done button, this path leaves auditState as it was.
		backButton = (ImageView) findViewById(R.id.head_img_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) { 
				WaitAuditActivity.this.onBackPressed();
			}
		});
	}

}
