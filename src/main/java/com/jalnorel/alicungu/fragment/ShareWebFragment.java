/*
 * Shows a web page inside a WebView and lets the user share a separate link for it. onCreateView
 * starts loadShareInfo. It POSTs to an endpoint and, after signature verification and a 10000
 * code, stores the page URL and the share URL and calls loadPage. loadPage configures the WebView
 * and loads the URL, while UrlInterceptClient keeps navigation inside the view. The header share
 * button sends shareUrl, which stays empty until that response succeeds.
 */
package com.jalnorel.alicungu.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.base.BaseFragment;
import com.jalnorel.alicungu.config.ApiUrls;
import com.jalnorel.alicungu.info.BtResponse;
import com.jalnorel.alicungu.utils.GsonRequest;
import com.jalnorel.alicungu.utils.RequestParams2;
import com.jalnorel.alicungu.utils.ShareHelper;
import com.jalnorel.alicungu.utils.sign.RsaSignatureVerifier;
import com.jalnorel.alicungu.utils.sign.SignFailureNotice;
import com.jalnorel.alicungu.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;

import java.util.Map;

public class ShareWebFragment extends BaseFragment implements
		OnClickListener {

	private ProgressWebView webView;
	/**
	 * Both stay empty until loadShareInfo succeeds.
	 */
	private String url = "";
	private String shareUrl = "";

	private TextView titleText;
	private TextView shareButton;


	private ProgressDialog progressDialog;

	private RequestQueue mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.how_to_register, null);
		ViewUtils.inject(this, v);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("请稍等...");
		progressDialog.setCancelable(true);
		// Called before webView is looked up below. This works because Volley delivers the
		// response later on the main thread, after onCreateView has returned.
		loadShareInfo();


		titleText = (TextView) v.findViewById(R.id.head_text_middle);
		titleText.setText("微信商城");
		shareButton = (TextView) v.findViewById(R.id.head_text_right);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setText("分享");
		shareButton.setOnClickListener(this);
		v.findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		v.findViewById(R.id.head_img_left).setOnClickListener(this);
		webView = (ProgressWebView) v.findViewById(R.id.how_to_register_webview);

		// On API 21 and up, lets a secure page load some insecure content that would otherwise be
		// blocked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		return v;
	}

	/**
	 * Runs only from the success listener, once url is set; settings are applied before loadUrl so
	 * they take effect for this load.
	 */
	private void loadPage() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registers this fragment with page scripts under the name WebViewJavascriptBridge.
		webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
		// Taking focus on each touch lets page inputs receive the keyboard; returning false leaves
		// the event to the WebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				return false;
			}
		});
		webView.setWebViewClient(new UrlInterceptClient());
		webView.setVisibility(View.VISIBLE);
		webView.clearView();
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_img_left: // 前一步
				getActivity().finish();
				break;
			case R.id.head_text_right:  // 分享
				// Before loadShareInfo succeeds shareUrl is still empty.
				ShareHelper.share(getActivity(), null, shareUrl, "微信商城");

				break;
			default:
				break;
		}
	}

	/**
	 * 自定义的WebViewClient, 含有uppay的url不在本页加载, 带paydata时显示等待框
	 */
	private class UrlInterceptClient extends WebViewClient {

		/**
		 * Always returns true so the WebView never navigates on its own. A URL without uppay is
		 * loaded into this same view, and one with uppay is not loaded at all. The wait dialog
		 * appears only when paydata occurs after the first character: a uppay URL carrying
		 * ?paydata= shows it, while one without paydata does nothing.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				Log.e("v", url);
				if (url.contains("uppay")) {// 含有uppay的url不在此加载
					if (url.indexOf("paydata") > 0) {
						progressDialog.show();
					}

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
			// 证书有误时不继续加载
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	/**
	 * 获取商城页面地址和分享地址
	 */
	private void loadShareInfo() {
		// A new queue is made on each call and stopped in onDestroyView.
		mRequestQueue = Volley.newRequestQueue(getActivity());
		Map<String, String> params = RequestParams2.getBaseParams(getActivity());
		GsonRequest<BtResponse> myReq = new GsonRequest<BtResponse>(
				Method.POST, ApiUrls.xinWxUrl, BtResponse.class,
				new Response.Listener<BtResponse>() {
					@Override
					public void onResponse(BtResponse response) {
						if (RsaSignatureVerifier.verify(response.getResult().getSign(), response.getResult().getNonstr())){
							if (response.getResult().getCode() == 10000) {

								url = response.getData().getUrl();
								shareUrl = response.getData().getShare_url();
								// The page is loaded only here, after both URLs are stored.
								loadPage();

							} else {
								showToast(getActivity(), response.getResult().getMsg());
							}
						} else {
							SignFailureNotice.show(getActivity());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络请求失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, params);

		mRequestQueue.add(myReq);
	}

	@Override
	public void onDestroyView() {
		// Stopping the queue halts its dispatchers when the view goes away.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroyView();
	}

}
