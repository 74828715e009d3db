/*
 * Collects a shop's corporate bank account details and submits them together with shop data handed
 * over by the previous screen. onCreate copies the intent extras into string fields and starts
 * loading the bank list. The bank, province, city and branch texts form a chain: tapping one
 * clears the levels below it, and it refuses to open until the level above has text. Otherwise it
 * posts the chosen levels and shows the returned names in a drop-down under the tapped view. The
 * next button runs validateInput and, only when it passes, submitBankInfo posts everything to the
 * apply endpoint; on success the picture screen opens and this screen and two earlier ones close.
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
import com.jalnorel.alicungu.info.BaseResponse;
import com.jalnorel.alicungu.info.BankItem;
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
 * 门店-对公
 */
public class ShopToThePublic extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private EditText
            nameEdit,//姓名
            idNumEdit,//身份证
            bankNumberEdit,//银行卡-卡号
            bankPhoneEdit;//预留手机号
    private TextView
            bankText,//银行卡-开户行
            provinceText,//开户省
            cityText,//开户市
            addressText;//开户支行
    private ImageView backImage;
    private UserManager userManager;
    /**
     * Progress dialog shared by the four list loads. Each load shows it, and every success,
     * server-error and network-error path dismisses it again. The final submit uses progressHelper
     * instead.
     */
    private ProgressDialog loadingDialog;
    /**
     * Each names array below is built from its list, so names[i] is the getName() of item i. The
     * selection listeners index the names array with the position the user tapped.
     */
    private ArrayList<ProvinceItem> provinceList;
    private ArrayList<CityItem> cityList;
    private ArrayList<Area> areaList;
    private ArrayList<BankItem> bankList;
    /**
     * Rebuilt from scratch on every successful province load, so it always matches the last
     * drop-down that was shown.
     */
    private String[] provinceNames;
    private String[] cityNames;
    private String[] areaNames;
    /**
     * One popup window and helper field is shared by all four drop-downs and is overwritten
     * whenever a new drop-down opens. The listeners dismiss through popupHelper, which at that
     * moment refers to the helper that created them.
     */
    private PopupWindow dropDownWindow;
    /**
     * Stays null until the first bank-list response with a non-null list arrives; onClick treats
     * null as "not loaded yet" and fetches again instead of opening a drop-down.
     */
    private String[] bankNames;
    private ListPopupHelper popupHelper;
    /**
     * Created lazily by showLoading and used only while submitBankInfo is running.
     */
    private LoadingDialog progressHelper;

    /**
     * Fields from here down to detailAddress hold shop data received from the intent. They are
     * sent unchanged by submitBankInfo and are never edited on this screen.
     */
    private String isPublicWay;//是否对公
    private String ownerName;//姓名
    private String cardNo;//身份证号码
    private String legalMobile;//法人员手机号
    private String shopName;
    private String shortName;
    private String secBus;
    private String thirdBus;
    private String shopBus;
    private String busNo;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String detailAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_to_the_public);

        userManager = UserManager.getInstance(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中请稍候...");

        // Each extra falls back to an empty string when its key is absent, so a missing value is
        // posted as "" rather than dropped.
        isPublicWay = getIntent().getExtras().getString("is_public_way","");
        ownerName = getIntent().getExtras().getString("name","");
        cardNo = getIntent().getExtras().getString("card_no","");
        legalMobile = getIntent().getExtras().getString("legal_mobile","");
        shopName = getIntent().getExtras().getString("shop_name","");
        shortName = getIntent().getExtras().getString("short_name","");
        secBus = getIntent().getExtras().getString("sec_bus","");
        thirdBus = getIntent().getExtras().getString("third_bus","");
        shopBus = getIntent().getExtras().getString("shop_bus","");
        busNo = getIntent().getExtras().getString("bus_no","");
        phone = getIntent().getExtras().getString("phone","");
        province = getIntent().getExtras().getString("province","");
        city = getIntent().getExtras().getString("city","");
        area = getIntent().getExtras().getString("area","");
        detailAddress = getIntent().getExtras().getString("detail_address","");

        // The bank list is requested before the views are bound. This order works because
        // loadBankList needs only loadingDialog, created above, and its callbacks write only
        // bankList and bankNames, never a view.
        loadBankList();
        initViews();

    }

    private void initViews() {

        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("对公银行卡信息");

        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        bankNumberEdit = (EditText) findViewById(R.id.shop_to_public_banknum_et);
        bankPhoneEdit =  (EditText) findViewById(R.id.ed_bank_phone);

        bankText = (TextView) findViewById(R.id.text_bank);
        bankText.setOnClickListener(this);

        provinceText = (TextView) findViewById(R.id.tv_account_province);
        provinceText.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.tv_account_city);
        cityText.setOnClickListener(this);

        addressText = (TextView) findViewById(R.id.tv_account_address);
        addressText.setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.apply_for_qr_name_et);
        idNumEdit = (EditText) findViewById(R.id.apply_for_qr_idnum_et);

        // The next button needs no field; its click is told apart from the others by its id in
        // onClick.
        findViewById(R.id.shop_to_public_next_tv).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.text_bank://开户行
                //显示开户行下拉框
                provinceText.setText("");
                cityText.setText("");
                addressText.setText("");

                // If the first fetch failed or has not returned yet, this tap only starts another
                // fetch. The user has to tap again once it completes to see the list.
                if (bankNames == null) {
                    loadBankList();
                    break;
                }
                popupHelper = new ListPopupHelper(ShopToThePublic.this, bankNames, new ListPopupHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        bankText.setText(bankNames[index]);
                        popupHelper.dismiss();
                    }
                });
                dropDownWindow = popupHelper.getPopupWindow();
                dropDownWindow.setWidth(bankText.getWidth());
                // Popup height is half the screen height minus 50. For example, a screen 1920 tall
                // gives 1920 / 2 - 50 = 910. The width matches the anchor text, and the popup
                // opens 5 below it.
                dropDownWindow.setHeight(ScreenUtils.getScreenHeight(this) / 2 - 50);
                dropDownWindow.showAsDropDown(bankText, 0, 5);

                break;
            case R.id.tv_account_province:
                // Changing the province invalidates the city and branch beneath it, so both are
                // cleared before the new list is even requested.
                cityText.setText("");
                addressText.setText("");
                //开户省的下拉框
                if (bankText.getText() == null || bankText.getText().equals("")) {
                    ShowToast(ShopToThePublic.this, "请先选择开户行");
                } else {
                    loadProvinceList();
                }
                break;

            case R.id.tv_account_city:
                // Only the branch depends on the city, so only the branch is cleared here.
                addressText.setText("");
                //开户市的下拉框
                if (provinceText.getText() == null || provinceText.getText().equals("")) {
                    ShowToast(ShopToThePublic.this, "请先选择开户省");
                } else {
                    loadCityList();
                }
                break;

            case R.id.tv_account_address:
                //开户支行的下拉框
                if (cityText.getText() == null || cityText.getText().equals("")) {
                    ShowToast(ShopToThePublic.this, "请先选择开户市");
                } else {
                    loadAreaList();
                }
                break;
            case R.id.head_img_left://返回按钮
                // The back arrow closes this screen without saving anything that was entered.
                finish();
                break;
            case R.id.shop_to_public_next_tv://下一步
                if (validateInput()) {
                    //绑定银行卡-对公
                    submitBankInfo();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem it finds. It returns
     * true only when every check passes. The reserved phone, province and city are not checked
     * here.
     */
    private boolean validateInput() {
        InputValidator validator = InputValidator.getInstance();

        if (validator.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();

        } else if (validator.isEmpty(idNumEdit.getText().toString())) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();

        } else if (validator.isEmpty(bankNumberEdit.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.bank_number), Toast.LENGTH_SHORT).show();

        } else if (validator.isEmpty(bankText.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.select_bank), Toast.LENGTH_SHORT).show();

        } else if (bankNumberEdit.getText().toString().length() < 16 ||
                bankNumberEdit.getText().toString().length() > 19) {
            Toast.makeText(this, getResources().getString(R.string.correct_bank_number), Toast.LENGTH_SHORT).show();

        } else if (validator.isEmpty(addressText.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.bank_address), Toast.LENGTH_SHORT).show();

        } else {
            return true;
        }
        return false;
    }

    /**
     * 获取开户行列表(对公)
     */
    private void loadBankList() {
        // Unlike the district lists, this goes through ApiClient with an ApiRequest that carries
        // no parameters.
        loadingDialog.show();
        ApiRequest apiRequest = new ApiRequest(ApiUrls.bankListUrl, null, ShopToThePublic.this, 40);
        ApiClient.getInstance().request(apiRequest, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object response) {
                // The callback receives an untyped Object, which is cast to the bank list. A null
                // result leaves bankNames as it was, so a later tap on the bank field fetches
                // again.
                bankList = (ArrayList<BankItem>) response;
                if (bankList != null) {
                    //加载列表数据
                    bankNames = new String[bankList.size()];
                    for (int i = 0; i < bankList.size(); i++) {
                        bankNames[i] = (bankList.get(i).getName());
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure2(String message) {
                Toast.makeText(ShopToThePublic.this, message, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * 获取开户省列表
     */
    private void loadProvinceList() {
        // Called only once a bank name is present. The resulting drop-down fills provinceText,
        // which in turn unlocks the city selector.
        loadingDialog.show();
        // 实例化Volley的请求队列
        RequestQueue queue = requestQueue();

        Map<String, String> map = RequestParams2.getBaseParams(this);
        // The same districtChoiceUrl serves all three dropdown levels, and the keys sent select the
        // level. Sending only "cate" returns provinces. Adding "province" returns cities
        // (loadCityList), and adding "city" returns branches (loadAreaList). "cate" is the bank
        // name exactly as displayed, trimmed.
        map.put("cate", "" + bankText.getText().toString().trim());

        // 实例化我们自己创建的GsonRequest对象
        GsonRequest<FourthBusListResponse> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.districtChoiceUrl,
                FourthBusListResponse.class, new Response.Listener<FourthBusListResponse>() {
            @Override
            public void onResponse(FourthBusListResponse response) {

                // A result code of 10000 is treated as success. Any other code shows the server's
                // message and opens no drop-down.
                if (response.getResult().getCode() == 10000) {
                    provinceList = response.getData().getList();
                    // If the data holds no list, the dialog is dismissed but no popup appears and
                    // no message is shown.
                    if (provinceList != null) {
                        //加载列表数据
                        provinceNames = new String[provinceList.size()];
                        for (int i = 0; i < provinceList.size(); i++) {
                            provinceNames[i] = (provinceList.get(i).getName());
                        }


                        popupHelper = new ListPopupHelper(ShopToThePublic.this, provinceNames, new ListPopupHelper.ItemSelectListener() {
                            @Override
                            public void onItemSelected(int index) {
                                provinceText.setText(provinceNames[index]);
                                popupHelper.dismiss();
                            }
                        });
                        dropDownWindow = popupHelper.getPopupWindow();
                        dropDownWindow.setWidth(provinceText.getWidth());
                        dropDownWindow.setHeight(ScreenUtils.getScreenHeight(ShopToThePublic.this) / 2 - 50);
                        dropDownWindow.showAsDropDown(provinceText, 0, 5);
                    }
                    loadingDialog.dismiss();

                } else {
                    loadingDialog.dismiss();
                    ShowToast(ShopToThePublic.this, response.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ShowToast(ShopToThePublic.this, "网络错误，请稍后重试");
            }
        }, map);
        // Uses a 20-second initial timeout with Volley's default retry count and backoff
        // multiplier. The same policy applies to the city and branch loads.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(gsonRequest);
    }

    /**
     * 获取开户市列表
     */
    private void loadCityList() {
        // Same flow as loadProvinceList, but it sends both the bank and the province. The
        // resulting drop-down fills cityText.
        loadingDialog.show();
        // 实例化Volley的请求队列
        RequestQueue queue = requestQueue();

        Map<String, String> map = RequestParams2.getBaseParams(this);
        map.put("cate", "" + bankText.getText().toString().trim());
        map.put("province", "" + provinceText.getText().toString().trim());
        // 实例化我们自己创建的GsonRequest对象
        GsonRequest<SecondBusListResponse> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.districtChoiceUrl,
                SecondBusListResponse.class, new Response.Listener<SecondBusListResponse>() {
            @Override
            public void onResponse(SecondBusListResponse response) {

                // Same success test as the province load: code 10000 fills cityList, and any other
                // code shows the server message.
                if (response.getResult().getCode() == 10000) {
                    cityList = response.getData().getList();
                    if (cityList != null) {
                        //加载列表数据
                        cityNames = new String[cityList.size()];
                        for (int i = 0; i < cityList.size(); i++) {
                            cityNames[i] = (cityList.get(i).getName());
                        }

                        popupHelper = new ListPopupHelper(ShopToThePublic.this, cityNames, new ListPopupHelper.ItemSelectListener() {
                            @Override
                            public void onItemSelected(int index) {
                                cityText.setText(cityNames[index]);
                                popupHelper.dismiss();
                            }
                        });
                        dropDownWindow = popupHelper.getPopupWindow();
                        dropDownWindow.setWidth(cityText.getWidth());
                        dropDownWindow.setHeight(ScreenUtils.getScreenHeight(ShopToThePublic.this) / 2 - 50);
                        dropDownWindow.showAsDropDown(cityText, 0, 5);
                    }
                    loadingDialog.dismiss();

                } else {
                    loadingDialog.dismiss();
                    ShowToast(ShopToThePublic.this, response.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ShowToast(ShopToThePublic.this, "网络错误，请稍后重试");
            }
        }, map);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(gsonRequest);
    }

   /*
    *
    * 获取支行列表
    */

    private void loadAreaList() {
        // Sends the bank, province and city together. The chosen branch name fills addressText,
        // which is the last field validateInput requires.
        loadingDialog.show();
        // 实例化Volley的请求队列
        RequestQueue queue = requestQueue();

        Map<String, String> map = RequestParams2.getBaseParams(this);
        map.put("cate", "" + bankText.getText().toString().trim());
        map.put("province", "" + provinceText.getText().toString().trim());
        map.put("city", "" + cityText.getText().toString().trim());
        // 实例化我们自己创建的GsonRequest对象
        GsonRequest<BusListResponse> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.districtChoiceUrl,
                BusListResponse.class, new Response.Listener<BusListResponse>() {
            @Override
            public void onResponse(BusListResponse response) {

                // On success with a non-null list, the branch drop-down opens under addressText.
                // On any other code the server message is toasted.
                if (response.getResult().getCode() == 10000) {
                    areaList = response.getData().getList();
                    if (areaList != null) {
                        //加载列表数据
                        areaNames = new String[areaList.size()];
                        for (int i = 0; i < areaList.size(); i++) {
                            areaNames[i] = (areaList.get(i).getName());
                        }

                        popupHelper = new ListPopupHelper(ShopToThePublic.this, areaNames, new ListPopupHelper.ItemSelectListener() {
                            @Override
                            public void onItemSelected(int index) {
                                addressText.setText(areaNames[index]);
                                popupHelper.dismiss();
                            }
                        });
                        dropDownWindow = popupHelper.getPopupWindow();
                        dropDownWindow.setWidth(addressText.getWidth());
                        dropDownWindow.setHeight(ScreenUtils.getScreenHeight(ShopToThePublic.this) / 2 - 50);
                        dropDownWindow.showAsDropDown(addressText, 0, 5);
                    }
                    loadingDialog.dismiss();

                } else {
                    loadingDialog.dismiss();
                    ShowToast(ShopToThePublic.this, response.getResult().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ShowToast(ShopToThePublic.this, "网络错误，请稍后重试");
            }
        }, map);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(gsonRequest);
    }
    /**
     * 提交用户信息
     *
     */
    private void submitBankInfo() {
        // Uses its own LoadingDialog through showLoading, not the ProgressDialog used by the list
        // loads.
        showLoading(true);
        // 实例化Volley的请求队列
        RequestQueue queue = requestQueue();

        Map<String, String> map = RequestParams2.getBaseParams(this);
        // These four flags are sent as fixed values on this screen; only is_public_way comes from
        // the intent.
        map.put("type", "1");
        map.put("is_public_way", isPublicWay);
        map.put("is_private", "2");
        map.put("is_other_way", "1");
        // The shop fields carried over from the earlier screen are added to the same request so
        // the server receives the whole application in one call.
        map.put("name", ownerName);
        map.put("card_no", cardNo);
        map.put("legal_mobile", legalMobile);
        map.put("shop_name", shopName);
        map.put("short_name", shortName);
        map.put("sec_bus", secBus);
        map.put("third_bus", thirdBus);
        map.put("shop_bus", shopBus);
        map.put("bus_no", busNo);
        map.put("phone", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        map.put("detail_address",detailAddress);
        // The values entered on this screen are trimmed. The "" + prefix turns each into a String
        // before it goes into the parameter map.
        map.put("legal_name", "" + nameEdit.getText().toString().trim());//法人姓名
        map.put("legal_card_no", "" + idNumEdit.getText().toString().trim());//法人身份证号
        map.put("bank_no", "" + bankNumberEdit.getText().toString().trim());
        map.put("bank", "" + bankText.getText().toString().trim());
        map.put("bank_province", "" + provinceText.getText().toString().trim());
        map.put("bank_city", "" + cityText.getText().toString().trim());
        map.put("bank_branch", "" + addressText.getText().toString().trim());
        map.put("bank_phone", "" + bankPhoneEdit.getText().toString().trim());
        // 实例化我们自己创建的GsonRequest对象
        GsonRequest<BaseResponse> gsonRequest = new GsonRequest<>(Request.Method.POST, ApiUrls.applyShopUrl,
                BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {

                showLoading(false);
                if (response.getResult().getCode() == 10000) {
                    // On success the picture screen opens, then the static instances of the two
                    // earlier screens are finished when they exist, and finally this screen. Back
                    // navigation from the picture screen therefore skips all three.
                    startIntent(ShopToThePublic.this, ShopPictureActivity.class);
                    if (ApplyForMerchantQRActivity.activity != null) {
                        ApplyForMerchantQRActivity.activity.finish();
                    }
                    if (SelectShopClearingWay.instance != null) {
                        SelectShopClearingWay.instance.finish();
                    }
                    finish();

                } else {
                    // On a server-side rejection this screen stays open with all input intact, so
                    // the user can correct it and submit again.
                    ShowToast(ShopToThePublic.this, response.getResult().getMsg());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoading(false);
                ShowToast(ShopToThePublic.this, "网络错误，请稍后重试");
            }
        }, map);

        //设置超时和重试
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(gsonRequest);
    }

    /**
     * Shows or hides the submit dialog, creating it on first use. Hiding is skipped when it was
     * never created or is not showing, so calling it twice is harmless.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (progressHelper == null) {
                progressHelper = new LoadingDialog(this);
            }
            progressHelper.show();
        } else {
            if (progressHelper != null && progressHelper.isShowing()) {
                progressHelper.dismiss();
            }
        }
    }
}
