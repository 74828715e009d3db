/*
 * Shows a face-recognition screen that downloads the user's stored head image when it opens and
 * writes it as a JPEG under AppConfig.savePath. Tapping the face button starts a background
 * license fetch for the liveness SDK and, at the same time, launches LivenessActivity. When that
 * screen returns result code 101, its result string is cut apart by text search, and a confidence
 * score plus four threshold values are posted as profile step 3. A verified success reply replaces
 * the saved login session and closes the screen, while error markers in the result string open a
 * notice dialog instead. Each server reply passes RsaSignatureVerifier before its code is read.
 */
package com.jalnorel.alicungu.activity.audit;

import android.app.Activity;
import android.util.TypedValue;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.HeadImageResponse;
import com.jalnorel.alicungu.info.LoginResponse;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class FaceRecognitionActivity extends Activity implements View.OnClickListener {


    private TextView title;


    private ImageView image_back;
    /**
     * Device identifier from ConUtil, read once in onCreate and passed to the license fetch on
     * every face-button tap.
     */
    private String uuid;
    /**
     * Holds the login session; the data returned after a successful face-result submission
     * replaces it.
     */
    private UserManager userManager;


    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * checkLicense sends 1 when checkCachedLicense returns a positive value and 2 otherwise.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;
                case 2:

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_recognition_layout);
        // Read before any click can happen, so checkLicense always receives a value.
        uuid = ConUtil.getUUIDString(FaceRecognitionActivity.this);
        userManager = UserManager.getInstance(this);
        initViews();
        // Starts the download as soon as the views exist; it runs on Volley's queue and does not
        // hold up the face button.
        requestHeadImage();
    }


    private void requestHeadImage() {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<HeadImageResponse> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                ApiUrls.getHeadImgUrl,
                HeadImageResponse.class,
                new Response.Listener<HeadImageResponse>() {
                    @Override
                    public void onResponse(HeadImageResponse response) {
                        // The result block's sign and nonstr must verify before the code is looked
                        // at; a failed check shows the sign-failure notice and saves nothing.
                        if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                            // Only code 10000 saves the image; any other verified code is dropped
                            // with no message to the user.
                            if (response.getResult().getCode() == 10000) {
                                Bitmap bitmap = null;
                                try {
                                    // Bad Base64 or undecodable bytes leave bitmap null; the old
                                    // file is then still deleted and an empty file is left in its
                                    // place, because the stream opens before the null check.
                                    byte[] b = Base64.decode(response.getData().getHead_img(), Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Fixed file name, so each successful download overwrites the
                                // previous copy.
                                String path = AppConfig.savePath + "aidheadtest.jpg";
                                FileOutputStream fos = null;
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;

                                    File file = new File(path);
                                    if (file.exists())
                                        file.delete();
                                    fos = new FileOutputStream(file);

                                    // JPEG at quality 100; flush and close run only when compress
                                    // reports success, and the finally block closes the stream in
                                    // every case.
                                    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                        fos.flush();
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The bitmap is recycled whether or not the write succeeded,
                                    // so nothing may use it after this point.
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            }
                        } else {
                            SignFailureNotice.show(FaceRecognitionActivity.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },
                params
        );
        // 20000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(gsonRequest);
    }


    private void initViews() {
        title = (TextView) findViewById(R.id.head_text_middle);
        title.setText("人脸识别");
        image_back = (ImageView) findViewById(R.id.head_img_left);
        image_back.setOnClickListener(this);
        image_back.setVisibility(View.VISIBLE);
        findViewById(R.id.face_swiping_bt).setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the request code 100 sent in onClick is not compared,
        // so any child returning 101 with a result extra lands here.
        if (resultCode == 101) {
            String result = data.getStringExtra("result");
            Log.e("stringExtra:", result);
            // Branch order matters: a string containing confidence is submitted even if it also
            // carries error text, and AUTHORIZATION_ERROR is tested before error_message.
            if (result.indexOf("confidence") != -1) {

                // Each value is the text between its key and the next key, so the thresholds must
                // appear in the order 1e-3, 1e-5, 1e-4, 1e-6; e.g. "confidence": 80.1,
                // "thresholds": {"1e-3": 62.2, "1e-5": 74.4, "1e-4": 69.3, "1e-6": 78.0}},
                // "request_id" gives confidence 80.1, three 62.2, four 69.3, five 74.4, six 78.0.
                // If a marker is absent, indexOf gives -1 and substring throws.
                String confidence = result.substring(result.indexOf("confidence\": ") + "confidence\": ".length(), result.indexOf(", \"thresholds"));
                String three = result.substring(result.indexOf("1e-3\": ") + "1e-3\": ".length(), result.indexOf(", \"1e-5"));
                String four = result.substring(result.indexOf("1e-4\": ") + "1e-4\": ".length(), result.indexOf(", \"1e-6"));
                String five = result.substring(result.indexOf("1e-5\": ") + "1e-5\": ".length(), result.indexOf(", \"1e-4"));
                String six = result.substring(result.indexOf("1e-6\": ") + "1e-6\": ".length(), result.indexOf("}}, \"request_id"));

                Log.e("confidence:", confidence + ";3:" + three + ";4:" + four + ";5:" + five + ";6:" + six);
                RequestQueue queue = Volley.newRequestQueue(this);
                Map<String, String> params = RequestParams2.getBaseParams(this);
                // Step 3 marks this submission to newProfilesUrl; the values are sent as the raw
                // strings cut out above.
                params.put("step", "3");
                params.put("confidence", confidence);
                params.put("1e-3", three);
                params.put("1e-4", four);
                params.put("1e-5", five);
                params.put("1e-6", six);
                GsonRequest<LoginResponse> gsonRequest = new GsonRequest<>(
                        Request.Method.POST,
                        ApiUrls.newProfilesUrl,
                        LoginResponse.class,
                        new Response.Listener<LoginResponse>() {
                            @Override
                            public void onResponse(LoginResponse response) {
                                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                                    if (response.getResult().getCode() == 10000) {
                                        Toast.makeText(FaceRecognitionActivity.this, "人脸识别信息提交成功", Toast.LENGTH_SHORT).show();
                                        // The profile list screen reloads its statuses from this
                                        // session in onRestart, so it shows the new state once
                                        // this screen finishes.
                                        userManager.saveLoginSession(response.getData());
                                        finish();
                                    } else {
                                        // A verified non-10000 reply shows the server's message
                                        // and keeps the screen open, so the user can try again.
                                        Toast.makeText(FaceRecognitionActivity.this, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    SignFailureNotice.show(FaceRecognitionActivity.this);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        },
                        params
                );
                gsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(gsonRequest);

            } else if (result.indexOf("AUTHORIZATION_ERROR") != -1) {
                // Both dialog callbacks are empty, so the dialog only informs and leaves the user
                // on this screen.
                LoadingDialog loadingDialog = new LoadingDialog(FaceRecognitionActivity.this, "温馨提醒", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView textView = new TextView(FaceRecognitionActivity.this);
                textView.setText("授权不通过，请联系客服");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);
            } else if (result.indexOf("INVALID_IDCARD_NUMBER") != -1 || result.indexOf("error_message") != -1) {
                LoadingDialog loadingDialog = new LoadingDialog(FaceRecognitionActivity.this, "温馨提醒", 1, new LoadingDialog.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                TextView textView = new TextView(FaceRecognitionActivity.this);
                textView.setText("您的身份验证信息有误，请检查姓名和身份证是否是您本人");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.font_size_xlarge));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingDialog.showContent(textView);
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.face_swiping_bt:
                // The license fetch runs on its own thread and is not awaited; LivenessActivity
                // starts at once, in parallel with it.
                checkLicense(FaceRecognitionActivity.this, uuid);
                Intent intent = new Intent(FaceRecognitionActivity.this, LivenessActivity.class);
                startActivityForResult(intent, 100);
                break;

        }
    }

    /**
     * Registers a LivenessLicenseManager with a Manager, fetches a license for this device uuid
     * and then reads the cached license, reporting 1 or 2 to handler. All of this runs on a new
     * thread, off the main thread.
     */
    private void checkLicense(final Context context, final String uuid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(context);
//        设置网络鉴权
                LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(context);

                manager.registerLicenseManager(livenessLicenseManager);

                manager.takeLicenseFromNetwork(uuid);
                long checkLicense = livenessLicenseManager.checkCachedLicense();
                // Any positive return counts as licensed; zero or a negative value sends message
                // 2.
                if (checkLicense > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);

                }
            }
        }).start();
    }
}
