/*
 * Fetches the shop page address and its share text from the server, then shows that page in an
 * embedded WebView with a share button in the header. loadShopData posts the base parameters and
 * checks the response signature before use. Only a successful response stores url and the share
 * fields and then calls initWebView, which configures the WebView and loads url. onClick later
 * passes the stored share fields to ShareHelper. The two result callbacks forward
 * camera-permission and picker outcomes to ProgressWebView, which answers the page's file input.
 */
package com.jalnorel.alicungu.activity;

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
import com.android.volley.toolbox.Volley;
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
 * 商城
 */

public class SelectMainWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ProgressWebView also handles the page's file chooser: the result callbacks below call
     * openCamera and deliverResult on it.
     */
    private ProgressWebView webView;
    private ProgressDialog progressDialog;
    private TextView titleTextView;
    private TextView rightTextView;
    /**
     * Stays empty until loadShopData succeeds; initWebView is only called from that success path,
     * so loadUrl there never sees the initial empty value.
     */
    private String url = "";
    /**
     * Filled from the same response. Until it arrives, shareUrl is empty and shareTitle and
     * shareContent are null, and onClick passes them to ShareHelper.share as they are.
     */
    private String shareUrl = "";
    private String shareTitle;
    private String shareContent;


    /**
     * Request code 1 delivers true with no Uri. Request code 2 delivers false with the returned Uri.
     * A cancelled result, or one with no Uri, answers the page's file input with no file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK falls to the final branch, whatever its request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                webView.deliverResult(true, null);
            } else if (requestCode == 2) {
                if (data == null) {
                    webView.deliverResult(false, null);
                    return;
                }
                Uri results = data.getData();
                if (results != null) {
                    webView.deliverResult(false, results);
                } else {
                    Toast.makeText(this, "获取数据为空", Toast.LENGTH_LONG).show();
                    webView.deliverResult(false, null);
                }
            }
        } else {
            webView.deliverResult(false, null);
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 leads to webView.openCamera() once the permission is granted; a denial
        // answers the page's file input with no file.
        switch (requestCode) {
            case 3:
                // An empty grantResults array, which comes back when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    webView.openCamera();
                } else {
                    webView.deliverResult(false, null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_register);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
        titleTextView = (TextView) findViewById(R.id.head_text_middle);
        titleTextView.setText("商城");
        rightTextView = (TextView) findViewById(R.id.head_text_right);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("分享");
        rightTextView.setOnClickListener(this);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.how_to_register_webview);
        // The WebView is configured and loaded later, only once a verified response arrives.
        loadShopData();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        //开启database存储API权限
        webSettings.setDatabaseEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //将图片调整到适应webview的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the first navigation already goes through its
        // scheme handling.
        webView.setWebViewClient(new ShopWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                onBackPressed();
                break;
            case R.id.head_text_right:
                ShareHelper.share(SelectMainWebActivity.this, shareTitle, shareUrl, shareContent);
                break;

        }
    }

    private class ShopWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https links itself. Any other scheme,
            // for example tel:123, is offered to other apps through ACTION_VIEW. If no app can
            // take it, startActivity throws and the WebView is asked to load the URL instead.
            // Returning true stops the WebView from also loading it on its own.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    view.loadUrl(url);
                }
                return true;
            }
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
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    private void loadShopData() {
        // Builds a new queue with Volley.newRequestQueue on every call instead of using a shared
        // one.
        RequestQueue queue = Volley.newRequestQueue(this);
        Map<String, String> params = RequestParams2.getBaseParams(this);
        GsonRequest<BtResponse> request = new GsonRequest<BtResponse>(Request.Method.POST, ApiUrls.posmallUrl, BtResponse.class, new Response.Listener<BtResponse>() {
            @Override
            public void onResponse(BtResponse response) {
                // The response is used only if RsaSignatureVerifier accepts sign for nonstr. Then
                // code 10000 stores the URL and share fields and loads the page, and any other
                // code shows the server's msg. A failed check shows SignFailureNotice and nothing
                // else.
                if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())) {
                    if (response.getResult().getCode() == 10000) {
                        url = response.getData().getUrl();
                        shareUrl = response.getData().getShare_url();
                        // A null share title or content falls back to the fixed text 手刷商城.
                        // share_url is taken as it is, even when null.
                        if (response.getData().getShare_title() != null) {
                            shareTitle = response.getData().getShare_title();
                        } else {
                            shareTitle = "手刷商城";
                        }
                        if (response.getData().getShare_content() != null) {
                            shareContent = response.getData().getShare_content();
                        } else {
                            shareContent = "手刷商城";
                        }

                        initWebView();
                    } else {
                        ShowToast(SelectMainWebActivity.this, response.getResult().getMsg());
                    }

                } else {
                    SignFailureNotice.show(SelectMainWebActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only shows this toast, so the WebView is never configured or
                // loaded on this screen.
                ShowToast(SelectMainWebActivity.this, "网络异常，请稍后重试");
            }
        }, params);
        queue.add(request);
    }


}
