/*
 * Shows the user's promotion QR code, fetching its link from the server, and also loads that link
 * into an embedded web view. onCreate reads the profile, prepares a cancelable progress dialog,
 * wires the views and starts one POST request. Only a response whose signature verifies and whose
 * code is 10000 sets qrUrl, draws the QR bitmap and calls loadWebView. Any other outcome shows a
 * toast or the signature-failure notice. Share sends qrUrl, and save crops the window below the
 * title bar and stores it as a JPEG registered with the media store.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.info.BtResponse;
import com.jalnorel.alicungu.bank.UserProfile;
import com.jalnorel.alicungu.config.AppConfig;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.QrCodeEncoder;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.keyboard.screen.ScreenUtils;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.ProgressWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * 我的推广二维码
 */
public class MyQRImageActivity_NEW extends BaseActivity implements View.OnClickListener {
    private View titleBar;
    private ImageView leftImage;
    private TextView shareButton;
    private TextView saveButton;
    private ImageView qrImageView;
    private TextView titleView;
    private TextView shopNameView;
    private Bitmap qrBitmap;
    /**
     * Stays null until a successful response, and the share button passes whatever value it holds
     * at click time.
     */
    private String qrUrl;
    private String mobile = "";
    private UserManager session;
    private UserProfile profile;
    private String shareText = "";
    private ProgressWebView webView;
    /**
     * Shown by the web client when a page navigates to a payment URL that carries payment data.
     * The user can cancel it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_new);
        session = UserManager.getInstance(this);
        profile = session.getLoginSession().getProfile();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(true);
        initViews();
        loadQrCode();
    }

    private void loadQrCode() {
        // Declared final so the response listener can read it. The value is half the screen width
        // plus 10 px, for example 730 on a 1440 px wide screen.
        final int qr_width = ScreenUtils.getScreenWidth(this) / 2 + 10;
        if (profile != null) {
            mobile = profile.getMobile();
        }
        shareText = getString(R.string.alicungu_share_text);
        // A new Volley queue is created on each call instead of being shared.
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> mParams = RequestParams2.getBaseParams(this);
        GsonRequest<BtResponse> request = new GsonRequest<BtResponse>(Request.Method.POST, AppConfig.baseUrl+"api.php?m=msg&a=show_code", BtResponse.class,
                new Response.Listener<BtResponse>() {
                    public void onResponse(BtResponse response) {
                        // The sign and nonce in the result are checked first, and nothing from the
                        // response is used unless they verify.
                        boolean verify = RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr());
                        if (verify) {
                            if (response.getResult().getCode() == 10000) {
                                qrUrl = response.getData().getUrl();
                                qrBitmap = new QrCodeEncoder().encode(qrUrl, qr_width);
                                qrImageView.setImageBitmap(qrBitmap);
                                loadWebView();
                            } else {
                                // A code other than 10000 shows the server's message as a toast
                                // and leaves both the QR image and the web view unloaded.
                                Toast.makeText(MyQRImageActivity_NEW.this,response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            SignFailureNotice.show(MyQRImageActivity_NEW.this);
                        }
                    }
                },



                new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MyQRImageActivity_NEW.this,"网络连接失败!", Toast.LENGTH_SHORT).show();
                    }
                }, mParams);
        // 设置超时时间，最大请求次数以及退避乘数
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request in the background and delivers both listeners on the main
        // thread, so they can update views directly.
        queue.add(request);
    }

    private void initViews() {
        titleBar = findViewById(R.id.my_qr_title);
        titleView = (TextView) findViewById(R.id.head_text_title);
        titleView.setText("我的推广二维码");
        leftImage = (ImageView) findViewById(R.id.head_img_left);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        qrImageView = (ImageView) findViewById(R.id.my_qr_code_iv);
        shopNameView = (TextView) findViewById(R.id.my_qr_code_name_iv);
        // The shop name label stays blank when there is no profile.
        shopNameView.setText(profile != null ? profile.getMerch_name() : "");
        saveButton = (TextView) findViewById(R.id.head_qr_right_save);
        saveButton.setOnClickListener(this);
        shareButton = (TextView) findViewById(R.id.head_qr_right_share);
        shareButton.setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.my_qr_webview);
        // Mixed content modes exist only from Lollipop on. Compatibility mode lets a secure page
        // load some plain-http resources, as older WebViews did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.head_qr_right_save:
                //保存二维码
                saveQrImage();
                break;
            case R.id.head_qr_right_share:
                //分享二维码
                ShareHelper.share(this, null, qrUrl, shareText);
                break;
        }
    }

    private void saveQrImage() {
        View rootView = getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap drawingCache = rootView.getDrawingCache();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        System.out.println(statusBarHeight);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int startY = statusBarHeight + (getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight);
        // Unlike the older QR screen, this also skips the title bar's height so the saved image
        // starts below it. With a content top of 63 and a 147 px title bar, startY is 210.
        startY = startY + titleBar.getHeight();
        height = height - startY;
        int picHeight = drawingCache.getHeight();
        // Keeps startY plus height within the cached bitmap's height, so createBitmap stays inside
        // the source.
        if (startY + height > picHeight) {
            height = picHeight - startY;
        }
        Bitmap bmp = Bitmap.createBitmap(drawingCache, 0, startY, width, height);
        rootView.destroyDrawingCache();

        //保存图片
        String sdCardPath = getSdCardPath();
        // Without mounted external storage, nothing is written and only a storage-unavailable
        // toast appears.
        if (sdCardPath == null) {
            Toast.makeText(MyQRImageActivity_NEW.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String saveImgePath = sdCardPath + "/阿里村菇";
        try {
            File dir = new File(saveImgePath);
            // The name comes from the profile's name, and the stream truncates an existing file,
            // so a save replaces any earlier image saved under that name.
            String imagePath_String = saveImgePath + "/" + profile.getName() + "的分享二维码.jpg";
            File imagePath = new File(imagePath_String);
            if (!dir.exists()) {
                //不存在  创建SD卡路径
                dir.mkdirs();
            }
            if (!imagePath.exists()) {
                //不存在  创建文件
                imagePath.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(imagePath);
            if (out != null) {
                //保存图片
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
                //保存图片至相册
                try {
                    // Also inserts a copy into the media store. A missing file is only logged
                    // here, and the broadcast and toast below still run.
                    MediaStore.Images.Media.insertImage(getContentResolver(), imagePath.getAbsolutePath(), imagePath_String, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imagePath);
                intent.setData(uri);
                sendBroadcast(intent);

                Toast.makeText(MyQRImageActivity_NEW.this, "图片已保存至相册", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyQRImageActivity_NEW.this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }


    }

    private String getSdCardPath() {
        // Returns the external storage root only when its state is mounted, and null otherwise,
        // which saveQrImage reports as unavailable storage.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (exist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

    //webview
    private void loadWebView() {
        // Runs only from a successful response after qrUrl is set, so the web view loads the same
        // link that the QR image encodes.
        WebSettings webSettings = webView.getSettings();
        //设置适应手机屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);//自适应大小
        // JavaScript and DOM storage are on for the page, and caching is off, so each load fetches
        // fresh content.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this activity to the page's scripts under the name WebViewJavascriptBridge.
        webView.addJavascriptInterface(this, "WebViewJavascriptBridge");

        webView.setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Taking focus on touch lets input fields in the page receive the
                        // keyboard. Returning false leaves the touch for the web view to handle
                        // normally.
                        webView.requestFocus();
                        return false;
                    }
                }
        );
        webView.setWebViewClient(new PayWebViewClient());
        webView.setVisibility(View.VISIBLE);

        // Clears any earlier page before loading the link.
        webView.clearView();
        webView.loadUrl(qrUrl);
    }

    /**
     * Keeps every navigation inside this web view. shouldOverrideUrlLoading always returns true,
     * and it either loads the URL itself or, for payment URLs, only shows the progress dialog.
     */
    private class PayWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("v", url);
                // URLs that contain "uppay" are never loaded here. The dialog appears only when
                // "paydata" occurs after the first character, so a URL beginning with "paydata"
                // shows nothing.
                if (url.contains("uppay")) {
                    if (url.indexOf("paydata") > 0) {
                        progressDialog.show();
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书无效时不继续加载
            handler.cancel();

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }
}
