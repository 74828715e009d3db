/*
 * Shows a mall web page whose address and share details come from the server. onCreate builds the
 * header and posts to accessPosmallUrl. A verified reply with code 10000 stores the page url, the
 * share url, the title and the content, and only then sets up and loads the WebView. The share
 * button passes whatever is stored to ShareHelper. Camera and file-picker results and the camera
 * permission answer are handed back to ProgressWebView through deliverResult and openCamera, and
 * links that are not http or https go to the system.
 */
package com.jalnorel.alicungu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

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
 * 手刷商城页面，支持分享
 */
public class SharePosWebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressWebView webView;
    private ProgressDialog progressDialog;
    private TextView titleText;
    private TextView shareButton;
    /**
     * Stays empty until the reply; setupWebView runs only from the success branch, so loadUrl
     * always gets the server's url.
     */
    private String url = "";
    private String shareUrl = "";
    /**
     * Both stay null until a successful reply, so a share tapped earlier passes null title and
     * content.
     */
    private String shareTitle,
            shareContent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 reports with no Uri, and code 2 forwards the returned Uri or toasts if it is null.
        // A cancelled result, or one with no Uri, answers the page's file input with no file.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                webView.deliverResult(true, null);
            } else if (requestCode == 2) {
                if (null != intent) {
                    Uri result = intent.getData();
                    if (null != result) {
                        webView.deliverResult(false, result);
                    } else {
                        Toast.makeText(SharePosWebActivity.this, "获取数据为空", Toast.LENGTH_LONG).show();
                        webView.deliverResult(false, null);
                    }
                } else {
                    webView.deliverResult(false, null);
                }
            }
        } else {
            webView.deliverResult(false, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 3 the camera opens once the permission is granted; a denial answers the
        // page's file input with no file.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            webView.openCamera();
        } else if (requestCode == 3) {
            webView.deliverResult(false, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_register);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText("手刷商城");
        shareButton = (TextView) findViewById(R.id.head_text_right);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
        shareButton.setOnClickListener(this);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        webView=(ProgressWebView)findViewById(R.id.how_to_register_webview);
        // The WebView is found but not set up here; settings, client and the first load all wait
        // for the server reply.
        loadShareData();
    }
    /**
     * Turns on JavaScript, DOM storage and database storage, turns off the cache so each load goes
     * to the network, and fits wide pages to the screen in overview mode with zoom allowed. It
     * then sets the client and loads the stored url.
     */
    private void setupWebView(){
        WebSettings settings =webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new SharePosWebClient());
        webView.loadUrl(url);
    }
    private class SharePosWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {  //非 http(s) 链接交给系统处理
            boolean override = false;
            // Only the scheme decides: "tel:123" or "intent:…" returns true so the WebView skips
            // it, while an http or https address returns false and the WebView loads it itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                override = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    webView.loadUrl(url);
                }
            }
            return override;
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
            // No proceed path exists, so any certificate error stops that load with no prompt to
            // the user.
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
                // Uses the values stored by handleShareData; a tap before the reply shares an
                // empty url and null title and content.
                ShareHelper.share(SharePosWebActivity.this, shareTitle, shareUrl, shareContent);
                break;
        }
    }

    /**
     * 获取分享内容
     */
    private void loadShareData(){
        RequestQueue mQueue = requestQueue();
        Map<String, String> params = RequestParams2.getBaseParams(SharePosWebActivity.this);
        GsonRequest<BtResponse> request = new GsonRequest<BtResponse>(Request.Method.POST, ApiUrls.accessPosmallUrl, BtResponse.class,
                new Response.Listener<BtResponse>() {
                    @Override
                    public void onResponse(BtResponse data) {
                        handleShareData(data);
                    }
                    public void handleShareData(BtResponse data) {
                        // The signature over sign and nonstr must verify before url or share
                        // fields are read; a failure leaves the page unloaded and shows the shared
                        // notice.
                        if (RsaSignatureVerifier.verify(data.getResult().getSign(), data.getResult().getNonstr())) {
                            if (data.getResult().getCode() == 10000) {
                                url = data.getData().getUrl();
                                // shareUrl is taken as returned, with no fallback, unlike the
                                // title and content below.
                                shareUrl = data.getData().getShare_url();
                                if (data.getData().getShare_title() != null) {
                                    shareTitle = data.getData().getShare_title();
                                }else{
                                    // A null share_title or share_content falls back to the page
                                    // name "手刷商城", so a successful reply always yields non-null
                                    // share text.
                                    shareTitle="手刷商城";
                                }
                                if (data.getData().getShare_content() != null) {
                                    shareContent = data.getData().getShare_content();
                                }else{
                                    shareContent="手刷商城";
                                }
                                // Runs after the fields are set, because setupWebView loads the
                                // url stored just above.
                                setupWebView();
                            } else {
                                // Any code other than 10000 shows the server's msg; the WebView
                                // stays unconfigured and blank.
                                BaseActivity.ShowToast(SharePosWebActivity.this, data.getResult().getMsg());
                            }
                        } else {
                            SignFailureNotice.show(SharePosWebActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error the page never loads and sharing keeps its initial values.
                Toast.makeText(SharePosWebActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, params);
        mQueue.add(request);
    }
}
