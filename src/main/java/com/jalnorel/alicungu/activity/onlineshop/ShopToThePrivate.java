/*
 * Collects the private bank account for a merchant application and submits it with the details
 * carried over from earlier steps. On creation it reads the earlier answers from the launching
 * intent and fetches the bank list. Bank, province, city and branch are chosen in a fixed order:
 * each later choice is loaded from the server using the earlier ones, and changing an earlier
 * choice clears the later ones. The next button checks the input and then posts every field in one
 * request; success moves on to the picture step and closes the earlier activities of the flow.
 */
package com.jalnorel.alicungu.activity.onlineshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.BankItem;
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.bus.Area;
import com.jalnorel.alicungu.info.bus.BusListResponse;
import com.jalnorel.alicungu.info.bus.CityItem;
import com.jalnorel.alicungu.info.bus.FourthBusListResponse;
import com.jalnorel.alicungu.info.bus.ProvinceItem;
import com.jalnorel.alicungu.info.bus.SecondBusListResponse;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.ListPopupHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements the click listener itself, so one onClick routes taps for the back button, the four
 * picker fields and the next button by view id.
 */
public class ShopToThePrivate extends BaseActivity implements View.OnClickListener {

	private ImageView  backImage;
	private TextView titleText, bankText, provinceText, cityText, addressText;
	private EditText bankNumberEdit,legalNameEdit,legalCardNoEdit;
	/**
	 * Shared by all four pickers; each list click replaces it, and each item listener dismisses
	 * through this field, so it always refers to the popup opened last.
	 */
	private ListPopupHelper popupHelper;
	private PopupWindow popupWindow;
	private ArrayList<BankItem> bankList;
	private ArrayList<ProvinceItem> provinceList;
	private ArrayList<CityItem> cityList;
	private ArrayList<Area> areaList;
	/**
	 * Each array holds the display names of the matching list in the same order, so the position a
	 * popup reports indexes both the array and the list.
	 */
	private String[] bankNames, provinceNames, cityNames, areaNames;
	private ProgressDialog progressDialog;
	private UserManager userManager;
	private EditText bankPhoneEdit;
	/**
	 * Like the strings on the next lines, these are taken from the intent in onCreate and
	 * forwarded unchanged by submit.
	 */
	private String isOtherWay;

	private String isPublicWay;
	/**
	 * Earlier steps' answers, read with an empty-string default, so a missing key is sent as an
	 * empty value rather than null.
	 */
	private String accountName,cardNo,legalMobile,shopName,shortName,secBus,thirdBus,shopBus,busNo,phone,province,city,area,detailAddress;
	/**
	 * Created only on the first call to showLoading and then reused; used for submit, while the
	 * picker loads use progressDialog.
	 */
	private LoadingDialog loadingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_to_the_private);
		userManager = UserManager.getInstance(this);
		// The progress dialog must exist before loadBanks runs a few lines below, since loadBanks
		// shows it straight away.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍候...");
		isOtherWay= getIntent().getExtras().getString("is_other_way","");

		isPublicWay= getIntent().getExtras().getString("is_public_way","");
		accountName= getIntent().getExtras().getString("name","");
		cardNo= getIntent().getExtras().getString("card_no","");
		legalMobile= getIntent().getExtras().getString("legal_mobile","");
		shopName= getIntent().getExtras().getString("shop_name","");
		shortName = getIntent().getExtras().getString("short_name","");
		secBus = getIntent().getExtras().getString("sec_bus","");
		thirdBus= getIntent().getExtras().getString("third_bus","");
		shopBus= getIntent().getExtras().getString("shop_bus","");
		busNo= getIntent().getExtras().getString("bus_no","");
		phone= getIntent().getExtras().getString("phone","");
		province= getIntent().getExtras().getString("province","");
		city= getIntent().getExtras().getString("city","");
		area= getIntent().getExtras().getString("area","");
		detailAddress= getIntent().getExtras().getString("detail_address","");
		// The bank request starts before the views are bound; its callback only fills bankList and
		// bankNames, so it does not depend on initViews having run first.
		loadBanks();
		initViews();
	}

	private void initViews() {
		titleText=(TextView)findViewById(R.id.head_text_title);
		titleText.setText("对私银行卡信息");
		backImage=(ImageView)findViewById(R.id.head_img_left);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		bankNumberEdit = (EditText) findViewById(R.id.shop_to_private_banknum_et);
		bankPhoneEdit = (EditText) findViewById(R.id.ed_bank_phone);
		bankText = (TextView) findViewById(R.id.text_bank);
		bankText.setOnClickListener(this);
		provinceText = (TextView) findViewById(R.id.tv_account_province);
		provinceText.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.tv_account_city);
		cityText.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.tv_account_address);
		addressText.setOnClickListener(this);
		legalNameEdit= (EditText) findViewById(R.id.apply_for_qr_name_et);
		legalCardNoEdit= (EditText) findViewById(R.id.apply_for_qr_idnum_et);
		findViewById(R.id.shop_to_private_next_tv).setOnClickListener(this);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//开户银行
		case R.id.text_bank:
			// Picking a bank again invalidates the province, city and branch already chosen, since
			// each of those lists was loaded for the old bank.
			provinceText.setText("");
			cityText.setText("");
			addressText.setText("");
			// If the bank list has not arrived yet or failed, the tap only starts a new fetch, and
			// the user must tap again once it loads to see the list.
			if (bankNames == null) {
				loadBanks();
				break;
			}
			popupHelper = new ListPopupHelper(this, bankNames, new ListPopupHelper.ItemSelectListener() {
				@Override
				public void onItemSelected(int position) {
					bankText.setText(bankNames[position]);
					popupHelper.dismiss();
				}
			});
			popupWindow = popupHelper.getPopupWindow();
			popupWindow.setWidth(bankText.getWidth());
			// The popup takes half the screen height minus 50 pixels, e.g. 1920 / 2 - 50 = 910 on
			// a 1920-pixel-high screen, and drops 5 pixels below the field.
			popupWindow.setHeight((ScreenUtils.getScreenHeight(ShopToThePrivate.this) / 2) - 50);
			popupWindow.showAsDropDown(bankText, 0, 5);
			break;
			//开户省
		case R.id.tv_account_province:
			// Choosing a province clears the city and branch; the province list is only requested
			// once a bank name is shown, as the request sends that name.
			cityText.setText("");
			addressText.setText("");
			if (bankText.getText() != null && !bankText.getText().equals("")) {
				loadProvinces();
			} else {
				ShowToast(this,"请先选择开户行");
			}
			break;
		case R.id.tv_account_city:
			// Same cascade one level down: a new city list clears the branch, and the request
			// needs the chosen province.
			addressText.setText("");
			if (provinceText.getText() != null && !provinceText.getText().equals("")) {
				loadCities();
			} else {
				ShowToast(this,"请先选择开户省");
			}
			break;
			//开户支行
		case R.id.tv_account_address:
			// The branch list needs bank, province and city, so it is only requested once a city
			// is shown.
			if (cityText.getText() != null && !cityText.getText().equals("")) {
				loadAreas();
			} else {
				ShowToast(this,"请先选择开户市");
			}
			break;
			//返回
		case R.id.head_img_left:
			finish();
			break;
			//下一步
		case R.id.shop_to_private_next_tv:
			if (validateInput()) {//判断输入的条件是否满足
				submit();
			}
			break;
			default:
				break;
		}
	}
	/**
	 * 判断输入的条件是否满足
	 */
	private boolean validateInput() {
		// Checks run in a fixed order and only the first failing one shows its message: empty card
		// number, no bank, card number length, then no branch.
		InputValidator inputValidator = InputValidator.getInstance();
				String sBankNum = bankNumberEdit.getText().toString();
				if (inputValidator.isEmpty(sBankNum)) {
					Toast.makeText(ShopToThePrivate.this, getResources().getString(R.string.bank_number), Toast.LENGTH_SHORT).show();
				}else if(inputValidator.isEmpty(bankText.getText().toString())){
					Toast.makeText(ShopToThePrivate.this, getResources().getString(R.string.select_bank), Toast.LENGTH_SHORT).show();
				}else if (sBankNum.length() < 16 || sBankNum.length() > 19) {
					Toast.makeText(ShopToThePrivate.this, getResources().getString(R.string.correct_bank_number), Toast.LENGTH_SHORT).show();
				} else if(inputValidator.isEmpty(addressText.getText().toString())){
					Toast.makeText(ShopToThePrivate.this, getResources().getString(R.string.bank_address), Toast.LENGTH_SHORT).show();
				}else{
					return true;
				}
		return false;
	}
	//获取银行列表
	private void loadBanks() {
		progressDialog.show();
		// Uses the shared ApiClient rather than a Volley request built here; the response arrives
		// already parsed as the list passed to onSuccess2.
		ApiRequest request = new ApiRequest(ApiUrls.bankListUrl, null, this, 40);
		ApiClient.getInstance().request(request,new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess2(Object data) {
				bankList = (ArrayList<BankItem>) data;
				if (bankList != null) {
					// Rebuilds the name array on every successful load so its length and order
					// match bankList; if the data is null, bankNames keeps its previous value.
					bankNames = new String[bankList.size()];
					for (int i = 0; i < bankList.size(); i++) {
						bankNames[i] = bankList.get(i).getName();
					}
				}
				progressDialog.dismiss();
			}
			@Override
			public void onFailure2(String errorMsg) {
				Toast.makeText(ShopToThePrivate.this,errorMsg, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		});

	}

	// 获取省份列表
	private void loadProvinces() {
		progressDialog.show();
		RequestQueue mqueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		// The chosen bank name goes as "cate"; the province, city and branch requests all post to
		// the same district URL and differ only in the keys sent and the response type parsed.
		params.put("cate", "" + bankText.getText().toString().trim());
		GsonRequest<FourthBusListResponse> request = new GsonRequest<FourthBusListResponse>(Request.Method.POST,
				ApiUrls.districtChoiceUrl, FourthBusListResponse.class,
				new Response.Listener<FourthBusListResponse>() {

					@Override
					public void onResponse(FourthBusListResponse response) {
						handleProvinceResponse(response);
					}

					public void handleProvinceResponse(FourthBusListResponse response) {
						// Only a result code of 10000 fills the list and opens the popup; any
						// other code shows the server's message and leaves the field empty.
						if (response.getResult().getCode() == 10000) {
							provinceList = response.getData().getList();
							if (provinceList != null) {
								provinceNames = new String[provinceList.size()];
								for (int i = 0; i < provinceList.size(); i++) {
									provinceNames[i] = provinceList.get(i).getName();
								}
								popupHelper = new ListPopupHelper(ShopToThePrivate.this, provinceNames,
										new ListPopupHelper.ItemSelectListener() {

											@Override
											public void onItemSelected(int position) {
												provinceText.setText(provinceNames[position]);
												popupHelper.dismiss();
											}
										});

								popupWindow = popupHelper.getPopupWindow();
								popupWindow.setWidth(provinceText.getWidth());
								popupWindow.setHeight((ScreenUtils.getScreenHeight(ShopToThePrivate.this) / 2) - 50);
								popupWindow.showAsDropDown(provinceText, 0, 5);
							}
							// The dialog is dismissed on every path: success, server error code
							// and network error, so it never stays up after a response.
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							ShowToast(ShopToThePrivate.this, response.getResult().getMsg());
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ShowToast(ShopToThePrivate.this, "网络错误，请稍后重试");
			}
		}, params);
		// 20000 ms timeout with one retry; with a backoff multiplier of 1.0 Volley doubles the
		// timeout for the retry, so 20 s then 40 s.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		mqueue.add(request);
	}

	// 获取城市列表
	private void loadCities() {
		progressDialog.show();
		RequestQueue mqueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		// Sends the bank and province names as shown on screen; the city list therefore matches
		// whatever the province popup last set.
		params.put("cate", "" + bankText.getText().toString().trim());
		params.put("province", "" + provinceText.getText().toString().trim());
		GsonRequest<SecondBusListResponse> request = new GsonRequest<SecondBusListResponse>(
				Request.Method.POST, ApiUrls.districtChoiceUrl, SecondBusListResponse.class,
				new Response.Listener<SecondBusListResponse>() {

					@Override
					public void onResponse(SecondBusListResponse response) {
						handleCityResponse(response);
					}

					public void handleCityResponse(SecondBusListResponse response) {
						if (response.getResult().getCode() == 10000) {
							// Replaces cityList and cityNames together, so the item listener below
							// reads names that match the list just shown.
							cityList = response.getData().getList();
							if (cityList != null) {
								cityNames = new String[cityList.size()];
								for (int i = 0; i < cityList.size(); i++) {
									cityNames[i] = cityList.get(i).getName();
								}
								popupHelper = new ListPopupHelper(ShopToThePrivate.this, cityNames,
										new ListPopupHelper.ItemSelectListener() {

											@Override
											public void onItemSelected(int position) {
												cityText.setText(cityNames[position]);
												popupHelper.dismiss();
											}
										});

								popupWindow = popupHelper.getPopupWindow();
								popupWindow.setWidth(cityText.getWidth());
								popupWindow.setHeight((ScreenUtils.getScreenHeight(ShopToThePrivate.this) / 2) - 50);
								popupWindow.showAsDropDown(cityText, 0, 5);
							}
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							ShowToast(ShopToThePrivate.this, response.getResult().getMsg());
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ShowToast(ShopToThePrivate.this, "网络错误，请稍后重试");
			}
		}, params);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		mqueue.add(request);
	}

	// 获取支行列表
	private void loadAreas() {
		progressDialog.show();
		RequestQueue mqueue = requestQueue();
		Map<String, String> params = RequestParams2.getBaseParams(this);
		params.put("cate", "" + bankText.getText().toString().trim());
		params.put("province", "" + provinceText.getText().toString().trim());
		// All three earlier choices narrow the branch list, so the branch popup reflects bank,
		// province and city together.
		params.put("city", "" + cityText.getText().toString().trim());
		GsonRequest<BusListResponse> request = new GsonRequest<BusListResponse>(Request.Method.POST,
				ApiUrls.districtChoiceUrl, BusListResponse.class,
				new Response.Listener<BusListResponse>() {

					@Override
					public void onResponse(BusListResponse response) {
						handleAreaResponse(response);
					}

					public void handleAreaResponse(BusListResponse response) {
						if (response.getResult().getCode() == 10000) {
							// The Area entries returned here are the branches; only their names
							// are kept in areaNames and shown in addressText.
							areaList = response.getData().getList();
							if (areaList != null) {
								areaNames = new String[areaList.size()];
								for (int i = 0; i < areaList.size(); i++) {
									areaNames[i] = areaList.get(i).getName();
								}
								popupHelper = new ListPopupHelper(ShopToThePrivate.this, areaNames,
										new ListPopupHelper.ItemSelectListener() {

											@Override
											public void onItemSelected(int position) {
												addressText.setText(areaNames[position]);
												popupHelper.dismiss();
											}
										});

								popupWindow = popupHelper.getPopupWindow();
								popupWindow.setWidth(addressText.getWidth());
								popupWindow.setHeight((ScreenUtils.getScreenHeight(ShopToThePrivate.this) / 2) - 50);
								popupWindow.showAsDropDown(addressText, 0, 5);
							}
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							ShowToast(ShopToThePrivate.this, response.getResult().getMsg());
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				ShowToast(ShopToThePrivate.this, "网络错误，请稍后重试");
			}
		}, params);
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		mqueue.add(request);
	}
	//提交
	private void submit() {
		showLoading(true);
		RequestQueue mqueue = requestQueue();
		Map<String,String> params = RequestParams2.getBaseParams(this);
		// Fixed flags for this screen, sent together with the earlier steps' values; the remaining
		// keys come from this screen's fields.
		params.put("type","1");
		params.put("is_public_way",isPublicWay);
		params.put("is_private","1");
		params.put("is_other_way",isOtherWay);
		params.put("name",accountName);
		params.put("card_no",cardNo);
		params.put("legal_mobile",legalMobile);
		params.put("shop_name",shopName);
		params.put("short_name",shortName);
		params.put("sec_bus",secBus);
		params.put("third_bus",thirdBus);
		params.put("shop_bus",shopBus);
		params.put("bus_no",busNo);
		params.put("phone",phone);
		params.put("province",province);
		params.put("city",city);
		params.put("area",area);
		params.put("detail_address",detailAddress);
		// Values are trimmed before sending; the name, ID card number and bank phone are not
		// checked by validateInput, so they may be sent empty.
		params.put("legal_name",""+ legalNameEdit.getText().toString().trim());
		params.put("legal_card_no",""+ legalCardNoEdit.getText().toString().trim());
		params.put("bank_no",""+bankNumberEdit.getText().toString().trim());
		params.put("bank",""+bankText.getText().toString().trim());
		params.put("bank_province",""+provinceText.getText().toString().trim());
		params.put("bank_city",""+cityText.getText().toString().trim());
		params.put("bank_branch",""+addressText.getText().toString().trim());
		params.put("bank_phone",""+bankPhoneEdit.getText().toString().trim());
		GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.POST,
				ApiUrls.applyShopUrl, BaseResponse.class, new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse resp) {
				handleSubmitResponse(resp);
			}

			// Hides the loading dialog first so it is gone on both outcomes; on any code other
			// than 10000 the user stays here with the server's message.
			public void handleSubmitResponse(BaseResponse resp) {
				showLoading(false);
				if (resp.getResult().getCode() == 10000) {
					// The next screen is started before the earlier flow activities are finished
					// through their static references, each null-checked because it may already be
					// gone.
					startIntent(ShopToThePrivate.this, ShopPictureActivity.class);
					if(ApplyForMerchantQRActivity.activity !=null){
						ApplyForMerchantQRActivity.activity.finish();
					}
					if(SelectShopClearingWay.instance !=null){
						SelectShopClearingWay.instance.finish();
					}
					if(SelectIsOtherWay.instance !=null){
						SelectIsOtherWay.instance.finish();
					}
					finish();
				} else {
					ShowToast(ShopToThePrivate.this, resp.getResult().getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error hides the loading dialog and shows a message, and the user stays
				// on this screen to try again.
				showLoading(false);
				ShowToast(ShopToThePrivate.this, "网络错误，请稍后重试");
			}
		}, params);
		// Submission uses a shorter 10000 ms timeout with one retry, so at most 10 s then 20 s
		// under Volley's backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mqueue.add(request);
	}
	/**
	 * Passing true creates the dialog on first use and shows it; false dismisses it only if it
	 * exists and is showing, so calling it twice is harmless.
	 */
	private void showLoading(boolean isVisible) {
		if (isVisible) {
			if (loadingHelper == null) {
				loadingHelper = new LoadingDialog(this);
			}
			loadingHelper.show();
		} else {
			if (loadingHelper != null && loadingHelper.isShowing()) {
				loadingHelper.dismiss();
			}
		}
	}
}
