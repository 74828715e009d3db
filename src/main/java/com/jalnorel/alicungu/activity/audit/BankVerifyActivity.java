/*
 * Collects and submits a user's settlement bank card details: card number with a re-entry check,
 * bound phone, bank, province, city, branch, plus a card photo and a hand-held card photo.
 * AppConfig.bankInfoStatus switches the screen mode: 1 shows the saved data read-only and sends
 * the button to ShortMessageIdentification, while other values allow editing, and 2 also pre-fills
 * the number and shows the saved photos. Bank, province, city and branch are picked in a cascade:
 * each list is fetched from the server using the choices above it, and changing an upper choice
 * clears the ones below. Submitting validates the input, uploads the retaken photos one after
 * another through a worker thread and uploadHandler, then posts the form with the returned image
 * URLs.
 */
package com.jalnorel.alicungu.activity.audit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jalnorel.alicungu.activity.ShortMessageIdentification;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.UploadParams;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.bus.BusListResponse;
import com.jalnorel.alicungu.info.bus.CityItem;
import com.jalnorel.alicungu.info.bus.FourthBusListResponse;
import com.jalnorel.alicungu.info.bus.ProvinceItem;
import com.jalnorel.alicungu.info.bus.SecondBusListResponse;
import com.jalnorel.alicungu.info.bus.Area;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.info.UploadResult;
import com.jalnorel.alicungu.info.BankItem;
import com.jalnorel.alicungu.photoview.PhotoViewActivity;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.ImageFileCompressor;
import com.jalnorel.alicungu.utils.BitmapDecoder;
import com.jalnorel.alicungu.utils.ListPopupHelper;
import com.jalnorel.alicungu.utils.CameraIntentHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description:单卡处理界面
 **/

public class BankVerifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView nextView;

    private TextView titleView;
    private EditText bankNumEdit;
    private TextView bankNameView;

    private EditText rebankNumEdit;
    private EditText bankPhoneEdit;
    private ImageView leftImageView;

    /**
     * Shared by all four pickers: each list load replaces both fields before showing its popup, so
     * the item listener's optionPicker.dismiss() always closes the popup that is open.
     */
    private PopupWindow optionPopup;
    private ListPopupHelper optionPicker;
    /**
     * Stays null until loadBankList succeeds; the text_bank click checks for null and reloads the
     * list instead of opening the picker.
     */
    private String[] bankNames;
    private ArrayList<BankItem> bankItems;
    /**
     * Each name array is built index by index from the item list beside it, so a picker index
     * selects the same entry in both.
     */
    private String[] cityNames;
    private ArrayList<CityItem> cityItems;
    private String[] addressNames;
    private ArrayList<Area> branchItems;
    private String[] provinceNames;
    private ArrayList<ProvinceItem> provinceItems;

    private ImageView bankPhotoView;
    private ImageView handPhotoView;

    /**
     * Stays 0 until a photo tile is clicked, then holds bankPhotoCode or handPhotoCode and is
     * passed to the camera launch so onActivityResult can tell which photo came back.
     */
    private int photoRequestCode = 0;
    /**
     * Both are final and set from literals, so they are compile-time constants; onActivityResult
     * needs that to use them as case labels.
     */
    private final int bankPhotoCode = 5;
    private final int handPhotoCode = 7;
    /**
     * Filled by capturePhoto with the file the camera writes to, and read back in onActivityResult
     * and showPhoto once the capture returns.
     */
    private String capturedPhotoPath = "";

    /**
     * Set as a pair by the photo clicks so that only the tapped photo's flag is true;
     * openPhotoViewer reads them to choose which saved URL to show.
     */
    private boolean isBankPhotoPending;
    private boolean isHandPhotoPending;

    /**
     * Null until a capture for that photo returns RESULT_OK; uploadPhotos and submitInfo treat
     * null as "not retaken on this screen" and skip that photo.
     */
    private String bankPhotoPath;
    private String handPhotoPath;

    private UserManager userStore;

    /**
     * Covers the bank list and the three district list requests; each success, code-failure and
     * error path of those requests dismisses it.
     */
    private ProgressDialog progressDialog;
    //服务器返回的图片url
    private String bankPicUrl;
    private String handPicUrl;

    /**
     * Keys are the upload index as a string: "0" for the card photo and "1" for the hand-held
     * photo; submitInfo reads them back.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();   //保存上传到服务器后的图片imgUrl

    /**
     * 提示框相关
     */
    private TextView uploadHintView;
    /**
     * Built by showUploadDialog before uploading, and dismissed either when an upload fails or
     * when the form submission returns.
     */
    private LoadingDialog uploadDialog;

    /**
     * Looked up only in mode 1, where it shows the saved card number in place of the editable
     * field.
     */
    private TextView bankNumView;
    private TextView provinceView;
    private TextView cityView;
    private TextView addressView;

    /**
     * Holds this screen statically; submitInfo's callbacks show their toasts through it.
     */
    public static Activity currentActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_verify_layout);
        // Must be set before any request runs, because submitInfo's response handler uses it to
        // show toasts.
        currentActivity = this;
        userStore = UserManager.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍候...");
        initViews();

        // Mode 1 is read-only and never opens the bank picker, so the bank list is fetched only in
        // the editable modes.
        if (AppConfig.bankInfoStatus != 1) {
            loadBankList();
        }

        // Modes 1 and 2 already have photos on the server, so they are shown before anything is
        // retaken.
        if (AppConfig.bankInfoStatus == 2 || AppConfig.bankInfoStatus == 1) {
            showSavedPhotos();
        }
    }

    /**
     * Builds each full image URL as AppConfig.imageBaseUrl plus the stored relative path from the
     * login profile, and keeps the URLs in fields so openPhotoViewer can pass them on later.
     */
    private void showSavedPhotos() {
        LoginSession loginSession = UserManager.getInstance(this).getLoginSession();
        bankPicUrl = AppConfig.imageBaseUrl + loginSession.getProfile().getAuth_file().getArrival_front();
        Log.e("bankPic", bankPicUrl + "");
        handPicUrl = AppConfig.imageBaseUrl + loginSession.getProfile().getAuth_file().getCardbank_hand();
        Log.e("handPic", handPicUrl + "");

        ImageDisplayHelper.setImage(this, bankPicUrl, bankPhotoView);
        ImageDisplayHelper.setImage(this, handPicUrl, handPhotoView);
    }

    /**
     * Binds the views and pre-fills them from the stored login profile; in mode 1 the text fields
     * get no click listeners, which keeps the bank, province, city and branch unchangeable.
     */
    void initViews() {
        titleView = (TextView) findViewById(R.id.head_text_middle);
        titleView.setText("结算账户");
        leftImageView = (ImageView) findViewById(R.id.head_img_left);
        leftImageView.setOnClickListener(this);
        leftImageView.setVisibility(View.VISIBLE);

        bankNumEdit = (EditText) findViewById(R.id.ed_banknum);
        rebankNumEdit = (EditText) findViewById(R.id.ed_rebanknum);
        bankPhoneEdit = (EditText) findViewById(R.id.ed_bank_phone);

        // The bound phone is copied into the field only when the profile holds one; otherwise the
        // field keeps its layout default.
        if (userStore.getLoginSession().getProfile().getBank_phone() != null && userStore.getLoginSession().getProfile().getBank_phone() != "") {
            bankPhoneEdit.setText(userStore.getLoginSession().getProfile().getBank_phone());
        }


        // Mode 1 hides the number input and shows the saved number as plain text; mode 2 puts the
        // saved number into the editable field; any other mode leaves it empty.
        if (AppConfig.bankInfoStatus == 1) {
            bankNumView = (TextView) findViewById(R.id.tv_banknum);
            bankNumView.setVisibility(View.VISIBLE);
            bankNumEdit.setVisibility(View.GONE);
            bankNumView.setText(userStore.getLoginSession().getProfile().getBank_no());

        } else if (AppConfig.bankInfoStatus == 2) {
            bankNumEdit.setText(userStore.getLoginSession().getProfile().getBank_no());

        }

        bankNameView = (TextView) findViewById(R.id.text_bank);
        // Both branches show the saved bank; only the editable modes attach the listener that
        // opens the bank picker. The province, city and branch fields below follow the same
        // pattern.
        if (AppConfig.bankInfoStatus == 1) {
            bankNameView.setText(userStore.getLoginSession().getProfile().getBank());
        } else {
            bankNameView.setText(userStore.getLoginSession().getProfile().getBank());
            bankNameView.setOnClickListener(this);
        }

        provinceView = (TextView) findViewById(R.id.tv_account_province);
        if (AppConfig.bankInfoStatus == 1) {
            provinceView.setText(userStore.getLoginSession().getProfile().getProvince());
        } else {
            provinceView.setText(userStore.getLoginSession().getProfile().getProvince());
            provinceView.setOnClickListener(this);
        }

        cityView = (TextView) findViewById(R.id.tv_account_city);
        if (AppConfig.bankInfoStatus == 1) {
            cityView.setText(userStore.getLoginSession().getProfile().getCity());
        } else {
            cityView.setText(userStore.getLoginSession().getProfile().getCity());
            cityView.setOnClickListener(this);
        }


        addressView = (TextView) findViewById(R.id.tv_account_address);
        if (AppConfig.bankInfoStatus == 1) {
            addressView.setText(userStore.getLoginSession().getProfile().getBank_address());
        } else {
            addressView.setText(userStore.getLoginSession().getProfile().getBank_address());
            addressView.setOnClickListener(this);
        }

        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);

        // In mode 1 the button leads to the modify flow rather than submitting, so only its label
        // changes here; onClick picks the target.
        if (AppConfig.bankInfoStatus == 1) {
            nextView.setText("修改银行卡信息");
        }

        bankPhotoView = (ImageView) findViewById(R.id.take_photo_bank_rl);
        handPhotoView = (ImageView) findViewById(R.id.take_photo_hand_rl);
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.tv_bank_amend).setOnClickListener(this);
        bankPhotoView.setOnClickListener(this);
        handPhotoView.setOnClickListener(this);

    }

    /**
     * The helper launches the camera with the current photoRequestCode and returns the output file
     * path, which onActivityResult later copies into the matching photo path.
     */
    private void capturePhoto() {
        capturedPhotoPath = CameraIntentHelper.captureImage(this, photoRequestCode);
    }

    @Override
    public void onClick(View v) {
        // Photo tiles record which photo is active and either capture (editable modes) or view
        // (mode 1). The three district fields each require the field above them to be filled
        // before loading their list.
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.take_photo_bank_rl:
                // Set before capturing or viewing, because openPhotoViewer reads these flags and
                // onActivityResult relies on photoRequestCode matching the tile.
                isBankPhotoPending = true;
                isHandPhotoPending = false;
                photoRequestCode = bankPhotoCode;
                if (AppConfig.bankInfoStatus != 1) {
                    capturePhoto();
                } else {
                    openPhotoViewer();
                }
                break;

            case R.id.take_photo_hand_rl:
                isBankPhotoPending = false;
                isHandPhotoPending = true;
                photoRequestCode = handPhotoCode;
                if (AppConfig.bankInfoStatus != 1) {
                    capturePhoto();
                } else {
                    openPhotoViewer();
                }
                break;
            // Only moves focus to the card number input; no data changes.
            case R.id.tv_bank_amend:
                bankNumEdit.requestFocus();
                break;
            case R.id.tv_next:

                // Mode 1 starts the modify flow on ShortMessageIdentification; other modes ask for
                // confirmation first and submit only from onConfirm, while cancel does nothing.
                if (AppConfig.bankInfoStatus == 1) {

                    startIntent(this, ShortMessageIdentification.class);

                } else {

                    // The text view built below is the dialog body, passed in through showContent
                    // after the dialog is created.
                    LoadingDialog dialog = new LoadingDialog(this, "温馨提醒", 2, new LoadingDialog.DialogListener() {
                        @Override
                        public void onConfirm() {
                            confirmSubmit();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    TextView textview = new TextView(this);
                    textview.setText("请核对清楚储蓄卡号，确认无误再提交，否则会造成不到账！");
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textview.getResources()
                            .getDimension(R.dimen.font_size_xlarge));

                    textview.setTextColor(Color.parseColor("#000000"));
                    textview.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.showContent(textview);
                }

                break;
            case R.id.text_bank:
                // Province, city and branch depend on the bank, so they are cleared before a new
                // bank is picked.
                provinceView.setText("");
                cityView.setText("");
                addressView.setText("");

                // An empty or failed first load leaves bankNames null; this tap then refetches and
                // returns without a popup, so the user must tap again once the list has arrived.
                if (bankNames == null) {
                    loadBankList();
                    break;
                }
                optionPicker = new ListPopupHelper(this, bankNames, new ListPopupHelper.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        bankNameView.setText(bankNames[index]);
                        optionPicker.dismiss();

                    }
                });
                optionPopup = optionPicker.getPopupWindow();
                optionPopup.setWidth(bankNameView.getWidth());
                // The popup is as wide as the field and half the screen tall less 50 px; on a 1920
                // px tall screen that is 1920 / 2 - 50 = 910 px.
                optionPopup.setHeight(ScreenUtils.getScreenHeight(this) / 2 - 50);
                optionPopup.showAsDropDown(bankNameView, 0, 5);


                break;

            case R.id.tv_account_province:
                cityView.setText("");
                addressView.setText("");
                // The province list is fetched per bank, so an empty bank name shows a prompt
                // instead of making a request; the city and branch cases below apply the same rule
                // one level down.
                if (bankNameView.getText() != null && !bankNameView.getText().equals("")) {
                    loadProvinces();
                } else {
                    ShowToast(BankVerifyActivity.this, "请先选择开户行");
                }

                break;
            case R.id.tv_account_city:
                addressView.setText("");
                if (provinceView.getText() != null && !provinceView.getText().equals("")) {
                    loadCities();
                } else {
                    ShowToast(BankVerifyActivity.this, "请先选择开户省");
                }
                break;

            case R.id.tv_account_address:
                if (cityView.getText() != null && !cityView.getText().equals("")) {
                    loadBranches();
                } else {
                    ShowToast(BankVerifyActivity.this, "请先选择开户市");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts the photo viewer with an "isnet" flag (true in mode 1) and the saved URL of the photo
     * whose pending flag the last tile click set.
     */
    private void openPhotoViewer() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        if (AppConfig.bankInfoStatus == 1) {
            intent.putExtra("isnet", true);
            if (isBankPhotoPending) {
                intent.putExtra("imgurl", bankPicUrl);
            } else if (isHandPhotoPending) {
                intent.putExtra("imgurl", handPicUrl);
            }
        } else {
            intent.putExtra("isnet", false);
            if (isBankPhotoPending) {
                intent.putExtra("imgurl", bankPicUrl);
            } else if (isHandPhotoPending) {
                intent.putExtra("imgurl", handPicUrl);
            }

        }

        startActivity(intent);
    }

    //1、加载银行列表
    private void loadBankList() {

        // The ApiRequest has no parameters; ApiClient delivers a parsed result to onSuccess2 or an
        // error text to onFailure2, and both dismiss the progress dialog.
        progressDialog.show();
        ApiRequest apiRequest = new ApiRequest(ApiUrls.bankListUrl, null, this, 40);
        ApiClient.getInstance().request(apiRequest, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object info) {

                // The result is cast to a list of BankItem; a null list leaves bankNames
                // unchanged, so the bank picker keeps triggering a reload.
                bankItems = (ArrayList<BankItem>) info;
                if (bankItems != null) {
                    bankNames = new String[bankItems.size()];

                    for (int i = 0; i < bankItems.size(); i++) {
                        bankNames[i] = bankItems.get(i).getName();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure2(String msg) {
                Toast.makeText(BankVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    //2、加载省级列表
    private void loadProvinces() {

        progressDialog.show();
        // Each call uses the base class's shared Volley queue.
        RequestQueue queue = requestQueue();
        //创建requestMap

        Map<String, String> requestMap = RequestParams2.getBaseParams(BankVerifyActivity.this);
        // Sends the chosen bank as "cate"; the same URL returns provinces here, cities when
        // "province" is added, and branches when "city" is also added, each parsed into its own
        // response type.
        requestMap.put("cate", bankNameView.getText().toString().trim() + "");

        GsonRequest<FourthBusListResponse> request = new GsonRequest<FourthBusListResponse>(Request.Method.POST, ApiUrls.districtChoiceUrl, FourthBusListResponse.class, new Response.Listener<FourthBusListResponse>() {
            public void onResponse(FourthBusListResponse response) {

                // Every response is checked with the signature and nonce it carries before its
                // code is read; if the check fails, only SignFailureNotice is shown.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                    // On code 10000 the list becomes the picker items; any other code shows the
                    // server message as a toast.
                    if (response.getResult().getCode() == 10000) {
                        provinceItems = response.getData().getList();
                        if (provinceItems != null) {
                            provinceNames = new String[provinceItems.size()];

                            for (int i = 0; i < provinceItems.size(); i++) {
                                provinceNames[i] = provinceItems.get(i).getName();
                            }
                            // Picking a province only fills provinceView; the city and branch
                            // fields were cleared by the click that started this load.
                            optionPicker = new ListPopupHelper(BankVerifyActivity.this, provinceNames, new ListPopupHelper.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    provinceView.setText(provinceNames[index]);
                                    optionPicker.dismiss();
                                }
                            });
                            optionPopup = optionPicker.getPopupWindow();
                            optionPopup.setWidth(provinceView.getWidth());
                            optionPopup.setHeight(ScreenUtils.getScreenHeight(BankVerifyActivity.this) / 2 - 50);
                            optionPopup.showAsDropDown(provinceView, 0, 5);
                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                        ShowToast(BankVerifyActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(BankVerifyActivity.this);
                }


            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }, requestMap);
        // Volley retry policy with a 20-second initial timeout and the library's default retry
        // count and backoff multiplier; the two loads below and submitInfo use the same settings.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    //3.加载市级列表
    private void loadCities() {

        progressDialog.show();
        RequestQueue queue = requestQueue();
        //创建requestMap

        Map<String, String> requestMap = RequestParams2.getBaseParams(BankVerifyActivity.this);
        // Sends the bank and the chosen province, so the server answers with the cities for that
        // pair.
        requestMap.put("cate", bankNameView.getText().toString().trim() + "");
        requestMap.put("province", provinceView.getText().toString().trim() + "");

        GsonRequest<SecondBusListResponse> request = new GsonRequest<SecondBusListResponse>(Request.Method.POST, ApiUrls.districtChoiceUrl, SecondBusListResponse.class, new Response.Listener<SecondBusListResponse>() {
            public void onResponse(SecondBusListResponse response) {

                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                    if (response.getResult().getCode() == 10000) {
                        cityItems = response.getData().getList();
                        if (cityItems != null) {
                            cityNames = new String[cityItems.size()];

                            for (int i = 0; i < cityItems.size(); i++) {
                                cityNames[i] = cityItems.get(i).getName();
                            }
                            optionPicker = new ListPopupHelper(BankVerifyActivity.this, cityNames, new ListPopupHelper.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    cityView.setText(cityNames[index]);
                                    optionPicker.dismiss();
                                }
                            });
                            optionPopup = optionPicker.getPopupWindow();
                            optionPopup.setWidth(cityView.getWidth());
                            optionPopup.setHeight(ScreenUtils.getScreenHeight(BankVerifyActivity.this) / 2 - 50);
                            optionPopup.showAsDropDown(cityView, 0, 5);
                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                        ShowToast(BankVerifyActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(BankVerifyActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }, requestMap);
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    //4.加载支行
    private void loadBranches() {

        progressDialog.show();
        RequestQueue queue = requestQueue();
        //创建requestMap

        Map<String, String> requestMap = RequestParams2.getBaseParams(BankVerifyActivity.this);
        requestMap.put("cate", bankNameView.getText().toString().trim() + "");
        requestMap.put("province", provinceView.getText().toString().trim() + "");
        // All three upper choices are sent, and the answer lists the branches that fill
        // addressView.
        requestMap.put("city", cityView.getText().toString().trim() + "");

        GsonRequest<BusListResponse> request = new GsonRequest<BusListResponse>(Request.Method.POST, ApiUrls.districtChoiceUrl, BusListResponse.class, new Response.Listener<BusListResponse>() {
            public void onResponse(BusListResponse response) {

                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                    if (response.getResult().getCode() == 10000) {
                        branchItems = response.getData().getList();
                        if (branchItems != null) {
                            addressNames = new String[branchItems.size()];

                            for (int i = 0; i < branchItems.size(); i++) {
                                addressNames[i] = branchItems.get(i).getName();
                            }
                            optionPicker = new ListPopupHelper(BankVerifyActivity.this, addressNames, new ListPopupHelper.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    addressView.setText(addressNames[index]);
                                    optionPicker.dismiss();
                                }
                            });
                            optionPopup = optionPicker.getPopupWindow();
                            optionPopup.setWidth(addressView.getWidth());
                            optionPopup.setHeight(ScreenUtils.getScreenHeight(BankVerifyActivity.this) / 2 - 50);
                            optionPopup.showAsDropDown(addressView, 0, 5);
                        }
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();
                        ShowToast(BankVerifyActivity.this, response.getResult().getMsg());
                    }
                } else {
                    SignFailureNotice.show(BankVerifyActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }, requestMap);
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


    /**
     * Uploads and submits only when validateInput passes; otherwise validateInput has already
     * shown a toast naming the first problem.
     */
    private void confirmSubmit() {
        if (validateInput()) {
            uploadPhotos();
        }
    }

    /**
     * Starts the upload chain with the first photo that has a path: the card photo as index 0, or
     * else the hand-held photo as index 1. The callback for index 0 continues with the hand-held
     * photo.
     */
    private void uploadPhotos() {
        showUploadDialog();
        if (bankPhotoPath != null) {
            uploadImage(bankPhotoView, 0, bankPhotoPath);
            Log.e("bankPath:", bankPhotoPath);
        } else if (handPhotoPath != null) {
            uploadImage(handPhotoView, 1, handPhotoPath);

        } else {
            // With neither photo retaken, nothing is uploaded and nothing is submitted.
            Toast.makeText(this, "请您重新上传了照片再修改", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the progress layout and keeps its text view in uploadHintView, so the upload
     * callback can update the step shown ("1/2", "2/2", then submitting).
     */
    private void showUploadDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        uploadHintView = (TextView) dialogView.findViewById(R.id.hint_content_tv);
        uploadHintView.setText("正在上传照片  1/2");
        uploadDialog = new LoadingDialog(this, dialogView);
    }

    /**
     * Image decoding and file saving run on a new thread; the finished request goes to
     * uploadHandler, which sends it from the thread the handler belongs to. The index travels as
     * Message.what and picks the next step after the upload.
     */
    private void uploadImage(final ImageView imageView, final int index, final String filePath) {

        new Thread() {
            @Override
            public void run() {
                UploadParams params = new UploadParams();

                params.setType("image");

                // The file name uses the index, so the two photos are saved to "/image0.png" and
                // "/image1.png" and neither overwrites the other.
                params.setFile(FileHelper.getInstance().saveBitmap("/image" + index + ".png",
                        BitmapDecoder.decodeSampledBitmap(filePath)));

                ApiRequest apiRequest = new ApiRequest(ApiUrls.fileUploadAltHostUrl, params,
                        BankVerifyActivity.this, 23);
                // Message.obj carries the prepared ApiRequest and Message.what carries the photo
                // index.
                Message msg = new Message();
                msg.obj = apiRequest;
                msg.what = index;
                uploadHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Sends the prepared upload and, on success, stores the returned URL under the index key, then
     * either uploads the next photo or submits the form.
     */
    private Handler.Callback uploadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final ApiRequest retApiRequest = (ApiRequest) msg.obj;
            final int index = msg.what;

            ApiClient.getInstance().request(retApiRequest, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess2(Object info) {
                    UploadResult uploadResult = (UploadResult) info;
                    uploadedUrls.put(index + "", uploadResult.getUrl());
                    // Index 0 continues with the hand-held photo when it has been retaken;
                    // otherwise it falls through to case 1 and submits with only the card photo
                    // URL. Index 1 always submits.
                    switch (index) {
                        case 0:
                            uploadHintView.setText("正在上传照片  2/2");
                            if (handPhotoPath != null) {
                                uploadImage(handPhotoView, 1, handPhotoPath);
                                Log.e("handPath:", handPhotoPath);
                                break;
                            }
                            // 没有手持照片时直接提交资料
                        case 1:
                            uploadHintView.setText("正在提交资料...");
                            submitInfo();
                            break;
                        default:
                            break;

                    }
                }

                @Override
                public void onFailure2(String msg) {
                    Toast.makeText(BankVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    uploadDialog.dismiss();
                }
            });
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    };

    /**
     * Declared after uploadCallback so that field is already set when this initializer runs.
     * Created while the activity is built, so it uses the main thread's Looper and its callback
     * can update views.
     */
    private Handler uploadHandler = new Handler(uploadCallback);

    private void submitInfo() {

        RequestQueue queue = requestQueue();
        //创建requestMap
        Map<String, String> requestMap = RequestParams2.getBaseParams(BankVerifyActivity.this);

        // The "step" value of 2 goes with the bank details posted to newProfilesUrl.
        requestMap.put("step", "2");

        // Mode 0 sends each photo key that has an uploaded URL. Other modes send a key only for a
        // photo retaken on this screen and leave the other key out of the request.
        if (AppConfig.bankInfoStatus == 0) {//判断是添加还是修改
            if (uploadedUrls.get("0") != null) {
                requestMap.put("arrival_front", uploadedUrls.get("0"));
            }
            if (uploadedUrls.get("1") != null) {
                requestMap.put("cardbank_hand", uploadedUrls.get("1"));
            }
        } else {
            // For example, in mode 2 with only the hand-held photo retaken, uploadedUrls holds
            // only "1", and the map gets cardbank_hand but no arrival_front.
            if (bankPhotoPath != null) {
                requestMap.put("arrival_front", uploadedUrls.get("0"));
            }

            if (handPhotoPath != null) {
                requestMap.put("cardbank_hand", uploadedUrls.get("1"));
            }
        }


        // The text values are trimmed; province, city and branch are sent as they are shown, so a
        // picker choice is sent by name.
        requestMap.put("bank_no", bankNumEdit.getText().toString().trim() + "");

        requestMap.put("bank_phone", bankPhoneEdit.getText().toString().trim() + "");

        requestMap.put("bank", bankNameView.getText().toString().trim() + "");
        requestMap.put("province", provinceView.getText().toString().trim() + "");
        requestMap.put("city", cityView.getText().toString().trim() + "");
        requestMap.put("bank_address", addressView.getText().toString().trim() + "");


        // The response is a LoginResponse; on success its data replaces the stored login session,
        // so later screens see the new bank details.
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(Request.Method.POST, ApiUrls.newProfilesUrl, LoginResponse.class, new Response.Listener<LoginResponse>() {
            public void onResponse(LoginResponse response) {
                // The upload dialog is dismissed on every response, before the signature check, so
                // it closes even when the signature check or the result code fails.
                uploadDialog.dismiss();
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {

                    if (response.getResult().getCode() == 10000) {
                        Toast.makeText(currentActivity, "信息提交成功", Toast.LENGTH_SHORT).show();
                        userStore.saveLoginSession(response.getData());
                        userStore.getLoginSession().getProfile().setName(userStore.getLoginSession().getProfile().getName());
                        // After a successful save, the next screen depends on config switches:
                        // video recording when videoSwitch is "1", otherwise face recognition when
                        // faceSwitch is "1". In every case this screen then finishes.
                        if (AppConfig.videoSwitch.equals("1")) {
                            startIntent(BankVerifyActivity.this, RecordVideoActivity.class);
                            finish();
                        } else if (AppConfig.faceSwitch.equals("1")) {
                            startIntent(BankVerifyActivity.this, FaceRecognitionActivity.class);
                            finish();
                        } else {
                            finish();
                        }
                    } else {

                        Toast.makeText(currentActivity, response.getResult().getMsg(), Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    SignFailureNotice.show(BankVerifyActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {

                uploadDialog.dismiss();
                Toast.makeText(BankVerifyActivity.this, "信息提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, requestMap);
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Runs the checks in order and shows a toast for the first that fails: card number empty, no
     * bank, no phone, card number length outside 16 to 19, no branch, re-entry empty, and re-entry
     * different. For example, a 15-digit number fails the length check, and a 19-digit number
     * passes it.
     */
    private boolean validateInput() {
        InputValidator checker = InputValidator.getInstance();
        boolean flag = false;

        String bankNum = bankNumEdit.getText().toString();
        String rebankNum = rebankNumEdit.getText().toString();
        if (checker.isEmpty(bankNum)) {
            Toast.makeText(this, getResources().getString(R.string.bank_number), Toast.LENGTH_SHORT).show();
        } else if (checker.isEmpty(bankNameView.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.select_bank), Toast.LENGTH_SHORT).show();

        } else if (checker.isEmpty(bankPhoneEdit.getText().toString())) {
            Toast.makeText(this, "请输入与银行卡绑定的手机号！", Toast.LENGTH_SHORT).show();

        } else if (bankNum.length() < 16 || bankNum.length() > 19) {

            Toast.makeText(this, getResources().getString(R.string.correct_bank_number), Toast.LENGTH_SHORT).show();

        } else if (checker.isEmpty(addressView.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.bank_address), Toast.LENGTH_SHORT).show();
        } else if (checker.isEmpty(rebankNum)) {
            Toast.makeText(this, getResources().getString(R.string.please_reinput_bank), Toast.LENGTH_SHORT).show();
        } else if (!checker.isSame(bankNum, rebankNum)) {
            Toast.makeText(this, getResources().getString(R.string.bank_differ), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture changes nothing, so a photo taken earlier and its path
        // stay in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        // requestCode decides which photo the capture belongs to. For either photo code, the
        // path of a completed capture is copied.
        switch (requestCode) {
            case bankPhotoCode:
                showPhoto(data, bankPhotoView);
                bankPhotoPath = capturedPhotoPath;
                Log.e("bankPath", bankPhotoPath + "*");
                break;
            case handPhotoCode:
                showPhoto(data, handPhotoView);
                handPhotoPath = capturedPhotoPath;
                Log.e("handPath", handPhotoPath + "*");
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a reduced bitmap from the captured file; when decoding gives a bitmap, the file is
     * compressed in place (same source and target path) before the preview is set.
     */
    private void showPhoto(Intent data, ImageView imageView) {
        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(capturedPhotoPath);

        if (bitmap != null) {
            ImageFileCompressor.compressImage(capturedPhotoPath, capturedPhotoPath, BankVerifyActivity.this);
            imageView.setImageBitmap(bitmap);
        }
    }


}
