/*
 * Shows example photos for a photo-taking step. onCreate reads the int extra "takephoto" (0 when
 * absent) before initViews runs, and initViews always sets the header title and back button. Only
 * when that value is 1 does it fill in the four captions and the four shop example images; any
 * other value leaves the layout's own text and images in place. The back button is the only click
 * handled, and it closes the screen.
 */
package com.jalnorel.alicungu.activity.onlineshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

/**
 * 照片示例界面
 */
public class PictureExample_activity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;

	private TextView takePhotoText1;

	private TextView takePhotoText2;

	private TextView takePhotoText3;

	private TextView takePhotoText4;
	private ImageView takePhotoImg1;

	private ImageView takePhotoImg2;

	private ImageView takePhotoImg3;

	private ImageView takePhotoImg4;
	private ImageView leftImage;
	/**
	 * Chosen by the caller through the "takephoto" extra; 1 is the only value initViews acts on.
	 */
	private int takePhotoType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		// Must be read before initViews, which branches on it.
		takePhotoType = getIntent().getExtras().getInt("takephoto", 0);
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("示例");
		leftImage = (ImageView) findViewById(R.id.head_img_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		// For any other value the four caption fields and four image fields stay null, so later
		// code that uses them must check the type first.
		if (takePhotoType == 1) {
			takePhotoText1 = (TextView) findViewById(R.id.take_photo_text1);
			takePhotoText1.setVisibility(View.VISIBLE);
			takePhotoText1.setText("店铺门头照");
			takePhotoText2 = (TextView) findViewById(R.id.take_photo_text2);
			takePhotoText2.setText("营业执照");
			takePhotoText3 = (TextView) findViewById(R.id.take_photo_text3);
			takePhotoText3.setText("店内场景照");
			takePhotoText4 = (TextView) findViewById(R.id.take_photo_text4);
			takePhotoText4.setVisibility(View.VISIBLE);
			takePhotoText4.setText("手持营业执照");
			takePhotoImg1 = (ImageView) findViewById(R.id.take_photo_img1);
			takePhotoImg1.setImageResource(R.drawable.shop_facade);
			takePhotoImg2 = (ImageView) findViewById(R.id.take_photo_img2);
			takePhotoImg2.setImageResource(R.drawable.shop_checkstand);
			takePhotoImg3 = (ImageView) findViewById(R.id.take_photo_img3);
			takePhotoImg3.setImageResource(R.drawable.shop_inside);
			takePhotoImg4 = (ImageView) findViewById(R.id.take_photo_img4);
			takePhotoImg4.setImageResource(R.drawable.shop_business_license);
		}

		leftImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;

		default:
			break;
		}
	}
}
