/*
 * Second step in choosing a settlement route. It receives the merchant details as string extras,
 * keeps them in fields, and offers two rows. Tapping either row copies every field into a new
 * bundle and adds "is_other_way": "1" for the ..._self_rl row or "2" for the ..._agent_rl row. It
 * then passes that bundle with ShopToThePrivate to startIntentPost, so the next screen gets the
 * same keys this one received plus one. The static instance lets other screens reach this activity
 * while it lives; onCreate sets it and onDestroy clears it.
 */
package com.jalnorel.alicungu.activity.onlineshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class SelectIsOtherWay extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the most recently created instance so other screens can reach it. It is set in
	 * onCreate and cleared when that screen is destroyed.
	 */
	public static Activity instance;
	private TextView titleText;
	private ImageView leftImage;
	/**
	 * Each field holds the extra with the matching key read in onCreate. Bundle.getString with a
	 * default returns "" when the key is absent or mapped to null, so forwarded bundles never
	 * carry null for these keys.
	 */
	private String publicWay = "";
	private String name = "";
	private String cardNo = "";
	private String legalMobile = "";
	private String shopName = "";
	private String shortName = "";
	private String secBus = "";
	private String thirdBus = "";
	private String shopBus = "";
	private String busNo = "";
	private String phone = "";
	private String province = "";
	private String city = "";
	private String area = "";
	private String detailAddress = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_is_other_way);
		// Overwrites any earlier stored instance; onDestroy clears the field only if it still
		// points at this one.
		instance = this;
		// These key names must match what the calling screen puts in, and they are reused
		// unchanged when forwarding.
		publicWay = getIntent().getExtras().getString("is_public_way", "");
		name = getIntent().getExtras().getString("name", "");
		cardNo = getIntent().getExtras().getString("card_no", "");
		legalMobile = getIntent().getExtras().getString("legal_mobile", "");
		shopName = getIntent().getExtras().getString("shop_name", "");
		shortName = getIntent().getExtras().getString("short_name", "");
		secBus = getIntent().getExtras().getString("sec_bus", "");
		thirdBus = getIntent().getExtras().getString("third_bus", "");
		shopBus = getIntent().getExtras().getString("shop_bus", "");
		busNo = getIntent().getExtras().getString("bus_no", "");
		phone = getIntent().getExtras().getString("phone", "");
		province = getIntent().getExtras().getString("province", "");
		city = getIntent().getExtras().getString("city", "");
		area = getIntent().getExtras().getString("area", "");
		detailAddress = getIntent().getExtras().getString("detail_address", "");
		initView();
	}
	
	private void initView() {
		titleText = (TextView) findViewById(R.id.head_text_title);
		titleText.setText("对私结算方式");
		leftImage = (ImageView) findViewById(R.id.head_img_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		findViewById(R.id.select_shop_clearing_way_self_rl).setOnClickListener(this);
		findViewById(R.id.select_shop_clearing_way_agent_rl).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				finish();
				break;
			// The two cases build identical bundles except for "is_other_way". A key added to one
			// must also be added to the other and read in onCreate, or ShopToThePrivate will find
			// it missing on one path.
			case R.id.select_shop_clearing_way_self_rl:
				Bundle bundle = new Bundle();
				bundle.putString("is_other_way", "1");
				bundle.putString("is_public_way", publicWay);
				bundle.putString("name", name);
				bundle.putString("card_no", cardNo);
				bundle.putString("legal_mobile", legalMobile);
				bundle.putString("shop_name", shopName);
				bundle.putString("short_name", shortName);
				bundle.putString("sec_bus", secBus);
				bundle.putString("third_bus", thirdBus);
				bundle.putString("shop_bus", shopBus);
				bundle.putString("bus_no", busNo);
				bundle.putString("phone", phone);
				bundle.putString("province", province);
				bundle.putString("city", city);
				bundle.putString("area", area);
				bundle.putString("detail_address", detailAddress);
				startIntentPost(SelectIsOtherWay.this, ShopToThePrivate.class, bundle);
				break;
			case R.id.select_shop_clearing_way_agent_rl:
				Bundle bundle2 = new Bundle();
				bundle2.putString("is_other_way", "2");
				bundle2.putString("is_public_way", publicWay);
				bundle2.putString("name", name);
				bundle2.putString("card_no", cardNo);
				bundle2.putString("legal_mobile", legalMobile);
				bundle2.putString("shop_name", shopName);
				bundle2.putString("short_name", shortName);
				bundle2.putString("sec_bus", secBus);
				bundle2.putString("third_bus", thirdBus);
				bundle2.putString("shop_bus", shopBus);
				bundle2.putString("bus_no", busNo);
				bundle2.putString("phone", phone);
				bundle2.putString("province", province);
				bundle2.putString("city", city);
				bundle2.putString("area", area);
				bundle2.putString("detail_address", detailAddress);
				startIntentPost(SelectIsOtherWay.this, ShopToThePrivate.class, bundle2);
				break;
	
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears only when this is still the stored instance, so a newer copy created before this
		// one is destroyed stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
