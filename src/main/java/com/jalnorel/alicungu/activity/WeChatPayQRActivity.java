/*
 * Shows a payment QR page for an amount and lets the merchant save or share it. onCreate reads the
 * request URL, amount, title and ptid from the launching Intent and sets up the header views.
 * requestQrCode then POSTs with Volley, choosing one of three parameter sets from the other
 * extras. Every branch verifies the response signature, requires code 10000, stores the page and
 * share URLs, and calls loadPayPage to show the page in the WebView. The paid flag set there
 * decides whether the page takes touches and whether save and share are offered; save crops a
 * window screenshot into a JPEG on external storage.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.info.BtResponse;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.FileHelper;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.LoadingDialog;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.ProgressWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;

public class WeChatPayQRActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds the launching Intent; requestQrCode reads its extras again to pick the parameter set.
     */
    private Intent intent;
    private ProgressWebView webView;
    private TextView titleView;
    private TextView saveTextView;
    /**
     * True after a success in the mobile/credit_no or is_other branch, where the WebView accepts
     * touches. False after a success in the default branch, where the page is view-only and save
     * and share are shown instead.
     */
    private boolean paid;
    private Button shareButton;
    private UserManager userManager;
    /**
     * Endpoint that every QR request is POSTed to, taken from the qr_url extra.
     */
    private String qrUrl;
    private String money;
    /**
     * Page URL from the response data's url; loadPayPage loads it into the WebView.
     */
    private String qrCodeUrl;
    private String merchName;
    private LoadingDialog loadingDialog;
    /**
     * Second URL from the response data, passed to ShareHelper as the shared link.
     */
    private String shareUrl;
    private String shareTitle;
    private String userName;
    private String shareContent;
    private String titleName;
    /**
     * Same view as shareButton; saveQrToAlbum subtracts its height so the button is left out of
     * the saved image.
     */
    private View shareBtView;
    /**
     * Its height, plus the status bar and content offsets, gives the top row of the saved crop.
     */
    private View titleBar;
    private String ptid;
    /**
     * Wait dialog, shown by PayWebViewClient when an intercepted uppay URL carries paydata.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_pay_qr);

        userManager = UserManager.getInstance(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(true);

        // getExtras() must not be null here; any missing key falls back to an empty string.
        qrUrl = getIntent().getExtras().getString("qr_url", "");
        money = getIntent().getExtras().getString("money", "");
        titleName = getIntent().getExtras().getString("title_name", "");
        ptid = getIntent().getExtras().getString("ptid", "");
        // initViews runs first so saveTextView, shareButton and webView are assigned before any
        // response callback uses them.
        initViews();
        requestQrCode();
    }


    /**
     * Every request body starts from RequestParams2.getBaseParams plus money and ptid. The checks
     * run in order: mobile or credit_no first, then is_other, otherwise type=1 with an optional
     * auth_code. An Intent holding both mobile and is_other therefore takes the first branch.
     */
    private void requestQrCode() {
        // Each listener below hides this loading dialog before handling its result, on success and
        // on error.
        showLoading(true);
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Either key alone is enough; the key that is absent yields a null value from getString.
        if (bundle.containsKey("mobile") || bundle.containsKey("credit_no")) {
            final String mobile = bundle.getString("mobile");
            final String creditNo = bundle.getString("credit_no");
            RequestQueue mQueue = requestQueue();
            Map<String, String> params = RequestParams2.getBaseParams(this);
            params.put("money", money);
            params.put("mobile", mobile);
            params.put("credit_no", creditNo);
            params.put("ptid", ptid);
            // GsonRequest maps the response body onto BtResponse; the listener checks the sign and
            // nonce before trusting any other field.
            GsonRequest<BtResponse> gsonRequest = new GsonRequest<>(
                    Request.Method.POST, qrUrl,
                    BtResponse.class,
                    new Response.Listener<BtResponse>() {
                        @Override
                        public void onResponse(BtResponse response) {
                            // 这里处理响应
                            showLoading(false);
                            //验签
                            if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                    response.getResult().getNonstr())) {
                                // Only code 10000 counts as success. Any other code shows the
                                // server's message in a toast, leaves the WebView unloaded and
                                // keeps the previous paid value.
                                if (response.getResult().getCode() != 10000) {
                                    Toast.makeText(WeChatPayQRActivity.this, response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // url is the page to display and urls is the link to share;
                                    // both are kept in fields for loadPayPage and onClick.
                                    qrCodeUrl = response.getData().getUrl();
                                    shareUrl = response.getData().getUrls();
                                    Log.e("qr_cord_url=", qrCodeUrl);
                                    Log.e("qr_cord_share_url=", shareUrl);

                                    // In this branch the page itself is used for payment, so save
                                    // and share are hidden and paid enables touches.
                                    saveTextView.setVisibility(View.GONE);
                                    shareButton.setVisibility(View.GONE);
                                    paid = true;
                                    loadPayPage();
                                }
                            } else {
                                SignFailureNotice.show(WeChatPayQRActivity.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 这里处理错误
                    showLoading(false);
                    Toast.makeText(WeChatPayQRActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
                }
            }, params);
            //设置超时
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy set above gives a 10000 ms initial timeout with Volley's default
            // retry count and backoff multiplier. add queues the request, and the listeners run on
            // the main thread.
            mQueue.add(gsonRequest);
        } else {
            //判断是否是别人的账户
            if (bundle.containsKey("is_other")) {
                // Paying on another person's behalf: the other party's name, ID card, phone and
                // card number go into the body unchanged.
                final String isOther = bundle.getString("is_other");
                final String otherName = bundle.getString("other_name");
                final String otherIdCard = bundle.getString("other_id_card");
                final String otherPhone = bundle.getString("other_phone");
                final String cardNum = bundle.getString("card_num");
                RequestQueue mQueue = requestQueue();
                Map<String, String> params = RequestParams2.getBaseParams(this);
                params.put("money", money);
                params.put("is_other", isOther);
                params.put("other_name", otherName);
                params.put("other_id_card", otherIdCard);
                params.put("other_phone", otherPhone);
                params.put("card_num", cardNum);
                params.put("ptid", ptid);
                GsonRequest<BtResponse> gsonRequest = new GsonRequest<>(
                        Request.Method.POST, qrUrl,
                        BtResponse.class,
                        new Response.Listener<BtResponse>() {
                            @Override
                            public void onResponse(BtResponse response) {
                                // 这里处理响应
                                showLoading(false);
                                //验签
                                if (RsaSignatureVerifier.verify(response.getResult().getSign(),
                                        response.getResult().getNonstr())) {
                                    if (response.getResult().getCode() != 10000) {
                                        Toast.makeText(WeChatPayQRActivity.this, response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        qrCodeUrl = response.getData().getUrl();
                                        shareUrl = response.getData().getUrls();
                                        Log.e("qr_cord_url=", qrCodeUrl);
                                        Log.e("qr_cord_share_url=", shareUrl);

                                        saveTextView.setVisibility(View.GONE);
                                        shareButton.setVisibility(View.GONE);
                                        paid = true;
                                        loadPayPage();
                                    }
                                } else {
                                    SignFailureNotice.show(WeChatPayQRActivity.this);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 这里处理错误
                        showLoading(false);
                        Toast.makeText(WeChatPayQRActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
                    }
                }, params);
                //设置超时
                gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Same timeout and retry policy as the first branch.
                mQueue.add(gsonRequest);
            } else {
                // Default branch, used when none of the account keys are present; type is fixed to
                // 1.
                RequestQueue mQueue = requestQueue();
                Map<String, String> params = RequestParams2.getBaseParams(this);
                params.put("money", money);
                params.put("type", "1");
                params.put("ptid", ptid);
                // auth_code is sent only when the Intent carries it.
                if (bundle.containsKey("auth_code")) {
                    params.put("auth_code", bundle.getString("auth_code"));
                }
                GsonRequest<BtResponse> gsonRequest = new GsonRequest<>(
                        Request.Method.POST, qrUrl,
                        BtResponse.class,
                        new Response.Listener<BtResponse>() {
                            @Override
                            public void onResponse(BtResponse response) {
                                // 这里处理响应
                                showLoading(false);
                                //验签
                                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                                    if (response.getResult().getCode() != 10000) {
                                        Toast.makeText(WeChatPayQRActivity.this, response.getResult().getMsg().toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        qrCodeUrl = response.getData().getUrl();
                                        shareUrl = response.getData().getUrls();
                                        Log.e("qr_cord_url=", qrCodeUrl);
                                        Log.e("qr_cord_share_url=", shareUrl);

                                        // Unlike the other branches, the page here is only shown
                                        // for scanning, so save and share are offered and paid
                                        // disables touches.
                                        saveTextView.setVisibility(View.VISIBLE);
                                        saveTextView.setText("保存");
                                        shareButton.setVisibility(View.VISIBLE);
                                        paid = false;
                                        loadPayPage();
                                    }
                                } else {
                                    SignFailureNotice.show(WeChatPayQRActivity.this);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 这里处理错误
                        showLoading(false);
                        Toast.makeText(WeChatPayQRActivity.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
                    }
                }, params);
                //设置超时
                gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mQueue.add(gsonRequest);
            }

        }

    }

    /**
     * One LoadingDialog is created lazily and reused across calls. Hiding it does nothing if it
     * was never created or is not showing.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * 做一些初始化的动作
     */
    private void initViews() {
        // Needs a login session with a profile; the merchant name goes into the saved file name,
        // and the user name goes into the share text.
        merchName = userManager.getLoginSession().getProfile().getMerch_name();
        userName = userManager.getLoginSession().getProfile().getName();
        shareContent = "店主" + userName + "向您发起一笔收款，请打开链接，完成支付。";
        shareTitle = titleName;

        titleBar = findViewById(R.id.upgrade_recharge_title);
        shareBtView = findViewById(R.id.recharge_share_bt_select);
        titleView = (TextView) findViewById(R.id.head_text_middle);
        // Caps the header width at 12 ems so long titles do not crowd the side controls.
        titleView.setMaxEms(12);
        if (titleName != null) {
            // These three fixed instruction titles are replaced by a generic header. Any other
            // title is shown as given, and shareTitle still keeps the original text.
            if (titleName.equals("保存此二维码至相册，并登录支付宝，扫码付款") || titleName.equals("微信支付,扫一扫,轻松付款") || titleName.equals("QQ钱包支付,打开链接,长按二维码付款")) {
                titleView.setText("O2O收款");
            } else {
                titleView.setText(titleName);
            }
        } else {
            titleView.setText("O2O收款");
        }

        saveTextView = (TextView) findViewById(R.id.head_text_right);
        shareButton = (Button) findViewById(R.id.recharge_share_bt_select);
        saveTextView.setOnClickListener(this);
        // The share button and the right-hand header text both route to onClick.
        shareButton.setOnClickListener(this);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.wechat_qr_webview);
    }

    /**
     * Keeps link navigation inside this WebView. URLs containing uppay are never loaded; when such
     * a URL also has paydata after its first character, only the wait dialog is shown.
     */
    private class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("v", url);
                if (url.contains("uppay")) {
                    // indexOf returns -1 when the text is absent, so the dialog opens only when
                    // paydata is found at index 1 or later.
                    if (url.indexOf("paydata") > 0) {
                        progressDialog.show();
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            // Returning true for every URL, null included, stops the system from handing links to
            // another app; loading happens only through view.loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Runs after each successful response, configuring the WebView and loading qrCodeUrl.
     * JavaScript and DOM storage are on for the page, and LOAD_NO_CACHE forces a fresh fetch on
     * each load.
     */
    private void loadPayPage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this activity to page scripts under the name WebViewJavascriptBridge.
        webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
        // While paid is false, returning true consumes every touch, so the page cannot be tapped
        // or scrolled. When paid is true, the WebView takes focus and handles the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (paid) {
                    webView.requestFocus();
                    return false;
                }
                return true;
            }
        });
        webView.setWebViewClient(new PayWebViewClient());
        webView.setVisibility(View.VISIBLE);
        // Blanks any earlier page before the new URL loads.
        webView.clearView();
        webView.loadUrl(qrCodeUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            // Shares shareTitle, the title taken from the Intent, together with the share URL from
            // the last successful response.
            case R.id.recharge_share_bt_select:
                ShareHelper.share(this, shareTitle, shareUrl, shareContent);
                break;
            case R.id.head_text_right:
                saveQrToAlbum();
                break;
            default:
                break;
        }
    }


    /**
     * Captures the whole window and crops from below the title bar down to the top of the share
     * button. Example: status bar 60, content top 60 (offset 0), title bar 120 gives a top of 180.
     * With screen height 1920 and share button 150, the crop height is 1590; 180 + 1590 = 1770
     * fits a 1920-row bitmap. A 1700-row bitmap would instead get 1700 − 180 − 150 = 1370 rows.
     */
    private void saveQrToAlbum() {
        View rootView = getWindow().getDecorView();
        // 允许当前窗口保存缓存信息
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bm = rootView.getDrawingCache();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the height taken by the status bar.
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        int shareButtonHeight = shareBtView.getHeight();
        // Offset of the content area below the status bar; it is zero when the content starts
        // right under it.
        int contextViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop()
                - statusBarHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int pay_code_top = statusBarHeight + contextViewTop + titleBar.getHeight();
        int bitmapHeight = bm.getHeight();
        int cropHeight = screenHeight - pay_code_top - shareButtonHeight;
        Bitmap payCodeBitmap = null;
        // Falls back to the bitmap's own height when the screen-based crop would run past its last
        // row.
        if (pay_code_top + cropHeight > bitmapHeight) {
            payCodeBitmap = Bitmap.createBitmap(bm, 0, pay_code_top, screenWidth,
                    bitmapHeight - pay_code_top - shareButtonHeight);
        } else {
            payCodeBitmap = Bitmap.createBitmap(bm, 0, pay_code_top, screenWidth,
                    cropHeight);
        }

        // Releases the drawing cache once the cropped bitmap is built.
        rootView.destroyDrawingCache();
        // 设置目录名
        String saveDir = getSaveDir();
        // Null means external storage is not mounted, so nothing is written.
        if (saveDir == null) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = saveDir + "/示例应用";
        FileOutputStream fos = null;
        try {
            File dir = new File(path);
            // The name depends only on the merchant name, so saving again overwrites the earlier
            // image for the same merchant.
            String imageName = path + "/商家" + merchName + "的付款码" + ".jpg";
            File imageFile = new File(imageName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            fos = new FileOutputStream(imageFile);
            if (null != fos) {
                // JPEG at quality 90; the stream is flushed and closed before the file is handed
                // to the media store.
                payCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                try {
                    // Also registers a copy with the media store under imageName as title. A
                    // FileNotFoundException here is only logged, and the success path continues.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            imageFile.getAbsolutePath(), imageName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Asks the media scanner to index the file so gallery apps see it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                sendBroadcast(intent);
                Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            FileHelper.closeQuietly(fos);
        }
    }

    /**
     * Returns the external storage root path when its state is MEDIA_MOUNTED; otherwise returns
     * null.
     */
    private String getSaveDir() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }
}
