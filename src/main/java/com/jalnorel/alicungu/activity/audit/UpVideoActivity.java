package com.jalnorel.alicungu.activity.audit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.bank.UploadParams;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.info.UploadResult;
import com.jalnorel.alicungu.recorder.FFmpegPreviewActivity_new;
import com.jalnorel.alicungu.recorder.FFmpegRecorderActivity;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;

import java.io.File;
import java.util.Map;

/**
 * 上传视频：录制认证视频（FFmpegRecorderActivity，预览后由 FFmpegPreviewActivity_new 的 nextPath 交回），
 * 以 type=video 上传文件（flag 23），再把返回的地址以 step=4、video=地址 提交到 newProfilesUrl。
 */
public class UpVideoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView previewImage;
    private TextView stateText;
    private Button recordButton;
    private Button uploadButton;
    private String videoPath;
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance(this);
        initViews();
    }

    private void initViews() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setText("上传视频");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        previewImage = new ImageView(this);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setBackgroundColor(Color.LTGRAY);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 14);
        imageParams.topMargin = pad;
        root.addView(previewImage, imageParams);

        stateText = new TextView(this);
        stateText.setTextColor(Color.DKGRAY);
        stateText.setText("请录制一段本人正面视频");
        root.addView(stateText);

        recordButton = new Button(this);
        recordButton.setText("录制视频");
        recordButton.setOnClickListener(this);
        root.addView(recordButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        uploadButton = new Button(this);
        uploadButton.setText("上传视频");
        uploadButton.setEnabled(false);
        uploadButton.setOnClickListener(this);
        root.addView(uploadButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 预览页点"下一步"后把录好的视频和首帧图放在静态字段里
        String path = FFmpegPreviewActivity_new.nextPath;
        if (path != null && new File(path).exists()) {
            videoPath = path;
            String imagePath = FFmpegPreviewActivity_new.previewImagePath;
            Bitmap still = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
            if (still != null) {
                previewImage.setImageBitmap(still);
            }
            stateText.setText("视频已录制，可上传");
            recordButton.setText("重新录制");
            uploadButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            startActivity(new Intent(this, FFmpegRecorderActivity.class));
        } else if (v == uploadButton) {
            uploadVideo();
        }
    }

    private void uploadVideo() {
        if (videoPath == null) {
            return;
        }
        uploadButton.setEnabled(false);
        recordButton.setEnabled(false);
        stateText.setText("正在上传视频...");
        UploadParams params = new UploadParams();
        params.setType("video");
        params.setFile(new File(videoPath));
        ApiRequest request = new ApiRequest(ApiUrls.fileUploadAltHostUrl, params, this, 23);
        ApiClient.getInstance().request(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess2(Object data) {
                stateText.setText("正在提交资料...");
                submitVideo(((UploadResult) data).getUrl());
            }

            @Override
            public void onFailure2(String error) {
                uploadDone(error);
            }
        });
    }

    private void submitVideo(String videoUrl) {
        RequestQueue queue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(this);
        params.put("step", "4");
        params.put("video", videoUrl);
        GsonRequest<LoginResponse> request = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.newProfilesUrl,
                LoginResponse.class,
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                            if (response.getResult().getCode() == 10000) {
                                Toast.makeText(UpVideoActivity.this, "视频提交成功", Toast.LENGTH_SHORT).show();
                                userManager.saveLoginSession(response.getData());
                                FFmpegPreviewActivity_new.nextPath = null;
                                FFmpegPreviewActivity_new.previewImagePath = null;
                                finish();
                            } else {
                                uploadDone(response.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(UpVideoActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        uploadDone("网络连接失败，请重新尝试");
                    }
                },
                params
        );
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /** An upload or submit that did not succeed: show why and let the user try again. */
    private void uploadDone(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        stateText.setText("上传未完成，请重试");
        uploadButton.setEnabled(true);
        recordButton.setEnabled(true);
    }
}
