/*
 * Collects a shop owner's name, ID number, shop name, WeChat number and photos of both ID card
 * sides, and posts them as step 1 of the profile. The form is built only after camera and storage
 * permissions are granted, and it is prefilled from the login session and AppConfig. Tapping a
 * card image opens a camera screen; the returned photo is compressed and shown, and the front
 * result can also fill the name and number from recognised text and supply a Base64 portrait. On
 * confirm, new photos upload one after another through a worker thread and uploadHandler, then
 * submitInfo posts everything and opens BankVerifyActivity on success.
 */
package com.jalnorel.alicungu.activity.audit;

import android.Manifest;
import android.util.TypedValue;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.bank.UploadParams;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.info.UploadResult;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.BitmapDecoder;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.ImageFileCompressor;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.permission.PermissionCallback;
import com.jalnorel.alicungu.utils.permission.PermissionHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.fenvito.up.CameraActivity;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份信息参数：step=1&name=姓名&card_no=身份证号&card_front=身份证正面&card_back=身份证反面
 */
public class SelfIdVerifyActivity extends BaseActivity implements View.OnClickListener,
        PermissionCallback {
    private TextView titleView;
    private ImageView backImage;

    private EditText nameEdit;
    private TextView nameText;
    private EditText idNumEdit;
    private TextView idNumText;
    private EditText shopNameEdit;
    private EditText weixinEdit;

    private ImageView frontPhoto;
    private ImageView backPhoto;

    /**
     * Only onClick writes these flags; onActivityResult tells the two sides apart by request code
     * 110 or 120, not by these flags.
     */
    private boolean frontMode;
    private boolean backMode;

    /**
     * Paths of the compressed photos taken in this session. Null means that side was not retaken,
     * and startUpload and submitInfo use this to decide what to upload and what to send.
     */
    private String frontPath;
    private String backPath;
    private UserManager userManager;

    /**
     * 正反面图片上传后返回的地址
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();
    /**
     * Runs on the main thread for each message from uploadImage: msg.what is the side (0 front, 1
     * back) and msg.obj is the prepared request. The returned URL is stored first, then the
     * uploads chain: when the front finishes, the back upload starts if a back photo exists,
     * otherwise submitInfo runs; when the back finishes, submitInfo always runs. A failure shows
     * the error, dismisses the progress dialog and ends the chain.
     */
    private Handler.Callback uploadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ApiRequest request = (ApiRequest) msg.obj;
            final int type = msg.what;
            ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess2(Object result) {
                    UploadResult uploadResult = (UploadResult) result;
                    // The key is the side number as text, matching the uploadedUrls.get("0") and
                    // get("1") lookups in submitInfo.
                    uploadedUrls.put("" + type, uploadResult.getUrl());
                    switch (type) {
                        case 0://正面上传完成
                            progressText.setText("正在上传照片  2/2");
                            if (backPath != null) {
                                uploadImage(backPhoto, 1, backPath);
                                Log.e("backPath:", backPath);
                                break;
                            }
                            // 没有反面照片要上传时直接提交资料
                        case 1://反面上传完成
                            progressText.setText("正在提交资料...");
                            submitInfo();
                            break;
                    }
                }

                @Override
                public void onFailure2(String errorMsg) {
                    Toast.makeText(SelfIdVerifyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            // Returning false lets the Handler also call its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    };
    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * activity, the main thread. uploadImage's worker thread posts to it.
     */
    private Handler uploadHandler = new Handler(uploadCallback);
    private String frontUrl;
    private String backUrl;
    private Intent frontIntent;
    private Intent backIntent;
    private String ocrResult;
    private TextView progressText;
    private LoadingDialog progressDialog;
    private TextView nextButton;
    /**
     * Base64 PNG of the portrait image that comes back with the front photo. It stays null unless
     * such an image was decoded in this session, and submitInfo sends it as head_img in either
     * case.
     */
    private String headImg;
    private PermissionHelper permissionHelper;
    /**
     * Sets only the layout and asks for permissions. The views are looked up later in
     * onAllGranted, so the view fields stay null until that callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_verify_layout);
        userManager = UserManager.getInstance(this);

        permissionHelper = new PermissionHelper(this,this);
        permissionHelper.requestPermissions();
    }


    /**
     * PermissionHelper gets the result first; the framework handles it only when the helper
     * reports that it did not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * Request code handed to PermissionHelper through the PermissionCallback interface.
     */
    @Override
    public int getRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * initViews must run first, because loadExistingPhotos writes to frontPhoto, backPhoto and
     * nextButton.
     */
    @Override
    public void onAllGranted() {
        initViews();
        loadExistingPhotos();
    }

    /**
     * The form cannot work without the camera and storage, so the screen shows a toast and closes.
     */
    @Override
    public void onPermissionDenied() {
        ShowToast(SelfIdVerifyActivity.this,"请先开启相机和存储权限才能完善资料");
        finish();
    }

    /**
     * For infoStatus 1 or 2, shows the stored card photos from the server and relabels the button
     * "修改", the text submitInfo checks to pick its branch.
     */
    private void loadExistingPhotos() {
        // Each URL is AppConfig.imageBaseUrl with the stored relative path appended, e.g. base
        // "B/" and path "card/f.png" give "B/card/f.png".
        if (AppConfig.infoStatus == 1){
            LoginSession loginSession = UserManager.getInstance(this)
                    .getLoginSession();
            frontUrl = AppConfig.imageBaseUrl+loginSession.getProfile().getAuth_file().getCard_front();
            backUrl = AppConfig.imageBaseUrl+loginSession.getProfile().getAuth_file().getCard_back();
            ImageDisplayHelper.setImage(this,frontUrl,frontPhoto);
            ImageDisplayHelper.setImage(this,backUrl,backPhoto);
            nextButton.setText("修改");
        }
        // Same steps as the status 1 block, except that the built URLs are also logged.
        if (AppConfig.infoStatus == 2){
            LoginSession loginSession = UserManager.getInstance(this)
                    .getLoginSession();
            frontUrl = AppConfig.imageBaseUrl+loginSession.getProfile().getAuth_file().getCard_front();
            Log.e("frontPic",""+frontUrl);
            backUrl = AppConfig.imageBaseUrl+loginSession.getProfile().getAuth_file().getCard_back();
            Log.e("backPic",""+backUrl);
            ImageDisplayHelper.setImage(this,frontUrl,frontPhoto);
            ImageDisplayHelper.setImage(this,backUrl,backPhoto);
            nextButton.setText("修改");
        }
    }

    /**
     * Name and ID number can each appear in an EditText or in a read-only TextView. The visibility
     * chosen here decides which of the two submitInfo reads later.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.head_text_middle);
        titleView.setText("微店信息");
        backImage = (ImageView) findViewById(R.id.head_img_left);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);

        nameEdit = (EditText) findViewById(R.id.user_merchant_name);
        nameText = (TextView) findViewById(R.id.user_merchant_name_tv);
        idNumEdit = (EditText) findViewById(R.id.ed_idnum);
        idNumText = (TextView) findViewById(R.id.tv_idnum);
        shopNameEdit = (EditText) findViewById(R.id.ed_merchant_shop_name);
        weixinEdit = (EditText) findViewById(R.id.weixin_num);
        Log.e("real_name=",AppConfig.realName+"*");
        // AppConfig.realName must be non-null here. With a stored name and infoStatus 1 the name
        // is shown read-only; tv_name_amend switches back to the editable field.
        if (!AppConfig.realName.equals("")&&AppConfig.infoStatus == 1){
            nameEdit.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(AppConfig.realName);
        }else if (userManager.getLoginSession().getProfile().getName()!= null){
            if (!userManager.getLoginSession().getProfile().getName().equals("")){
                nameEdit.setText(userManager.getLoginSession().getProfile().getName());
            }
        }

        // Same rule as for the name: a stored card number with infoStatus 1 is shown read-only
        // until tv_card_no_amend is tapped.
        if (!AppConfig.cardNo.equals("")&&AppConfig.infoStatus == 1){
            idNumEdit.setVisibility(View.GONE);
            idNumText.setVisibility(View.VISIBLE);
            idNumText.setText(AppConfig.cardNo);
        }else if (userManager.getLoginSession().getProfile().getCard_no()!=null){
            if (!userManager.getLoginSession().getProfile().getCard_no().equals("")){
                idNumEdit.setText(userManager.getLoginSession().getProfile().getCard_no());
            }
        }

        // For any status other than 0, the shop name and WeChat number are prefilled from the
        // stored profile.
        if (AppConfig.infoStatus != 0){
            shopNameEdit.setText(userManager.getLoginSession().getProfile().getMerch_name());
            weixinEdit.setText(userManager.getLoginSession().getProfile().getWeixin_num());
        }

        // The photo views are looked up after the prefill above and before loadExistingPhotos uses
        // them.
        frontPhoto = (ImageView) findViewById(R.id.take_photo_front_rl);
        backPhoto = (ImageView) findViewById(R.id.take_photo_back_rl);
        nextButton = (TextView) findViewById(R.id.tv_next);


        nextButton.setOnClickListener(this);
        findViewById(R.id.tv_name_amend).setOnClickListener(this);
        findViewById(R.id.tv_card_no_amend).setOnClickListener(this);
        frontPhoto.setOnClickListener(this);
        backPhoto.setOnClickListener(this);
    }

    /**
     * Uploading starts only if every check passes; each failing check has already shown its own
     * toast.
     */
    private void onConfirmNext() {
        if (validateInputs()) {
            startUpload();
        }
    }

    /**
     * The progress dialog is built first, because the upload callbacks update progressText and
     * dismiss progressDialog. The chain starts at the front photo if one was taken, otherwise at
     * the back. With neither photo, nothing is uploaded: a toast asks for new photos and the
     * screen closes.
     */
    private void startUpload() {
        showUploadProgress();
        if (frontPath != null){
            uploadImage(frontPhoto, 0, frontPath);
            Log.e("frontPath:", frontPath);
        }else {
            if (backPath != null){
                uploadImage(backPhoto, 1, backPath);
            }else {
                Toast.makeText(SelfIdVerifyActivity.this, "请重新修改上传身份证正、反面照", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * The dialog starts at "1/2". uploadCallback later changes the text to "2/2" and then to the
     * submitting message.
     */
    private void showUploadProgress() {
        View progressView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        progressText = (TextView) progressView.findViewById(R.id.hint_content_tv);
        progressText.setText("正在上传照片  1/2");
        progressDialog = new LoadingDialog(this, progressView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The confirm button opens a reminder dialog that carries a warning text. Only its
                // confirm action runs onConfirmNext; cancel does nothing.
                LoadingDialog reminderDialog = new LoadingDialog(SelfIdVerifyActivity.this, "温馨提醒", 2, new LoadingDialog.DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        onConfirmNext();
                    }
                });
                TextView warnText = new TextView(SelfIdVerifyActivity.this);
                warnText.setText("请核对清楚姓名和身份证号，确认无误再提交，否则会造成不到账！");
                float txSize = this.getResources().getDimension(R.dimen.font_size_xlarge);
                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                warnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txSize);
                warnText.setTextColor(Color.parseColor("#000000"));
                warnText.setGravity(Gravity.CENTER_HORIZONTAL);
                reminderDialog.showContent(warnText);
                break;
            case R.id.head_img_left:
                finish();
                break;
            case R.id.take_photo_front_rl:
                frontMode = true;
                backMode = false;
                // Request code 110 marks the front side here and 120 marks the back side below;
                // onActivityResult switches on these values.
                frontIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(frontIntent, 110);

                break;
            case R.id.take_photo_back_rl:
                frontMode = false;
                backMode = true;
                backIntent = new Intent(SelfIdVerifyActivity.this, CameraActivity.class);
                startActivityForResult(backIntent, 120);

                break;
            case R.id.tv_name_amend:
                // In the "修改" branch submitInfo reads whichever field is visible, so after this
                // tap the edited name is sent instead of the stored one.
                nameEdit.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                nameEdit.requestFocus();
                break;
            case R.id.tv_card_no_amend:
                idNumEdit.setVisibility(View.VISIBLE);
                // Same switch for the ID number, with the same effect on what the "修改" branch
                // sends.
                idNumText.setVisibility(View.GONE);
                idNumEdit.requestFocus();
                break;
        }
    }

    /**
     * Both branches send step=1 to newProfilesUrl. They differ only in where name and card_no come
     * from: the "修改" branch reads whichever of the edit field or the read-only text is shown.
     */
    private void submitInfo() {
        if (nextButton.getText().equals("修改")){
            RequestQueue queue = requestQueue();
            final Map<String, String> params = RequestParams2.getBaseParams(this);
            // The photo fields are filled in the same way in both branches. Any entry missing from
            // uploadedUrls is put into the map as null.
            params.put("step", "1");
            // With infoStatus 0 both photo URLs are sent. Otherwise only the sides retaken in this
            // session are sent, so the server keeps the stored photos for the rest.
            if (AppConfig.infoStatus == 0){
                params.put("card_front", uploadedUrls.get("0"));
                params.put("card_back", uploadedUrls.get("1"));
            }else {
                if (frontPath != null){
                    params.put("card_front", uploadedUrls.get("0"));
                }
                if (backPath != null){
                    params.put("card_back", uploadedUrls.get("1"));
                }
            }
            // Example: after tapping tv_name_amend, nameEdit is visible, so its trimmed text is
            // sent rather than the read-only nameText.
            params.put("name", (nameEdit.getVisibility() == View.VISIBLE ? nameEdit.getText() : nameText.getText()).toString().trim() + "");
            params.put("card_no", (idNumEdit.getVisibility() == View.VISIBLE ? idNumEdit.getText() : idNumText.getText()).toString().trim() + "");
            params.put("merch_name", shopNameEdit.getText().toString().trim() + "");
            params.put("weixin_num", weixinEdit.getText().toString().trim() + "");
            params.put("head_img", headImg);
            GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(Request.Method.POST, ApiUrls.newProfilesUrl, LoginResponse.class, new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse loginResponse) {
                    progressDialog.dismiss();
                    // The response is acted on only if the signature over its nonce string
                    // verifies. Otherwise SignFailureNotice is shown and the stored session is
                    // left as it was.
                    boolean result = RsaSignatureVerifier.verify(loginResponse.getResult().getSign(), loginResponse.getResult().getNonstr());
                    if (result){
                        // Only result code 10000 counts as success: the returned data replaces the
                        // stored login session and the flow moves on to BankVerifyActivity. Any
                        // other code shows the server's message and keeps the form open for
                        // another try.
                        if (loginResponse.getResult().getCode() == 10000) {
                            Toast.makeText(SelfIdVerifyActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
                            userManager.saveLoginSession(loginResponse.getData());
                            userManager.getLoginSession().getProfile().setName(userManager.getLoginSession().getProfile().getName());
                            startIntent(SelfIdVerifyActivity.this, BankVerifyActivity.class);
                            finish();
                        } else {
                            Toast.makeText(SelfIdVerifyActivity.this, loginResponse.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        SignFailureNotice.show(SelfIdVerifyActivity.this);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog and shows a toast. The
                    // uploaded URLs stay in uploadedUrls, but a new confirm uploads the photos
                    // again.
                    progressDialog.dismiss();
                    Toast.makeText(SelfIdVerifyActivity.this, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            }, params);
            // Each attempt may take up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }else {
            RequestQueue queue = requestQueue();
            final Map<String, String> params = RequestParams2.getBaseParams(this);
            params.put("step", "1");
            if (AppConfig.infoStatus == 0){
                params.put("card_front", uploadedUrls.get("0"));
                params.put("card_back", uploadedUrls.get("1"));
            }else {
                if (frontPath != null){
                    params.put("card_front", uploadedUrls.get("0"));
                }
                if (backPath != null){
                    params.put("card_back", uploadedUrls.get("1"));
                }
            }
            // The source here is picked by the same condition initViews used to show the read-only
            // text, not by which field is visible now.
            if (!AppConfig.realName.equals("")&&AppConfig.infoStatus == 1){
                params.put("name", nameText.getText().toString().trim() + "");
            }else {
                params.put("name", nameEdit.getText().toString().trim() + "");
            }

            // The card number follows the same rule as the name above.
            if (!AppConfig.cardNo.equals("")&&AppConfig.infoStatus ==1){
                params.put("card_no", idNumText.getText().toString().trim() + "");
            }else {
                params.put("card_no", idNumEdit.getText().toString().trim() + "");
            }
            params.put("merch_name", shopNameEdit.getText().toString().trim() + "");
            params.put("weixin_num", weixinEdit.getText().toString().trim() + "");
            params.put("head_img", headImg);
            GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(Request.Method.POST, ApiUrls.newProfilesUrl, LoginResponse.class, new Response.Listener<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse loginResponse) {
                    progressDialog.dismiss();
                    boolean result = RsaSignatureVerifier.verify(loginResponse.getResult().getSign(), loginResponse.getResult().getNonstr());
                    if (result){
                        if (loginResponse.getResult().getCode() == 10000) {
                            Toast.makeText(SelfIdVerifyActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
                            userManager.saveLoginSession(loginResponse.getData());
                            userManager.getLoginSession().getProfile().setName(userManager.getLoginSession().getProfile().getName());
                            startIntent(SelfIdVerifyActivity.this, BankVerifyActivity.class);
                            finish();
                        } else {
                            Toast.makeText(SelfIdVerifyActivity.this, loginResponse.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        SignFailureNotice.show(SelfIdVerifyActivity.this);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(SelfIdVerifyActivity.this, "提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            }, params);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    /**
     * Returns true only when both card images differ from the scan_id_bg placeholder and the
     * required text fields are filled in. Checks run in order, and the first one that fails shows
     * its toast and skips the rest.
     */
    private boolean validateInputs() {
        boolean isValid = false;
        Drawable noDrawable = getResources().getDrawable(R.drawable.scan_id_bg);
        // An ImageView still showing the placeholder resource shares that resource's
        // ConstantState, while a bitmap set after a photo has its own, so equals tells the two
        // apart.
        Drawable.ConstantState notExist = noDrawable.getConstantState();
        if (frontPhoto.getDrawable().getConstantState().equals(notExist)) {
            Toast.makeText(SelfIdVerifyActivity.this, "请拍身份证正面照片", Toast.LENGTH_SHORT).show();
        } else if (backPhoto.getDrawable().getConstantState().equals(notExist)) {
            Toast.makeText(SelfIdVerifyActivity.this, "请拍身份证背面照片", Toast.LENGTH_SHORT).show();
        } else {
            InputValidator validator = InputValidator.getInstance();

            // The name is required only while AppConfig.realName is empty, and the ID number is
            // not checked here at all.
            if (AppConfig.realName.equals("")&&validator.isEmpty(nameEdit.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.real_name), Toast.LENGTH_SHORT).show();
            }else if (validator.isEmpty(shopNameEdit.getText().toString())){
                Toast.makeText(this,"请填写店铺名称",Toast.LENGTH_SHORT).show();
            }else if (validator.isEmpty(weixinEdit.getText().toString())){
                Toast.makeText(this,"请填写正确的微信号",Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 200 from the camera screen is handled; any other result leaves the form
        // unchanged.
        if (resultCode == 200) {
            switch (requestCode) {
                case 110:
                    if (intent != null) {
                        IdCardInfo idinfo = (IdCardInfo) intent.getSerializableExtra("idinfo");
                        String imgPath = (String) intent.getSerializableExtra("imgPath");
                        String headPath = (String) intent.getSerializableExtra("headPath");
                        if (imgPath != null) {
                            if (new File(imgPath).exists()) {
                                // The compressed copy becomes frontPath, and that copy is what
                                // gets displayed and later uploaded.
                                frontPath = ImageFileCompressor.compressToNewFile(this, imgPath);
                                Bitmap bt = BitmapDecoder.decodeSampledBitmap(frontPath);
                                frontPhoto.setImageBitmap(bt);
                                Log.e("frontPath======",frontPath);
                                // decodeFile returns null for a path it cannot decode, so headImg
                                // keeps its previous value in that case.
                                Bitmap bitmap = BitmapFactory.decodeFile(headPath);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                if (bitmap != null) {
                                    // PNG is lossless, so the quality argument of 100 has no
                                    // effect on the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                                    byte[] bytes = stream.toByteArray();
                                    headImg = Base64.encodeToString(bytes,Base64.DEFAULT);
                                }
                            }
                        }
                        if (idinfo != null) {

                            try {
                                // The recognised text arrives as GBK bytes. Whitespace is removed
                                // and everything from the last "}" on is cut off. The name and
                                // number are then read between fixed markers: the name marker is
                                // 16 characters long, so indexOf plus 16 is the first character of
                                // the value, and the value ends just before "},"Sex.
                                ocrResult = new String(idinfo.getCharInfo(), "gbk");
                                String cleaned = removeWhitespace(ocrResult);
                                String ocrJson = cleaned.substring(0, cleaned.lastIndexOf("}"));
                                Log.e("result" + requestCode, ocrJson);

                                String name = ocrJson.substring(ocrJson.indexOf("Name\":{\"value\":\"") + 16, ocrJson.indexOf("\"},\"Sex"));
                                // The number marker is 15 characters long, hence the + 15. If an
                                // end marker is missing, indexOf returns -1 and substring throws,
                                // so the catch leaves both fields unchanged.
                                String idNumber = ocrJson.substring(ocrJson.indexOf("Num\":{\"value\":\"") + 15, ocrJson.indexOf("\"},\"Issue"));
                                nameEdit.setText(name);
                                idNumEdit.setText(idNumber);
                            } catch (Exception e) {
                            }

                        } else {
                            // Without recognised text, the ID field is filled with a prompt asking
                            // for manual entry.
                            idNumEdit.setText("请手动输入");
                        }
                    } else {
                        idNumEdit.setText("请手动输入");
                    }
                    break;
                case 120:
                    if (intent != null){
                        String backImg = (String) intent.getSerializableExtra("imgPath");
                        String headPath = (String) intent.getSerializableExtra("headPath");
                        // The back photo is taken only when both the image file and the head file
                        // exist. Otherwise backPath keeps its previous value and the screen does
                        // not change.
                        if (backImg != null){
                            if (headPath != null){
                                File file1 = new File(backImg);
                                File file2 = new File(headPath);
                                if (file1.exists()&&file2.exists()){
                                    backPath = ImageFileCompressor.compressToNewFile(this, backImg);
                                    Bitmap bt = BitmapDecoder.decodeSampledBitmap(backPath);
                                    backPhoto.setImageBitmap(bt);
                                    Log.e("backPath======",backPath);
                                }
                            }
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Removes all whitespace, e.g. "a b\n c" becomes "abc". The \s* alternative can also match
     * empty spans, which adds nothing. Null input returns an empty string instead of throwing.
     */
    public static String removeWhitespace(String changestr) {
        if (changestr != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(changestr);
            changestr = m.replaceAll("");
            return changestr;
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 在子线程中把图片写成文件，再交给 uploadHandler 上传
     * @param view
     *      拍完照的图片控件
     * @param type
     *      0 为正面，1 为反面
     * @param imgPath
     *      压缩后的图片路径
     */
    private void uploadImage(ImageView view, final int type, final String imgPath) {
        // The bitmap is decoded and written off the main thread. Only the Handler message brings
        // the request back to the main thread, where uploadCallback passes it to ApiClient.
        new Thread() {
            @Override
            public void run() {
                UploadParams params = new UploadParams();
                params.setType("image");
                // The file name depends only on the side, e.g. type 1 gives "/image1.png".
                File imageFile = FileHelper.getInstance().saveBitmap("/image" + type + ".png",
                        BitmapDecoder.decodeSampledBitmap(imgPath));
                params.setFile(imageFile);

                ApiRequest request = new ApiRequest(ApiUrls.fileUploadAltHostUrl,
                        params, SelfIdVerifyActivity.this, 23);
                Message message = new Message();
                message.obj = request;
                // what carries the side, so uploadCallback knows which uploadedUrls key to store
                // and which step follows.
                message.what = type;
                uploadHandler.sendMessage(message);
            }
        }.start();
    }
}
