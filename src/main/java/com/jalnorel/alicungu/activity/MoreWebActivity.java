/*
 * Opens the url given in the intent in a ProgressWebView, titled with the intent's title, with
 * JavaScript, zoom and DOM storage enabled and caching turned off. UrlWebViewClient keeps
 * navigation inside this view, with one exception. Links containing uppay are not loaded, and when
 * they also contain paydata the progress dialog is shown instead.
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

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseActivity;
import com.jalnorel.alicungu.view.ProgressWebView;

public class MoreWebActivity extends BaseActivity {
	private TextView titleView;
	private ProgressDialog progressDialog;
	private ProgressWebView mWebView;
	private String url,title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_register);

		url=getIntent().getStringExtra("url");
		title=getIntent().getStringExtra("title");

		Log.e("url=", url + "*");

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍等...");
		// Cancelable, so the dialog shown for payment links can be dismissed with the back key.
		progressDialog.setCancelable(true);

		titleView=(TextView) findViewById(R.id.head_text_middle);
		titleView.setText(title);
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (ProgressWebView) findViewById(R.id.how_to_register_webview);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		initWebView();
	}

	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.addJavascriptInterface(this, "WebViewJavascriptBridge");
		// The view takes focus on each touch so that inputs in the page can get the keyboard;
		// returning false lets the web view still handle the touch itself.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mWebView.requestFocus();
				return false;
			}
		});
		mWebView.setWebViewClient(new UrlWebViewClient());
		mWebView.setVisibility(View.VISIBLE);
		mWebView.clearView();
		mWebView.loadUrl(url);
	}

	@Override
	protected void onPause() {
		mWebView.reload();
		super.onPause();
	}

	private class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every url leaves each navigation to this method. Non-payment urls
			// are loaded into the same view, and uppay urls never are. indexOf must be above 0, so
			// a url that starts with paydata shows no dialog.
			if (url != null) {
				Log.e("v", url);
				if (url.contains("uppay")) {
					if (url.indexOf("paydata")>0)
						progressDialog.show();
				} else {
					view.loadUrl(url);
				}
			}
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
			// Any SSL error cancels that load, so the page stays unloaded.
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}
}
