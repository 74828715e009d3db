/*
 * Collects four verification photos (ID front, ID back, bank card, and a photo holding both) and
 * submits them to the profile endpoint. The static AppConfig.realNameState, set from the state_img
 * extra, picks the mode. State 1 shows the saved server images read-only and opens a viewer on
 * tap. State 2 preloads those images but lets the user retake some. Any other value starts with no
 * saved images loaded. Taps launch the camera with a per-slot request code, and onActivityResult
 * stores the file path for that slot. On next, each retaken photo is uploaded in turn through a
 * background thread and the main-thread handler, and submitPhotos then posts the collected URLs.
 */
package com.jalnorel.alicungu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jalnorel.alicungu.photoview.PhotoViewActivity;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.BitmapDecoder;
import com.jalnorel.alicungu.utils.CameraIntentHelper;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名_拍照_页
 */
public class IDCardAndBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 正面
     */
    private ImageView frontImageView;
    /**
     * 反面
     */
    private ImageView backImageView;
    /**
     * 银行卡
     */
    private ImageView bankImageView;
    /**
     * 手持
     */
    private ImageView handImageView;
    private ImageView backButton;
    private TextView nextButton;
    private Context context;
    private LoadingDialog progressDialog;
    private TextView hintText;
    /**
     * Path the camera helper returned for the shot in progress. onActivityResult copies it into
     * the path of the slot named by the returned request code, so it must be set before the camera
     * result arrives.
     */
    private String photoPath = "";
    /**
     * Local file of each photo taken on this screen. Null means that slot was not taken or retaken
     * here, so the upload chain skips it and, outside state 0, it is left out of the submitted
     * parameters.
     */
    private String frontPath, backPath, bankPath, handPath;
    private UserManager userManager;
    /**
     * Raw state_img extra as received, before it is parsed into AppConfig.realNameState.
     */
    private String stateImg;
    /**
     * Full URLs of the saved server images, filled by loadSavedImages or onResume. openPhotoView
     * passes the one for the tapped slot.
     */
    private String frontPicUrl,
            backPicUrl,
            bankPicUrl,
            handPicUrl;
    /**
     * Which slot was tapped last. onClick sets exactly one of them to true, and openPhotoView
     * reads them to pick the URL.
     */
    private boolean frontSelected, backSelected, bankSelected, handSelected;

    /**
     * requestCode holds the code of the photo being taken, so capturePhoto and onActivityResult
     * agree on which view it belongs to. The four values must stay distinct because
     * onActivityResult switches on them.
     */
    private int requestCode = 0;
    private final int frontRequest = 1,
            backRequest = 3,
            handRequest = 5,
            bankRequest = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_and_bank_new);
        // A missing state_img key yields "0", and an empty string is treated as 0. Any other value
        // goes through Integer.parseInt, so a non-numeric value throws NumberFormatException.
        // Without any extras, the static state keeps whatever value it already held.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stateImg = bundle.getString("state_img", "0");
            if (stateImg == null || stateImg.equals("")) {
                AppConfig.realNameState = 0;
            } else {
                AppConfig.realNameState = Integer.parseInt(stateImg);
            }
        }
        userManager = UserManager.getInstance(this);
        context = this;
        initViews();
        // State 2 loads the saved photos once here so retaking stays possible. State 1 is handled
        // in onResume instead, which reloads them each time the screen comes back to the front.
        if (AppConfig.realNameState == 2) {
            loadSavedImages();
        }
    }

    // 获取保存的信息，显示提交时的照片
    private void loadSavedImages() {
        // Each URL is AppConfig.baseUrl joined directly with the relative path stored in the
        // session's auth file, with no separator added. Loading these into the views replaces the
        // placeholder, so validateAndUpload accepts these slots without a new photo.
        LoginSession loginSession = UserManager.getInstance(this).getLoginSession();
        frontPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getCard_front();
        Log.e("frontPic", "" + frontPicUrl);
        backPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getCard_back();
        Log.e("backPic", "" + backPicUrl);
        bankPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getArrival_front();
        Log.e("bankPic", "" + bankPicUrl);
        handPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getCardbank_hand();
        Log.e("handPic", "" + handPicUrl);

        ImageDisplayHelper.setImage(this, frontPicUrl, frontImageView);
        ImageDisplayHelper.setImage(this, backPicUrl, backImageView);
        ImageDisplayHelper.setImage(this, bankPicUrl, bankImageView);
        ImageDisplayHelper.setImage(this, handPicUrl, handImageView);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.head_text_title);
        title.setText(getResources().getString(R.string.real_name_title));

        frontImageView = (ImageView) findViewById(R.id.take_photo_front_iv);
        backImageView = (ImageView) findViewById(R.id.take_photo_back_iv);
        bankImageView = (ImageView) findViewById(R.id.take_photo_bank_card_iv);
        handImageView = (ImageView) findViewById(R.id.take_photo_hand_hold_iv);

        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        bankImageView.setOnClickListener(this);
        handImageView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read-only mode shows the saved photos and hides the next button, so nothing can be
        // submitted. Photo taps then open the viewer instead of the camera.
        if (AppConfig.realNameState == 1) {
            LoginSession loginSession = UserManager.getInstance(this).getLoginSession();
            frontPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getCard_front();
            backPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getCard_back();
            bankPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getArrival_front();
            handPicUrl = AppConfig.baseUrl + loginSession.getProfile().getAuth_file().getCardbank_hand();

            ImageDisplayHelper.setImage(this, frontPicUrl, frontImageView);
            ImageDisplayHelper.setImage(this, backPicUrl, backImageView);
            ImageDisplayHelper.setImage(this, bankPicUrl, bankImageView);
            ImageDisplayHelper.setImage(this, handPicUrl, handImageView);

            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * The intent is not read; the image is decoded from photoPath, the file the camera wrote to. A
     * null bitmap leaves the view's current drawable in place, while onActivityResult still
     * records the path.
     */
    private void displayPhoto(Intent intent, ImageView imageView) {// 展示拍摄的照片
        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(photoPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void capturePhoto() {
        // requestCode must already name the slot, as onClick sets it, because the same code comes
        // back in onActivityResult to route the result.
        photoPath = CameraIntentHelper.captureImage(this, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_front_iv://身份证正面
                // Each photo case marks only its own slot as selected and sets the matching
                // request code before choosing between camera and viewer.
                frontSelected = true;
                backSelected = bankSelected = handSelected = false;
                requestCode = frontRequest;
                // Only state 1 opens the saved image. Every other state goes to the camera,
                // including state 2, where a saved image is already shown.
                if (AppConfig.realNameState != 1) {
                    capturePhoto();
                } else {
                    openPhotoView();
                }
                break;
            case R.id.take_photo_back_iv://身份证背面
                frontSelected = bankSelected = handSelected = false;
                backSelected = true;
                requestCode = backRequest;
                if (AppConfig.realNameState != 1) {
                    capturePhoto();
                } else {
                    openPhotoView();
                }
                break;
            case R.id.take_photo_bank_card_iv://银行卡照片
                frontSelected = backSelected = handSelected = false;
                bankSelected = true;
                requestCode = bankRequest;
                if (AppConfig.realNameState != 1) {
                    capturePhoto();
                } else {
                    openPhotoView();
                }
                break;
            case R.id.take_photo_hand_hold_iv://手持照片
                frontSelected = backSelected = bankSelected = false;
                handSelected = true;
                requestCode = handRequest;
                if (AppConfig.realNameState != 1) {
                    capturePhoto();
                } else {
                    openPhotoView();
                }
                break;

            case R.id.tv_next:
                Log.e("frontPath", frontPath + "*");
                Log.e("backPath", backPath + "*");
                Log.e("bankPath", bankPath + "*");
                Log.e("handPath", handPath + "*");
                validateAndUpload();
                break;

            case R.id.head_img_left:
                finish();
                break;
        }
    }

    private void openPhotoView() {// 查看大图
        Intent intent = new Intent(this, PhotoViewActivity.class);
        // In state 1 the viewer gets isnet true and the full server URL of the slot selected in
        // onClick. Both branches pass the same URL fields, and only isnet differs.
        if (AppConfig.realNameState == 1) {
            intent.putExtra("isnet", true);
            if (frontSelected) {
                intent.putExtra("imgurl", frontPicUrl);
            } else if (backSelected) {
                intent.putExtra("imgurl", backPicUrl);
            } else if (bankSelected) {
                intent.putExtra("imgurl", bankPicUrl);
            } else if (handSelected) {
                intent.putExtra("imgurl", handPicUrl);
            }
        } else {
            intent.putExtra("isnet", false);
            if (frontSelected) {
                intent.putExtra("imgurl", frontPicUrl);
            } else if (backSelected) {
                intent.putExtra("imgurl", backPicUrl);
            } else if (bankSelected) {
                intent.putExtra("imgurl", bankPicUrl);
            } else if (handSelected) {
                intent.putExtra("imgurl", handPicUrl);
            }
        }
        startActivity(intent);
    }

    /**
     * 提交照片信息
     */
    private void submitPhotos() {// 提交URL
        // Called from the upload callback only once the chain has passed slot 3, so uploadedUrls
        // holds the URL of every slot uploaded in this round under keys "0" to "3".
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("type", "2");
        // In state 0 all four keys are sent, which relies on all four slots having been uploaded.
        // In other states only slots with a new local path are sent, so saved photos that were not
        // retaken are not included.
        if (AppConfig.realNameState == 0) {
            params.put("card_front", uploadedUrls.get("0"));
            params.put("card_back", uploadedUrls.get("1"));
            params.put("arrival_front", uploadedUrls.get("2"));
            params.put("cardbank_hand", uploadedUrls.get("3"));
            Log.e("url:", uploadedUrls.get("3"));
        } else {
            if (frontPath != null) {
                params.put("card_front", uploadedUrls.get("0"));
            }
            if (backPath != null) {
                params.put("card_back", uploadedUrls.get("1"));
            }
            if (bankPath != null) {
                params.put("arrival_front", uploadedUrls.get("2"));
            }
            if (handPath != null) {
                params.put("cardbank_hand", uploadedUrls.get("3"));
            }
        }
        GsonRequest<LoginResponse> gsonRequest =
                new GsonRequest<>(Request.Method.POST, ApiUrls.profilesUrl, LoginResponse.class, new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        // The dialog is dismissed before anything else so it closes on every
                        // outcome. The result block's sign and nonstr are then checked by
                        // RsaSignatureVerifier before the body is used, and a mismatch only shows
                        // SignFailureNotice.
                        progressDialog.dismiss();
                        /****签名验证********************************************/
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                            // Code 10000 means success: the returned profile replaces the stored
                            // login session and the screen closes. Any other code shows the server
                            // message and keeps the screen open.
                            if (response.getResult().getCode() == 10000) {
                                Toast.makeText(context, "照片信息提交成功", Toast.LENGTH_SHORT).show();
                                Log.e("提交照片保存的信息：", response.getData().toString());
                                userManager.saveLoginSession(response.getData());
                                finish();
                            } else {
                                Toast.makeText(context, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SignFailureNotice.show(context);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a request failure the session is unchanged and the screen stays open,
                        // so the user can press next again.
                        progressDialog.dismiss();
                        Toast.makeText(context, "照片信息提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params);
        requestQueue.add(gsonRequest);
    }

    private void validateAndUpload() {
        // A slot counts as missing while its ImageView still shows the take_photo_bg_icon
        // placeholder, detected by comparing drawable ConstantState objects. The checks run front,
        // back, bank, hand and stop at the first missing one.
        Drawable.ConstantState takePhotoBgIcon =
                getResources().getDrawable(R.drawable.take_photo_bg_icon).getConstantState();
        if (frontImageView.getDrawable().getConstantState().equals(takePhotoBgIcon)) {
            Toast.makeText(context, "请拍身份证正面照片", Toast.LENGTH_SHORT).show();
        } else if (backImageView.getDrawable().getConstantState().equals(takePhotoBgIcon)) {
            Toast.makeText(context, "请拍身份证背面照片", Toast.LENGTH_SHORT).show();
        } else if (bankImageView.getDrawable().getConstantState().equals(takePhotoBgIcon)) {
            Toast.makeText(context, "请拍银行卡正面照片", Toast.LENGTH_SHORT).show();
        } else if (handImageView.getDrawable().getConstantState().equals(takePhotoBgIcon)) {
            Toast.makeText(context, "请拍本人手持银行卡和身份证照片", Toast.LENGTH_SHORT).show();
        } else {
            // Only the first slot with a new local path is uploaded here, and uploadCallback
            // chains the rest in order. If no path was set, as when every slot shows a saved
            // server image, nothing is uploaded and the screen closes.
            showProgressDialog();
            if (frontPath != null) {
                uploadPhoto(frontImageView, 0, frontPath);
            } else if (backPath != null) {
                uploadPhoto(backImageView, 1, backPath);
            } else if (bankPath != null) {
                uploadPhoto(bankImageView, 2, bankPath);
            } else if (handPath != null) {
                uploadPhoto(handImageView, 3, handPath);
            } else {
                Toast.makeText(context, "您没有可修改的照片", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the slot's previous path and image untouched. The
        // switch uses the requestCode parameter, which shadows the field of the same name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case frontRequest:
                    displayPhoto(data, frontImageView);
                    frontPath = photoPath;
                    Log.e("frontPath", frontPath + "*");
                    break;
                case backRequest:
                    displayPhoto(data, backImageView);
                    backPath = photoPath;
                    Log.e("backPath", backPath + "*");
                    break;
                case handRequest:
                    displayPhoto(data, handImageView);
                    handPath = photoPath;
                    Log.e("handPath", handPath + "*");
                    break;
                case bankRequest:
                    displayPhoto(data, bankImageView);
                    bankPath = photoPath;
                    Log.e("bankPath", bankPath + "*");
                    break;
            }
        }
    }

    private void showProgressDialog() {
        // hintText is kept in a field so uploadCallback can update the progress text. It always
        // starts at 1/4, even when the first upload is a later slot.
        View view = LayoutInflater.from(IDCardAndBankActivity.this)
                .inflate(R.layout.dialog_progress, null);
        hintText = (TextView) view.findViewById(R.id.hint_content_tv);
        hintText.setText("正在上传图片  1/4");
        progressDialog = new LoadingDialog(context, view);
    }

    /**
     * Uploaded file URLs keyed by slot index as a string: "0" front, "1" back, "2" bank, "3" hand.
     * submitPhotos reads them by these keys.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();

    private Handler.Callback uploadCallback = new Handler.Callback() {

        // Runs on the handler's thread for each message posted by uploadPhoto, with msg.what as
        // the slot index and msg.obj as the prepared upload request.
        @Override
        public boolean handleMessage(Message msg) {

            ApiRequest apiRequest = (ApiRequest) msg.obj;
            final int index = msg.what;
            ApiClient.getInstance().request(apiRequest, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess2(Object result) {
                    UploadResult uploadResult = (UploadResult) result;
                    uploadedUrls.put(index + "", uploadResult.getUrl());// 顺序就别乱了
                    // 下一张照片没有时继续往下走
                    switch (index) {
                        // A case falls through to the next one when the next slot's path is null.
                        // Otherwise it updates the hint, starts that upload and breaks. Example
                        // with only front and hand retaken: success for 0 sets 2/4 and finds
                        // backPath null, so it falls to 3/4. bankPath is also null, so it falls to
                        // 4/4 and uploads hand. Success for 3 then reaches submitPhotos.
                        case 0:
                            hintText.setText("正在上传照片  2/4");
                            if (backPath != null) {
                                uploadPhoto(backImageView, 1, backPath);
                                Log.e("backPath:", backPath);
                                break;
                            }
                        case 1:
                            hintText.setText("正在上传照片  3/4");
                            if (bankPath != null) {
                                uploadPhoto(bankImageView, 2, bankPath);
                                Log.e("bankPath:", bankPath);
                                break;
                            }
                        case 2:
                            hintText.setText("正在上传照片  4/4");
                            if (handPath != null) {
                                uploadPhoto(handImageView, 3, handPath);
                                Log.e("handPath:", handPath);
                                break;
                            }
                        case 3:// 都传完了，提交照片地址
                            submitPhotos();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure2(String error) {
                    // A failed upload stops the chain: no later slot is uploaded and submitPhotos
                    // is not called, while URLs already stored stay in uploadedUrls.
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    };

    private void uploadPhoto(final ImageView iv, final int index, final String photoPath) {
        // Decoding and writing the file happen on a new thread. Only the built request is handed
        // back through handler, where uploadCallback sends it.
        new Thread() {
            @Override
            public void run() {
                UploadParams uploadParams = new UploadParams();
                uploadParams.setType("image");
                Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(photoPath);
                // Each slot writes its own file name, image0.png to image3.png, so chained uploads
                // do not overwrite each other's file.
                uploadParams.setFile(FileHelper.getInstance().saveBitmap("/image" + index + ".png", bitmap));
                ApiRequest apiRequest =
                        new ApiRequest(ApiUrls.fileUploadUrl, uploadParams, context, 23);

                Message message = new Message();
                message.obj = apiRequest;
                // what carries the slot index that uploadCallback uses to store the URL and pick
                // the next slot.
                message.what = index;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Field initializers run in textual order, so uploadCallback is already assigned here. The
     * Handler binds to the looper of the thread constructing the activity, the main thread, so
     * upload messages are handled there.
     */
    private Handler handler = new Handler(uploadCallback);
}
