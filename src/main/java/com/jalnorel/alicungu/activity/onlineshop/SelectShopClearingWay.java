/*
 * First step in choosing a settlement route. It receives the merchant details as fifteen string
 * extras, keeps them in fields, and offers two rows. The ..._public_rl row forwards them to
 * ShopToThePublic. The ..._private_rl row forwards them to SelectIsOtherWay, which reads the same
 * fifteen keys and adds "is_other_way" before going on to ShopToThePrivate. A static instance, set
 * in onCreate and cleared in onDestroy, lets other screens reach this activity.
 */
package com.jalnorel.alicungu.activity.onlineshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;

public class SelectShopClearingWay extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the most recently created instance so other screens can reach it. It is set in
	 * onCreate and cleared when that screen is destroyed.
	 */
	public static Activity instance;
	private TextView titleText;
	private ImageView leftImage;
	/**
	 * Each field holds the extra with the matching key read in onCreate; "" replaces an absent or
	 * null value, so every forwarded key has a non-null string.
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
		setContentView(R.layout.select_shop_clearing_way);
		// Replaces any earlier stored instance; onDestroy only clears it while it still refers to
		// this activity.
		instance = this;
		// The calling screen must supply these exact keys; any it omits arrive as "" on both next
		// screens.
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
		titleText.setText("选择结算方式");
		leftImage = (ImageView) findViewById(R.id.head_img_left);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		findViewById(R.id.select_shop_clearing_way_public_rl).setOnClickListener(this);
		findViewById(R.id.select_shop_clearing_way_private_rl).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left:
				finish();
				break;
			// Both bundles carry the same fifteen keys and add nothing, unlike SelectIsOtherWay;
			// only the target class differs.
			case R.id.select_shop_clearing_way_public_rl:
				Bundle bundle = new Bundle();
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
				startIntentPost(SelectShopClearingWay.this, ShopToThePublic.class, bundle);
				break;
			// SelectIsOtherWay reads each of these keys in its onCreate, so renaming one here
			// means renaming it there as well.
			case R.id.select_shop_clearing_way_private_rl:
				Bundle bundle2 = new Bundle();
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
				startIntentPost(SelectShopClearingWay.this, SelectIsOtherWay.class, bundle2);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves the field alone if a newer instance has already replaced this one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
