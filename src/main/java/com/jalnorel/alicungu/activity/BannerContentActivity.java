/*
 * Shows a banner's web page, with the URL and header title taken from the "banner_url" and
 * "banner_title" intent extras (empty strings if absent). initWebView enables JavaScript, zoom and
 * DOM storage and bypasses the cache. It also exposes this activity to page scripts as
 * "WebViewJavascriptBridge" and routes navigation through BannerWebViewClient. The page is
 * reloaded each time the activity pauses.
 */
package com.jalnorel.alicungu.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.view.ProgressWebView;

/**
 * Banner广告位 -> 内容页
 *
 */
public class BannerContentActivity extends BaseActivity {
    private ProgressWebView webView;
    private String title;
    private TextView titleText;
    private ProgressDialog loadingDialog; //加载数据时 显示对话框
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_register);

        url = getIntent().getExtras().getString("banner_url", "");
        title = getIntent().getExtras().getString("banner_title", "");

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("请稍等...");
        // Cancelable, so the back key can dismiss the dialog that payment URLs open.
        loadingDialog.setCancelable(true);
        titleText = (TextView) findViewById(R.id.head_text_middle);
        titleText.setText(title);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (ProgressWebView) this.findViewById(R.id.how_to_register_webview);
        initWebView();
    }


    private void initWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
        // Taking focus on touch lets page inputs receive the keyboard; returning false leaves the
        // event to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.requestFocus();

                return false;
            }
        });
        webView.setWebViewClient(new BannerWebViewClient());
        webView.setVisibility(View.VISIBLE);
        webView.clearView();

        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
    }

    private class BannerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("v", url);
                if (url.contains("uppay")) {
                   //银联支付

                    if (url.indexOf("paydata") > 0) {
                        loadingDialog.show();
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        /**
         * This override and the next ones only call the default WebViewClient behaviour.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 证书校验失败时由默认实现取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }
}
