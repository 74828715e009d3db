/*
 * Profile editing screen that loads the user's avatar from the server on start and lets the user
 * replace it or open the nickname screen. Tapping the avatar row opens a two-choice dialog; the
 * gallery and camera choices each start an activity for result, and onActivityResult passes the
 * returned image path to ClipImageActivity for cropping. The crop comes back to onActivityResult
 * under its own request code, where the image is shown rounded and posted to the server as a
 * Base64 JPEG. The three request codes tie each launch to its result branch, and the camera branch
 * relies on the same external file name used when the camera was started.
 */
package com.jalnorel.alicungu.shop.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.shop.clipimage.ClipImageActivity;
import com.jalnorel.alicungu.shop.entity.ShopAccountResult;
import com.jalnorel.alicungu.shop.utils.BitmapProcessor;
import com.jalnorel.alicungu.utils.ImageDisplayHelper;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 个人资料
 */
public class ShopMyMaterial extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout headLayout;
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout itemLayout;//弹框布局
    private TextView itemNameView;
    private ImageView headIcon;
    /**
     * Recreated on every showSelectDialog call; the item click handlers dismiss the current
     * instance.
     */
    private Dialog selectDialog;
    /**
     * 请求相册
     */
    private final int requestGallery = 1;
    /**
     * 请求拍照
     */
    private final int requestCamera = 2;
    /**
     * 请求裁剪图片结果
     */
    private final int requestCrop = 3;
    /**
     * Overwritten from the cropped file on each successful crop and sent as the head_portrait
     * parameter.
     */
    private String avatarBase64;//头像的字符串,base64
    private String tempText = "";//已经不起作用
    private BitmapProcessor imageProcessor = new BitmapProcessor();//头像的圆处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_my_material);
        init_view();
    }

    private void init_view() {
        headLayout = (RelativeLayout) findViewById(R.id.head_top_bg);
        headLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setText("个人资料");
        backButton = (ImageView) findViewById(R.id.head_img_left);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.head_back_arrow_black);

        headIcon = (ImageView) findViewById(R.id.shop_my_material_head_icon);
        findViewById(R.id.shop_my_material_head_rl).setOnClickListener(this);//头像
        findViewById(R.id.shop_my_nickname_rl).setOnClickListener(this);//呢称

        //Volley异步
        RequestQueue mQueue = requestQueue();
        // Fetches the current avatar: a verified code 10000 loads the image from AppConfig.baseUrl
        // plus the returned relative path, while any other code or a request error falls back to
        // the default avatar drawable.
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<ShopAccountResult> gsonRequest = new GsonRequest<ShopAccountResult>(Request.Method.POST, ApiUrls.getHeadPortraitUrl,
                ShopAccountResult.class, new Response.Listener<ShopAccountResult>() {
            @Override
            public void onResponse(ShopAccountResult result) {
                boolean verified = RsaSignatureVerifier.verify(result.getResult().getSign(), result.getResult().getNonstr());
                if (verified) {
                    if (result.getResult().getCode() == 10000) {
                        ImageDisplayHelper.setImage(ShopMyMaterial.this, AppConfig.baseUrl + result.getData().getHead_portrait_url(), headIcon);
                    } else {
                        headIcon.setBackgroundResource(R.drawable.shop_my_icon);
                    }
                } else {
                    // 数据验签失败，提示用户或者结束程序
                    SignFailureNotice.show(ShopMyMaterial.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                headIcon.setBackgroundResource(R.drawable.shop_my_icon);
            }
        }, params);
        mQueue.add(gsonRequest);
    }

    @Override
    public void onClick(View v) {
        // The back arrow, the avatar row and the nickname row are the only views given this
        // listener.
        switch (v.getId()) {
            case R.id.head_img_left://返回
                onBackPressed();
                break;
            case R.id.shop_my_material_head_rl:
                showSelectDialog();
                break;
            case R.id.shop_my_nickname_rl:
                startIntent(this, NickName.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes, so the flow simply
        // ends there.
        if (resultCode == RESULT_OK)//返回 参数1：请求标识码（1表示从相册选择图片）
        {
            switch (requestCode) {
                case requestGallery://相册返回
                    // A gallery result carries a Uri, which is turned into a filesystem path
                    // because ClipImageActivity is started with a path string.
                    String currentPhotoPath = getPathFromUri(data.getData());
                    cropImage(currentPhotoPath);
                    break;
                case requestCamera://拍照返回
                    // Must match the file passed as EXTRA_OUTPUT in openCamera, since the camera
                    // app wrote the photo there and the result Intent is not read.
                    String currentPicPath = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
                    cropImage(currentPicPath);
                    break;
                case requestCrop://裁剪返回
                    // ClipImageActivity returns the cropped file's path in the crop_image extra.
                    final String cropImagePath = data.getStringExtra("crop_image");
                    // The rounded bitmap from BitmapProcessor is only used for display; the upload
                    // below decodes the file again so the server receives the unrounded crop.
                    Bitmap bitmap = imageProcessor.process(BitmapFactory.decodeFile(cropImagePath));
                    headIcon.setImageBitmap(bitmap);//显示圆角图片

                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Bitmap uncompressedBitmap = BitmapFactory.decodeFile(cropImagePath);
                        // Re-encoded as JPEG at quality 90 and Base64-encoded with the DEFAULT
                        // flag, which wraps the output into lines, before it goes into the request
                        // parameters.
                        uncompressedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        avatarBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        baos.flush();baos.close();
                    } catch (IOException e) {  e.printStackTrace();   }
                    /* 提交到服务器进行保存 */
                    //Volley异步
                    RequestQueue mQueue = requestQueue();
                    Map<String, String> params = RequestParams2.getBaseParams(this);
                    params.put("head_portrait", avatarBase64);
                    GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(Request.Method.POST, ApiUrls.uploadHeadPortraitUrl,
                            LoginResponse.class, new Response.Listener<LoginResponse>() {
                        @Override
                        public void onResponse(LoginResponse response) {
                            boolean verified = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                            if (verified) {
                                // Only a verified code 10000 produces feedback; other codes and
                                // request errors are silent, and the rounded preview stays on
                                // screen either way.
                                if (response.getResult().getCode() == 10000) {
                                    BaseActivity.ShowToast(ShopMyMaterial.this, "头像上传成功");
                                }
                            } else {
                                // 数据验签失败，提示用户或者结束程序
                                SignFailureNotice.show(ShopMyMaterial.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }, params);
                    mQueue.add(gsonRequest);


                    break;
            }
        }
    }

    /**
     * 裁剪图片：自定义拍照裁剪     参数1：原图路径   参数2：请求裁剪图片结果的标识码
     */
    private void cropImage(String currentPhotoPath) {
        // The request code is passed along so the crop result returns to onActivityResult under
        // requestCrop.
        ClipImageActivity.start(this, currentPhotoPath, requestCrop);
    }

    /**
     * 从相册选择图片
     */
    private void openGallery() {
        try {
            // ACTION_GET_CONTENT is tried first; if no app handles it, ACTION_PICK on external
            // MediaStore images is the fallback, and both report back under requestGallery.
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, requestGallery);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, requestGallery);
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }
    }

    private void openCamera() {
        // 拍照并保存
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to clip_temp.jpg at the external storage root through a FileProvider Uri
        // whose authority is the package name plus ".provider"; getUriForFile throws if no
        // provider with that authority covers the path.
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                        new File(Environment.getExternalStorageDirectory(), "clip_temp.jpg")));
        startActivityForResult(takeIntent, requestCamera);
    }

    /**
     * @param uri
     * @return path  转换路径     - 将相册的Uri转为图片绝对路径，以便于下边的裁剪
     */
    public String getPathFromUri(Uri uri) {
        // A file Uri yields its path directly and any other scheme goes through the content
        // resolver; when the content cannot be opened the result is null.
        String filePath = null;
        try {
            if (uri.getScheme().equals("file")) {
                filePath = uri.getPath();
            } else {
                filePath = queryFilePath(uri);
            }
        } catch (FileNotFoundException e) {
        }
        return filePath;
    }

    private String queryFilePath(Uri uri) throws FileNotFoundException {
        Cursor cursor = getContentResolver().query(uri, null, null,
                null, null);
        try {
            // Reads the data column of the first row when the provider has one; otherwise the
            // content is copied to a cache file.
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing column (index -1) or a null value falls through to copying the content
                // into the cache.
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                    return cursor.getString(dataIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCacheFile(uri);
    }

    private String copyToCacheFile(Uri uri) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the content is unavailable, which
        // getPathFromUri turns into a null path.
        InputStream in = getContentResolver().openInputStream(uri);
        // One fixed cache file is reused, so each gallery pick that needs copying overwrites the
        // previous copy.
        File file = new File(getCacheDir(), "clip_source.jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A read or write failure yields null; the outer finally still closes the input
            // stream.
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return file.getPath();
    }

    /*
    * 选择头像
    * **/
    private void showSelectDialog() {
        selectDialog = new Dialog(this, R.style.MyDialgoStyleNew);
        Window window = selectDialog.getWindow();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.wallet_select_dailog, null);
        LinearLayout itemList = (LinearLayout) dialogView.findViewById(R.id.dailog_linear_wallet);
        // Item position decides the action: index 0 opens the gallery and any other index opens
        // the camera, so this array's order must stay in step with the click handler.
        final String[] itemNamesArray = {"从相册选择", "直接拍照"};
        for (int i = 0; i < itemNamesArray.length; i++) {
            // A final copy of the loop counter is needed for the anonymous listener to capture it.
            final int index = i;
            View itemView = LayoutInflater.from(this).inflate(R.layout.select_upgrade_item, null);
            // These fields are reassigned on each pass, so after the loop they refer to the last
            // item's views.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.dailog_rela_upgrade_item);
            itemNameView = (TextView) itemView.findViewById(R.id.dailog_text_upgrade_name);
            itemNameView.setText(itemNamesArray[index]);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 0) {
                        openGallery();
                        selectDialog.dismiss();
                    } else {
                        openCamera();
                        selectDialog.dismiss();
                    }
                }
            });
            itemList.addView(itemView);
        }
        window.setContentView(dialogView);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        selectDialog.show();
    }

}
