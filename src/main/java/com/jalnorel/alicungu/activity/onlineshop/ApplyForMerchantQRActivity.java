/*
 * Collects a merchant's shop details for a QR application and passes them to the next screen once
 * every field is filled. The user picks an entity type, a two-level industry and a province, city
 * and district chain from popups. Each popup is filled by a signed server reply, and a level can
 * only load after the level above it has a value. Choosing a higher level clears the levels below
 * it. Five loaders share one progress dialog and one popup field: each posts the base parameters
 * plus the upper levels chosen so far, verifies the reply's signature and turns the returned list
 * into a name array for its popup. Tapping Next checks the form field by field and, if nothing is
 * empty, puts the values in a Bundle for SelectShopClearingWay.
 */
package com.jalnorel.alicungu.activity.onlineshop;

import android.app.Activity;
import android.util.TypedValue;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.bus.CityItem;
import com.jalnorel.alicungu.info.bus.CountyItem;
import com.jalnorel.alicungu.info.bus.FourthBusListResponse;
import com.jalnorel.alicungu.info.bus.ProvinceItem;
import com.jalnorel.alicungu.info.bus.SecondBusListResponse;
import com.jalnorel.alicungu.info.bus.ThirdBusListResponse;
import com.jalnorel.alicungu.info.busdetail.BusDetailItem;
import com.jalnorel.alicungu.info.busdetail.BusDetailResponse;
import com.jalnorel.alicungu.info.busdetail.SecondBusDetailItem;
import com.jalnorel.alicungu.info.busdetail.SecondBusDetailResponse;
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
 * @Description:    申请商家二维码
 */

public class ApplyForMerchantQRActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;//标题View
    private TextView nextTv;//下一步
    private TextView nameTv;//用户名字
    private TextView idNumTv;//用户身份证号

    private EditText phoneEt;//手机号
    private EditText shopNameEt;//商铺全称的EditText
    private EditText shopShortNameEt;//商铺简称的EditText
    private TextView secBusTv;//二级行业
    private TextView thirdBusTv;//行业
    private EditText shopScopeEt;//主营产品
    private EditText licenseNumEt;//营业执照注册号
    private EditText servicePhoneEt;//客服电话

    private TextView provinceTv;//省
    private TextView cityTv;//市
    private TextView districtTv;//区
    private TextView locationTv;//营业地点
    private EditText detailAddressEt;//详细地址

    private UserManager userSession;//用户的信息

    private ProgressDialog progressDialog;

    /**
     * Every loader replaces this on success. The row listener dismisses through this field, so it
     * always acts on the popup most recently built.
     */
    private ListPopupHelper listPopup;
    private PopupWindow popupWindow;

    private ArrayList<ProvinceItem> provinces;//省列表
    private ArrayList<CityItem> cities;//市列表
    private ArrayList<CountyItem> districts;//区列表

    /**
     * This flag is sent as is_public_way by both industry requests. Only the two type rows in
     * onClick change it.
     */
    private String isPublicWay="1";//默认是个体2是企业
    private ArrayList<BusDetailItem> secBusinessList;//二级行业列表
    private ArrayList<SecondBusDetailItem> thirdBusinessList;//三级行业的列表显示（小类）

    /**
     * Each name array is built in the same order as its list, so a popup position indexes both.
     * The row listener reads the field when a row is tapped, not when the popup is built.
     */
    private String [] provinceNames;
    private String [] cityNames;
    private String [] districtNames;
    private String [] secBusinessNames;
    private String [] thirdBusinessNames;

    private ImageView leftBackIv;

    private TextView enterpriseTv;
    private ImageView enterpriseIv;
    private TextView entityTv;//个体
    private ImageView entityIv;
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
     * when it still refers to that instance.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.activity_apply_for_qr);
        activity = this;
        // The session must be set before initViews, which reads the name and ID number from the
        // login profile.
        userSession = UserManager.getInstance(this);//用户的session
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍候...");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing only on a match means an older instance destroyed after a newer one started
        // leaves the newer reference in place.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("微店资料");
        leftBackIv = (ImageView) findViewById(R.id.head_img_left);
        leftBackIv.setVisibility(View.VISIBLE);
        leftBackIv.setOnClickListener(this);
        nextTv = (TextView) findViewById(R.id.apply_for_qr_next_tv);
        nextTv.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.apply_for_qr_name);//名字
        idNumTv = (TextView) findViewById(R.id.apply_for_qr_idnum);
        // These two views only display the values. submitApplication reads the name and ID number
        // from the profile again, not from these views.
        nameTv.setText(userSession.getLoginSession().getProfile().getName());//名字
        idNumTv.setText(userSession.getLoginSession().getProfile().getCard_no());
        phoneEt = (EditText) findViewById(R.id.apply_for_qr_phone);
        shopNameEt = (EditText) findViewById(R.id.apply_for_qr_shop_name);
        shopShortNameEt = (EditText) findViewById(R.id.apply_for_qr_shop_short_name);
        secBusTv = (TextView) findViewById(R.id.apply_for_qr_sec_bus);
        thirdBusTv = (TextView) findViewById(R.id.apply_for_qr_third_bus);
        shopScopeEt = (EditText) findViewById(R.id.apply_for_qr_business_concreteness_scope);//主营产品
        licenseNumEt = (EditText) findViewById(R.id.apply_for_qr_business_license_num);//营业执照注册号
        servicePhoneEt = (EditText) findViewById(R.id.apply_for_qr_service_phone);//客服电话
        secBusTv.setOnClickListener(this);
        thirdBusTv.setOnClickListener(this);
        provinceTv = (TextView) findViewById(R.id.tv_apply_province);
        provinceTv.setOnClickListener(this);
        cityTv = (TextView) findViewById(R.id.tv_apply_city);
        cityTv.setOnClickListener(this);
        districtTv = (TextView) findViewById(R.id.tv_apply_country);
        districtTv.setOnClickListener(this);
        detailAddressEt = (EditText) findViewById(R.id.apply_for_qr_num);

        enterpriseIv = (ImageView) findViewById(R.id.afq_enterprise_iv);
        entityIv = (ImageView) findViewById(R.id.afq_entity_iv);

        enterpriseTv = (TextView) findViewById(R.id.afq_enterprise_tv);
        entityTv = (TextView) findViewById(R.id.afq_entity_tv);
        // textView1 opens the naming-rules dialog, and the two _ll rows switch between enterprise
        // and individual.
        findViewById(R.id.textView1).setOnClickListener(this);
        findViewById(R.id.afq_enterprise_ll).setOnClickListener(this);
        findViewById(R.id.afq_entity_ll).setOnClickListener(this);
        //弹出提示框
        LoadingDialog dialog = new LoadingDialog(this, "温馨提示", 1, new LoadingDialog.DialogListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        TextView textView = new TextView(this);
        textView.setText("请认真选择和填写商家信息，如果信息不真实将会被驳回重填，且资料无误后审核成功将无法修改！");
        Resources resources = textView.getResources();
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        float pixel = resources.getDimension(R.dimen.font_size_xlarge);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        dialog.showContent(textView);
    }

    @Override
    public void onClick(View v) {
        // Every choice field first clears or checks the fields that depend on it, then starts a
        // loader. The loader fills the field later from its popup.
        switch (v.getId()){
            case R.id.head_img_left: {
                onBackPressed();
                break;
            }
            case R.id.apply_for_qr_next_tv:
                submitApplication();// 提交申请
                break;
            case R.id.apply_for_qr_sec_bus:
                // Clearing the subcategory first keeps a subcategory from surviving under a
                // different category. It stays cleared even if the request fails.
                thirdBusTv.setText("");//三级行业显示都清空
                loadSecBusinesses();// 加载二级行业
                break;
            case R.id.apply_for_qr_third_bus:
                // A subcategory list needs a category name to send as sec_bus, so the request is
                // refused until one is shown.
                if(secBusTv.getText()==null||secBusTv.getText().equals("")){//二级
                    ShowToast(this,"请先选择一级行业");
                }else {
                    loadThirdBusinesses();// 加载三级行业(小类)
                }
                break;
            case R.id.tv_apply_province:
                // A new province invalidates the city and district, so both are emptied before the
                // province list loads, whatever the outcome.
                cityTv.setText("");
                districtTv.setText("");
                loadProvinces();// 加载省
                break;
            case R.id.tv_apply_city:
                // The district is emptied even when the province check below fails.
                districtTv.setText("");
                if(provinceTv.getText()==null||provinceTv.getText().equals("")){//省
                    ShowToast(this,"请先选择开户省");
                }else {
                    loadCities();// 加载市
                }
                break;
            case R.id.tv_apply_country:
                // The district request sends both the province and the city names, so a city must
                // be shown first.
                if(cityTv.getText()==null||cityTv.getText().equals("")){//市没有值
                    ShowToast(this,"请先选择开户市");
                }else {
                    loadDistricts();
                }
                break;
            case R.id.textView1:
                //弹出提示框
                LoadingDialog rulesDialog = new LoadingDialog(this, "填写规范", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView rulesText = new TextView(this);
                rulesText.setText("1.商户全称命名规范\n①.公司名称必须跟营业执照或组代上主体一致\n②.无公司名称个体户，公司名称必须为“个体户+法人名称”\n\n2.商户名称命名方式\n①.以公司名称命名\n②以公司名称关键字+销售产品的组合命名\n③.以公司旗下产品(公众号名称、APP名称)命名\n④.以公司商标或商标加它关键字命名\n⑤.以实体店名命名");
                Resources resources = rulesText.getResources();
                float pixel = resources.getDimension(R.dimen.font_size_xlarge);
                rulesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
                rulesText.setTextColor(Color.parseColor("#000000"));
                rulesText.setGravity(Gravity.CENTER_HORIZONTAL);
                rulesDialog.showContent(rulesText);
                break;
            case R.id.afq_enterprise_ll:
                // The flag and the highlight change here. Industries that are already chosen are
                // cleared when the type changes, since they came from the other type's list.
                if (!isPublicWay.equals("2")) {
                    secBusTv.setText("");
                    thirdBusTv.setText("");
                }
                isPublicWay="2";
                enterpriseIv.setImageResource(R.drawable.apply_for_qr_selected);
                entityIv.setImageResource(R.drawable.apply_for_qr_select);
                enterpriseTv.setTextColor(getResources().getColor(R.color.app_text_color_index));
                entityTv.setTextColor(getResources().getColor(R.color.black_text));
                break;
            case R.id.afq_entity_ll:
                // This follows the same rule as the enterprise row: tapping the type already
                // chosen keeps the picked industries.
                if (!isPublicWay.equals("1")) {
                    secBusTv.setText("");
                    thirdBusTv.setText("");
                }
                isPublicWay="1";
                entityIv.setImageResource(R.drawable.apply_for_qr_selected);
                enterpriseIv.setImageResource(R.drawable.apply_for_qr_select);
                enterpriseTv.setTextColor(getResources().getColor(R.color.black_text));
                entityTv.setTextColor(getResources().getColor(R.color.app_text_color_index));
                break;
        }
    }

    /**
     * 提交审核申请的时候，数据去判空，然后展现申请的流程界面
     */
    private void submitApplication() {
        // Nothing is handed on when the form is invalid. validateForm has already shown the toast
        // for the first empty field.
        if(validateForm()) {//验证数据的合法性
            // These keys are what the next screen receives. The district goes under "area" and the
            // entity type under "is_public_way".
            Bundle bundle = new Bundle();
            bundle.putString("is_public_way",isPublicWay);//个体企业类型
            // The identity values come from the login profile, which the user cannot edit on this
            // screen.
            bundle.putString("name",userSession.getLoginSession().getProfile().getName());//名字
            bundle.putString("card_no",userSession.getLoginSession().getProfile().getCard_no());//身份证号
            bundle.putString("legal_mobile", phoneEt.getText().toString().trim()+"");// 手机号码
            bundle.putString("shop_name", shopNameEt.getText().toString().trim()+"");// 商铺全称
            bundle.putString("short_name", shopShortNameEt.getText().toString().trim()+"");// 商铺简称
            bundle.putString("sec_bus", secBusTv.getText().toString().trim()+"");// 所在行业
            bundle.putString("third_bus", thirdBusTv.getText().toString().trim()+"");// 所在行业
            bundle.putString("shop_bus", shopScopeEt.getText().toString().trim()+"");// 主营产品
            bundle.putString("bus_no", licenseNumEt.getText().toString().trim()+"");// 营业执照注册号
            bundle.putString("phone", servicePhoneEt.getText().toString().trim()+"");// 客服电话
            bundle.putString("province", provinceTv.getText().toString().trim()+"");// 开户省
            bundle.putString("city", cityTv.getText().toString().trim()+"");// 开户市
            bundle.putString("area", districtTv.getText().toString().trim()+"");// 区县
            bundle.putString("detail_address", detailAddressEt.getText().toString().trim()+"");// 详细地址
            // Only the text shown in the fields is passed on. The item lists loaded from the
            // server are not put into the Bundle.
            startIntentPost(this, SelectShopClearingWay.class, bundle);//带着商家资料进入结算方式选择
        }
    }

    /**
     * 所有的参数都是不能为空的
     */
    private boolean validateForm() {
        // The checks run in a fixed order and stop at the first empty field, so only one toast
        // appears. With both the phone and the short name empty, only the phone message shows.
        boolean formIsValidate = false;
        InputValidator inputValidator = InputValidator.getInstance();
        if (inputValidator.isEmpty(phoneEt.getText().toString())) {
            Toast.makeText(this, "请输入联系人手机号", Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(shopNameEt.getText().toString())) {
            Toast.makeText(this, "请输入商铺全称", Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(shopShortNameEt.getText().toString())) {
            Toast.makeText(this, "请输入商铺简称", Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(thirdBusTv.getText().toString())){
            Toast.makeText(this,"请选择行业",Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(shopScopeEt.getText().toString())) {
            Toast.makeText(this, "请输入主营产品", Toast.LENGTH_SHORT).show();
        }  else if (inputValidator.isEmpty(licenseNumEt.getText().toString())){
            Toast.makeText(this,"请输入营业执照注册号",Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(servicePhoneEt.getText().toString())) {
            Toast.makeText(this, "请输入您的客服电话", Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(districtTv.getText().toString())) {
            Toast.makeText(this, "请选择营业地址", Toast.LENGTH_SHORT).show();
        } else if (inputValidator.isEmpty(detailAddressEt.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.apply_for_merchant_detail_address),
                    Toast.LENGTH_SHORT).show();
        }else {
            formIsValidate = true;
        }
        return formIsValidate;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String place = data.getStringExtra("city");
            locationTv.setText(place);
        }

    }


    /**
     * 省
     */
    private void loadProvinces() {
        // The dialog is shown before the request is queued, and the result branches below hide it.
        progressDialog.show();
        // All calls share the base class's RequestQueue, which is stopped in onDestroy.
        RequestQueue requestQueue = requestQueue();
        // Only the base parameters are sent. The reply from choiceAreaUrl is parsed as the
        // province list, while loadCities and loadDistricts add the chosen names to the same URL.
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<FourthBusListResponse> request = new GsonRequest<FourthBusListResponse>(Request.Method.POST,
                ApiUrls.choiceAreaUrl, FourthBusListResponse.class, new Response.Listener<FourthBusListResponse>() {
            @Override
            public void onResponse(FourthBusListResponse response) {
                // The response is used only if the signature over nonstr verifies. On failure,
                // a notice is shown and the whole process ends once it is confirmed.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        provinces = response.getData().getList();
                        // A null list opens no popup and leaves provinceNames as it was, while an
                        // empty list still opens a popup with no rows.
                        if (provinces != null) {
                            provinceNames = new String[provinces.size()];
                            for (int i = 0; i < provinces.size(); i++) {
                                provinceNames[i] = provinces.get(i).getName();
                            }
                            listPopup = new ListPopupHelper(ApplyForMerchantQRActivity.this, provinceNames,
                                    new ListPopupHelper.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int position) {
                                            // position indexes provinceNames, which was filled in
                                            // the same order as provinces.
                                            provinceTv.setText(provinceNames[position]);
                                            listPopup.dismiss();
                                        }
                                    });
                            popupWindow = listPopup.getPopupWindow();
                            popupWindow.setWidth(provinceTv.getWidth());
                            // The popup is half the screen height minus 50. For example, a screen
                            // height of 1920 gives a popup 910 tall.
                            popupWindow.setHeight(ScreenUtils.getScreenHeight(ApplyForMerchantQRActivity.this)/2-50);
                            // The popup is as wide as the field it belongs to and drops 5 px below
                            // it.
                            popupWindow.showAsDropDown(provinceTv,0,5);
                        }
                        // The progress dialog is hidden after the popup, if any, is on screen.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ShowToast(ApplyForMerchantQRActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(ApplyForMerchantQRActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors and timeouts hide the progress dialog and show a message. The
                // lower fields stay as onClick cleared them.
                progressDialog.dismiss();
                ShowToast(ApplyForMerchantQRActivity.this, "网络错误，请稍后重试");
            }
        }, params);
        // The first attempt times out after 20000 ms, with one retry. Volley adds the timeout
        // times the 1.0 multiplier before retrying, so the retry waits 40000 ms and a silent
        // server fails after about a minute.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 市
     */
    private void loadCities() {
        progressDialog.show();
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // The province goes by its displayed name, so the cities returned follow whatever
        // provinceTv shows when the tap happens.
        params.put("province",provinceTv.getText().toString().trim()+"");//省
        GsonRequest<SecondBusListResponse> request = new GsonRequest<SecondBusListResponse>(Request.Method.POST,
                ApiUrls.choiceAreaUrl, SecondBusListResponse.class, new Response.Listener<SecondBusListResponse>() {
            @Override
            public void onResponse(SecondBusListResponse response) {
                // The signature, result-code and null-list handling are the same as in
                // loadProvinces.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        cities = response.getData().getList();
                        if (cities != null) {
                            cityNames = new String[cities.size()];
                            for (int i = 0; i < cities.size(); i++) {
                                cityNames[i] = cities.get(i).getName();//城市的名字
                            }
                            listPopup = new ListPopupHelper(ApplyForMerchantQRActivity.this, cityNames,
                                    new ListPopupHelper.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int position) {
                                            // Picking a city does not clear the district. onClick
                                            // already emptied it when the city field was tapped.
                                            cityTv.setText(cityNames[position]);
                                            listPopup.dismiss();
                                        }
                                    });
                            popupWindow = listPopup.getPopupWindow();
                            popupWindow.setWidth(cityTv.getWidth());
                            popupWindow.setHeight(ScreenUtils.getScreenHeight(ApplyForMerchantQRActivity.this)/2 - 50);
                            popupWindow.showAsDropDown(cityTv,0,5);
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ShowToast(ApplyForMerchantQRActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(ApplyForMerchantQRActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ShowToast(ApplyForMerchantQRActivity.this, "网络错误，请稍后重试");
            }
        }, params);
        // This uses the same 20000 ms timeout and single retry as the province request.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 区
     */
    private void loadDistricts() {
        progressDialog.show();
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // Both upper levels go by name. With city present, the reply from the shared area URL is
        // parsed as the district list.
        params.put("province",provinceTv.getText().toString().trim()+"");//省
        params.put("city",cityTv.getText().toString().trim()+"");//市
        GsonRequest<ThirdBusListResponse> request = new GsonRequest<ThirdBusListResponse>(Request.Method.POST,
                ApiUrls.choiceAreaUrl, ThirdBusListResponse.class, new Response.Listener<ThirdBusListResponse>() {
            @Override
            public void onResponse(ThirdBusListResponse response) {
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        districts = response.getData().getList();
                        if (districts != null) {
                            districtNames = new String[districts.size()];
                            for (int i = 0; i < districts.size(); i++) {
                                districtNames[i] = districts.get(i).getName();//区
                            }
                            listPopup = new ListPopupHelper(ApplyForMerchantQRActivity.this, districtNames,
                                    new ListPopupHelper.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int position) {
                                            // position indexes districtNames, which was built in
                                            // the same order as districts.
                                            districtTv.setText(districtNames[position]);
                                            listPopup.dismiss();
                                        }
                                    });
                            popupWindow = listPopup.getPopupWindow();
                            popupWindow.setWidth(districtTv.getWidth());
                            popupWindow.setHeight(ScreenUtils.getScreenHeight(ApplyForMerchantQRActivity.this)/2 - 50);
                            popupWindow.showAsDropDown(districtTv,0,5);
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ShowToast(ApplyForMerchantQRActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(ApplyForMerchantQRActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ShowToast(ApplyForMerchantQRActivity.this, "网络错误，请稍后重试");
            }
        }, params);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }


    /**
     * 获取二级行业列表
     */
    private void loadSecBusinesses() {
        progressDialog.show();
        RequestQueue requestQueue = requestQueue();
        // The category request sends only the base parameters plus the entity type, which is added
        // below.
        Map<String, String> params = RequestParams2.getBaseParams(this);
        // The type flag is read at request time. Switching between individual and enterprise
        // afterwards clears the industries already picked.
        params.put("is_public_way",isPublicWay);//个体还是企业
        GsonRequest<BusDetailResponse> request = new GsonRequest<BusDetailResponse>(Request.Method.POST,
                ApiUrls.gumapayChoiceBusUrl, BusDetailResponse.class, new Response.Listener<BusDetailResponse>() {

            @Override
            public void onResponse(BusDetailResponse response) {
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        // The category names shown come from each item's sec_bus value, and that
                        // text is later sent back when loading subcategories.
                        secBusinessList = response.getData().getList();//二级的大类的行业列表
                        if (secBusinessList != null) {
                            secBusinessNames = new String[secBusinessList.size()];
                            for (int i = 0; i < secBusinessList.size(); i++) {
                                secBusinessNames[i] = secBusinessList.get(i).getSec_bus();
                            }
                            listPopup = new ListPopupHelper(ApplyForMerchantQRActivity.this, secBusinessNames,
                                    new ListPopupHelper.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int position) {
                                            // Picking a category does not clear thirdBusTv itself.
                                            // onClick already cleared it when the category field
                                            // was tapped.
                                            secBusTv.setText(secBusinessNames[position]);
                                            listPopup.dismiss();
                                        }
                                    });
                            popupWindow = listPopup.getPopupWindow();
                            popupWindow.setWidth(secBusTv.getWidth());
                            popupWindow.setHeight(ScreenUtils.getScreenHeight(ApplyForMerchantQRActivity.this)/2 - 50);
                            popupWindow.showAsDropDown(secBusTv,0,5);
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ShowToast(ApplyForMerchantQRActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(ApplyForMerchantQRActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ShowToast(ApplyForMerchantQRActivity.this, "网络错误，请稍后重试");
            }
        }, params);
        // This uses the same timeout and retry as the other loaders. A failed request leaves both
        // industry fields as onClick left them.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 获取三级行业列表(小级)
     */
    private void loadThirdBusinesses() {
        progressDialog.show();
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("is_public_way",isPublicWay);//个体还是企业
        // The category goes by the name shown in secBusTv, together with the entity type, so the
        // subcategories returned match both choices.
        params.put("sec_bus", secBusTv.getText().toString().trim()+"");// 二级行业
        GsonRequest<SecondBusDetailResponse> request = new GsonRequest<SecondBusDetailResponse>(Request.Method.POST,
                ApiUrls.gumapayChoiceBusUrl, SecondBusDetailResponse.class, new Response.Listener<SecondBusDetailResponse>() {

            @Override
            public void onResponse(SecondBusDetailResponse response) {
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        thirdBusinessList = response.getData().getList();
                        if (thirdBusinessList != null) {
                            thirdBusinessNames = new String[thirdBusinessList.size()];
                            for (int i = 0; i < thirdBusinessList.size(); i++) {
                                // The subcategory names come from each item's third_bus value.
                                // This is the value validateForm requires and submitApplication
                                // sends as third_bus.
                                thirdBusinessNames[i] = thirdBusinessList.get(i).getThird_bus();
                            }
                            listPopup = new ListPopupHelper(ApplyForMerchantQRActivity.this, thirdBusinessNames,
                                    new ListPopupHelper.ItemSelectListener() {
                                        @Override
                                        public void onItemSelected(int position) {
                                            // Picking a subcategory leaves secBusTv as it is, so
                                            // the pair sent on submit is the category and the
                                            // subcategory chosen under it.
                                            thirdBusTv.setText(thirdBusinessNames[position]);
                                            listPopup.dismiss();
                                        }
                                    });
                            popupWindow = listPopup.getPopupWindow();
                            popupWindow.setWidth(thirdBusTv.getWidth());
                            popupWindow.setHeight(ScreenUtils.getScreenHeight(ApplyForMerchantQRActivity.this)/2 - 50);
                            popupWindow.showAsDropDown(thirdBusTv,0,5);
                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        ShowToast(ApplyForMerchantQRActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(ApplyForMerchantQRActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                ShowToast(ApplyForMerchantQRActivity.this, "网络错误，请稍后重试");
            }
        }, params);
        // This uses the same 20000 ms first timeout and single retry as every other loader.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(request);
    }
}
