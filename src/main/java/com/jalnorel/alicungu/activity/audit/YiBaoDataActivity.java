/*
 * Lets the user pick a province, city and county for a settlement account from lists the server
 * supplies, then submits the three names. Each tap on a region field posts to the same area
 * endpoint, adding the higher levels already chosen as parameters. The returned names appear in a
 * drop-down popup under that field, and tapping a row writes the name into the field. Tapping a
 * higher level clears the lower fields before its list loads. Every reply passes
 * RsaSignatureVerifier before its code is read, and submission sends all three names to a separate
 * endpoint and closes the screen on success.
 */
package com.jalnorel.alicungu.activity.audit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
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
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.ResultHolder;
import com.jalnorel.alicungu.info.bus.CityItem;
import com.jalnorel.alicungu.info.bus.CountyItem;
import com.jalnorel.alicungu.info.bus.FourthBusListResponse;
import com.jalnorel.alicungu.info.bus.ProvinceItem;
import com.jalnorel.alicungu.info.bus.SecondBusListResponse;
import com.jalnorel.alicungu.info.bus.ThirdBusListResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.ListPopupHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.Map;

/**
 * 易宝结算账户：选择省、市、县并提交
 */
public class YiBaoDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Modal spinner shown while an area list loads. It is created once in onCreate and shared by
     * all three loaders, each of which dismisses it on a success code, on a server error code and
     * on a network error.
     */
    private ProgressDialog progressDialog;
    private UserManager userManager;

    private TextView provinceText, cityText, countryText, nextButton;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Latest parsed list for each level, replaced wholesale by each successful load. The matching
     * name arrays keep the same order, so position i in a name array is item i of its list.
     */
    private ArrayList<ProvinceItem> provinces;
    private ArrayList<CityItem> cities;
    private ArrayList<CountyItem> counties;
    private String[] provinceNames, cityNames, countyNames;

    /**
     * One picker and popup shared by all three levels. Each load builds a new picker and
     * overwrites these fields, and every selection listener dismisses whichever picker the field
     * holds at the moment a row is tapped.
     */
    private ListPopupHelper regionPicker;
    private PopupWindow regionPopup;
    /**
     * Separate loading dialog used only by submission; setLoading creates it on first show and
     * reuses it afterwards.
     */
    private LoadingDialog loadingHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.yi_bao_data);
        // userManager is fetched here but is not read anywhere else on this screen.
        userManager = UserManager.getInstance(YiBaoDataActivity.this);

        // The message is set once here; the dialog itself is shown and hidden only by the three
        // list loaders.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍候...");

        initViews();
    }

    /**
     * Binds the header and the three region fields with this activity as their click listener.
     * onClick routes by view id, so any view registered here needs a matching case there.
     */
    void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("结算账户");

        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        provinceText = (TextView) findViewById(R.id.tv_yibao_province);
        provinceText.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.tv_yibao_city);
        cityText.setOnClickListener(this);

        countryText = (TextView) findViewById(R.id.tv_yibao_country);
        countryText.setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                onSubmit();
                break;

            case R.id.head_img_left:
                finish();
                break;

            // 加载开户省列表
            case R.id.tv_yibao_province:
                // A new province makes any city and county stale, so both are cleared before the
                // list loads, even if the user then closes the popup without picking.
                cityText.setText("");
                countryText.setText("");
                loadProvinces();
                break;
            // 加载开户市列表
            case R.id.tv_yibao_city:
                countryText.setText("");
                // Cities are requested only once a province name is present, since that name is
                // sent as the province parameter.
                if (provinceText.getText() != null && !provinceText.getText().equals("")) {
                    loadCities();
                } else
                    ShowToast(this, "请先选择开户省");
                break;
            // 加载开户县列表
            case R.id.tv_yibao_country:
                // Counties need a city first. Unlike the other two cases nothing is cleared here,
                // so an earlier county stays until a new one is picked.
                if (cityText.getText() != null && !cityText.getText().equals("")) {
                    loadCounties();
                } else
                    ShowToast(this, "请先选择开户市");
                break;
        }
    }

    // 加载开户省列表
    private void loadProvinces() {
        // Sends only the base parameters to the area endpoint, the same URL the city and county
        // loads use with extra keys; the reply is parsed as FourthBusListResponse.
        progressDialog.show();
        RequestQueue queue = requestQueue();

        Map<String, String> params = RequestParams2.getBaseParams(this);

        GsonRequest<FourthBusListResponse> jsObjRequest = new GsonRequest<>(
                Request.Method.POST, ApiUrls.choiceAreaUrl, FourthBusListResponse.class,
                new Response.Listener<FourthBusListResponse>() {
                    @Override
                    public void onResponse(FourthBusListResponse fourthBusListResponse) {
                        handleProvinces(fourthBusListResponse);
                    }

                    public void handleProvinces(FourthBusListResponse fourthBusListResponse) {
                        // Every response is checked against its sign and nonstr before its code is
                        // read. A failed check exits the whole process once the notice is confirmed, not just
                        // this screen.
                        if (RsaSignatureVerifier.verify(fourthBusListResponse.getResult().getSign(), fourthBusListResponse.getResult().getNonstr())) {
                            if (fourthBusListResponse.getResult().getCode() == 10000) {
                                provinces = fourthBusListResponse.getData().getList();
                                // A null list skips the popup, but the spinner below is still
                                // dismissed.
                                if (provinces != null) {

                                    // Names are copied into a plain array for the picker; an empty
                                    // list gives an empty array, and the popup is still built and
                                    // shown with no rows.
                                    provinceNames = new String[provinces.size()];
                                    for (int i = 0; i < provinces.size(); i++) {
                                        provinceNames[i] = provinces.get(i).getName();
                                    }

                                    regionPicker = new ListPopupHelper(YiBaoDataActivity.this, provinceNames, new ListPopupHelper.ItemSelectListener() {

                                        @Override
                                        public void onItemSelected(int position) {
                                            // Reads provinceNames at tap time. The field is
                                            // replaced on each load, so the position refers to the
                                            // array from the latest province reply.
                                            provinceText.setText(provinceNames[position]);
                                            regionPicker.dismiss();
                                        }
                                    });

                                    regionPopup = regionPicker.getPopupWindow();
                                    // The popup takes the field's width and half the screen height
                                    // less 50 pixels; on a 1920-pixel-tall screen that is 960 - 50
                                    // = 910. showAsDropDown places it 5 pixels below the field.
                                    regionPopup.setWidth(provinceText.getWidth());
                                    regionPopup.setHeight(ScreenUtils.getScreenHeight(YiBaoDataActivity.this) / 2 - 50);
                                    regionPopup.showAsDropDown(provinceText, 0, 5);

                                }
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                ShowToast(YiBaoDataActivity.this, fourthBusListResponse.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(YiBaoDataActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ShowToast(YiBaoDataActivity.this, "网络错误，请稍后重试");
            }
        }, params);

        // Volley waits 20 s, then retries once. With a backoff multiplier of 1.0 the timeout grows
        // by its own size, so the retry waits 40 s, about 60 s in all before the error listener
        // runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(jsObjRequest);
    }

    // 加载开户市列表
    private void loadCities() {
        progressDialog.show();
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // The trimmed province name is the only key added to the base parameters, and the reply is
        // read as SecondBusListResponse.
        params.put("province", "" + provinceText.getText().toString().trim());
        GsonRequest<SecondBusListResponse> jsObjRequest = new GsonRequest<>(
                Request.Method.POST, ApiUrls.choiceAreaUrl, SecondBusListResponse.class,
                new Response.Listener<SecondBusListResponse>() {
                    @Override
                    public void onResponse(SecondBusListResponse secondBusListResponse) {
                        handleCities(secondBusListResponse);
                    }

                    public void handleCities(SecondBusListResponse secondBusListResponse) {
                        // Same flow as the province reply: verify the sign, accept code 10000,
                        // fill cities and cityNames, and show the popup under the city field.
                        if (RsaSignatureVerifier.verify(secondBusListResponse.getResult().getSign(), secondBusListResponse.getResult().getNonstr())) {
                            if (secondBusListResponse.getResult().getCode() == 10000) {
                                cities = secondBusListResponse.getData().getList();
                                if (cities != null) {
                                    cityNames = new String[cities.size()];
                                    for (int i = 0; i < cities.size(); i++) {
                                        cityNames[i] = cities.get(i).getName();
                                    }

                                    regionPicker = new ListPopupHelper(YiBaoDataActivity.this, cityNames, new ListPopupHelper.ItemSelectListener() {

                                        @Override
                                        public void onItemSelected(int position) {
                                            cityText.setText(cityNames[position]);
                                            regionPicker.dismiss();
                                        }
                                    });

                                    regionPopup = regionPicker.getPopupWindow();
                                    regionPopup.setWidth(cityText.getWidth());
                                    regionPopup.setHeight(ScreenUtils.getScreenHeight(YiBaoDataActivity.this) / 2 - 50);
                                    regionPopup.showAsDropDown(cityText, 0, 5);
                                }
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                ShowToast(YiBaoDataActivity.this, secondBusListResponse.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(YiBaoDataActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ShowToast(YiBaoDataActivity.this, "网络错误，请稍后重试");
            }
        }, params);

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(jsObjRequest);

    }

    // 加载开户县列表
    private void loadCounties() {
        progressDialog.show();
        RequestQueue queue = requestQueue();

        Map<String, String> params = RequestParams2.getBaseParams(this);
        // Both higher levels are sent, and the reply is read as ThirdBusListResponse.
        params.put("province", "" + provinceText.getText().toString().trim());
        params.put("city", "" + cityText.getText().toString().trim());

        GsonRequest<ThirdBusListResponse> jsObjRequest = new GsonRequest<>(
                Request.Method.POST, ApiUrls.choiceAreaUrl, ThirdBusListResponse.class,
                new Response.Listener<ThirdBusListResponse>() {
                    @Override
                    public void onResponse(ThirdBusListResponse thirdBusListResponse) {
                        handleCounties(thirdBusListResponse);
                    }

                    public void handleCounties(ThirdBusListResponse thirdBusListResponse) {
                        // Same flow again, filling counties and countyNames and anchoring the
                        // popup to the county field.
                        if (RsaSignatureVerifier.verify(thirdBusListResponse.getResult().getSign(), thirdBusListResponse.getResult().getNonstr())) {
                            if (thirdBusListResponse.getResult().getCode() == 10000) {
                                counties = thirdBusListResponse.getData().getList();
                                if (counties != null) {
                                    countyNames = new String[counties.size()];
                                    for (int i = 0; i < counties.size(); i++) {
                                        countyNames[i] = counties.get(i).getName();
                                    }

                                    regionPicker = new ListPopupHelper(YiBaoDataActivity.this, countyNames, new ListPopupHelper.ItemSelectListener() {

                                        @Override
                                        public void onItemSelected(int position) {
                                            countryText.setText(countyNames[position]);
                                            regionPicker.dismiss();
                                        }
                                    });

                                    regionPopup = regionPicker.getPopupWindow();
                                    regionPopup.setWidth(countryText.getWidth());
                                    regionPopup.setHeight(ScreenUtils.getScreenHeight(YiBaoDataActivity.this) / 2 - 50);
                                    regionPopup.showAsDropDown(countryText, 0, 5);

                                }
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                ShowToast(YiBaoDataActivity.this, thirdBusListResponse.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(YiBaoDataActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ShowToast(YiBaoDataActivity.this, "网络错误，请稍后重试");
            }
        }, params);

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(jsObjRequest);

    }

    /**
     * Submission goes ahead only when validateCountry passes. It checks the county field alone;
     * the click handlers above let a county list open only once a city is present, and a city list
     * only once a province is present.
     */
    private void onSubmit() {
        if (validateCountry()) {
            submitAccount();
        }
    }

    private void submitAccount() {
        // Uses LoadingDialog rather than progressDialog. The success listener hides it before the
        // sign check, so it closes on every reply that arrives.
        setLoading(true);
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("province", "" + provinceText.getText().toString().trim());
        params.put("city", "" + cityText.getText().toString().trim());
        // The county name is sent under the key country, the same spelling as the countryText
        // field.
        params.put("country", "" + countryText.getText().toString().trim());
        GsonRequest<ResultHolder> jsObjRequest = new GsonRequest<>(
                Request.Method.POST, ApiUrls.ybpaySureStatusUrl, ResultHolder.class,
                new Response.Listener<ResultHolder>() {
                    @Override
                    public void onResponse(ResultHolder resultHolder) {
                        handleSubmitResult(resultHolder);
                    }

                    public void handleSubmitResult(ResultHolder resultHolder) {
                        setLoading(false);
                        if (RsaSignatureVerifier.verify(resultHolder.getResult().getSign(), resultHolder.getResult().getNonstr())) {
                            // Success is either code 10000 or the literal message text, checked in
                            // that order. A match shows a notice asking the user to log in again,
                            // sets the static AppConfig.accountSubmitState to 1 and closes the
                            // screen.
                            if (resultHolder.getResult().getCode() == 10000 || resultHolder.getResult().getMsg().equals("请求成功")) {
                                Toast.makeText(YiBaoDataActivity.this, "信息提交成功,请重新登录方可使用", Toast.LENGTH_SHORT).show();
                                AppConfig.accountSubmitState = 1;
                                finish();
                            } else {
                                // Any other reply leaves the screen open with all fields filled
                                // and shows the server's message.
                                Toast.makeText(YiBaoDataActivity.this, resultHolder.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SignFailureNotice.show(YiBaoDataActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the loading dialog and shows a message. The fields keep
                // their values, so the user can submit again.
                setLoading(false);
                ShowToast(YiBaoDataActivity.this, "网络错误，请稍后重试");
            }
        }, params);

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        queue.add(jsObjRequest);
    }

    /**
     * Returns false and shows a toast when InputValidator reports the county text empty; otherwise
     * it returns true.
     */
    private boolean validateCountry() {
        boolean valid = true;
        if (InputValidator.getInstance().isEmpty(countryText.getText().toString())) {
            Toast.makeText(YiBaoDataActivity.this, "请选择户口所在地", Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Hiding does nothing when the dialog was never created or is already closed, so a reply
     * arriving after dismissal is harmless.
     */
    private void setLoading(boolean bLoading) {
        if (bLoading) {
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
