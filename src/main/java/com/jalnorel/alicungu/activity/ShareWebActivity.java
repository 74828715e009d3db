/*
 * Shows a second mall web page by the same pattern: onCreate posts to xinWxUrl, and a verified
 * reply with code 10000 stores the page url and share url, then sets up and loads the WebView.
 * Sharing sends the stored share url with a fixed text and no title. The WebViewClient handles
 * every navigation itself: addresses containing "uppay" are not loaded and may raise the progress
 * dialog, and all others are reloaded into the same WebView. The activity registers itself as a
 * JavaScript interface, and the page reloads whenever the activity pauses.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BtResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.ProgressWebView;

import java.util.Map;

/**
 * 微信商城页面，支持分享
 */
public class ShareWebActivity  extends BaseActivity implements View.OnClickListener {
    private ProgressWebView webView;
    private ProgressDialog progressDialog;
    private TextView titleText;
    private TextView shareButton;
    private String url = "";
    /**
     * Empty until the reply; sharing before then sends an empty url.
     */
    private String shareUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_register);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        // Cancelable, so the back key can close the dialog that payment addresses put up.
        progressDialog.setCancelable(true);
        // The request is queued before webView is looked up; Volley delivers the reply later on
        // the main thread, after onCreate has returned, so webView is set by the time setupWebView
        // runs.
        loadShareData();
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("微信商城");
        shareButton = (TextView) findViewById(R.id.head_text_right);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
        shareButton.setOnClickListener(this);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        webView=(ProgressWebView)findViewById(R.id.how_to_register_webview);
        // From API 21 the WebView blocks mixed content by default; compatibility mode lets the
        // HTTPS page load some HTTP resources.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void setupWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Registers this activity under the name WebViewJavascriptBridge only on API 17 and
            // above.
            webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
        }
        // Asks for focus on each touch so inputs in the page can take focus; returning false lets
        // the WebView still handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.requestFocus();
                return false;
            }
        });

        webView.setWebViewClient(new ShareWebClient());
        webView.setVisibility(View.VISIBLE);
        // Clears whatever the WebView showed before loading the server's url.
        webView.clearView();
        webView.loadUrl(url);
    }
    private class ShareWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Always returns true, so the WebView never navigates on its own. An ordinary address
            // is loaded again by hand, while one containing "uppay" is not loaded at all. For
            // example "…uppay…?paydata=…" shows the progress dialog, and "…uppay/home" does
            // nothing.
            if (url != null) {
                // Logs each navigated address at error level under the tag "v".
                Log.e("v", url);
                if (url.contains("uppay")) {
                    if (url.indexOf("paydata") > 0) {
                        progressDialog.show();
                    }
                } else {
                    webView.loadUrl(url);
                }
            }
            return true;
        }
        //加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        //开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        //证书错误
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书无效时取消加载
        }
        //加载资源
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img_left://返回
                onBackPressed();
                break;
            case R.id.head_text_right://分享
                // The title is null and the text is the fixed page name; only the url comes from
                // the server reply.
                ShareHelper.share(ShareWebActivity.this, null, shareUrl, "微信商城");
                break;
        }
    }

    @Override
    protected void onPause() {
        // Reloads the current page each time the activity leaves the foreground, before the
        // superclass pause runs.
        webView.reload();
        super.onPause();
    }
    /**
     * 获取分享内容
     */
    private void loadShareData(){
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(ShareWebActivity.this);
        GsonRequest<BtResponse> request = new GsonRequest<BtResponse>(Request.Method.POST, ApiUrls.xinWxUrl, BtResponse.class,
                new Response.Listener<BtResponse>() {
                    @Override
                    public void onResponse(BtResponse data) {
                        handleShareData(data);
                    }
                    public void handleShareData(BtResponse data) {
                        if (RsaSignatureVerifier.verify(data.getResult().getSign(), data.getResult().getNonstr())) {
                            if (data.getResult().getCode() == 10000) {
                              // Stores both addresses before setupWebView, which loads url.
                              url=data.getData().getUrl();
                                shareUrl=data.getData().getShare_url();
                                setupWebView();
                            } else {
                              BaseActivity.ShowToast(ShareWebActivity.this, data.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(ShareWebActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error only this toast appears; the WebView keeps its default
                // settings and loads nothing.
                BaseActivity.ShowToast(ShareWebActivity.this, "网络请求失败，请稍后重试");
            }
        }, params);
        mQueue.add(request);
    }
}
