/*
 * Creates or edits a shipping address. An "id" extra of "0", or a missing one, means a new
 * address; any other id pre-fills the form from the intent extras. Province, city and county are
 * picked in a cascade: each tap fetches options from choiceAreaUrl filtered by the levels above,
 * then shows them in a drop-down popup. Save first runs validateInput, then posts the form to
 * editAddressUrl. The post adds a_id only when editing. isDefaultSelected, the shared progress
 * dialog and the current region popup are fields used across the click handler and the three
 * loaders.
 */
package com.jalnorel.alicungu.shop.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.bus.CityItem;
import com.jalnorel.alicungu.info.bus.CountyItem;
import com.jalnorel.alicungu.info.bus.FourthBusListResponse;
import com.jalnorel.alicungu.info.bus.ProvinceItem;
import com.jalnorel.alicungu.info.bus.SecondBusListResponse;
import com.jalnorel.alicungu.info.bus.ThirdBusListResponse;
import com.jalnorel.alicungu.shop.model.ShopAddressResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.ListPopupHelper;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

public class Shop_Add_Address extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headLayout;
	private TextView titleView;
	private ImageView backView;
	private TextView saveView;
	private EditText consigneeEdit;
	private EditText telEdit;
	private TextView provinceView;
	private TextView cityView;
	private TextView countyView;
	private EditText addressEdit;
	private ImageView defaultIcon;
	private TextView defaultText;
	private String addressId;

	/**
	 * Sent as is_default and always holds "0" or "1". The default row toggles it, and pre-filling
	 * sets it to "1" when the incoming flag is anything other than "0".
	 */
	private String isDefaultSelected = "0";
	private String consigneeName;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String detailAddress;
	/**
	 * Raw is_default extra. Only the exact string "0" counts as not default.
	 */
	private String defaultFlagExtra;

	/**
	 * Holds whichever region list was built last. Each item callback dismisses the popup through
	 * this field, so it must still refer to that same popup when an item is picked.
	 */
	private ListPopupHelper regionPopup;
	private PopupWindow popupWindow;
	private ArrayList<ProvinceItem> provinceList;
	private ArrayList<CityItem> cityList;
	private ArrayList<CountyItem> countyList;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_add_address);
		// Missing "id" falls back to "0", which selects create mode here, in initViews and in the
		// save branch.
		addressId = getIntent().getExtras().getString("id","0");
		if (!addressId.equals("0")) {
			consigneeName = getIntent().getExtras().getString("a_name", "0");
			mobile = getIntent().getExtras().getString("a_mobile", "0");
			province = getIntent().getExtras().getString("province", "0");
			city = getIntent().getExtras().getString("city", "0");
			area = getIntent().getExtras().getString("area", "0");
			detailAddress = getIntent().getExtras().getString("address", "0");
			// Every missing extra falls back to "0", so an edit launched without, say, "city"
			// would show "0" in that field.
			defaultFlagExtra = getIntent().getExtras().getString("is_default", "0");
		}
		// One dialog is shared by all three region loaders. Each loader shows it before its
		// request and dismisses it on a listed result, an error code or a network error.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍候...");

		initViews();
	}
	private void initViews(){
		headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
		headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		titleView = (TextView) findViewById(R.id.head_text_title);
		titleView.setTextColor(Color.parseColor("#000000"));
		titleView.setText("添加收货地址");

		backView = (ImageView) findViewById(R.id.head_img_left);
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		backView.setImageResource(R.drawable.head_back_arrow_black);
		saveView = (TextView) findViewById(R.id.head_tv_right);
		saveView.setVisibility(View.VISIBLE);
		saveView.setTextColor(Color.parseColor("#000000"));
		saveView.setText("保存");
		saveView.setOnClickListener(this);

		consigneeEdit = (EditText) findViewById(R.id.shop_add_address_consignee_et);
		telEdit = (EditText) findViewById(R.id.shop_add_address_tel_et);
		addressEdit = (EditText) findViewById(R.id.shop_add_address_particular);

		//查找设置默认地址的控件资源
		defaultIcon = (ImageView)findViewById(R.id.shop_address_select_iv);
		defaultText = (TextView)findViewById(R.id.shop_address_select_tv);
		//查找地址的省市区
		provinceView = (TextView)findViewById(R.id.tv_yibao_province);
		cityView = (TextView)findViewById(R.id.tv_yibao_city);
		countyView = (TextView)findViewById(R.id.tv_yibao_country);

		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);


		// Edit mode copies the intent values into the inputs. For example, an is_default of "1"
		// paints the row as selected and sets isDefaultSelected to "1", so saving without touching
		// the row keeps it as the default.
		if(!addressId.equals("0")){

			consigneeEdit.setText(consigneeName);
			telEdit.setText(mobile);
			provinceView.setText(province);
			cityView.setText(city);
			countyView.setText(area);
			addressEdit.setText(detailAddress);
			if(defaultFlagExtra.equals("0")){
				defaultText.setTextColor(Color.parseColor("#808080"));
				defaultIcon.setImageResource(R.drawable.shop_cart_select_bg);
			}else{
				defaultText.setTextColor(Color.parseColor("#FAC043"));
				defaultIcon.setImageResource(R.drawable.shop_cart_selected);
				isDefaultSelected = "1";
			}
		}


		//查找整个设置默认地址的控件
		View select = findViewById(R.id.shop_address_select_rl);
		select.setOnClickListener(this);
	}


	@Override
	public void onBackPressed() {
		// super.onBackPressed normally finishes the activity already. The extra finish makes sure
		// it closes.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.head_img_left://返回
				finish();
				break;
			case R.id.head_tv_right://保存
				if(this.validateInput())
				{
					// Disabled so a second tap cannot send a duplicate save; it becomes clickable
					// again when a verified response arrives or the request fails.
					saveView.setClickable(false);
					RequestQueue queue = requestQueue();
					Map<String, String> params = RequestParams2.getBaseParams(this);
					// Both branches send the same seven trimmed fields. Only the edit branch adds
					// a_id with the id that came in through the intent.
					if(addressId.equals("0")) {
						params.put("a_name", consigneeEdit.getText().toString().trim());
						params.put("a_mobile", telEdit.getText().toString().trim());
						params.put("province", provinceView.getText().toString().trim());
						params.put("city", cityView.getText().toString().trim());
						params.put("area", countyView.getText().toString().trim());
						params.put("address", addressEdit.getText().toString().trim());
						params.put("is_default",isDefaultSelected);
					}else{
						params.put("a_id", addressId);
						params.put("a_name", consigneeEdit.getText().toString().trim());
						params.put("a_mobile", telEdit.getText().toString().trim());
						params.put("province", provinceView.getText().toString().trim());
						params.put("city", cityView.getText().toString().trim());
						params.put("area", countyView.getText().toString().trim());
						params.put("address", addressEdit.getText().toString().trim());
						params.put("is_default",isDefaultSelected);
					}

					GsonRequest<ShopAddressResponse> request = new GsonRequest<>(
							Request.Method.POST,
							ApiUrls.editAddressUrl,
							ShopAddressResponse.class,
							new Response.Listener<ShopAddressResponse>() {
								@Override
								public void onResponse(ShopAddressResponse response) {
									if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
										saveView.setClickable(true);
										// Code 10000 shows a toast and closes the screen. Other
										// codes keep the form open without a message.
										if (response.getResult().getCode() == 10000) {
											BaseActivity.ShowToast(Shop_Add_Address.this, "保存成功");
											finish();
										}
									} else {
										SignFailureNotice.show(Shop_Add_Address.this);
									}
								}

							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									saveView.setClickable(true);
								}
							},
							params);
					queue.add(request);
				}
				break;
			case R.id.tv_yibao_province:
				// Choosing a new province clears city and county, because those lists depend on
				// the province.
				cityView.setText("");
				countyView.setText("");
				loadProvinces();
				break;
			case R.id.tv_yibao_city:
				// A new city pick clears only the county and keeps the province.
				countyView.setText("");
				// Cities are fetched only once a province is shown. Otherwise a toast asks for the
				// province first.
				if(provinceView.getText() != null && !provinceView.getText().equals("")){
					loadCities();
				}else{
					ShowToast(Shop_Add_Address.this,"请先选择开户省");
				}
				break;
			case R.id.tv_yibao_country:
				// Counties need a city on screen. loadCounties sends both province and city.
				if(cityView.getText() != null && !cityView.getText().equals("")) {
					loadCounties();
				}else{
					ShowToast(Shop_Add_Address.this,"请先选择开户市");
				}
				break;
			case R.id.shop_address_select_rl:
				// Tapping the row flips the flag between "1" and "0" and switches the text colour
				// and icon to match.
				if(this.isDefaultSelected.equals("1")){
					defaultText.setTextColor(Color.parseColor("#808080"));
					defaultIcon.setImageResource(R.drawable.shop_cart_select_bg);
					isDefaultSelected = "0";
				}else{
					defaultText.setTextColor(Color.parseColor("#FAC043"));
					defaultIcon.setImageResource(R.drawable.shop_cart_selected);
					isDefaultSelected = "1";
				}
				break;
		}
	}

	/**
	 * 校验输入的收货信息
	 * ******/
	private boolean validateInput() {
		// Checks run in order: name, phone, province, city, county, detail. The first failure
		// shows one toast and skips the rest, and true is returned only when all checks pass.
		boolean flag = true;
		InputValidator validator = InputValidator.getInstance();
		if (validator.isEmpty(consigneeEdit.getText().toString())) {
			Toast.makeText(Shop_Add_Address.this, getResources().getString(R.string.real_name), Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (validator.isEmpty(telEdit.getText().toString())) {
			Toast.makeText(Shop_Add_Address.this, getResources().getString(R.string.correct_phone), Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (telEdit.length() != 11) {
			Toast.makeText(Shop_Add_Address.this, getResources().getString(R.string.correct_phone), Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (validator.isEmpty(provinceView.getText().toString())) {
			Toast.makeText(Shop_Add_Address.this, "请选择省", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (validator.isEmpty(cityView.getText().toString())) {
			Toast.makeText(Shop_Add_Address.this, "请选择市", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (validator.isEmpty(countyView.getText().toString())) {
			Toast.makeText(Shop_Add_Address.this, "请选择区/县", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (validator.isEmpty(addressEdit.getText().toString())) {
			Toast.makeText(Shop_Add_Address.this, getResources().getString(R.string.apply_for_merchant_detail_address), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}
	private String[] provinceNames;
	/**
	 * The province list needs no filter, so only the base parameters are posted to choiceAreaUrl.
	 */
	private void loadProvinces() {
		progressDialog.show();
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);

		GsonRequest<FourthBusListResponse> request = new GsonRequest<>(
				Request.Method.POST,
				ApiUrls.choiceAreaUrl,
				FourthBusListResponse.class,
				new Response.Listener<FourthBusListResponse>() {
					@Override
					public void onResponse(FourthBusListResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								provinceList = response.getData().getList();
								if(provinceList != null) {
									// The names are kept in a field so that the selection callback
									// looks up index i in the same array handed to the popup.
									provinceNames = new String[provinceList.size()];
									for (int i = 0; i < provinceList.size(); i++) {
										provinceNames[i] = provinceList.get(i).getName();
									}
									regionPopup = new ListPopupHelper(Shop_Add_Address.this, provinceNames,
											new ListPopupHelper.ItemSelectListener() {
												@Override
												public void onItemSelected(int i) {
													provinceView.setText(provinceNames[i]);
													regionPopup.dismiss();
												}
											});
									popupWindow = regionPopup.getPopupWindow();
									// The popup is as wide as the tapped field and half the screen
									// height less 50, so a height of 1920 gives 910. It drops 5
									// below the field.
									popupWindow.setWidth(provinceView.getWidth());
									popupWindow.setHeight(ScreenUtils.getScreenHeight(Shop_Add_Address.this) / 2 - 50);
									popupWindow.showAsDropDown(provinceView, 0, 5);
									progressDialog.dismiss();
								}
							}else{
								progressDialog.dismiss();
								ShowToast(Shop_Add_Address.this,response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(Shop_Add_Address.this);
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				},
				params);
		// Volley waits 20000 ms on the first attempt, retries once, and uses the default backoff
		// multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
	private String[] cityNames;
	private void loadCities() {
		progressDialog.show();
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		// The chosen province is the filter, so the same URL returns cities instead of provinces.
		params.put("province",provinceView.getText().toString().trim()+"");
		GsonRequest<SecondBusListResponse> request = new GsonRequest<>(
				Request.Method.POST,
				ApiUrls.choiceAreaUrl,
				SecondBusListResponse.class,
				new Response.Listener<SecondBusListResponse>() {
					@Override
					public void onResponse(SecondBusListResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								// Same flow as the province loader: keep the list, build a name
								// array, show a popup that writes the picked name into cityView.
								cityList = response.getData().getList();
								if(cityList != null) {
									cityNames = new String[cityList.size()];
									for (int i = 0; i < cityList.size(); i++) {
										cityNames[i] = cityList.get(i).getName();
									}
									regionPopup = new ListPopupHelper(Shop_Add_Address.this, cityNames,
											new ListPopupHelper.ItemSelectListener() {
												@Override
												public void onItemSelected(int i) {
													cityView.setText(cityNames[i]);
													regionPopup.dismiss();
												}
											});
									popupWindow = regionPopup.getPopupWindow();
									popupWindow.setWidth(cityView.getWidth());
									popupWindow.setHeight(ScreenUtils.getScreenHeight(Shop_Add_Address.this) / 2 - 50);
									popupWindow.showAsDropDown(cityView, 0, 5);
									progressDialog.dismiss();
								}
							}else{
								progressDialog.dismiss();
								ShowToast(Shop_Add_Address.this,response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(Shop_Add_Address.this);
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				},
				params);
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}


	private String[] districtNames;

	private void loadCounties() {
		progressDialog.show();
		RequestQueue queue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		// Counties are filtered by both the province and the city currently shown.
		params.put("province",provinceView.getText().toString().trim()+"");
		params.put("city",cityView.getText().toString().trim()+"");

		GsonRequest<ThirdBusListResponse> request = new GsonRequest<>(
				Request.Method.POST,
				ApiUrls.choiceAreaUrl,
				ThirdBusListResponse.class,
				new Response.Listener<ThirdBusListResponse>() {
					@Override
					public void onResponse(ThirdBusListResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
							if (response.getResult().getCode() == 10000) {
								// The picked entry is written into countyView, which validateInput
								// later requires to be non-empty.
								countyList = response.getData().getList();
								if(countyList != null) {
									districtNames = new String[countyList.size()];
									for (int i = 0; i < countyList.size(); i++) {
										districtNames[i] = countyList.get(i).getName();
									}
									regionPopup = new ListPopupHelper(Shop_Add_Address.this, districtNames,
											new ListPopupHelper.ItemSelectListener() {
												@Override
												public void onItemSelected(int i) {
													countyView.setText(districtNames[i]);
													regionPopup.dismiss();
												}
											});
									popupWindow = regionPopup.getPopupWindow();
									popupWindow.setWidth(countyView.getWidth());
									popupWindow.setHeight(ScreenUtils.getScreenHeight(Shop_Add_Address.this) / 2 - 50);
									popupWindow.showAsDropDown(countyView, 0, 5);
									progressDialog.dismiss();
								}
							}else{
								progressDialog.dismiss();
								ShowToast(Shop_Add_Address.this,response.getResult().getMsg());
							}

						} else {
							SignFailureNotice.show(Shop_Add_Address.this);
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				},
				params);
		// Same timeout and single retry as the other two region loaders.
		request.setRetryPolicy(new DefaultRetryPolicy(20000,
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}}
