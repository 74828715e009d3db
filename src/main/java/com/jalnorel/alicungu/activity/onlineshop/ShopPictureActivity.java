/*
 * Lets a merchant photograph up to six shop documents, previews each photo, uploads them one after
 * another and then submits the returned URLs as a shop application. Tapping a photo slot sets
 * photoType, starts a camera capture through CameraIntentHelper with that type as request code,
 * and keeps the returned file path in currentPhotoPath. onActivityResult uses the request code to
 * copy that path into the slot's own field. The next button checks the five required previews,
 * opens a progress dialog and starts a chain in which each successful upload triggers the next
 * slot and the last one calls submitShopInfo.
 */
package com.jalnorel.alicungu.activity.onlineshop;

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
import com.jalnorel.alicungu.activity.WaitAuditActivity;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.ShopInfo;
import com.jalnorel.alicungu.bank.UploadParams;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.UploadResult;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.BitmapDecoder;
import com.jalnorel.alicungu.utils.CameraIntentHelper;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照认证
 */

public class ShopPictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, used for toasts, the loading dialog and API calls made from callbacks.
     */
    private Context context;

    private TextView titleText;
    private ImageView headLeftIv;
    private TextView nextText;
    private ImageView shopFacadeIv;
    private ImageView checkstandIv;
    private ImageView shopInsideIv;
    private ImageView businessLicenseIv;
    private ImageView businessBankIv;
    private ImageView businessAuthIv;
    /**
     * Slot chosen by the last tap, sent as the camera request code; stays 0 until a photo slot is
     * tapped.
     */
    private int photoType = 0;
    /**
     * Written on every capture request and read when a result arrives, so each result is paired
     * with the most recent capture request.
     */
    private String currentPhotoPath = "";
    /**
     * While false, the path returned by captureImage is used as is; only when true is it replaced
     * by the returned URI.
     */
    private boolean isUriResult;
    private TextView hintContentText;
    private LoadingDialog progressDialog;

    /**
     * Per-slot file paths; each stays null until a successful capture result with the matching
     * request code arrives.
     */
    private String facadePath;
    private String checkstandPath;
    private String insidePath;
    private String licensePath;
    private String bankCardPath;
    private String authPath;
    /**
     * Request codes for the six slots; onActivityResult matches on exactly these values.
     */
    private final int TYPE_FACADE = 1;
    private final int TYPE_CHECKSTAND = 3;
    private final int TYPE_INSIDE = 5;
    private final int TYPE_LICENSE = 7;
    private final int TYPE_BANK = 9;
    private final int TYPE_AUTH = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_picture);
        // Set before initViews so every later callback can use it.
        context = ShopPictureActivity.this;
        initViews();
    }

    /**
     * Registers this activity as click listener for the back icon, the next button, the example
     * link and all six photo slots, so onClick does all dispatching.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_text_title);
        titleText.setText("照片认证");
        headLeftIv = (ImageView) findViewById(R.id.head_img_left);
        headLeftIv.setVisibility(View.VISIBLE);
        headLeftIv.setOnClickListener(this);

        shopFacadeIv = (ImageView) findViewById(R.id.take_photo_shop_facade_iv);
        checkstandIv = (ImageView) findViewById(R.id.take_photo_checkstand_iv);
        shopInsideIv = (ImageView) findViewById(R.id.take_photo_shop_inside_iv);
        businessLicenseIv = (ImageView) findViewById(R.id.take_photo_business_license_iv);
        businessBankIv = (ImageView) findViewById(R.id.take_photo_business_bank_iv);
        businessAuthIv = (ImageView) findViewById(R.id.take_photo_business_authorization_iv);

        nextText = (TextView) findViewById(R.id.shop_picture_next_tv);
        nextText.setOnClickListener(this);
        findViewById(R.id.tv_id_simple).setOnClickListener(this);

        shopFacadeIv.setOnClickListener(this);
        checkstandIv.setOnClickListener(this);
        shopInsideIv.setOnClickListener(this);
        businessLicenseIv.setOnClickListener(this);
        businessBankIv.setOnClickListener(this);
        businessAuthIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_id_simple:
                // Opens the example-photo screen, passing takephoto = 1 in its extras.
                Intent intent = new Intent(this,PictureExample_activity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("takephoto",1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.take_photo_shop_facade_iv:
                photoType = TYPE_FACADE;
                // The request code is the slot type, so onActivityResult can tell which preview
                // and path field the new photo belongs to.
                currentPhotoPath = CameraIntentHelper.captureImage(this, photoType);
                break;
            case R.id.take_photo_checkstand_iv:
                photoType = TYPE_CHECKSTAND;
                currentPhotoPath = CameraIntentHelper.captureImage(this, photoType);
                break;
            case R.id.take_photo_shop_inside_iv:
                photoType = TYPE_INSIDE;
                currentPhotoPath = CameraIntentHelper.captureImage(this, photoType);
                break;
            case R.id.take_photo_business_license_iv:
                photoType = TYPE_LICENSE;
                currentPhotoPath = CameraIntentHelper.captureImage(this, photoType);
                break;
            case R.id.take_photo_business_bank_iv:
                photoType = TYPE_BANK;
                currentPhotoPath = CameraIntentHelper.captureImage(this, photoType);
                break;
            case R.id.take_photo_business_authorization_iv:
                photoType = TYPE_AUTH;
                currentPhotoPath = CameraIntentHelper.captureImage(this, photoType);
                break;
            case R.id.shop_picture_next_tv:
                checkPhotosAndUpload();
                break;
            default:
                break;
        }
    }

    /**
     * The Intent is not read; the bitmap is decoded from currentPhotoPath. If decoding returns
     * null the placeholder stays, and checkPhotosAndUpload still treats that slot as empty even
     * though its path field gets set.
     */
    private void showPhotoPreview(Intent data, ImageView iv) {
        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(currentPhotoPath);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the slot's earlier preview and path unchanged.
        if (resultCode != RESULT_OK) {
            Log.e("joney", "ActivityResult resultCode error");
            return;
        }
        if (resultCode == RESULT_OK) {
            if (isUriResult) {
                currentPhotoPath = data.getData().toString().replace("file://", "");
            }

            // Any request code other than the six slot types is ignored.
            switch (requestCode) {
                case TYPE_FACADE:
                    showPhotoPreview(data, shopFacadeIv);
                    facadePath = currentPhotoPath;
                    break;
                case TYPE_CHECKSTAND:
                    showPhotoPreview(data, checkstandIv);
                    checkstandPath = currentPhotoPath;
                    break;
                case TYPE_INSIDE:
                    showPhotoPreview(data, shopInsideIv);
                    insidePath = currentPhotoPath;
                    break;
                case TYPE_LICENSE:
                    showPhotoPreview(data, businessLicenseIv);
                    licensePath = currentPhotoPath;
                    break;
                case TYPE_BANK:
                    showPhotoPreview(data, businessBankIv);
                    bankCardPath = currentPhotoPath;
                    break;
                case TYPE_AUTH:
                    showPhotoPreview(data, businessAuthIv);
                    authPath = currentPhotoPath;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the POST body from the base parameters plus type "2" and the URLs stored under slot
     * keys "0" to "5", each mapped to its server field name. Slot 5 is optional, so auth_paper is
     * added only when that upload produced a URL.
     */
    private void submitShopInfo() {
        RequestQueue requestQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("type", "2");
        params.put("shop_main", uploadedUrls.get("0"));
        params.put("shop_Cashier", uploadedUrls.get("1"));
        params.put("shop_inner", uploadedUrls.get("2"));
        params.put("bus_license", uploadedUrls.get("3"));
        params.put("settle_no", uploadedUrls.get("4"));
        if (uploadedUrls.get("5") != null) {
            params.put("auth_paper", uploadedUrls.get("5"));
        }
        GsonRequest<ShopInfo> gsonRequest = new GsonRequest<>(Request.Method.POST, ApiUrls.gumapayApplyShopUrl, ShopInfo.class,
                new Response.Listener<ShopInfo>() {
                    @Override
                    public void onResponse(ShopInfo response) {
                        // On success the user is sent to the audit-waiting screen, and finish()
                        // removes this screen from the back stack.
                        progressDialog.dismiss();
                        Toast.makeText(context, "商家信息提交成功", Toast.LENGTH_SHORT).show();
                        startIntent(context, WaitAuditActivity.class);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog closes with a short message, and the user stays here.
                        // Submitting again re-uploads every photo from slot 0.
                        progressDialog.dismiss();
                        Toast.makeText(context, "商家信息提交失败", Toast.LENGTH_SHORT).show();
                    }
                }, params);
        requestQueue.add(gsonRequest);
    }

    /**
     * A slot counts as empty while its ImageView still shows the placeholder, found by comparing
     * the drawable's ConstantState with that of take_photo_bg_icon. Only the first five slots are
     * checked, in order, and the first empty one stops the submit with a prompt; the authorization
     * slot is optional.
     */
    private void checkPhotosAndUpload() {
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.take_photo_bg_icon);
        Drawable.ConstantState defaultConstantState = defaultDrawable.getConstantState();

        if (shopFacadeIv.getDrawable().getConstantState().equals(defaultConstantState)) {
            Toast.makeText(context, "请拍店铺门头照", Toast.LENGTH_SHORT).show();
            return;
        } else if (checkstandIv.getDrawable().getConstantState().equals(defaultConstantState)) {
            Toast.makeText(context, "请拍营业执照", Toast.LENGTH_SHORT).show();
            return;
        } else if (shopInsideIv.getDrawable().getConstantState().equals(defaultConstantState)) {
            Toast.makeText(context, "请拍店内场景照", Toast.LENGTH_SHORT).show();
            return;
        } else if (businessLicenseIv.getDrawable().getConstantState().equals(defaultConstantState)) {
            Toast.makeText(context, "请拍本人手持营业执照", Toast.LENGTH_SHORT).show();
            return;
        } else if (businessBankIv.getDrawable().getConstantState().equals(defaultConstantState)) {
            Toast.makeText(context, "请拍结算卡正面照", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // All five required previews are present, so the chain starts with slot 0 and the
            // facade photo.
            showUploadProgress();
            uploadPhoto(shopFacadeIv, 0, facadePath);
        }
    }

    /**
     * Keeps a reference to the dialog's hint text so the upload callback can update the step
     * counter. A new dialog is built on each submit.
     */
    private void showUploadProgress() {
        LayoutInflater inflater = LayoutInflater.from(ShopPictureActivity.this);
        View view = inflater.inflate(R.layout.dialog_progress, null);
        hintContentText = (TextView) view.findViewById(R.id.hint_content_tv);
        hintContentText.setText("正在上传图片  1/6");
        progressDialog = new LoadingDialog(context, view);
    }

    /**
     * Maps a slot number as a string to its uploaded URL. Later uploads of the same slot overwrite
     * the entry, and the shown code never removes one.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();

    /**
     * Decodes the photo and saves it as "/image" + slot + ".png" on a background thread, keeping
     * that work off the UI thread. It then posts the prepared request to uploadHandler with the
     * slot number in Message.what.
     */
    private void uploadPhoto(final ImageView imageView, final int slot, final String path) {
        new Thread() {
            @Override
            public void run() {
                UploadParams uploadParams = new UploadParams();
                uploadParams.setType("image");
                uploadParams.setFile(FileHelper.getInstance().saveBitmap("/image" + slot + ".png", BitmapDecoder.decodeSampledBitmap(path)));
                ApiRequest apiRequest = new ApiRequest(ApiUrls.fileUploadAltHostUrl, uploadParams, context, 23);
                Message message = new Message();
                message.obj = apiRequest;
                message.what = slot;
                // Handing the request to the handler means the network call and all later UI
                // updates start on the handler's thread, not on this worker thread.
                uploadHandler.sendMessage(message);

            }
        }.start();
    }
    /**
     * Each successful upload stores its URL under the slot key and then moves the chain forward; a
     * failure ends the chain.
     */
    private Handler.Callback uploadCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final ApiRequest apiRequestImage = (ApiRequest) msg.obj;
            final int slot = msg.what;
            ApiClient.getInstance().request(apiRequestImage, new ApiClient.ResponseCallback() {

                @Override
                public void onSuccess2(Object o) {
                    UploadResult response = (UploadResult) o;
                    uploadedUrls.put(slot + "", response.getUrl());
                    // a missing photo falls through to the next step
                    switch (slot){
                        case 0:
                            // After slot 0 finishes, the counter shows step 2 of 6.
                            hintContentText.setText("正在上传照片  2/6");
                            if(checkstandPath!=null){
                                uploadPhoto(checkstandIv, 1, checkstandPath);
                                Log.e("backPath:",checkstandPath);
                                break;
                            }
                        case 1:
                            hintContentText.setText("正在上传照片  3/6");
                            if(insidePath!=null){
                                uploadPhoto(shopInsideIv, 2, insidePath);
                                Log.e("bankPath:",insidePath);
                                break;
                            }
                        case 2:
                            hintContentText.setText("正在上传照片  4/6");
                            if(licensePath!=null){
                                uploadPhoto(businessLicenseIv, 3, licensePath);
                                Log.e("handPath:", licensePath);
                                break;
                            }
                        case 3:
                            hintContentText.setText("正在上传照片  5/6");
                            if(bankCardPath!=null) {
                                uploadPhoto(businessBankIv, 4, bankCardPath);
                                Log.e("handPath:", bankCardPath);
                                break;
                            }
                        // Example: slot 3 succeeds and authPath is null, so control enters case 4,
                        // sets "6/6", skips the upload and falls into case 5, which submits.
                        case 4:
                            hintContentText.setText("正在上传照片  6/6");
                            if(authPath!=null) {
                                uploadPhoto(businessAuthIv, 5, authPath);
                                Log.e("handPath:", authPath);
                                break;
                            }
                        // Reached after slot 5 uploads or by falling through from a missing
                        // optional photo. In both cases uploadedUrls holds the keys submitShopInfo
                        // reads.
                        case 5:
                            submitShopInfo();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure2(String message) {
                    // Shows the server's message and closes the dialog. URLs already stored
                    // remain, and a new submit restarts at slot 0.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    };
    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper
     * and uploadCallback runs there.
     */
    private Handler uploadHandler = new Handler(uploadCallback);
}
